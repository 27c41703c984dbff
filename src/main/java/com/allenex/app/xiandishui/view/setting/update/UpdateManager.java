/*
 * Downloads a new app package and opens the system install screen for it. A Builder supplies the
 * Context. AsyncDownLoad uses that context to show a non-cancelable progress dialog, stream the
 * file at UpdateInfo.getUrl() into the app's external Downloads folder, and then either launch the
 * installer or show a failure toast.
 */
package com.allenex.app.xiandishui.view.setting.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.allenex.app.xiandishui.view.setting.update.bean.UpdateInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包并打开安装界面
 */
public class UpdateManager {
    private Context context;

    private UpdateManager(Builder builder) {
        this.context = builder.context;
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }
    }

    /**
     * Start it with execute(info) from the UI thread, since onPreExecute shows a dialog; only the
     * first UpdateInfo is used.
     */
    public class AsyncDownLoad extends AsyncTask<UpdateInfo, Integer, File> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("正在下载新版本");
            // The dialog cannot be dismissed by the user; only onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.setMax(100);
            progressDialog.show();
        }

        @Override
        protected File doInBackground(UpdateInfo... infos) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(infos[0].getUrl()).openConnection();
                // This is -1 when the server sends no length, and the progress bar then stays at
                // 0.
                int length = conn.getContentLength();
                File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        "update_" + infos[0].getVersionCode() + ".apk");
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (length > 0) {
                        // The math runs in long to avoid overflow: 3,000,000 of 12,000,000 bytes
                        // gives 25.
                        publishProgress((int) (done * 100 / length));
                    }
                }
                out.close();
                in.close();
                conn.disconnect();
                return file;
            } catch (Exception e) {
                // Any failure in connecting, reading or writing returns null, which onPostExecute
                // turns into the failure toast.
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(File file) {
            progressDialog.dismiss();
            if (file == null) {
                Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Hands a file URI of the package to the installer using the package-archive MIME
            // type.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // NEW_TASK lets the install screen start even when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
