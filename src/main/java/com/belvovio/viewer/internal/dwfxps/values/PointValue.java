package com.belvovio.viewer.internal.dwfxps.values;

import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.support.pathbuilding.CadPathBuilder;
import com.belvovio.viewer.internal.cad.pathdata.commands.PathDataParser;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * One Point value (X,Y).
 */
public class PointValue extends ParsedValue {
    private Vector3 point;

    /**
     * Get Double point parsed value.
     */
    public final Vector3 getPoint() {
        return this.point;
    }

    private void setPoint(Vector3 value) {
        this.point = value;
    }

    /**
     * Try parse string to the Double point (X,Y).
     *
     * @param svalue    String value to parse.
     * @return True, when string have the Double point (X,Y) value.
     */
    public boolean parse(String svalue)
    {
        try
        {
            // Reset before validation, so any failure, even on null input, leaves a default point
            // instead of an earlier one.
            setPoint(new Vector3());
            if (Strings.isNullOrEmpty(svalue))
            {
                return false;
            }
            CadPathBuilder builder = new PathDataParser();
            String[] referencedValue = new String[]{svalue};
            // Asks for two coordinates. Only the first pair is used and any remaining text is
            // ignored.
            double[] array = builder.parseCoordinates(referencedValue, 2);
            svalue = referencedValue[0];
            // Fewer than two numbers is a failure.
            if (array.length < 2)
            {
                return false;
            }
            setPoint(new Vector3(array[0], array[1]));
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }
}
