/*
 * Serves a list of prebuilt views as ViewPager pages. A page's view is added to the pager when
 * requested and removed when discarded, and optional titles are indexed in parallel with the
 * pages.
 */
package com.welsalia.quicktransfer.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdater extends PagerAdapter {

    private ArrayList<View> pages = null;
    private String[] titles = null;

    public ViewPagerAdater() {

    }

    public ViewPagerAdater(ArrayList<View> pages, String[] titles) {
        this.pages = pages;
        this.titles = titles;
    }

    public void setPages(ArrayList<View> pages) {
        this.pages = pages;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // pages must be supplied, by the two-argument constructor or by setPages, before the pager
        // asks for a count.
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles, every page title is empty; with titles, index i labels page i.
        return titles != null  ? titles[position] : "";
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position));

        return pages.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

}
