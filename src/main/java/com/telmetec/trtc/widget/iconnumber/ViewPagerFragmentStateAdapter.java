/*
 * Backs a ViewPager2 with two ListFragment pages, created up front with the same type, users and
 * send arguments. Lists are pushed straight into a page by its index.
 */
package com.telmetec.trtc.widget.iconnumber;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerFragmentStateAdapter extends FragmentStateAdapter {

    private ArrayList<ListFragment> mFragments = new ArrayList<>();

    public ViewPagerFragmentStateAdapter(@NonNull FragmentActivity fragmentActivity,String users,String send,int type) {
        super(fragmentActivity);
        mFragments.add(ListFragment.newInstance(type,users,send));
        mFragments.add(ListFragment.newInstance(type,users,send));
    }
    /**
     * Only index 0 or 1 is valid. Any other index throws IndexOutOfBoundsException.
     */
    public void setData(List<BaseModel> dates,int index){
        mFragments.get(index).setListData(dates);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instance held here rather than a new one, so data given through setData
        // reaches the page that is shown.
        return mFragments.get(position);
    }

    @Override
    public int getItemCount() {
        return mFragments.size();
    }

}
