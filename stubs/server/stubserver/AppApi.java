/*
 * Stub server: the newest version of the app, its package, and the help page. Part of the server
 * replacement, not of the app.
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class AppApi {

    static void register(StubServer server) {
        JSONObject version = server.store().data().getJSONObject("version");
        server.route("/app/checkVersion", request -> {
            JSONObject body = new JSONObject();
            body.put("versionCode", version.getString("versionCode"));
            body.put("appName", version.getString("appName"));
            body.put("changeLog", version.getString("changeLog"));
            body.put("url", server.base() + version.getString("file"));
            return StubServer.Reply.ok(body);
        });
        // The package: an archive that names the version it carries.
        server.route(version.getString("file"), request -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write(("versionCode=" + version.getString("versionCode") + "\nversionName="
                        + version.getString("versionName") + "\n").getBytes(StandardCharsets.UTF_8));
            }
            return StubServer.Reply.raw("application/vnd.android.package-archive", bytes.toByteArray());
        });
        server.route("/app/questionHelp.html", request -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>常见问题</title></head><body>");
            for (Object o : server.store().data().getJSONArray("help")) {
                JSONObject item = (JSONObject) o;
                html.append("<h3>").append(item.getString("q")).append("</h3><p>").append(item.getString("a")).append("</p>");
            }
            return StubServer.Reply.raw("text/html; charset=UTF-8",
                    html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
    }
}
