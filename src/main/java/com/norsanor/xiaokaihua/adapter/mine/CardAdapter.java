/*
 * Fills a ListView with bank cards, each row showing a logo, the bank name and a masked card
 * number. getView inflates a row only when no recycled view is given, caching its three views in a
 * ViewHolder stored as the view's tag. On reuse it reads the holder back from the tag, so
 * findViewById runs once per row view. The logo is loaded through ImageLoader with options built
 * from a dimension resource.
 */
package com.norsanor.xiaokaihua.adapter.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.adapter.AbsListAdapter;
import com.norsanor.xiaokaihua.bean.mine.CardBean;
import com.norsanor.xiaokaihua.core.ImageLoaderHelper;

import java.util.List;

/**
 * 银行卡列表Adapter
 */
public class CardAdapter extends AbsListAdapter<CardBean> {

    /**
     * Kept alongside the base class's inflater to reach resources and build image options.
     */
    private Context mContext;

    public CardAdapter(List<CardBean> list, Context context) {
        super(context, list);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // parent is passed with attachToRoot false so the row gets its layout params without
            // being added to the list twice.
            convertView = inflater.inflate(R.layout.card_item, parent, false);
            holder = new ViewHolder();
            holder.logoIv = (ImageView) convertView.findViewById(R.id.iv_card_logo);
            holder.bankNameTv = (TextView) convertView.findViewById(R.id.tv_card_bank_name);
            holder.cardNoTv = (TextView) convertView.findViewById(R.id.tv_card_no);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CardBean bean = list.get(position);
        holder.bankNameTv.setText(bean.getBankName());
        // Three masked groups are put in front of getCardNo as given, so "1234" shows as "****
        // **** **** 1234". The value is not trimmed.
        holder.cardNoTv.setText("**** **** **** " + bean.getCardNo());
        ImageLoader.getInstance().displayImage(bean.getLogo(), holder.logoIv,
                ImageLoaderHelper.buildDisplayImageOptions(mContext,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.bank_card_img_size)));
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; it only caches one row's views.
     */
    private static class ViewHolder {
        private ImageView logoIv;
        private TextView bankNameTv;
        private TextView cardNoTv;
    }
}
