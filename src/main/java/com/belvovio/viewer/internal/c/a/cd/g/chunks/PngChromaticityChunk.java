package com.belvovio.viewer.internal.c.a.cd.g.chunks;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

/// <summary>Gives the chromaticities of the display primaries and white point.</summary>
public class PngChromaticityChunk extends PngChunk2
{
    private Point2 bluePoint = new Point2();
    private Point2 greenPoint = new Point2();
    private Point2 redPoint = new Point2();
    private Point2 whitePoint = new Point2();

    /// <summary>Copies the x,y-chromaticity for blue primary to the specified <see cref="Point2"/> variable.</summary>
    /// <param name="point">A variable to receive a x,y-chromaticity for blue primary.</param>
    public void copyBluePointTo(Point2 point)
    {
        // Fills the caller's point; the chunk's own points are never handed out.
        point.copyFrom(this.bluePoint);
    }

    /// <summary>Copies the x,y-chromaticity for green primary to the specified <see cref="Point2"/> variable.</summary>
    /// <param name="point">A variable to receive a x,y-chromaticity for green primary.</param>
    public void copyGreenPointTo(Point2 point)
    {
        point.copyFrom(this.greenPoint);
    }

    /// <summary>Copies the x,y-chromaticity for red primary to the specified <see cref="Point2"/> variable.</summary>
    /// <param name="point">A variable to receive a x,y-chromaticity for red primary.</param>
    public void copyRedPointTo(Point2 point)
    {
        point.copyFrom(this.redPoint);
    }

    /// <summary>Copies the x,y-chromaticity for white point to the specified <see cref="Point2"/> variable.</summary>
    /// <param name="point">A variable to receive a x,y-chromaticity for white point.</param>
    public void copyWhitePointTo(Point2 point)
    {
        point.copyFrom(this.whitePoint);
    }

    @Override
    protected byte[] encodeBody()
    {
        // 36 bytes: the cHRM type, then eight 32-bit values.
        byte[] buffer = new byte[36];
        ByteConverter2.writeUInt32(1665684045L, buffer, 0);

        // Order is white, red, green, blue, each x then y. The mask writes a negative coordinate
        // as its 32-bit two's complement.
        ByteConverter2.writeUInt32(this.whitePoint.getX() & 0xFFFFFFFFL, buffer, 4);
        ByteConverter2.writeUInt32(this.whitePoint.getY() & 0xFFFFFFFFL, buffer, 8);

        ByteConverter2.writeUInt32(this.redPoint.getX() & 0xFFFFFFFFL, buffer, 12);
        ByteConverter2.writeUInt32(this.redPoint.getY() & 0xFFFFFFFFL, buffer, 16);

        ByteConverter2.writeUInt32(this.greenPoint.getX() & 0xFFFFFFFFL, buffer, 20);
        ByteConverter2.writeUInt32(this.greenPoint.getY() & 0xFFFFFFFFL, buffer, 24);

        ByteConverter2.writeUInt32(this.bluePoint.getX() & 0xFFFFFFFFL, buffer, 28);
        ByteConverter2.writeUInt32(this.bluePoint.getY() & 0xFFFFFFFFL, buffer, 32);
        return buffer;
    }
}
