/*
 * Collects the PathData items of a Shape2 and tracks the largest X and Y over them. The
 * constructor seeds maxY and maxX from container properties 323 and 322, then applyBounds lets the
 * container update the list and pushes those bounds onto each path. recalculateBounds instead
 * derives the bounds from every point of every segment group. getTotalSize sums the per-path data
 * sizes.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.utils.collections.ListUtils;

public class PathList extends ItemList6 {
    private Shape2 owner;
    long maxY = 0;
    long maxX = 0;
    boolean inRange = true;

    PathList(Shape2 owner) {
        this.owner = owner;
        ShapeProperty property = this.owner.getContainer().getProperties().getProperty(323);

        if (property != null) {
            // The property value must be an Integer, or the cast throws ClassCastException.
            maxY = ((Integer) property.getValue()).intValue();
        }
        property = this.owner.getContainer().getProperties().getProperty(322);
        if (property != null) {
            maxX = ((Integer) property.getValue()).intValue();
        }
        applyBounds();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public PathData pathAt(int index) {
        return (PathData) items.get(index);
    }

    int addPath(PathData path) {
        ListUtils.add(items, path);
        return items.size() - 1;
    }

    int getTotalSize() {
        // Sums two slots per segment over all paths; for example, paths with 2 and 3 segments give
        // 10.
        int n = 0;
        for (int i = 0; i < getCount(); i++) {
            PathData path = pathAt(i);
            n += path.getDataSize();
        }
        return n;
    }

    void recalculateBounds() {
        // The bounds restart at 0, so negative coordinates never lower them. inRange only turns
        // false here and is never reset. A point at (70000, 10) clears inRange and makes maxX
        // 70000. The new bounds are not copied to the paths.
        maxY = 0;
        maxX = 0;
        for (int i = 0; i < getCount(); i++) {
            PathData path = pathAt(i);
            for (int j = 0; j < path.getSegments().getCount(); j++) {
                ItemList9 list = path.getSegments().getGroup(j).getItems();
                if (list.getCount() > 0) {
                    for (int k = 0; k < list.getCount(); k++) {
                        Point3 point = list.getItem(k);
                        if (point.getX() > 65535 || point.getX() < 0 || point.getY() > 65535 || point.getY() < 0) {
                            inRange = false;
                        }
                        if (point.getX() > maxX)
                            maxX = point.getX();
                        if (point.getY() > maxY)
                            maxY = point.getY();
                    }
                }
            }
        }
    }

    private void applyBounds() {
        // The container update runs first, so every path present afterwards receives the current
        // bounds.
        owner.getContainer().updatePaths(this);

        for (int i = 0; i < getCount(); i++) {
            PathData path = pathAt(i);
            path.maxX = maxX;
            path.maxY = maxY;
        }
    }

    void copyFrom(PathList paths) {
        // Appends deep copies after the existing paths and leaves this list's own maxX, maxY and
        // inRange as they are.
        for (PathData path : (Iterable<PathData>) paths) {
            PathData newpath = new PathData();
            newpath.copyFrom(path);
            addPath(newpath);
        }
    }

    @Override
    public Object get(int index) {
        return pathAt(index);
    }

}
