/*
 * Holds one message: title, body, time text and a read flag, read from a JSON object after the
 * base parse, with no setters.
 */
package com.norsanor.xiaokaihua.bean.mine;

import com.norsanor.xiaokaihua.bean.BaseBean;

import org.json.JSONObject;

/**
 * 消息
 */
public class MessageBean extends BaseBean {

    private String title = "";
    private String content = "";
    private String dateTime = "";
    private boolean hasRead;

    @Override
    public void parseResultJson(JSONObject json) {
        super.parseResultJson(json);
        title = json.optString("title");
        content = json.optString("content");
        dateTime = json.optString("dateTime");
        // A missing hasRead key reads as false, so the message counts as unread.
        hasRead = json.optBoolean("hasRead");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDateTime() {
        return dateTime;
    }

    public boolean isHasRead() {
        return hasRead;
    }
}
