/*
 * Builds an invite-sharing screen: on init it fetches a share link from the server, draws it as a
 * QR code, and keeps it in url so the WeChat and QQ buttons can send it as a web page with the
 * fixed Title and Description. Clicks go through onClick, which will not share until url is set.
 * QQ results come back through onActivityResult into the one MyShareListener held in mIUiListener.
 * Each WeChat send builds a fresh IWXAPI handle.
 */
package com.alvatix.kuailv.home.activity.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alvatix.base.utils.text.Tip;
import com.alvatix.base.view.TitleView;
import com.alvatix.kuailv.R;
import com.alvatix.kuailv.base.ThemeTitleActivity;
import com.alvatix.kuailv.bean.http.MyProgressSubscribe;
import com.alvatix.kuailv.bean.http.RxJavaHelper;
import com.alvatix.kuailv.bean.json.GetShareUrlJSON;
import com.alvatix.kuailv.bean.req.GetShareUrlReq;
import com.alvatix.kuailv.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yzq.zxinglibrary.encode.CodeCreator;

import java.io.ByteArrayOutputStream;

/**
 * @describe：邀请分享
 */

public class ShareActivity extends ThemeTitleActivity implements View.OnClickListener  {
    /**
     * Recreated on every WeChat share in shareWeb, so it only holds the latest handle.
     */
    private IWXAPI iwxapi;
    /**
     * Used as the title of both the QQ and the WeChat messages; Description below is their summary
     * line.
     */
    public static final String Title = "送您60元抵扣券，修车到家更方便！";
    public static final String Description = "我正在使用免费上门修车服务，请助我一臂之力";
    /**
     * Null until the share-link request returns a non-empty link; onClick checks it before any
     * share that needs it.
     */
    private String url;

    private ImageView activity_share_image_qr_code;//二维码
    private ImageView activity_share_image_wxpyq;//微信朋友圈
    private ImageView activity_share_image_wx;//微信好友
    private ImageView activity_share_image_wb;//微博
    private ImageView activity_share_image_qq;//QQ

    /**
     * Created in init before any share, then passed both to shareToQQ and to the result forwarding
     * in onActivityResult, so every QQ outcome lands in the same listener.
     */
    private IUiListener mIUiListener;
    Tencent mTencent;
    @Override
    protected void init(TitleView titleView) {
        titleView.setTitle("邀请分享");

        mIUiListener = new MyShareListener();
        // Created once per screen and reused by every QQ share.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        initView();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }
    /**
     * Finds the QR image and the four share buttons and wires only the buttons to onClick, since
     * the QR view just displays the code; then it starts the link request.
     */
    public void initView(){
        activity_share_image_qr_code = findViewById(R.id.activity_share_image_qr_code);
        activity_share_image_wxpyq = findViewById(R.id.activity_share_image_wxpyq);
        activity_share_image_wx = findViewById(R.id.activity_share_image_wx);
        activity_share_image_wb = findViewById(R.id.activity_share_image_wb);
        activity_share_image_qq = findViewById(R.id.activity_share_image_qq);

        activity_share_image_wxpyq.setOnClickListener(this);
        activity_share_image_wx.setOnClickListener(this);
        activity_share_image_wb.setOnClickListener(this);
        activity_share_image_qq.setOnClickListener(this);

        // Runs last so that the QR view the response writes into has already been found.
        NetWork();
    }
    //返回二维码分享的路径
    public void NetWork(){
        GetShareUrlReq getShareUrlReq = new GetShareUrlReq();
        // The response is handled by the MyProgressSubscribe below; passing this activity and
        // ActivityEvent.DESTROY ties the call to the screen's lifecycle.
        RxJavaHelper.getInstance().toSubscribe(getShareUrlReq.init().reqGetShareUrl(getShareUrlReq.getRequestBody()), true, "请稍后...", this, ActivityEvent.DESTROY, new MyProgressSubscribe<GetShareUrlJSON>(mActivity) {
            @Override
            protected void onResponse(GetShareUrlJSON getShareUrlJSON) {
                // An empty link leaves url unset, so every later share button except the Weibo one
                // stops at the tip in onClick.
                if(TextUtils.isEmpty(getShareUrlJSON.getUrl())){
                    Tip.showShort("分享链接获取失败");
                    return;
                }
                url = getShareUrlJSON.getUrl();
                // The link is encoded into a 600 by 600 pixel bitmap and shown at once.
                Bitmap qrCode = CodeCreator.createQRCode(url, 600, 600, null);
                activity_share_image_qr_code.setImageBitmap(qrCode);
            }
        });
    }

    //activity回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ share results arrive as activity results; forwarding them lets the Tencent SDK report
        // success, error or cancel to mIUiListener.
        Tencent.onActivityResultData(requestCode,resultCode,data,mIUiListener);
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104
                    || resultCode == 11103) {
                Tencent.handleResultData(data, mIUiListener);
            }
        }
    }
    @Override
    public void onClick(View view) {
        // Until the link has come from the server there is nothing to share.
        if (TextUtils.isEmpty(url) && view.getId() != R.id.activity_share_image_wb) {
            Tip.showShort("分享链接获取失败");
            return;
        }
        switch (view.getId()){
            case R.id.activity_share_image_wxpyq:
                shareWeb(false,url);//false--朋友圈
                break;
            case R.id.activity_share_image_wx:
                shareWeb(true,url);//true--微信好友
                break;
            case R.id.activity_share_image_wb:
                Tip.showShort("分享到微博暂不可用");
                break;
            case R.id.activity_share_image_qq:
                shareToQQ(url);//分享给QQ好友
                break;
            default:
                break;
        }
    }
    /**
     * Fills a Bundle with the fixed title and summary, the link as target and an app name, using
     * the keys the Tencent SDK reads; the outcome is reported to mIUiListener.
     */
    private void shareToQQ(String url) {
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title",Title);
        bundle.putString("summary",Description);
        bundle.putString("targetUrl",url);
        bundle.putString("appName","快驴修车");
        mTencent.shareToQQ(ShareActivity.this,bundle,mIUiListener);
    }
    /**
     * isFriend picks the WeChat target: true sends to a single chat (scene 0) and false posts to
     * the timeline (scene 1), as the labels at the callers say. The thumbnail is the app icon as
     * PNG bytes, and the transaction tag is "webpage" plus the current time.
     */
    private void shareWeb(boolean isFriend,String urlApp) {
        // Sets the static WXEntryActivity.wxCode to 1 before every send.
        WXEntryActivity.wxCode = 1;
        iwxapi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",true);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = urlApp;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = Title;
        msg.description = Description;
        // The app icon is decoded again on every share and sent as the thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_app);
        msg.thumbData = bmpToByteArray(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isFriend ?0:1;
        iwxapi.sendReq(req);//微信分享
    }
    /**
     * Compresses the bitmap as PNG into an in-memory stream and returns its bytes; the quality
     * value 100 has no effect because PNG is lossless. A failure to close is only printed, because
     * the bytes have already been taken.
     */
    private byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Makes a per-request tag by appending the current time in milliseconds: type "webpage" at
     * millis 123456 gives "webpage123456", and a null type gives just the digits.
     */
    private static String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * Only QQ shares report here; each outcome shows a short tip, and errors are also logged with
     * the UiError text.
     */
    private class MyShareListener implements IUiListener {//QQ分享回调
        @Override
        public void onComplete(Object object) {
            Tip.showShort("分享成功");
        }
        @Override
        public void onError(UiError uiError) {
            Log.e("QQ分享--->",uiError.toString());
            Tip.showShort("分享失败");
        }
        @Override
        public void onCancel(){
            Tip.showShort("取消分享");
        }
    }

}
