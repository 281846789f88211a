/*
 * A glyph built from child entries, each pairing another glyph with an affine matrix. Its outline
 * is produced lazily: the first getParent call merges every child's point data, transformed by
 * that child's matrix, into one PathData and caches it in parent. A lock plus a volatile flag make
 * concurrent callers build it once. copyData gives a plain DrawingObject with the same segments,
 * while clone keeps the composite child list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

public class CompositeGlyph extends DrawingObject {

    /**
     * The children of the composite glyph.
     */
    private Rect3 children;
    /**
     * Set only after the merged path is stored in parent, so a thread that reads true also sees
     * the finished path.
     */
    private volatile boolean pathBuilt;
    private Object lock;

    /**
     * Initializes a new instance of the {@link CompositeGlyph} class.
     */
    CompositeGlyph() {
        this.pathBuilt = false;
        this.lock = new Object();
        this.children = new Rect3();
    }

    /**
     * Creates a {@link DrawingObject} with the data of the {@link CompositeGlyph}.
     *
     * @return The {@link DrawingObject}.
     */
    DrawingObject copyData() {
        // The result holds the same segment objects, not copies, and is a plain DrawingObject, so
        // it carries no child list.
        DrawingObject glyph = new DrawingObject();
        for (PathSegment segment : this.getElements().getItems()) {
            glyph.getElements().getItems().add(segment);
        }
        glyph.setCachedLeft(this.getCachedLeft());
        glyph.setCachedTop(this.getCachedTop());
        glyph.setBounds(this.getBounds());
        glyph.setFlags(this.getFlags());
        glyph.setSkew(this.getSkew());
        glyph.setScale(this.getScale());
        return glyph;
    }

    /**
     * Gets the children of the composite glyph.
     */
    public Rect3 getChildren() {
        return this.children;
    }

    @Override
    PathBase getParent() {
        if (!this.pathBuilt) {
            synchronized (this.lock) {
                if (!this.pathBuilt) {
                    // First pass sizes the merged arrays: points are summed from each child's size
                    // and contours from each child's count.
                    int count = 0, size = 0;
                    for (GlyphEntry2 entry : this.getChildren()) {
                        size += ((PathData) entry.getOwner().getParent()).size;
                        count += ((PathData) entry.getOwner().getParent()).count;
                    }

                    PathData data = PathData.create();
                    data.xs = new double[size];
                    data.ys = new double[size];
                    data.flags = new byte[size];
                    data.closedFlags = new boolean[size];
                    data.smoothFlags = new boolean[size];
                    data.contourEnds = new int[count];
                    // data.size and data.count act as write offsets into the preallocated arrays
                    // and advance after each child, so the next child's points and contour ends
                    // land right after the previous ones.
                    for (GlyphEntry2 entry : this.getChildren()) {
                        AffineMatrix2 matrix = entry.getParent();
                        PathData temp = (PathData) entry.getOwner().getParent();
                        for (int l = 0; l < temp.size; ++l) {
                            double x = 0, y = 0;
                            double[] lf_s0 = {0.0};
                            double[] lf_s1 = {0.0};
                            matrix.transformPoint(temp.xs[l], temp.ys[l], lf_s0, lf_s1);
                            x = lf_s0[0];
                            y = lf_s1[0];
                            data.xs[l + data.size] = x;
                            data.ys[l + data.size] = y;
                            data.flags[l + data.size] = temp.flags[l];
                            data.closedFlags[l + data.size] = temp.closedFlags[l];
                            data.smoothFlags[l + data.size] = temp.smoothFlags[l];
                        }

                        for (int l = 0; l < ArrayUtil.wrap(temp.contourEnds).getLength(); ++l) {
                            // Contour ends are point indexes, so each is shifted by the points
                            // already written; the & 0xffff reads the stored end as unsigned
                            // 16-bit. Example: if the first child had 10 points, a second child's
                            // end of 3 becomes 13.
                            data.contourEnds[l + data.count] = data.size + (temp.contourEnds[l] & 0xffff);
                        }

                        data.size += temp.size;
                        data.count += temp.count;
                    }

                    this.parent = data;
                    this.pathBuilt = true;
                }

            }
        }

        return this.parent;
    }

    @Override
    void setParent(PathBase value) {
        this.parent = value;
    }

    @Override
    DrawingObject newInstance() {
        return new CompositeGlyph();
    }

    /**
     * Creates a shallow copy of the {@link CompositeGlyph}.
     *
     * @return The value.
     */
    @Override
    public Object clone() {
        CompositeGlyph newItem = (CompositeGlyph) super.clone();
        // Adds the same entry objects, not copies, to the clone's children, and carries pathBuilt
        // over so the clone rebuilds only if this glyph had not built yet.
        for (GlyphEntry2 glyphEntry2 : this.children) {
            newItem.children.add(glyphEntry2);
        }

        newItem.pathBuilt = this.pathBuilt;
        return newItem;
    }
}
