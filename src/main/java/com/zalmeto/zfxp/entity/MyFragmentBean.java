package com.zalmeto.zfxp.entity;

import android.support.v4.app.Fragment;

/**
 * A page of a view pager: the fragment and its tab title.
 */
public class MyFragmentBean {

    private Fragment fragment;
    private String title;

    public MyFragmentBean(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }
}
