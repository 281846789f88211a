/*
 * Writes a block entity as an entity whose base fields come from its block name entity under type
 * code 4. The entity-specific part is only the block's name.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockNameEntity;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class BlockEntityWriter extends EntityWriterBase {

    public BlockEntityWriter(BitBuffer buffer, CadBlockEntity block, DrawingHeader header) {
        // The base writer receives the block name entity, not the block itself; the block is kept
        // here for its name.
        super(buffer, block.getCadBlockNameEntity(), 4, header);
        this.blockEntity = block;
    }

    public final CadBlockEntity getBlockEntity() {
        return blockEntity;
    }

    private final CadBlockNameEntity blockNameEntity = null;
    private final CadBlockEntity blockEntity;

    /**
     * Writes only the name and reports success; the name goes through writeTextEntry unless a
     * subclass redirects writeString.
     */
    @Override
    protected boolean writeEntityFields() {
        writeString(this.blockEntity.getName());
        return true;
    }

    @Override
    public void writeString(String value) {
        writeTextEntry(value);
    }
}
