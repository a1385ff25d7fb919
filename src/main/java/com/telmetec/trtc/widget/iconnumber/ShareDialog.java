package com.telmetec.trtc.widget.iconnumber;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.telmetec.trtc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with the live play's two rankings: page 0 the reward list (RewardEntry rows),
 * page 1 the invitation list (Person rows). The tabs above the pages switch between them.
 */
public class ShareDialog extends BottomSheetDialog {

    private final ViewPagerFragmentStateAdapter mAdapter;
    private final TextView mRewardTab;
    private final TextView mShareTab;

    /**
     * @param playId   the live play the rankings belong to
     * @param wxUserId the anchor's user id
     * @param type     0 for the anchor's camera screen (no mic-link buttons)
     */
    public ShareDialog(FragmentActivity activity, String playId, String wxUserId, int type) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.trtc_dialog_share, null);
        mRewardTab = view.findViewById(R.id.tab_reward);
        mShareTab = view.findViewById(R.id.tab_share);
        ViewPager2 pager = view.findViewById(R.id.share_pager);
        mAdapter = new ViewPagerFragmentStateAdapter(activity,
                activity.getString(R.string.share_users), activity.getString(R.string.share_send), type);
        pager.setAdapter(mAdapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mRewardTab.setSelected(position == 0);
                mShareTab.setSelected(position == 1);
            }
        });
        mRewardTab.setOnClickListener(v -> pager.setCurrentItem(0));
        mShareTab.setOnClickListener(v -> pager.setCurrentItem(1));
        setContentView(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6);
        view.setLayoutParams(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /** Puts the RewardEntry items on page 0 and the Person items on page 1. */
    public void setdata(List<BaseModel> data) {
        List<BaseModel> rewards = new ArrayList<>();
        List<BaseModel> people = new ArrayList<>();
        for (BaseModel item : data) {
            (item instanceof Person ? people : rewards).add(item);
        }
        mAdapter.setData(rewards, 0);
        if (!people.isEmpty()) {
            mAdapter.setData(people, 1);
        }
    }
}
