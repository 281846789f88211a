/*
 * Holds the scan-line count of a scan-lines command. applyAttribute keeps only an attribute with
 * the NumberOfScanLines id and drops all others. The count produces no elements, since
 * toCommandList returns null, and it is used only by writeTo, which emits it ahead of the opcode
 * byte.
 */
package com.belvovio.viewer.internal.pdf.internal.imagecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;

import java.io.DataOutput;
import java.io.IOException;
import java.util.List;

public class ScanLinesCommand extends PclCommand {
    public static final int OPCODE = 0xB9;

    private Attribute2 numberOfScanLines;

    @Override
    public List<TextElement2> toCommandList() {
        return null;
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput writer) throws IOException {
        // If no count was ever applied, the field passed to writeAttribute is null.
        writeAttribute(numberOfScanLines, writer);
        // Masking with 0xFF keeps only the low byte, so the byte written equals OPCODE.
        writer.writeByte((byte) (0xB9 & 0x0000_00FF));
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        if (attribute.getAttributeId().equals(AttributeId.NumberOfScanLines)) {
            numberOfScanLines = attribute;
        }
    }

    public Attribute2 getNumberOfScanLines() {
        return numberOfScanLines;
    }

    public void setNumberOfScanLines(Attribute2 value) {
        numberOfScanLines = value;
    }
}
