// Stand-in for the management server's JSON helper, on Gson.
package org.fenlario.utils.gson

import com.google.gson.Gson

class JSONObjectUtil {
    private static final Gson gson = new Gson()

    static <T> T toObject(String content, Class<T> clazz) {
        return gson.fromJson(content, clazz)
    }

    static String toJsonString(Object o) {
        return gson.toJson(o)
    }
}
