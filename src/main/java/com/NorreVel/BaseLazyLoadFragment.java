package com.NorreVel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * A pager page that loads only when it is shown. Its view comes from getLayoutRes and is set up
 * by initView; the first time the page is resumed (its pager adapters resume only the current
 * page) onFragmentFirstVisible runs, and on later returns onFragmentResume. onFragmentPause runs
 * whenever the page stops being shown. showLoading/hideLoading run the layout's R.id.avi circle.
 */
public abstract class BaseLazyLoadFragment extends Fragment {

    private boolean firstVisible = true;
    private AVLoadingIndicatorView mLoadingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        mLoadingView = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        initView(view);
        return view;
    }

    protected void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.smoothToShow();
        }
    }

    protected void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.smoothToHide();
        }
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
