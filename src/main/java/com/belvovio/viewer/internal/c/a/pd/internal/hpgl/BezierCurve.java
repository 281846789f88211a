/*
 * Keeps a curve command as a flat list of numbers. measureString fills the array with every number
 * after the tag, and compose passes it to the renderer's drawBezier with the flag false. toString
 * writes the numbers back comma-separated with a closing ';'.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.util.StringTokenizer;

public class BezierCurve extends TextCommand {
    public static final String OPERATOR_TAG = "BZ";

    /**
     * Null until text past the tag is parsed or setPoints is called; nothing checks that its
     * length is even or forms whole curves.
     */
    private float[] points;

    @Override
    public int measureString(String name) {

        if (name.length() > OPERATOR_TAG.length()) {
            StringTokenizer st = new StringTokenizer(name.substring(OPERATOR_TAG.length()), ", +");

            // countTokens sizes the array before parsing, one slot per token; "BZ1,2 3,4" gives
            // {1, 2, 3, 4}.
            points = new float[st.countTokens()];

            int i = 0;
            // A token that is not a number throws NumberFormatException, leaving the new array
            // partly filled with zeros after it.
            while (st.hasMoreTokens())
                points[i++] = Float.parseFloat(st.nextToken());

        }

        return 0;
    }

    @Override
    public void compose(PclComposer composer) {
        composer.getRenderer().drawBezier(points, false);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder(OPERATOR_TAG);
        // A null array is treated as empty, so the text becomes "BZ;".
        float[] t = points != null ? points : new float[0];
        for (float p : t) {
            sb.append(formatFloat(p, null));
            sb.append(',');
        }
        // drop the trailing separator
        if (t.length > 0)
            sb.deleteCharAt(sb.length() - 1);

        sb.append(';');

        return sb.toString();
    }

    @Override
    public String getName() {
        return OPERATOR_TAG;
    }

    // region Properties -----------------------------------------------------------------------------------------------

    public float[] getPoints() {
        return points;
    }

    public void setPoints(float[] aValue) {
        points = aValue;
    }

    // endregion
}
