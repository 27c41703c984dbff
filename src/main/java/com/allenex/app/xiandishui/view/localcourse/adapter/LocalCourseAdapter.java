/*
 * Binds Course models to list rows showing the course name, cached and total lesson counts, a
 * cover image, and either a check icon or a play icon depending on a mode flag. getView recycles
 * rows through a ViewHolder kept in the row's tag, and writes an empty string into any model whose
 * name or image is null. Cover images are fetched with Universal Image Loader and applied from a
 * listener, which compares the URI against the ImageView tag so a recycled row does not show an
 * earlier course's image. setShowCheckOrNot switches the mode and redraws every row.
 */
package com.allenex.app.xiandishui.view.localcourse.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.view.main.adapter.MBaseAdapter;
import com.allenex.app.xiandishui.view.mycourse.bean.Course;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class LocalCourseAdapter extends MBaseAdapter<Course> {
    /**
     * When true every row shows the check icon and hides the play icon; when false the reverse.
     */
    private boolean isShowCheck;
    private CourseItemClickListener courseItemClickListener;

    public LocalCourseAdapter(Context context) {
        super(context);
    }

    /**
     * context and models are fields of the superclass used throughout getView.
     */
    public LocalCourseAdapter(Context context, ArrayList<Course> models) {
        super(context, models);
    }

    public LocalCourseAdapter(Context context, ArrayList<Course> models, boolean isShowCheck) {
        super(context, models);
        this.isShowCheck = isShowCheck;
    }

    public void setCourseClickListener(CourseItemClickListener courseClickListener) {
        this.courseItemClickListener = courseClickListener;
    }

    /**
     * Redraws all rows so the new mode applies at once.
     */
    public void setShowCheckOrNot(boolean showCheckOrNot) {
        isShowCheck = showCheckOrNot;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when none is recycled; its child views are looked up once and
        // kept in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.localcourse_list_item, null);
            holder.check_iv = (ImageView) convertView.findViewById(R.id.check_iv);
            holder.picture_iv = (ImageView) convertView.findViewById(R.id.picture_iv);
            holder.play_iv = (ImageView) convertView.findViewById(R.id.play_iv);
            holder.course_name_tv = (TextView) convertView.findViewById(R.id.course_name_tv);
            holder.total_course_tv = (TextView) convertView.findViewById(R.id.total_course_tv);
            holder.course_state_tv = (TextView) convertView.findViewById(R.id.course_state_tv);
            holder.download_course_size_tv = (TextView) convertView.findViewById(R.id.download_course_size_tv);
            holder.all_course_size_tv = (TextView) convertView.findViewById(R.id.all_course_size_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Nulls are replaced in the model itself, so the shared list holds "" afterwards.
        if (models.get(position).getCwName() == null) {
            models.get(position).setCwName("");
        }
        if (models.get(position).getCourseImg() == null) {
            models.get(position).setCourseImg("");
        }
        holder.course_name_tv.setText(models.get(position).getCwName());
        // Equal counts show the finished text; otherwise the cached count is shown, e.g. 4 of 10
        // lessons shows 4 cached and 10 in total.
        if (models.get(position).getCourseCount() == models.get(position).getDownloadCount()) {
            holder.course_state_tv.setText("缓存完成");
        } else {
            holder.course_state_tv.setText("已缓存" + models.get(position).getDownloadCount() + "节");
        }
        holder.total_course_tv.setText("共" + models.get(position).getCourseCount() + "节");


        if (models.get(position).getCourseImg() == null) {
            models.get(position).setCourseImg("");
        }
        // Captured for the loader callbacks, which may run after this method returns; the tag keeps
        // the row's current address, so a recycled row ignores the image of its earlier course.
        final ViewHolder finalHolder = holder;
        holder.picture_iv.setTag(models.get(position).getCourseImg());
        // No target size or display options are given, so the loader does not bind the image to a
        // view; the listener below does that.
        ImageLoader.getInstance().loadImage(models.get(position).getCourseImg(), null, null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // The loading placeholder is the same drawable used on failure, and it is set
                // without the tag check.
                finalHolder.picture_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_picture_loadfailed));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (imageUri.equals(finalHolder.picture_iv.getTag())) {
                    finalHolder.picture_iv.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_picture_loadfailed));
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (imageUri.equals(finalHolder.picture_iv.getTag())) {
                    finalHolder.picture_iv.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }

        });
        if (models.get(position).getDownloadCount() == 1) {
            holder.play_iv.setBackgroundResource(R.drawable.button_top_right);
        } else {
            holder.play_iv.setBackgroundResource(R.drawable.button_top_right);
        }

        // Mode switch between the check and play icons.
        if (isShowCheck) {
            holder.check_iv.setVisibility(View.VISIBLE);
            holder.play_iv.setVisibility(View.GONE);
        } else {
            holder.check_iv.setVisibility(View.GONE);
            holder.play_iv.setVisibility(View.VISIBLE);
        }
        // The check image is refreshed even while hidden, so it is already correct when the mode
        // switches on.
        updateCheckImage(position, holder.check_iv);

        return convertView;
    }

    private void updateCheckImage(int position, ImageView iv) {
        // The model's check flag picks the selected or unselected drawable.
        if (models.get(position).isCheck()) {
            iv.setBackgroundResource(R.drawable.localcourse_delete_btn_choose);
        } else {
            iv.setBackgroundResource(R.drawable.myclass_play_select);
        }
    }

    static class ViewHolder {
        ImageView check_iv;
        ImageView picture_iv;
        ImageView play_iv;
        TextView course_name_tv;
        TextView total_course_tv;
        TextView course_state_tv;
        TextView download_course_size_tv;
        TextView all_course_size_tv;
    }

    /**
     * Row click callback taking the row position, stored through setCourseClickListener.
     */
    public interface CourseItemClickListener {
        void courseClick(int position);
    }

}
