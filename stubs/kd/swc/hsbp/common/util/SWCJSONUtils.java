/*
 * Stand-in for the host platform's JSON helper; hands on to Jackson.
 */
package kd.swc.hsbp.common.util;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

public class SWCJSONUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String toString(Object object) throws IOException {
        return MAPPER.writeValueAsString(object);
    }
}
