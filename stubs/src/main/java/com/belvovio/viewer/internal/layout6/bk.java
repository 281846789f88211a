// Stand-in for an absent class of the bundled engine: keys of project properties.
package com.belvovio.viewer.internal.layout6;

public final class bk {

    /** The project start date. */
    public static final bk DaW = new bk("start");
    /** The project finish date. */
    public static final bk Dan = new bk("finish");

    private final String name;

    private bk(final String name) {
        this.name = name;
    }
}
