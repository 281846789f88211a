/*
 * Holds naming strings and three DateValue fields for a font; only the family has a setter, and
 * the other strings stay null because nothing in the class assigns them.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.helpers;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

public class FontInfo {
    private String family;
    private String fullName;
    private String postScriptName;
    private String style;
    private String copyright;
    private String trademark;
    /**
     * Each DateValue field starts from its own DateValue.EMPTY.copy() call rather than being left
     * null.
     */
    private DateValue fallback = DateValue.EMPTY.copy();
    private DateValue panose = DateValue.EMPTY.copy();
    private DateValue weight = DateValue.EMPTY.copy();

    public String getFamily() {
        return family;
    }

    public void setFamily(String value) {
        family = value;
    }

    public String getFullName() {
        return fullName;
    }

    public String getStyle() {
        return style;
    }

    public String getPostScriptName() {
        return postScriptName;
    }

    public String getCopyright() {
        return copyright;
    }

    public String getTrademark() {
        return trademark;
    }

    public DateValue getPanose() {
        return panose;
    }

    public DateValue getWeight() {
        return weight;
    }
}
