/*
 * Holds one path's segment groups with its closed, smooth and precision settings and the maxX and
 * maxY bounds that PathList assigns.
 */
package com.belvovio.viewer.internal.shapes;

public class PathData {
    int index = -1;
    boolean closed = false;
    int precision = 5;
    boolean smooth = true;
    long maxY = 0;
    long maxX = 0;

    public GroupList getSegments() {
        return segments;
    }

    private GroupList segments;

    int getDataSize() {
        // Each segment counts as two data slots, so 3 segments give 6.
        return 2 * getSegments().getCount();
    }

    public PathData() {
        segments = new GroupList();
    }

    void addSegment(Group group) {
        segments.add(group);
    }

    /**
     * Makes a deep copy: each group is rebuilt from its type and then filled, and the copies are
     * appended after any segments already present. index is not copied.
     */
    void copyFrom(PathData path) {
        precision = path.precision;
        closed = path.closed;
        maxY = path.maxY;
        maxX = path.maxX;
        smooth = path.smooth;
        if (path.segments != null) {
            for (Group group : (Iterable<Group>) path.segments) {
                Group newGroup = new Group(group.getType());
                newGroup.copyFrom(group);
                segments.add(newGroup);
            }
        }
    }

}
