/*
 * Maps element ids to tag names such as "Img" for 10 through a static table. Each instance records
 * an id and the name found for it when the instance was built.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.htmlmarkup;

import java.util.HashMap;
import java.util.Map;

public class HtmlTag {

    private final int id;
    private final String tagName;

    public HtmlTag(final int id) {
        this.id = id;
        this.tagName = lookupTag(id);
    }

    /**
     * Gets the number of this tag.
     *
     * @return The number.
     */
    public int getId() {
        return this.id;
    }

    /**
     * Gets the tag name.
     *
     * @return The name.
     */
    public String getTagName() {
        return this.tagName;
    }

    private static void registerTag(final String tagName, final int id) {
        synchronized (TAG_NAMES) {
            TAG_NAMES.put(id, tagName);
        }
    }

    static String lookupTag(final int id) {
        String tagName;
        synchronized (TAG_NAMES) {
            tagName = TAG_NAMES.get(id);
        }
        return tagName;
    }

    /**
     * This field must stay above the static block. Static initializers run in source order, so if
     * the block ran first, registerTag would find TAG_NAMES still null and throw
     * NullPointerException.
     */
    private static final Map<Integer, String> TAG_NAMES = new HashMap<>();

    static {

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
        // "A" is registered last, but a HashMap ignores insertion order, so lookupTag(0) returns
        // "A" as usual. An unregistered id returns null.
        registerTag("A", 0);
    }
}
