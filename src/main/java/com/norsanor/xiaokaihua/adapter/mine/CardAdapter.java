package com.norsanor.xiaokaihua.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.bean.mine.CardBean;
import com.norsanor.xiaokaihua.core.ImageLoaderHelper;

import java.util.List;

/**
 * 银行卡列表Adapter
 */
public class CardAdapter extends BaseAdapter {

    private List<CardBean> list;
    private Context context;

    public CardAdapter(List<CardBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.card_item, parent, false);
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
        holder.cardNoTv.setText("**** **** **** " + bean.getCardNo());
        ImageLoader.getInstance().displayImage(bean.getLogo(), holder.logoIv,
                ImageLoaderHelper.buildDisplayImageOptions(context,
                        context.getResources().getDimensionPixelOffset(R.dimen.bank_card_img_size)));
        return convertView;
    }

    private static class ViewHolder {
        private ImageView logoIv;
        private TextView bankNameTv;
        private TextView cardNoTv;
    }
}
