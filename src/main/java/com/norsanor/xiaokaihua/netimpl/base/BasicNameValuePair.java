/*
 * Immutable name and value pair that stores both strings exactly as given, nulls included.
 */
package com.norsanor.xiaokaihua.netimpl.base;

public class BasicNameValuePair implements NameValuePair {
    private final String mName;
    private final String mValue;

    public BasicNameValuePair(String name, String value) {
        mName = name;
        mValue = value;
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public String getValue() {
        return mValue;
    }
}
