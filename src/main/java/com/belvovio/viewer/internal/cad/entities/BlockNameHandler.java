/*
 * Handles a block name entity that has no geometry fields of its own. The deferred read and the
 * extra-data write do nothing, strings use the text routines, and after references are resolved
 * the entity's layer name is copied onto the block name entity.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockNameEntity;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.Tag;

public class BlockNameHandler extends CadReferencedEntity {
    private CadBlockNameEntity blockNameEntity;

    public BlockNameHandler(CadBlockNameEntity blockNameEntity, int index, DrawingHeader header) {
        super(blockNameEntity, index, header);
        this.blockNameEntity = blockNameEntity;
    }

    /**
     * No owner is populated from the document.
     */
    @Override
    public void populateOwner(final CadDocument document) {
    }

    /**
     * Nothing is added to a block.
     */
    @Override
    public void populateBlock(final CadBlockEntity block) {
    }

    @Tag(text = "CadEndBlockEntity")
    public final CadBlockNameEntity getBlockNameEntity() {
        return blockNameEntity;
    }

    /**
     * Returns true without reading, because the entity has no extra fields.
     */
    @Override
    public boolean isDeferred() {
        return true;
    }

    /**
     * Writes nothing beyond the base data.
     */
    @Override
    protected boolean writesExtraData(final BitBuffer buffer) {
        return true;
    }

    @Override
    public String readString() {
        // Strings use the text path; the subclasses replace it with readString2.
        return readText();
    }

    @Override
    public void writeString(String value) {
        writeText(value);
    }

    @Override
    public void populateReferences(final CadObjectCollection references) {
        super.populateReferences(references);
        // Runs after the base resolution, so the layer name copied here is the resolved one.
        blockNameEntity.setLayerName(getEntity().getLayerName());
    }
}
