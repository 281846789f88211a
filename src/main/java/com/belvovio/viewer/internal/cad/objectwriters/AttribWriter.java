/*
 * Serializes an attribute entity's own data: three empty hook points run in order, then the
 * definition tag string, a zero short and the attribute flags byte, then a fourth hook. Subclasses
 * override the hooks to add fields at those fixed positions without changing the base order.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;

public class AttribWriter extends EntityWriterBase {


    protected final CadAttrib attrib;


    public AttribWriter(com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer stream, CadAttrib attrib, DrawingHeader header) {
        super(stream, attrib, 2, header);
        this.attrib = attrib;
    }


    @Override
    protected boolean writeEntityData() {
        writeLeadingHook();
        writeMiddleHook();
        writeTrailingHook();
        writeDefinitionTag();
        return true;
    }

    protected void writeDefinitionTag() {
        writeString(this.attrib.getDefinitionTagString());
        writeRawShort((short) 0);
        // The flags are cast to a byte, so only their low 8 bits are written.
        writeByte((byte) attrib.getAttributeFlags());
        writeAfterFlagsHook();
    }


    protected void writeLeadingHook() {

    }


    protected void writeMiddleHook() {

    }

    protected void writeAfterFlagsHook() {

    }

    protected void writeTrailingHook() {

    }

    @Override
    public void writeString(String value) {
        writeTextEntry(value);
    }
}
