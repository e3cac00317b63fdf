/*
 * Hosts six order-status tabs over one FrameLayout. Selecting a tab opens a transaction that hides
 * every fragment created so far. It then adds the tab's fragment on its first visit or shows the
 * kept one, so each fragment is built at most once and keeps its state while hidden. The title's
 * right text toggles an edit mode: each click posts the current code value on EventBus, changes
 * the label, then inverts code.
 */
package com.alvatix.kuailv.home.activity.myOrder;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.alvatix.base.listener.OnTabConfirmListener;
import com.alvatix.base.listener.SingleOnClickListener;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleRightTextActivity;
import com.alvatix.kuailv.bean.json.EventCommunicationMessage;
import com.alvatix.kuailv.home.fragment.myOrder.AfterSaleFragment;
import com.alvatix.kuailv.home.fragment.myOrder.AllOrdersFragment;
import com.alvatix.kuailv.home.fragment.myOrder.AwaitingEvaluationFragment;
import com.alvatix.kuailv.home.fragment.myOrder.OffTheStocksFragment;
import com.alvatix.kuailv.home.fragment.myOrder.StayInstalledFragment;
import com.alvatix.kuailv.home.fragment.myOrder.UnpaidFragment;

import org.greenrobot.eventbus.EventBus;

public class MyOrderActivity extends ThemeTitleRightTextActivity {

    private FrameLayout activity_my_order_fl;
    /**
     * Fragment fields are created on first selection of their tab and reused afterwards; null
     * means the fragment has not been added yet.
     */
    private Fragment allOrdersFragment;private Fragment unpaidFragment;
    private Fragment stayInstalledFragment; private Fragment awaitingEvaluationFragment;
    private Fragment offTheStocksFragment;private Fragment afterSaleFragment;
    /**
     * Static, so the fragments can read it; each new screen starts it over with the "编辑" label. It
     * holds the state the next edit click will post.
     */
    public static boolean code=true;
    /**
     * Transaction for the current tab change. A new one is begun on every selection and committed
     * at the end of the listener.
     */
    private FragmentTransaction ft;
    private TabLayout tlSort;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("订单管理");
        initView();
    }

    public void initView(){
        tlSort=findViewById(R.id.activity_my_order_tab);
        activity_my_order_fl= findViewById(R.id.activity_my_order_fl);

        // Titles are in the same order as the switch positions 0 to 5 in the tab listener, so
        // changing one list means changing the other.
        String[] titles={"全部","待支付","待服务","待确认","已完成","待售后"};

        // The listener is registered before the tabs are added. Adding tab 0 as selected (i == 0)
        // then fires onTabSelected, so the first fragment appears at start.
        tlSort.addOnTabSelectedListener(onTabConfirmListener);
        for (int i = 0; i < titles.length; i++) {
            TabLayout.Tab tab = tlSort.newTab().setText(titles[i]);
            tlSort.addTab(tab, i, i == 0);
        }
    }

    private OnTabConfirmListener onTabConfirmListener = new OnTabConfirmListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // A committed transaction cannot be reused, so every selection begins its own.
            ft = getSupportFragmentManager().beginTransaction();
            switch (tab.getPosition()) {
                case 0:
                    // Hiding comes first so only the chosen fragment stays visible. For example,
                    // going from tab 0 to tab 2 the first time hides AllOrdersFragment and adds
                    // StayInstalledFragment.
                    hideFragment(ft);
                    if (allOrdersFragment ==null){
                        allOrdersFragment=new AllOrdersFragment();
                        ft.add(R.id.activity_my_order_fl,allOrdersFragment);
                    }else {
                        ft.show(allOrdersFragment);
                    }
                    break;

                case 1:
                    hideFragment(ft);
                    if (unpaidFragment ==null){
                        unpaidFragment=new UnpaidFragment();
                        ft.add(R.id.activity_my_order_fl,unpaidFragment);
                    }else {
                        ft.show(unpaidFragment);
                    }
                    break;

                case 2:
                    hideFragment(ft);
                    if (stayInstalledFragment ==null){
                        stayInstalledFragment=new StayInstalledFragment();
                        ft.add(R.id.activity_my_order_fl,stayInstalledFragment);
                    }else {
                        ft.show(stayInstalledFragment);
                    }
                    break;

                case 3:
                    hideFragment(ft);
                    if (awaitingEvaluationFragment ==null){
                        awaitingEvaluationFragment=new AwaitingEvaluationFragment();
                        ft.add(R.id.activity_my_order_fl,awaitingEvaluationFragment);
                    }else {
                        ft.show(awaitingEvaluationFragment);
                    }
                    break;

                case 4:
                    hideFragment(ft);
                    if (offTheStocksFragment ==null){
                        offTheStocksFragment=new OffTheStocksFragment();
                        ft.add(R.id.activity_my_order_fl,offTheStocksFragment);
                    }else {
                        ft.show(offTheStocksFragment);
                    }
                    break;

                case 5:
                    hideFragment(ft);
                    if (afterSaleFragment ==null){
                        afterSaleFragment=new AfterSaleFragment();
                        ft.add(R.id.activity_my_order_fl,afterSaleFragment);
                    }else {
                        ft.show(afterSaleFragment);
                    }
                    break;

                // A position outside 0 to 5 commits an empty transaction.
                default: break;
            }
            ft.commit();
        }
    };

    /**
     * Hides every fragment created so far, including the one about to be shown. The show call
     * queued after it in the same transaction makes that one visible again.
     */
    private void hideFragment(FragmentTransaction ft) {
        if (afterSaleFragment != null) {
            ft.hide(afterSaleFragment);
        }
        if (allOrdersFragment != null) {
            ft.hide(allOrdersFragment);
        }
        if (awaitingEvaluationFragment != null) {
            ft.hide(awaitingEvaluationFragment);
        }
        if (stayInstalledFragment != null) {
            ft.hide(stayInstalledFragment);
        }
        if (unpaidFragment != null) {
            ft.hide(unpaidFragment);
        }
        if (offTheStocksFragment != null) {
            ft.hide(offTheStocksFragment);
        }
    }

    // 切换编辑状态：编辑 -- 取消编辑，并通知订单列表
    private SingleOnClickListener onClickListener = new SingleOnClickListener() {
        @Override
        public void onClickSub(View view) {
            // Only the right title text toggles edit mode; any other view passed in is ignored.
            if (view.getId() == R.id.iv_title_right_text) {
                if (code){
                    tvRight.setText("取消编辑");
                }else {
                    tvRight.setText("编辑");
                }
                // The message carries code before it is flipped. The first click posts true and
                // shows "取消编辑", and the second posts false and shows "编辑".
                EventCommunicationMessage message=new EventCommunicationMessage(code);
                EventBus.getDefault().post(message);
                // Inverted only after posting, so the next click posts the opposite state.
                code=!code;
            }
        }
    };

    @Override
    public View.OnClickListener getRightClickListener() {
        // The label and code are reset together before the listener is handed out, so the first
        // click after this always posts true.
        tvRight.setText("编辑");
        code = true;
        return onClickListener;
    }
}
