/*
 * Second login step, opened by LoginActivity with the FirstUser record, the typed identifier and a
 * needRequest flag as intent extras. The flag picks one of two forms: identifier, password field
 * and login button; or the user's name and a button that confirms without a password. Both buttons
 * post a signed request to the login-confirm endpoint as task 3. On code "1" the handler stores
 * the access token and user details in SharedPrefHelper, sets RESULT_OK and finishes, which lets
 * LoginActivity open the main screen. Other codes show the server message in the hint area, and a
 * message with what 0 shows a network-error dialog.
 */
package com.allenex.app.xiandishui.view.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allenex.app.core.util.StringUtil;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.api.ApiClient;
import com.allenex.app.xiandishui.api.Task;
import com.allenex.app.xiandishui.api.URLs;
import com.allenex.app.xiandishui.app.BaseActivity;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.utils.CryptoUtil;
import com.allenex.app.xiandishui.view.user.bean.FirstUser;
import com.allenex.app.xiandishui.view.user.bean.SecendUser;
import com.allenex.app.xiandishui.view.user.utils.UserParser;
import com.allenex.app.xiandishui.widget.dialogUtil.DialogManager;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginConfirmActivity extends BaseActivity implements View.OnLayoutChangeListener {
    protected TextView    tv_areaacc;
    protected TextView    tv_name;
    protected TextView    tv_username;
    protected EditText    et_password;
    protected Button      btn_login;
    protected Button      btn_loginNoRequest;
    private   ImageView   imageView_back;
    private   ImageView   imageView_hint;
    private   TextView    textView_hint;
    private   LinearLayout linearLayout_hint;
    /**
     * Taken from the "needRequest" extra; true shows the password form, false shows the
     * no-password confirm button.
     */
    private   boolean       isNeedRequest;
    private   FirstUser firstUserInfo;
    /**
     * The identifier typed on the previous screen; it is displayed and sent again as loginParamA.
     */
    private   String    loginParamA;
    private   View activityRootView;
    private   int screenHeight=0;//屏幕高度
    private   int keyHeight=0;//软件盘弹起后所占高度阀值
    private   ScrollView scrollView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_confirm);
        // These extra keys must match the ones LoginActivity puts: "userInfo", "needRequest" and
        // "param1".
        firstUserInfo=(FirstUser)getIntent().getSerializableExtra("userInfo");
        isNeedRequest=getIntent().getBooleanExtra("needRequest",false);
        loginParamA=getIntent().getStringExtra("param1");
        activityRootView=findViewById(R.id.confirm_login_root_view);
        screenHeight=this.getWindowManager().getDefaultDisplay().getHeight();//获取屏幕高度
        // Same threshold rule as the first screen: a 1920 px display gives 480 px.
        keyHeight=screenHeight/4;
        initView();
    }

    @Override
    public void initView() {
        scrollView=(ScrollView)findViewById(R.id.confirm_login_scrv);
        imageView_back=(ImageView)findViewById(R.id.login_confirm_title_back_img);
        imageView_back.setOnClickListener(this);
        tv_areaacc=(TextView)findViewById(R.id.tv_areaacc);
        tv_name=(TextView)findViewById(R.id.tv_name);
        btn_loginNoRequest=(Button)findViewById(R.id.btn_loginNoRequest);
        btn_loginNoRequest.setOnClickListener(this);
        tv_username=(TextView)findViewById(R.id.tv_username);
        et_password=(EditText)findViewById(R.id.et_password);
        btn_login=(Button)findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);
        linearLayout_hint=(LinearLayout)findViewById(R.id.loginConfirm_hint_body_ll);
        imageView_hint=(ImageView)findViewById(R.id.loginConfirm_hint_img);
        textView_hint=(TextView)findViewById(R.id.loginConfirm_hint_tv);
        // Visibility is decided once here. In password mode the identifier goes in tv_username;
        // otherwise it goes in tv_name.
        if (isNeedRequest){
            tv_username.setVisibility(View.VISIBLE);
            et_password.setVisibility(View.VISIBLE);
            btn_login.setVisibility(View.VISIBLE);
            showUsername(tv_username);
            tv_name.setVisibility(View.GONE);
            btn_loginNoRequest.setVisibility(View.GONE);
        }else {
            tv_username.setVisibility(View.GONE);
            et_password.setVisibility(View.GONE);
            btn_login.setVisibility(View.GONE);
            tv_name.setVisibility(View.VISIBLE);
            if (firstUserInfo!=null){
                showUsername(tv_name);
            }
            btn_loginNoRequest.setVisibility(View.VISIBLE);
        }
        // The partner name labels the account; an empty value falls back to the fixed placeholder
        // text.
        if (firstUserInfo!=null){
           String areaName=firstUserInfo.getPartnerName();
            if (StringUtil.isEmpty(areaName)){
                tv_areaacc.setText("示例学院");
            }else {
                tv_areaacc.setText(areaName);
            }
        }
        // The login button is enabled only while the password is not empty according to
        // StringUtil.isEmpty.
        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtil.isEmpty(s.toString())){
                    btn_login.setEnabled(false);
                }else {
                    btn_login.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume, after onCreate has found activityRootView.
        activityRootView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_confirm_title_back_img:
                finish();
                break;
            // No-password path: it sends userID from the first step and no loginParamB.
            case R.id.btn_loginNoRequest:
                showProgressDialog(this);
                HashMap<String,String> params=new HashMap<String, String>();
                params.put("partnerID",firstUserInfo.getPartnerID());
                params.put("loginType",firstUserInfo.getLoginType());
                params.put("loginParamA",loginParamA);
                params.put("userID",firstUserInfo.getUserID());
                params.put("deviceType", "1");
                params.put("app", "com.allenex.app.xiandishui");
                params.put("appName", "da-xiandishui-app");
                params.put("version", "1.0.0");
                params.put("uniqueId", SharedPrefHelper.getInstance().getUniqureId());
                // The signature covers only the entries put before it, so it must stay last.
                params.put("sign", CryptoUtil.sign(params));
                // Both buttons use task id 3, which the handler handles in case 3.
                Task task=new Task(3,URLs.loginConfirm(),params);
                ApiClient.saveData(task,handler);
                break;
            // Password path: it sends the typed password as loginParamB instead of userID.
            case R.id.btn_login:
                showProgressDialog(this);
                HashMap<String,String> params1=new HashMap<String, String>();
                params1.put("partnerID",firstUserInfo.getPartnerID());
                params1.put("loginType",firstUserInfo.getLoginType());
                params1.put("loginParamA",loginParamA);
                params1.put("loginParamB",et_password.getText().toString());
                params1.put("deviceType", "1");
                params1.put("app", "com.allenex.app.xiandishui");
                params1.put("appName", "da-xiandishui-app");
                params1.put("version", "1.0.0");
                params1.put("uniqueId", SharedPrefHelper.getInstance().getUniqureId());
                params1.put("sign", CryptoUtil.sign(params1));
                Task task1=new Task(3,URLs.loginConfirm(),params1);
                ApiClient.saveData(task1,handler);
                break;
        }
    }
    /**
     * Created on the main thread, so its callbacks can update views.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 3:
                    dismissProgressDialog();
                    String str=(String)msg.obj;
                    try {
                        JSONObject jsonObject=new JSONObject(str);
                        // Only code "1" counts as success; the hint area is hidden before the
                        // session is stored.
                        if (jsonObject.getJSONObject("result").getString("code").equals("1")){
                            linearLayout_hint.setVisibility(View.GONE);
                            SecendUser secendUser=UserParser.getSecendUserInfo(jsonObject.getJSONObject("body"));
                            // These stored values form the logged-in session. The user code is
                            // saved both as the login username and as the user code.
                            SharedPrefHelper.getInstance().setAccessToken(secendUser.getMobileAccessToken());
                            SharedPrefHelper.getInstance().setIsLogin(true);
                            SharedPrefHelper.getInstance().setUserId(secendUser.getUserID());
                            SharedPrefHelper.getInstance().setLoginUsername(secendUser.getUserCode());
                            SharedPrefHelper.getInstance().setYearList(secendUser.getYearList());
                            SharedPrefHelper.getInstance().setLoginUserCode(secendUser.getUserCode());
                            SharedPrefHelper.getInstance().setPartnerId(secendUser.getPartnerID());
                            SharedPrefHelper.getInstance().setPartnerName(secendUser.getPartnerName());
                            // RESULT_OK plus finish returns to LoginActivity.onActivityResult,
                            // which starts MainActivity.
                            setResult(RESULT_OK);
                            finish();
                        }else {
                            // Any code other than "1" keeps the user here and shows result.msg in
                            // the hint area.
                            linearLayout_hint.setVisibility(View.VISIBLE);
                            textView_hint.setText(jsonObject.getJSONObject("result").getString("msg"));
                        }
                    }catch (Exception e){
                        dismissProgressDialog();
                        // Parse failures are only printed and the hint area is left as it was.
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    // Case 0 is reported as a network error in a dialog instead of the inline
                    // hint.
                    dismissProgressDialog();
                    DialogManager.showMsgDialog(LoginConfirmActivity.this,"网络异常，登录失败","","");
                    break;
            }
        }
    };
    /**
     * Leaving without setResult returns no RESULT_OK, so LoginActivity stays on the first step.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Prefixes the identifier with a label chosen by loginType. Types 2 and 4 share the same
     * label, and a type outside 1–6 leaves the text unchanged. A non-numeric loginType makes
     * parseInt throw NumberFormatException. Example: type "5" with identifier "123" gives
     * "报名序号：123".
     */
    private void showUsername(TextView textView){
        if (firstUserInfo!=null){
            int loginType=Integer.parseInt(firstUserInfo.getLoginType());
            if (loginType==1){
                textView.setText("会计证："+loginParamA);
            }else if (loginType==2){
                textView.setText("身份证："+loginParamA);
            }else if (loginType==3){
                textView.setText("用户名："+loginParamA);
            }else if (loginType==4){
                textView.setText("身份证："+loginParamA);
            }else if (loginType==5){
                textView.setText("报名序号："+loginParamA);
            }else if (loginType==6){
                textView.setText("学习卡："+loginParamA);
            }
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Scrolls to the bottom when the root view shrinks by more than keyHeight, so the password
        // field and buttons stay above the keyboard; layouts where either bottom is 0 are ignored.
        if(oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)){  //键盘弹起
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }else if(oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight)){//键盘关闭
        }
    }
}
