/*
 * Builds vector outlines for CAD text from SHX shape fonts. buildTextShape picks a primary face
 * and a big-font face by file name from the renderer's loaded shape files. It then runs
 * measureTextWidth, which resolves each character with resolveGlyph, places it with appendGlyph
 * and sums the advances. Finally it applies rotation and mirror flags to the group's transform.
 * When no face matches, or any character has no glyph, the work is handed to a CadTextOutliner
 * instead. Glyph resolution and placement return their results through one-element holder arrays.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.codepages.CodePageNames;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline.CadTextOutliner;
import com.belvovio.viewer.internal.c.a.cd.core.delaunay.ShapeExtents;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.core.parser.CharMapper;
import com.belvovio.viewer.internal.c.a.cd.core.parser.FontFace;
import com.belvovio.viewer.internal.c.a.cd.core.parser.PltContour;
import com.belvovio.viewer.internal.plt.parser.PltScaledShape;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt32Helper;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.spline.CadTextLayout;
import com.belvovio.viewer.internal.cad.spline.TextUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CadTextPathBuilder {

    /**
     * Renders the text whenever no SHX face matches or a character cannot be resolved to a glyph.
     */
    private final CadTextOutliner fallbackConverter;

    public CadTextPathBuilder() {
        fallbackConverter = new CadTextOutliner();
    }

    /**
     * The text parameter serves only as the shape file name; the string that is drawn comes from
     * obj's default value.
     */
    final Element2 buildTextShape(String text, CadText obj, CadLayoutRenderer sceneState, StyleWeightPair pen, Cad3DPoint offset) {
        CanvasGroup pathGroup = new CanvasGroup();
        CadStyleTableObject textStyle = CadTextLayout.findStyle(sceneState.getCadImage(), obj.getStyleType(), null);
        // Appends the suffix so the name can match FontFace file names in selectFontPair, for
        // example "txt" becomes "txt.shx".
        if (!Strings.endsWith(text, ".shx")) {
            text = Strings.append(text, ".shx");
        }
        String bigFontFile = resolveBigFontName(textStyle);
        // Both names are case-normalized here, and selectFontPair normalizes each face's file name
        // the same way before comparing.
        FontFace[] ents = selectFontPair(sceneState.shapeFiles, Strings.normalizeCase(text), Strings.normalizeCase(bigFontFile));
        FontFace shxFace = ents[0];
        FontFace bigFace = ents[1];
        if (shxFace == null && bigFace == null)
            return fallbackConverter.buildPath(obj, sceneState, pen, offset);
        // The big-font face is preferred for metrics, and its type later picks the advance rule in
        // measureTextWidth.
        FontFace faceForMetrics = bigFace != null ? bigFace : shxFace;
        double height = obj.getTextHeight();
        // measureTextWidth both measures and draws: it appends one polyline per glyph contour to
        // pathGroup as it goes.
        double textLength = measureTextWidth(TextUtils.formatText(obj.getDefaultValue()), height, sceneState, new FontFace[]{shxFace, bigFace, faceForMetrics}, pen, offset, obj.getScaleX(), pathGroup);
        // A result of -1 marks a character with no glyph; the partly filled pathGroup is dropped
        // because the fallback builds its own element.
        if (textLength == -1.0)
            return fallbackConverter.buildPath(obj, sceneState, pen, offset);
        // The group gets a fresh Matrix2 before its bounds are taken with that transform.
        pathGroup.setRenderTransform(new Matrix2());
        // The corners start at the float extremes so that the first point expandBounds sees
        // replaces both; the arrays let expandBounds return the widened corners.
        Vector3 minCorner = new Vector3(Float.MAX_VALUE, Float.MAX_VALUE);
        Vector3 maxCorner = new Vector3(-Float.MAX_VALUE, -Float.MAX_VALUE);
        Vector3[] minBounds = new Vector3[]{minCorner};
        Vector3[] maxBounds = new Vector3[]{maxCorner};
        pathGroup.expandBounds(minBounds, maxBounds, pathGroup.getTransform(), false);
        minCorner = minBounds[0];
        maxCorner = maxBounds[0];
        // Rotations no larger than 0.0001 in magnitude are ignored.
        if (MathOps.abs(obj.getTextRotation()) > 0.0001f) {
            // Inside an insert, each child path is rotated on its own around the insertion offset
            // shifted by the page transform's translation column (X added, Y and Z subtracted).
            // Otherwise, the whole group rotates around its lower-left bounds corner.
            if (sceneState.getTopInsertObject() != null) {
                for (int i = 0; i < pathGroup.getChildCount(); i++) {
                    GraphicsPath gp = (GraphicsPath) pathGroup.getChild(i);
                    gp.setTag(new Matrix2());
                    gp.getTransform().rotateAround(obj.getTextRotation(),
                            new Vector3(
                                    offset.getX() + sceneState.getPageTransform().getElements()[0][3],
                                    offset.getY() - sceneState.getPageTransform().getElements()[1][3],
                                    offset.getZ() - sceneState.getPageTransform().getElements()[2][3]));
                }
            } else {
                pathGroup.getTransform().rotateAround(obj.getTextRotation(), new Vector3(minCorner.getX(), minCorner.getY()));
            }
        }
        // Flag 4 or 6 flips vertically and flag 2 or 6 flips horizontally, so 6 runs both blocks,
        // the vertical flip first. Each block translates by the current translation, scales, then
        // translates back on one axis only.
        if (obj.getGenerationFlag() == 4 || obj.getGenerationFlag() == 6) {
            double midX = pathGroup.getTransform().getTranslateX();
            double midY = pathGroup.getTransform().getTranslateY();
            pathGroup.getTransform().translate(midX, midY);
            pathGroup.getTransform().scale(1, -1);
            pathGroup.getTransform().translate(-midX, 0);
        }
        if (obj.getGenerationFlag() == 2 || obj.getGenerationFlag() == 6) {
            double midX = pathGroup.getTransform().getTranslateX();
            double midY = pathGroup.getTransform().getTranslateY();
            pathGroup.getTransform().translate(midX, midY);
            pathGroup.getTransform().scale(-1, 1);
            pathGroup.getTransform().translate(0, -midY);
        }
        return pathGroup;
    }

    /**
     * Returns the summed advance of all glyphs, or -1 as soon as one character has no glyph, and
     * appends each glyph to parentNode at the running length.
     */
    public static double measureTextWidth(String textTmp, double height, CadLayoutRenderer cadImage, FontFace[] ents, StyleWeightPair pen, Cad3DPoint offset, double scaleX, CanvasGroup parentNode) {
        double length = 0;
        // With forced fallback the pen keeps its style but its width drops to 0.000001.
        if (cadImage.getPageSettings().getFontSettings().isForceFallback())
            pen = new StyleWeightPair(pen.getStyle(), 0.000001f);

        FontFace shxFace = ents[0];
        FontFace bigFace = ents[1];
        // The third entry is the metrics face, whose type chooses how each glyph's advance is
        // measured.
        FontFace endsPlusOne = ents[2];

        for (int i = 0; i < textTmp.length(); i++) {
            PltScaledShape shape = null;
            char c = textTmp.charAt(i);
            int iMinus = i;
            // The holders carry the glyph and the possibly advanced index back out of
            // resolveGlyph.
            PltScaledShape[] shapeHolder = new PltScaledShape[]{shape};
            int[] iHolder = new int[]{iMinus};
            resolveGlyph(textTmp, i, height, cadImage.getCadImage().getSpecifiedEncoding(), shxFace, bigFace, shapeHolder, iHolder);
            shape = shapeHolder[0];
            i = iHolder[0];
            // iMinus now counts the extra characters consumed: 1 for a mapped double-byte pair, 2
            // for a skipped "%%x" code, 4 for "%%nnn".
            iMinus = i - iMinus;
            // a skipped "%%" control sequence draws nothing
            if (iMinus == 2)
                continue;
            if (shape == null)
                return -1;
            Vector3 pt = ShapeExtents.extentOf(shape.getShape());
            // The glyph is offset by the length so far; its placement rule comes from the primary
            // face's type, or from the big face's type when there is no primary face.
            appendGlyph(shape, offset, scaleX, length, 0, parentNode, cadImage, pen, shxFace == null ? bigFace.getType() : shxFace.getType());
            // A space advances by 0.6 of its extent width and ignores scaleX.
            if (c == 0x20)
                length += pt.getX() * 0.6;
            else {
                // Type 0 measures from the glyph's left edge, for example extent x 10, minCorner x
                // 2 and scaleX 1 give an advance of 8. Type 1 adds max and min corner X for closed
                // glyphs and the extent width otherwise.
                if (endsPlusOne.getType() == 0)
                    length += scaleX * (pt.getX() - shape.minCorner.getX());
                if (endsPlusOne.getType() == 2)
                    length += scaleX * pt.getX();
                if (endsPlusOne.getType() == 1) {
                    if (shape.closed)
                        length += scaleX * (shape.maxCorner.getX() + shape.minCorner.getX());
                    else
                        length += scaleX * pt.getX();
                }
            }
        }
        return length;
    }

    /**
     * Writes the resolved glyph, or null, to shapeHolder[0] and the index of the last consumed
     * character to iHolder[0]. Face lookups never advance past a pair that CharMapper reports as
     * consumed.
     */
    static void resolveGlyph(String textTmp, int i, double height, CodePage cadEncoding, FontFace shxFace, FontFace bigFace, PltScaledShape[] shapeHolder, int[] iHolder) {
        char c = textTmp.charAt(i);
        PltScaledShape shape;
        FontFace faceForMetrics = bigFace != null ? bigFace : shxFace;
        shapeHolder[0] = null;
        iHolder[0] = i;
        // A "%%" sequence needs at least one character after it, so "%%" at the very end is drawn
        // as plain characters.
        if (c == '%' && i < textTmp.length() - 2 && textTmp.charAt(i + 1) == '%') {
            long shapeCode = 0;

            // "%%nnn" selects a glyph by its three-digit code
            if (i < textTmp.length() - 4 && CharHelper.isDecimalDigit(textTmp.charAt(i + 2)) && CharHelper.isDecimalDigit(textTmp.charAt(i + 3)) && CharHelper.isDecimalDigit(textTmp.charAt(i + 4))) {
                String txt = Strings.substring(textTmp, i + 2, 3);
                long[] longHolder = new long[]{0};
                // For "%%176" the code is 176 and the index moves 4 ahead. It is looked up in the
                // metrics face first and then in the primary face.
                boolean res = UInt32Helper.tryParse(txt, longHolder);
                shapeCode = longHolder[0];
                if (res) {
                    shapeHolder[0] = faceForMetrics.getGlyph(shapeCode, height);
                    if (shapeHolder[0] == null && shxFace != null)
                        shapeHolder[0] = shxFace.findGlyph(shapeCode, height);
                    i += 4;
                    iHolder[0] = i;
                } else
                    shapeHolder[0] = faceForMetrics.getGlyph(c, height);
            } else {
                // A "%%" followed by any other character, such as "%%u", draws nothing and moves
                // the index 2 ahead; the caller skips it.
                if (textTmp.charAt(i + 2) != '%') {
                    iHolder[0] = i + 2;
                    return;
                } else {
                    // "%%%" draws a '%' glyph without advancing, so the remaining '%' characters
                    // are handled on later iterations.
                    shapeHolder[0] = faceForMetrics.getGlyph(c, height);
                    {
                        // When the faces come from selectFontPair, a type-1 metrics face is the
                        // big face. The glyph is marked closed unless the big font name is absent,
                        // "bigfont" or contains "extfont", and this closed flag changes the type-1
                        // advance in measureTextWidth.
                        if (faceForMetrics.getType() == 1 && shapeHolder[0] != null) {
                            if (bigFace.getFontInfo().getBigFontName() != null &&
                                    !"bigfont".equals(bigFace.getFontInfo().getBigFontName()) &&
                                    !Strings.contains(bigFace.getFontInfo().getBigFontName(), "extfont"))
                                shapeHolder[0].closed = true;
                        }

                        if (shapeHolder[0] == null && shxFace != null) {
                            shapeHolder[0] = shxFace.findGlyph(c, height);
                        }
                    }
                }
            }
        } else {
            if (faceForMetrics.getType() == 1) {
                // The charset comes from the big face's font name when that name is set and
                // non-blank, otherwise from the drawing's code page name.
                String fontName = !"".equals(bigFace.getFontInfo().getFontName()) && bigFace.getFontInfo().getFontName() != null ? bigFace.getFontInfo().getFontName() : CodePageNames.nameOf(cadEncoding);
                char nextC = i < textTmp.length() - 1 ? textTmp.charAt(i + 1) : '\0';
                long shapeCode = 0;
                boolean[] bHolder = new boolean[]{false};
                // CharMapper may combine c with the next character; bHolder reports that the pair
                // was used, so the index moves one extra step.
                shapeCode = CharMapper.map(bigFace.getType(), c, nextC, bHolder, Charsets.forName(fontName));
                if (bHolder[0])
                    iHolder[0]++;
                shapeHolder[0] = bigFace.getGlyph(shapeCode, height);
                // For wide-char faces and the three named big fonts, the Y of getShape() is
                // overwritten. appendGlyph passes that shape to ShapeExtents.extentOf to set the
                // vertical placement: height for "tssdchn" and 0 for the others.
                if (faceForMetrics.getFontInfo().wideChars || "gbcbig01".equals(bigFace.getFontInfo().getBigFontName())
                        || "hztxt".equals(bigFace.getFontInfo().getBigFontName())
                        || "tssdchn".equals(bigFace.getFontInfo().getBigFontName())) {
                    shape = shapeHolder[0];
                    {
                        if (shapeHolder[0] != null) {
                            if ("tssdchn".equals(bigFace.getFontInfo().getBigFontName()))
                                shape.getShape().setY(height);
                            else
                                shape.getShape().setY(0);
                        }
                    }
                }
                shape = shapeHolder[0];
                {
                    if (shapeHolder[0] != null) {
                        if (bigFace.getFontInfo().getBigFontName() != null &&
                                !"bigfont".equals(bigFace.getFontInfo().getBigFontName()) &&
                                !Strings.contains(bigFace.getFontInfo().getBigFontName(), "extfont"))
                            shape.closed = true;
                    }
                }
                // If the big face has no glyph, the primary face is tried with the raw character.
                if (shapeHolder[0] == null && shxFace != null)
                    shapeHolder[0] = shxFace.findGlyph(c, height);
            } else
                shapeHolder[0] = faceForMetrics.findGlyph(c, height);
        }
        // An unresolved character is replaced by code 63, the '?' character. The big face is tried
        // first through CharMapper, and then the primary face.
        if (shapeHolder[0] == null) {
            int code = 63;
            if (bigFace != null && bigFace.getFontInfo() != null) {
                String fontName = !"".equals(bigFace.getFontInfo().getFontName()) && bigFace.getFontInfo().getFontName() != null ? bigFace.getFontInfo().getFontName() : CodePageNames.nameOf(cadEncoding);
                char nextC = 0;
                long longCode = 0;
                boolean[] bHolder = new boolean[]{false};
                longCode = CharMapper.map(bigFace.getType(), (char) code, nextC, bHolder, Charsets.forName(fontName));
                boolean shouldSkip = bHolder[0];
                shapeHolder[0] = bigFace.getGlyph(longCode, height);
            }
            shape = shapeHolder[0];
            {
                if (shapeHolder[0] != null) {
                    // The substitute '?' from a big font counts as closed unless the big font is
                    // named "bigfont".
                    if (!"bigfont".equals(bigFace.getFontInfo().getBigFontName())) shape.closed = true;
                }
            }
            if (shapeHolder[0] == null && shxFace != null) {
                shapeHolder[0] = shxFace.findGlyph(63L, height);
            }
        }
    }

    /**
     * Returns true only when the style exists, carries no ACAD xdata string, and its primary font
     * name does not end in ".ttf". The primary font name, or Strings.EMPTY if the style is not
     * found, is returned through the holder.
     */
    static boolean isTrueTypeStyle(CadImage cadImage, String textStyleName, String[] primaryFontNameHolder) {
        primaryFontNameHolder[0] = Strings.EMPTY;
        CadStyleTableObject sty = CadTextLayout.findStyle(cadImage, textStyleName, null);
        if (sty != null) {
            primaryFontNameHolder[0] = sty.getPrimaryFontName();
            if (Strings.isNullOrEmpty(CadTextLayout.getXdataString(sty.getXdataContainer().getAcadData()))) {
                return !Strings.endsWith(primaryFontNameHolder[0], ".ttf");
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * The ".shx" suffix is appended even when the style has no big font name, so the result always
     * ends in ".shx".
     */
    static String resolveBigFontName(CadStyleTableObject styleObj) {
        String bigFontName = Strings.EMPTY;
        if (styleObj != null && !Strings.isNullOrEmpty(styleObj.getBigFontName()))
            bigFontName = styleObj.getBigFontName();
        if (!Strings.endsWith(bigFontName, ".shx"))
            bigFontName = Strings.append(bigFontName, ".shx");
        return bigFontName;
    }

    /**
     * Returns the primary face (any non-type-1 face whose normalized file name matches
     * shapeFileName) and the big face (a type-1 face matching bigShapeFileName). Either entry is
     * null when nothing matches; the caller passes names already normalized.
     */
    public static FontFace[] selectFontPair(FontFace[] ents, String shapeFileName, String bigShapeFileName) {
        FontFace shxFace = null;
        FontFace bigFace = null;
        for (FontFace k : ents) {
            if ((k.getType() != 1) && Strings.sameAs(Strings.normalizeCase(k.getFileName()), shapeFileName))
                shxFace = k;
            if (k.getType() == 1 && !Strings.isNullOrEmpty(bigShapeFileName) && Strings.sameAs(Strings.normalizeCase(k.getFileName()), bigShapeFileName))
                bigFace = k;
            // The scan stops once the primary face is found and the big face is found or not
            // requested; until then a later match replaces an earlier one.
            if (shxFace != null && (bigFace != null || Strings.isNullOrEmpty(bigShapeFileName)))
                break;
        }
        return new FontFace[]{shxFace, bigFace};
    }

    /**
     * Places a glyph with no extra offset.
     */
    protected static void appendGlyph(PltScaledShape shape_, Cad3DPoint pos, double scaleX, double dX, double dY, CanvasGroup textPath, CadLayoutRenderer cadImage, StyleWeightPair pen, int fileType) {
        appendGlyphAt(shape_, pos, scaleX, dX, dY, textPath, cadImage, pen, fileType, null);
    }

    static void appendGlyphAt(PltScaledShape shape_, Cad3DPoint pos, double scaleX, double dX, double dY, CanvasGroup textPath, CadLayoutRenderer cadImage, StyleWeightPair pen, int fileType, Vector3 additionalOffset) {
        if (additionalOffset == null)
            additionalOffset = new Vector3();

        PltScaledShape shape = shape_;
        // When scaleX differs from 1 by more than 0.0001, each contour point's X is multiplied in
        // place, so 0.8 turns x = 5 into 4.
        if (MathOps.abs(scaleX - 1f) > 0.0001f) {
            Iterator shapesIterator = shape.getShapes().iterator();
            try {
                while (shapesIterator.hasNext()) {
                    Iterator pointsIterator = ((PltContour) shapesIterator.next()).getPoints().iterator();
                    try {
                        while (pointsIterator.hasNext()) {
                            Vector3 point = (Vector3) pointsIterator.next();
                            point.setX(point.getX() * scaleX);
                        }
                    } finally {
                        // Iterators are disposed only if they implement Disposable, even when
                        // iteration throws.
                        if (TypeHelper.isInstance(pointsIterator, Disposable.class)) {
                            ((Disposable) pointsIterator).dispose();
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstance(shapesIterator, Disposable.class)) {
                    ((Disposable) shapesIterator).dispose();
                }
            }
        }
        // The extent is taken after scaling, so its Y sets the vertical drop applied below.
        Vector3 pt = ShapeExtents.extentOf(shape.getShape());
        // Type 0 shifts left by minCorner X so the glyph's left edge lands at pos.x + dX. Types 1
        // and 2 start at pos.x + dX, and other types leave the shape where it is.
        if (fileType == 0) {
            shape = shape.setPosition(new Vector3(-shape.minCorner.getX() + pos.getX() + dX, pos.getY() - pt.getY() + dY));
        }
        if (fileType == 2) {
            shape = shape.setPosition(new Vector3(pos.getX() + dX, pos.getY() - pt.getY() + dY));
        }
        if (fileType == 1) {
            shape = shape.setPosition(new Vector3(pos.getX() + dX, pos.getY() - pt.getY() + dY));
        }
        Iterator basePoints = shape.getShapes().iterator();
        try {
            while (basePoints.hasNext()) {
                PltContour shapePart = (PltContour) basePoints.next();
                ItemList<Vector3> pathPoints = new ItemList<>();
                Iterator points = shapePart.getPoints().iterator();
                try {
                    while (points.hasNext()) {
                        Vector3 pt_ = (Vector3) points.next();
                        // Each point is mapped through the page transform at the page quality,
                        // then shifted by additionalOffset in X and Y only.
                        Vector3 pt2 = PaintFill.Panose(new Vector4(pt_.getX(), pt_.getY(), pt_.getZ()), cadImage.getPageTransform(), cadImage.getPageQuality());
                        pt2.setX(pt2.getX() + additionalOffset.getX());
                        pt2.setY(pt2.getY() + additionalOffset.getY());
                        pathPoints.addItem(pt2);
                    }
                } finally {
                    if (TypeHelper.isInstance(points, Disposable.class)) {
                        ((Disposable) points).dispose();
                    }
                }
                // Each contour becomes its own lightweight polyline drawn with the given pen.
                textPath.addChild(PolylineConverter.createLwPolyline(pen, pathPoints, null, 0));
            }
        } finally {
            if (TypeHelper.isInstance(basePoints, Disposable.class)) {
                ((Disposable) basePoints).dispose();
            }
        }
    }
}
