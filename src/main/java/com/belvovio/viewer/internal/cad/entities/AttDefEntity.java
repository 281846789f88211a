/*
 * Fixes the order in which an attribute definition's fields are read and written, and leaves each
 * section to an empty hook that subclasses fill in. isDeferred runs the read sequence and
 * writesExtraData runs the matching write sequence, so the two must stay aligned step for step.
 * Strings go through readText and writeText unless a subclass overrides readString and setName4.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;

class AttDefEntity extends CadReferencedEntity {
    /**
     * This is the same object passed to the superclass; subclasses reach it through getAttDef.
     */
    private CadAttDef attDef;

    protected final CadAttDef getAttDef() {
        return attDef;
    }

    protected final void setAttDef(CadAttDef value) {
        attDef = value;
    }

    public AttDefEntity(CadAttDef attDef, int streamOffset, DrawingHeader header) {
        super(attDef, streamOffset, header);
        setAttDef(attDef);
    }

    @Override
    public void populateBlock(CadBlockEntity entity) {
        super.populateBlock(entity);
        // Definitions are keyed by id. A second definition whose id is already present is not
        // added, so the first one kept wins.
        if (!entity.getAttDefs().containsKey(getAttDef().getId())) {
            entity.getAttDefs().addItem(getAttDef().getId(), getAttDef());
        }
    }

    @Override
    public boolean isDeferred() {
        // Despite its name, this method does the reading: color, flag fields, attribute fields and
        // prompt, in stream order. It always returns true.
        applyColor();
        readFlagFields();
        finishFields();
        writeAttDefFields();
        finishFields();
        // The prompt string is last in the stream, matching the setName4 call at the end of
        // writesExtraData.
        getAttDef().setPromptString(readString());
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer builder) {
        writeLeadingFields(builder);
        writeTextFields(builder);
        writeFooterFields(builder);
        writeAttDefBody(builder);
        writeFooterFields(builder);
        setName4(getAttDef().getPromptString());
        return true;
    }

    protected void writeAttDefFields() {
        // Reads the id, the field length and the flags byte. The flags are masked to 0..255, so a
        // byte of 0x80 is stored as 128, not -128.
        getAttDef().setId(readString());
        getAttDef().setFieldLength(readBitShort());
        getAttDef().setFlags((short) (readByteCompact() & 0xFF));
        writeFlagFields();
    }

    protected void writeAttDefBody(BitBuffer builder) {
        setName4(getAttDef().getId());
        this.builder.writeBitShort(getAttDef().getFieldLength());
        // The flags are cast back to a single byte, so only their low 8 bits reach the stream.
        this.builder.writeByte((byte) getAttDef().getFlags());
        writeTrailingFields(builder);
    }

    protected void applyColor() {
    }

    protected void readFlagFields() {
    }

    protected void finishFields() {
    }

    protected void writeFlagFields() {
    }

    @Override
    public String readString() {
        return readText();
    }

    protected void writeLeadingFields(BitBuffer builder) {
    }

    protected void writeTextFields(BitBuffer builder) {
    }

    protected void writeTrailingFields(BitBuffer builder) {
    }

    protected void writeFooterFields(BitBuffer builder) {
    }

    @Override
    public void setName4(String value) {
        writeText(value);
    }
}
