/*
 * Converts eleven direction keywords to Azimuth constants and back. parse normalizes its input,
 * looks it up in the static table and switches on the index to store the matching Azimuth in
 * element 0 of the caller's array, returning true on a hit. format switches on getValue and
 * returns a keyword for each number from 0 to 10, listed in the same order as the table. Only the
 * table ties the two methods together; format does not read it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import com.belvovio.viewer.internal.drawing.engine.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.lookup.FunctionNameTable;
import com.belvovio.viewer.internal.drawing.engine.ps.internal.styles.Azimuth;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class BackgroundPositionConverter2 extends AbstractKeywordConverter<Azimuth>
{
    // Keywords in lookup order; parse maps each index to its value.
    private static final FunctionNameTable keywords = new FunctionNameTable(
        "left-side",
        "far-left",
        "left",
        "center-left",
        "center",
        "center-right",
        "right",
        "far-right",
        "right-side",
        "leftwards",
        "rightwards");

    /**
     * Indexes 0 to 10 each pick one constant: "center" is index 4 and stores CENTER, and
     * "rightwards" is index 10 and stores RIGHTWARDS. A word absent from the table returns false
     * and leaves the array as it was. Because the case numbers are positions in the table, adding
     * a keyword means extending the table and this switch in step.
     */
    @Override
    public boolean parse(String value, Azimuth[] backgroundPosition)
    {
        switch (keywords.indexOf(StringFormatter.normalize(value)))
        {
            case 0:
                backgroundPosition[0] = Azimuth.LEFT_SIDE;
                return true;
            case 1:
                backgroundPosition[0] = Azimuth.FAR_LEFT;
                return true;
            case 2:
                backgroundPosition[0] = Azimuth.LEFT;
                return true;
            case 3:
                backgroundPosition[0] = Azimuth.CENTER_LEFT;
                return true;
            case 4:
                backgroundPosition[0] = Azimuth.CENTER;
                return true;
            case 5:
                backgroundPosition[0] = Azimuth.CENTER_RIGHT;
                return true;
            case 6:
                backgroundPosition[0] = Azimuth.RIGHT;
                return true;
            case 7:
                backgroundPosition[0] = Azimuth.FAR_RIGHT;
                return true;
            case 8:
                backgroundPosition[0] = Azimuth.RIGHT_SIDE;
                return true;
            case 9:
                backgroundPosition[0] = Azimuth.LEFTWARDS;
                return true;
            case 10:
                backgroundPosition[0] = Azimuth.RIGHTWARDS;
                return true;
            default:
                return false;
        }
    }

    /**
     * Covers getValue 0 to 10 in the same keyword order as the table. A number outside that range
     * throws ArgumentException, and a null argument fails on getValue.
     */
    @Override
    public String format(Azimuth backgroundPosition)
    {
        switch (backgroundPosition.getValue())
        {
            case 0:
                return "left-side";
            case 1:
                return "far-left";
            case 2:
                return "left";
            case 3:
                return "center-left";
            case 4:
                return "center";
            case 5:
                return "center-right";
            case 6:
                return "right";
            case 7:
                return "far-right";
            case 8:
                return "right-side";
            case 9:
                return "leftwards";
            case 10:
                return "rightwards";
            default:
                throw new ArgumentException("value");
        }
    }
}
