/*
 * Shows a flat grid with one cell for each answerable question. refresh() flattens getQuestions()
 * into leaves, with a parallel positions table of {page, childIndex}, then updates the summary
 * line and notifies the adapter. A tap looks up the cell's position and calls onCellClick, which
 * posts ExamIndexEvent (and Comprehensive for composite questions) over EventBus and may close the
 * host activity. Subclasses override getQuestions, showResult and onCellClick to change the source
 * list, the colouring and the tap behaviour. The fragment registers with EventBus in onCreateView,
 * unregisters in onDestroy, and refreshes on FlushScorecard or when it becomes visible.
 */
package com.allenex.app.xiandishui.view.exams.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.allenex.app.xiandishui.R;
import com.allenex.app.xiandishui.spfs.SharedPrefHelper;
import com.allenex.app.xiandishui.view.exams.ExamActivity;
import com.allenex.app.xiandishui.view.exams.bean.Question;
import com.allenex.app.xiandishui.view.exams.common.Constants;
import com.allenex.app.xiandishui.view.exams.event.Comprehensive;
import com.allenex.app.xiandishui.view.exams.event.ExamIndexEvent;
import com.allenex.app.xiandishui.view.exams.event.FlushScorecard;
import com.allenex.app.xiandishui.view.exams.utils.CommenUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题卡：每道小题一个题号格子，已答的高亮（解析模式下标出对错），点击跳到该题。
 * tag 0 为答题页的最后一页，tag 1 在答题卡页面中（跳转后关闭该页面）
 */
public class ScoreCardFragment extends Fragment {
    private static final String ARG_TAG = "ARG_TAG";
    /**
     * Read from the arguments in onCreateView; it is 0 when the fragment was created without
     * arguments.
     */
    private int tag;
    private TextView tv_card_summary;
    private CardAdapter adapter;
    /**
     * 每个格子的小题，以及它所在的页和组合题中的小题下标（普通题为 -1）
     */
    private final List<Question> leaves = new ArrayList<Question>();
    /**
     * Parallel to leaves at the same index: {i, -1} for a plain question on page i, {i, j} for
     * child j of the composite question on page i.
     */
    private final List<int[]> positions = new ArrayList<int[]>();

    public static ScoreCardFragment newInstance(int tag) {
        ScoreCardFragment fragment = new ScoreCardFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TAG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration must come before any FlushScorecard post that this instance is meant to
        // receive; it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        tag = getArguments() == null ? 0 : getArguments().getInt(ARG_TAG);
        View rootView = inflater.inflate(R.layout.exam_score_card_fragment, container, false);
        tv_card_summary = (TextView) rootView.findViewById(R.id.tv_card_summary);
        GridView grid = (GridView) rootView.findViewById(R.id.gv_score_card);
        adapter = new CardAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid position p maps to index p in leaves and positions because refresh fills
                // both together. Example: pages [plain, composite with 3 children] give
                // {0,-1},{1,0},{1,1},{1,2}, so tapping the third cell (p = 2) sends page 1, child
                // 1, number 3.
                int[] at = positions.get(position);
                // A negative child index marks a plain question, which has no group id; otherwise
                // the parent page's question ID serves as the group id.
                String groupId = at[1] < 0 ? null : getQuestions().get(at[0]).getQuestionId();
                // Math.max turns -1 into 0, so onCellClick always receives a usable child index.
                onCellClick(at[0], Math.max(at[1], 0), groupId, position + 1);
            }
        });
        // Filled before the view is returned, so the first display already shows the cells and the
        // summary.
        refresh();
        return rootView;
    }

    /**
     * 答题卡显示的试题
     */
    protected List<Question> getQuestions() {
        return ExamActivity.questionlist;
    }

    /**
     * 是否按对错显示
     */
    protected boolean showResult() {
        return SharedPrefHelper.getInstance().getExamTag() == Constants.EXAM_TAG_REPORT;
    }

    /**
     * 跳到第 page 页；组合题再翻到第 child 道小题
     */
    protected void onCellClick(int page, int child, String groupId, int number) {
        // Type 1 means a jump to the given page; number is the 1-based card number used for
        // display.
        EventBus.getDefault().post(new ExamIndexEvent(page, 1, number));
        if (groupId != null) {
            EventBus.getDefault().post(new Comprehensive(child, groupId));
        }
        // In the standalone card screen (tag 1), the activity closes after the events are posted,
        // which returns the user to the exam page that handles the jump.
        if (tag == 1) {
            getActivity().finish();
        }
    }

    public void refresh() {
        // Both lists are cleared and refilled together so their indexes stay aligned.
        leaves.clear();
        positions.clear();
        List<Question> questions = getQuestions();
        // A null question list gives an empty card and zero counts.
        for (int i = 0; questions != null && i < questions.size(); i++) {
            List<Question> children = questions.get(i).getQuestionList();
            // A question without children gets one cell of its own; a composite question gets
            // cells only for its children and never for itself.
            if (children == null || children.size() == 0) {
                leaves.add(questions.get(i));
                positions.add(new int[]{i, -1});
            }
            for (int j = 0; children != null && j < children.size(); j++) {
                leaves.add(children.get(j));
                positions.add(new int[]{i, j});
            }
        }
        // CommenUtils flattens composite questions the same way, so right + error equals the
        // number of answered cells. Example: 10 cells, 6 right and 2 wrong show a total of 10 and
        // 8 answered outside report mode.
        int right = questions == null ? 0 : CommenUtils.getRightNum(questions);
        int error = questions == null ? 0 : CommenUtils.getErrorNum(questions);
        tv_card_summary.setText(showResult() ? "共" + leaves.size() + "题，答对" + right + "题，答错" + error + "题"
                : "共" + leaves.size() + "题，已答" + (right + error) + "题");
        adapter.notifyDataSetChanged();
    }

    /**
     * 做完最后一题时刷新
     */
    public void onEventMainThread(FlushScorecard event) {
        refresh();
    }

    /**
     * 滑到答题卡页时刷新
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // adapter is still null before onCreateView, and this can be called earlier than that, so
        // refresh runs only once the views exist.
        if (isVisibleToUser && adapter != null) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private class CardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return leaves.size();
        }

        @Override
        public Object getItem(int position) {
            return leaves.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, and the item layout's root must be a TextView for this cast to
            // succeed.
            TextView cell = (TextView) (convertView != null ? convertView
                    : LayoutInflater.from(getActivity()).inflate(R.layout.exam_score_card_item, parent, false));
            Question question = leaves.get(position);
            // Uses the same test as CommenUtils: a whitespace-only answer counts as unanswered.
            boolean answered = question.getAnswerLocal() != null && !question.getAnswerLocal().trim().isEmpty();
            int background = R.drawable.exam_option_normal;
            if (answered) {
                // Outside report mode, every answered cell gets the same highlight; in report mode
                // it shows right or wrong. Unanswered cells keep the normal background in both
                // modes.
                background = !showResult() ? R.drawable.exam_option_checked
                        : CommenUtils.isRight(question) ? R.drawable.exam_option_right : R.drawable.exam_option_wrong;
            }
            cell.setBackgroundResource(background);
            cell.setTextColor(getResources().getColor(answered ? R.color.white : R.color.black));
            cell.setText(String.valueOf(position + 1));
            return cell;
        }
    }
}
