/*
 * Shows a set of picture URLs full screen, one per ViewPager page, starting at the page given by
 * the extras. ImageAdapter makes each page from urls, and a page-change listener keeps the
 * "n/total" label in step with the pager. A missing URL array becomes an empty one, so the adapter
 * has zero pages and the label stays empty.
 */
package com.NorreVel;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.NorreVel.appcontext.MyApplication;
import com.bumptech.glide.Glide;

/**
 * Shows the pictures of a post full screen, one page each, starting at the tapped one.
 * Extras: "image_urls" (String[]) and "image_index" (int). A tap on a picture closes the screen.
 */
public class ImagePagerActivity extends AppCompatActivity {

    private ViewPager pager;
    private TextView indicator;
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        ((MyApplication) getApplication()).addActivity(this);
        urls = getIntent().getStringArrayExtra("image_urls");
        if (urls == null) {
            // An empty array keeps getCount and showIndicator working when the extra is absent.
            urls = new String[0];
        }
        int index = getIntent().getIntExtra("image_index", 0);
        pager = (ViewPager) findViewById(R.id.image_pager);
        indicator = (TextView) findViewById(R.id.image_pager_indicator);
        pager.setAdapter(new ImageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // The label is then set from getCurrentItem rather than index, so it shows the page the
        // pager actually settled on; the listener covers later swipes.
        pager.setCurrentItem(index);
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Positions count from 0, so with three URLs the first page reads "1/3".
        indicator.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page object is the ImageView itself, as instantiateItem returns it.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A fresh view is built for each page the pager asks for, and Glide fills it from that
            // page's URL.
            ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            Glide.with(ImagePagerActivity.this).load(urls[position]).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem added when the pager drops the page.
            container.removeView((View) object);
        }
    }
}
