/*
 * Reads and writes the header record of an enhanced metafile and sets up page scaling when it is
 * rendered. readData checks the minimum size and the signature, reads the fixed 80 bytes, decodes
 * an optional UTF-16LE description, and keeps the remaining bytes as a preamble before the
 * description and a trailer after it. writeTo rebuilds that layout, recomputing the description
 * offset from the preamble length so it points where the description is written. renderCore needs
 * device and millimeters filled by readData.
 */
package com.belvovio.viewer.internal.imaging.core.metafiles.support.emf;

import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class HeaderRecord extends Record {

    // variables
    public Rectangle bounds = null;
    public Rectangle frame = null;
    public int version = 0;
    public int bytes = 0;
    public int records = 0;
    public short handles = 0;
    public String description = null;
    public int palettes = 0;
    public Dimension device = null;
    public Dimension millimeters = null;

    byte[] preamble = null;
    byte[] trailer = null;
    String[] reservedStrings = new String[3];

    public HeaderRecord() {
    }

    @Override
    public void readData(byte[] data, int start, int size) throws GraphicsException, IOException {
        int dataStart = start - 8;
        int pos = start;

        // 80 is the length of the fixed fields that follow; anything shorter cannot hold them.
        if (size < 80) {
            throw new GraphicsException("This is not EMF file");
        }

        // Both start at the end of the record data, so with no usable description the preamble
        // takes all extra bytes and the trailer stays null.
        int resStart = start + size;
        int resEnd = start + size;

        bounds = ByteUtils.readRectangle(data, pos);
        pos += 16;
        frame = ByteUtils.readRectangle(data, pos);
        pos += 16;

        int signature = ByteUtils.readInt(data, pos);
        pos += 4;
        if (signature != 0x464d4520) {
            throw new GraphicsException("This is not EMF file");
        }

        version = ByteUtils.readInt(data, pos);
        pos += 4;
        bytes = ByteUtils.readInt(data, pos);
        pos += 4;
        records = ByteUtils.readInt(data, pos);
        pos += 4;
        handles = ByteUtils.readShort(data, pos);
        // Advances 4 to skip the two reserved bytes after the 16-bit handle count, which writeTo
        // writes back as zero.
        pos += 4;
        int descLength = ByteUtils.readInt(data, pos);
        pos += 4;
        int offDescription = ByteUtils.readInt(data, pos);
        pos += 4;
        // descLength counts UTF-16 characters, hence the doubling; 88 is the 8-byte header plus
        // the 80 fixed bytes, so a description may not overlap them, and it must end inside the
        // record or it is ignored.
        if (descLength > 0 && offDescription >= 88 && offDescription + dataStart + descLength * 2 <= start + size)
        {
            description = new String(data, offDescription + dataStart, descLength * 2, "UTF-16LE");

            // bytes before the description go to the preamble, bytes after it to the trailer
            resEnd = offDescription + dataStart;
            resStart = offDescription + dataStart + descLength * 2;
        }

        palettes = ByteUtils.readInt(data, pos);
        pos += 4;
        device = ByteUtils.readDimension(data, pos);
        pos += 8;
        millimeters = ByteUtils.readDimension(data, pos);
        pos += 8;

        // Example: with offDescription 100, pos is dataStart + 88 and resEnd is dataStart + 100,
        // giving a 12-byte preamble.
        if (pos < resEnd) {
            preamble = new byte[resEnd - pos];
            System.arraycopy(data, pos, preamble, 0, preamble.length);
        }

        if (resStart < start + size) {
            trailer = new byte[start + size - resStart];
            System.arraycopy(data, resStart, trailer, 0, trailer.length);
        }
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getDataSize() {
        // Counts two bytes per description character, matching the doubling used on read.
        return 80 + (preamble != null ? preamble.length : 0) + (description != null ? description.length() * 2 : 0) + (trailer != null ? trailer.length : 0);
    }

    @Override
    public int writeTo(byte[] data, int start) {
        int pos = start;

        ByteUtils.writeRectangle(data, pos, bounds);
        pos += 16;
        ByteUtils.writeRectangle(data, pos, frame);
        pos += 16;
        ByteUtils.writeInt(data, pos, 0x464d4520);
        pos += 4;
        ByteUtils.writeInt(data, pos, version);
        pos += 4;
        ByteUtils.writeInt(data, pos, bytes);
        pos += 4;
        ByteUtils.writeInt(data, pos, records);
        pos += 4;
        ByteUtils.writeShort(data, pos, handles);
        pos += 2;
        ByteUtils.writeShort(data, pos, (short) 0); // reserved
        pos += 2;

        byte[] descriptionBytes = null;
        int descriptionOff = 0;
        if (description != null) {
            try {
                descriptionBytes = description.getBytes("UTF-16LE");
                // Placing the description right after the preamble reproduces the read offset; in
                // the example above 88 + 12 gives 100 again.
                descriptionOff = 88 + (preamble != null ? preamble.length : 0);
            } catch (UnsupportedEncodingException e) {
                descriptionBytes = null;
            }
        }

        ByteUtils.writeInt(data, pos, descriptionBytes != null ? description.length() : 0);
        pos += 4;
        ByteUtils.writeInt(data, pos, descriptionBytes != null ? descriptionOff : 0);
        pos += 4;
        ByteUtils.writeInt(data, pos, palettes);
        pos += 4;
        ByteUtils.writeDimension(data, pos, device);
        pos += 8;
        ByteUtils.writeDimension(data, pos, millimeters);
        pos += 8;

        if (preamble != null) {
            System.arraycopy(preamble, 0, data, pos, preamble.length);
            pos += preamble.length;
        }
        if (description != null) {
            System.arraycopy(descriptionBytes, 0, data, pos, descriptionBytes.length);
            pos += descriptionBytes.length;
        }
        if (trailer != null) {
            System.arraycopy(trailer, 0, data, pos, trailer.length);
            pos += trailer.length;
        }

        return pos;
    }

    @Override
    protected void renderCore(MetafileContext context, Metafile2 metafile, int startRecordIndex) throws GraphicsException {
        context.getState().setClipBounds(new Rectangle(0, 0, device.width, device.height));
        context.getState().setBounds((Rectangle) context.getState().getBounds().clone());
        // Pixels per millimetre in double arithmetic, e.g. a 1920-pixel width over 508 mm gives
        // about 3.78; a zero millimetre size gives an infinite or NaN scale.
        context.setScaleX(device.getWidth() / millimeters.getWidth());
        context.setScaleY(device.getHeight() / millimeters.getHeight());
        context.setPageSize(device);
        context.setCanvasSize(millimeters);
    }
}
