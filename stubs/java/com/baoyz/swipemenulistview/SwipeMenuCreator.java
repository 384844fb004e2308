// Stand-in for the SwipeMenuListView library's menu factory.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
