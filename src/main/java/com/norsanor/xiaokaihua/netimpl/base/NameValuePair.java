/*
 * Read-only contract for a string value paired with a string name.
 */
package com.norsanor.xiaokaihua.netimpl.base;

public interface NameValuePair {
    String getName();

    String getValue();
}
