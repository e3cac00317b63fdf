/*
 * Adds or edits one delivery address. When an AddressInformationJSON arrives under DATA, the
 * screen switches to edit mode and fills the form; otherwise it adds a new entry. The region is
 * picked with a CityPickerView wheel and written into the region text view as "province city
 * district". On save, the four fields are read back from the views, validated, and sent either as
 * EditAddressReq with the existing id or as AddAddressReq. isDefault is shared state: it starts
 * from the passed address or 0, and the switch listener keeps it in step. On success it sets
 * result CODE and finishes, which makes the list screen reload.
 */
package com.alvatix.kuailv.home.activity.personalDetails;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.AddressInformationJSON;
import com.alvatix.kuailv.bean.req.AddAddressReq;
import com.alvatix.kuailv.bean.req.EditAddressReq;
import com.alvatix.kuailv.utils.FormatUtils;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.trello.rxlifecycle2.android.ActivityEvent;

/**
 * 地址编辑页面
 */
public class AddressRedactActivity extends ThemeTitleActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_redact;
    }

    private EditText activity_address_redact_edit_name; //收货人姓名
    private EditText activity_address_redact_edit_phone; //收货人电话
    private EditText activity_address_redact_edit_address; //收货详细地址
    private TextView activity_address_redact_text_address; //收货所在的地址
    private TextView activity_address_redact_text_save; //保存
    private Switch activity_address_redact_switch; //是否为默认地址
    public static final String DATA = "data";
    /**
     * Non-null only in edit mode; its id is what the edit request sends.
     */
    private AddressInformationJSON data; //用于判断是否是编辑过来的地址
    /**
     * True exactly when a DATA extra was present.
     */
    private boolean isData; //判断从编辑跳转过来的
    private Intent intent;
    private CityPickerView cityPickerView;

    private String strProvince;
    private String strCity;
    private String strDistrict;

    private int isDefault = 0; //上传后台的地址是否为默认地址 0--不是  1--是默认

    /**
     * Used both as the request code by the list screen and as the result code set after a
     * successful save.
     */
    public static final int CODE = 1001;

    @Override
    protected void init(TitleView titleView) {
        // Default title for add mode; replaced just below when an address was passed in.
        titleView.setTitle("添加收货地址");
        // Must run before prefilling, because the view fields are null until found here.
        initView();
        //获取传递的数据
        intent = getIntent();
        // An absent extra gives null, which selects add mode.
        data = (AddressInformationJSON) intent.getSerializableExtra(DATA);
        isData = data != null;
        if (isData) {
            titleView.setTitle("编辑收货地址");
            activity_address_redact_edit_name.setText(data.getName());
            activity_address_redact_edit_phone.setText(data.getPhone());
            activity_address_redact_edit_address.setText(data.getDetailAddress());
            activity_address_redact_text_address.setText(data.getAddress());
            // Copied as is, so whatever the server stored is resent unless the switch is toggled.
            // setChecked runs before onListener registers the switch listener, so it does not fire
            // a callback here.
            isDefault = data.getIsDefault();
            if (isDefault == 0) {
                activity_address_redact_switch.setChecked(false);
            } else {
                activity_address_redact_switch.setChecked(true);
            }
        }
        // Created before onListener, which registers the selection listener on it; calling
        // onListener first would dereference a null picker.
        cityPickerView = new CityPickerView(); //设置地址库
        cityPickerView.init(this);
        // Default builder settings only; no province, city or level preset.
        CityConfig cityConfig = new CityConfig.Builder()
                .build();
        cityPickerView.setConfig(cityConfig);
        onListener();
    }

    public void initView() {
        activity_address_redact_edit_name = findViewById(R.id.activity_address_redact_edit_name);
        activity_address_redact_edit_phone = findViewById(R.id.activity_address_redact_edit_phone);
        activity_address_redact_edit_address = findViewById(R.id.activity_address_redact_edit_address);
        activity_address_redact_text_address = findViewById(R.id.activity_address_redact_text_address);
        activity_address_redact_text_save = findViewById(R.id.activity_address_redact_text_save);
        activity_address_redact_switch = findViewById(R.id.activity_address_redact_switch);
    }

    /**
     * 设置监听事件
     */
    public void onListener() {
        activity_address_redact_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) { //是否为默认地址
                if (isChecked) {
                    isDefault = 1;
                } else {
                    isDefault = 0;
                }
            }
        });
        activity_address_redact_text_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cityPickerView.showCityPicker();
            }
        });
        cityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                strProvince = province.getName();
                strCity = city.getName();
                strDistrict = district.getName();
                // This display text, not the three str fields, is what save later reads and sends
                // as the address. In edit mode the server's stored region stays until a new one is
                // picked.
                activity_address_redact_text_address.setText(province.getName() + " " + city.getName() + " " + district.getName());
            }

            @Override
            public void onCancel() {
                // Cancelling leaves the previously shown region text unchanged.
                Tip.showShort("取消选择");
            }
        });
        activity_address_redact_text_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //保存地址，如果是编辑过来的则是编辑
                String name = activity_address_redact_edit_name.getText().toString().trim();
                String phone = activity_address_redact_edit_phone.getText().toString().trim();
                String address = activity_address_redact_text_address.getText().toString().trim();
                String detailAddress = activity_address_redact_edit_address.getText().toString().trim();
                // Checks run in order and stop at the first failure; e.g. an empty name with a
                // malformed phone shows only the name message. Phone format is checked last, after
                // all emptiness checks.
                if (TextUtils.isEmpty(name)) {
                    Tip.showShort("收件人姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    Tip.showShort("收件人手机号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(address)) {
                    Tip.showShort("请选择收货地址");
                    return;
                }
                if (TextUtils.isEmpty(detailAddress)) {
                    Tip.showShort("请填写详细收货地址");
                    return;
                }
                if (!FormatUtils.isPhone(phone)) {
                    Tip.showShort("请填写正确的手机号");
                    return;
                }
                if (isData) {  //说明是编辑过来的
                    // The edit request keeps the original address id and sends the current form
                    // values along with isDefault.
                    editAddress(data.getId(), name, phone, address, detailAddress, isDefault);
                } else { //添加地址的数据
                    addAddress(name, phone, address, detailAddress, isDefault);
                }
            }
        });
    }

    /**
     * 编辑用户的收货地址
     */
    public void editAddress(Integer id, String name, String phone, String address, String detailAddress, Integer isDefault) {
        // The request is built from the already validated values; the response body is ignored.
        EditAddressReq editAddressReq = new EditAddressReq(id, name, phone, address, detailAddress, isDefault);
        RxJavaHelper.getInstance().toSubscribe(editAddressReq.init().EditAddress(editAddressReq.getRequestBody()),
                true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
                    @Override
                    protected void onResponse(Object o) {
                        Tip.showShort("编辑成功");
                        // The list screen reloads after an edit just as after an add.
                        setResult(CODE);
                        finish();
                    }
                });
    }

    /**
     * 添加用户的收货地址
     */
    public void addAddress(String name, String phone, String address, String detailAddress, Integer isDefault) {
        AddAddressReq addAddressReq = new AddAddressReq(name, phone, address, detailAddress, isDefault);
        RxJavaHelper.getInstance().toSubscribe(addAddressReq.init().AddAddress(addAddressReq.getRequestBody()),
                true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
                    @Override
                    protected void onResponse(Object o) {
                        Tip.showShort("添加成功");
                        // Same result as an edit, so the list reloads in both cases.
                        setResult(CODE);
                        finish();
                    }
                });
    }
}
