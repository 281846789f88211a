/*
 * Same layout as PathRecord except each point is read by readPointShort in 4 bytes, so the type
 * bytes begin at offset 20 + 4 * count; building and stroking the path are inherited from
 * PathRecordBase.
 */
package com.belvovio.viewer.internal.metafile.records4;

import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;

import java.awt.Point;
import java.io.IOException;

public final class PathShortRecord extends PathRecordBase
{
    @Override
    public void read(byte[] buffer, int offset, int size) throws EmfException, IOException
    {
        this.bounds = DataReader.readRectangle(buffer, offset);
        offset += 16;

        int count = DataReader.readInt(buffer, offset);
        offset += 4;

        // Arrays of equal length let createPath pair each type byte with its point.
        this.pointTypes = new byte[count];
        this.points = new Point[count];

        for (int i = 0; i < count; i++)
        {
            this.points[i] = DataReader.readPointShort(buffer, offset);
            offset += 4;
        }

        for (int i = 0; i < count; i++)
        {
            this.pointTypes[i] = buffer[offset];
            offset += 1;
        }
    }

    @Override
    public int getRecordType()
    {
        return 92;
    }
}
