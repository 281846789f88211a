// Stand-in for an absent class of the bundled engine: keys of project properties.
package com.belvovio.viewer.internal.layout6;

public final class ProjectProperty {

    /** The project start date. */
    public static final ProjectProperty START_DATE = new ProjectProperty("start");
    /** The project finish date. */
    public static final ProjectProperty FINISH_DATE = new ProjectProperty("finish");

    private final String name;

    private ProjectProperty(final String name) {
        this.name = name;
    }
}
