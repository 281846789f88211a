/*
 * Concrete toggleable element with no state of its own; copies go through the base copy
 * constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageoptions;

public class PathOptions extends FlaggedElement {
    public PathOptions() {
    }

    protected PathOptions(PathOptions pathOptions) {
        super(pathOptions);
    }

    @Override
    protected Object createCopy() {
        return new PathOptions(this);
    }
}
