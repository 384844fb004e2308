/*
 * Shows a list of store entries in a RecyclerView, one card per entry with name, address, distance
 * and a logo loaded through the shared ImageLoader. The base adapter supplies the inflater,
 * context, list and an optional item click listener. Tapping a card passes the holder's current
 * adapter position to that listener. Each holder looks up its views once, in its constructor, so
 * binding only fills in data.
 */
package com.norsanor.xiaokaihua.adapter.wallet;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.adapter.BaseRecyclerAdapter;
import com.norsanor.xiaokaihua.bean.wallet.StoresBean;
import com.norsanor.xiaokaihua.core.ImageLoaderHelper;

import java.util.List;

public class StoreAdapter extends BaseRecyclerAdapter<StoresBean.StoreEntry,RecyclerView.ViewHolder> {

    public StoreAdapter(Context context, List<StoresBean.StoreEntry> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the RecyclerView supply layout params
        // while still controlling when the row is attached.
        return new StoreViewHolder(mInflater.inflate(R.layout.store_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast holds because onCreateViewHolder builds a StoreViewHolder for every view type.
        final StoreViewHolder viewHolder= (StoreViewHolder) holder;
        StoresBean.StoreEntry storeEntry = list.get(position);
        viewHolder.mStoreNameTv.setText(storeEntry.getName());
        viewHolder.mAddressTv.setText(storeEntry.getAddress());
        viewHolder.mDistanceTv.setText(storeEntry.getDistance());
        // Options are built from store_default_icon and the store_icon_round dimension, read in
        // pixels.
        ImageLoader.getInstance().displayImage(storeEntry.getLogo(),viewHolder.mStoreIconIv,
                ImageLoaderHelper.buildDisplayImageOptionsDefualt(mContext,R.drawable.store_default_icon,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.store_icon_round)));

        viewHolder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps are ignored when no listener has been set.
                if(mOnClickListener!=null){
                    // The position is read at click time rather than captured at bind time, so it
                    // stays correct after items move; it is NO_POSITION (-1) if the item was
                    // removed.
                    mOnClickListener.onItemClick(v,viewHolder.getAdapterPosition());
                }
            }
        });

    }

    /**
     * Keeps the row's child views so each bind avoids repeated findViewById calls.
     */
    private class StoreViewHolder extends RecyclerView.ViewHolder{
        private CardView mCardView;
        private ImageView mStoreIconIv;
        private TextView mStoreNameTv;
        private TextView mAddressTv;
        private TextView mDistanceTv;
        public StoreViewHolder(View itemView) {
            super(itemView);

            mCardView= (CardView) itemView.findViewById(R.id.card_view);
            mStoreIconIv= (ImageView) itemView.findViewById(R.id.iv_store_icon);
            mStoreNameTv= (TextView) itemView.findViewById(R.id.tv_store_name);
            mAddressTv= (TextView) itemView.findViewById(R.id.tv_store_address);
            mDistanceTv= (TextView) itemView.findViewById(R.id.tv_store_distance);




        }
    }



}
