/*
 * Maps numeric attribute ids to the attribute names that HtmlWriter writes, using a static table
 * filled once when the class loads. HtmlWriter builds an HtmlAttribute for each writeAttribute
 * call and writes getValue(), which EncodingHtmlWriter lowercases.
 */
package com.belvovio.viewer.internal.c.a.t.b.html;

import java.util.HashMap;
import java.util.Map;

public class HtmlAttribute
{
    /**
     * Null when the id was never registered, because the map lookup returns null.
     */
    private String value;

    public String getValue()
    {
        return this.value;
    }

    public HtmlAttribute(int attributeId)
    {
        this.value = lookupName(attributeId);
    }

    /**
     * Shared by every instance; both registration and lookup synchronize on this map.
     */
    private static final Map<Integer, String> attributeNames = new HashMap<Integer, String>();

    static
    {
        // Ids 0 to 37 use capitalized names and ids 38 to 43 use lowercase ones. HtmlWriter writes
        // them as stored, so their case changes only in EncodingHtmlWriter.
        registerName("Align", 0);
        registerName("Alt", 1);
        registerName("Background", 2);
        registerName("Bgcolor", 3);
        registerName("Border", 4);
        registerName("Bordercolor", 5);
        registerName("Cellpadding", 6);
        registerName("Cellspacing", 7);
        registerName("Checked", 8);
        registerName("Class", 9);
        registerName("Color", 10);
        registerName("Cols", 11);
        registerName("Colspan", 12);
        registerName("Disabled", 13);
        registerName("Height", 14);
        registerName("Href", 15);
        registerName("Id", 16);
        registerName("Face", 17);
        registerName("Language", 18);
        registerName("Maxlength", 19);
        registerName("Multiple", 20);
        registerName("Name", 21);
        registerName("Nowrap", 22);
        registerName("Readonly", 23);
        registerName("Rows", 24);
        registerName("Rowspan", 25);
        registerName("Rel", 26);
        registerName("Selected", 27);
        registerName("Size", 28);
        registerName("Src", 29);
        registerName("Style", 30);
        registerName("Tabindex", 31);
        registerName("Target", 32);
        registerName("Title", 33);
        registerName("Type", 34);
        registerName("Valign", 35);
        registerName("Value", 36);
        registerName("Width", 37);
        registerName("charset", 38);
        registerName("http-equiv", 39);
        registerName("content", 40);
        registerName("data", 41);
        registerName("dir", 42);
        registerName("data-pdflayer", 43);
    }

    /**
     * Registering a repeated id would replace the earlier name.
     */
    private static void registerName(String token, int attributeId)
    {
        synchronized (attributeNames)
        {
            attributeNames.put(attributeId, token);
        }
    }

    /**
     * Returns null for an id outside the table, for example 44.
     */
    static String lookupName(int attributeId)
    {
        synchronized (attributeNames)
        {
            String token = attributeNames.get(attributeId);
            return token;
        }
    }
}
