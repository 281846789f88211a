/*
 * Turns a text face into glyph outlines laid out inside a box. The text is split into lines, and
 * the box size comes from the projected bounding extent of the face points. Each line is measured
 * from its own glyph points, and `alignBox` uses that size, the line index and one of nine
 * alignment names to place the line relative to the face origin. The glyphs are then built under a
 * Y mirror plus a translation to that origin. A single line is returned as its own glyph group,
 * while several lines are collected as children of one path.
 */
package com.belvovio.viewer.internal.drawing.outline;

import com.belvovio.viewer.internal.codepages.SizeF2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.c.a.cd.g.ifcexport.IfcImageConverter;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.vendor.imaging.cad.engine.path.Vector3;
import com.belvovio.viewer.internal.raster.pixelconvert.CadPageRenderer;
import com.belvovio.viewer.internal.vendor.imaging.cad.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.vendor.imaging.cad.engine.shapes.Face;
import com.belvovio.viewer.internal.vendor.imaging.cad.engine.shapes.TextFace;
import com.belvovio.viewer.internal.vendor.imaging.cad.engine.shapes.Vertex;
import com.belvovio.viewer.internal.cad.spline.CadTextLayout;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.imaging.cad.fileformats.ObserverPoint;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * PathBuilder for text faces that lays out glyph paths within a box.
 * <p>
 * The box is spanned by the projected face points and placed at the face origin. Each text line is
 * positioned inside the box according to the face alignment setting.
 */
public class AlignedTextPathBuilder extends PathBuilderBase {
    /**
     * Order here is meaningful: `alignBox` switches on the position of the alignment name in this
     * list, so indexes 0–2 are the top row, 3–5 the middle row and 6–8 the bottom row, each
     * running left, middle, right.
     */
    private static final StringIndexMap alignmentNames = new StringIndexMap(
            "top-left",
            "top-middle",
            "top-right",
            "middle-left",
            "center",
            "middle-right",
            "bottom-left",
            "bottom-middle",
            "bottom-right"
    );

    /**
     * Builds a path for an aligned text face.
     *
     * @param face The text face.
     * @param imageConverter The image converter.
     * @param observerPoint Projection settings.
     * @return The built path.
     */
    @Override
    protected Element2 buildPath(Face face, IfcImageConverter imageConverter, ObserverPoint observerPoint) {
        TextFace textNode = (TextFace) face;

        // Each element of the split result becomes its own laid-out line, and the array length is
        // the line count that `alignBox` uses for vertical stacking.
        String[] lines = Strings.split(textNode.getText(), new String[]{SpecialFolders.getOsVariant()}, 1);
        int totalLines = lines.length;

        // The converter's foreground color wins, and the face's default color is used only when
        // the converter returns null.
        Color2 fillColor = imageConverter.getForegroundColor();
        if (fillColor == null) {
            fillColor = textNode.getDefaultColor();
        }

        double fontSize = textNode.getSize();
        // A null or empty font name falls back to a fixed default name, which is also passed to
        // `loadFontFace` as its fallback.
        String fontName = Strings.isNullOrEmpty(textNode.getFontName()) ? "Arial" : textNode.getFontName();
        boolean bold = textNode.isBold();
        boolean italic = textNode.isItalic();
        boolean underline = textNode.isUnderline();

        FontFace typeface = CadTextLayout.loadFontFace(fontName, "Arial", textNode.getText(), bold, italic, underline);

        double boxWidth = 0;
        double boxHeight = 0;
        // Without points, width and height stay 0, so alignment offsets come from the line size
        // alone; for example, right alignment then moves x left by the full line width.
        if (textNode.getPoints() != null) {
            // Minimums start at the largest double and maximums at its negative, not at
            // `Double.MIN_VALUE`, which is positive, so the first projected point replaces both.
            double minX = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;
            double maxY = -Double.MAX_VALUE;
            for (Vertex point : textNode.getPoints()) {
                double x = point.projectX(observerPoint);
                double y = point.projectY(observerPoint);
                minX = MathOps.min(minX, x);
                maxX = MathOps.max(maxX, x);
                minY = MathOps.min(minY, y);
                maxY = MathOps.max(maxY, y);
            }

            boxWidth = MathOps.abs(maxX - minX);
            boxHeight = MathOps.abs(maxY - minY);
        }

        GraphicsPath result = new GraphicsPath();
        for (int i = 0; i < totalLines; i++) {
            // Every line is measured on its own, so lines of different widths get different
            // horizontal offsets, and the vertical step uses the current line's height.
            SizeF2 lineSize = measureText(imageConverter, typeface, lines[i], fontSize).copy();
            Vertex lineOrigin = alignBox(
                    textNode.getOrigin(),
                    boxWidth,
                    boxHeight,
                    totalLines,
                    i,
                    lineSize.copy(),
                    textNode.getAlignment());

            // Combines a mirror of the Y axis with a move to the projected line origin, and is
            // passed to `buildGlyphGroup` as the transform for this line's glyphs.
            Matrix4x4 glyphTransform = Matrix4x4.multiply(Matrix4x4.scale(1.0, -1.0, 1.0),
                    Matrix4x4.translation(lineOrigin.projectX(observerPoint), lineOrigin.projectY(observerPoint), 0.0));
            GraphicsPath glyphPaths = CadTextLayout.buildGlyphGroup(
                    imageConverter,
                    new StyleWeightPair(fillColor, 0f),
                    typeface,
                    lines[i],
                    fontSize,
                    glyphTransform,
                    false,
                    true);
            // With one line, the glyph group replaces the empty starting path outright; with
            // several, each line's group is added as a child, so callers get either a plain glyph
            // group or a group of groups.
            if (totalLines == 1) {
                result = glyphPaths;
            } else {
                result.addChild(glyphPaths);
            }
        }

        return result;
    }

    /**
     * Returns the origin for one line: x depends on the column of the alignment, and y counts down
     * from a row-specific top edge by one line height per line, including the current one.
     */
    private Vertex alignBox(Vertex baseOrigin, double width, double height, int totalLines, int line, SizeF2 textSize, String alignment) {
        Vertex alignedOrigin;
        switch (alignmentNames.indexOf(alignment)) {
            case 0:
                alignedOrigin = new Vertex(baseOrigin.getX(),
                        baseOrigin.getY() + height - (textSize.getHeight() * (line + 1)),
                        baseOrigin.getZ());
                break;
            // Middle column: x = base + (width − w)/2; with width 20 and w 6 the line starts at
            // base+7.
            case 1:
                alignedOrigin = new Vertex(baseOrigin.getX() + ((width - textSize.getWidth()) / 2.0),
                        baseOrigin.getY() + height - (textSize.getHeight() * (line + 1)),
                        baseOrigin.getZ());
                break;
            // Right column: x = base + width − w, so with width 20 and w 6 the line starts at
            // base+14 and its right edge meets the box edge.
            case 2:
                alignedOrigin = new Vertex(baseOrigin.getX() + (width - textSize.getWidth()),
                        baseOrigin.getY() + height - (textSize.getHeight() * (line + 1)),
                        baseOrigin.getZ());
                break;
            // Middle row centres the text block: the top edge is (height + h·total)/2 above base,
            // so with height 10, h 2 and 3 lines it is base+8, giving lines at base+6, base+4 and
            // base+2.
            case 3:
                alignedOrigin = new Vertex(baseOrigin.getX(),
                        baseOrigin.getY() + ((height + (textSize.getHeight() * totalLines)) / 2.0) - (textSize.getHeight() * (line + 1)),
                        baseOrigin.getZ());
                break;
            case 4:
                alignedOrigin = new Vertex(baseOrigin.getX() + ((width - textSize.getWidth()) / 2.0),
                        baseOrigin.getY() + ((height + (textSize.getHeight() * totalLines)) / 2.0) - (textSize.getHeight() * (line + 1)),
                        baseOrigin.getZ());
                break;
            case 5:
                alignedOrigin = new Vertex(baseOrigin.getX() + (width - textSize.getWidth()),
                        baseOrigin.getY() + ((height + (textSize.getHeight() * totalLines)) / 2.0) - (textSize.getHeight() * (line + 1)),
                        baseOrigin.getZ());
                break;
            // Bottom row ignores the box height: the top edge is h·total above base, so with h 2
            // and 3 lines they land at base+4, base+2 and base+0.
            case 6:
                alignedOrigin = new Vertex(baseOrigin.getX(),
                        baseOrigin.getY() + (textSize.getHeight() * totalLines) - (textSize.getHeight() * (line + 1)),
                        baseOrigin.getZ());
                break;
            case 7:
                alignedOrigin = new Vertex(baseOrigin.getX() + ((width - textSize.getWidth()) / 2.0),
                        baseOrigin.getY() + (textSize.getHeight() * totalLines) - (textSize.getHeight() * (line + 1)),
                        baseOrigin.getZ());
                break;
            case 8:
                alignedOrigin = new Vertex(baseOrigin.getX() + (width - textSize.getWidth()),
                        baseOrigin.getY() + (textSize.getHeight() * totalLines) - (textSize.getHeight() * (line + 1)),
                        baseOrigin.getZ());
                break;
            default:
                // An alignment string whose index is outside 0 through 8 aborts the whole face
                // build rather than falling back to some default placement.
                throw new BaseException("Unknown box alignment.");
        }

        return alignedOrigin;
    }

    /**
     * Builds the line's glyph points with an identity transform and takes their bounding extent as
     * width and height; glyphs spanning 10 units vertically yield a line step of 12 for
     * `alignBox`.
     */
    private SizeF2 measureText(CadPageRenderer imageConverter, FontFace typeface, String text, double fontSize) {
        ItemList<Vector3> glyphPoints = CadTextLayout.buildGlyphRowsScaled(
                imageConverter,
                typeface,
                text,
                fontSize,
                new Matrix4x4(),
                false,
                true);

        // Same start values as the box scan in `buildPath`, so the first glyph point sets both
        // extremes.
        Vector3 minPoint = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE);
        Vector3 maxPoint = new Vector3(-Double.MAX_VALUE, -Double.MAX_VALUE);
        Iterator iterator = glyphPoints.iterator();
        try {
            while (iterator.hasNext()) {
                Vector3 point = (Vector3) iterator.next();
                minPoint.setX(MathOps.min(minPoint.getX(), point.getX()));
                minPoint.setY(MathOps.min(minPoint.getY(), point.getY()));
                maxPoint.setX(MathOps.max(maxPoint.getX(), point.getX()));
                maxPoint.setY(MathOps.max(maxPoint.getY(), point.getY()));
            }
        } finally {
            // Disposal sits in the finally block and happens only when the iterator implements
            // `Disposable`, so it is released even if reading a point throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Line height gets 20% extra spacing
        return new SizeF2(
                (float) (maxPoint.getX() - minPoint.getX()),
                (float) (maxPoint.getY() - minPoint.getY()) * 1.2f);
    }
}
