/*
 * Mutable state for rendering a multileader, held per renderer: scale, length, insertion point,
 * transform, leader blocks and block name. Setting the transform also clears the owning renderer's
 * cached transform, so the renderer cannot keep using a transform derived from an earlier value.
 * reset returns every field to zero or null through the setters for the same reason.
 */
package com.belvovio.viewer.internal.c.a.cd.core.context;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderBlock;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;

public class MLeaderContext {
    private final CadLayoutRenderer owner;
    private Matrix4x4 transform;
    private float scale;
    private double length;
    private Cad3DPoint insertPoint;
    private ItemList<CadMLeaderBlock> leaderBlocks;
    private String blockName;

    public final float getScale() {
        return scale;
    }

    public final void setScale(float value) {
        scale = value;
    }

    public final void setLength(double value) {
        length = value;
    }

    public final Cad3DPoint getInsertPoint() {
        return insertPoint;
    }

    public final void setInsertPoint(Cad3DPoint value) {
        insertPoint = value;
    }

    public final Matrix4x4 getTransform() {
        return transform;
    }

    public final void setTransform(Matrix4x4 value) {
        transform = value;
        // The owner's cache is cleared on every assignment, including null. Because owner is
        // dereferenced here, a context built with a null owner throws NullPointerException from
        // this method and from reset.
        owner.assignCachedTransform(null);
    }

    public final ItemList<CadMLeaderBlock> getLeaderBlocks() {
        return leaderBlocks;
    }

    public final void setLeaderBlocks(ItemList<CadMLeaderBlock> value) {
        leaderBlocks = value;
    }

    public final String getBlockName() {
        return blockName;
    }

    public final void setBlockName(String value) {
        blockName = value;
    }

    public MLeaderContext(CadLayoutRenderer owner) {
        super();
        this.owner = owner;
    }

    public final void reset() {
        setScale(0);
        setLength(0);
        setInsertPoint(null);
        setTransform(null);
        setLeaderBlocks(null);
        setBlockName(null);
    }
}
