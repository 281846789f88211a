/*
 * Holds a start and an end PathBuilder supplied at construction. Only the end can be read back,
 * and the no-argument form leaves both null.
 */
package com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d;

public class PathContainer {
    private PathBuilder start = null;
    private PathBuilder end = null;

    public PathContainer() {
    }

    public PathContainer(PathBuilder start, PathBuilder end, int mode, float size) {
        this.start = start;
        this.end = end;
    }

    public void setSize(int width, int height) {
    }

    public void setMode(int mode) {
    }

    public PathBuilder getEnd() {
        return end;
    }
}
