/*
 * Holds an id and a name set only through setters; it adds no parsing, and both fields start as
 * null rather than empty strings.
 */
package com.norsanor.xiaokaihua.bean.common;

import com.norsanor.xiaokaihua.bean.BaseBean;

/**
 * 只有id和名称的数据
 */
public class SingleIdNameBean extends BaseBean {

    protected String id;
    protected String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
