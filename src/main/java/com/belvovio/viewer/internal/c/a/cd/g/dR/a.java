package com.belvovio.viewer.internal.c.a.cd.g.dR;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnLineStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.b;

/** <summary>
 /// Helper class to get common styling settings of DGN elements.
 /// </summary>*/
public class a {
    /// <summary>
    /// Gets the width of the line.
    /// </summary>
    /// <param name="element">The element.</param>
    /// <returns>The scaled line width.</returns>
    public static double b(DgnDrawingElementBase element) {
        // The mask keeps the low eight bits, so the weight is 0 to 255 before the integer
        // division. A weight of 12 gives 2, and weights 0 to 4 give 0.
        return (element.getMetadata().getLineWeight() & 255) / 5;
    }

    /// <summary>
    /// Gets the pattern of the dash based on the given line style and length of the line.
    /// </summary>
    /// <param name="lineStyle">The line style.</param>
    /// <param name="length">The line length.</param>
    /// <returns>The pattern of the dash.</returns>
    public static float[] a(DgnLineStyle lineStyle, double length) {
        // A zero length returns no pattern, since dividing by zero would fill the pattern with
        // infinities.
        if (length == 0)
            return null;

        // Each call builds a new array, so scaling it in place changes no other caller's pattern.
        float[] dashPattern = a(lineStyle);
        if (dashPattern != null) {
            // Each entry is divided by length times 5. ShortDashed {2, 1} with length 10 becomes
            // {0.04, 0.02}.
            for (int i = 0; i < dashPattern.length; i++)
                dashPattern[i] /= (float) length * 5;
        }

        return dashPattern;
    }

    private static float[] a(DgnLineStyle lineStyle) {

        // Styles not listed here, such as a solid line, get null, meaning no dash pattern.
        switch (lineStyle) {
            case Dotted:
                return new float[]{1, 1};
            case ShortDashed:
                return new float[]{2, 1};
            case MediumDashed:
                return new float[]{3, 1};
            case LongDashed:
                return new float[]{4, 1};
            case DotDashed:
                return new float[]{3, 1, 1, 1};
            case DashDoubleDot:
                return new float[]{2, 1, 1, 2, 1, 1};
            case LongDashShortDash:
                return new float[]{4, 2, 4, 2};
            default:
                return null;
        }
    }

    // Resolves the color used to draw an element with the given color value.
    public static b a(int r, d pageRenderer) {
        // In UseDrawColor mode the renderer's draw color replaces the element's own color.
        if (pageRenderer.cjc().bpo() == CadDrawTypeMode.UseDrawColor)
            return new b(pageRenderer.cjc().bqK().toArgb());

        b result = new b(r);
        // The color is swapped for b.gpG only when both b.c checks hold, one against the page
        // background and one against b.gsf. Otherwise the element's value is kept.
        if (b.c(result, new b(pageRenderer.cjc().getBackgroundColor().toArgb()))
                && b.c(result, b.gsf))
            result = b.gpG;
        return result;
    }
}
