/*
 * Binds a list of MessageBean to message rows that show a title, a time and content, plus a dot
 * whose background marks whether the message has been read. Tapping a row switches its content
 * between one line and full height. Each holder looks up its views once, and each bind installs
 * fresh state on it.
 */
package com.norsanor.xiaokaihua.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsanor.xiaokaihua.R;
import com.norsanor.xiaokaihua.adapter.BaseRecyclerAdapter;
import com.norsanor.xiaokaihua.bean.mine.MessageBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/*  消息通知列表RecyclerViewAdapter   */

public class MessageRecyclerAdapter extends BaseRecyclerAdapter<MessageBean, RecyclerView.ViewHolder> {

    private SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public MessageRecyclerAdapter(Context context, List<MessageBean> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageViewHolder(mInflater.inflate(R.layout.message_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onCreateViewHolder only creates MessageViewHolder, whatever the view type, so every
        // holder passed here takes this branch.
        if(viewHolder instanceof MessageViewHolder) {
            final MessageViewHolder holder = (MessageViewHolder) viewHolder;
            MessageBean bean = list.get(position);

            holder.mStatusTv.setText(bean.getTitle());
            // The time is shown as the bean's own date string; mSimpleDateFormat is not applied to
            // it.
            holder.mTimeTv.setText(bean.getDateTime());
            holder.mContentTv.setText(bean.getContent());
            // Read messages get the gray oval and unread ones the blue oval; the background is set
            // in both cases so that a recycled holder does not keep the previous item's color.
            if(bean.isHasRead()) {
                holder.vCirle.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.shape_gray_oval_bg));
            } else {
                holder.vCirle.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.shape_oval_blue_bg));
            }

            // 点击切换内容单行/多行显示
            holder.mContentTv.setSingleLine(true);
            // Every bind resets the content to one line and replaces the listener, so a recycled
            // row never carries the expanded state of the item it showed before.
            holder.rlView.setOnClickListener(new View.OnClickListener() {
                // Toggle state lives in this listener instance and starts true to match the
                // single-line reset just above, so the first tap expands the content and the next
                // one collapses it.
                Boolean singleLine = true;
                @Override
                public void onClick(View v) {
                    if(singleLine){
                        singleLine = false;
                        holder.mContentTv.setSingleLine(singleLine);
                    }else{
                        singleLine = true;
                        holder.mContentTv.setSingleLine(singleLine);
                    }
                }

            });
        }
    }

    private class MessageViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlView;
        private TextView mTimeTv;
        private View vCirle;
        private View vLine;

        private TextView mStatusTv;
        private TextView mContentTv;


        /**
         * Views are found once per holder here, so onBindViewHolder only sets values on them
         * without repeating findViewById.
         */
        public MessageViewHolder(View itemView) {
            super(itemView);
            mTimeTv = (TextView) itemView.findViewById(R.id.tv_message_time);
            mStatusTv = (TextView) itemView.findViewById(R.id.tv_message_status);
            mContentTv = (TextView) itemView.findViewById(R.id.tv_message_content);
            rlView = (RelativeLayout) itemView.findViewById(R.id.rl_message_view);
            vCirle = itemView.findViewById(R.id.v_v_message_oval);
            vLine = itemView.findViewById(R.id.v_v_message_line);
        }
    }
}
