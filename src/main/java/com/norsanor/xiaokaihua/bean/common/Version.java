package com.norsanor.xiaokaihua.bean.common;

public class Version {
}
