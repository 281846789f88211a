/*
 * Turns one block of raster data into rows on the composer's raster writer. applyAttribute gathers
 * the block's start line, height, compression mode, padding multiple and byte length. compose then
 * sets the compression, fills any gap before the start line with empty rows, and hands the block's
 * bytes to the raster as one RasterRowBuffer. writeTo emits the five attributes and then the
 * opcode byte 0xb4.
 */
package com.belvovio.viewer.internal.pdf.internal.imagecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.raster.CompressionMethod;
import com.belvovio.viewer.internal.pdf.internal.raster.RasterRowBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.io.DataOutput;
import java.io.IOException;

public class RasterBlockCommand extends PclCommand {
    public final static int opcode = 0xb4;
    
    @Override
    public void compose(PclComposer composer) {
        // Start line, height and compression mode are required; without any of them the block is
        // skipped. The padding multiple is optional.
        if (compressMode == null || startLine == null || blockHeight == null) {
            return;
        }

        CompressionMethod compression = CompressionMethod.fromCode(toInt(compressMode));
        // The writer receives the enum's ordinal, not the raw code read from the attribute.
        composer.getRasterWriter().setCompression(compression.ordinal());

        int line = toInt(startLine);
        int blockHeight1 = toInt(blockHeight);

        // With no data bytes set, only the compression setting above takes effect.
        if (getBytes() != null) {
            // The cast requires the raster writer to be a PclRasterImage, because compose needs it
            // to read getPendingBytes and to add row buffers.
            PclRasterImage pclRaster = (PclRasterImage)composer.getRasterWriter();

            if (compression != CompressionMethod.JPEG && line != pclRaster.getPendingBytes()) {
                composer.getRasterWriter().addEmptyRows(line - pclRaster.getPendingBytes());
            }

            RasterRowBuffer rowBuffer = new RasterRowBuffer(getBytes(), blockHeight1, compression, line);
            // Alignment is set only when a padding multiple was applied. A value other than 4 is
            // also printed to standard output.
            if (padBytesMultiple != null) {
                int aligment = toInt(padBytesMultiple);
                rowBuffer.setAlignment(aligment);
                if (aligment != 4) {
                    System.out.println("PCL6 ratser: PadBytesMultiple = " + aligment);
                }
            }
            pclRaster.addRow(rowBuffer);
        }
    }

    @Override
    public String getName() {
        return toHex(opcode);
    }

    @Override
    public void writeTo(DataOutput output) throws IOException {
        writeAttribute(startLine, output);
        writeAttribute(blockHeight, output);
        writeAttribute(compressMode, output);
        writeAttribute(padBytesMultiple, output);
        writeAttribute(blockByteLength, output);
        output.writeByte(0xb4);
    }

    @Override
    protected void applyAttribute(Attribute2 attr) {
        if (attr.getId().equals(AttributeId.StartLine)) {
            startLine = attr;
        } else if (attr.getId().equals(AttributeId.BlockHeight)) {
            blockHeight = attr;
        } else if (attr.getId().equals(AttributeId.CompressMode)) {
            compressMode = attr;
        } else if (attr.getId().equals(AttributeId.PadBytesMultiple)) {
            padBytesMultiple = attr;
        } else if (attr.getId().equals(AttributeId.BlockByteLength)) {
            blockByteLength = attr;
        }
    }

    private Attribute2 startLine;
    private Attribute2 blockHeight;
    private Attribute2 compressMode;
    private Attribute2 padBytesMultiple;
    private Attribute2 blockByteLength;

    public Attribute2 getStartLine() {
        return startLine;
    }

    public void setStartLine(Attribute2 startLine) {
        this.startLine = startLine;
    }

    public Attribute2 getBlockHeight() {
        return blockHeight;
    }

    public void setBlockHeight(Attribute2 blockHeight) {
        this.blockHeight = blockHeight;
    }

    public Attribute2 getCompressMode() {
        return compressMode;
    }

    public void setCompressMode(Attribute2 compressMode) {
        this.compressMode = compressMode;
    }

    public Attribute2 getPadBytesMultiple() {
        return padBytesMultiple;
    }

    public void setPadBytesMultiple(Attribute2 padBytesMultiple) {
        this.padBytesMultiple = padBytesMultiple;
    }

    public Attribute2 getBlockByteLength() {
        return blockByteLength;
    }

    public void setBlockByteLength(Attribute2 blockByteLength) {
        this.blockByteLength = blockByteLength;
    }
}
