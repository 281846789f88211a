package com.belvovio.viewer.internal.engine.imaging.core.formats.wmf;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

import java.awt.Rectangle;

/**
 Contains the WMF placeable header.
 */
public final class PlaceableHeader
{
    /**
	 The metafile bounds, normalized to a non-negative width and height.
*/
    public Rectangle bounds;

    /**
	 True when the stored width was negative and the bounds were normalized.
*/	boolean flippedX = false;
    /**
	 True when the stored height was negative and the bounds were normalized.
*/	boolean flippedY = false;
    /**
	 Units per inch used in the metafile; 1440 when the header holds a value below 1.
*/
    public short unitsPerInch;

    /**
	 Fills the object data. Returns the number of bytes read.
	 
	 @param b An array that contains the data for this record.
	 @param ofs The offset with which the data is read.
	 
	 @return The number of bytes read.
*/
    public int read(byte[] b, int ofs) throws ViewerException
    {
        int key = ByteReader.readInt(b, ofs);
        if (key != -1698247209)
        {
            throw new ViewerException("Error reading WMFPlaceableHeader");
        }
        // The checksum word must equal the XOR of the ten words before it, the key included.
        short checksum = ByteReader.readShort(b, ofs); ofs += 2;
        checksum = (short) (checksum ^ ByteReader.readShort(b, ofs)); ofs += 2;
        checksum = (short) (checksum ^ ByteReader.readShort(b, ofs)); ofs += 2;
        this.bounds = ByteReader.readShortRectangle(b, ofs);
        checksum = (short) (checksum ^ ByteReader.readShort(b, ofs)); ofs += 2;
        checksum = (short) (checksum ^ ByteReader.readShort(b, ofs)); ofs += 2;
        checksum = (short) (checksum ^ ByteReader.readShort(b, ofs)); ofs += 2;
        checksum = (short) (checksum ^ ByteReader.readShort(b, ofs)); ofs += 2;
        // Normalize the bounds of the header
        if (this.bounds.width < 0)
        {
            this.bounds.x = this.bounds.x + this.bounds.width;
            this.bounds.width = -this.bounds.width;
            this.flippedX = true;
        }
        if (this.bounds.height < 0)
        {
            this.bounds.y = this.bounds.y + this.bounds.height;
            this.bounds.height = -this.bounds.height;
            this.flippedY = true;
        }
        this.unitsPerInch = ByteReader.readShort(b, ofs);
        checksum = (short) (checksum ^ this.unitsPerInch); ofs += 2;
        if (this.unitsPerInch < 1)
        {
            this.unitsPerInch = 1440;
        }
        ByteReader.readInt(b, ofs);
        checksum = (short) (checksum ^ ByteReader.readShort(b, ofs)); ofs += 2;
        checksum = (short) (checksum ^ ByteReader.readShort(b, ofs)); ofs += 2;
        if ((short) (checksum ^ ByteReader.readShort(b, ofs)) != 0)
        {
            throw new ViewerException("Error reading WMFPlaceableHeader");
        }
        checksum = (short) (checksum ^ ByteReader.readShort(b, ofs));
        return 22;
    }
}
