package com.belvovio.viewer.internal.dwfxps.values;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.support.pathbuilding.CadPathBuilder;
import com.belvovio.viewer.internal.cad.pathdata.commands.PathDataParser;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Array of Two-Double Points values (X,Y,X,Y,...).
 */
public class PointArrayValue extends ParsedValue {
    private Vector3[] points;

    /**
     * Returns Array of Two-Double Points values (X,Y).
     */
    public final Vector3[] getPoints() {
        return this.points;
    }

    private void setPoints(Vector3[] value) {
        this.points = value;
    }

    /**
     * Try parse string to the array of Two-Double Points values (X,Y).
     *
     * @param svalue    String value to parse.
     * @return True, when string have the Double points value.
     */
    public boolean parse(String svalue)
    {
        try
        {
            if (Strings.isNullOrEmpty(svalue))
            {
                return false;
            }
            ItemList<Vector3> array = new ItemList<Vector3>();
            CadPathBuilder builder = new PathDataParser();
            // Each pass takes one pair from svalue through the out slot. The loop ends only when a
            // pass returns fewer than two numbers, so it relies on parseCoordinates consuming
            // input.
            do
            {
                String[] referencedValue = new String[]{svalue};
                double[] items = builder.parseCoordinates(referencedValue, 2);
                svalue = referencedValue[0];
                if (items.length < 2)
                {
                    break;
                }
                array.addItem(new Vector3(items[0], items[1]));
            }
            while (true);
            // Fails only when no pair was read. For example, three numbers give one point and the
            // lone third number is dropped.
            if (array.size() <= 0)
            {
                return false;
            }
            // points is replaced only on success.
            setPoints(array.toArray(new Vector3[0]));
            return true;
        }
        catch (RuntimeException e)
        {
            return false;
        }
    }
}
