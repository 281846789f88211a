/*
 * Mutable pair of name and value strings; the package-private constructor limits creation to this
 * package.
 */
package com.belvovio.viewer.internal.layout7;

public class NameValuePair2 {
    private String name;
    private String value;

    NameValuePair2() {
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
