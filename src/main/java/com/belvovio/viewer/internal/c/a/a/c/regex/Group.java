package com.belvovio.viewer.internal.c.a.a.c.regex;

/**
 * Represents the results from a single capturing group
 */
public class Group extends Segment {
    private String value;
    private boolean success;
    protected String pattern;
    private String match;
    protected int index = 0;

    /**
     * Shared result for any group with no captured text; isSuccess() is false, and the index stays
     * at 0.
     */
    static Group EMPTY = new Group("", false);

    public Group(String value, boolean success) {
        this(value, "", success);
    }

    Group(String value, String pattern, boolean success) {
        // Segment gets start 0 and length 0, but text() is overridden below, so callers see the
        // stored value.
        super(value);
        this.value = value;
        this.success = success;
        this.pattern = pattern;
    }

    public Group(String value, String match, String pattern, boolean success, int index) {
        super(value);
        this.value = value;
        this.success  = success;
        this.index = index;
        this.match = match;
        this.pattern = pattern;
    }

    /**
     * {@code true} if this group actually contributed to the overall match;
     * otherwise {@code false}.
     */
    public boolean isSuccess() {
        return success;
    }

    @Override
    public String text() {
        return this.value;
    }
}
