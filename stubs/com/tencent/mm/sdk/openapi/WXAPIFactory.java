/*
 * Stand-in for the WeChat SDK (a billing service, not rebuilt; no WeChat app is here). A PayReq
 * is answered unpaid: as WeChat does when the user cancels, it opens the app's
 * .wxapi.WXPayEntryActivity with errCode -2 in the Intent; handleIntent turns that Intent back
 * into the PayResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof PayReq)) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
				Bundle bundle = new Bundle();
				resp.toBundle(bundle);
				String pkg = context.getPackageName();
				context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity")
						.putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle bundle = intent.getExtras();
				// Only pay answers are handled; the WeChat SDK also passes other command types to
				// the handler.
				if (bundle == null || bundle.getInt("_wxapi_command_type") != ConstantsAPI.COMMAND_PAY_BY_WX) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.fromBundle(bundle);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
