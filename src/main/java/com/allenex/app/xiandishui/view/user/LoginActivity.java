/*
 * First login step: the user types an identifier, and tapping next sends it to the fast-login
 * endpoint together with fixed device and app fields, a stored unique id and a signature. The
 * reply comes back through the handler on the main thread. Code "1" opens LoginConfirmActivity for
 * a result with the parsed FirstUser, code "0" shows the server message inline, and code "2" shows
 * it in a dialog. When the confirm screen returns RESULT_OK, MainActivity is started and this
 * screen is finished. A layout listener scrolls the form to the bottom when the soft keyboard
 * shrinks the root view.
 */
package com.allenex.app.xiandishui.view.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.allenex.app.core.app.AppManager;
import com.allenex.app.core.util.LogUtils;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.api.ApiClient;
import com.allenex.app.xiandishui.api.Task;
import com.allenex.app.xiandishui.api.URLs;
import com.allenex.app.xiandishui.app.BaseActivity;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.utils.CryptoUtil;
import com.allenex.app.xiandishui.view.main.MainActivity;
import com.allenex.app.xiandishui.view.user.bean.FirstUser;
import com.allenex.app.xiandishui.view.user.utils.UserParser;
import com.allenex.app.xiandishui.widget.dialogUtil.DialogManager;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnLayoutChangeListener {
    /**
     * Passed to startActivityForResult and checked in onActivityResult to recognise the return
     * from the confirm screen.
     */
    private static final int REQUEST_CODE=111;
    private EditText editText;
    private Button button;
    private View activityRootView;
    private TextView textView_hint;
    private ImageView imageView_hint;
    /**
     * Parsed body of the last successful fast-login reply; it is handed on as the serializable
     * "userInfo" extra.
     */
    private FirstUser firstUserInfo;
    private int screenHeight   =0;//屏幕高度
    private int keyHeight          =0;//软件盘弹起后所占高度阀值
    private ScrollView scrollView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activityRootView=findViewById(R.id.login_root_view);
        screenHeight=this.getWindowManager().getDefaultDisplay().getHeight();//获取屏幕高度
        // Example: on a 1920 px tall display the threshold is 480 px, so only a shrink larger than
        // that counts as the keyboard opening.
        keyHeight=screenHeight/4;
        // initView has to run after setContentView, because it looks up views in that layout.
        initView();
    }

    @Override
    public void initView() {
        editText=(EditText)findViewById(R.id.login_et_username);
        button=(Button)findViewById(R.id.login_btn_next);
        // The activity itself is the click listener, so taps arrive in onClick below.
        button.setOnClickListener(this);
        // Keeps the next button enabled only while the field holds text.
        editText.addTextChangedListener(new TextChange());
        textView_hint=(TextView)findViewById(R.id.login_tv_hint);
        imageView_hint=(ImageView)findViewById(R.id.login_hint_img);
        scrollView=(ScrollView)findViewById(R.id.login_scrv);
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
            case R.id.login_btn_next:
                // The request is sent only when a network is available; otherwise a toast is shown
                // and nothing else happens.
                if (NetworkUtil.isNetworkAvailable(this)) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("loginParamA", editText.getText().toString());
                    params.put("deviceType", "1");
                    params.put("app", "com.allenex.app.xiandishui");
                    params.put("appName", "da-xiandishui-app");
                    params.put("version", "1.0.0");
                    params.put("uniqueId", SharedPrefHelper.getInstance().getUniqureId());
                    // The signature is computed from the map as filled so far, so it must be the
                    // last entry put; any field added after it would not be covered.
                    params.put("sign", CryptoUtil.sign(params));
                    // The first Task argument 1 matches case 1 in the handler, where the reply is
                    // parsed.
                    Task task = new Task(1, URLs.fastlogin(), params);
                    ApiClient.saveData(task, handler);
                    // The progress dialog is dismissed in both handler branches, on a reply or on
                    // a failure.
                    showProgressDialog(this);
                }else {
                    showToast("网络不可用，请检查网络连接");
                }
                break;
        }
    }
    /**
     * The handler is created while the activity is being constructed on the main thread, so
     * handleMessage runs there and may update views directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    dismissProgressDialog();
                    LogUtils.i("TS_LOGIN",(String)msg.obj);
                    // msg.obj is expected to hold the raw JSON reply text.
                    String result=(String)msg.obj;
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        // Branches on result.code: "1" continues to the confirm step, "0" shows
                        // the message inline, "2" shows a dialog. Any other code only closes the
                        // progress dialog.
                        if (jsonObject.getJSONObject("result").getString("code").equals("1")) {
                            textView_hint.setVisibility(View.VISIBLE);
                            imageView_hint.setVisibility(View.VISIBLE);
                            imageView_hint.setImageResource(R.drawable.login_hint_normal);
                            textView_hint.setTextColor(getResources().getColor(R.color.color_primary));
                            textView_hint.setText("您只需要使用已知的登录方式进行登录即可");
                            firstUserInfo = UserParser.getFirstLoginInfo(jsonObject.getJSONObject("body"));
                            Intent intent = new Intent(LoginActivity.this, LoginConfirmActivity.class);
                            intent.putExtra("param1",firstUserInfo.getLoginParamA());
                            // needRequest is set only when the server asks for the second
                            // parameter; LoginConfirmActivity reads it with a default of false, so
                            // leaving it out selects the no-password mode.
                            if (firstUserInfo.getIsNeedParamB().equals("1")) {
                                intent.putExtra("needRequest",true);
                            }
                            intent.putExtra("userInfo",firstUserInfo);
                            // The confirm screen reports success with RESULT_OK, which
                            // onActivityResult turns into opening the main screen.
                            startActivityForResult(intent, REQUEST_CODE);
                        }else if(jsonObject.getJSONObject("result").getString("code").equals("0")) {
                            imageView_hint.setImageResource(R.drawable.login_hint_error);
                            imageView_hint.setVisibility(View.VISIBLE);
                            textView_hint.setTextColor(getResources().getColor(R.color.main_text_clor));
                            textView_hint.setText(jsonObject.getJSONObject("result").getString("msg"));
                            textView_hint.setVisibility(View.VISIBLE);
                        }else if(jsonObject.getJSONObject("result").getString("code").equals("2")){
                            //异常
                            DialogManager.showMsgDialog(LoginActivity.this,
                                    jsonObject.getJSONObject("result").getString("msg"),"","");
                        }
                    }catch (Exception e){
                        // JSON errors, such as a missing "result" or "body", are only printed; the
                        // progress dialog is already dismissed and the hint views keep their
                        // previous state.
                        e.printStackTrace();
                    }
                    break;
                // Case 0 is treated as a network failure and shown in the inline hint.
                case 0:
                    dismissProgressDialog();
                    imageView_hint.setImageResource(R.drawable.login_hint_error);
                    imageView_hint.setVisibility(View.VISIBLE);
                    textView_hint.setTextColor(getResources().getColor(R.color.main_text_clor));
                    textView_hint.setText("网络错误，登录失败！");
                    textView_hint.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
   /**
    * Enables or disables the next button as the identifier field changes.
    */
   class TextChange implements TextWatcher {

       @Override
       public void afterTextChanged(Editable arg0) {
       }

       @Override
       public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
               int arg3) {

       }

       @Override
       public void onTextChanged(CharSequence cs, int start, int before,
               int count) {
           // Reads the EditText rather than cs; both hold the same text at this point.
           boolean hasText = editText.getText()
                   .length() > 0;
           if (hasText) {
               button.setEnabled(true);// 按钮可点击
           } else {
               button.setEnabled(false); // 按钮不能被点击

           }
       }

   }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful confirm moves on; a cancel or back press there leaves the user on this
        // screen.
        if (resultCode== RESULT_OK&&requestCode==REQUEST_CODE){
            Intent intent=new Intent(this,MainActivity.class);
            startActivity(intent);
            // Finishing removes the login screen, so back from the main screen does not return to
            // it.
            finish();
        }
    }
    private void showToast(String msg){
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After super handles the back press, AppManager's AppExit is called with this activity.
        AppManager.getAppManager().AppExit(this);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
            int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The keyboard is detected by the root view's bottom edge moving up by more than
        // keyHeight. Example: with keyHeight 480, bottom going from 1920 to 1100 gives 820 > 480,
        // so the form scrolls down and the button stays visible. The zero checks skip layouts
        // where either bottom is 0, such as the first pass.
        if(oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)){  //键盘弹起
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }else if(oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyHeight)){//键盘关闭
        }
    }
}
