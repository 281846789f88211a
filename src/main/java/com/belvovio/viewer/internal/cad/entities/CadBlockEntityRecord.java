/*
 * Wraps a block name entity with a new CadBlockEntity that carries the block's name, handle and
 * layer. The block is registered by name in the document's block dictionary. The name is read in
 * isDeferred and written in writesExtraData through readString and setName4, which subclasses
 * override to switch the string encoding.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockNameEntity;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class CadBlockEntityRecord
        extends CadReferencedEntity {
    private final CadBlockNameEntity blockNameEntity;
    private final CadBlockEntity blockEntity;

    public final CadBlockEntity getBlockEntity() {
        return this.blockEntity;
    }

    public CadBlockEntityRecord(CadBlockNameEntity blockNameEntity, int index, DrawingHeader drawingHeader) {
        super(blockNameEntity, index, drawingHeader);
        this.blockNameEntity = blockNameEntity;
        // The block entity is built in the constructor and linked back to the name entity, so
        // getBlockEntity never returns null.
        blockEntity = new CadBlockEntity();
        this.blockEntity.setCadBlockNameEntity(this.blockNameEntity);
    }

    @Override
    public boolean isDeferred() {
        // Reads the name as a side effect; the method returns true on every call.
        blockEntity.setName(readString());
        blockEntity.setBlockHandle(this.blockNameEntity.getObjectHandle());
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer stream) {
        // Writes the block's current name with whatever string writer the class in use supplies.
        this.setName4(blockEntity.getName());
        return true;
    }

    @Override
    public void populateOwner(CadDocument document) {
        String name = getBlockEntity().getName();
        // Blocks with a null or empty name are never registered.
        if (!Strings.isNullOrEmpty(name)) {
            // One-element array that receives the out value of tryGetValue.
            CadBlockEntity[] entities = {null};
            boolean found = document.getBlockDictionary().tryGetValue(name, entities);
            CadBlockEntity existing = entities[0];
            if (found) {
                // An existing entry is replaced only when it has no soft owner and this block has
                // one; otherwise the first registered block stays.
                if (Strings.isNullOrEmpty(existing.getSoftOwner()) && !Strings.isNullOrEmpty(
                        getBlockEntity().getSoftOwner())) {
                    document.getBlockDictionary().set_Item(name, getBlockEntity());
                }
            } else {
                document.getBlockDictionary().addItem(name, getBlockEntity());
            }
        }
    }

    @Override
    public String readString() {
        return readText();
    }

    @Override
    public void setName4(String value) {
        writeText(value);
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        super.populateReferences(objects);
        // Copied after the parent pass, so the block takes the entity's layer name as it stands
        // once references are resolved.
        blockEntity.setLayerName(getEntity().getLayerName());
    }
}
