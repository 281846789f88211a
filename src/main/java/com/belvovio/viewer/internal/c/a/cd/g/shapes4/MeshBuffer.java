/*
 * Holds per-vertex position, uv and color float arrays, plus a flag byte and an opacity, on a
 * StyleElement. getEffect returns null, so this record supplies no drawable of its own. Positions
 * and flags are the only fields that can be read back.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class MeshBuffer extends StyleElement {
    private float[] positions;
    private float[] uvs;
    private float[] colors;
    private byte flags;
    private float opacity;

    public final float[] getPositions() {
        return positions;
    }

    public final void setPositions(float[] positions) {
        this.positions = positions;
    }

    public final void setUvs(float[] uvs) {
        this.uvs = uvs;
    }

    public final void setColors(float[] colors) {
        this.colors = colors;
    }

    public final byte getFlags() {
        return flags;
    }

    public final void setFlags(byte flags) {
        this.flags = flags;
    }

    public final void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    @Override
    public PrimitiveDrawable getEffect() {
        return null;
    }
}
