/*
 * Collects a flat x, y coordinate sequence for a PointPath in a HashMap keyed by position, and
 * drops a point equal to the last one added.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.PointPath;
import java.util.HashMap;

class PathPointBuffer {
    private final HashMap points = new HashMap();
    private int count;

    public boolean hasMinPoints() {
        // Counts map entries, so four entries mean two points.
        return points.size() >= 4;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    public float lastX() {
        // Needs at least one point; with none the lookup misses and unboxing null throws.
        return (Float) points.get(count - 2);
    }

    public float lastY() {
        return (Float) points.get(count - 1);
    }

    public void clear() {
        points.clear();
        count = 0;
    }

    public boolean addPoint(float x, float y) {
        // Adding (1,2) twice stores it once and the second call returns false; (1,3) after it is
        // stored.
        if (count == 0 || ((Float) this.points.get(count - 2)) != x || ((Float) this.points.get(count - 1)) != y) {
            this.points.put(count++, x);
            points.put(count++, y);
            return true;
        }
        return false;
    }

    public PointPath toPathData() {
        float[] coords = new float[count];
        int i = 0;
        for(i=0;i<count;i++)
        coords[i] = (Float) this.points.get(i);
        return new PointPath(coords);
    }
}
