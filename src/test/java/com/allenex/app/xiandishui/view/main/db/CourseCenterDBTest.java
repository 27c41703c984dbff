/*
 * Checks how CourseCenterDB finds a row by user and year on a Robolectric application context.
 * When two rows share a user and year, the lookup returns the one inserted first. A pair with no
 * rows gives null. Deleting the found row makes the next stored row the result.
 */
package com.allenex.app.xiandishui.view.main.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.allenex.app.xiandishui.view.main.bean.MyCourseCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseCenterDBTest {

    /**
     * Builds an unsaved row holding only the three fields that the lookup and the assertions read.
     */
    private static MyCourseCenter row(String userId, String year, String data) {
        MyCourseCenter center = new MyCourseCenter();
        center.setUserId(userId);
        center.setCurYear(year);
        center.setDataInfo(data);
        return center;
    }

    @Test
    public void findsTheFirstStoredRowOfAUserAndYear() {
        CourseCenterDB db = new CourseCenterDB(RuntimeEnvironment.getApplication());
        // Clears rows left by other tests, so "first" is the earliest insert for user 1001 and
        // year 2026.
        db.deleteAll();
        db.insert(row("1001", "2026", "first"));
        db.insert(row("1001", "2026", "second"));
        db.insert(row("1001", "2025", "other year"));

        assertEquals("first", db.findByUserIdAndYear("1001", "2026").getDataInfo());
        assertEquals("other year", db.findByUserIdAndYear("1001", "2025").getDataInfo());
        assertNull(db.findByUserIdAndYear("1002", "2026"));

        db.delete(db.findByUserIdAndYear("1001", "2026"));
        assertEquals("second", db.findByUserIdAndYear("1001", "2026").getDataInfo());
    }
}
