/*
 * Block name variant whose read only resolves references and whose write only emits the entity
 * data.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockNameEntity;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class BlockNameEndHandler extends BlockNameHandler {
    public BlockNameEndHandler(CadBlockNameEntity entity, int index, DrawingHeader header) {
        super(entity, index, header);
    }

    @Override
    public void read() {
        // Skips the base read path; only the references are read.
        readReferences();
    }

    @Override
    public void write(final BitBuffer buffer) {
        // Skips the base write path; only the entity data is written.
        writeEntityData(buffer);
    }
}
