/*
 * Parses the 22-byte placeable header that can precede a metafile. It checks a 32-bit key, reads a
 * 16-bit bounding rectangle and a units-per-inch value, and XORs every word up to and including
 * the stored checksum. A key or checksum mismatch throws ImageException2, and the rectangle is
 * normalised so that its width and height are never negative.
 */
package com.belvovio.viewer.internal.core.imaging.formats.metafile.headers;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;

import java.awt.Rectangle;

public final class WmfPlaceableHeader
{
    public Rectangle bounds;
    boolean flippedX = false;
    boolean flippedY = false;
    public short unitsPerInch;

    public int read( byte[] data, int offset )
            throws ImageException2
    {
        // The key is only compared here and offset does not move, so the first two words XORed
        // below are these same four bytes.
        if ( BinaryUtils.readInt( data, offset ) != 0x9AC6CDD7 )
        {
            throw new ImageException2( "Error reading WMFPlaceableHeader" );
        }
        // the checksum is the XOR of the ten words that precede it, the key included
        short checksum = BinaryUtils.readShort( data, offset );
        offset += 2;
        checksum ^= BinaryUtils.readShort( data, offset );
        offset += 2;
        checksum ^= BinaryUtils.readShort( data, offset );
        offset += 2;

        // The rectangle is read from the position that the next four XORs also read, so those four
        // words feed both the bounds and the checksum.
        bounds = BinaryUtils.readShortRect( data, offset );

        checksum ^= BinaryUtils.readShort( data, offset );
        offset += 2;
        checksum ^= BinaryUtils.readShort( data, offset );
        offset += 2;
        checksum ^= BinaryUtils.readShort( data, offset );
        offset += 2;
        checksum ^= BinaryUtils.readShort( data, offset );
        offset += 2;

        // A negative size moves x or y to the other edge and records the flip; for example, x 100
        // with width -40 becomes x 60, width 40, flippedX true.
        if ( bounds.width < 0 )
        {
            bounds.x += bounds.width;
            bounds.width = -bounds.width;
            flippedX = true;
        }
        if ( bounds.height < 0 )
        {
            bounds.y += bounds.height;
            bounds.height = -bounds.height;
            flippedY = true;
        }
        unitsPerInch = BinaryUtils.readShort( data, offset );
        // The checksum uses the stored value, before a value below 1 is replaced by 1440 just
        // after.
        checksum ^= unitsPerInch;
        offset += 2;
        if ( unitsPerInch < 1 )
        {
            unitsPerInch = 1440;
        }
        BinaryUtils.readInt( data, offset );
        checksum ^= BinaryUtils.readShort( data, offset );
        offset += 2;
        checksum ^= BinaryUtils.readShort( data, offset );
        offset += 2;
        checksum ^= BinaryUtils.readShort( data, offset );
        // The last word XORed is the stored checksum itself, so matching data leaves exactly zero.
        if ( checksum != 0 )
        {
            throw new ImageException2( "Error reading WMFPlaceableHeader" );
        }
        BinaryUtils.readShort( data, offset );
        // The result is 22 bytes: the 2-word key, eight further words and the checksum word.
        return 22;
    }
}
