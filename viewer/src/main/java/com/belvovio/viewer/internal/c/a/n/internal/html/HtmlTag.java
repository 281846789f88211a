package com.belvovio.viewer.internal.c.a.n.internal.html;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps integer tag codes to element names through a static registry filled once when the class
 * loads, and HtmlWriter's openTag codes follow this table. Each instance stores its code and
 * resolves the name once, in the constructor.
 */
public class HtmlTag {
    private final int code;
    private final String name;
    /**
     * Declared before the static block, so the map exists before registerTag runs; access is
     * synchronized on the map itself.
     */
    private static final Map<Integer, String> NAMES = new HashMap();

    public HtmlTag(int code) {
        this.code = code;
        // A code not registered below gives a null name, because HashMap.get returns null for a
        // missing key.
        this.name = nameOf(code);
    }

    public int getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    private static void registerTag(String name, int code) {
        synchronized (NAMES) {
            NAMES.put(Integer.valueOf(code), name);
        }
    }

    static String nameOf(int code) {
        synchronized (NAMES) {
            return (String) NAMES.get(Integer.valueOf(code));
        }
    }

    static {
        // Codes 0 through 27 are each registered once, 28 entries in all.
        registerTag("Body", 1);
        registerTag("I", 2);
        registerTag("Font", 3);
        registerTag("Head", 4);
        registerTag("Html", 5);
        registerTag("P", 6);
        registerTag("B", 7);
        registerTag("Br", 8);
        registerTag("Link", 9);
        registerTag("Img", 10);
        registerTag("Span", 11);
        registerTag("Script", 12);
        registerTag("Style", 13);
        registerTag("Title", 14);
        registerTag("Table", 15);
        registerTag("Sub", 16);
        registerTag("Sup", 17);
        registerTag("Td", 18);
        registerTag("Tr", 19);
        registerTag("Ul", 20);
        registerTag("Li", 21);
        registerTag("Ol", 22);
        registerTag("Div", 23);
        registerTag("Meta", 24);
        registerTag("Embed", 25);
        registerTag("Object", 26);
        registerTag("A", 0);
        registerTag("H3", 27);
    }
}
