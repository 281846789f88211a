/*
 * Maps a placeholder type to a numeric code through one static switch. Only types 2, 14 and 18 to
 * 24 also depend on size. Unlisted types throw ArgumentOutOfRangeException2 naming
 * placeholderType.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;

public class PlaceholderCodes
{
    public static int getPlaceholderCode(int placeholderType, int size)
    {
        switch (placeholderType)
        {
            // Types 0, 5, 7 to 10, 17, 25 and 26 all map to 4.
            case 0:
                return 4;

            case 1:
            case 13:
                return 0;

            case 2:
            case 14:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                // Size 0 gives 1, 1 gives 7 and 2 gives 8; e.g. type 14 with size 1 returns 7, and
                // any other size throws naming size.
                switch (size)
                {
                    case 0:
                        return 1;

                    case 1:
                        return 7;

                    case 2:
                        return 8;

                    default:
                        throw new ArgumentOutOfRangeException2("size");
                }

            case 3:
            case 15:
                return 6;

            case 4:
            case 16:
                return 5;

            case 5:
            case 10:
            case 17:
            case 25:
            case 26:
                return 4;

            case 6:
            case 11:
            case 12:
                return 2;

            case 7:
            case 8:
            case 9:
                return 4;
            default:
                throw new ArgumentOutOfRangeException2("placeholderType");
        }
    }
}
