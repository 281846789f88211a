/*
 * Parses a header that starts with a fixed key, a rectangle and a units-per-inch value. It
 * verifies that the XOR of all eleven 16-bit words is zero. Negative rectangle sizes are turned
 * positive, with flags that record which axis was flipped.
 */
package com.belvovio.viewer.internal.imaging.drawing.metafile.wmf.header;

import java.awt.Rectangle;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;

public final class PlaceableHeader {
    public Rectangle bounds;
    boolean flippedX;
    boolean flippedY;
    public short unitsPerInch;

    public PlaceableHeader() {
        this.flippedX = false;
        this.flippedY = false;
    }

    public int parse(byte[] data, int offset) throws EmfException {
        int key = DataReader.readInt(data, offset);
        // Any other leading 32-bit key throws before the checksum is computed.
        if (key != -1698247209) {
            throw new EmfException("Error reading WMFPlaceableHeader");
        } else {
            // XOR of all header words, the stored checksum included, must be zero
            short checksum = 0;
            // The offset was not advanced past the key, so these first two words are the key's
            // halves and are included in the checksum.
            short word = DataReader.readShort(data, offset);
            offset += 2;
            checksum = (short)(checksum ^ word);
            word = DataReader.readShort(data, offset);
            offset += 2;
            checksum = (short)(checksum ^ word);
            word = DataReader.readShort(data, offset);
            offset += 2;
            checksum = (short)(checksum ^ word);
            // The rectangle is read without advancing. The four word reads that follow cover the
            // same bytes for the checksum.
            this.bounds = DataReader.readRectangleShort(data, offset);
            word = DataReader.readShort(data, offset);
            offset += 2;
            checksum = (short)(checksum ^ word);
            word = DataReader.readShort(data, offset);
            offset += 2;
            checksum = (short)(checksum ^ word);
            word = DataReader.readShort(data, offset);
            offset += 2;
            checksum = (short)(checksum ^ word);
            word = DataReader.readShort(data, offset);
            offset += 2;
            checksum = (short)(checksum ^ word);
            // A negative width moves x to the left edge: x 100 with width -40 becomes x 60 with
            // width 40, and flippedX is set.
            if (this.bounds.width < 0) {
                this.bounds.x += this.bounds.width;
                this.bounds.width = -this.bounds.width;
                this.flippedX = true;
            }

            if (this.bounds.height < 0) {
                this.bounds.y += this.bounds.height;
                this.bounds.height = -this.bounds.height;
                this.flippedY = true;
            }

            this.unitsPerInch = DataReader.readShort(data, offset);
            word = this.unitsPerInch;
            offset += 2;
            checksum = (short)(checksum ^ word);
            // The raw value is already in the checksum, so replacing a zero or negative value with
            // 1440 does not affect the check.
            if (this.unitsPerInch < 1) {
                this.unitsPerInch = 1440;
            }

            // The reserved int is read and discarded. The two word reads below cover the same four
            // bytes.
            DataReader.readInt(data, offset);
            word = DataReader.readShort(data, offset);
            offset += 2;
            checksum = (short)(checksum ^ word);
            word = DataReader.readShort(data, offset);
            offset += 2;
            checksum = (short)(checksum ^ word);
            // The last word is the stored checksum. XORing it in makes a valid header total zero.
            word = DataReader.readShort(data, offset);
            checksum = (short)(checksum ^ word);
            if (checksum != 0) {
                throw new EmfException("Error reading WMFPlaceableHeader");
            } else {
                DataReader.readShort(data, offset);
                // Eleven 2-byte words were consumed, so the caller advances by 22.
                return 22;
            }
        }
    }
}
