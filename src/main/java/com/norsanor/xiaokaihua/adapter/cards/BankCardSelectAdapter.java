/*
 * Adapter for choosing a payment method: one row per CardsBean, plus a trailing "add card" row
 * while fewer than five entries exist. Type 1 rows show the account balance and type 2 rows the
 * credit limit; any other type is a bank card with a network image. Type 1 and 2 rows are greyed
 * out and ignore taps when paywayBean reports cash or credit pay unavailable. Taps go to
 * mOnClickListener.onItemClick with the list position, or -1 for the add row.
 */
package com.norsanor.xiaokaihua.adapter.cards;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.adapter.BaseRecyclerAdapter;
import com.norsanor.xiaokaihua.bean.cards.PaywayBean;
import com.norsanor.xiaokaihua.core.ImageLoaderHelper;

import java.util.List;

public class BankCardSelectAdapter extends BaseRecyclerAdapter<PaywayBean.CardsBean,RecyclerView.ViewHolder>{
	
	private final int TYPE_BANK_CARD = 0;
	
	private final int TYPE_ADD = 1;
	
	private PaywayBean paywayBean;
	
	public BankCardSelectAdapter(Context context,List<PaywayBean.CardsBean> list,PaywayBean paywayBean){
		super(context, list);
		this.paywayBean = paywayBean;
	}
	
    @Override  
    public int getItemViewType(int position) {  
        // Any position at or past the list size is the add row; a null list counts as empty, so
        // position 0 is then the add row.
        return position>=(list==null?0:list.size())?TYPE_ADD:TYPE_BANK_CARD;
    }  
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;   
		switch (viewType) {  
		case TYPE_BANK_CARD:  
			holder = new BankCardViewHolder(mInflater.inflate(R.layout.bankcard_select_item, parent,false));   
			break;  
		case TYPE_ADD:  
			holder = new BankAddViewHolder(mInflater.inflate(R.layout.bankcard_add_item, parent,false));  
			break;  
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if(viewHolder instanceof BankCardViewHolder){
			bindBankCardViewHolder((BankCardViewHolder)viewHolder,position);
		}
		super.onBindViewHolder(viewHolder, position);
	}

	private void bindBankCardViewHolder(BankCardViewHolder viewHolder, final int position) {
		final PaywayBean.CardsBean bean = list.get(position);
		// Icon and text colour are set on every bind because holders are reused; a disabled type 1
		// or 2 row then overrides both with the unselected icon and a lighter grey.
		viewHolder.selectIv.setImageResource(bean.isSelect()?R.drawable.pay_selected_icon:R.drawable.pay_normal_icon);
		viewHolder.nameTv.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_normal));
		if(bean.getType() == 1){
			viewHolder.bankIv.setImageResource(R.drawable.pay_account);
			viewHolder.nameTv.setText(R.string.pay_type_account_fee);
			if(!paywayBean.isCashPay()){
				viewHolder.selectIv.setImageResource(R.drawable.pay_normal_icon);
				viewHolder.nameTv.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_light));
			}
		}else if(bean.getType() == 2){
			viewHolder.bankIv.setImageResource(R.drawable.pay_credit);
			viewHolder.nameTv.setText(R.string.pay_type_credit_limit);
			if(!paywayBean.isCreditPay()){
				viewHolder.selectIv.setImageResource(R.drawable.pay_normal_icon);
				viewHolder.nameTv.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_light));
			}
		}else{
			//加载网络图片
	        ImageLoader.getInstance().displayImage(list.get(position).getImgUrl(), viewHolder.bankIv,  
	                ImageLoaderHelper.buildDisplayImageOptions(mContext,mContext.getResources().getDimensionPixelOffset(R.dimen.bank_card_img_size)));
	        
	        String cardType = mContext.getResources().getString(R.string.jd_pay_deposit_card);
	        // For example, bank "X" with card number "1234" shows as "X", a space, the
	        // deposit-card label, then two spaces and "(1234)".
	        String cardName = bean.getBankName()+" "+cardType+ "  ("+bean.getCardNo()+")";
	        viewHolder.nameTv.setText(cardName);
		}
		
		viewHolder.mContainerLl.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            if(mOnClickListener != null){
	            	// Taps on a disabled type 1 or 2 row are dropped; all other rows report the
	            	// position captured when the row was bound.
	            	if( !(bean.getType() == 1 && !paywayBean.isCashPay()) && !(bean.getType() == 2 && !paywayBean.isCreditPay())){
	            		mOnClickListener.onItemClick(v, position);
	            	}
	            }
	        }
	    });
	}

	@Override
    public int getItemCount() {
		int count = list == null?0:list.size();
		// With fewer than five entries one extra add row is shown: 3 cards give 4 items, while 5
		// cards give 5 items and no add row.
		if(count < 5){
			return count+1;
		}else{
			return count;
		}
    }
	
	private class BankCardViewHolder  extends  RecyclerView.ViewHolder{
	
		private LinearLayout mContainerLl;
		
		private ImageView bankIv;
		
		private TextView nameTv;
		
		private ImageView selectIv;
		
		public BankCardViewHolder(View itemView) {
			super(itemView);
			
			mContainerLl = (LinearLayout)itemView.findViewById(R.id.ll_bank_card_container);
			bankIv = (ImageView)itemView.findViewById(R.id.iv_bank_card);
			nameTv = (TextView)itemView.findViewById(R.id.iv_pay_name);
			selectIv = (ImageView)itemView.findViewById(R.id.iv_pay_select);
		}
	}
	
	private class BankAddViewHolder extends  RecyclerView.ViewHolder{
	
		private TextView addCardTv;
		
		public BankAddViewHolder(View itemView) {
			super(itemView);
			addCardTv = (TextView)itemView.findViewById(R.id.iv_pay_add);
			addCardTv.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            if(mOnClickListener != null){
		                // -1 marks the add row, which has no entry in the list.
		                mOnClickListener.onItemClick(v, -1);
		            }
		        }
		    });
		}
	}

}
