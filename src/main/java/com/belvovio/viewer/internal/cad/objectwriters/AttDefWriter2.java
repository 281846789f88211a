/*
 * Lays down the order in which an attribute definition entity is written: value, alignments,
 * reserved, header fields, reserved again, and then the prompt. The value, alignment, extras and
 * reserved hooks are empty here, so subclasses decide what they hold. Every string passes through
 * writeTextEntry.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class AttDefWriter2 extends EntityWriterBase {

    /**
     * Protected so that subclasses can read the definition they fill the hooks from.
     */
    protected final CadAttDef attDef;

    public AttDefWriter2(final BitBuffer stm, CadAttDef cadAttDef, final DrawingHeader drawingHead) {
        super(stm, cadAttDef, 3, drawingHead);
        this.attDef = cadAttDef;

    }

    @Override
    public void writeString(String value) {
        // The id, the prompt and any string written by a subclass all go through writeTextEntry.
        this.writeTextEntry(value);
    }


    @Override
    protected boolean writeData() {

        this.writeValue();
        this.writeAlignments();
        this.writeReserved();
        // writeReserved is called before and after the header fields, so anything an override
        // writes appears twice.
        this.writeHeaderFields();
        this.writeReserved();
        this.writeString(this.attDef.getPromptString());

        return true;
    }

    protected void writeHeaderFields() {
        this.writeString(this.attDef.getId());
        // The field length is written as a raw short; the flags are cast to byte, which keeps only
        // their low 8 bits.
        this.writeRawShort(this.attDef.getFieldLength());
        this.writeByte((byte) this.attDef.getFlags());
        this.writeExtras();
    }

    /**
     * The hooks below write nothing unless a subclass overrides them.
     */
    protected void writeValue() {

    }

    protected void writeAlignments() {

    }

    protected void writeExtras() {

    }

    protected void writeReserved() {

    }
}
