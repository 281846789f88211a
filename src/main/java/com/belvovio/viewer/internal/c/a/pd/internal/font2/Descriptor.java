/*
 * Mutable holder that pairs a name and a value string with a font source kind and a hidden flag.
 * The constructor sets only name and value, so kind stays null and hidden stays false until their
 * setters are called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

public class Descriptor {

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    private String name;

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String value;

    public FontSource2 getKind() {
        return kind;
    }

    public void setKind(FontSource2 value) {
        kind = value;
    }

    private FontSource2 kind;

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean value) {
        this.hidden = value;
    }

    private boolean hidden;

    public Descriptor(String title, String source) {
        this.name = title;
        this.value = source;
    }

}
