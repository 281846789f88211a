/*
 * Carries one block of raster data with its attributes and, when composed, adds the block's rows
 * to the composer's raster writer. applyAttribute fills the five attribute fields by id. compose
 * needs the compression mode, start line and block height, reads the payload from getData(), and
 * casts the raster writer to PclRasterImage. writeTo emits the attributes and then the opcode
 * byte.
 */
package com.belvovio.viewer.internal.pdf.internal.imagecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.pdf.internal.raster.CompressionMethod;
import com.belvovio.viewer.internal.pdf.internal.raster.RasterRowBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclRasterImage;

import java.io.DataOutput;
import java.io.IOException;

public class RasterBlockCommand2 extends PclCommand {
    public static final int OPCODE = 0xB1;

    private Attribute2 startLine;
    private Attribute2 blockHeight;
    private Attribute2 compressMode;
    private Attribute2 padBytesMultiple;
    private Attribute2 blockByteLength;

    @Override
    public void compose(PclComposer composer) {
        // Without these three attributes nothing happens. The pad multiple is optional, and the
        // block byte length is only written back out, never read here.
        if (compressMode != null && startLine != null && blockHeight != null) {
            CompressionMethod compression = CompressionMethod.fromCode(toInt(compressMode));
            // The writer receives the enum's ordinal rather than its code, so reordering the
            // CompressionMethod constants changes the value that is stored.
            composer.getRasterWriter().setCompression(compression.ordinal());
            int startLineValue = toInt(startLine);
            int blockHeightValue = toInt(blockHeight);
            // With no payload, the compression setting still reaches the writer but no rows are
            // added.
            if (getData() != null) {
                PclRasterImage rasterImage = (PclRasterImage) composer.getRasterWriter();
                // fill the gap up to the block's start line
                if (compression != CompressionMethod.JPEG && startLineValue != rasterImage.getPendingBytes()) {
                    // For example, a start line of 10 with 6 pending gives 4 empty rows, so the
                    // block begins at row 10. A start line below the pending count passes a
                    // negative number instead. JPEG blocks skip this padding.
                    int padBytes = startLineValue - rasterImage.getPendingBytes();
                    composer.getRasterWriter().addEmptyRows(padBytes);
                }

                // The row buffer wraps the raw payload together with the block height, compression
                // and start line it needs to decode the rows.
                RasterRowBuffer rowBuffer = new RasterRowBuffer(getData(), blockHeightValue, compression, startLineValue);
                if (padBytesMultiple != null) {
                    int padBytesMultipleValue = toInt(padBytesMultiple);
                    // Alignment comes from the pad multiple only when one is given; any value
                    // other than 4 is still applied but is also logged to standard output.
                    rowBuffer.setAlignment(padBytesMultipleValue);
                    if (padBytesMultipleValue != 0x4) {
                        System.out.println("PCL6 ratser: PadBytesMultiple = " + padBytesMultipleValue);
                    }
                }

                rasterImage.addRow(rowBuffer);
            }
        }
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput writer) throws IOException {
        // This fixed order sets the serialized layout, and the masked trailing byte equals OPCODE.
        writeAttribute(startLine, writer);
        writeAttribute(blockHeight, writer);
        writeAttribute(compressMode, writer);
        writeAttribute(padBytesMultiple, writer);
        writeAttribute(blockByteLength, writer);
        writer.writeByte((byte) (0xB1 & 0x0000_00FF));
    }

    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // Unknown ids are ignored, and a repeated id overwrites the earlier attribute.
        if (attribute.getAttributeId().equals(AttributeId.StartLine)) {
            startLine = attribute;
        } else if (attribute.getAttributeId().equals(AttributeId.BlockHeight)) {
            blockHeight = attribute;
        } else if (attribute.getAttributeId().equals(AttributeId.CompressMode)) {
            compressMode = attribute;
        } else if (attribute.getAttributeId().equals(AttributeId.PadBytesMultiple)) {
            padBytesMultiple = attribute;
        } else if (attribute.getAttributeId().equals(AttributeId.BlockByteLength)) {
            blockByteLength = attribute;
        }
    }

    public Attribute2 getStartLine() {
        return startLine;
    }

    public void setStartLine(Attribute2 value) {
        startLine = value;
    }

    public Attribute2 getBlockHeight() {
        return blockHeight;
    }

    public void setBlockHeight(Attribute2 value) {
        blockHeight = value;
    }

    public Attribute2 getCompressMode() {
        return compressMode;
    }

    public void setCompressMode(Attribute2 value) {
        compressMode = value;
    }

    public Attribute2 getPadBytesMultiple() {
        return padBytesMultiple;
    }

    public void setPadBytesMultiple(Attribute2 value) {
        padBytesMultiple = value;
    }

    public Attribute2 getBlockByteLength() {
        return blockByteLength;
    }

    public void setBlockByteLength(Attribute2 value) {
        blockByteLength = value;
    }
}
