/*
 * Binds a list of FlowBean fund-flow entries to list rows through a BaseAdapter, reusing each
 * inflated row by keeping a FundItemViewHolder in the row's tag. getView inflates a row and
 * creates its holder, or takes the holder back from a recycled row, then hands off to
 * bindBillViewHolder. Binding fills the title, fee, time and image, and shows a date header only
 * on the first row of each run of equal current dates. Rows with the same date share one header
 * only when they sit next to each other in the list.
 */
package com.norsanor.xiaokaihua.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.bean.mine.FlowBean;
import com.norsanor.xiaokaihua.core.ImageLoaderHelper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 资金流水列表Adapter
 */
public class FundBeanAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list itself is stored, not a copy, and it is read on every count and bind.
     */
    private List<FlowBean> list;
    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);

    public FundBeanAdapter(Context context, List<FlowBean> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FundItemViewHolder viewHolder = null;
        // A null convertView means there is no recycled row, so a new one is inflated and gets a
        // holder. Otherwise the holder stored in the tag at inflation is reused.
        if(null == convertView) {
            convertView =LayoutInflater.from(context)
                    .inflate(R.layout.fund_list_item, null);
            viewHolder = new FundItemViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FundItemViewHolder) convertView.getTag();
        }
        bindBillViewHolder(viewHolder, position);
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        // The row count follows the list size, so the list must not be null.
        return list.size();
    }

    private void bindBillViewHolder(FundItemViewHolder viewHolder, int position) {
        // The position indexes straight into the list, so it must be in 0..getCount()-1.
        FlowBean bean = list.get(position);
        viewHolder.mNameTv.setText(bean.getTitle());
        // The fee is shown as its plain string value, with no formatting.
        viewHolder.mValueTv.setText(String.valueOf(bean.getFee()));
        viewHolder.mTimeTv.setText(bean.getDate());

        ImageLoader.getInstance().displayImage(bean.getImgUrl(), viewHolder.mImage,
                ImageLoaderHelper.buildDisplayImageOptionsDefualt(context, R.drawable.default_store_ic,
                        context.getResources().getDimensionPixelSize(R.dimen.avatar_mine_size)));
        // 流水日期控制
        if(position > 0 && bean.getCurrentDate().equals(
                list.get(position - 1).getCurrentDate())) {
            // Both branches set the visibility because rows are recycled, and a reused row would
            // keep its old state. For example, dates A, A, B show headers at rows 0 and 2 only.
            viewHolder.mCurrentDateTv.setVisibility(View.GONE);
        } else {
            // Position 0 always shows its header, since there is no previous row to compare with.
            viewHolder.mCurrentDateTv.setVisibility(View.VISIBLE);
            viewHolder.mCurrentDateTv.setText(
                    bean.getCurrentDate());
        }
    }

    /**
     * Holds the row's child views so a recycled row skips findViewById. Here it is only the object
     * stored in the row's tag.
     */
    private class FundItemViewHolder extends RecyclerView.ViewHolder {

        private TextView mCurrentDateTv;
        private TextView mTimeTv;
        private TextView mNameTv;
        private TextView mValueTv;
        private ImageView mImage;

        public FundItemViewHolder(View itemView) {
            super(itemView);
            mCurrentDateTv = (TextView) itemView.findViewById(R.id.tv_fund_month);
            mTimeTv = (TextView) itemView.findViewById(R.id.tv_fund_item_time);
            mNameTv = (TextView) itemView.findViewById(R.id.tv_fund_item_name);
            mValueTv = (TextView) itemView.findViewById(R.id.tv_fund_item_value);
            mImage = (ImageView) itemView.findViewById(R.id.img_fund_item);
        }
    }
}
