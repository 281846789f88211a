/*
 * Maps numeric ids to CSS property names for lookup through nameOf. The table lives in a
 * ThreadLocal, so each thread builds its own HashMap on its first lookup and reuses it after that;
 * threads share no map.
 */
package com.belvovio.viewer.internal.c.a.t.b.css2;

import java.util.HashMap;
import java.util.Map;

public class CssProperties {
    /**
     * Stays empty on a thread until ids() first runs there.
     */
    private static final ThreadLocal<Map<Integer, String>> propertyIds = new ThreadLocal<Map<Integer, String>>();

    /**
     * Register property
     *
     * @param name Name
     * @param id   Id
     */
    private static void register(String name, int id) {
        // The key is the id and the value is the name; a second call with the same id would
        // replace the earlier name.
        ids().put(id, name); //id,name
    }

    /**
     * PropertyIds
     *
     * @return Map of property names by ID.
     */
    private static Map<Integer, String> ids() {
        Map<Integer, String> result = propertyIds.get();
        if (result != null) {
            return result;
        }

        result = new HashMap<Integer, String>(43);
        // The map must be stored before the register calls below, because register reaches it
        // through ids(); with the ThreadLocal still empty, each call would start a new map again
        // and recurse without end.
        propertyIds.set(result);

        // Ids 0 through 62 each get exactly one name here, listed out of id order: font-family is
        // 12 though it comes after filter at 24.
        register("background-color", 0);
        register("background-image", 1);
        register("border-collapse", 2);
        register("border-color", 3);
        register("border-style", 4);
        register("border-width", 5);
        register("border-top", 6);
        register("border-right", 7);
        register("border-bottom", 8);
        register("border-left", 9);
        register("clip", 10);
        register("color", 11);
        register("cursor", 21);
        register("direction", 22);
        register("display", 23);
        register("filter", 24);
        register("font-family", 12);
        register("font-size", 13);
        register("font-style", 14);
        register("font-variant", 25);
        register("font-weight", 15);
        register("height", 16);
        register("left", 26);
        register("line-height", 27);
        register("list-style-image", 19);
        register("list-style-type", 20);
        register("margin", 28);
        register("margin-bottom", 29);
        register("margin-left", 30);
        register("margin-right", 31);
        register("margin-top", 32);
        register("max-width", 33);
        register("overflow-x", 35);
        register("overflow-y", 36);
        register("overflow", 34);
        register("padding", 37);
        register("padding-bottom", 38);
        register("padding-left", 39);
        register("padding-right", 40);
        register("padding-top", 41);
        register("pointer-events", 42);
        register("position", 43);
        register("text-align", 44);
        register("text-decoration", 17);
        register("text-overflow", 46);
        register("top", 47);
        register("vertical-align", 45);
        register("visibility", 48);
        register("width", 18);
        register("white-space", 49);
        register("z-index", 50);
        register("word-spacing", 51);
        register("letter-spacing", 52);
        register("-ms-transform", 55);
        register("-webkit-transform", 53);
        register("-moz-transform", 54);
        register("-o-transform", 56);
        register("transform", 57);
        register("-ms-transform-origin", 60);
        register("-webkit-transform-origin", 58);
        register("-moz-webkit-transform-origin", 59);
        register("-o-transform-origin", 61);
        register("transform-origin", 62);

        return result;
    }

    /**
     * Returns css property name by given ID
     *
     * @param id Property ID
     * @return String.
     */
    public static String nameOf(int id) {
        // An id with no entry, such as 63, makes the HashMap lookup return null.
        return ids().get(id);
    }
}
