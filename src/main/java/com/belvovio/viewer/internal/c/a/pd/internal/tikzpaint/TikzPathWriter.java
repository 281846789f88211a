package com.belvovio.viewer.internal.c.a.pd.internal.tikzpaint;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.text6.TextState;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.latex.LatexUtils;

import java.util.List;

public class TikzPathWriter {


    /// <summary>
    /// The default number format for numbers.
    /// </summary>
    private static final String NUMBER_FORMAT = "0.######";

    /// <summary>
    /// Returns a string containing the command for painting the specified path.
    /// </summary>
    /// <param name="path">The path to paint.</param>
    /// <param name="paintType">Determines how the path to paint should be rendered.</param>
    /// <returns>A string containing the command for painting the specified path.</returns>
    public String getPaintCommand(TextState path, int paintType) {
        TextBuilder sb = new TextBuilder();
        // Paint type 1 starts a draw command and 2 a filldraw command, each with an open option
        // bracket; 4 starts a clip command. Any other value starts no command.
        switch (paintType) {
            case 1:
                sb.append(StringHelper.concat(new String[]{"\\draw[", path.getLabel()}));
                break;
            case 2:
                sb.append(StringHelper.concat(new String[]{"\\filldraw[", path.getFontName()}));
                break;
            case 4:
                sb.append("\\clip");
                break;
            default:
                break;
        }
        // write options for draw/filldraw commands
        if ((paintType == 1) || (paintType == 2)) {
            if (path.getFont() != null) {
                // The pen's brush must be a SolidBrush2, or this cast throws.
                Color2 color = ((SolidBrush2) path.getFont().getBrush()).getColor();

                // A fully opaque colour (alpha 255) writes no opacity option.
                if (color.getAlpha() < 255) {
                    sb.append(",draw opacity=" + FloatHelper.format(color.getAlphaFraction(), NUMBER_FORMAT, LatexUtils.defaultSettings));
                }

                sb.append(",line width=" + FloatHelper.format(path.getFont().getWidth(), NUMBER_FORMAT, LatexUtils.defaultSettings) +
                        "pt");

                if (path.getFont().getDashStyle() != 0) {
                    sb.append(",dash pattern=" + Pen.toDashString(path.getFont().getDashArray(), path.getFont().getWidth()));

                    // The offset is scaled by the line width, e.g. offset 0.5 with width 2 gives
                    // "dash phase=1pt".
                    if (!FloatHelper.approxEquals(path.getFont().getDashOffset(), 0)) {
                        sb.append(",dash phase=" +
                                FloatHelper.format(path.getFont().getDashOffset() * path.getFont().getWidth(), NUMBER_FORMAT, LatexUtils.defaultSettings) + "pt");
                    }
                }

                // A zero value writes no cap option.
                if (path.getFont().getStartCap() != 0) {
                    sb.append(",line cap=" + Pen.capName(path.getFont().getStartCap()));
                }

                if (path.getFont().getEndCap() != 0) {
                    sb.append(",line join=" + Pen.joinName(path.getFont().getEndCap()));
                }

                // 10 is the TikZ default miter limit, so only other values are written.
                if (!FloatHelper.approxEquals(path.getFont().getMiterLimit(), 10)) {
                    sb.append(",miter limit=" + FloatHelper.formatFloat(path.getFont().getMiterLimit()));
                }
            }
        }

        if (paintType == 1) {
            sb.append("]");
        }

        // write options for fill command
        if (paintType == 2) {
            // Filldraw closes its option bracket here, after the shared draw options, then appends
            // the fill rule.
            sb.append("]");
            writeFillRule(path.getSpacing(), sb);
        }

        return sb.toString();
    }

    /// <summary>
    /// Returns a string containing the TikZ path data for the specified path.
    /// </summary>
    /// <param name="path">The path to get the renderer command for.</param>
    /// <param name="bSuppressMoveTo">if set to <c>true</c> no leading movement operator is emitted.</param>
    /// <returns>A string containing the TikZ path data for the specified path.</returns>
    public String getPathData(TextState path, boolean bSuppressMoveTo) {
        TextBuilder sb = new TextBuilder();

        // State 0 writes a polyline, 1 a cubic curve; any other state gives an empty string.
        switch (path.getState()) {
            case 0:
                writeLines(path, bSuppressMoveTo, sb);

                break;

            case 1:
                writeCurves(path, bSuppressMoveTo, sb);

                break;
        }

        return sb.toString();
    }

    /**
     * Output is "(start) .. controls (c1) and (c2) .. (end)", all coordinates in pt. Without
     * suppression a " -- " first joins the current point to the curve start.
     */
    private static void writeCurves(TextState path, boolean bSuppressMoveTo, TextBuilder sb) {
        if (!bSuppressMoveTo) {
            sb.append(" -- ");
        }

        sb.append("(").append(FloatHelper.format(path.getLeading().x, NUMBER_FORMAT, LatexUtils.defaultSettings)).append("pt, ")
                .append(FloatHelper.format(path.getLeading().y, NUMBER_FORMAT, LatexUtils.defaultSettings)).append("pt) .. controls (")
                .append(FloatHelper.format(path.getTrailing().x, NUMBER_FORMAT, LatexUtils.defaultSettings)).append("pt, ")
                .append(FloatHelper.format(path.getTrailing().y, NUMBER_FORMAT, LatexUtils.defaultSettings)).append("pt) and (")
                .append(FloatHelper.format(path.getBefore().x, NUMBER_FORMAT, LatexUtils.defaultSettings)).append("pt, ")
                .append(FloatHelper.format(path.getBefore().y, NUMBER_FORMAT, LatexUtils.defaultSettings)).append("pt) .. (")
                .append(FloatHelper.format(path.getAfter().x, NUMBER_FORMAT, LatexUtils.defaultSettings)).append("pt, ")
                .append(FloatHelper.format(path.getAfter().y, NUMBER_FORMAT, LatexUtils.defaultSettings)).append("pt)");
    }

    /**
     * Suppression writes the points as one joined run; otherwise each point gets its own line
     * operator and line.
     */
    private static void writeLines(TextState path, boolean bSuppressMoveTo, TextBuilder sb) {
        List<PointF2> lineTo = path.getItems();

        if (bSuppressMoveTo) {
            writeJoinedPoints(lineTo, sb);
        } else {
            writePointsWithBreaks(lineTo, sb);
        }
    }

    /// <summary>
    /// Writes every point preceded by a line operator, separating the points by new lines.
    /// </summary>
    /// <param name="points">The points.</param>
    /// <param name="data">The target string builder.</param>
    private static void writePointsWithBreaks(List<PointF2> points, TextBuilder data) {
        // The condition is always true, so even the first point is prefixed. Two points give " --
        // (1pt, 2pt)", a newline, then " -- (3pt, 4pt)", with no newline after the last point.
        for (int i = 0; i < points.size(); i++) {
            if (i >= 0) {
                data.append(" -- ");
            }

            data.append(StringHelper.concat(new String[]{"(",
                    FloatHelper.format(points.get(i).x, NUMBER_FORMAT, LatexUtils.defaultSettings), "pt, ",
                    FloatHelper.format(points.get(i).y, NUMBER_FORMAT, LatexUtils.defaultSettings), "pt)"}));

            if (i < points.size() - 1) {
                data.append(Environment2.getNewLine());
            }
        }
    }

    /// <summary>
    /// Writes all points in the <paramref name="points"/> list as string
    /// to the <paramref name="data"/> string builder treating the list of points as a polyline.
    /// </summary>
    /// <param name="points">The points.</param>
    /// <param name="data">The target string builder.</param>
    private static void writeJoinedPoints(List<PointF2> points, TextBuilder data) {
        // Separators go only between points, e.g. "(1pt, 2pt) -- (3pt, 4pt)"; an empty list writes
        // nothing.
        for (int i = 0; i < points.size(); i++) {
            if (i > 0) {
                data.append(" -- ");
            }

            data.append(StringHelper.concat(new String[]{"(",
                    FloatHelper.format(points.get(i).x, NUMBER_FORMAT, LatexUtils.defaultSettings),
                    "pt, ", FloatHelper.format(points.get(i).y,
                    NUMBER_FORMAT, LatexUtils.defaultSettings),
                    "pt)"}));
        }
    }

    /// <summary>
    /// Writes the fill rule part to the specified stringbuilder based on the fill mode
    /// </summary>
    /// <param name="fillMode">The fill mode.</param>
    /// <param name="sb">The target string builder.</param>
    private static void writeFillRule(int fillMode, TextBuilder sb) {
        // Only fill mode 0 selects even odd; every other value selects nonzero.
        sb.append((fillMode == 0) ? "[even odd rule]" : "[nonzero rule]");
    }
}
