/*
 * Plain holder that pairs a name with a Long value, which stays null until set.
 */
package com.belvovio.viewer.internal.mime;

/**
 Name with an optional long value.
 */
class NamedLongEntry {
    private String name;

    private Long value;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public Long getValue() {
        return value;
    }

    public void setValue(Long value) {
        this.value = value;
    }
}
