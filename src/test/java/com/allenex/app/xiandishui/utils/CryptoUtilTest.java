/*
 * Checks that CryptoUtil.sign depends on every parameter value but not on the order of insertion:
 * two LinkedHashMaps holding the same pairs in opposite orders must give the same signature, and
 * changing one value by a single character must change it.
 */
package com.allenex.app.xiandishui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CryptoUtilTest {

    @Test
    public void signCoversEveryFieldWhateverTheOrder() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("loginParamA", "zhangsan");
        params.put("deviceType", "1");
        Map<String, String> reversed = new LinkedHashMap<String, String>();
        reversed.put("deviceType", "1");
        reversed.put("loginParamA", "zhangsan");
        Map<String, String> changed = new HashMap<String, String>(params);
        changed.put("loginParamA", "zhangsa");

        assertEquals(CryptoUtil.sign(params), CryptoUtil.sign(reversed));
        assertNotEquals(CryptoUtil.sign(params), CryptoUtil.sign(changed));
    }
}
