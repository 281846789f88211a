/*
 * Converter for DIMENSION entities that draws the dimension's block instead of the entity itself.
 * Each of the three methods casts to CadDimensionBase and checks the block name with F.b first.
 * Each sets the dimension on the renderer, looks up the block by name, processes its entities
 * under the block's soft owner, and then clears the dimension to null. The drawing method also
 * swaps the renderer's current style for the given one and restores it afterwards. The resets are
 * not in a finally block, so an exception from the nested call leaves the dimension, and in the
 * first method the style, set on the renderer.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.cad.entity.convert.m;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;

import java.util.List;

public class W extends m {
    @Override
    public CadEntityTypeName bVi() {
        return CadEntityTypeName.DIMENSION;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.cd.g.lX.e a(CadEntityBase entity,
            com.belvovio.viewer.internal.c.a.cd.g.et.k renderer, O style) {
        // The cast throws ClassCastException for entities that are not dimensions.
        CadDimensionBase dimension = (CadDimensionBase) entity;
        // dimensions without a block are drawn by X unless filtered out
        if (F.b(dimension.getBlockName())) {
            // Returns null when F.b accepts the layer name against "*" or when any application
            // code is present; otherwise a new X draws the entity.
            return (F.b(dimension.getLayerName(), "*") || dimension.getApplicationCodesContainer().getCodes().size() != 0) ?
            null : new X().a(entity, renderer, style);
        }
        // The dimension must be set before the block is processed, and it is cleared again to null
        // once processing ends.
        renderer.b(dimension);
        // The current style is saved so it can be restored after the block has been drawn with
        // style.bQj().
        com.belvovio.viewer.internal.c.a.cd.g.cU.b temp = renderer.bUF();
        renderer.c(style.bQj());
        CadBlockEntity block = renderer.bUJ().l().get_Item(dimension.getBlockName());
        int initialCount = 0;
        int[] count = new int[]{0};
        // The block's entities are drawn as a single group; the count array is passed so the
        // renderer can write its count into element 0.
        com.belvovio.viewer.internal.c.a.cd.g.path.I group = renderer.a(block.getEntities(), block.getSoftOwner(), null, count);
        int i = count[0];
        // The restore order undoes the setup steps in reverse: style first, then the dimension.
        renderer.c(temp);
        renderer.b((CadDimensionBase) null);
        return group;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l> a(CadEntityBase entity,
            com.belvovio.viewer.internal.c.a.cd.g.et.k renderer) {
        // When F.b accepts the block name, null is returned and no renderer state is changed.
        CadDimensionBase dimension = (CadDimensionBase) entity;
        if (F.b(dimension.getBlockName())) {
            return null;
        }
        renderer.b(dimension);
        CadBlockEntity block = renderer.bUJ().l().get_Item(dimension.getBlockName());
        // The raw list from renderer.c is returned through an unchecked cast to the point-list
        // type.
        List list = renderer.c(block.getEntities(), block.getSoftOwner());
        renderer.b((CadDimensionBase) null);
        return (com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l>) list;
    }

    @Override
    public com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l[]> a(CadEntityBase entity,
            com.belvovio.viewer.internal.c.a.cd.g.et.h renderer) {
        CadDimensionBase dimension = (CadDimensionBase) entity;
        if (F.b(dimension.getBlockName())) {
            return null;
        }
        // The scene-builder path uses the builder's own a() setter and bUo() lookup in place of
        // the renderer's b() and bUJ().
        renderer.a(dimension);
        CadBlockEntity block = renderer.bUo().l().get_Item(dimension.getBlockName());
        com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.c.a.cd.g.lX.l[]> list = renderer.b(block.getEntities(), block.getSoftOwner());
        renderer.a((CadDimensionBase) null);
        return list;
    }
}
