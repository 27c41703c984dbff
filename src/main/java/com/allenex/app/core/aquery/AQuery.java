/*
 * Binds the android-query fluent view helper to this project's own AQuery type for an activity.
 */
package com.allenex.app.core.aquery;

import android.app.Activity;

import com.androidquery.AbstractAQuery;

/**
 * android-query 的 AQuery
 */
public class AQuery extends AbstractAQuery<AQuery> {

    public AQuery(Activity act) {
        super(act);
    }
}
