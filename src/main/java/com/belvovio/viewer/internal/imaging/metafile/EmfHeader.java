package com.belvovio.viewer.internal.imaging.metafile;

import com.belvovio.viewer.internal.codec.ByteReader;
import com.belvovio.viewer.internal.imaging.lib.core.drawing.format.FormatException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.imaging.lib.core.drawing.metafile.Metafile;
import com.belvovio.viewer.internal.c.a.a.c.records3.RecordParser;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;

/**
 * Parses the EMF header record. Bytes around the description string are kept in preData and
 * postData.
 */
public class EmfHeader extends RecordParser {
    public Rectangle bounds;
    public Rectangle frame;
    public int version;
    public int byteCount;
    public int recordCount;
    public short handleCount;
    public String description;
    public int paletteEntries;
    public Dimension deviceSize;
    public Dimension millimeterSize;

    byte[] preData = null;
    byte[] postData = null;
    String[] strings = new String[3];

    @Override
    public void readData(byte[] data, int start, int size) throws FormatException, IOException {
        // strPos is taken relative to start - 8, so adding offset maps it to an index in data.
        int offset = start - 8;
        int i = size;
        // The fixed fields read below take 16+16+4+4+4+4+4+4+4+4+8+8 = 80 bytes, so shorter data
        // is rejected.
        if (i < 80)
            throw new FormatException("This is not EMF file");
        int index = start;

        bounds = ByteReader.readRectInt(data, index);
        index += 16;
        frame = ByteReader.readRectInt(data, index);
        index += 16;

        int signature = ByteReader.readInt(data, index);
        index += 4;
        if (signature != 0x464D4520)
            throw new FormatException("This is not EMF file");

        version = ByteReader.readInt(data, index);
        index += 4;
        byteCount = ByteReader.readInt(data, index);
        index += 4;
        recordCount = ByteReader.readInt(data, index);
        index += 4;
        handleCount = ByteReader.readShort(data, index);
        index += 4; // skips two more bytes after the short
        int strCount = ByteReader.readInt(data, index);
        index += 4;
        int strPos = ByteReader.readInt(data, index);
        index += 4;

        // Without a usable description, preData runs up to the record end and postData stays null.
        int endPre = start + size;
        int startPost = start + size;
        // The description is read only when it is nonempty, strPos is at least 88, and its end
        // stays within the record. strCount counts UTF-16 units, e.g. 10 units take 20 bytes.
        if ((strCount > 0) && (strPos >= 88) && (strPos + offset + (strCount * 2) <= start + size)) {
            description = new String(data, strPos + offset, strCount * 2, "UTF-16LE");
            endPre = strPos + offset;
            startPost = strPos + offset + (strCount * 2);
        }

        paletteEntries =  ByteReader.readInt(data, index);
        index += 4;
        deviceSize = ByteReader.readDimension(data, index);
        index += 8;
        millimeterSize = ByteReader.readDimension(data, index);
        index += 8;

        // Bytes between the fixed fields and the description, or the record end, are copied into preData.
        if (index < endPre) {
            preData = new byte[endPre - index];
            System.arraycopy(data, index, preData, 0, preData.length);
        }

        // Bytes after the description up to the record end are copied into postData.
        if (startPost < start + size) {
            postData = new byte[start + size - startPost];
            System.arraycopy(data, startPost, postData, 0, postData.length);
        }
    }

    /**
     * Gets the record type.
     */
    public int getType() {
        return 1;
    }

    /**
     * Parse record
     *
     * @param recorder the recorder instance
     * @param meta     the current metafile
     * @param start    the offset of a record in a buffer
     */
    @Override
    protected void parseRecord(EmfGraphicsRecorder recorder, Metafile meta, int start) throws FormatException {
        // readData must run first, since deviceSize and millimeterSize are null until then. The
        // base clip gets its own clone, so later clip changes leave it untouched.
        recorder.getState().setClipRect(new Rectangle(0, 0, deviceSize.width, deviceSize.height));
        recorder.getState().setBaseClipRect((Rectangle) recorder.getState().getClipRect().clone());
        // Double division: a zero millimeter width or height gives Infinity or NaN here.
        recorder.setLogicalX(deviceSize.getWidth() / millimeterSize.getWidth());
        recorder.setLogicalY(deviceSize.getHeight() / millimeterSize.getHeight());
        recorder.setViewSize(deviceSize);
        recorder.setPageSize(millimeterSize);
    }
}
