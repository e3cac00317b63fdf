/*
 * Shows the user's saved delivery addresses in a swipeable list and reloads it from the server
 * when the screen opens, when the add/edit screen returns, and after each delete.
 * allAddressNetWork fetches the list. Its response either shows the empty-state layout, or builds
 * a fresh adapter, a one-item "删除" swipe menu and a row click handler, all indexing into that same
 * response list. The row edit icon and the title's add icon both open AddressRedactActivity for a
 * result, and onActivityResult reloads when the result code equals AddressRedactActivity.CODE.
 * When opened with a CODE extra other than -1, tapping a row hands that address back to the caller
 * and closes the screen.
 */
package com.alvatix.kuailv.home.activity.personalDetails;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.base.network.rxjava.rec.PageData;
import com.alvatix.base.adapter.listview.CommonAdapter;
import com.alvatix.base.adapter.listview.ViewHolder;
import com.alvatix.base.listener.SingleOnClickListener;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleRightActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.AddressInformationJSON;
import com.alvatix.kuailv.bean.req.AllAddressReq;
import com.alvatix.kuailv.bean.req.DeleteAddressReq;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.List;

public class AddressManagementActivity extends ThemeTitleRightActivity {
    private SwipeMenuListView listView;
    private CommonAdapter<AddressInformationJSON> commonAdapter;
    /**
     * Intent extra key read in initView; any int stored under it other than -1 turns row taps into
     * address selection.
     */
    public static final String CODE = "code";
    private int code = -1; //-1 表示从个人中心进入，其他值表示从订单进入选择地址
    /**
     * Empty-state layout, shown in place of the list whenever the server returns a null or empty
     * list.
     */
    private LinearLayout activity_address_layout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_management;
    }

    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("收货地址管理");
        initView();
    }

    /**
     * 初始化View
     */
    public void initView() {
        // Read before the first load, and the row click handler checks it at tap time; a missing
        // extra yields -1, so row taps then do nothing.
        code = getIntent().getIntExtra(CODE, -1);
        listView = findViewById(R.id.activity_address_management_list);
        activity_address_layout = findViewById(R.id.activity_address_layout);
        allAddressNetWork();
    }

    /**
     * 设置适配器
     */
    private CommonAdapter<AddressInformationJSON> commonAdapter(final List<AddressInformationJSON> dataList) {
        // The handlers set in allAddressNetWork index the same dataList by position, so row
        // positions and list indexes always line up.
        return new CommonAdapter<AddressInformationJSON>(this, dataList, R.layout.item_address_management) {
            @Override
            protected void convert(ViewHolder holder, final AddressInformationJSON data, int position) {
                ImageView editView = holder.getView(R.id.item_address_management_edit);
                holder.setText(R.id.item_address_text_name, data.getName());
                holder.setText(R.id.item_address_text_phone, data.getPhone());
                // Region text and detail are joined with a comma, e.g. address "广东 深圳 南山" and
                // detail "1号" show as "广东 深圳 南山,1号".
                holder.setText(R.id.item_address_text_address, data.getAddress() + "," + data.getDetailAddress());
                // Only 0 hides the default badge; any other value shows it. Both branches set
                // visibility, so a reused row view never keeps an earlier row's badge state.
                if (data.getIsDefault() == 0) {
                    holder.setVisibility(R.id.item_address_image_default, View.GONE);
                } else {
                    holder.setVisibility(R.id.item_address_image_default, View.VISIBLE);
                }
                editView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { //设置地址的点击事件
                        Intent intent = new Intent(AddressManagementActivity.this, AddressRedactActivity.class);
                        // Passes this row's object under DATA; AddressRedactActivity reads it back
                        // and, because it is non-null, opens in edit mode.
                        intent.putExtra(AddressRedactActivity.DATA, data);
                        startActivityForResult(intent, AddressRedactActivity.CODE);
                    }
                });
            }
        };
    }

    /**
     * 点击监听
     */
    private SingleOnClickListener onClickListener = new SingleOnClickListener() {
        @Override
        public void onClickSub(View v) {
            // Only the title's right icon is handled here; any other view id falls through with no
            // action.
            switch (v.getId()) {
                case R.id.iv_title_right:
                    Intent intent = new Intent(AddressManagementActivity.this, AddressRedactActivity.class);
                    startActivityForResult(intent, AddressRedactActivity.CODE);//添加地址
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View.OnClickListener getRightClickListener() {
        // Besides returning the listener, this sets the right title icon to the add image.
        ivRight.setImageResource(R.mipmap.icon_add);
        return onClickListener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not the request code: AddressRedactActivity sets 1001 after a
        // successful add or edit. Backing out gives RESULT_CANCELED (0), so the list is not
        // reloaded.
        if (resultCode == AddressRedactActivity.CODE) {
            allAddressNetWork();
        }
    }

    /**
     * 获取全部地址信息
     */
    public void allAddressNetWork() {
        AllAddressReq allAddressReq = new AllAddressReq();
        // Each call builds a new request. The subscription is given ActivityEvent.DESTROY, tying
        // it to this activity's lifecycle through rxlifecycle.
        RxJavaHelper.getInstance().toSubscribe(allAddressReq.init().reqAllAddress(allAddressReq.getRequestBody()),
                true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe<PageData<List<AddressInformationJSON>>>(mActivity) {
                    @Override
                    protected void onResponse(final PageData<List<AddressInformationJSON>> listPageData) {
                        // Null and empty lists are handled the same way. The list view keeps its
                        // previous adapter but is hidden, so deleting the last address leaves only
                        // the empty layout visible.
                        if (listPageData.getList() == null) {
                            listView.setVisibility(View.GONE);
                            activity_address_layout.setVisibility(View.VISIBLE);
                            return;
                        }
                        if (listPageData.getList().size() == 0) {
                            listView.setVisibility(View.GONE);
                            activity_address_layout.setVisibility(View.VISIBLE);
                            return;
                        }
                        listView.setVisibility(View.VISIBLE);
                        activity_address_layout.setVisibility(View.GONE);
                        // A new adapter is built on every load and the field is repointed to it;
                        // the old adapter is not updated in place.
                        commonAdapter = commonAdapter(listPageData.getList());
                        listView.setAdapter(commonAdapter);// 重点 设置列表适配器
                        // create a MenuCreator
                        SwipeMenuCreator creator = new SwipeMenuCreator() { //创建一个菜单
                            @Override
                            public void create(SwipeMenu menu) {
                                // create "delete" item
                                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext()); //创建菜单的一项
                                deleteItem.setTitle("删除");
                                deleteItem.setTitleSize(20);
                                deleteItem.setTitleColor(Color.WHITE);
                                deleteItem.setBackground(R.color.theme_button_color);//按钮的颜色
                                deleteItem.setWidth(250);// set item width
                                menu.addMenuItem(deleteItem); //添加一个菜单项
                            }
                        };
                        // set creator
                        listView.setMenuCreator(creator); //设置菜单
                        // listener item click event
                        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(int position, SwipeMenu swipeMenu, int index) { //菜单项的点击事件,删除用户的地址
                                // The server deletes the row by its id, and deleteAddressNetWork
                                // then reloads the whole list; nothing is removed locally.
                                deleteAddressNetWork(listPageData.getList().get(position).getId());
                                return true;
                            }
                        });
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Only in pick mode does a tap do anything; from the personal
                                // centre (-1) rows are not clickable targets.
                                if (code != -1) {  //说明是订单地址跳转过来的
                                    Intent intent = new Intent(); //进行订单的地址选择
                                    // The caller reads the address under "address" with result
                                    // code 101.
                                    intent.putExtra("address", listPageData.getList().get(position));
                                    setResult(101, intent);
                                    finish();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 删除地址
     */
    public void deleteAddressNetWork(Integer id) {
        // Sends just the id of the swiped row; the response body is ignored.
        DeleteAddressReq deleteAddressReq = new DeleteAddressReq(id);
        RxJavaHelper.getInstance().toSubscribe(deleteAddressReq.init().reqDeleteAddress(deleteAddressReq.getRequestBody()),
                true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
                    @Override
                    protected void onResponse(Object o) {
                        // On success the list is fetched again rather than the row being dropped
                        // from the adapter, so the view always mirrors the server.
                        Tip.showShort("删除成功");
                        allAddressNetWork();
                    }
                });
    }
}
