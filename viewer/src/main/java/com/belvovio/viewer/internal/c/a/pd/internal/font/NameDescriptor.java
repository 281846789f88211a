/*
 * Holds a name, a value, an enabled flag and a level, all set only through the constructors and
 * never changed afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

public class NameDescriptor {
    private String name;
    private String value;
    private boolean enabled;
    private int level;

    /**
     * Leaves level at 0.
     */
    public NameDescriptor(String name, String value, boolean enabled) {
        this.name = name;
        this.value = value;
        this.enabled = enabled;
        this.level = 0;
    }

    public NameDescriptor(String name, String value, boolean enabled, int level) {
        this.name = name;
        this.value = value;
        this.enabled = enabled;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getLevel() {
        return level;
    }
}
