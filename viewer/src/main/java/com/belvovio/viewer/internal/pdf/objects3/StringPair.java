/*
 * Holds a name string and a value string, both fixed at construction.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class StringPair {
    public final String name;
    public final String value;

    public StringPair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
