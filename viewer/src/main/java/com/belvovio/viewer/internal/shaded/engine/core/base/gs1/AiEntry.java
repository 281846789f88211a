/*
 * Mutable pair of an application identifier string and its value, set and read through plain
 * accessors. Both fields start as null until set.
 */
package com.belvovio.viewer.internal.shaded.engine.core.base.gs1;

public class AiEntry {

    private String identifier;
    private String value;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
