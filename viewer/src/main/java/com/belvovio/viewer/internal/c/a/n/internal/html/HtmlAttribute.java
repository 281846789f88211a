/*
 * Maps integer attribute ids to HTML attribute names. A static block fills one shared map once, at
 * class load. Each instance looks up its name in the constructor, so getValue returns that stored
 * string. Names are written exactly as registered: most are capitalized, but some, such as
 * "charset" and "data-pdflayer", are lower case.
 */
package com.belvovio.viewer.internal.c.a.n.internal.html;

import java.util.HashMap;
import java.util.Map;

public class HtmlAttribute {

    /**
     * Both registration and lookup lock on this map.
     */
    private static final Map<Integer, String> attributeNames = new HashMap<>();

    static {
        // Ids must stay unique, because registering an id again replaces its earlier name.
        registerAttribute("Align", 0);
        registerAttribute("Alt", 1);
        registerAttribute("Background", 2);
        registerAttribute("Bgcolor", 3);
        registerAttribute("Border", 4);
        registerAttribute("Bordercolor", 5);
        registerAttribute("Cellpadding", 6);
        registerAttribute("Cellspacing", 7);
        registerAttribute("Checked", 8);
        registerAttribute("Class", 9);
        registerAttribute("Color", 10);
        registerAttribute("Cols", 11);
        registerAttribute("Colspan", 12);
        registerAttribute("Disabled", 13);
        registerAttribute("Height", 14);
        registerAttribute("Href", 15);
        registerAttribute("Id", 16);
        registerAttribute("Face", 17);
        registerAttribute("Language", 18);
        registerAttribute("Maxlength", 19);
        registerAttribute("Multiple", 20);
        registerAttribute("Name", 21);
        registerAttribute("Nowrap", 22);
        registerAttribute("Readonly", 23);
        registerAttribute("Rows", 24);
        registerAttribute("Rowspan", 25);
        registerAttribute("Rel", 26);
        registerAttribute("Selected", 27);
        registerAttribute("Size", 28);
        registerAttribute("Src", 29);
        registerAttribute("Style", 30);
        registerAttribute("Tabindex", 31);
        registerAttribute("Target", 32);
        registerAttribute("Title", 33);
        registerAttribute("Type", 34);
        registerAttribute("Valign", 35);
        registerAttribute("Value", 36);
        registerAttribute("Width", 37);
        registerAttribute("charset", 38);
        registerAttribute("http-equiv", 39);
        registerAttribute("content", 40);
        registerAttribute("data", 41);
        registerAttribute("dir", 42);
        registerAttribute("data-pdflayer", 43);
    }

    private String value;

    public HtmlAttribute(int attrId) {
        // An unregistered id gives a null value, because HashMap.get returns null for a missing
        // key.
        value = lookupAttribute(attrId);
    }

    /**
     * Gets the attribute value.
     *
     * @return The attribute value.
     */
    public String getValue() {
        return value;
    }

    private static void registerAttribute(String value, int key) {
        synchronized (attributeNames) {
            attributeNames.put(key, value);
        }
    }

    static String lookupAttribute(int key) {
        synchronized (attributeNames) {
            return attributeNames.get(key);
        }
    }
}
