// Stand-in for the SwipeMenuListView library's menu of a row.
package com.baoyz.swipemenulistview;

public class SwipeMenu {
}
