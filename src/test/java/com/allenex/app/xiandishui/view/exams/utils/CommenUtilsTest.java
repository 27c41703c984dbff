/*
 * Checks CommenUtils' marking and tallying on Question objects built in memory, with no screen
 * involved. question sets only the fields the marking uses: id, choice type, real answer, stored
 * local answer and score. The first test covers each choice type's stored answer format. The
 * second covers a paper holding a group question whose children are marked one by one.
 */
package com.allenex.app.xiandishui.view.exams.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allenex.app.xiandishui.view.exams.bean.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommenUtilsTest {

    private static Question question(String id, int type, String real, String local, float score) {
        Question question = new Question();
        question.setQuestionId(id);
        question.setChoiceType(type);
        question.setRealAnswer(real);
        question.setAnswerLocal(local);
        question.setScore(score);
        return question;
    }

    @Test
    public void eachTypeIsMarkedByItsAnswerAsTheScreensStoreIt() {
        // single and calculation: a letter
        assertTrue(CommenUtils.isRight(question("1", 1, "A", "A", 1)));
        assertFalse(CommenUtils.isRight(question("2", 1, "A", "B", 1)));
        assertTrue(CommenUtils.isRight(question("3", 5, "C", "C", 1)));
        // multiple: "A,C," on its own page and in a group
        assertTrue(CommenUtils.isRight(question("4", 2, "A,C", "A,C,", 1)));
        assertFalse(CommenUtils.isRight(question("5", 2, "A,C", "A,", 1)));
        // indefinite and comprehensive: "A, C" on its own page, "A, C, " in a group
        assertTrue(CommenUtils.isRight(question("6", 4, "A,C", "A, C", 1)));
        assertTrue(CommenUtils.isRight(question("7", 4, "A,C", "A, C, ", 1)));
        // An extra choice (B) fails the answer even though both right choices are present.
        assertFalse(CommenUtils.isRight(question("8", 6, "A,C", "A, B, C", 1)));
        // judge: stored as 1 (right) or 2 (wrong), marked against Y or N
        assertTrue(CommenUtils.isRight(question("9", 3, "Y", "1", 1)));
        assertFalse(CommenUtils.isRight(question("10", 3, "Y", "2", 1)));
        assertTrue(CommenUtils.isRight(question("11", 3, "N", "2", 1)));
        // An empty stored judge answer is marked wrong.
        assertFalse(CommenUtils.isRight(question("12", 3, "Y", "", 1)));
    }

    /**
     * S and G1 are right and G2 is wrong. M, with an empty answer, and G3, with a null answer,
     * count as neither. The score of 20 is S's 10 plus G1's 10.
     */
    @Test
    public void groupsCountChildByChildAndUnansweredCountsNeither() {
        Question group = question("G", 6, "", null, 0);
        Question right = question("G1", 1, "B", "B", 10);
        Question wrong = question("G2", 3, "N", "1", 20);
        Question open = question("G3", 2, "A,B", null, 15);
        group.setQuestionList(Arrays.asList(right, wrong, open));
        List<Question> paper = Arrays.asList(question("S", 1, "A", "A", 10), question("M", 2, "A,B", "", 15), group);

        assertEquals(2, CommenUtils.getRightNum(paper));
        assertEquals(1, CommenUtils.getErrorNum(paper));
        assertEquals(20f, CommenUtils.getAllScore(paper), 0);

        // The error list holds a group with only its wrong child, while the paper's group keeps
        // all three, so the returned group is not the paper's own object.
        List<Question> errors = CommenUtils.getErrorList(paper);
        assertEquals(1, errors.size());
        assertEquals("G", errors.get(0).getQuestionId());
        assertEquals(Arrays.asList(wrong), errors.get(0).getQuestionList());
        assertEquals(3, group.getQuestionList().size());
    }
}
