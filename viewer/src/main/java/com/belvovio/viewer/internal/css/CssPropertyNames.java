/*
 * Maps numeric property codes to CSS property names through a lookup table built lazily, once per
 * thread. nameOf reads the table, getTable creates and fills it on first use in each thread, and
 * register adds one name under its code.
 */
package com.belvovio.viewer.internal.css;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides static methods to get the CSS property name for a numeric property key.
 */
public class CssPropertyNames {
    /**
     * Each thread gets its own table, so filling and reading need no locking.
     */
    private static final ThreadLocal<Map<Integer, String>> names = new ThreadLocal();

    /**
     * Takes the name first and the code second, and stores code to name.
     */
    private static void register(String s, int i) {
        getTable().put(i, s);
    }

    private static Map<Integer, String> getTable() {
        Map<Integer, String> table = names.get();
        if (table != null) {
            return table;
        } else {
            // The table is stored in the ThreadLocal before filling because register calls
            // getTable; without that, each register would start a new table and recurse without
            // end.
            table = new HashMap(43);
            names.set(table);
            // These calls register codes 0 through 62, each once, though not in numeric order; the
            // setters in CssStyle rely on codes 43, 45 and 47.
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
            return table;
        }
    }

    public static String nameOf(int property) {
        // A code with no entry returns null, as HashMap.get does.
        return (String) getTable().get(property);
    }
}
