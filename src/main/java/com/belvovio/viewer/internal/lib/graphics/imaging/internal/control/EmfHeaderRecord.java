package com.belvovio.viewer.internal.lib.graphics.imaging.internal.control;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

// rclBounds - bounds of all image items

/**
 * Specifies the first record in an EMF metafile.
 */
public class EmfHeaderRecord extends Record {
    // Fields
    public Rectangle bounds; // (16) RECTL Bounds;
    public Rectangle frame; // (16) RECTL Frame;
    public int version; // DWORD Version;
    public int bytes; // Total size of the EMF file in bytes
    public int records; // Number of records in the EMF file
    public short handles; // Number of handles used in the file
    public String description; // Description string stored after the binary structure
    public int paletteEntries; // Number of palette entries
    public Dimension device; // Size of the reference device in pixels
    public Dimension millimeters; // Size of the reference device in millimeters

    // Calculated fields
    byte[] extraHeader = null; // stored extra not standard enhmeta header bytes
    byte[] trailer = null; // additional data at the end of the record
    String[] descriptionParts = new String[3];


    /**
     * Reads record data from the specified metafile
     *
     * @param buffer Buffer for record data
     * @param offset Offset, specifies the span where the data belongs
     * @param count Count, specifies the span where the data belongs
     **/
    @Override
    public void read(byte[] buffer, int offset, int count) throws FormatException2, IOException {
        int dP = offset - 8; // start of the record
        int cP = offset; // read actual offset

        // the header body must be at least 80 bytes
        if (count < 80)
            throw new FormatException2("This is not EMF file");

        int end = offset + count; // end of the description, defaults to the record end
        int rec = end; // start of the description, defaults to the record end

        // 2.(16) RECTL Bounds;
        this.bounds = BinaryIo.readRectangle(buffer, cP);
        cP += 16;

        // 3.(16) RECTL Frame;
        this.frame = BinaryIo.readRectangle(buffer, cP);
        cP += 16;

        // 4.DWORD Signature; 0x464D4520 = EMF
        int signature = BinaryIo.readInt(buffer, cP);
        cP += 4;

        if (signature != 0x464D4520)
            throw new FormatException2("This is not EMF file");

        // 5. DWORD Version;
        this.version = BinaryIo.readInt(buffer, cP);
        cP += 4;

        // 6. DWORD Bytes;
        this.bytes = BinaryIo.readInt(buffer, cP);
        cP += 4;

        // 7. DWORD Records;
        this.records = BinaryIo.readInt(buffer, cP);
        cP += 4;

        // 8. WORD Handles;
        this.handles = BinaryIo.readShort(buffer, cP);
        cP += 4;

        // 9. WORD Reserved;
        // 10. DWORD nDescription;

        int num1 = BinaryIo.readInt(buffer, cP);
        cP += 4;

        // 11. DWORD offDescription;
        int num2 = BinaryIo.readInt(buffer, cP);
        cP += 4;

        if (num1 > 0 && num2 >= 88)
            if (num2 + dP + num1 * 2 <= offset + count) {
                this.description = new String(buffer, num2 + dP, num1 * 2, "UTF-16LE");
                rec = num2 + dP;
                end = num2 + dP + num1 * 2;
            }

        // 12. DWORD nPalEntries;
        this.paletteEntries = BinaryIo.readInt(buffer, cP);
        cP += 4;

        // 13. SIZEL szlDevice;
        this.device = BinaryIo.readDimension(buffer, cP);
        cP += 8;

        // 14. SIZEL szlMillimeters;
        this.millimeters = BinaryIo.readDimension(buffer, cP);
        cP += 8;

        // Extra header data stored
        if (cP < rec) {
            this.extraHeader = new byte[rec - cP];
            System.arraycopy(buffer, cP, this.extraHeader, 0, this.extraHeader.length);
        }

        // Additional data after the description stored
        if (end < offset + count) {
            this.trailer = new byte[offset + count - end];
            System.arraycopy(buffer, end, this.trailer, 0, this.trailer.length);
        }
    }

    /**
     * Retrieve type of record, must be implemented in derived classes.
     *
     * @return 1
     **/
    @Override
    public int getType() {
        return 0x01;
    }

    /**
     * Retrieve size of body data.
     *
     * @return Size of body
     **/
    @Override
    public int getBodySize() {
        // 1. DWORD Size;
        // 2. DWORD Type;
        return
                16 + // 2. (16) RECTL Bounds;
                        16 + // 3. (16) RECTL Frame;
                        4 + // 4. DWORD Signature;
                        4 + // 5. DWORD Version;
                        4 + // 6. DWORD Bytes;
                        4 + // 7. DWORD Records;
                        2 + // 8. WORD Handles;
                        2 + // 9. WORD Reserved;
                        4 + // 10. DWORD nDescription;
                        4 + // 11. DWORD offDescription;
                        4 + // 12. DWORD nPalEntries;
                        8 + // 13. SIZEL szlDevice;
                        8 + // 14. SIZEL szlMillimeters;
                        (this.extraHeader != null ? this.extraHeader.length : 0) +
                        (this.description != null ? this.description.length() * 2 : 0) + // description data
                        (this.trailer != null ? this.trailer.length : 0) // trailer data
                ;
    }

    /**
     * Writes record data to the specified metafile
     *
     * @param buffer Buffer for record data
     * @param offset Offset, specifies the span where the data will be written
     **/
    @Override
    public int write(byte[] buffer, int offset) {
        int cP = offset;

        // 2. (16) RECTL Bounds;
        BinaryIo.writeRectangle(buffer, cP, this.bounds);
        cP += 16;

        // 3. (16) RECTL Frame;
        BinaryIo.writeRectangle(buffer, cP, this.frame);
        cP += 16;

        // 4. DWORD Signature; NOTE: should be 0x464D4520
        BinaryIo.writeInt(buffer, cP, 0x464D4520);
        cP += 4;

        // 5. DWORD Version;
        BinaryIo.writeInt(buffer, cP, this.version);
        cP += 4;

        // 6. DWORD Bytes;
        BinaryIo.writeInt(buffer, cP, this.bytes);
        cP += 4;

        // 7. DWORD Records;
        BinaryIo.writeInt(buffer, cP, this.records);
        cP += 4;

        // 8. WORD Handles;
        BinaryIo.writeShort(buffer, cP, this.handles);
        cP += 2;

        // 9. WORD Reserved;
        BinaryIo.writeShort(buffer, cP, (short) 0);
        cP += 2;

        byte[] bytes = null;
        int offset2 = 0;

        if (this.description != null) {
            try {
                bytes = this.description.getBytes("UTF-16LE");
                // the description follows the 88-byte header and the extra header bytes
                offset2 = 88 + (this.extraHeader != null ? this.extraHeader.length : 0);
            } catch (UnsupportedEncodingException e) {
            }
        }

        // 10. DWORD nDescription;
        BinaryIo.writeInt(buffer, cP, bytes != null ? this.description.length() : 0);
        cP += 4;

        // 11. DWORD offDescription;
        BinaryIo.writeInt(buffer, cP, bytes != null ? offset2 : 0);
        cP += 4;

        // 12. DWORD nPalEntries;
        BinaryIo.writeInt(buffer, cP, this.paletteEntries);
        cP += 4;

        // 13. SIZEL szlDevice;
        BinaryIo.writeDimension(buffer, cP, this.device);
        cP += 8;

        // 14. SIZEL szlMillimeters;
        BinaryIo.writeDimension(buffer, cP, this.millimeters);
        cP += 8;

        if (this.extraHeader != null) {
            System.arraycopy(this.extraHeader, 0, buffer, cP, this.extraHeader.length);
            cP += this.extraHeader.length;
        }
        if (this.description != null) {
            System.arraycopy(bytes, 0, buffer, cP, bytes.length);
            cP += bytes.length;
        }
        if (this.trailer != null) {
            System.arraycopy(this.trailer, 0, buffer, cP, this.trailer.length);
            cP += this.trailer.length;
        }

        return cP;
    }


    /**
     * Processes the record.
     *
     * @param renderer The graphic device interface.
     * @apiNote Function invoked to perform action encapsulated in the record.
     */
    @Override
    protected void processRecord(GraphicsRenderer renderer, Metafile2 metafile, int index)
            throws FormatException2 {

        // Set device bounds and scale coefficients
        renderer.getState().setBounds(new Rectangle(0, 0, this.device.width, this.device.height));
        renderer.getState().setClipBounds((Rectangle) renderer.getState().getBounds().clone());

        renderer.setWidth((this.device.getWidth() / this.millimeters.getWidth()));
        renderer.setHeight((this.device.getHeight() / this.millimeters.getHeight()));
        renderer.setLogicalSize(this.device);
        renderer.setPhysicalSize(this.millimeters);
    }
}
