/*
 * Turns one MTEXT entity into a CanvasGroup of glyph paths. Runs in the entity's style fonts or in
 * a loaded shape file get SHX glyphs placed here, and runs naming no such font get TrueType glyph
 * groups. layoutMText walks the runs from CadTextBuilder: special runs open a new line, runs with
 * a stack brush become numerator and denominator, and plain runs are placed by advanceGlyphs and
 * split into lines by splitByWidth when too wide. advanceGlyphs refills the instance fields
 * charPositions and charEndIndices that splitByWidth and the wrap check then read, so those calls
 * must follow the run's own advanceGlyphs call, and one instance must not lay out two texts at
 * once. The placed glyph lists are then merged per line, offset for the attachment point, added to
 * the group, rotated about the matching corner or midpoint of the group's bounds, and optionally
 * backed by a fill. With no shape font, or with a glyph that cannot be resolved, the whole entity
 * goes to CadTextOutliner instead.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadDrawTypeMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline.CadTextBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline.CadTextOutliner;
import com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline.TextLayout2;
import com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline.TextLayout3;
import com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline.TextStyle;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadColor;
import com.belvovio.viewer.internal.c.a.cd.impl.delaunay.DelaunayHelper;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.plt.parser.PltScaledShape;
import com.belvovio.viewer.internal.c.a.cd.impl.parser.ShapeFont;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.impl.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.spline.CadTextLayout;
import com.belvovio.viewer.internal.cad.spline.FontScaling;
import com.belvovio.viewer.internal.font.truetype.FontFace;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;

import java.util.Iterator;

/**
 * Lays out MTEXT entities drawn with SHX shape fonts as a group of glyph paths.
 */
public class CadMTextLayouter {
    /**
     * Builds the whole entity when no shape font is found or advanceGlyphs reports a missing
     * glyph; any work already done for the entity is then dropped.
     */
    private final CadTextOutliner fallbackLayouter = new CadTextOutliner();
    /**
     * Keys are the character indexes of the spaces in the last string given to advanceGlyphs, and
     * values are the line width just after each space. The map is replaced at the start of every
     * advanceGlyphs call.
     */
    private Dictionary2<Integer, Double> charPositions;
    /**
     * Holds, for each space index in charPositions, how many glyphs the run's list held at that
     * space. splitByWidth uses this count to cut the glyph list where the text is cut.
     */
    private Dictionary2<Integer, Integer> charEndIndices;

    /**
     * Returns the filled group, or the outliner's result when shape fonts cannot be used;
     * defaultFilter supplies the fallback colour and the line weight.
     */
    final Element2 layoutMText(String backgroundFontName, CadMText mText, CadLayoutRenderer layoutRenderer,
                               ConnectionFilter defaultFilter) {
        CadTextBuilder m_textBuilder = new CadTextBuilder();


        // Get text style from the style table
        CadStyleTableObject textStyleObject = CadTextLayout
                .findStyle(layoutRenderer.getCadImage(), mText.getTextStyleName(), null);
        // Get Multiline text runs 
        TextLayout3 m_textLayout = m_textBuilder.createMText(layoutRenderer, mText);

        // Create a group to collect all primitives
        CanvasGroup m_Border = new CanvasGroup();

        // Use a minimal line weight when enabled in the draw settings
        if (layoutRenderer.getPageSettings().getDrawSettings().isEnabled()) {
            // Keeps the filter's colour but forces a weight of 0.000001; the reassigned filter is
            // also the one handed to the fallback layouter.
            defaultFilter = new ConnectionFilter(defaultFilter.getStyle(),
                    0.000001f);
        }

        // normalize the font name
        if (!Strings.endsWith(backgroundFontName, ".shx")) {
            // For example "romans" becomes "romans.shx"; the bare name without the suffix is
            // compared again with run font names further down.
            backgroundFontName = Strings.appendSuffix(backgroundFontName, ".shx");
        }

        // The big font name comes from the text style and is both loaded here and matched against
        // run font names in the run loop.
        String bigFontName = CadTextPathBuilder.resolveBigFontName(textStyleObject);

        // Load the shape font and the big font

        ShapeFont[] fontPair = CadTextPathBuilder.
                selectFontPair(layoutRenderer.shapeFiles,
                        Strings.trim(backgroundFontName),
                        Strings.trim(bigFontName));
        ShapeFont shapeFile1 = fontPair[0];
        ShapeFont shapeFile2 = fontPair[1];

        // The big font wins when loaded; shapeFile's direction and header byte choose every
        // advance and line-spacing formula below, while glyph lookup still receives both fonts.
        ShapeFont shapeFile = shapeFile2 == null ? shapeFile1 : shapeFile2;


        // With neither font loaded no SHX glyph can be resolved, so the outliner draws the whole
        // entity.
        if (shapeFile1 == null && shapeFile2 == null) {
            return fallbackLayouter.buildPath(mText, layoutRenderer, defaultFilter, null);
        }

        // Initial text height
        double referenceHeight = mText.getInitialTextHeight();


        // Insertion point of the whole text
        Cad3DPoint insertCoords = new Cad3DPoint(m_textLayout.getPosition().getX(),
                m_textLayout.getPosition().getY(),
                m_textLayout.getPosition().getZ());

        // Original Y - offset to correctly position different text heights
        double yOffset = 0, maxLineWidth = 0d;


        // Maps each run style, or each line style made by splitByWidth, to its glyphs in placement
        // order; the anchors stored here are edited in place by the wrap, merge and drawing steps.
        Dictionary2<TextStyle, ItemList<PltScaledShape>>
                m_textRendererPathDic =
                new Dictionary2<TextStyle, ItemList<PltScaledShape>>();

        // Running x position on the current line in drawing units; advanceGlyphs continues from it
        // and returns -1 for a missing glyph.
        double lineWidth = 0d;
        double addedSpace = 0;
        int lineEndChar = 0;

        // Styles already placed on the current line. Stacked text and the no-break wrap read its
        // last entry, so it is cleared at every new line.
        ItemList<TextStyle> m_textStyles = new ItemList<TextStyle>();
        // Element [0][0] is the horizontal scale used to turn XScale values into page units and
        // back, and [1][1] feeds the first-line offset.
        Matrix4x4 transform = layoutRenderer.getPageTransform();

        ShapeFont tempshapeFont1 = null;
        ShapeFont tempshapeFont2 = null;
        ShapeFont tempshapeFile = shapeFile;

        // Snapshot of the entity's fonts, restored once a run that switched to another loaded
        // shape file has been processed.
        tempshapeFont1 = shapeFile1;
        tempshapeFont2 = shapeFile2;

        boolean resetFontFiles = false;


        // Pass the text runs to path generation 
        for (int i = 0; i < m_textLayout.getRuns().size(); i++) {

            // Only non-stacked runs set the height, so a stacked run uses the height of the run
            // before it.
            if (m_textLayout.getRuns().get_Item(i).getBrush() == null)
                referenceHeight = m_textLayout.getRuns().get_Item(i).getHeight();

            // Restore the font files used before a run that switched the shape file
            if (resetFontFiles) {
                // The restore runs at the top of the next iteration, so a switched font applies to
                // exactly one run.
                shapeFile1 = tempshapeFont1;
                shapeFile2 = tempshapeFont2;
                shapeFile = tempshapeFile;
                resetFontFiles = false;
            }

            // Get the text style of the current run                
            TextStyle singleStyle = m_textLayout.getRuns().get_Item(i);

            // Special runs start a new line
            if ((singleStyle.isSpecial())) {
                // Only runs on the new line may be shifted by later stacked text or wrapping.
                m_textStyles = new ItemList<TextStyle>();

                // oldYOffset lets the insertion point move by the same step as yOffset.
                double oldYOffset = yOffset;
                lineWidth = 0d;
                addedSpace = 0d;


                // Same formula as getLineSpacing for direction 0. Example: height 2.5, spacing
                // factor 1, header byte 8 gives 2.5 × 5/3 + (12 × 2.5 / 8 − 2.5) = 4.1667 + 1.25 =
                // 5.4167.
                if (shapeFile.getDirection() == 0) {
                    yOffset -= (referenceHeight * (5f / 3f) * mText.getSpacingFactor())
                            + (((referenceHeight * 12d) / (shapeFile.getHeader()
                            .getHeaderByte() & 0xFF)) - referenceHeight);

                }

                // Directions 1 and 2 step by the plain 5/3 factor; a direction other than 0, 1 or
                // 2 leaves yOffset unchanged.
                if (shapeFile.getDirection() == 2)

                {
                    yOffset -= (referenceHeight * (5f / 3f) * mText.getSpacingFactor());
                }

                if (shapeFile.getDirection() == 1) {
                    yOffset -= (referenceHeight * (5f / 3f) * mText.getSpacingFactor());

                }

                // Reset line offset
                m_textLayout.getInsertionPoint().setY(m_textLayout.getInsertionPoint().getY() +
                        (yOffset - oldYOffset));
                // The insertion point is what TextLayout2.computeTransform reads for TrueType
                // runs, so it tracks yOffset and restarts at x 0 on each new line.
                m_textLayout.getInsertionPoint().setX(0d);

            }


            // Skip empty runs
            if (!("".equals(singleStyle.getFontFileName())) ||
                    singleStyle.getBrush() != null) {
                // Runs arrive here when their font-file text is non-empty or they carry a stack
                // brush; the font-file string is the text that is laid out below.
                boolean changeLanguage = false;

                // changeLanguage ends true only when every name piece fails both checks below; a
                // piece equal to one of the style's fonts, or a loaded shape file matching the
                // run's font, keeps SHX output. An empty piece list leaves it false.
                String[] privateTypes = Strings.split((Strings.trim(singleStyle.getFontName())), ',');

                // A run may name fonts that are not loaded as shape files

                for (String customStyle : privateTypes) {
                    // ignore native shx style

                    boolean customStyleNativeForTrueType = Strings.equalsIgnoreCase((customStyle),
                            Strings.replace(Strings.trim(bigFontName), ".shx", ""));

                    // Both checks ignore case and compare against the font names with ".shx"
                    // removed.
                    boolean customStyleNativeForFixedFont = Strings.equalsIgnoreCase((customStyle),
                            Strings.replace(Strings.trim(backgroundFontName), ".shx", ""));

                    if (customStyleNativeForTrueType || customStyleNativeForFixedFont) {
                        changeLanguage = false;
                        break;
                    }

                    // Try to find a loaded shape file for the run's font
                    for (ShapeFont shfile : layoutRenderer.shapeFiles) {
                        // The shape file is matched against the run's whole trimmed font name, not
                        // against the current piece.
                        boolean cond1 = Strings.equalsIgnoreCase(
                                Strings.trim(Strings.replace(shfile.getFileName(),
                                        ".shx", "")),
                                Strings.trim(singleStyle.getFontName()));

                        if (cond1) {
                            shapeFile1 = shfile;
                            shapeFile2 = null;
                            shapeFile = shfile;
                            // When an earlier run sits on this line, lineWidth grows by the
                            // trailing gap getGlyphOffset derives from that run's last glyph,
                            // because the final glyph of a run is advanced without its gap.
                            if (m_textStyles.size() > 0) {
                                TextStyle textStyle_ = m_textStyles.get_Item(m_textStyles
                                        .size() - 1);
                                if (m_textRendererPathDic.get_Item(textStyle_).size() > 0)
                                    lineWidth += getGlyphOffset(m_textRendererPathDic
                                            .get_Item(textStyle_)
                                                    .get_Item(m_textRendererPathDic
                                                            .get_Item(textStyle_).size() - 1),
                                            singleStyle.getWidthFactor(),
                                            shfile.getDirection());
                            }

                            // The flag both schedules the restore at the next run and ends the
                            // piece loop below.
                            resetFontFiles = true;
                            break;
                        }
                    }

                    if (resetFontFiles) {
                        changeLanguage = false;
                        break;
                    }
                    changeLanguage = true;
                }


                // Render the run with a TrueType font
                if (changeLanguage) {
                    // Loads the run's font by name, with the drawing's default font as the second
                    // name, and scales it to the run height.
                    TextMeasure currentFont = createFontStyle(
                            singleStyle, layoutRenderer.getCadImage().getDefaultFont());

                    // Uses the run's own colour only in object-colour draw mode and when it
                    // resolves one; otherwise the default filter's colour.
                    Color2 corColor = resolveColor(layoutRenderer, defaultFilter.getStyle(), singleStyle);



                    // Construct the filter for filling path
                    ConnectionFilter filterFont = new ConnectionFilter(corColor, defaultFilter.getWeight());

                    // Generate the transform

                    m_textLayout.getInsertionPoint().setX(lineWidth);
                    // The insertion point X is set to lineWidth first, so the transform starts
                    // this run where the previous content on the line ended.
                    Matrix4x4 transformFont = TextLayout2.computeTransform(m_textLayout,
                            singleStyle.getWidthFactor(), singleStyle.getDescent(), (float) 0.0, 0.0f);

                    float pathWidthFont = 0f;


                    // Runs named "monotxt" are measured with the plain width call; all others use
                    // measureTextWidth with firstLetter set.
                    if ("monotxt".equals(singleStyle.getFontName())) {
                        pathWidthFont = CadTextLayout.measureTextWidthPlain(layoutRenderer, currentFont,
                                singleStyle.getText(), singleStyle.getHeight());
                    } else {

                        boolean firstLetter = true;
                        pathWidthFont = CadTextLayout.measureTextWidth(layoutRenderer, currentFont,
                                singleStyle.getText(), singleStyle.getHeight(), firstLetter);




                    }
                    // Advance the insertion point


                    m_textLayout.getInsertionPoint().setX(m_textLayout.getInsertionPoint().getX() +
                            pathWidthFont);
                    // Insertion point and lineWidth advance by the same measured width, so a later
                    // SHX run on this line continues after the TrueType text.
                    lineWidth += pathWidthFont;

                    // Render the filled path
                    GraphicsPath glyphs = CadTextLayout.buildGlyphGroup(layoutRenderer, filterFont,
                            currentFont.getFont(), singleStyle.getText(), singleStyle.getHeight(), transformFont,
                            !(m_textLayout.isFixedWidth()) && !m_textLayout.isReversed(), true);
                    // This group goes straight into m_Border and never enters
                    // m_textRendererPathDic, so merging, justification and attachment offsets skip
                    // it; only the final group rotation applies to it.
                    m_Border.addChild(glyphs);
                    lineEndChar++;


                } else // Fill glyphs from runs
                {
                    // Text of the run
                    String scaneTxt = singleStyle.getFontFileName();

                    // Start position of the run
                    Vector3 offset = new Vector3(0d, yOffset);

                    // Handle stack text
                    if (singleStyle.getBrush() != null) {
                        // Shift the glyphs already placed on this line
                        double m_yAdjust = referenceHeight * (0.55d);
                        // Every glyph already on this line drops by 0.55 × height, for example
                        // 1.375 at height 2.5. Each style in m_textStyles was given a list in the
                        // dictionary before it was added, so each lookup here finds one.
                        Iterator styleIterator = m_textStyles.iterator();
                        try {
                            while (styleIterator.hasNext()) {
                                TextStyle textStyle = (TextStyle) styleIterator.next();
                                for (int shapeIndex = 0; shapeIndex < (m_textRendererPathDic.get_Item(textStyle).size()); shapeIndex++) {
                                    PltScaledShape shape = m_textRendererPathDic.get_Item(textStyle).get_Item(shapeIndex);
                                    m_textRendererPathDic.get_Item(textStyle).get_Item(shapeIndex)
                                            .anchor.setY(m_textRendererPathDic.get_Item(textStyle)
                                                    .get_Item(shapeIndex).anchor.getY() - m_yAdjust);
                                }
                            }
                        } finally {
                            // The iterator is disposed only when it implements Disposable.
                            if (TypeHelper.isInstance(styleIterator, Disposable.class)) {
                                ((Disposable) styleIterator).dispose();
                            }
                        }

                        // Compose and place the numerator and denominator. 

                        // Leave a small margin on the left
                        double yDenominatorOffset =  referenceHeight * 0.1;

                        // Padding space
                        double paddingSpace = 0.9;
                        // advanceGlyphs starts from xDenominatorOffset and adds offset X to each
                        // anchor, so the first stacked glyph sits at lineWidth + 0.2 × height.
                        // Example: lineWidth 10, height 2.5 gives xDenominatorOffset 10.25 and a
                        // first anchor at 10.5.
                        double xDenominatorOffset = lineWidth + yDenominatorOffset;
                        offset.setX(yDenominatorOffset);

                        // The drop is kept in yOffset, so later lines start lower too. The
                        // numerator baseline sits 0.9 × height above the lowered line.
                        yOffset = yOffset - m_yAdjust;
                        offset.setY(yOffset +
                                referenceHeight * paddingSpace);


                        // Numerator and denominator glyphs join the list of the last style on the
                        // line instead of getting their own, so a stacked run needs an earlier run
                        // on the same line.
                        String numerator = singleStyle.getBrush().getNumerator();
                        String denumerator = singleStyle.getBrush().getDenominator();
                        // Adjust the offset for numerator

                        double numeratorWidth = advanceGlyphs(numerator, m_textRendererPathDic,layoutRenderer, singleStyle.getHeight(), shapeFile1, shapeFile2,
                                shapeFile, offset, xDenominatorOffset, m_textStyles.get_Item(m_textStyles.size() - 1));

                        // Adjust the offset for denominator
                        offset.setY(yOffset - (referenceHeight * 0.0005));

                        // Both parts start at the same x and each call returns its own end x.
                        // Glyph height is the run's height, while the bar below uses
                        // referenceHeight.
                        double denominatorWidth = advanceGlyphs(denumerator, m_textRendererPathDic,layoutRenderer, singleStyle.getHeight(), shapeFile1, shapeFile2,
                                shapeFile, offset, xDenominatorOffset, m_textStyles.get_Item(m_textStyles.size() - 1));

                        // Only a '/' separator gets a drawn bar; other separators stack the two
                        // parts with no bar.
                        if (singleStyle.getBrush().getSeparator() == '/')
                        // Draw a horizontal bar between numerator and denominator
                        {
                            // The bar is placed 0.4 × height above the lowered line, between the
                            // two parts.
                            offset.setY(yOffset + (referenceHeight * 0.4));
                            PltScaledShape separatorGlyph = null;
                            int sign = 0;

                            PltScaledShape[] separGlyphRef = { separatorGlyph };
                            int[] signRef = { sign };
                            // The one-element arrays receive the resolved glyph and the index that
                            // resolveGlyph reports.
                            CadTextPathBuilder.resolveGlyph("-",  // Use '-' character to draw
                                    0, referenceHeight,
                                    layoutRenderer.getCadImage().getSpecifiedEncoding(),
                                    shapeFile1, shapeFile2, separGlyphRef, signRef);

                            separatorGlyph = separGlyphRef[0];
                            sign = signRef[0];
                            if (separatorGlyph != null) {
                                // The bar starts at the same x as the first numerator and
                                // denominator glyph.
                                separatorGlyph.anchor = new Vector3(xDenominatorOffset + offset.getX(), offset.getY());

                                // The bar is stretched to the wider part. Example: numerator ends
                                // at 14, denominator at 13, start 10.25 gives a target of 3.75; a
                                // bar glyph 1.5 wide is scaled by 2.5.
                                double separatorWidth = (((separatorGlyph.maxCorner
                                        .getX()) - (separatorGlyph.minCorner.getX()))
                                        * singleStyle.getWidthFactor());

                                double targetWidth = MathOps.max(numeratorWidth, denominatorWidth) - xDenominatorOffset;
                                PltScaledShape scaledSeparator = PltScaledShape.scale(separatorGlyph,
                                        targetWidth / separatorWidth);
                                m_textRendererPathDic.get_Item(m_textStyles.get_Item(m_textStyles.size() - 1))
                                        .addItem(scaledSeparator);
                            }
                        }
                        // The line continues after the wider part, and the last style's XScale is
                        // overwritten with that x in drawing units, replacing the value
                        // advanceGlyphs left.
                        lineWidth = numeratorWidth >= denominatorWidth ? numeratorWidth : denominatorWidth;
                        m_textStyles.get_Item(m_textStyles.size() - 1).setXScale((float) lineWidth);
                    } else  // Not stack text
                    {
                        // advanceGlyphs appends to dic.get_Item(singleStyle), so this empty list
                        // must exist before the call.
                        m_textRendererPathDic.addItem(singleStyle, new ItemList<PltScaledShape>());

                        // Plain runs use referenceHeight for glyph size and continue from
                        // lineWidth at the current yOffset.
                        lineWidth = advanceGlyphs(scaneTxt, m_textRendererPathDic,layoutRenderer, referenceHeight,
                                shapeFile1, shapeFile2,
                                shapeFile, offset, lineWidth, singleStyle);
                    }


                    // A glyph is missing: fall back to the default layouter
                    if (lineWidth == -1) {
                        // Everything laid out so far, including TrueType groups already in
                        // m_Border, is dropped for the outliner's result.
                        return fallbackLayouter.buildPath(mText, layoutRenderer,
                                defaultFilter, null);
                    }

                    // Wrap lines wider than the reference width
                    if (singleStyle.getBrush() == null && lineWidth > m_textLayout.getReferenceWidth()) {
                        // Only plain runs wrap, and only when they end past the reference width.
                        // If the run has spaces, an extra entry at the text length holding the
                        // full width lets splitByWidth also test the last word against the width.
                        if (charPositions.size() != 0) {
                            charPositions.addItem(scaneTxt.length(), lineWidth);
                        }

                        // The last anchor is taken before splitByWidth moves glyphs, to measure
                        // how far the line's end shifted left.
                        ItemList<PltScaledShape> runGlyphs = m_textRendererPathDic.get_Item(singleStyle);
                        double lastAnchorX = runGlyphs.size() > 0
                                ? runGlyphs.get_Item(runGlyphs.size() - 1).anchor.getX() : 0d;
                        // splitByWidth lowers yOffset once per new line it creates and returns the
                        // result through this array.
                        double[] yOffsetRef = { yOffset };
                        Dictionary2<TextStyle, ItemList<PltScaledShape>> runDef;
                        runDef = splitByWidth(singleStyle, m_textLayout.getReferenceWidth(),
                                maxLineWidth,
                                m_textRendererPathDic.get_Item(singleStyle),
                                scaneTxt, shapeFile, referenceHeight,
                                5.0f / 3.0f, mText.getSpacingFactor(), yOffsetRef);
                        yOffset = yOffsetRef[0];

                        // An empty result means no break point fit, and the no-break path below
                        // handles the run.
                        if (runDef.size() > 0) {
                            // The original style is replaced by one style per line, and its glyphs
                            // are shared with those line lists.
                            m_textRendererPathDic.removeItemByKey(singleStyle);
                            // The line continues from the end of the last wrapped line
                            lineWidth -= lastAnchorX - runGlyphs.get_Item(runGlyphs.size() - 1).anchor.getX();
                            if (lineWidth > maxLineWidth) {
                                maxLineWidth = lineWidth;
                            }
                            // Add the wrapped lines

                            Iterator lineIterator = runDef.iterator();
                            try {
                                while (lineIterator.hasNext()) {
                                    KeyValuePair2<TextStyle, ItemList<PltScaledShape>> item =
                                            (KeyValuePair2<TextStyle, ItemList<PltScaledShape>>) lineIterator.next();
                                    // Each line style joins both the dictionary and the current
                                    // line, and its XScale is scaled into page units like other
                                    // placed runs.
                                    m_textRendererPathDic.addItem(item.getKey(), item.getValue());
                                    m_textStyles.addItem(item.getKey());
                                    item.getKey().setXScale(item.getKey().getXScale() *
                                            (float) transform.getElements()[0][0]);
                                }
                            } finally {
                                if (TypeHelper.isInstance(lineIterator, Disposable.class)) {
                                    ((Disposable) lineIterator).dispose();
                                }
                            }

                            // continue skips the no-break code, which would otherwise add the
                            // removed original style again.
                            lineEndChar += runDef.size();
                            continue;
                        }

                        // If no break point was found, the whole run moves to a new line when an
                        // earlier run exists. It is shifted left by that run's XScale, taken back to
                        // drawing units.
                        if (m_textStyles.size() > 0) {
                            // Example: the earlier run ended at 8 drawing units with [0][0] = 2,
                            // so its XScale is 16 and this run's glyphs move left by 16 / 2 = 8,
                            // starting the new line near x 0.
                            yOffset -= getLineSpacing(shapeFile, referenceHeight,
                                    5f / 3f, mText.getSpacingFactor());

                            // Move the run to a new line
                            for (int shapeIndex = 0; shapeIndex < (m_textRendererPathDic.get_Item(singleStyle).size());
                                 shapeIndex++) {
                                m_textRendererPathDic.get_Item(singleStyle).get_Item(shapeIndex)
                                        .anchor.setY(yOffset);
                                if (m_textStyles.size() > 0)
                                    m_textRendererPathDic.get_Item(singleStyle).get_Item(shapeIndex)
                                            .anchor.setX(m_textRendererPathDic
                                                    .get_Item(singleStyle).get_Item(shapeIndex)
                                                    .anchor.getX() -
                                                    m_textStyles.get_Item(m_textStyles.size() - 1).getXScale() /
                                                    transform.getElements()[0][0]);
                            }

                        }
                        // maxLineWidth keeps the widest line end seen; wrapping runs hand it to
                        // splitByWidth.
                        if (lineWidth > maxLineWidth) {
                            maxLineWidth = lineWidth;
                        }
                        lineEndChar++;
                        m_textStyles.addItem(singleStyle);
                        // advanceGlyphs left XScale in drawing units; multiplying by [0][0] puts
                        // it in the page units that justification and attachment offsets expect.
                        singleStyle.setXScale(singleStyle.getXScale() *
                                (float) transform.getElements()[0][0]);
                    } else {
                        // Run fits: it stays in place and becomes the last style on its line.
                        if (lineWidth > maxLineWidth) {
                            maxLineWidth = lineWidth;
                        }
                        lineEndChar++;
                        m_textStyles.addItem(singleStyle);
                        singleStyle.setXScale(singleStyle.getXScale() *
                                (float) transform.getElements()[0][0]);
                    }
                }
            }
        }

        double m_nextLineOffset = yOffset;

        // For directions 1 and 2 the last two terms cancel and m_Height equals yOffset; for
        // direction 0 it also subtracts the header term. Example: yOffset −10.8333, height 2.5,
        // header byte 8 gives m_Height = −10.8333 − 1.25 = −12.0833.
        double m_Height = m_nextLineOffset -
                getLineSpacing(shapeFile, referenceHeight, 5f / 3f,
                        mText.getSpacingFactor()) + (referenceHeight *
                (5f / 3f) * mText.getSpacingFactor());

        double refHeight = referenceHeight;
        
        if (shapeFile.getDirection() == 0)
        {
        	// Example: height 2.5 with header byte 8 gives refHeight 3.75; other directions keep
        	// the text height.
        	refHeight = (12d * referenceHeight) /
                    (shapeFile.getHeader().getHeaderByte() & 0xFF);
        	
        }

        // Example: with [1][1] equal to −1 and refHeight 3.75, nextLineOffset is 3.75; top
        // attachment rows shift by its negative.
        double nextLineOffset = (refHeight *
                -transform.getElements()[1][1]);


        // Holds only the lists that will be drawn; the lists are the same objects as in
        // m_textRendererPathDic, so edits to one show in the other.
        Dictionary2<TextStyle, ItemList<PltScaledShape>> dict1 = new Dictionary2<TextStyle, ItemList<PltScaledShape>>();

        ItemList<TextStyle> keys = null;
        keys = new ItemList<TextStyle>(m_textRendererPathDic.getKeys());

        // Merge runs that lie on the same line
        if (keys.size() == 1) {
            // A single list is drawn even when it is empty.
            dict1.addItem(keys.get_Item(0), m_textRendererPathDic.get_Item(keys.get_Item(0)));
        }

        else {
            // Consecutive lists in key order whose first glyphs share a Y within 0.001 are joined
            // into the first of them. The joined list takes the XScale of the later run. The emptied
            // list stays in m_textRendererPathDic and draws nothing.
            int mergeIndex = 0;
            // Example: keys A and B with first glyphs at y 0 and C at y −5: B joins A and A takes
            // B's XScale, then C starts a new group with mergeIndex 2.
            for (int textIndex = 0; textIndex < keys.size() - 1; textIndex++) {
                ItemList<PltScaledShape> a = m_textRendererPathDic.get_Item(keys.get_Item(mergeIndex));
                ItemList<PltScaledShape> b = m_textRendererPathDic.get_Item(keys.get_Item(textIndex + 1));

                // Only the first glyph of each list is compared, so a list whose glyphs span lines
                // is grouped by its first line.
                if (a.size() > 0 && b.size() > 0 &&
                        MathOps.abs(b.get_Item(0).anchor.getY() - a.get_Item(0).anchor.getY()) < 0.001) {
                    a.addRange(b);

                    // The later run's XScale came from the accumulated line width, so the merged
                    // list carries the x where its line ends.
                    keys.get_Item(mergeIndex).setXScale(keys.get_Item(textIndex + 1).getXScale());
                    b.clear();
                } else {
                    mergeIndex = textIndex + 1;
                }

                // Every key but the last is added, emptied ones included; an empty list just draws
                // no glyphs.
                dict1.addItem(keys.get_Item(textIndex), m_textRendererPathDic.get_Item(keys.get_Item(textIndex)));
            }
            if (keys.size() > 0) {
                // The last key is added only when its list kept glyphs after merging.
                ItemList<PltScaledShape> a1 = m_textRendererPathDic.get_Item(keys.get_Item(keys.size() - 1));
                if (a1.size() > 0) {
                    dict1.addItem(keys.get_Item(keys.size() - 1), a1);
                }
            }
        }

        // Prepare the groups to render
        Iterator keyIterator = dict1.getKeys().iterator();
        try {
            while (keyIterator.hasNext()) {
                TextStyle textPath = (TextStyle) keyIterator.next();

                // Configuring the wordSpacing: spread the glyphs over the reference width
                double wordSpacing = 0f;
                // Alignment 5 spreads the gap between the reference width and the line end over
                // the glyphs. Example: reference width 20, [0][0] 1, XScale 16 and 8 glyphs give
                // 0.5 per glyph, so the last glyph moves 3.5.
                if (textPath.getParagraphAlignment() == 5) {
                    wordSpacing = (m_textLayout.getReferenceWidth() *
                            transform.getElements()[0][0] - textPath.getXScale()) / m_textRendererPathDic.get_Item(textPath).size();
                }
                // Draw the glyphs

                for (int glyphIndex = 0; glyphIndex < m_textRendererPathDic.get_Item(textPath).size(); glyphIndex++) {

                    // location is the glyph's own anchor, so the justification shift is written
                    // back into the glyph.
                    Vector3 location = m_textRendererPathDic.get_Item(textPath).get_Item(glyphIndex).anchor;


                    // wordSpacing is in page units, so dividing by [0][0] returns the shift to
                    // drawing units.
                    location.setX(location.getX() + ((glyphIndex * wordSpacing) / transform.getElements()[0][0]));


                    // Columns: points 1, 4, 7 keep x, points 2, 5, 8 shift by half the line's
                    // XScale, and points 3, 6, 9 by all of it. Rows: 1–3 use nextLineOffset, 4–6
                    // the mean of nextLineOffset and m_Height, and 7–9 m_Height. Any other value
                    // leaves a zero shift.
                    Vector3 centerpoint = new Vector3();

                    if (m_textLayout.getAttachmentPoint() == 5) {
                        centerpoint = new Vector3(-(textPath.getXScale()) / 2, -(m_Height) / 2 - (nextLineOffset) / 2);
                    }

                    if (m_textLayout.getAttachmentPoint() == 4) {
                        centerpoint = new Vector3(0, -(nextLineOffset)
                                / 2 - (m_Height) / 2);
                    }

                    if (m_textLayout.getAttachmentPoint() == 6) {
                        centerpoint = new Vector3(-(textPath.getXScale()),
                                -(nextLineOffset) / 2 - (m_Height) / 2);
                    }

                    if (m_textLayout.getAttachmentPoint() == 9) {
                        centerpoint = new Vector3(-(textPath.getXScale()), -(m_Height));
                    }

                    if (m_textLayout.getAttachmentPoint() == 7) {
                        centerpoint = new Vector3(0, -(m_Height));
                    }

                    if (m_textLayout.getAttachmentPoint() == 8) {
                        centerpoint = new Vector3(-(textPath.getXScale()) / 2, -(m_Height));
                    }

                    if (m_textLayout.getAttachmentPoint() == 1) {
                        centerpoint = new Vector3(0, -(nextLineOffset));
                    }

                    if (m_textLayout.getAttachmentPoint() == 2) {
                        centerpoint = new Vector3(-(textPath.getXScale()) / 2, -(nextLineOffset));
                    }

                    if (m_textLayout.getAttachmentPoint() == 3) {
                        centerpoint = new Vector3(-(textPath.getXScale()), -(nextLineOffset));
                    }

                    // Directions 0 and 1 place each glyph at its anchor.
                    if ((shapeFile.getDirection() == 1) || (shapeFile.getDirection() == 0)) {
                        CadTextPathBuilder.appendGlyphAt(m_textRendererPathDic.get_Item(textPath).get_Item(glyphIndex), insertCoords,
                                textPath.getWidthFactor(), location.getX(), location.getY(), m_Border, layoutRenderer,
                                defaultFilter, shapeFile.getDirection(), centerpoint);

                    }

                    // Direction 2 subtracts minCorner X, offsetting the minCorner X that
                    // advanceGlyphs added to every glyph but the first; glyphs of any other
                    // direction are not appended.
                    if ((shapeFile.getDirection() == 2)) {

                        CadTextPathBuilder.appendGlyphAt(m_textRendererPathDic.get_Item(textPath).get_Item(glyphIndex), insertCoords,
                                textPath.getWidthFactor(), location.getX() - m_textRendererPathDic.get_Item(textPath)
                                        .get_Item(glyphIndex).minCorner.getX(), location.getY(), m_Border, layoutRenderer,
                                defaultFilter, shapeFile.getDirection(), centerpoint);
                    }

                }
            }
        } finally {
            if (TypeHelper.isInstance(keyIterator, Disposable.class)) {
                ((Disposable) keyIterator).dispose();
            }
        }

        // With an identity render transform, the bounds are taken from untransformed glyphs. They
        // start at ±Float.MAX_VALUE so the first real point replaces them; an empty group leaves
        // them at those extremes.
        m_Border.setRenderTransform(new Matrix2());
        Vector3 min = new Vector3(Float.MAX_VALUE, Float.MAX_VALUE);
        Vector3 max = new Vector3(-Float.MAX_VALUE, -Float.MAX_VALUE);

        Vector3[] minRef = { min };
        Vector3[] maxRef = { max };
        m_Border.expandBounds(minRef, maxRef, m_Border.getTransform(), false);
        min = minRef[0];
        max = maxRef[0];

        // Pivots follow the attachment grid: rows 1–3 use max Y, rows 4–6 mid Y, rows 7–9 min Y;
        // columns 1, 4, 7 use min X, 2, 5, 8 mid X, 3, 6, 9 max X. The angle is negated.
        if (m_textLayout.getAttachmentPoint() == 1) {
            m_Border.getTransform().rotateAbout(-m_textLayout.getRotation(),
                    new Vector3(min.getX(), max.getY()));
        }

        if (m_textLayout.getAttachmentPoint() == 2) {
            m_Border.getTransform().rotateAbout(-m_textLayout.getRotation(),
                    new Vector3(
                            ((min.getX()) + ((max.getX()) - (min.getX())) / 2),
                            max.getY()));
        }

        if (m_textLayout.getAttachmentPoint() == 3) {
            m_Border.getTransform().rotateAbout(-m_textLayout.getRotation(), new Vector3(max.getX(), max.getY()));
        }

        if (m_textLayout.getAttachmentPoint() == 4) {
            m_Border.getTransform().rotateAbout(-m_textLayout.getRotation(),
                    new Vector3(min.getX(), ((min.getY()) + ((max.getY()) - (min.getY())) / 2)));
        }

        if (m_textLayout.getAttachmentPoint() == 5) {
            m_Border.getTransform().rotateAbout(-m_textLayout.getRotation(),
                    new Vector3(
                            ((min.getX()) + ((max.getX()) - (min.getX())) / 2),
                            ((min.getY()) + ((max.getY()) - (min.getY())) / 2)));
        }

        if (m_textLayout.getAttachmentPoint() == 6) {
            m_Border.getTransform().rotateAbout(-m_textLayout.getRotation(), new Vector3(max.getX(),
                    ((min.getY()) + ((max.getY()) - (min.getY())) / 2)));
        }

        if (m_textLayout.getAttachmentPoint() == 7) {
            m_Border.getTransform().rotateAbout(-m_textLayout.getRotation(), new Vector3(min.getX(), min.getY()));
        }

        if (m_textLayout.getAttachmentPoint() == 8) {
            m_Border.getTransform().rotateAbout(-m_textLayout.getRotation(),
                    new Vector3(
                            ((min.getX()) + ((max.getX()) - (min.getX())) / 2),
                            min.getY()));
        }

        if (m_textLayout.getAttachmentPoint() == 9) {
            m_Border.getTransform().rotateAbout(-m_textLayout.getRotation(), new Vector3(max.getX(), min.getY()));
        }

        // Generate a background fill if specified
        if (m_textLayout.getBackgroundFill() == 1)
        {
            // The fill uses the bounds taken before rotation and is inserted as the first child,
            // ahead of the glyphs.
            GraphicsPath border = createUnderline(m_textLayout, layoutRenderer, defaultFilter, min, max);
            if (border != null) {
                m_Border.insertChild(0, border);
            }
        }


        return m_Border;
    }

    private TextMeasure createFontStyle(TextStyle cadTextStyle, String defaultFont) {
        FontFace mainFont2 = CadTextLayout.loadFontFace(
                cadTextStyle.getFontName(), defaultFont,
                cadTextStyle.getText(),
                cadTextStyle.isBold(),
                cadTextStyle.isItalic(),
                cadTextStyle.isUnderline());

        // The scale is computed from the run height, and the face's checksum is stored with it in
        // the TextMeasure.
        float scaling2 = FontScaling.computeFontScale(
                mainFont2, cadTextStyle.getHeight(), true);
        TextMeasure font2 = new TextMeasure(scaling2, mainFont2.getChecksum(), mainFont2);
        return font2;
    }

    private Color2 resolveColor(CadLayoutRenderer layoutRenderer, Color2 zorderColor,
                                TextStyle singleStyle) {
        Color2 properColor = null;
        if (layoutRenderer.getPageSettings() != null &&
                layoutRenderer.getPageSettings().getDrawTypeMode() == CadDrawTypeMode.UseObjectColor) {
            // The run resolves its colour against the background colour and layout settings only
            // in object-colour mode; a missing page settings object skips this.
            properColor = singleStyle.resolveColor(layoutRenderer.getBackgroundColor2(), layoutRenderer.getLayoutSettings());
        }


        Color2 corColor = properColor;
        if (corColor == null) {
            // Falls back to the caller's colour when the run gives none.
            corColor = zorderColor;
        }
        return corColor;
    }

    /**
     * Places the glyphs of fontFile after lineWidth, offset by offset, into
     * dic.get_Item(singleStyle), which must already exist. It returns the end x, or -1 as soon as
     * a glyph cannot be resolved, and glyphs placed before that stay in the list.
     */
    private double advanceGlyphs(String fontFile, Dictionary2<TextStyle, ItemList<PltScaledShape>> dic,
                                 CadLayoutRenderer layoutRenderer,
                                 double fontHeight, ShapeFont shapeFile1, ShapeFont shapeFile2,
                                 ShapeFont shapeFile, Vector3 offset, double lineWidth,
                                 TextStyle singleStyle) {

        // Rebuilt on every call, so only the most recent string's spaces are available to the wrap
        // code.
        charPositions = new Dictionary2<Integer, Double>();
        charEndIndices = new Dictionary2<Integer, Integer>();

        double currentLineWidth = lineWidth;

        for (int index = 0; index < fontFile.length(); index++) {
            PltScaledShape shape = null;

            char symbol = fontFile.charAt(index);

            int sgn;
            sgn = 0;

            // resolveGlyph starts at index and may move sgn forward when it consumes more than one
            // character.
            sgn = index;

            PltScaledShape[] shapeRef = { shape };
            int[] sgnRef = { sgn };
            CadTextPathBuilder.resolveGlyph(fontFile, index, fontHeight,
                    layoutRenderer.getCadImage().getSpecifiedEncoding(), shapeFile1, shapeFile2,
                    shapeRef, sgnRef);
            shape = shapeRef[0];
            sgn = sgnRef[0];

            // When sgn lands exactly two past index, those characters are skipped with no glyph
            // and no XScale update. Any other move sets index to sgn, the glyph is placed, and the
            // loop increment steps past it.
            if ((sgn - index) == 2) // Escape special font symbols
            {
                index = sgn;
                continue;
            } else index = sgn;

            if (shape == null) {
                return -1;
            }
            // Advance offset
            Vector3 mtsize = DelaunayHelper.measure(shape.getShape());

            // Spaces only advance the line width
            if (symbol == ' ')
            {
                // Spaces add no glyph. They advance by 0.6 of the measured width, or 0.88 when the
                // big font is "hztxt.shx"; a measured width of 5 gives 3 or 4.4.
                if ((shapeFile2 == null) || !(("hztxt.shx").equals(shapeFile2.getFileName()))) {
                    currentLineWidth += mtsize.getX() * 0.6;
                } else {
                    currentLineWidth += mtsize.getX() * 0.88;
                }
                // Records the line width after the space and the glyph count so far, giving
                // splitByWidth a break candidate.
                charPositions.addItem(index, currentLineWidth);
                charEndIndices.addItem(index, dic.get_Item(singleStyle).size());
            } else {

                dic.get_Item(singleStyle).addItem(shape);
                // Anchors are taken before the advance, so each glyph starts where the previous
                // one ended.
                shape.anchor = new Vector3(currentLineWidth + offset.getX(), offset.getY());

                // Direction 0 adds the glyph's width plus its right gap, or only its width for the
                // last character. Example: minX 0.5, maxX 3.5, measured 4.2 gives 3.7 mid-string
                // and 3 at the end.
                if (shapeFile.getDirection() == 0)
                {
                    if (index == fontFile.length() - 1) {
                        currentLineWidth += (shape.maxCorner.getX() - shape.minCorner.getX());
                    } else {
                        currentLineWidth += (shape.maxCorner.getX() - shape.minCorner.getX())
                                + (mtsize.getX() - shape.maxCorner.getX());

                    }

                }
                // Direction 2 scales width, left gap and right gap by the width factor. The first
                // character skips the left gap, the last skips the right gap, and only glyphs
                // after the first have their anchor moved right by the unscaled minX. Example:
                // factor 1, minX 0.5, maxX 3.5, measured 4.2 adds 4.2 mid-string.
                if (shapeFile.getDirection() == 2)
                {

                    double textFontWidth = shape.maxCorner.getX() - shape.minCorner.getX();
                    textFontWidth *= singleStyle.getWidthFactor();
                    //number of pixels before xMin
                    double prefix = singleStyle.getWidthFactor() *
                            shape.minCorner.getX();

                    double postfix = singleStyle.getWidthFactor() *
                            (mtsize.getX() - shape.maxCorner.getX());

                    if (index == fontFile.length() - 1) {
                        currentLineWidth += (prefix + textFontWidth);
                        shape.anchor.setX(shape.anchor.getX() + shape.minCorner.getX());
                    } else if (index == 0) {
                        currentLineWidth += ( textFontWidth + postfix);
                    } else {
                        currentLineWidth += (prefix + textFontWidth + postfix);
                        shape.anchor.setX(shape.anchor.getX() + shape.minCorner.getX());
                    }
                }
                if (shapeFile.getDirection() == 1)
                {
                    // Direction 1 adds factor × (maxX + minX) for closed shapes, factor × width
                    // for the last character, and factor × measured width otherwise.
                    if (shape.closed) {
                        currentLineWidth += (singleStyle.getWidthFactor() *
                                (shape.maxCorner.getX() + shape.minCorner.getX()));
                         } else if (index == fontFile.length() - 1) {
                        currentLineWidth += (singleStyle.getWidthFactor()
                                * (shape.maxCorner.getX() - shape.minCorner.getX()));

                    } else {
                        currentLineWidth += (singleStyle.getWidthFactor() * mtsize.getX());
                    }
                }
            }

            // XScale is left in drawing units; layoutMText multiplies it by the page scale
            // afterwards.
            singleStyle.setXScale((float) currentLineWidth);
        }

        return currentLineWidth;
    }

    /**
     * Direction 0 reduces to shape X − maxX, direction 2 to shape X − maxX + minX, and direction 1
     * to factor × (shape X − glyph width), where shape X is lastShape.getShape().getX(); other
     * directions add nothing.
     */
    private double getGlyphOffset(PltScaledShape lastShape, float charWidthFactor, int fontDirection) {
        if (fontDirection == 0)
        {
            return ((lastShape.maxCorner.getX() - lastShape.minCorner.getX()) +
                    (lastShape.getShape().getX() - lastShape.maxCorner.getX())) -
                    (lastShape.maxCorner.getX() - lastShape.minCorner.getX());
        } else if (fontDirection == 2) {
            return (lastShape.maxCorner.getX() +
                    (lastShape.getShape().getX() - lastShape.maxCorner.getX())) -
                    (lastShape.maxCorner.getX() - lastShape.minCorner.getX());
        } else if (fontDirection == 1) {
            return (charWidthFactor * lastShape.getShape().getX()) -
                    (charWidthFactor *
                            (lastShape.maxCorner.getX() - lastShape.minCorner.getX()));
        } else
            return 0d;
    }

    /**
     * Same spacing as the special-run branch of layoutMText; every caller passes 5/3 as
     * spaceFactor.
     */
    private double getLineSpacing(ShapeFont shFile, double textHeight, float spaceFactor, double charSpacingFactor) {
        if (shFile.getDirection() == 0)
        {
            return (textHeight * spaceFactor * charSpacingFactor) +
                    (((textHeight * 12d) / (shFile.getHeader().getHeaderByte() & 0xFF))
                            - textHeight);
        } else if (shFile.getDirection() == 2)
        {
            return textHeight * spaceFactor * charSpacingFactor;
        } else if (shFile.getDirection() == 1)
        {
            return textHeight * spaceFactor * charSpacingFactor;
        } else return 0d;
    }

    /**
     * Splits one run's glyphs at spaces into lines no wider than the reference width, using
     * charPositions and charEndIndices from the advanceGlyphs call for this run. It returns one
     * copied style per non-empty line, or an empty map when no break fits. Line ends are returned
     * through startingYOffsetRef.
     */
    private Dictionary2<TextStyle, ItemList<PltScaledShape>>
    splitByWidth(TextStyle run, double m_referenceWidth,
                 double max, ItemList<PltScaledShape> m_textRendererPath,
                 String copyProcessFont, ShapeFont shapeFile, double m_ReferenceHeight,
                 float spaceFactor, double charSpacingFactor, double[] startingYOffsetRef) {

        double startingYOffset = startingYOffsetRef[0];
        ItemList<Integer> characterIndex = new ItemList<Integer>();
        ItemList<Double> characterWidth = new ItemList<Double>();
        int characterIndexPrevious = -1;
        double charWidth = 0;

        Iterator positionIterator = charPositions.iterator();
        try {
            // Example: reference width 10, spaces at widths 4, 9, 13, 17 and the end entry 20. At
            // 13, 13 − 0 > 10 breaks at the space at 9; at 17, 17 − 9 = 8 fits; at 20, 20 − 9 = 11
            // breaks at the space at 17.
            while (positionIterator.hasNext()) {
                KeyValuePair2<Integer, Double> pr = (KeyValuePair2<Integer, Double>) positionIterator.next();
                //find maxWords on each line
                if (characterIndexPrevious >= 0 && (pr.getValue() - charWidth) > m_referenceWidth) {
                    characterIndex.addItem(characterIndexPrevious);
                    characterWidth.addItem(charPositions.get_Item(characterIndexPrevious));
                    charWidth = charPositions.get_Item(characterIndexPrevious);
                }
                // A break is always the entry before the one that overflowed, so the end-of-text
                // entry is never chosen as a break and always has a charEndIndices key.
                characterIndexPrevious = pr.getKey();
            }
        } finally {
            if (TypeHelper.isInstance(positionIterator, Disposable.class)) {
                ((Disposable) positionIterator).dispose();
            }
        }

        // Create a text style for each line of text
        Dictionary2<TextStyle, ItemList<PltScaledShape>>
                newDict = new Dictionary2<TextStyle, ItemList<PltScaledShape>>();

        double m_MaxLineWidth = max;

        // Each break closes a line; the text after the last break is handled after this loop.
        // m_MaxLineWidth is updated here but not returned.
        for (int i = 0; i < characterIndex.size(); i++) {
            if (characterWidth.get_Item(i) > m_MaxLineWidth)
                m_MaxLineWidth = characterWidth.get_Item(i);
            int previousIndex = 0;

            if (i == 0) {
                previousIndex = 0;
            } else {
                previousIndex = characterIndex.get_Item(i - 1);
            }

            // Copy the original style
            TextStyle text = run.copy();
            // The text piece runs from the previous break to this one; later pieces start at the
            // space itself.
            text.setFontFileName(Strings.normalize(Strings.substring(copyProcessFont,
                    previousIndex, characterIndex.get_Item(i) - previousIndex)));

            // Empty pieces are skipped, along with their line step, so they add no line.
            if (!Strings.isNullOrEmpty(text.getFontFileName())) {
                int previousGlyphCharIndex = 0;

                if (i == 0) {
                    previousGlyphCharIndex = 0;
                } else {
                    previousGlyphCharIndex = ((Dictionary2<Integer, Integer>) charEndIndices)
                            .get_Item(characterIndex.get_Item((i - 1)));
                }

                int glyphCharIndex = ((Dictionary2<Integer, Integer>) charEndIndices).get_Item(characterIndex.get_Item(
                        i));

                ItemList<PltScaledShape> m_textRendererPathList = new ItemList<PltScaledShape>();

                // The first piece keeps its place on the current line, and each later piece drops
                // by one line spacing.
                if (i > 0) {
                    startingYOffset -= getLineSpacing(shapeFile, m_ReferenceHeight, spaceFactor, charSpacingFactor);
                }

                for (int glyphIndex = previousGlyphCharIndex; glyphIndex < glyphCharIndex; glyphIndex++) {

                    if (i > 0) {
                        // Later pieces move left by the width at the previous break, so they start
                        // near x 0 on their new line.
                        m_textRendererPath.get_Item(glyphIndex).anchor.setX(m_textRendererPath.get_Item(
                                glyphIndex).anchor.getX() - characterWidth.get_Item(i - 1));
                        m_textRendererPath.get_Item(glyphIndex).
                                anchor.setY(startingYOffset);

                    }
                    m_textRendererPathList.addItem(m_textRendererPath.get_Item(glyphIndex));
                }

                // The line's XScale becomes its last glyph's anchor X in drawing units; the caller
                // scales it into page units.
                text.setXScale((float) ((m_textRendererPathList.get_Item(m_textRendererPathList.size() -
                        1)).anchor.getX()));

                newDict.addItem(text, m_textRendererPathList);
            }
        }

        if (characterIndex.size() > 0) {
            int i = characterIndex.size() - 1;

            // Copy the original style
            TextStyle text1 = run.copy();
            // The tail from the last break to the end of the text is always moved to a new line.
            text1.setFontFileName(Strings.normalize(Strings.substring(copyProcessFont,
                    characterIndex.get_Item(i), copyProcessFont.length() - characterIndex.get_Item(i))));

            if (!Strings.isNullOrEmpty(text1.getFontFileName())) {
                int glyphCharIndex = ((Dictionary2<Integer, Integer>) charEndIndices).get_Item(characterIndex.get_Item(
                        i));

                int glyphCharCount = m_textRendererPath.size();

                ItemList<PltScaledShape> m_textRendererPathList = new ItemList<PltScaledShape>();

                startingYOffset -= getLineSpacing(shapeFile, m_ReferenceHeight, spaceFactor, charSpacingFactor);

                // The tail takes every glyph from the last break's glyph count to the end of the
                // list.
                for (int orgGlyphCharIndex = glyphCharIndex; orgGlyphCharIndex < glyphCharCount; orgGlyphCharIndex++) {

                    m_textRendererPath.get_Item(orgGlyphCharIndex).anchor.setX(m_textRendererPath.get_Item(
                            orgGlyphCharIndex).anchor.getX() - characterWidth.get_Item(i));
                    m_textRendererPath.get_Item(orgGlyphCharIndex).anchor.setY(startingYOffset);

                    m_textRendererPathList.addItem(m_textRendererPath.get_Item(orgGlyphCharIndex));

                }

                text1.setXScale((float) ((m_textRendererPathList.get_Item(m_textRendererPathList.size() -
                        1)).anchor.getX()));
                newDict.addItem(text1, m_textRendererPathList);
            }
        }
        // The lowered offset is written back even when no line was produced.
        startingYOffsetRef[0] = startingYOffset;
        return newDict;
    }

    /**
     * Generate the colored background
     */
    private GraphicsPath createUnderline(TextLayout3 m_textLayout,
                                         CadLayoutRenderer layoutRenderer,
                                         ConnectionFilter defaultFilter,
                                         Vector3 min,
                                         Vector3 max) {
        // Background fill color
        short fillColor = m_textLayout.getFillColor();
        // The fill colour is the colour of the entity's fill index under the layout settings.
        Color2 filleColor = Color2.fromSystemColor(new CadColor(fillColor,
                layoutRenderer.getLayoutSettings()).getColor().getSystemColor());
        // A fill is drawn only for a nonzero colour index that differs from the background and
        // only in object-colour mode; otherwise null is returned and nothing is inserted.
        if (fillColor != 0 &&
                !Color2.isEqual(filleColor, layoutRenderer.getBackgroundColor2()) &&
                (layoutRenderer.getPageSettings().getDrawTypeMode()) == CadDrawTypeMode.UseObjectColor) {
            double txtHeight = max.getY() - min.getY();
            // Both points lie on the vertical middle of the bounds and extend 0.3 beyond each
            // side.
            Vector3 vec1 = new Vector3(min.getX() - (0.3),
                    max.getY() - (txtHeight / 2));
            Vector3 vec2 = new Vector3(max.getX() + (0.3),
                    min.getY() + (txtHeight / 2));
            ItemList<Vector3> vectorList = new ItemList<Vector3>(ArrayUtils2.asList(new Vector3[] { vec1, vec2 }));
            GraphicsPath border = PolylineConverter.createLwPolyline(defaultFilter,
                    vectorList, null, 0.0);

            border.setBrush(new SolidBrush2(filleColor));
            // A pen 1.3 times the text height turns the line into a band. Example: bounds from y 0
            // to 4 give a line at y 2 and a pen 5.2 wide, covering y −0.6 to 4.6.
            border.setPen(new Pen(border.getBrush(), (float) (txtHeight * 1.3)));
            return border;
        } else return null;
    }


}
