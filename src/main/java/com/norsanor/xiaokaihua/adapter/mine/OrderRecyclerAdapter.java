/*
 * Binds OrderBean orders to RecyclerView rows on top of BaseRecyclerAdapter, which supplies the
 * inherited list, mInflater and mContext. onCreateViewHolder always builds an OrderViewHolder.
 * onBindViewHolder checks the type and hands off to bindOrderViewHolder. That method fills the
 * text fields, loads the image, picks the status colour from the status code, and sets a click
 * listener that opens OrderDetailActivity with the bean passed as the "orderBean" extra.
 */
package com.norsanor.xiaokaihua.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.activity.mine.OrderDetailActivity;
import com.norsanor.xiaokaihua.adapter.BaseRecyclerAdapter;
import com.norsanor.xiaokaihua.bean.mine.OrderBean;
import com.norsanor.xiaokaihua.core.ImageLoaderHelper;

import java.util.List;

/**
 * 我的订单列表数据适配器
 */
public class OrderRecyclerAdapter extends BaseRecyclerAdapter<OrderBean, RecyclerView.ViewHolder> {


    public OrderRecyclerAdapter(Context context, List<OrderBean> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its layout params apply, but with attachToRoot
        // false, because RecyclerView attaches the view itself.
        return new OrderViewHolder(mInflater.inflate(R.layout.order_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder always returns an OrderViewHolder, so this check passes for every
        // row.
        if(viewHolder instanceof OrderViewHolder) {
            bindOrderViewHolder((OrderViewHolder) viewHolder, position);
        }
    }

    private void bindOrderViewHolder(OrderViewHolder viewHolder, int position) {
        // The bean is final so the click listener below captures the order bound at this call.
        final OrderBean bean = list.get(position);
        viewHolder.mNameTv.setText(bean.getTitle());
        // Appending "" turns the pay fee into its plain string form.
        viewHolder.mValueTv.setText(bean.getPayFee() + "");
        viewHolder.mTimeTv.setText(bean.getDate());
        viewHolder.mStatusTv.setText(bean.getStatus());

        ImageLoader.getInstance().displayImage(bean.getImgUrl(), viewHolder.mImageView,
                ImageLoaderHelper.buildDisplayImageOptionsDefualt(mContext, R.drawable.default_store_ic,
                        mContext.getResources().getDimensionPixelSize(R.dimen.avatar_mine_size)));

        // 状态码 2、4、5 使用关闭状态颜色, 其余使用完成状态颜色
        if(bean.getStatusCode().equals("2") || bean.getStatusCode().equals("4") || bean.getStatusCode().equals("5")) {
            // Status codes are compared as strings, so "4" gets the close colour and "3" gets the
            // finish colour. A null code would throw. Both branches set a colour because recycled
            // rows keep their previous one.
            viewHolder.mStatusTv.setTextColor(mContext.getResources().
                    getColor(R.color.mine_order_status_close_color));
        } else {
            viewHolder.mStatusTv.setTextColor(mContext.getResources().
                    getColor(R.color.mine_order_status_finish_color));
        }

        // 点击跳转到订单详情
        viewHolder.lyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on each bind, so a recycled row opens the order it
                // shows now. OrderBean must be Serializable or Parcelable for putExtra to accept
                // it.
                Intent intent=new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("orderBean", bean);
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * Holds the order row's child views, looked up once when the holder is created.
     */
    private class OrderViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout lyOrder;
        private TextView mTimeTv;
        private TextView mNameTv;
        private TextView mValueTv;
        private TextView mStatusTv;
        private ImageView mImageView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            mTimeTv = (TextView) itemView.findViewById(R.id.tv_order_time);
            mNameTv = (TextView) itemView.findViewById(R.id.tv_order_name);
            mValueTv = (TextView) itemView.findViewById(R.id.tv_order_value);
            mStatusTv = (TextView) itemView.findViewById(R.id.tv_order_status);
            mImageView = (ImageView) itemView.findViewById(R.id.img_order);
            // lyOrder is the row container that receives the click listener.
            lyOrder=  (LinearLayout) itemView.findViewById(R.id.layout_order);
        }
    }
}
