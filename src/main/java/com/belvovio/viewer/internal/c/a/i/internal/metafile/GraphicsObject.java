/*
 * Holds a region decoded from either record form: a bounding rectangle kept in transform and a
 * list of rectangles kept in paths. Both read overloads clear paths before filling it, so a reused
 * instance never mixes two records. MetafilePlayer later takes paths through getPaths to build a
 * clipping path.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile;

import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Represents a simple metafile graphics object.
 */
class GraphicsObject implements ContextPolicies {
    private final RectF transform = RectF.EMPTY.copy();
    // The rectangles read from the record
    private final ObjectList<RectF> paths = new ObjectList<RectF>();

    private int handle;

    void read(WmfDataReader r) {
        r.readInt16();
        r.readInt16();
        r.readInt32();
        r.readInt16();
        short numSections = r.readInt16();
        r.readInt16();

        r.readColorBgr().copyTo(this.transform);

        paths.clear();
        // Each section gives numPoints words of left/right pairs sharing one top and bottom. For
        // example numPoints 4, top 10 and bottom 20 with pairs (0,5) and (8,12) yield rectangles
        // (0,10,5,10) and (8,10,4,10).
        for (int s = 0; s < numSections; s++) {
            int numPoints = r.readUInt16();
            int top = r.readUInt16();
            float bottom = r.readUInt16();

            for (int i = 0; i < numPoints / 2; i++) {
                int left = r.readUInt16();
                float right = r.readUInt16();
                paths.addItem(new RectF(left, top, right - left, bottom - top));
            }

            r.readUInt16();
        }
    }

    void read(EmfDataReader r) {
        r.readInt32();
        r.readInt32();
        int numSections = r.readInt32();
        r.readInt32();
        r.readColorRef().copyTo(this.transform);

        paths.clear();
        for (int s = 0; s < numSections; s++) {
            paths.addItem(r.readColorRef());
        }
    }

    @Override
    public int getObjectType() {
        return 4;
    }

    @Override
    public int getHandle() {
        return handle;
    }

    @Override
    public void setHandle(int value) {
        handle = value;
    }

    RectF getTransform() {
        return this.transform;
    }

    void applyTransform(RectF tgt) {
        tgt.copyTo(this.transform);
    }

    ObjectList<RectF> getPaths() {
        return paths;
    }
}
