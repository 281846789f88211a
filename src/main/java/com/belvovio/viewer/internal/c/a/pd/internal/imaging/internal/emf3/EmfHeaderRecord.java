/*
 * Parses and rebuilds the EMF header record body and sets up rendering from it. read takes the 80
 * fixed bytes (bounds, frame, signature, counts, description pointer, palette count, device and
 * millimeter sizes) and an optional UTF-16LE description. It keeps any bytes before and after the
 * description as raw padding and trailing data. getSize and write emit the fixed fields, padding,
 * description and trailing bytes in that order, so a record read and written back keeps its
 * layout. Offsets given point 8 bytes past the record start, which ofs restores.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf.EmfRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emf2.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p691.EmfRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.converters.ByteConverter2;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class EmfHeaderRecord extends EmfRecord {
    public Rectangle bounds;
    public Rectangle frame;
    public int version;
    public int bytes;
    public int records;
    public short handles;
    public int paletteEntries;
    public Dimension device;
    public Dimension millimeters;
    public String description;

    byte[] headerPadding = null;
    byte[] trailingData = null;
    String[] reservedStrings = new String[3];

    public EmfHeaderRecord() {
    }

    @Override
    public void read(byte[] recordData, int offset, int size)
            throws ImageException2, IOException {
        int ofs = offset - 8;
        int endPos = offset + size;
        // 80 bytes is the fixed body up to and including the millimeter size; anything shorter is
        // rejected.
        if (size < 80)
            throw new ImageException2("This is not EMF file");

        bounds = ByteConverter2.readRectangle(recordData, offset);
        offset += 16;

        frame = ByteConverter2.readRectangle(recordData, offset);
        offset += 16;

        // signature check
        int gdiCommentID = ByteConverter2.readInt(recordData, offset);
        offset += 4;
        if (gdiCommentID != 0x464D4520)
            throw new ImageException2("This is not EMF file");
        version = ByteConverter2.readInt(recordData, offset);
        offset += 4;
        bytes = ByteConverter2.readInt(recordData, offset);
        offset += 4;
        records = ByteConverter2.readInt(recordData, offset);
        offset += 4;
        handles = ByteConverter2.readShort(recordData, offset);
        // Handles is only 2 bytes wide; stepping 4 also skips the 2-byte reserved field that write
        // sets to zero.
        offset += 4; // skip reserved field
        int descrLen = ByteConverter2.readInt(recordData, offset);
        offset += 4;
        int descrOffs = ByteConverter2.readInt(recordData, offset);
        offset += 4;
        int trailingStart = endPos;
        // The description is taken only if it starts at or after byte 88 of the record (8-byte
        // header plus 80 fixed bytes) and its descrLen two-byte units end within the record; long
        // math guards against overflow. Otherwise description stays null and those bytes end up in
        // headerPadding.
        if (descrLen > 0 && descrOffs >= 88 && (long) descrOffs + ofs + (long) descrLen * 2 <= endPos) {
            description = new String(recordData, descrOffs + ofs, descrLen * 2, "UTF-16LE");
            // Moving endPos to the description start limits headerPadding to the gap before it,
            // while trailingStart marks the bytes after it.
            endPos = descrOffs + ofs;
            trailingStart = descrOffs + ofs + descrLen * 2;
        }

        // Reading the description did not move offset, so the fixed fields continue from here.
        paletteEntries = ByteConverter2.readInt(recordData, offset);
        offset += 4;

        device = ByteConverter2.readDimension(recordData, offset);
        offset += 8;

        millimeters = ByteConverter2.readDimension(recordData, offset);
        offset += 8;

        // read possible other data
        if (offset < endPos) {
            headerPadding = new byte[endPos - offset];
            System.arraycopy(recordData, offset, headerPadding, 0, headerPadding.length);
        }

        // ofs + 8 + size is the original record end; without a description trailingStart already
        // equals it, so no trailing data is kept.
        if (trailingStart < ofs + 8 + size) {
            trailingData = new byte[ofs + 8 + size - trailingStart];
            System.arraycopy(recordData, trailingStart, trailingData, 0, trailingData.length);
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getSize() {
        // Mirrors the layout read split apart, so write fills exactly this many bytes;
        // description.length() counts UTF-16 units of two bytes each.
        return 80 + (headerPadding != null ? headerPadding.length : 0)
                + (description != null ? description.length() * 2 : 0)
                + (trailingData != null ? trailingData.length : 0);
    }

    @Override
    public int write(byte[] recordData, int offset) {
        ByteConverter2.write(recordData, offset, bounds);
        offset += 16;
        ByteConverter2.write(recordData, offset, frame);
        offset += 16;
        ByteConverter2.write(recordData, offset, 0x464D4520);
        offset += 4;
        ByteConverter2.write(recordData, offset, version);
        offset += 4;
        ByteConverter2.write(recordData, offset, bytes);
        offset += 4;
        ByteConverter2.write(recordData, offset, records);
        offset += 4;
        ByteConverter2.write(recordData, offset, handles);
        offset += 2;
        ByteConverter2.write(recordData, offset, (short) 0);
        offset += 2;
        byte[] descrData = null;
        int descrOffset = 0;
        if (description != null) {
            try {
                descrData = description.getBytes("UTF-16LE");
                // The description follows the 88-byte record prefix and any padding, e.g. 12
                // padding bytes put it at 100.
                descrOffset = 88 + (headerPadding != null ? headerPadding.length : 0);
            } catch (UnsupportedEncodingException e) {
                // do nothing, this should never happen
            }
        }

        // The length field counts characters, not bytes.
        ByteConverter2.write(recordData, offset, descrData != null ? description.length() : 0);
        offset += 4;
        ByteConverter2.write(recordData, offset, descrData != null ? descrOffset : 0);
        offset += 4;

        ByteConverter2.write(recordData, offset, paletteEntries);
        offset += 4;

        ByteConverter2.write(recordData, offset, device);
        offset += 8;
        ByteConverter2.write(recordData, offset, millimeters);
        offset += 8;

        // Padding, description, then trailing data is the order that makes descrOffset above point
        // at the description.
        if (headerPadding != null) {
            System.arraycopy(headerPadding, 0, recordData, offset, headerPadding.length);
            offset += headerPadding.length;
        }

        if (description != null) {
            System.arraycopy(descrData, 0, recordData, offset, descrData.length);
            offset += descrData.length;
        }

        if (trailingData != null) {
            System.arraycopy(trailingData, 0, recordData, offset, trailingData.length);
            offset += trailingData.length;
        }

        // Returns the position just past the body.
        return offset;
    }

    @Override
    protected void applyToGraphics(EmfRenderContext context, GraphicsState dc, int flags)
            throws ImageException2 {
        // The window spans the device size starting at the origin.
        context.getGraphics().setWindow(new Rectangle(0, 0, device.width, device.height));
        context.getGraphics().setClip((Rectangle) context.getGraphics().getClip().clone());
        // Dimension.getWidth returns a double, so the scale is fractional device units per
        // millimeter, e.g. 1024 / 320 = 3.2; a zero millimeter size gives infinity or NaN rather
        // than an exception.
        context.setScaleX(device.getWidth() / millimeters.getWidth());
        context.setScaleY(device.getHeight() / millimeters.getHeight());
        context.setDeviceSize(device);
        context.setMillimeterSize(millimeters);
    }
}
