/*
 * Turns CAD text into drawable geometry: it resolves a font from the drawing's text style and
 * xdata, splits the string into runs by which font actually has each glyph, and traces each glyph
 * outline into point lists that go through the glyph, text and page matrices. buildGlyphs,
 * buildGlyphRows and buildGlyphGroup feed fillGlyphGroups, which returns a filled GraphicsPath and
 * also hands back every traced point through a one-slot array. buildGlyphLines feeds
 * fillGlyphRows, which returns per-contour point arrays instead. Some output targets get a
 * positioned text element instead of outlines; its affine matrix comes from a small LU-based 3x3
 * inverse. All state is passed in; nothing is shared between calls.
 */
package com.belvovio.viewer.internal.cad.spline;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.codepages.CodePageNames;
import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontDirectories;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.cad.hatch.StyleWeightPair;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.path.BezierSegment;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.TextElement3;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.raster.pixelconvert.CadPageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.cad.format.support.GeometryUtil;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadCommon;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.DxfOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.PdfOptions;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.SvgOptions;

import java.util.Iterator;

public class CadTextLayout {

    /**
     * Hands createTextPath a copy of the boundary, so the caller's rectangle is not passed on to
     * the new text element.
     */
    private static TextElement3 buildTextPathWithBounds(TextMeasure textMeasure, String strText, Matrix4x4 transformContainer, Color2 _foreColor, Color2 _paperColor, FloatRectangle textBoundary, QualityLevel quality) {
        return createTextPath(textMeasure, strText, transformContainer, _foreColor, _paperColor, textBoundary.copy(), quality);
    }

    /**
     * Derives a 2D affine matrix for the text element by pushing three fixed points, (100,100),
     * (100,0) and (0,100), through tMatrix and PointTransforms, then solving for the map that
     * takes the untouched points to their images. Rows of sourceTriangle are [1, x, y], so solving
     * S·R = T gives R row 0 as the translation and rows 1 and 2 as the x and y coefficients.
     * Example: if every image is its source shifted by (5,7), R is [[5,7],[1,0],[0,1]], a pure
     * translation. If the inverse is null, the identity matrix set below stays and no y flip is
     * applied.
     */
    private static TextElement3 createTextPath(TextMeasure textMeasure, String str, Matrix4x4 tMatrix, Color2 _foreColor, Color2 _paperColor, FloatRectangle boundary, QualityLevel quality) {
        TextElement3 textObject = new TextElement3(textMeasure, _foreColor, _paperColor, new Vector3(boundary.getX(), boundary.getY()), str, boundary.getSize().toSizeF(), 0.0F);

        // Starting from identity means a failed inversion still leaves the element with a usable
        // matrix.
        textObject.setMatrix(new Matrix2());

        Vector4 vx0 = new Vector4(100, 100, 0, 1);
        Vector3 vx0out = new Vector3(100, 100);
        // transformAndNormalize works in place on vx0; vx0out keeps the source coordinates that
        // the solve needs.
        vx0.transformAndNormalize(tMatrix);

        Vector4 vx1 = new Vector4(100, 0, 0, 1);
        Vector3 vx1out = new Vector3(100, 0);
        vx1.transformAndNormalize(tMatrix);

        Vector4 vx2 = new Vector4(0, 100, 0, 1);
        Vector3 vx2out = new Vector3(0, 100);
        vx2.transformAndNormalize(tMatrix);

        Vector3 vux0 = PointTransforms.transformPoint(vx0, quality);
        Vector3 vux1 = PointTransforms.transformPoint(vx1, quality);
        Vector3 vux2 = PointTransforms.transformPoint(vx2, quality);

        double[][] sourceTriangle = new double[][]{
                {1, vx0out.getX(), vx0out.getY()},
                {1, vx1out.getX(), vx1out.getY()},
                {1, vx2out.getX(), vx2out.getY()}
        };

        double[][] targetTriangle;

        // result = inverse(S) × T, written out per column: column 0 from the image x values,
        // column 1 from the image y values.
        double[][] inv = invertMatrix(sourceTriangle);
        double[][] result = new double[3][2];
        if (inv != null) {
            result[0][0] = inv[0][0] * vux0.getX() + inv[0][1] * vux1.getX() + inv[0][2] * vux2.getX();
            result[1][0] = inv[1][0] * vux0.getX() + inv[1][1] * vux1.getX() + inv[1][2] * vux2.getX();
            result[2][0] = inv[2][0] * vux0.getX() + inv[2][1] * vux1.getX() + inv[2][2] * vux2.getX();
            result[0][1] = inv[0][0] * vux0.getY() + inv[0][1] * vux1.getY() + inv[0][2] * vux2.getY();
            result[1][1] = inv[1][0] * vux0.getY() + inv[1][1] * vux1.getY() + inv[1][2] * vux2.getY();
            result[2][1] = inv[2][0] * vux0.getY() + inv[2][1] * vux1.getY() + inv[2][2] * vux2.getY();
            targetTriangle = result;

            // Maps R into the 2D matrix as x-coefficients, then y-coefficients, then the
            // translation from row 0.
            textObject.setMatrix(new Matrix2((float) targetTriangle[1][0], (float) targetTriangle[1][1], (float) targetTriangle[2][0], (float) targetTriangle[2][1], (float) targetTriangle[0][0], (float) targetTriangle[0][1]));

            // Mirrors y after the affine part, because the point transforms in this class produce
            // y-down coordinates.
            textObject.getMatrix().scale(1, -1);

        }
        return textObject;
    }

    /**
     * Resolves the effective font name for a CAD text style, handling
     * BigFont fallback and extended text attributes.
     */
    public static String resolveFontName(CadImage cadImage, String textStyleName, String defaultFont, boolean isMultiByte, boolean[] outBold, boolean[] outItalic) {
        // Both flags are cleared up front, so callers read false on every early return, including
        // the null-style and exception paths.
        outBold[0] = false;
        outItalic[0] = false;

        try {
            if (textStyleName == null) {
                // Without a style name the drawing's default font is used as is; no lookup
                // happens.
                return defaultFont;
            }

            // findStyle already falls back to the Standard style, so null here means the image has
            // no usable styles at all; the style name itself is then returned as the font name.
            CadStyleTableObject style = findStyle(cadImage, textStyleName, null);
            if (style == null)
                return textStyleName;

            String fontName = PathUtils2.toFontName(style.getPrimaryFontName());
            // Multibyte text prefers the style's big-font file over its primary font, if the style
            // names one.
            if (isMultiByte && !Strings.isNullOrEmpty(style.getBigFontName())) {
                fontName = PathUtils2.toFontName(style.getBigFontName());
            }

            CadXdata xdata = style.getXdataContainer().getAcadData();

            // Scans for the first code-1000 xdata entry whose string is not "AnnotativeData"; the
            // search stops at that entry whether or not its string is empty.
            if (xdata != null && xdata.getCodeValues().size() > 0) {
                for (int i = 0; i < xdata.getCodeValues().size(); i++) {
                    if (xdata.getCodeValues().get_Item(i).getCode() == 1000
                            && !"AnnotativeData".equals(xdata.getCodeValues().get_Item(i).getStringValue())) {
                        // A code-1071 entry directly after the name carries style bits: 0x01000000
                        // sets italic and 0x02000000 sets bold. The i != size-1 guard keeps i+1
                        // inside the list.
                        if (i != xdata.getCodeValues().size() - 1 && xdata.getCodeValues().get_Item(i + 1).getCode() == 1071) {
                            int fontFlags = xdata.getCodeValues().get_Item(i + 1).getIntValue();
                            outItalic[0] = (fontFlags & 0x01000000) == 0x01000000;
                            outBold[0] = (fontFlags & 0x02000000) == 0x02000000;
                        }
                        String stringValue = xdata.getCodeValues().get_Item(i).getStringValue();
                        if (!Strings.isNullOrEmpty(stringValue))
                            return stringValue;
                        // An empty name entry still ends the search, but yields the font from the
                        // style's file name, with any bits read above kept.
                        return fontName;
                    }
                }
            }
            return fontName;
        } catch (RuntimeException ex) {
            // Any runtime failure while reading the style degrades to the style name, or the
            // default font when there is none, with both flags left false.
            return textStyleName == null ? defaultFont : textStyleName;
        }
    }

    /**
     * Extracts the primary font name from a CAD xdata container.
     */
    public static String getXdataString(CadXdata xdata) {
        // Returned when xdata is null, empty, or holds no usable name.
        String fontName = "";

        if (xdata != null) {
            if (xdata.getCodeValues().size() > 0) {
                for (int i = 0; i < xdata.getCodeValues().size(); i++) {
                    if (xdata.getCodeValues().get_Item(i).getCode() == 1000) {
                        // These entries are skipped so the search carries on to the next code-1000
                        // entry.
                        if ("AnnotativeData".equals(xdata.getCodeValues().get_Item(i).getStringValue())) {
                            continue;
                        }
                        String stringValue = xdata.getCodeValues().get_Item(i).getStringValue();
                        if (!Strings.isNullOrEmpty(stringValue)) {
                            return stringValue;
                        }
                        // The first non-annotative code-1000 entry decides the result; if its
                        // string is empty the method gives "" rather than looking further.
                        break;
                    }
                }
            }
        }

        return fontName;
    }

    /**
     * Determines whether text needs encoding conversion based on the
     * CAD image specified encoding.
     */
    public static boolean needsEncodingConversion(String text, CodePage encoding) {
        // Text with a "\U+" escape counts as multibyte at once and skips the round-trip test.
        boolean useMultiByte = (text != null) && Strings.contains(text, "\\U+");
        if (!useMultiByte && encoding != CodePage.Default) {
            Charsets defaultCharset = Charsets.getDefault();
            Charsets codePageCharset = Charsets.getEncoding(CodePageNames.getEncodingName(encoding));
            // Encodes the text with the drawing's code page, converts those bytes to the default
            // charset and decodes them; if the round trip changes the string, the text needs the
            // multibyte path. No round trip happens when the code page is Default.
            useMultiByte = !Strings.areEqual(text, defaultCharset.getString(Charsets.convert(codePageCharset, defaultCharset, codePageCharset.getBytes(text))));
        }
        return useMultiByte;
    }

    /**
     * Finds a style table object in the CAD image styles by name or handle.
     */
    public static CadStyleTableObject findStyle(CadImage cadImage, String styleName, String styleHandle) {
        // No styles means no match and no Standard fallback either.
        if (cadImage == null || cadImage.getStyles() == null || cadImage.getStyles().size() == 0)
            return null;

        CadStyleTableObject result = null;

        // Each style is tested against the name first, then the handle; the first style in
        // iteration order that matches either one wins.
        for (CadStyleTableObject style : (Iterable<CadStyleTableObject>) cadImage.getStyles()) {
            if (styleName != null && Strings.areEqual(style.getStyleName(), styleName)) {
                result = style;
                break;
            }
            if (styleHandle != null && Strings.areEqual(style.getObjectHandle(), styleHandle)) {
                result = style;
                break;
            }
        }

        if (result != null)
            return result;

        // Fallback to "Standard" style
        for (CadStyleTableObject style : (Iterable<CadStyleTableObject>) cadImage.getStyles()) {
            // The Standard style matches in its given spelling or in all capitals; when neither
            // exists the result stays null.
            if (Strings.areEqual(style.getStyleName(), CadCommon.STANDARD_STYLE) || Strings.areEqual(style.getStyleName(), Strings.toUpper(CadCommon.STANDARD_STYLE))) {
                result = style;
                break;
            }
        }

        return result;
    }

    /**
     * Builds a graphics path for the given text string in a CAD image texts.
     */
    public static GraphicsPath buildGlyphs(CadPageRenderer renderer, StyleWeightPair colors, String strStyle, String strText, double TextHeight, Matrix4x4 matrix, boolean strictScale) {
        // Resolves the font from the style and text, then builds the path with no bearing shift.
        return buildGlyphGroup(renderer, colors, findFont(renderer, strStyle, strText), strText, TextHeight, matrix, false, strictScale);
    }

    /**
     * Builds flattened glyph point rows for the given text in a CAD image text.
     */
    public static ItemList<Vector3> buildGlyphRows(CadPageRenderer renderer, String strStyle, String strText, double TextHeight, boolean strictScale, Matrix4x4 matrix) {
        FontFace font = findFont(renderer, strStyle, strText);
        // Passes btxSpaceDiv as false, so glyphs keep their left side bearing.
        return buildGlyphRowsScaled(renderer, font, strText, TextHeight, matrix, false, strictScale);
    }

    /**
     * Builds flattened glyph point rows using an already loaded font.
     */
    public static ItemList<Vector3> buildGlyphRowsScaled(CadPageRenderer renderer, FontFace fontFace, String strText, double TextHeight, Matrix4x4 matrix, boolean btxSpaceDiv, boolean strictScale) {
        // Empty text skips font metrics and quality lookup and yields an empty, non-null list.
        if (strText.length() == 0) {
            return new ItemList<Vector3>();
        }

        ItemList<Vector3> glyphPoints = null;

        // splineSegments is the number of points sampled on each bezier, ends included: Low gives
        // 2, Medium 4, High 6; a quality not in the switch keeps 2. Without page settings Low is
        // used.
        int splineSegments = 2;
        QualityLevel qualityLevel = QualityLevel.Low;
        if (renderer.getPageSettings() != null) {
            qualityLevel = renderer.getPageSettings().getQuality().getCurveQuality();
        }
        switch (qualityLevel) {
            case Low:
                splineSegments = 2;
                break;
            case Medium:
                splineSegments = 4;
                break;
            case High:
                splineSegments = 6;
                break;
            default:
                break;
        }

        // One-slot array acting as an out-parameter; fillGlyphGroups puts a new list into slot 0
        // and the GraphicsPath it returns is dropped here.
        ItemList<Vector3>[] resultData = new ItemList[]{glyphPoints};
        fillGlyphGroups(renderer, new StyleWeightPair(Color2.Black, 0F), fontFace, strText, TextHeight, matrix, btxSpaceDiv, splineSegments, strictScale, resultData);
        glyphPoints = resultData[0];

        return glyphPoints;
    }

    /**
     * Builds flattened glyph point lines for the given text using an already loaded font.
     */
    public static ItemList<Vector3[]> buildGlyphLines(CadPageRenderer renderer, FontFace fontFace, String strText, double TextHeight, Matrix4x4 matrix, boolean btxSpaceDiv) {
        // Same empty-text shortcut as buildGlyphRowsScaled, but for the per-contour form.
        if (strText.length() == 0) {
            return new ItemList<Vector3[]>();
        }

        ItemList<Vector3[]>[] resultData = new ItemList[]{null};
        // Uses 2 samples per bezier, so each curve adds only its start and end points to the rows.
        fillGlyphRows(renderer, new StyleWeightPair(Color2.Black, 0F), fontFace, strText, TextHeight, matrix, btxSpaceDiv, 2, resultData);
        return resultData[0];
    }

    /**
     * Builds a complete graphics path for a text string using a pre-resolved font,
     * choosing the bezier tessellation step count from the curve quality.
     */
    public static GraphicsPath buildGlyphGroup(CadPageRenderer renderer, StyleWeightPair colors, FontFace fontFace, String strText, double TextHeight, Matrix4x4 matrix, boolean btxSpaceDiv, boolean strictScale) {
        // Unlike the point builders, null or empty text gives null here, not an empty result.
        if (Strings.isNullOrEmpty(strText)) {
            return null;
        }
        // Same quality mapping as buildGlyphRowsScaled; without page settings the curves get 2
        // samples each.
        int splineSegments = 2;
        QualityLevel qualityLevel = QualityLevel.Low;
        if (renderer.getPageSettings() != null) {
            qualityLevel = renderer.getPageSettings().getQuality().getCurveQuality();
        }
        switch (qualityLevel) {
            case Low:
                splineSegments = 2;
                break;
            case Medium:
                splineSegments = 4;
                break;
            case High:
                splineSegments = 6;
                break;
            default:
                break;
        }

        ItemList<Vector3> resultData = null;
        ItemList<Vector3>[] resultContainer = new ItemList[]{null};
        // The flat list of traced points comes back in resultContainer and is not returned;
        // callers get only the path.
        GraphicsPath result = fillGlyphGroups(renderer, colors, fontFace, strText, TextHeight, matrix, btxSpaceDiv, splineSegments, strictScale, resultContainer);
        resultData = resultContainer[0];
        return result;
    }

    /**
     * Chooses the text-element output instead of glyph outlines. It is true only in render mode 0,
     * and only when the view options are exactly SvgOptions without embedded fonts or exactly
     * DxfOptions without a header; subclasses of these types do not match.
     */
    private static boolean isTextRotated(CadPageRenderer renderer) {
        boolean rotatedText = false;
        if (renderer.getViewOptions() == null || renderer.renderMode != 0)
            return false;

        if (DelegateUtils.getTypeInfo(renderer.getViewOptions()) == TypeHelper.typeOf(SvgOptions.class)
                && !((SvgOptions) renderer.getViewOptions()).isEmbedFonts()) {
            rotatedText = true;
        } else if (DelegateUtils.getTypeInfo(renderer.getViewOptions()) == TypeHelper.typeOf(DxfOptions.class)
                && !((DxfOptions) renderer.getViewOptions()).isWriteHeader()) {
            rotatedText = true;
        }

        return rotatedText;
    }

    /**
     * Core glyph path builder: creates a graphics path with fill-brush text,
     * contour tessellation, RTL reversal, multi-run font splitting, and rotation
     * handling.
     */
    public static GraphicsPath fillGlyphGroups(CadPageRenderer renderer, StyleWeightPair colors, FontFace fontFace, String strText, double TextHeight, Matrix4x4 matrix, boolean btxSpaceDiv, int splineSegments, boolean strictScale, ItemList<Vector3>[] resultData) {
        // Decided before tracing, but used only at the end: when true, the traced outlines are
        // thrown away and replaced by a single text element.
        boolean bRotatesText = isTextRotated(renderer);

        String strTextFull = strText;
        // Escapes and code-page hex segments are decoded before any glyph lookup, so runs and
        // metrics see the final characters.
        strTextFull = applyTextEncodings(renderer, strTextFull);

        boolean containsHebr = TextUtils.containsHebrew(strTextFull);
        // When TextUtils.containsHebrew reports true, the whole string is reversed character by
        // character, e.g. "abc" becomes "cba", before layout.
        if (containsHebr) {
            char[] arr1 = strTextFull.toCharArray();
            int count = arr1.length;
            if (count <= 0) {
                strTextFull = "";
            } else {
                char[] arr2 = new char[count];
                for (int n = 0; n < count; n++) {
                    arr2[n] = arr1[(count - 1) - n];
                }
                strTextFull = Strings.fromChars(arr2);
            }
        }

        // fontSize here uses the primary font; each run below computes its own scale from its run
        // font.
        float fontSize = FontScaling.computeFontScale(fontFace, TextHeight, strictScale);

        Matrix4x4 matrixMerged;
        // Layout renderers put their page transform in front of the text matrix; other renderers
        // use the text matrix alone.
        if (TypeHelper.isInstance(renderer, CadLayoutRenderer.class)) {
            matrixMerged = ((CadLayoutRenderer) renderer).getPageTransform();
        } else {
            matrixMerged = new Matrix4x4();
        }
        matrixMerged = Matrix4x4.multiply(matrixMerged, matrix);

        GraphicsPath grouptext = new GraphicsPath();

        grouptext.setBrush(HatchFactory.create("SOLID", 0.0, colors.getStyle(), renderer.getBackgroundColor2()));

        boolean bW0text = false;
        // Hairline quality or a zero weight selects a 1e-06 pen and passes false as the closing
        // flag to every subpath built below; otherwise the pen takes the given weight.
        if (renderer.getPageSettings() != null && (renderer.getPageSettings().getQuality().isHairline() || colors.getWeight() == 0.0F))
            bW0text = true;

        QualityLevel textQuality = QualityLevel.High;
        if (renderer.getPageSettings() != null)
            textQuality = renderer.getPageSettings().getQuality().getTextQuality();

        if (bW0text) {
            grouptext.setPen(new Pen(colors.getStyle(), 1e-06F));
        } else {
            grouptext.setPen(new Pen(colors.getStyle(), colors.getWeight(), 2));
        }

        // Slot 0 always receives a fresh list, so callers never see points from an earlier call.
        resultData[0] = new ItemList<Vector3>();

        TextRun[] textRuns = splitTextRuns(renderer, fontFace, strTextFull);

        // For exact PdfOptions in render mode 0, a text element is added next to the outlines; the
        // outlines are still traced below.
        if (renderer.renderMode == 0 && renderer.getViewOptions() != null && DelegateUtils.getTypeInfo(renderer.getViewOptions()) == TypeHelper.typeOf(PdfOptions.class)) {
            grouptext.addChild(buildTextPath(new TextMeasure(fontSize, 0, fontFace), strTextFull, matrixMerged, textQuality));
        }

        boolean bsmalltext = false;
        double scalematr = 1.0;
        // scalematr is the length of column 1 of the page transform (elements [0][1], [1][1],
        // [2][1]), taken only when the renderer's exact class is CadLayoutRenderer.
        if (DelegateUtils.getTypeInfo(renderer) == TypeHelper.typeOf(CadLayoutRenderer.class)) {
            scalematr = MathOps.sqrt(MathOps.pow(((CadLayoutRenderer) renderer).getPageTransform().getElements()[1][1], 2.0) + MathOps.pow(((CadLayoutRenderer) renderer).getPageTransform().getElements()[2][1], 2.0) + MathOps.pow(((CadLayoutRenderer) renderer).getPageTransform().getElements()[0][1], 2.0));
        }
        // Text counts as small when its on-page size is under 0.07; a zero scale factor counts as
        // 1. Example: fontSize 0.5, scale factor 0.1 and scalematr 1 give 0.05, so beziers are cut
        // to their end points and points closer than 0.1 are merged.
        if (fontSize * (renderer.getScaleFactor() == 0.0 ? 1.0 : renderer.getScaleFactor()) * scalematr < 0.07) {
            bsmalltext = true;
        }

        int txSpaseWdiv10 = 0;
        if (btxSpaceDiv) {
            // The first character's left side bearing; each glyph is later shifted left by ten
            // times this value.
            txSpaseWdiv10 = fontFace.getHorizontalMetrics().getGlyphMetrics(strTextFull.charAt(0)).getLeftSideBearing();
        }

        // dX is the running x offset; each run's advance is added to it, so later runs start where
        // earlier ones end.
        double dX = 0;
        float glyphMetricsWidth = 0;
        for (int i = 0; i < textRuns.length; i++) {
            TextRun run = textRuns[i];
            if (Strings.isNullOrEmpty(run.text)) {
                continue;
            }

            float scale = FontScaling.computeFontScale(run.font, TextHeight, strictScale);
            // The scale comes from the run's font, while the second argument still comes from the
            // primary font's checksum.
            TextMeasure textMeasure = new TextMeasure(scale, fontFace.getChecksum(), run.font);

            GraphicsPath group2d = GraphicsPath.createText(run.text, textMeasure);
            // Wraps each glyph path in its own group, so the loops below can treat the result as
            // group, then path, then subpath.
            group2d = flattenGroups(group2d);
            // The last group is not traced; after this loop its path's matrix x offset is read as
            // the run's width.
            for (int j = 0; j < group2d.getChildCount() - 1; j++) {
                CanvasGroup group2d1 = (CanvasGroup) group2d.getChild(j);
                for (int k = 0; k < group2d1.getChildCount(); k++) {
                    GraphicsPath path2d = (GraphicsPath) group2d1.getChild(k);
                    Matrix2 matrix2d = path2d.getMatrix();
                    // Prepend applies the bearing shift in glyph space before the glyph's own
                    // placement; Append applies the run offset dX after it.
                    matrix2d.translate(-txSpaseWdiv10 * 10, 0, MatrixOrder.Prepend);
                    matrix2d.translate(dX, 0, MatrixOrder.Append);

                    for (int l = 0; l < path2d.getChildCount(); l++) {
                        Subpath subpath = (Subpath) path2d.getChild(l);
                        ItemList<Vector3> points = new ItemList<Vector3>();
                        for (int p = 0; p < subpath.getChildCount(); p++) {
                            if (TypeHelper.isInstance(subpath.getChild(p), PolyLineSegment2.class)) {
                                PolyLineSegment2 polySeg = (PolyLineSegment2) subpath.getChild(p);
                                Iterator _itValue = polySeg.getPoints().iterator();
                                try {
                                    while (_itValue.hasNext()) {
                                        Vector3 item = (Vector3) _itValue.next();
                                        Vector3 pnt = matrix2d.transform(item);
                                        Vector3 transformedPnt;
                                        // An initialized CadSceneBuilder takes points through the
                                        // text matrix alone, keeping z and the y sign; all other
                                        // renderers go through the merged matrix with y flipped
                                        // back.
                                        if (renderer.isInitialized() && TypeHelper.isInstance(renderer, CadSceneBuilder.class)) {
                                            transformedPnt = transformPointKeepZ(pnt.getX(), pnt.getY(), matrix, fontSize);
                                        } else {
                                            transformedPnt = transformPoint(pnt.getX(), pnt.getY(), matrixMerged, fontSize);
                                        }
                                        points.addItem(transformedPnt);
                                    }
                                } finally {
                                    if (TypeHelper.isAssignable(_itValue, Disposable.class))
                                        ((Disposable) _itValue).dispose();
                                }
                            }
                            if (TypeHelper.isInstance(subpath.getChild(p), BezierSegment.class)) {
                                BezierSegment bezSeg = (BezierSegment) subpath.getChild(p);
                                // Small text replaces each bezier with its two end points,
                                // ignoring the control points.
                                if (bsmalltext) {

                                    Vector3 startPt = matrix2d.transform(bezSeg.getCurve().getStartPoint());
                                    Vector3 endPt = matrix2d.transform(bezSeg.getCurve().getEndPoint());
                                    Vector3 startOut;
                                    Vector3 endOut;

                                    startOut = transformPoint(startPt.getX(), startPt.getY(), matrixMerged, fontSize);
                                    endOut = transformPoint(endPt.getX(), endPt.getY(), matrixMerged, fontSize);
                                    if (renderer.isInitialized() && TypeHelper.isInstance(renderer, CadSceneBuilder.class)) {
                                        startOut = transformPointKeepZ(startPt.getX(), startPt.getY(), matrix, fontSize);
                                        endOut = transformPointKeepZ(endPt.getX(), endPt.getY(), matrix, fontSize);
                                    }
                                    points.addItem(startOut);
                                    points.addItem(endOut);
                                } else {

                                    Vector3 startPt = matrix2d.transform(bezSeg.getCurve().getStartPoint());
                                    Vector3 ctrlPt1 = matrix2d.transform(bezSeg.getCurve().getFirstControlPoint());
                                    Vector3 ctrlPt2 = matrix2d.transform(bezSeg.getCurve().getSecondControlPoint());
                                    Vector3 endPt = matrix2d.transform(bezSeg.getCurve().getEndPoint());

                                    Vector4 startVec = new Vector4(startPt.getX(), startPt.getY(), 0, 1);
                                    Vector4 ctrlVec1 = new Vector4(ctrlPt1.getX(), ctrlPt1.getY(), 0, 1);
                                    Vector4 ctrlVec2 = new Vector4(ctrlPt2.getX(), ctrlPt2.getY(), 0, 1);
                                    Vector4 endVec = new Vector4(endPt.getX(), endPt.getY(), 0, 1);

                                    for (int ii = 0; ii < splineSegments; ii++) {
                                        // Samples at t = ii/(splineSegments-1); with 4 samples t
                                        // is 0, 1/3, 2/3 and 1, so the curve's end points are
                                        // always included.
                                        Vector4 v = SplineCurve.bezierPoint((float) (ii) / (splineSegments - 1), startVec, ctrlVec1, ctrlVec2, endVec);
                                        Vector3 outpnt = transformPoint(v.getX(), v.getY(), matrixMerged, fontSize);
                                        if (renderer.isInitialized() && TypeHelper.isInstance(renderer, CadSceneBuilder.class)) {
                                            outpnt = transformPointKeepZ(v.getX(), v.getY(), matrix, fontSize);
                                        }
                                        points.addItem(outpnt);
                                    }
                                }
                            }
                        }
                        // Contours with fewer than two points are dropped, so they add nothing to
                        // the path or to resultData.
                        if (points.size() > 1) {
                            ItemList<Vector3> itemsForObj = null;
                            if (bsmalltext) {
                                // Small text merges points within 0.1 in both x and y; otherwise
                                // only points closer than 1e-6 are merged.
                                itemsForObj = removeNearDuplicates(points, 0.1f);
                            } else {
                                itemsForObj = simplifyPoints(points);
                            }

                            // All contours go into one flat list with no separators; it serves for
                            // bounds and for the out-parameter.
                            resultData[0].addRange(itemsForObj);
                            grouptext.addChild(Subpath.fromPointsClosed(itemsForObj.toArray(new Vector3[0]), !bW0text));
                        }
                    }
                }
            }

            // This is the group the tracing loop skipped; its translation gives the width that
            // moves the next run along.
            GraphicsPath lastChild = (GraphicsPath) ((CanvasGroup) group2d.getChild(group2d.getChildCount() - 1)).getChild(0);
            glyphMetricsWidth = lastChild.getMatrix().getOffsetX();

            dX += glyphMetricsWidth;
        }

        if (bRotatesText) {
            // Removes everything added so far, the PDF text element included, leaving only the
            // element built below.
            grouptext.clearChildren();
            ItemList<Vector3> pointsForBoundingBox = resultData[0];

            // Fewer than two traced points give an empty box, so the text element is sized 0 by 0.
            FloatRectangle bb = computeBoundingBox(pointsForBoundingBox.toArray(new Vector3[0])).copy();

            // The element is placed at (0,0) and sized to the outline bounds; its position on the
            // page comes from the matrix that createTextPath derives from matrixMerged.
            grouptext.addChild(buildTextPathWithBounds(new TextMeasure(fontSize, fontFace.getChecksum(), fontFace), strTextFull, matrixMerged, colors.getStyle(), colors.getStyle(), new FloatRectangle(0.0F, 0.0F, bb.getWidth(), bb.getHeight()), textQuality));
        }

        return grouptext;
    }

    /**
     * Puts each GraphicsPath child into a new single-child CanvasGroup at the same index; array
     * slots whose child is not a GraphicsPath stay null.
     */
    private static GraphicsPath flattenGroups(GraphicsPath group2d) {
        CanvasGroup[] mergedGroups = new CanvasGroup[group2d.getChildCount()];
        for (int k = group2d.getChildCount() - 1; k >= 0; k--) {
            if (!TypeHelper.isInstance(group2d.getChild(k), GraphicsPath.class))
                continue;
            GraphicsPath path2d = (GraphicsPath) group2d.getChild(k);
            mergedGroups[k] = new CanvasGroup();
            mergedGroups[k].addChild(path2d);
        }
        GraphicsPath result = new GraphicsPath();
        result.addChildren(mergedGroups);
        return result;
    }

    /**
     * Core glyph row builder: renders text as polyline rows
     * per glyph contour using PolyLineSegment2 and bezier tessellation.
     */
    public static void fillGlyphRows(CadPageRenderer renderer, StyleWeightPair colors, FontFace fontFace, String strText, double TextHeight, Matrix4x4 matrix, boolean btxSpaceDiv, int splineSegments, ItemList<Vector3[]>[] resultData) {
        // Variant of fillGlyphGroups that returns point arrays per contour. It traces the whole
        // string with the primary font, with no splitting into runs, no brush or pen, and no
        // text-element output.
        String strTextFull = strText;
        strTextFull = applyTextEncodings(renderer, strTextFull);

        boolean containsHebr = TextUtils.containsHebrew(strTextFull);
        if (containsHebr) {
            // Reverses the string when TextUtils.containsHebrew reports true, here through a list
            // of Characters.
            ItemList<Character> lst = new ItemList<Character>();
            for (int h = 0; h < strTextFull.length(); h++) lst.add(Character.valueOf(strTextFull.charAt(h)));
            lst.reverse();
            strTextFull = Strings.concat((Object) lst.toArray(new Character[0]));
        }

        // Always uses strict scaling, unlike fillGlyphGroups where the caller decides.
        float fontSize = FontScaling.computeFontScale(fontFace, TextHeight, true);

        Matrix4x4 matrixMerged;
        if (TypeHelper.isInstance(renderer, CadLayoutRenderer.class)) {
            matrixMerged = ((CadLayoutRenderer) renderer).getPageTransform();
        } else {
            matrixMerged = new Matrix4x4();
        }
        matrixMerged = Matrix4x4.multiply(matrixMerged, matrix);

        resultData[0] = new ItemList<Vector3[]>();

        boolean bsmalltext = false;
        double scalematr = 1.0;
        // Same small-text test as fillGlyphGroups: page-transform column 1 length times font size
        // times scale factor, below 0.07.
        if (DelegateUtils.getTypeInfo(renderer) == TypeHelper.typeOf(CadLayoutRenderer.class)) {
            scalematr = MathOps.sqrt(MathOps.pow(((CadLayoutRenderer) renderer).getPageTransform().getElements()[1][1], 2.0) + MathOps.pow(((CadLayoutRenderer) renderer).getPageTransform().getElements()[2][1], 2.0) + MathOps.pow(((CadLayoutRenderer) renderer).getPageTransform().getElements()[0][1], 2.0));
        }
        if (fontSize * (renderer.getScaleFactor() == 0.0 ? 1.0 : renderer.getScaleFactor()) * scalematr < 0.07) {
            bsmalltext = true;
        }

        TextMeasure textMeasure = new TextMeasure(fontSize, fontFace.getChecksum(), fontFace);
        // Children here are used directly as glyph paths; unlike fillGlyphGroups, none is skipped
        // and no advance is added, since each glyph path's own matrix carries its place.
        GraphicsPath groupText = GraphicsPath.createText(strTextFull, textMeasure);

        int textSpacingStartDiv = 0;
        if (btxSpaceDiv) {
            textSpacingStartDiv = fontFace.getHorizontalMetrics().getGlyphMetrics(strTextFull.charAt(0)).getLeftSideBearing();
        }

        for (int i = 0; i < groupText.getChildCount(); i++) {
            GraphicsPath path2d = (GraphicsPath) groupText.getChild(i);
            Matrix2 matrix2d = path2d.getMatrix();
            matrix2d.translate(-textSpacingStartDiv * 10, 0, MatrixOrder.Prepend);

            for (int l = 0; l < path2d.getChildCount(); l++) {
                Subpath subpath = (Subpath) path2d.getChild(l);
                ItemList<Vector3> points = new ItemList<Vector3>();
                for (int j = 0; j < subpath.getChildCount(); j++) {
                    if (TypeHelper.isInstance(subpath.getChild(j), PolyLineSegment2.class)) {
                        PolyLineSegment2 polySeg = (PolyLineSegment2) subpath.getChild(j);
                        Iterator _itValue = polySeg.getPoints().iterator();
                        try {
                            while (_itValue.hasNext()) {
                                Vector3 item = (Vector3) _itValue.next();
                                Vector3 pnt = matrix2d.transform(item);
                                Vector3 transformedPnt;
                                // Here any initialized renderer, not only a CadSceneBuilder, takes
                                // the keep-z path with the text matrix alone.
                                if (renderer.isInitialized()) {
                                    transformedPnt = transformPointKeepZ(pnt.getX(), pnt.getY(), matrix, fontSize);
                                } else {
                                    transformedPnt = transformPoint(pnt.getX(), pnt.getY(), matrixMerged, fontSize);
                                }
                                points.addItem(transformedPnt);
                            }
                        } finally {
                            if (TypeHelper.isAssignable(_itValue, Disposable.class))
                                ((Disposable) _itValue).dispose();
                        }
                    }
                    if (TypeHelper.isInstance(subpath.getChild(j), BezierSegment.class)) {
                        BezierSegment bezSeg = (BezierSegment) subpath.getChild(j);

                        if (bsmalltext) {

                            Vector3 startPt = matrix2d.transform(bezSeg.getCurve().getStartPoint());
                            Vector3 endPt = matrix2d.transform(bezSeg.getCurve().getEndPoint());
                            Vector3 startOut;
                            Vector3 endOut;

                            startOut = transformPoint(startPt.getX(), startPt.getY(), matrixMerged, fontSize);
                            endOut = transformPoint(endPt.getX(), endPt.getY(), matrixMerged, fontSize);
                            if (renderer.isInitialized()) {
                                startOut = transformPointKeepZ(startPt.getX(), startPt.getY(), matrix, fontSize);
                                endOut = transformPointKeepZ(endPt.getX(), endPt.getY(), matrix, fontSize);
                            }
                            points.addItem(startOut);
                            points.addItem(endOut);
                        } else {

                            Vector3 startPt = matrix2d.transform(bezSeg.getCurve().getStartPoint());
                            Vector3 ctrlPt1 = matrix2d.transform(bezSeg.getCurve().getFirstControlPoint());
                            Vector3 ctrlPt2 = matrix2d.transform(bezSeg.getCurve().getSecondControlPoint());
                            Vector3 endPt = matrix2d.transform(bezSeg.getCurve().getEndPoint());

                            Vector4 startVec = new Vector4(startPt.getX(), startPt.getY(), 0, 1);
                            Vector4 ctrlVec1 = new Vector4(ctrlPt1.getX(), ctrlPt1.getY(), 0, 1);
                            Vector4 ctrlVec2 = new Vector4(ctrlPt2.getX(), ctrlPt2.getY(), 0, 1);
                            Vector4 endVec = new Vector4(endPt.getX(), endPt.getY(), 0, 1);

                            for (int ii = 0; ii < splineSegments; ii++) {
                                Vector4 v = SplineCurve.bezierPoint((float) (ii) / (splineSegments - 1), startVec, ctrlVec1, ctrlVec2, endVec);
                                Vector3 outpnt = transformPoint(v.getX(), v.getY(), matrixMerged, fontSize);
                                if (renderer.isInitialized()) {
                                    outpnt = transformPointKeepZ(v.getX(), v.getY(), matrix, fontSize);
                                }
                                points.addItem(outpnt);
                            }
                        }
                    }
                }
                if (points.size() > 1) {
                    ItemList<Vector3> itemsForObj = null;
                    if (bsmalltext) {
                        itemsForObj = removeNearDuplicates(points, 0.1f);
                    } else {
                        itemsForObj = simplifyPoints(points);
                    }
                    // Each contour that keeps two or more points becomes one array entry.
                    resultData[0].addItem(itemsForObj.toArray(new Vector3[0]));
                }
            }
            // An empty array ends each glyph. Example: for "AB", where A has two contours and B
            // one, the list is [A1, A2, [], B1, []].
            resultData[0].addItem(new Vector3[0]);
        }
    }

    /**
     * Returns the ratio of the font's descent to its leading, or 0.2 when the
     * leading is zero.
     */
    public static double getFontAspectRatio(String fontName) {
        // Builds a measure at size 1 so the ratio depends only on the font's own metrics.
        TextMeasure tm = FontManager.getInstance().createTextMeasure(fontName, 1.0f, 0);

        double aspectRatio = 0.2;
        // A zero leading would divide by zero, so 0.2 stays. Example: descent 200 and leading 1000
        // give 0.2 as well.
        if (tm.getFont().getLeading() != 0) {
            aspectRatio = (double) tm.getFont().getDescent() / tm.getFont().getLeading();
        }
        return aspectRatio;
    }

    /**
     * Measures the rendered width of text by iterating font runs.
     * For each run, measures the width using the run's font.
     */
    public static float measureTextWidth(CadPageRenderer renderer, TextMeasure textMeasure, String strText, float fontSize, boolean strictScale) {
        float width = 0.0f;

        // Splits with the same rules as glyph tracing, so the width matches the fonts that will be
        // drawn. Empty text gives no runs and a width of 0.
        TextRun[] runs = splitTextRuns(renderer, textMeasure.getFont(), strText);

        for (TextRun run : runs) {
            // fontSize is passed as the text height; each run is scaled by its own font, so
            // fallback fonts with other metrics still come out at the same height.
            float scale = FontScaling.computeFontScale(run.font, fontSize, strictScale);
            TextMeasure tm = new TextMeasure(scale, textMeasure.getStyle(), run.font);
            float runWidth = tm.measureString(run.text);
            width += runWidth;
        }

        return width;
    }

    /**
     * Measures the rendered width of text by font runs at the given font size,
     * without font scaling.
     */
    public static float measureTextWidthPlain(CadPageRenderer renderer, TextMeasure textMeasure, String strText, float fontSize) {
        float width = 0.0f;

        TextRun[] runs = splitTextRuns(renderer, textMeasure.getFont(), strText);

        for (TextRun run : runs) {
            // Every run is measured at the raw fontSize, whatever its font's metrics.
            TextMeasure tm = new TextMeasure(fontSize, textMeasure.getStyle(), run.font);
            float runWidth = tm.measureString(run.text);
            width += runWidth;
        }

        return width;
    }

    /**
     * Normalizes and decodes the text, then applies the CAD image's specified
     * encoding when one is set.
     */
    public static String applyTextEncodings(CadPageRenderer renderer, String textValue) {
        // Normalizing and decoding always run, with or without a renderer.
        String str = TextUtils.decodeChain(TextUtils.normalizeText(textValue));

        if (renderer != null) {
            // Hex segments are decoded only for layout renderers and scene builders whose drawing
            // sets a non-default code page; other renderers keep the text from the first step.
            if (TypeHelper.isInstance(renderer, CadLayoutRenderer.class)
                    && ((CadLayoutRenderer) renderer).getCadImage().getSpecifiedEncoding() != CodePage.Default) {
                str = TextUtils.decodeHexSegments(str, CodePageNames.getEncodingName(((CadLayoutRenderer) renderer).getCadImage().getSpecifiedEncoding()));
            }
            if (TypeHelper.isInstance(renderer, CadSceneBuilder.class) && ((CadSceneBuilder) renderer).getCadImage().getSpecifiedEncoding() != CodePage.Default) {
                str = TextUtils.decodeHexSegments(str, CodePageNames.getEncodingName(((CadSceneBuilder) renderer).getCadImage().getSpecifiedEncoding()));
            }
        }

        return str;
    }

    /**
     * Text element with transparent colours and an empty boundary; only its position and matrix
     * come from tMatrix.
     */
    private static TextElement3 buildTextPath(TextMeasure textMeasure, String str, Matrix4x4 tMatrix, QualityLevel quality) {
        TextElement3 textu = createTextPath(textMeasure, str, tMatrix, Color2.TransparentWhite, Color2.TransparentWhite, FloatRectangle.Empty.copy(), quality);

        return textu;
    }

    /**
     * Inverts a square matrix using LU decomposition.
     */
    private static double[][] invertMatrix(double[][] matrix) {
        // n is the length of the first dimension; the matrix must be square.
        int n = ArrayUtils2.fromArray(matrix, 2).getLength(0);
        double[][] result = new double[n][n];

        double[][] lum = null;
        int[] perm = null;

        double[][][] lumRef = new double[][][]{lum};
        int[][] permRef = new int[][]{perm};
        int toggle = luDecompose(matrix, lumRef, permRef);
        lum = lumRef[0];
        perm = permRef[0];

        // The determinant is the product of U's diagonal, times toggle for the sign of the row
        // swaps. Example: [[2,0],[0,4]] gives 8, and the inverse [[0.5,0],[0,0.25]].
        double detVal = (double) toggle;
        for (int i = 0; i < lum.length; i++)
            detVal *= lum[i][i];

        // Near-singular matrices (determinant below about 1e-7 in absolute value) give null, and
        // solveLinearSystem is never reached with a zero pivot.
        if (MathOps.abs(detVal) < 1.0000000116860974e-07)
            return null;

        double[] b = new double[n];
        // Column i of the inverse solves LU·x = P·e_i; b gets 1 at the position j whose perm[j]
        // equals i.
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                if (i == perm[j])
                    b[j] = 1.0;
                else
                    b[j] = 0.0;
            }

            double[] x = solveLinearSystem(lum, b);

            for (int j = 0; j < n; j++)
                result[j][i] = x[j];
        }
        return result;
    }

    /**
     * LU decomposition of a matrix.
     */
    private static int luDecompose(double[][] matrix, double[][][] luResult, int[][] permResult) {
        // Doolittle decomposition with partial pivoting, done on a copy: below the diagonal lies L
        // with an implied unit diagonal, and on and above it lies U. The return value is +1 or -1
        // according to the number of row swaps.
        int toggle = 1;
        int n = ArrayUtils2.fromArray(matrix, 2).getLength(0);

        luResult[0] = new double[n][];
        for (int i = 0; i < n; i++)
            luResult[0][i] = new double[n];

        permResult[0] = new int[n];

        for (int i = 0; i < n; i++) {
            permResult[0][i] = i;
            for (int j = 0; j < n; j++)
                luResult[0][i][j] = matrix[i][j];
        }

        // Pivoting stops at n-2, since the last column has no rows below it to eliminate.
        for (int j = 0; j < n - 1; j++) {
            double colmax = MathOps.abs(luResult[0][j][j]);
            int prow = j;

            for (int k = j + 1; k < n; k++) {
                double absval = MathOps.abs(luResult[0][k][j]);
                if (absval > colmax) {
                    colmax = absval;
                    prow = k;
                }
            }

            // Swaps whole row references and records the swap in perm. Example: [[0,1],[1,0]]
            // swaps once, giving perm [1,0], toggle -1 and LU equal to identity, so the
            // determinant is -1.
            if (prow != j) {
                double[] rowPtr = luResult[0][prow];
                luResult[0][prow] = luResult[0][j];
                luResult[0][j] = rowPtr;

                int tmp = permResult[0][prow];
                permResult[0][prow] = permResult[0][j];
                permResult[0][j] = tmp;

                toggle = -toggle;
            }

            double pivot = luResult[0][j][j];
            // Columns whose pivot is under about 1e-7 are left without elimination; invertMatrix's
            // determinant check then rejects the matrix.
            if (MathOps.abs(pivot) > 1.0000000116860974e-07) {
                for (int i = j + 1; i < n; i++) {
                    luResult[0][i][j] /= pivot;
                    double luij = luResult[0][i][j];
                    for (int k = j + 1; k < n; k++)
                        luResult[0][i][k] -= luij * luResult[0][j][k];
                }
            }
        }

        return toggle;
    }

    /**
     * Solves a linear system using LU decomposition.
     */
    private static double[] solveLinearSystem(double[][] luMatrix, double[] b) {
        // b must already be permuted; forward substitution uses L's implied unit diagonal, so it
        // has no division.
        int n = luMatrix.length;
        double[] x = new double[n];
        for (int i = 0; i < n; i++)
            x[i] = b[i];

        for (int i = 1; i < n; i++) {
            double sum = x[i];
            for (int j = 0; j < i; j++)
                sum -= luMatrix[i][j] * x[j];
            x[i] = sum;
        }

        // Back substitution through U from the last row upward; this divides by U's diagonal.
        x[n - 1] /= luMatrix[n - 1][n - 1];
        for (int i = n - 2; i >= 0; i--) {
            double sum = x[i];
            for (int j = i + 1; j < n; j++)
                sum -= luMatrix[i][j] * x[j];
            x[i] = sum / luMatrix[i][i];
        }

        return x;
    }

    /**
     * Removes consecutive points that are within tolerance of each other.
     * Used as optimization for glyphs with very small scaling.
     */
    static ItemList<Vector3> removeNearDuplicates(ItemList<Vector3> points, float tolerance) {
        // The list must not be empty, since its first point is always kept. Each point is compared
        // with the last kept point, not the previous input point, and is dropped only when both
        // |dx| and |dy| are below tolerance. Example, tolerance 0.1: (0,0), (0.05,0), (0.12,0)
        // keeps the first and third.
        ItemList<Vector3> resultPnts = new ItemList<Vector3>();
        resultPnts.addItem(points.get_Item(0));
        for (int i = 1; i < points.size(); i++) {
            Vector3 lastPnt = resultPnts.get_Item(resultPnts.size() - 1);
            Vector3 currntPoint = points.get_Item(i);
            if (MathOps.abs(lastPnt.getX() - currntPoint.getX()) < tolerance && MathOps.abs(lastPnt.getY() - currntPoint.getY()) < tolerance) {
                continue;
            }
            resultPnts.addItem(currntPoint);
        }
        return resultPnts;
    }

    /**
     * Removes consecutive points closer than 1e-6 to each other.
     */
    public static ItemList<Vector3> simplifyPoints(ItemList<Vector3> shapePoints) {
        // Merges only points that are closer than 1e-6 on both axes, so curve shapes stay as
        // traced.
        return removeNearDuplicates(shapePoints, 1e-6f);
    }

    /**
     * Computes the bounding box of a set of 2D points.
     */
    private static FloatRectangle computeBoundingBox(Vector3[] shapePoints) {
        // Fewer than two points give FloatRectangle.Empty rather than a zero-size box at a single
        // point.
        if (shapePoints == null || shapePoints.length < 2) {
            return FloatRectangle.Empty;
        }
        ItemList<PointF2> pnts = new ItemList<PointF2>();
        for (Vector3 vc : shapePoints) {
            // z is dropped and coordinates go to float precision before bounds are taken.
            pnts.addItem(new PointF2((float) vc.getX(), (float) vc.getY()));
        }

        RectangleF2 rect = GeometryUtil.boundsOf(pnts.toArray(new PointF2[0])).copy();
        return new FloatRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    /**
     * Splits text into runs based on the fonts that contain each glyph.
     * Private-use characters are drawn with the primary font as a middle dot.
     */
    private static TextRun[] splitTextRuns(CadPageRenderer renderer, FontFace primaryFont, String text) {
        // Checks each character against, in turn: the primary font, the last fallback font used,
        // the private-use range, and finally the renderer's or FontManager's lookup, whose result
        // becomes the new fallback. A new run starts whenever the chosen font changes by
        // reference.
        ItemList<TextRun> runs = new ItemList<TextRun>();
        FontFace previousFont = null;
        FontFace currentFont = null;
        FontFace alternativeFont = null;
        StringBuilderWrapper runText = new StringBuilderWrapper();

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean shapeGly = false;

            // Spaces join whatever run is open and never change the font, so "a b" in one font
            // stays a single run.
            if (c == ' ') {
                runText.append(c);
                continue;
            }

            if (hasGlyph(primaryFont, c)) {
                currentFont = primaryFont;
            } else if (alternativeFont != null && hasGlyph(alternativeFont, c)) {
                currentFont = alternativeFont;
            } else if (c >= '\ue000' && c <= '\uf8ff') {
                currentFont = primaryFont;
                shapeGly = true;
            } else {
                if (renderer != null) {
                    // FontManager is asked only when the renderer's lookup leaves currentFont
                    // null.
                    currentFont = renderer.lookupFont(c, primaryFont.getChecksum(), primaryFont.getFamilyName());
                }
                if (currentFont == null) {
                    currentFont = FontManager.getInstance().findCharFont(c, primaryFont.getChecksum(), primaryFont.getFamilyName());
                }
                alternativeFont = currentFont;
            }

            // Text gathered before the first font choice, such as leading spaces, is flushed with
            // the primary font.
            if (currentFont != previousFont && runText.length() > 0) {
                runs.addItem(new TextRun(runText.toString(), previousFont != null ? previousFont : primaryFont));
                runText = new StringBuilderWrapper();
            }
            if (!shapeGly) {
                runText.append(c);
            } else {
                // The private-use character is swapped for a middle dot, drawn in the primary
                // font.
                runText.append('\u00b7');
            }
            previousFont = currentFont;
        }

        // Flushes the open run; text made only of spaces becomes one run in the primary font.
        if (runText.length() > 0) {
            runs.addItem(new TextRun(runText.toString(), previousFont != null ? previousFont : primaryFont));
        }

        return runs.toArray(new TextRun[0]);
    }

    /**
     * Helper method to check if a glyph exists in a font.
     */
    private static boolean hasGlyph(FontFace font, char ch) {
        // A character counts as present unless its metrics equal the font's missing-glyph metrics.
        if (font.getHorizontalMetrics().getGlyphMetrics(ch).equals(font.getHorizontalMetrics().getMissingGlyphMetrics())) {
            return false;
        }
        return true;
    }

    /**
     * Finds the appropriate font face for the given text style and content,
     * using the CAD image of the renderer when there is one.
     */
    public static FontFace findFont(CadPageRenderer renderer, String textStyle, String strText) {
        // The drawing comes from a layout renderer or a scene builder; with neither, the style
        // cannot be looked up and the font name is null.
        CadImage cadimg = null;
        if (renderer != null) {
            if (TypeHelper.isInstance(renderer, CadLayoutRenderer.class)) {
                cadimg = ((CadLayoutRenderer) renderer).getCadImage();
            }
            if (TypeHelper.isInstance(renderer, CadSceneBuilder.class)) {
                cadimg = ((CadSceneBuilder) renderer).getCadImage();
            }
        }
        // Multibyte only matters with a drawing, where it makes resolveFontName prefer a big font.
        boolean MULTIBYTE = (cadimg != null) && needsEncodingConversion(strText, cadimg.getSpecifiedEncoding());

        int Z4 = 0;
        int Z5 = 0;

        String _result;
        boolean[] _tempBool0 = {false};
        boolean[] _tempBool1 = {false};
        _result = resolveFontName(cadimg, textStyle, cadimg == null ? null : cadimg.getDefaultFont(), MULTIBYTE, _tempBool0, _tempBool1);
        boolean strstylw = _tempBool0[0];
        boolean strstyly = _tempBool1[0];

        // The drawing's default font becomes the substitute family; underline is never requested
        // here.
        return loadFontFace(_result, cadimg == null ? null : cadimg.getDefaultFont(), strText, strstylw, strstyly, false);
    }

    /**
     * Loads a font face with fallback logic for different font styles and language scripts.
     */
    public static FontFace loadFontFace(String fontName, String fontFamily, String strText, boolean isBold, boolean isItalic, boolean isUnderline) {
        // "Arial" is the substitute only when no family is given and the platform type is 0.
        String subst = "Arial";

        boolean msfont = false;
        // Names containing Courier, Mono or Terminal count as monospace, which only picks
        // "FreeMono" on the branch below.
        if (Strings.contains(fontName, "Courier") || Strings.contains(fontName, "Mono") || Strings.contains(fontName, "Terminal")) {
            msfont = true;
        }

        // A given family always wins as the substitute, and the platform and character checks are
        // skipped.
        if (!Strings.isNullOrEmpty(fontFamily)) {
            subst = fontFamily;
        } else {

            if (FontDirectories.getPlatformType() != 0) {
                subst = "DejaVu";
                if (msfont) {
                    subst = "FreeMono";
                }

                // Any character in the listed code ranges switches the substitute to "Droid Sans
                // Fallback", whatever the monospace choice was.
                for (int i = 0; i < strText.length(); i++) {
                    char ch = strText.charAt(i);
                    if ((ch >= 8192 && ch <= 64045) || (ch >= 4352 && ch <= 4607)
                            || (ch >= 64336 && ch <= 65276) || (ch >= 1328 && ch <= 1423)
                            || (ch >= 4256 && ch <= 4351)
                            || (ch >= 1424 && ch <= 1535)) {
                        subst = "Droid Sans Fallback";
                        break;
                    }
                }
            }
        }

        // A null font name loads the substitute itself.
        if (fontName == null) {
            fontName = subst;
        }

        // Style bits: bold 1, italic 2, underline 4; e.g. bold italic gives 3.
        int flags = 0;

        if (isBold) {
            flags |= 1;
        }
        if (isItalic) {
            flags |= 2;
        }
        if (isUnderline) {
            flags |= 4;
        }

        FontFace font = FontManager.getInstance().loadFont(fontName, flags, subst);
        // A CFF font is replaced by the substitute loaded with no style flags, so bold and italic
        // are lost in that case.
        if (font.isCff())
            font = FontManager.getInstance().loadFont(subst, 0, subst);

        return font;
    }

    /**
     * Flips the y coordinate, shifts it by the font size and transforms the point.
     */
    private static Vector3 transformPoint(double pX, double pY, Matrix4x4 matrix, float scaleFactor) {
        // Maps a glyph point to (x, fontSize - y) before the matrix and negates y after it.
        // Example: identity matrix, fontSize 10 and point (2,3) give (2,7), returned as (2,-7)
        // with z left out.
        Vector4 p0 = new Vector4(pX, -pY + scaleFactor, 0.0, 1.0);
        p0.transform(matrix);
        Vector3 result = new Vector3(p0.getX(), -p0.getY());
        return result;
    }

    /**
     * Transforms a point keeping the z coordinate.
     */
    private static Vector3 transformPointKeepZ(double pX, double pY, Matrix4x4 matrix, float scaleFactor) {
        // Same input mapping as transformPoint, but the result keeps the transformed y sign and z.
        // The example above gives (2,7,0).
        Vector4 p0 = new Vector4(pX, -pY + scaleFactor, 0.0, 1.0);
        p0.transform(matrix);
        Vector3 result = new Vector3(p0.getX(), p0.getY(), p0.getZ());
        return result;
    }

    /**
     * One stretch of text together with the font that draws it, as produced by splitTextRuns.
     */
    static class TextRun {
        /**
         * Never null when made by splitTextRuns; spaces are part of the text.
         */
        public String text;
        /**
         * The primary font, a fallback font, or null when both lookups give none.
         */
        public FontFace font;

        public TextRun(String text, FontFace font) {
            this.text = text;
            this.font = font;
        }
    }
}
