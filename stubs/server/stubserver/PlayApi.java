/*
 * The stub server's addresses for playing a course (part of the server replacement, not of the
 * app): the play detail of a course, the study-log sync, and the files the player and the
 * downloads fetch: each video of the catalogue as an HLS playlist with 10 s segments, the
 * course images (PNG), the course-info and handout pages. Everything is computed from data.json
 * and the per-user-year state in Store.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class PlayApi {
    static final int SEGMENT_SECONDS = 10;
    private static final int PACKET = 188;

    static void register(StubServer server) {
        Store store = server.store();
        server.route("/course/getPlayDetail", request -> playDetail(server, request));
        server.route("/study/studyLogSync", request -> studyLogSync(store, request));
        for (Object c : store.data().getJSONArray("courses")) {
            JSONObject course = (JSONObject) c;
            server.route(course.getString("courseImg"), request -> StubServer.Reply.raw("image/png", image(course.getString("cwCode"))));
            server.route(course.getString("cwDesc"), request -> html(infoPage(course)));
            for (Object v : course.getJSONArray("videos")) {
                JSONObject video = (JSONObject) v;
                String id = video.getString("videoID");
                server.route(video.getString("jyUrl"), request -> html(handoutPage(video)));
                server.route(videoPath(id), request -> StubServer.Reply.raw("application/vnd.apple.mpegurl",
                        playlist(video.getLongValue("videoLen")).getBytes(StandardCharsets.UTF_8)));
                for (int n = 0; n < segments(video.getLongValue("videoLen")); n++) {
                    int index = n;
                    server.route("/video/" + id + "/" + n + ".ts", request -> StubServer.Reply.raw("video/mp2t", segment(id, index)));
                }
            }
        }
    }

    static String videoPath(String videoID) {
        return "/video/" + videoID + "/index.m3u8";
    }

    /** The account that logs in with this userCode, or null. */
    static JSONObject accountByCode(Store store, String userCode) {
        return Store.find(store.data().getJSONArray("accounts"), "userCode", userCode);
    }

    /** A course of a paid year: its detail with the user's study time and last positions. */
    private static StubServer.Reply playDetail(StubServer server, StubServer.Request request) {
        Store store = server.store();
        JSONObject account = accountByCode(store, request.param("userCode"));
        JSONObject course = store.course(request.param("cwCode"));
        if (account == null || course == null) {
            return StubServer.Reply.error("0", "用户或课程不存在");
        }
        String userID = account.getString("userID");
        String yearName = request.param("year");
        JSONObject year = store.year(userID, yearName);
        if (year == null || !"1".equals(year.getString("isPay"))) {
            return StubServer.Reply.error("0", "该年度尚未缴费，不能学习");
        }
        String popUpType = request.param("popUpType");
        boolean questions = "1".equals(popUpType) || "4".equals(popUpType);
        Store.YearState state = store.state(userID, yearName);
        JSONObject body = new JSONObject(true);
        synchronized (store) {
            body.put("cwCode", course.getString("cwCode"));
            body.put("cwName", course.getString("cwName"));
            body.put("cwDesc", server.base() + course.getString("cwDesc"));
            String last = state.lastVideo.get(course.getString("cwCode"));
            body.put("cwLastPlayVideo", last == null ? "" : last);
            body.put("year", Integer.parseInt(yearName));
            JSONArray videos = new JSONArray();
            for (Object v : course.getJSONArray("videos")) {
                JSONObject video = (JSONObject) v;
                String id = video.getString("videoID");
                JSONObject dto = new JSONObject(true);
                dto.put("videoID", id);
                dto.put("videoName", video.getString("videoName"));
                dto.put("videoLen", video.getString("videoLen"));
                dto.put("videoUrl", server.base() + videoPath(id));
                dto.put("jyUrl", server.base() + video.getString("jyUrl"));
                Long listened = state.listened.get(id);
                Long position = state.positions.get(id);
                dto.put("effectiveStudyTime", listened == null ? "" : String.valueOf(listened));
                dto.put("videoLastPlayTime", position == null ? "" : String.valueOf(position));
                dto.put("questionDtos", questions ? video.getJSONArray("questions") : new JSONArray());
                videos.add(dto);
            }
            body.put("videoDtos", videos);
        }
        return StubServer.Reply.ok(body);
    }

    /**
     * Adds each video's listened seconds (up to its length) to the user's year and keeps its
     * play position and the last video of the course; entries of an unknown user, course or
     * video, or of an unpaid year, come back in errorList.
     */
    private static StubServer.Reply studyLogSync(Store store, StubServer.Request request) {
        JSONObject listen = JSON.parseObject(request.param("listenStr"));
        String userCode = listen.getString("userCode");
        JSONObject account = accountByCode(store, userCode);
        JSONArray errors = new JSONArray();
        JSONArray groups = listen.getJSONArray("listenDtos");
        for (Object g : groups == null ? new JSONArray() : groups) {
            JSONObject group = (JSONObject) g;
            String cwCode = group.getString("cwCode");
            String yearName = group.getString("year");
            JSONObject course = store.course(cwCode);
            JSONObject year = account == null ? null : store.year(account.getString("userID"), yearName);
            for (Object v : group.getJSONArray("videoDtos")) {
                JSONObject item = (JSONObject) v;
                JSONObject video = course == null ? null : video(course, item.getString("videoID"));
                if (video == null || year == null || !"1".equals(year.getString("isPay"))) {
                    JSONObject error = new JSONObject(true);
                    error.put("cwCode", cwCode);
                    error.put("videoID", item.getString("videoID"));
                    error.put("userCode", userCode);
                    errors.add(error);
                    continue;
                }
                synchronized (store) {
                    Store.YearState state = store.state(account.getString("userID"), yearName);
                    String id = video.getString("videoID");
                    long listened = state.listened.getOrDefault(id, 0L) + item.getLongValue("listenTime");
                    state.listened.put(id, Math.min(listened, video.getLongValue("videoLen")));
                    state.positions.put(id, item.getLongValue("nowPlayingTime"));
                    state.lastVideo.put(cwCode, id);
                    state.lastCourse = cwCode;
                }
            }
        }
        if (errors.isEmpty()) {
            return StubServer.Reply.ok(new JSONObject());
        }
        JSONObject body = new JSONObject();
        body.put("errorList", errors);
        return StubServer.Reply.envelope("0", "部分学习记录同步失败", body);
    }

    private static JSONObject video(JSONObject course, String videoID) {
        for (Object v : course.getJSONArray("videos")) {
            if (((JSONObject) v).getString("videoID").equals(videoID)) {
                return (JSONObject) v;
            }
        }
        return null;
    }

    private static int segments(long seconds) {
        return (int) ((seconds + SEGMENT_SECONDS - 1) / SEGMENT_SECONDS);
    }

    /** A finished HLS playlist of the video: 10 s segments, the last one shorter. */
    static String playlist(long seconds) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int n = 0; n < segments(seconds); n++) {
            long length = Math.min(SEGMENT_SECONDS, seconds - (long) n * SEGMENT_SECONDS);
            sb.append("#EXTINF:").append(length).append(".0,\n").append(n).append(".ts\n");
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    /** Eight MPEG-TS packets (sync byte 0x47) whose payload is made from the video and index. */
    static byte[] segment(String videoID, int index) {
        byte[] bytes = new byte[PACKET * 8];
        byte[] seed = (videoID + "#" + index).getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = i % PACKET == 0 ? 0x47 : seed[i % seed.length];
        }
        return bytes;
    }

    /** A 160x120 cover: a background colour from the course code with a lighter band. */
    private static byte[] image(String cwCode) throws Exception {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        Color color = Color.getHSBColor((cwCode.hashCode() & 0xff) / 255f, 0.55f, 0.8f);
        g.setColor(color);
        g.fillRect(0, 0, 160, 120);
        g.setColor(color.brighter());
        g.fillRect(0, 80, 160, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static StubServer.Reply html(String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
        return StubServer.Reply.raw("text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String infoPage(JSONObject course) {
        StringBuilder sb = new StringBuilder("<h3>").append(course.getString("cwName")).append("</h3>")
                .append("<p>主讲：").append(course.getString("courseTeacher")).append("</p>")
                .append("<p>学分：").append(course.getString("courseCredit")).append("</p><ol>");
        for (Object v : course.getJSONArray("videos")) {
            JSONObject video = (JSONObject) v;
            sb.append("<li>").append(video.getString("videoName")).append("（")
                    .append(clock(video.getLongValue("videoLen"))).append("）</li>");
        }
        return sb.append("</ol>").toString();
    }

    /**
     * The handout: one paragraph per knowledge point at its time in the video. The page marks the
     * paragraph the player has reached (setProgress) and a tap asks the app to jump there.
     */
    private static String handoutPage(JSONObject video) {
        StringBuilder sb = new StringBuilder("<h3>").append(video.getString("videoName")).append("</h3>");
        for (Object q : video.getJSONArray("questions")) {
            JSONObject question = (JSONObject) q;
            long time = question.getLongValue("questionTime");
            sb.append("<p data-time=\"").append(time).append("\" onclick=\"if(window.handout)handout.seekTo(")
                    .append(time).append(")\">").append(clock(time)).append(" ")
                    .append(question.getString("analysis")).append("</p>");
        }
        return sb.append("<script>function setProgress(s){var ps=document.getElementsByTagName('p');")
                .append("for(var i=0;i<ps.length;i++){ps[i].style.color=s>=+ps[i].getAttribute('data-time')?'#1E88E5':'#333';}}")
                .append("</script>").toString();
    }

    private static String clock(long seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
