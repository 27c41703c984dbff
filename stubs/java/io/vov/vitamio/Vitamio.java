/*
 * Stand-in for the Vitamio player library (no registry serves it): nothing to unpack or load,
 * so the player is always ready.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
