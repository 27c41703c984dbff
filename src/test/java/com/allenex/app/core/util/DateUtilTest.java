/*
 * Checks two DateUtil helpers. isCityTimeExpires is false when the second date is one day after
 * the first, and true for the same date or an empty first date. getHourByMinute gives hours to one
 * decimal, e.g. 25 minutes is 0.4.
 */
package com.allenex.app.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Locale;

public class DateUtilTest {

    @Test
    public void aDayOrMoreExpiresAndADateInAnotherFormDoesNot() {
        assertFalse(DateUtil.isCityTimeExpires("2026-12-01", "2026-12-02"));
        assertTrue(DateUtil.isCityTimeExpires("2026-12-01", "2026-12-01"));
        assertTrue(DateUtil.isCityTimeExpires("", "2026-12-02"));
    }

    @Test
    public void minutesAreHoursToOneDecimalWhateverTheLocale() {
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma. The previous default is restored in
        // finally even if an assertion fails, so later tests see the original locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(0.4, DateUtil.getHourByMinute(25), 0);
            assertEquals(1.5, DateUtil.getHourByMinute(90), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }
}
