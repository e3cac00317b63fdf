/*
 * Shows the signed-in user's avatar, phone number and nickname, read through UserMgrImpl's static
 * getters, and lets the user change the avatar or the nickname. Tapping the avatar opens a
 * single-image picker through MediaAction with request code RESULT. onActivityResult decodes the
 * chosen file at a reduced size, compresses it to PNG, Base64-encodes it and uploads it with the
 * file name. A nickname is sent when the keyboard's Go action fires. On success, each request
 * stores the new value through userMgr and refreshes the matching view.
 */
package com.alvatix.kuailv.home.activity.personalDetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.base.selector.MediaAction;
import com.base.selector.MimeType;
import com.base.selector.engine.impl.GlideEngine;
import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.MainActivity;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.req.ModifyConsumerReq;
import com.alvatix.kuailv.bean.view.CircleImageView;
import com.alvatix.kuailv.utils.ImageLoadUtils;
import com.alvatix.kuailv.utils.mar.UserMgrImpl;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PersonalDetailsActivity extends ThemeTitleActivity {
    /**
     * Set in init to the latest instance; each new instance overwrites it, and it is cleared when
     * that instance is destroyed.
     */
    public static Activity activity;
    private TextView activity_personal_details_address;
    private TextView activity_personal_details_qr_code;
    private TextView activity_personal_details_password;
    private CircleImageView activity_personal_details_image;
    private TextView activity_personal_details_phone;
    private EditText activity_personal_details_user_name;
    /**
     * Holds the picker's selected paths; it is handed to the picker on each open and refilled in
     * onActivityResult.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Request code for the image picker; onActivityResult unboxes it to compare with requestCode.
     */
    public final Integer RESULT = 2020;
    private ImageLoadUtils imageLoadUtils;
    /**
     * name and head are read once in initView and are not updated by later successful changes.
     */
    private String name;
    private String head;
    /**
     * Writes go through this instance, while reads in initView use the static getters.
     */
    private UserMgrImpl userMgr = new UserMgrImpl();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_details;
    }

    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("个人信息");
        activity = this;
        // initView must run before onListener because the listeners are attached to the views it
        // looks up.
        initView();
        onListener();
    }

    public void initView() {
        activity_personal_details_address = findViewById(R.id.activity_personal_details_address);
        activity_personal_details_password = findViewById(R.id.activity_personal_details_password);
        activity_personal_details_phone = findViewById(R.id.activity_personal_details_phone);
        activity_personal_details_image = findViewById(R.id.activity_personal_details_image);
        activity_personal_details_user_name = findViewById(R.id.activity_personal_details_user_name);
        activity_personal_details_qr_code = findViewById(R.id.activity_personal_details_qr_code);
        imageLoadUtils = new ImageLoadUtils(mActivity);
        name = UserMgrImpl.getName();
        head = UserMgrImpl.getHead();
        imageLoadUtils.loadImg(head, activity_personal_details_image);
        activity_personal_details_phone.setText(UserMgrImpl.getMobile());
        activity_personal_details_user_name.setText(name);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void onListener() {
        activity_personal_details_address.setOnClickListener(v -> startActivity(AddressManagementActivity.class));
        activity_personal_details_password.setOnClickListener(v -> startActivity(ChangePasswordActivity.class));

        activity_personal_details_image.setOnClickListener(v -> {
            // maxSelectable(1) limits the pick to one image, so list.get(0) in onActivityResult is
            // the whole selection; the result comes back through onActivityResult with request
            // code RESULT.
            MediaAction.from(this).choose(new MimeType(MimeType.GetType.IMAGE)).countable(true).spanCount(4).imageEngine(new GlideEngine())
                    .maxSelectable(1).originalEnable(false).setOnSelectedListener((uriList, pathList) -> {
            }).setSelectMediaPaths(list).forResult(RESULT);

        });

        // The current text is sent only for IME_ACTION_GO; returning false leaves the action
        // unconsumed, so the editor's default handling still runs.
        activity_personal_details_user_name.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO) {//软键盘“前往”
                modifyConsumerReqNetWork(activity_personal_details_user_name.getText().toString());
            }
            return false;
        });

        activity_personal_details_qr_code.setOnClickListener(v -> {

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, cancelled picks and a null Intent are all ignored.
        if (requestCode == RESULT && resultCode == RESULT_OK && data != null) {
            // Cleared first so that the list holds only this pick and not the previous one.
            list.clear();
            List<String> mSelected = MediaAction.obtainPathResult(data);
            list.addAll(mSelected);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // BitmapFactory rounds inSampleSize down to a power of two, so 3 acts as 2: a
            // 3000x2000 image decodes at 1500x1000.
            options.inSampleSize = 3;
            Bitmap bitmap = BitmapFactory.decodeFile(list.get(0), options);
            // decodeFile returns null for a file it cannot decode; a tip is shown and nothing is
            // uploaded.
            if (bitmap == null) {
                Tip.showShort("图片读取失败");
                return;
            }
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            //在这里可以将bitmap转成byte[]
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, outputStream);
            // Base64.DEFAULT wraps the output with line breaks every 76 characters.
            String img = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            // The name is the last '/'-separated segment, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg";
            // a path without '/' is used whole.
            String[] split = list.get(0).split("/");
            String img_name = split[split.length - 1];
            modifyConsumerReqNetWork(img, img_name);
        }
    }

    /**
     * Uploads the avatar. The response body is the new avatar URL, which is saved through userMgr
     * and loaded into the image view.
     */
    private void modifyConsumerReqNetWork(String img, String img_name) {
        ModifyConsumerReq modifyConsumerReq = new ModifyConsumerReq(img, img_name);
        RxJavaHelper.getInstance().toSubscribe(
                modifyConsumerReq.init().reqModifyConsumer(modifyConsumerReq.getRequestBody()), true, "请稍后",
                this, ActivityEvent.DESTROY, new MyProgressSubscribe<String>(mActivity) {
                    @Override
                    protected void onResponse(String headUrl) {
                        userMgr.setHead(headUrl);
                        imageLoadUtils.loadImg(headUrl, activity_personal_details_image);
                        Tip.showShort("修改成功");
                    }
                });
    }

    /**
     * Sends a new nickname. The response body is ignored, and the argument itself is stored and
     * shown once the call succeeds.
     */
    private void modifyConsumerReqNetWork(String nick_name) {
        ModifyConsumerReq modifyConsumerReq = new ModifyConsumerReq(nick_name);
        RxJavaHelper.getInstance().toSubscribe(
                modifyConsumerReq.init().reqModifyNameConsumer(modifyConsumerReq.getRequestBody()), true, "请稍后",
                this, ActivityEvent.DESTROY, new MyProgressSubscribe(mActivity) {
                    @Override
                    protected void onResponse(Object o) {
                        userMgr.setName(nick_name);
                        activity_personal_details_user_name.setText(nick_name);
                        Tip.showShort("修改成功");
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish this screen by itself; it starts
        // MainActivity instead.
        startActivity(MainActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check keeps an older instance being destroyed from clearing a reference a newer
        // instance has already set.
        if (activity == this) {
            activity = null;
        }
    }
}
