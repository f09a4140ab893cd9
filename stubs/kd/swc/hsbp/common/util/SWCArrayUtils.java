/*
 * Stand-in for the host platform's array helper.
 */
package kd.swc.hsbp.common.util;

public class SWCArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
