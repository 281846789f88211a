/*
 * Maps attribute ids to attribute name strings through a static table that is filled once, when
 * the class is initialized. Constructing an instance looks up the name of one id and keeps it. For
 * ids 0 to 37 the names are capitalized, for example "Href" for 15; for ids 38 to 43 they are
 * lower case and may contain hyphens, as "http-equiv" for 39.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.htmlmarkup;

import java.util.HashMap;
import java.util.Map;

public class HtmlAttributeName {

    private String attributeName;
    /**
     * Keyed by attribute id. Both registerName and lookupName lock on this map, so the two never
     * touch it at the same time.
     */
    private static final Map<Integer, String> ATTRIBUTE_NAMES = new HashMap<>();

    static {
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
     * The name is looked up once, at construction. An id with no entry, such as 44 or -1, stores
     * null without any error, and getName then returns null.
     */
    public HtmlAttributeName(final int id) {
        this.attributeName = lookupName(id);
    }

    /// Gets the attribute name.
    ///
    /// @return The name.
    public String getName() {
        return this.attributeName;
    }

    private static void registerName(final String name, final int id) {
        synchronized (ATTRIBUTE_NAMES) {
            ATTRIBUTE_NAMES.put(id, name);
        }
    }

    /**
     * HashMap.get returns null for an id that was never registered. Package-visible, so other
     * classes in this package can look up a name without creating an instance.
     */
    static String lookupName(final int id) {
        String name;
        synchronized (ATTRIBUTE_NAMES) {
            name = ATTRIBUTE_NAMES.get(id);
        }
        return name;
    }

}
