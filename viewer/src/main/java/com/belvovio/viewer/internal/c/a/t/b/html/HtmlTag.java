/*
 * Pairs a numeric tag code with its element name from a static table. This gives HtmlWriter both
 * the name to write and the code it tests on close, where code 4 (Head) triggers the stylesheet
 * link.
 */
package com.belvovio.viewer.internal.c.a.t.b.html;

import java.util.HashMap;
import java.util.Map;

public class HtmlTag
{
    /**
     * Set from the constructor argument even for an unregistered code, whose name is then null.
     */
    private final int code;

    public int getCode()
    {
        return this.code;
    }

    private final String name;

    public String getName()
    {
        return this.name;
    }

    public HtmlTag(int tagId)
    {
        this.code = tagId;
        this.name = lookupName(tagId);
    }

    private static final Map<Integer, String> namesByCode = new HashMap<Integer, String>();

    static
    {
        // Codes 1 to 27 are registered in order, and A is added last under code 0.
        registerName("Body", 1);
        registerName("I", 2);
        registerName("Font", 3);
        registerName("Head", 4);
        registerName("Html", 5);
        registerName("P", 6);
        registerName("B", 7);
        registerName("Br", 8);
        registerName("Link", 9);
        registerName("Img", 10);
        registerName("Span", 11);
        registerName("Script", 12);
        registerName("Style", 13);
        registerName("Title", 14);
        registerName("Table", 15);
        registerName("Sub", 16);
        registerName("Sup", 17);
        registerName("Td", 18);
        registerName("Tr", 19);
        registerName("Ul", 20);
        registerName("Li", 21);
        registerName("Ol", 22);
        registerName("Div", 23);
        registerName("Meta", 24);
        registerName("Embed", 25);
        registerName("Object", 26);
        registerName("A", 0);
        registerName("H3", 27);
    }

    /**
     * The parameter is a tag code; registering a repeated code would replace the earlier name.
     */
    private static void registerName(String token, int attributeId)
    {
        synchronized (namesByCode)
        {
            namesByCode.put(attributeId, token);
        }
    }

    static String lookupName(int attributeId)
    {
        synchronized (namesByCode)
        {
            String token = namesByCode.get(attributeId);
            return token;
        }
    }
}
