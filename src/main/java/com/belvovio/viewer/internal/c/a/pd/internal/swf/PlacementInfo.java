/*
 * Carries the values of one object placement: character id, optional matrix, depth, optional name,
 * and a hidden flag that ShapeTagWriter turns into a clip depth.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.swf;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;

/**
 * This class wraps primary attributes of PlaceObject2 tag.
 */
public class PlacementInfo {
    private short id;
    private Matrix2 size;
    private String url;
    private short depth;
    private boolean hidden;

    /**
     * The four-argument form leaves hidden false. A null size means writePlaceObject writes no
     * matrix and writeBitmap substitutes an identity matrix.
     */
    public PlacementInfo(short id, Matrix2 size, short depth, String url) {
        this(id, size, depth, url, false);
    }

    public PlacementInfo(short id, Matrix2 size, short depth, String url, boolean hidden) {
        this.id = id;
        this.size = size;
        this.depth = depth;
        this.url = url;
        this.hidden = hidden;
    }

    public short getId() {
        return this.id;
    }

    public Matrix2 getSize() {
        return this.size;
    }

    public short getDepth() {
        return this.depth;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isHidden() {
        return this.hidden;
    }
}
