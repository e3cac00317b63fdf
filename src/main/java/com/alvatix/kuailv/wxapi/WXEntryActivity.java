/*
 * Receives WeChat SDK callbacks for login authorization and sharing, shows a short tip for the
 * outcome and closes itself. The static wxCode decides how onResp reads a response: 0 treats it as
 * a login authorization and forwards the code to LoginActivity, anything else as a share result.
 * Both onCreate and onNewIntent hand the intent to the SDK, which calls back onReq or onResp.
 */
package com.alvatix.kuailv.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.alvatix.base.utils.text.Tip;
import com.alvatix.kuailv.bean.json.EventMessage;
import com.alvatix.kuailv.register.LoginActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends FragmentActivity implements IWXAPIEventHandler {

	public static final String TAG = "WXEntryActivity";

	private IWXAPI api;
	/**
	 * 0 selects the login-authorization branch in onResp; any other value is handled as a share.
	 */
	public static int wxCode;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID",true);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this exact request and result pair closes the screen and posts an EventMessage
		// carrying 9521 on the default EventBus.
		if (requestCode==9520 && resultCode==9521){
			this.finish();
			EventMessage messageJSON = new EventMessage(9521);
			EventBus.getDefault().post(messageJSON);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
		// Closes after handing a repeated intent to the SDK.
		finish();
	}

	@Override
	public void onReq(BaseReq baseReq) {
		Log.e(TAG, "baseReq:" + baseReq.openId);
	}

	@Override
	public void onResp(BaseResp baseResp) {
		if (wxCode==0){
			// The cast assumes a login-branch response is a SendAuth.Resp; another response type
			// would throw here.
			String code = ((SendAuth.Resp) baseResp).code;
			Log.e(TAG, "baseResp:" + baseResp.errStr + "," + baseResp.openId + "," + baseResp.transaction + "," + baseResp.errCode);
			switch (baseResp.errCode) {
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					Tip.showShort("授权被拒绝");
					this.finish();
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					Tip.showShort("授权取消");
					this.finish();
					break;
				case BaseResp.ErrCode.ERR_OK:
					Tip.showShort("授权成功");
					Intent intent = new Intent(this, LoginActivity.class);
					//微信登录
					intent.putExtra("thirdParty", 0);
					// code is the authorization code LoginActivity receives; thirdParty and key
					// are both 0 on this path.
					intent.putExtra("code", code);
					intent.putExtra("key",0);
					startActivity(intent);
					this.finish();
					break;
				default:
					Tip.showShort("授权返回");
					this.finish();
					break;
			}
		}else {
			switch (baseResp.errCode){
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					Tip.showShort("分享被拒绝");
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					Tip.showShort("分享被取消");
					break;
				case BaseResp.ErrCode.ERR_OK:
					Tip.showShort("分享成功");
					break;

			}
			// Every share outcome, including codes not listed above, ends by finishing.
			this.finish();
		}
	}
}
