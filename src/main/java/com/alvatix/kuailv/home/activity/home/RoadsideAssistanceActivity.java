package com.alvatix.kuailv.home.activity.home;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.home.fragment.RoadsideAssistanceFragment;

public class RoadsideAssistanceActivity extends ThemeTitleActivity{

    private final FragmentManager manager = getSupportFragmentManager();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_roadside_assistance;
    }

    @Override
    protected void init(TitleView view) {
        view.setTitle("道路救援");
        // commit() runs asynchronously, so the fragment is attached to the layout's container
        // after init returns. A recreated screen keeps the fragment it restored.
        if (manager.findFragmentById(R.id.activity_roadside_assistance_fl) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.activity_roadside_assistance_fl,new RoadsideAssistanceFragment());
            transaction.commit();
        }
    }
}
