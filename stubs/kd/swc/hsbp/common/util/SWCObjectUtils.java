/*
 * Stand-in for the host platform's object helper.
 */
package kd.swc.hsbp.common.util;

public class SWCObjectUtils {

    public static boolean isEmpty(Object object) {
        return object == null;
    }
}
