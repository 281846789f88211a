/*
 * Holds a pair of PositionFlag coordinates, built from separate ints, a packed long or ready-made
 * flags, and prints them as "X:..., Y:...".
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class Coordinate
{
    private PositionFlag xCoord;
    private PositionFlag yCoord;

    Coordinate()
    {
        // With no arguments the point is (0, 0).
        this(0L);
    }

    Coordinate(int x, int y)
    {
        this(ArchiveUtil.pack(x, y));
    }

    // the low 32 bits hold X, the high 32 bits hold Y
    Coordinate(long xy)
    {
        // The int cast keeps the low 32 bits and the shift brings the high 32 bits down, so
        // 0x0000000500000003 gives X 3 and Y 5; both flags are built with false.
        this(new PositionFlag((int)xy, false), new PositionFlag((int)(xy >> 32), false));
    }

    Coordinate(PositionFlag x, PositionFlag y)
    {
        this.xCoord = x;
        this.yCoord = y;
    }

    final PositionFlag getX()
    {
        return xCoord;
    }

    final PositionFlag getY()
    {
        return yCoord;
    }

    @Override
    public final String toString()
    {
        return StringUtil.format("X:{0}, Y:{1}", new Object[]{xCoord.toString(), yCoord.toString()});
    }
}
