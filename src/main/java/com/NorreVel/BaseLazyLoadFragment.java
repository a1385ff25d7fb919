package com.NorreVel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A pager page that loads only when it is shown. Its view comes from getLayoutRes and is set up
 * by initView; the first time the page is resumed (its pager adapters resume only the current
 * page) onFragmentFirstVisible runs, and on later returns onFragmentResume. onFragmentPause runs
 * whenever the page stops being shown.
 */
public abstract class BaseLazyLoadFragment extends Fragment {

    private boolean firstVisible = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstVisible) {
            firstVisible = false;
            onFragmentFirstVisible();
        } else {
            onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentPause();
    }

    protected abstract int getLayoutRes();

    protected abstract void initView(View view);

    public abstract void onFragmentFirstVisible();

    public abstract void onFragmentResume();

    public abstract void onFragmentPause();
}
