/*
 * Shows a swipeable guide of three pictures plus a blank fourth page, and leaves for MainActivity
 * as soon as that fourth page is selected. init builds one ImageView per resource id, and the
 * inner adapter hands those same views to the ViewPager, adding and removing them as pages are
 * created and destroyed.
 */
package com.alvatix.kuailv.home.activity.start;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvatix.kuailv.MainActivity;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuidanceActivity extends ThemeActivity {

    private ViewPager activity_guidance_viewpager;
    private LinearLayout activity_guidance_layout_top;
    /**
     * Built once in init and shared with MyAdapter; an index into it is a page position.
     */
    private List<ImageView> list;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guidance;
    }

    @Override
    protected void init() {
        activity_guidance_viewpager = findViewById(R.id.activity_guidance_viewpager);

        // The trailing 0 gives an ImageView with no picture, so swiping past the third guide lands
        // on an empty page.
        int[] img = {R.mipmap.ic_guidance1, R.mipmap.ic_guidance2, R.mipmap.ic_guidance3, 0};

        //实例化存储iamgeview的list
        list = new ArrayList<>();

        for (int i = 0; i < img.length; i++) {
            ImageView image = new ImageView(this);
            image.setImageResource(img[i]);
            list.add(image);
        }

        MyAdapter myAdapter = new MyAdapter();
        activity_guidance_viewpager.setAdapter(myAdapter);

        activity_guidance_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected---->", position + "");
                // Position 3 is that blank last page; selecting it ends the guide, so this index
                // and the length of img must change together.
                if (position == 3) {
                    startActivity(MainActivity.class);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Four once init has filled the list with one view per entry of img.
            return list != null ? list.size() : 0;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Pages are keyed by their own views, since instantiateItem returns the ImageView it
            // adds.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removing the view lets instantiateItem add it again later without it still having a
            // parent.
            container.removeView(list.get(position));
        }
    }
}
