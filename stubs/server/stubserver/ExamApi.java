/*
 * The stub server's exam addresses (not part of the app): attempts and results per exam type
 * (getExamTime), papers drawn from the question bank (data.json "examBank") by the year's rules
 * (examPageList1_4), the save of an answered paper, marked here and recorded as an ExamResult that
 * uses an attempt (examPageSave), and one question of the bank (examOriginalQuestion).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

public class ExamApi {
    /** Kinds that the year's rules count, as in its field names (examSingleNum, ...). */
    private static final String[] KINDS = {"Single", "Multi", "Judge"};
    private static final String LETTERS = "ABCDEFG";

    private final Store store;
    /** Drawn papers by examinationId. */
    private final Map<Integer, Paper> papers = new HashMap<Integer, Paper>();
    private int nextId = 1;

    /** A drawn paper: for whom, which exam ("1" formal, "2" mock, "3" practice of a course), its questions as sent. */
    private static class Paper {
        String userID;
        String year;
        String examType;
        String courseID;
        JSONArray questions;
        Store.ExamResult result;
    }

    private ExamApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        ExamApi api = new ExamApi(server.store());
        server.route("/exam/getExamTime", api::examTime);
        server.route("/exam/examPageList1_4", api::pageList);
        server.route("/exam/examPageSave", api::pageSave);
        server.route("/exam/examOriginalQuestion", api::originalQuestion);
    }

    /** The year of the user if it is paid, else null. */
    private JSONObject paidYear(String userID, String yearName) {
        JSONObject year = store.year(userID, yearName);
        return year != null && "1".equals(year.getString("isPay")) ? year : null;
    }

    /** The results of one exam type (and course, for practice), oldest first. */
    private List<Store.ExamResult> results(String userID, String yearName, String examType, String courseID) {
        List<Store.ExamResult> list = new ArrayList<Store.ExamResult>();
        synchronized (store) {
            for (Store.ExamResult result : store.state(userID, yearName).exams) {
                if (result.examType.equals(examType) && (!"3".equals(examType) || Objects.equals(courseID, result.courseID))) {
                    list.add(result);
                }
            }
        }
        return list;
    }

    /** The rules of an exam type: the year's fields, or the practice rules of the bank, with their prefix. */
    private JSONObject rules(JSONObject year, String examType) {
        if ("3".equals(examType)) {
            JSONObject rules = (JSONObject) store.data().getJSONObject("examBank").getJSONObject("practiceRules")
                    .getJSONObject(year.getString("yearName")).clone();
            rules.put("practicePassScore", year.getFloatValue("practicePassScore"));
            return rules;
        }
        return year;
    }

    private static String prefix(String examType) {
        return "1".equals(examType) ? "exam" : "2".equals(examType) ? "simulation" : "practice";
    }

    /** Attempts left as the app shows them: a number, or "不限". */
    private static String attemptsLeft(JSONObject year, JSONObject rules, String examType, int used) {
        String max = "1".equals(examType) ? year.getString("maxExamNum") : "3".equals(examType) ? rules.getString("maxPracticeNum") : "不限";
        if ("不限".equals(max) || ("3".equals(examType) && "0".equals(max))) {
            // practice without a limit: the app reads a number, so one more is always left
            return "3".equals(examType) ? "1" : "不限";
        }
        return String.valueOf(Math.max(0, Integer.parseInt(max) - used));
    }

    /** The listening requirement of the formal exam: credits of finished chosen courses reach the year's need. */
    private boolean listened(String userID, String yearName) {
        List<String> selected;
        synchronized (store) {
            selected = new ArrayList<String>(store.state(userID, yearName).selected);
        }
        float done = 0;
        for (String cwCode : selected) {
            if ("3".equals(store.courseState(userID, yearName, cwCode))) {
                done += store.course(cwCode).getFloatValue("courseCredit");
            }
        }
        return done >= store.selection(yearName).getFloatValue("creditTotalNeed");
    }

    private synchronized StubServer.Reply examTime(StubServer.Request request) {
        String userID = request.param("userID");
        JSONObject year = paidYear(userID, request.param("year"));
        if (year == null) {
            return StubServer.Reply.error("0", "该年度未缴费");
        }
        String yearName = year.getString("yearName");
        JSONArray resultList = new JSONArray();
        for (String type : request.param("type").split(",")) {
            String courseID = request.param("courseID");
            if ("3".equals(type) && store.course(courseID) == null) {
                return StubServer.Reply.error("0", "没有该课程");
            }
            List<Store.ExamResult> results = results(userID, yearName, type, courseID);
            boolean passed = false;
            for (Store.ExamResult result : results) {
                passed |= result.passed;
            }
            String num = attemptsLeft(year, rules(year, type), type, results.size());
            JSONObject item = new JSONObject();
            item.put("examType", type);
            item.put("num", num);
            item.put("score", results.isEmpty() ? "" : String.valueOf(results.get(results.size() - 1).score));
            if ("3".equals(type)) {
                item.put("resultCode", passed ? "2" : "1");
                item.put("courseIDS", courseID);
            } else {
                if ("2".equals(type)) {
                    item.put("resultCode", results.isEmpty() ? "1" : "4");
                } else {
                    item.put("resultCode", passed ? "2" : "0".equals(num) ? "0" : !listened(userID, yearName) ? "3" : "1");
                }
                synchronized (store) {
                    item.put("courseIDS", String.join(",", store.state(userID, yearName).selected));
                }
            }
            resultList.add(item);
        }
        JSONObject body = new JSONObject();
        body.put("resultList", resultList);
        return StubServer.Reply.ok(body);
    }

    /** The kind (index in KINDS) of a question type: single and calculation, multiple, indefinite and comprehensive, judge. */
    private static int kind(int choiceType) {
        return choiceType == 1 || choiceType == 5 ? 0 : choiceType == 3 ? 2 : 1;
    }

    private static List<JSONObject> leaves(JSONObject question) {
        List<JSONObject> leaves = new ArrayList<JSONObject>();
        JSONArray children = question.getJSONArray("questionList");
        if (children == null || children.isEmpty()) {
            leaves.add(question);
        } else {
            for (Object child : children) {
                leaves.add((JSONObject) child);
            }
        }
        return leaves;
    }

    /**
     * Draws questions until each kind has the number the rules ask for; a group takes one place
     * for each of its children. Singles come first, then multiples, judges and groups.
     */
    private static List<JSONObject> draw(List<JSONObject> pool, JSONObject rules, String prefix, long seed) {
        int[] need = new int[KINDS.length];
        for (int k = 0; k < KINDS.length; k++) {
            need[k] = rules.getIntValue(prefix + KINDS[k] + "Num");
        }
        List<JSONObject> shuffled = new ArrayList<JSONObject>(pool);
        Collections.shuffle(shuffled, new Random(seed));
        List<JSONObject> chosen = new ArrayList<JSONObject>();
        for (JSONObject question : shuffled) {
            int[] take = new int[KINDS.length];
            for (JSONObject leaf : leaves(question)) {
                take[kind(leaf.getIntValue("choiceType"))]++;
            }
            boolean fits = true;
            for (int k = 0; k < KINDS.length; k++) {
                fits &= take[k] <= need[k];
            }
            if (fits) {
                for (int k = 0; k < KINDS.length; k++) {
                    need[k] -= take[k];
                }
                chosen.add(question);
            }
        }
        chosen.sort((a, b) -> Integer.compare(order(a), order(b)));
        return chosen;
    }

    private static int order(JSONObject question) {
        return question.getJSONArray("questionList") != null ? KINDS.length : kind(question.getIntValue("choiceType"));
    }

    /** A question of the bank as the app reads it, with its score (0 without rules) and its id in the paper. */
    private static JSONObject toApp(JSONObject question, int examinationId, JSONObject rules, String prefix) {
        JSONObject out = new JSONObject();
        out.put("questionId", question.getString("questionId"));
        out.put("paperQuestionId", examinationId + "-" + question.getString("questionId"));
        out.put("choiceType", question.getIntValue("choiceType"));
        out.put("title", question.getString("title"));
        JSONArray options = new JSONArray();
        List<Object> contents = question.containsKey("options") ? question.getJSONArray("options") : Collections.emptyList();
        for (int i = 0; i < contents.size(); i++) {
            JSONObject option = new JSONObject();
            option.put("name", String.valueOf(LETTERS.charAt(i)));
            option.put("optionContent", contents.get(i));
            option.put("showWebView", "0");
            options.add(option);
        }
        out.put("optionList", options);
        out.put("realAnswer", question.getString("realAnswer"));
        out.put("quizAnalyze", question.getString("quizAnalyze"));
        out.put("solutions", question.containsKey("solutions") ? question.getString("solutions") : "");
        out.put("relevantPointList", question.containsKey("relevantPointList") ? question.getJSONArray("relevantPointList") : new JSONArray());
        JSONArray children = question.getJSONArray("questionList");
        if (children != null) {
            JSONArray list = new JSONArray();
            for (Object child : children) {
                list.add(toApp((JSONObject) child, examinationId, rules, prefix));
            }
            out.put("questionList", list);
        } else {
            out.put("score", rules == null ? 0 : rules.getFloatValue(prefix + KINDS[kind(question.getIntValue("choiceType"))] + "PerScore"));
        }
        return out;
    }

    private synchronized StubServer.Reply pageList(StubServer.Request request) {
        String userID = request.param("studentID");
        JSONObject year = paidYear(userID, request.param("examYear"));
        if (year == null) {
            return StubServer.Reply.error("0", "该年度未缴费");
        }
        String yearName = year.getString("yearName");
        String examType = request.param("paperUsed");
        if (!Arrays.asList("1", "2", "3").contains(examType)) {
            return StubServer.Reply.error("0", "没有该类考试");
        }
        String courseID = request.param("returnParam").isEmpty() ? request.param("courseID") : request.param("returnParam");
        JSONObject rules = rules(year, examType);
        List<Store.ExamResult> results = results(userID, yearName, examType, courseID);
        if ("0".equals(attemptsLeft(year, rules, examType, results.size()))) {
            return StubServer.Reply.error("0", "考试次数已用完");
        }
        // the courses of the exam; a formal paper "from the mock exam" uses the questions of the user's mock papers
        Set<String> courses = new HashSet<String>(Arrays.asList(request.param("examRule").split(",")));
        Set<String> fromMock = new HashSet<String>();
        for (Paper paper : papers.values()) {
            if ("1".equals(request.param("quesSource")) && "1".equals(examType) && paper.userID.equals(userID)
                    && paper.year.equals(yearName) && "2".equals(paper.examType)) {
                for (Object question : paper.questions) {
                    fromMock.add(((JSONObject) question).getString("questionId"));
                }
            }
        }
        List<JSONObject> pool = new ArrayList<JSONObject>();
        for (Object o : store.data().getJSONObject("examBank").getJSONArray("questions")) {
            JSONObject question = (JSONObject) o;
            if (courses.contains(question.getString("cwCode"))
                    && (fromMock.isEmpty() || fromMock.contains(question.getString("questionId")))) {
                pool.add(question);
            }
        }
        String prefix = prefix(examType);
        List<JSONObject> drawn = draw(pool, rules, prefix, Objects.hash(userID, yearName, examType, courseID, results.size()));
        if (drawn.isEmpty()) {
            return StubServer.Reply.error("0", "没有可用的试题");
        }
        Paper paper = new Paper();
        int examinationId = nextId++;
        paper.userID = userID;
        paper.year = yearName;
        paper.examType = examType;
        paper.courseID = courseID;
        paper.questions = new JSONArray();
        int count = 0;
        for (JSONObject question : drawn) {
            paper.questions.add(toApp(question, examinationId, rules, prefix));
            count += leaves(question).size();
        }
        papers.put(examinationId, paper);
        JSONObject examination = new JSONObject();
        examination.put("examinationId", examinationId);
        examination.put("examinationTitle", "3".equals(examType) ? store.course(courseID).getString("cwName") + "随堂练习"
                : yearName + ("1".equals(examType) ? "年度正式考试" : "年度模拟考试"));
        examination.put("questionCount", count);
        JSONObject body = new JSONObject();
        body.put("examination", examination);
        body.put("questionList", paper.questions);
        return StubServer.Reply.ok(body);
    }

    private static String letters(String answer) {
        return answer == null ? "" : answer.replaceAll("[,\\s]", "");
    }

    private synchronized StubServer.Reply pageSave(StubServer.Request request) {
        Paper paper;
        try {
            paper = papers.get(Integer.valueOf(request.param("examinationId")));
        } catch (NumberFormatException e) {
            paper = null;
        }
        if (paper == null || !paper.userID.equals(request.param("studentID"))) {
            return StubServer.Reply.error("0", "没有该试卷");
        }
        JSONObject year = paidYear(paper.userID, paper.year);
        if (year == null) {
            return StubServer.Reply.error("0", "该年度未缴费");
        }
        Map<String, String> answers = new HashMap<String, String>();
        for (Object o : JSON.parseArray(request.param("userAnswer"))) {
            JSONObject answer = (JSONObject) o;
            answers.put(answer.getString("questionId"), answer.getString("answer"));
        }
        float score = 0;
        for (Object question : paper.questions) {
            for (JSONObject leaf : leaves((JSONObject) question)) {
                String answer = answers.get(leaf.getString("questionId"));
                if (answer != null && !letters(answer).isEmpty() && letters(answer).equals(letters(leaf.getString("realAnswer")))) {
                    score += leaf.getFloatValue("score");
                }
            }
        }
        // a paper is one attempt: saving it again replaces its result
        synchronized (store) {
            if (paper.result == null) {
                paper.result = new Store.ExamResult();
                paper.result.examType = paper.examType;
                paper.result.courseID = paper.courseID;
                store.state(paper.userID, paper.year).exams.add(paper.result);
            }
            paper.result.score = score;
            paper.result.passed = score >= rules(year, paper.examType).getFloatValue(prefix(paper.examType) + "PassScore");
        }
        JSONObject body = new JSONObject();
        body.put("score", score);
        body.put("passed", paper.result.passed);
        return StubServer.Reply.ok(body);
    }

    /** The question of the bank with this id; for a child, its whole group (the app keeps the child). */
    private StubServer.Reply originalQuestion(StubServer.Request request) {
        String questionId = request.param("questionId");
        for (Object o : store.data().getJSONObject("examBank").getJSONArray("questions")) {
            JSONObject question = (JSONObject) o;
            for (JSONObject leaf : leaves(question)) {
                if (leaf.getString("questionId").equals(questionId)) {
                    return StubServer.Reply.ok(toApp(question, 0, null, null));
                }
            }
        }
        return StubServer.Reply.error("0", "没有该试题");
    }
}
