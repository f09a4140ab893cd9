/*
 * Stand-in for the host platform's resource manager. There are no translations here, so the text
 * passed in is the text returned; {n} markers are filled from the arguments only when some are
 * given, and left for the caller otherwise.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String projectName, Object... args) {
        if (args == null || args.length == 0) {
            return text;
        }
        String result = text;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }
}
