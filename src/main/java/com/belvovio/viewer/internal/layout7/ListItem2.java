/*
 * Represents one choice in a list: display text plus a value that the two-argument constructor
 * validates. The one-argument form uses the display text as both, and copy makes a shallow clone.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

public class ListItem2 implements Cloneable {
    private String value;
    private String displayText;

    /**
     * Only the value goes through ArchiveUtil.checkString; the display text is stored without any
     * check.
     */
    public ListItem2(String displayText, final String value) {
        this.displayText = displayText;
        ArchiveUtil.checkString(value, "value");
        this.value = value;
    }

    public ListItem2(String displayText) {
        this(displayText, displayText);
    }

    /**
     * Leaves both fields null, bypassing the value check.
     */
    ListItem2() {
    }

    /**
     * A shallow clone is enough because both fields are strings.
     */
    final ListItem2 copy() {
        return (ListItem2)this.memberwiseClone();
    }

    public String getDisplayText() {
        return displayText;
    }

    final void setDisplayText(String value) {
        displayText = value;
    }

    public String getValue() {
        return value;
    }

    protected Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
