/*
 * Screen that WeChat opens to report a payment result: onCreate builds a titled page with a back
 * button and creates the API handle from APP_ID. Then handleIntent passes the launching intent to
 * the SDK, which calls back into onReq or onResp, and onResp writes an outcome message into the
 * result text.
 */
package com.tallarex.ddoil.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallarex.ddoil.R;
import com.tallarex.ddoil.utils.wx.Constants;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调类
 *
 * <p>
 * 说明: 支付回调类, 使用场景: 用户点击支付订单(微信回调)
 * </p>
 */
public class WXPayEntryActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler {

    private IWXAPI api; // 微信支付
    private TextView tv_Title;
    private ImageView iv_back;
    private TextView tv_wx_results;
    private ImageView btn_home;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_pay_result);

        tv_Title = (TextView) findViewById(R.id.tv_title);
        tv_Title.setText("微信支付");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        tv_wx_results = (TextView) findViewById(R.id.tv_wx_results);

        // The handle must exist before onNewIntent can run, since that method reuses it without a
        // null check.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent rather than the one that started the
        // screen.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        // Only payment responses are handled; other response types leave the screen unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            /* -1	错误	可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。 */
            /* 0	成功	展示成功页面 */
            /* -2	错误	可能的原因：用户点击取消按钮 */

            switch (resp.errCode) {
                // Codes not listed here leave the text as laid out.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    tv_wx_results.setText("支付失败，支付已取消！");
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    tv_wx_results.setText("支付失败，原因可能是签名失败！");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    tv_wx_results.setText("支付成功");
                    // On success the screen closes right away, so the success text may never be
                    // seen; error text stays until the screen is closed.
                    finish();
                    break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }

    }

}
