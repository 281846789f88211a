/*
 * Parses a placeable metafile header: checks a fixed 32-bit signature, reads the bounding
 * rectangle and units per inch, and verifies a 16-bit XOR checksum over every word that precedes
 * the stored checksum. A bad signature or a checksum mismatch throws StreamException.
 */
package com.belvovio.viewer.internal.graphics.wmf;

import java.awt.Rectangle;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.codec.ByteReader;

public final class PlaceableHeader {
    public Rectangle bounds;
    boolean flippedX = false, flippedY = false;
    public short unitsPerInch;

    public int read(byte[] data, int position)
            throws StreamException {
        int init = position;
        // The signature's two words are also part of the checksum, so the position is not advanced here
        int signature = ByteReader.readInt(data, position);
        if(signature != -1698247209) {
            throw new StreamException("Error reading WMFPlaceableHeader");
        }

        short checksum;

        checksum = ByteReader.readShort(data, position);
        position += 2;
        checksum = (short) (checksum ^ ByteReader.readShort(data, position));
        position += 2;

        checksum = (short) (checksum ^ ByteReader.readShort(data, position));
        position += 2;

        // The rectangle is parsed without advancing, and the next four reads fold the same 8 bytes
        // into the checksum.
        bounds = ByteReader.readRectShort(data, position);

        checksum = (short) (checksum ^ ByteReader.readShort(data, position));
        position += 2;
        checksum = (short) (checksum ^ ByteReader.readShort(data, position));
        position += 2;
        checksum = (short) (checksum ^ ByteReader.readShort(data, position));
        position += 2;
        checksum = (short) (checksum ^ ByteReader.readShort(data, position));
        position += 2;


        // Normalisation runs after the checksum reads, so the raw words are what gets checked. For
        // example, x=100 with width=-40 becomes x=60 with width=40, and flippedX is set.
        if(bounds.width < 0) {
            bounds.x += bounds.width;
            bounds.width = -bounds.width;
            flippedX = true;
        }

        if(bounds.height < 0) {
            bounds.y += bounds.height;
            bounds.height = -bounds.height;
            flippedY = true;
        }

        unitsPerInch = ByteReader.readShort(data, position);
        // The raw value goes into the XOR before the 1440 default below replaces anything under 1.
        checksum = (short) (checksum ^ unitsPerInch);
        position += 2;

        if(unitsPerInch < 1) {
            unitsPerInch = 1440;
        }
        ByteReader.readInt(data, position);

        // These two words are the 32-bit field read just above; they are included in the checksum.
        checksum = (short) (checksum ^ ByteReader.readShort(data, position));
        position += 2;

        checksum = (short) (checksum ^ ByteReader.readShort(data, position));
        position += 2;

        // XOR-ing the stored checksum must give zero

        if((short) (checksum ^ ByteReader.readShort(data, position)) != 0) {
            throw new StreamException("Error reading WMFPlaceableHeader");
        }
        checksum = ByteReader.readShort(data, position);
        position += 2;
        // The header spans 22 bytes: ten checksummed words plus the stored checksum.
        return position - init;

    }
}
