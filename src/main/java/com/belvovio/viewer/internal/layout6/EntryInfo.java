/*
 * Holds a section key as its name, an item index and a code text taken from the item's locale, all
 * checked against the section at construction.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.model.layout6.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.model.layout6.exceptions.ArgumentNullException3;

public class EntryInfo {
    private String name;
    private String code;
    private int index;

    public EntryInfo() {
    }

    /**
     * Throws for a null section or item, and throws ArgumentException2 when the item is not among
     * the section's children, so a constructed entry always refers to an item of that section.
     */
    public EntryInfo(Section section, Item item) {
        if (section == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        }
        if (item == null) {
            throw new ArgumentNullException3(StringDecoder.decode(new byte[]{}));
        }
        if (!section.getChildren().contains(item)) {
            throw new ArgumentException2(StringDecoder.decode(new byte[]{}));
        }
        setName(section.getKey());
        setIndex(item.getIndex());
        // Converts a duplicate of the item's locale to text, not the locale object itself.
        setCode(GuidUtils.toText(item.getLocale().duplicate()));
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final void setCode(String value) {
        this.code = value;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }
}
