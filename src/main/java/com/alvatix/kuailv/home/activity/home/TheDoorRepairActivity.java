/*
 * Hosts the on-site repair screen: it sets the title and places a TheDoorRepairFragment in the
 * activity_the_door_repair_fl container, and that fragment supplies the content.
 */
package com.alvatix.kuailv.home.activity.home;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.home.fragment.TheDoorRepairFragment;

/**
 * @describe：上门修车
 */
public class TheDoorRepairActivity extends ThemeTitleActivity {
    /**
     * Taken when the activity object is created, then reused in init for both the lookup and the
     * transaction.
     */
    private final FragmentManager manager = getSupportFragmentManager();

    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("上门修车");
        // A TheDoorRepairFragment is added unless a recreated screen has restored its own.
        if (manager.findFragmentById(R.id.activity_the_door_repair_fl) == null) {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(R.id.activity_the_door_repair_fl,new TheDoorRepairFragment());
            // commit schedules the add instead of running it at once, so the fragment's views
            // exist only after the transaction has run.
            fragmentTransaction.commit();
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_the_door_repair;
    }

}
