/*
 * Sends the text typed on the feedback screen to the server. Tapping the send label in the title
 * bar calls initData, which rejects empty text, locks the text box and posts the content as Task
 * 15 along with the handler. The reply comes back to handleMessage, and setData unlocks the box
 * and leaves the screen when the server's result code is 1.
 */
package com.allenex.app.xiandishui.view.setting;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.util.StringUtil;
import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.api.ApiClient;
import com.allenex.app.xiandishui.api.Task;
import com.allenex.app.xiandishui.api.URLs;
import com.allenex.app.xiandishui.api.bean.BaseBean;
import com.allenex.app.xiandishui.app.BaseActivity;

import java.util.HashMap;

public class FeedBackActivity extends BaseActivity {
    private EditText contentEdit;
    /**
     * Holds the text read at the last send tap.
     */
    private String content;

    /**
     * Reply code 15 matches the Task id used in initData. Code 0 (failure) unlocks the text box
     * again and says that the network failed.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 15:
                    setData((String) msg.obj);

                    break;


                case 0:
                    contentEdit.setEnabled(true);
                    showAppMsg(getResources().getString(R.string.main_net_error));

                    break;
                default:
                    break;
            }
        }

        ;
    };
    private TextView textView_post;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_feedback);
        initView();
    }

    @Override
    public void initView() {
        aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
        // The title bar's top_title_year view is reused as the send button, and onClick matches
        // its id to call initData.
        textView_post = aq.id(R.id.top_title_year).getTextView();
        textView_post.setVisibility(View.VISIBLE);
        textView_post.setText("发送");
        textView_post.setOnClickListener(this);
        textView_post.setPadding(0, 0, 20, 0);
        aq.id(R.id.top_title_right).gone();

        aq.id(R.id.top_title_text).text("意见反馈");
        contentEdit = aq.id(R.id.content).getEditText();

    }

    @Override
    public void initData() {
        // This runs on each send tap rather than from onCreate, so it reads whatever the box holds
        // at that moment.
        content = contentEdit.getText().toString();
        if (StringUtil.isEmpty(content)) {
            showAppMsg("反馈内容不能为空");
        } else {
            // The box stays disabled until setData or the handler's failure branch enables it
            // again.
            contentEdit.setEnabled(false);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("content", content);
            Task ts_feedback = new Task(15, URLs.feedback(), params);
            ApiClient.saveData(ts_feedback, handler);
        }


    }

    private void setData(String str) {
        // Unlocked before parsing so the user can edit and resend whatever the reply holds.
        contentEdit.setEnabled(true);
        try {
            BaseBean ts_feedback_bean = JSON.parseObject(str, BaseBean.class);
            if (ts_feedback_bean != null) {
                // Only code 1 counts as success. Any other code, a null bean, a null result or a
                // parse error leaves the screen open with no message, and an exception is only
                // printed.
                if (ts_feedback_bean.getResult().getCode() == 1) {
                    Toast.makeText(this, "反馈成功!", Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_title_left:
                onBackPressed();
                break;
            case R.id.top_title_year:
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Reached both from the back arrow and after a successful send, so each of those paths
        // ends this screen.
        super.onBackPressed();
        finish();
    }
}
