/*
 * Writes a block-name entity through EntityWriterBase with 5 as the fixed constructor number. It
 * reports itself as handled and writes strings as text entries.
 */
package com.belvovio.viewer.internal.c.a.cd.core.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockNameEntity;

public class GreetingLineField extends EntityWriterBase {

    /**
     * Keeps its own reference to the same entity that is given to the base constructor.
     */
    protected CadBlockNameEntity blockName;

    public GreetingLineField(BitBuffer stream, CadBlockNameEntity blockName, DrawingHeader header) {
        super(stream, blockName, 5, header);
        this.blockName = blockName;
    }

    @Override
    protected boolean isHandled() {
        // Returns true for every instance, whatever the entity holds.
        return true;
    }

    @Override
    public void writeString(String data) {
        writeTextEntry(data);
    }
}
