/*
 * Lists one course's CourseWare items from a list the caller owns, so the caller must call
 * notifyDataSetChanged after changing that list. Each getView queries DownloadDB twice, by user
 * ID, course ID, year and video ID, to get the current state and percent, then maps the state to a
 * label and a colour.
 */
package com.allenex.app.xiandishui.view.localcourse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.common.Constants;
import com.allenex.app.xiandishui.download.db.DownloadDB;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.play.bean.CourseWare;

import java.util.ArrayList;

/**
 * 离线课程中一门课的视频：名称和下载状态（每次绘制时从下载记录读取）；持有调用方的列表
 */
public class OfflineSwipeAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<CourseWare> courseWares;
    /**
     * Created once per adapter from the given context and queried on every row bind.
     */
    private final DownloadDB downloadDB;

    public OfflineSwipeAdapter(Context context, ArrayList<CourseWare> courseWares) {
        this.context = context;
        this.courseWares = courseWares;
        this.downloadDB = new DownloadDB(context);
    }

    @Override
    public int getCount() {
        return courseWares.size();
    }

    @Override
    public Object getItem(int position) {
        return courseWares.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled; every view below is set on each bind, so nothing carries over from a
        // previous row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.localcourse_offline_item, parent, false);
        }
        CourseWare cw = courseWares.get(position);
        // The user ID is read on each bind, so a change of user shows at the next redraw.
        String userId = SharedPrefHelper.getInstance().getUserId();
        int state = downloadDB.getState(userId, cw.getCourseId(), cw.getYears(), cw.getVideoID());
        // Percent is read even for states that do not display it.
        int percent = downloadDB.getPercent(userId, cw.getCourseId(), cw.getYears(), cw.getVideoID());
        ((TextView) convertView.findViewById(R.id.offline_item_name_tv)).setText(cw.getVideoName());
        TextView stateView = (TextView) convertView.findViewById(R.id.offline_item_state_tv);
        if (state == Constants.STATE_DownLoaded) {
            stateView.setText("已下载");
            stateView.setTextColor(Color.parseColor("#97a1aa"));
        } else if (state == Constants.STATE_DownLoading) {
            // Example: a downloading state with percent 42 shows the label followed by 42%.
            stateView.setText("下载中 " + percent + "%");
            stateView.setTextColor(Color.parseColor("#ff6286"));
        } else if (state == Constants.STATE_Pause) {
            stateView.setText("暂停中 " + percent + "%");
            stateView.setTextColor(Color.parseColor("#55acee"));
        } else if (state == Constants.STATE_Waiting) {
            stateView.setText("等待下载");
            stateView.setTextColor(Color.parseColor("#54c7fc"));
        } else {
            stateView.setText("下载失败");
            stateView.setTextColor(Color.parseColor("#ff9601"));
        }
        return convertView;
    }
}
