/*
 * Holds one tab's data for FragmentHost: the title text, the unread count, whether to show the
 * unread label, and the page listener that FragmentHost also uses as the tab's Fragment.
 */
package com.fenrizo.ui;

import com.tellelin.framework.BaseFragmentListener;

public class FragItem {
    private String title;// 标题
    private int unreadCount;// 未读数量
    private boolean displayUnreadLabel;// 显示未读label
    /**
     * FragmentHost's pager adapter casts this to Fragment, so the object passed here must be a
     * Fragment subclass.
     */
    private BaseFragmentListener fragment;

    public FragItem(String title, BaseFragmentListener fragment, boolean displayUnreadLabel) {
        this.title = title;
        this.fragment = fragment;
        this.displayUnreadLabel = displayUnreadLabel;
    }

    public FragItem(String title, BaseFragmentListener fragment) {
        // The unread label is hidden by default, and unreadCount starts at 0 in both constructors.
        this(title, fragment, false);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isDisplayUnreadLabel() {
        return displayUnreadLabel;
    }

    public void setDisplayUnreadLabel(boolean displayUnreadLabel) {
        this.displayUnreadLabel = displayUnreadLabel;
    }

    public BaseFragmentListener getFragment() {
        return fragment;
    }

    public void setFragment(BaseFragmentListener fragment) {
        this.fragment = fragment;
    }


}
