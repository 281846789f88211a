/*
 * Holds a name, which is null until set, and a level that starts at 5; the setters accept any
 * value.
 */
package com.belvovio.viewer.internal.shapes3;

class NamedLevel {
    private String name;
    private int level = 5;
    public NamedLevel() {}
    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
    }
}
