/*
 * Stand-in for the host platform's string helper; hands on to commons-lang3.
 */
package kd.swc.hsbp.common.util;

import org.apache.commons.lang3.StringUtils;

public class SWCStringUtils {

    public static boolean isEmpty(String text) {
        return StringUtils.isEmpty(text);
    }
}
