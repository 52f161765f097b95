/*
 * Formats whole numbers with locale grouping, so 1234567 becomes "1,234,567" in English, and
 * builds file names from timestamps.
 */
package com.dalvedor.focustimer.utils;

import org.joda.time.DateTime;

public class StringUtils {
    public static String IntegerToString(int integer) {
        return String.format("%,d", integer);
    }

    public static String IntegerToString(Long integer) {
        return String.format("%,d", integer);
    }

    /**
     * For example, 5 March 2017 at 14:07:09 gives "170305_140709.RNW".
     */
    public static String dateToFileName(DateTime dateTime) {
        String result = "";
        result += dateTime.toString("yyMMdd_HHmmss");
        result += ".RNW";
        return result;
    }

}
