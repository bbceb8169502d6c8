/*
 * Pairs a fixed tab title with its fragment, both set once in the constructor, for a tabbed pager
 * adapter.
 */
package com.lordara.sevenminute.workoutforkid.adapter;

import android.support.v4.app.Fragment;

public class TabPagerItem {
    private final CharSequence mTitle;
    private final Fragment mFragment;

    public TabPagerItem(CharSequence title,Fragment fragment){
        mTitle= title;
        mFragment=fragment;
    }
    public Fragment getFragment(){return mFragment;}
    public CharSequence getTitle(){return mTitle;}
}
