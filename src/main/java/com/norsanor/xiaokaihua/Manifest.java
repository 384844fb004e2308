/*
 * Holds the app's custom JPUSH_MESSAGE permission name as one string constant.
 */
package com.norsanor.xiaokaihua;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.norsanor.xiaokaihua.permission.JPUSH_MESSAGE";
  }
}
