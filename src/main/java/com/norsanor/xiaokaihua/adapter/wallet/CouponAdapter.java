/*
 * Binds a list of CouponBean.CouponEntry to coupon_item rows, with the artwork, status badge,
 * colours, text and tap handling chosen by each entry's status and type. An unused coupon (status
 * "1") shows bright artwork, a coloured days-left line built from spans and a tap listener that
 * reports the current adapter position to the inherited mOnClickListener. A used ("2") or expired
 * ("3") coupon shows greyed artwork, a status badge and the plain expiry time, with its tap
 * listener removed. Because rows are recycled, every branch resets the views that another branch
 * changes.
 */
package com.norsanor.xiaokaihua.adapter.wallet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.adapter.BaseRecyclerAdapter;
import com.norsanor.xiaokaihua.bean.wallet.CouponBean;

import java.util.List;

/**
 * 优惠券的数据适配器
 *
 */

public class CouponAdapter extends BaseRecyclerAdapter<CouponBean.CouponEntry,RecyclerView.ViewHolder> {

    private boolean needIntentetail;

    public CouponAdapter(Context context, List<CouponBean.CouponEntry> list,boolean needIntentetail) {
        super(context, list);
        this.needIntentetail=needIntentetail;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same layout, so the cast in onBindViewHolder holds for any
        // holder created here.
        return new CouponViewHolder(mInflater.inflate(R.layout.coupon_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final CouponViewHolder viewHolder= (CouponViewHolder) holder;
        CouponBean.CouponEntry bean =  list.get(position);

        // The status and type checks below call equals on the getters, so neither may be null; a
        // status outside "1" to "3" updates only this title, and the rest of a recycled row keeps
        // its previous entry's state.
        viewHolder.tvTitle.setText(bean.getTitle());


        //状态：1未使用，2已使用，3已过期
        if (bean.getStatus().equals("1")) {

            viewHolder.imgBackground.setVisibility(View.VISIBLE);
            viewHolder.imgLogo.setVisibility(View.VISIBLE);

            // The button is hidden and cleared in every status branch, so a recycled row never
            // shows it.
            viewHolder.btnNocoupon.setVisibility(View.GONE);
            viewHolder.btnNocoupon.setText("");

            //type类型：1免费券2优惠券
            if (bean.getType().equals("1")) {
                viewHolder.imgLogo.setImageResource(R.drawable.ic_detailed_freeticketsicon);
                viewHolder.imgBackground.setBackgroundResource(R.drawable.ic_detailed_freeticketsbackground);
            } else if (bean.getType().equals("2")) {
                viewHolder.imgLogo.setImageResource(R.drawable.ic_detailed_couponicon);
                viewHolder.imgBackground.setBackgroundResource(R.drawable.ic_detailed_couponbackground);
            }
            // Made invisible rather than gone, so the badge that the used and expired branches
            // show does not leave a gap in the row.
            viewHolder.imgStatus.setVisibility(View.INVISIBLE);
            viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.coupon_discount_color));
            // The 10-character prefix fixes where the count starts; for example, 15 days yields a
            // 13-character string with "15" at indexes 10–11.
            String content="有效时间：距过期还有"+bean.getLeftDays()+"天";
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            ForegroundColorSpan main = new ForegroundColorSpan(mContext.getResources().getColor(R.color.coupon_discount_color));
            ForegroundColorSpan second = new ForegroundColorSpan(mContext.getResources().getColor(R.color.coupon_item_content_color));
            // The prefix [0,10) gets the content colour and the count [10, length−1) gets the
            // discount colour, with Math.max keeping it at least one character; 天 has no span and
            // takes the TextView's current text colour.
            builder.setSpan(second, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // highlight the whole day count, not just its first digit
            builder.setSpan(main, 10, Math.max(11, content.length() - 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            viewHolder.tvValidity.setVisibility(View.VISIBLE);
            viewHolder.imgLogo.setVisibility(View.VISIBLE);
            viewHolder.tvValidity.setText(builder);

            // The listener is attached only in this branch and replaced on each bind; it reads the
            // position at tap time, which can be RecyclerView.NO_POSITION (-1) during pending
            // updates.
            viewHolder.imgBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnClickListener!=null){
                        mOnClickListener.onItemClick(v,viewHolder.getAdapterPosition());
                    }
                }
            });
        } else if (bean.getStatus().equals("2")) {

            // The logo and background are made visible again here too, so a recycled row is fully
            // shown whichever branch bound it before.
            viewHolder.imgLogo.setVisibility(View.VISIBLE);
            viewHolder.btnNocoupon.setVisibility(View.GONE);
            viewHolder.btnNocoupon.setText("");
            viewHolder.imgBackground.setVisibility(View.VISIBLE);
            // Used coupons take the failure artwork of the same type, so the free-ticket and
            // coupon artwork stay apart even when greyed.
            if (bean.getType().equals("1")) {
                viewHolder.imgLogo.setImageResource(R.drawable.ic_detailed_failurefreeticketsicon);
                viewHolder.imgBackground.setBackgroundResource(R.drawable.ic_detailed_failurefreeticketsbackground);
            } else if (bean.getType().equals("2")) {
                viewHolder.imgLogo.setImageResource(R.drawable.ic_detailed_failurecouponicon);
                viewHolder.imgBackground.setBackgroundResource(R.drawable.ic_detailed_failurecouponbackground);
            }
            // Made visible because the unused branch hides this badge; only the image differs
            // between used and expired.
            viewHolder.imgStatus.setVisibility(View.VISIBLE);
            viewHolder.imgStatus.setImageResource(R.drawable.ic_detailed_alreadyused);
            viewHolder.imgBackground.setOnClickListener(null); // 复用条目时去掉未使用券的点击
            // Both texts take the past colour; the validity line is plain text, so no span from an
            // earlier unused binding remains.
            viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.coupon_past_color));
            viewHolder.tvValidity.setTextColor(mContext.getResources().getColor(R.color.coupon_past_color));
            viewHolder.tvValidity.setText("有效期：" + bean.getExpireTime());
        } else if (bean.getStatus().equals("3")) {
            // Same as the used branch, except for the expired badge.
            viewHolder.imgLogo.setVisibility(View.VISIBLE);
            viewHolder.btnNocoupon.setVisibility(View.GONE);
            viewHolder.btnNocoupon.setText("");
            viewHolder.imgBackground.setVisibility(View.VISIBLE);

            if (bean.getType().equals("1")) {
                viewHolder.imgLogo.setImageResource(R.drawable.ic_detailed_failurefreeticketsicon);
                viewHolder.imgBackground.setBackgroundResource(R.drawable.ic_detailed_failurefreeticketsbackground);
            } else if (bean.getType().equals("2")) {
                viewHolder.imgLogo.setImageResource(R.drawable.ic_detailed_failurecouponicon);
                viewHolder.imgBackground.setBackgroundResource(R.drawable.ic_detailed_failurecouponbackground);
            }
            viewHolder.imgStatus.setVisibility(View.VISIBLE);
            viewHolder.imgStatus.setImageResource(R.drawable.ic_detailed_expired);
            // Removes any listener left from an earlier unused binding, so taps on an expired
            // coupon report nothing.
            viewHolder.imgBackground.setOnClickListener(null);
            viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.coupon_past_color));
            viewHolder.tvValidity.setTextColor(mContext.getResources().getColor(R.color.coupon_past_color));
            // Shows the raw expiry time from the bean instead of a day count.
            viewHolder.tvValidity.setText("有效期：" + bean.getExpireTime());
        }
    }

    /**
     * 优惠券的viewholder
     */
    private class CouponViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout imgBackground;
        private ImageView imgLogo;
        private TextView tvTitle;
        private TextView tvValidity;
        private ImageView imgStatus;
        private Button btnNocoupon;


        /**
         * Finds each child view once when the row is inflated, so every later bind reuses the same
         * references.
         */
        public CouponViewHolder(View itemView) {

            super(itemView);
            imgBackground = (RelativeLayout) itemView.findViewById(R.id.coupon_layout);
            imgLogo = (ImageView) itemView.findViewById(R.id.img_coupon_logo);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_coupon_title);
            tvValidity = (TextView) itemView.findViewById(R.id.tv_coupon_validity);
            imgStatus = (ImageView) itemView.findViewById(R.id.img_coupon_status);
            btnNocoupon = (Button) itemView.findViewById(R.id.btn_no_coupon);

        }
    }



}
