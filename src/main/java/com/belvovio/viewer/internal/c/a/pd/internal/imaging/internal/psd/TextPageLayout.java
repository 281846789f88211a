/*
 * Turns a text layer's engine data into an ARGB raster, then writes the resulting size, position
 * and pixels back onto that layer. layout first runs loadMetrics, which reads the
 * FreeTextAnnotation's engine data, decides whether a relayout is needed and has placeFrames break
 * each renderer line into runs appended to lineBuffer as indexed blocks. compose then measures
 * those blocks, trims and re-wraps them, renders and aligns each one onto a single canvas and,
 * depending on the matrix probe, passes it through the layer's affine matrix. pageSize,
 * fitToWidth, needsRelayout and arcSegment are set during loadMetrics and read during compose, so
 * compose relies on loadMetrics having run first. In wrapLine each glyph is measured twice: once
 * with empty pixel buffers to find line breaks, and once with real rendering to build each line's
 * pixels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RecordingGraphics;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectPass;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters.PixelBlender;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.FontConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagedata.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagedata.ImageUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagedata.MemoryImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.AffineTransformFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.FreeTextAnnotation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.SourceProbe;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.TextItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.options.ImageOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.packing.PixelPacker;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.CachedArgb32Image;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Base64Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.EngineDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.FontEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.ImageSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textengine.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textlines.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * Computes the line and block layout for {@link TextItem} instances.
 */
public class TextPageLayout {

    /** Transparent color constant. */
    public static final Color2 TRANSPARENT_COLOR = Color2.getTransparent();

    /**
     * Text layer being laid out. Its container is cast to PsdImage, and its position and bounds
     * are rewritten by blendGlyphAt once compose finishes.
     */
    private final TextItem source;
    private final PsdImage host;
    /**
     * Holds the laid-out runs grouped into blocks. Runs are added through appendRun, and
     * measureBlocks, splitOverflow, compose and blendGlyphAt later read the blocks back by index.
     */
    private final ObjectType lineBuffer;
    /**
     * Text runs.
     */
    private final ItemList<FloatCollection> lines = new ItemList<FloatCollection>();
    /**
     * Page size.
     */
    private final SizeF2 pageSize = new SizeF2();
    /**
     * Defaults to true and is replaced in loadMetrics by the first style sheet's isResized flag.
     * While it is true, splitOverflow does nothing, and compose stops drawing at the first block
     * wider than pageSize.
     */
    private boolean fitToWidth = true;
    /**
     * Specifies whether the line should wrap.
     */
    private boolean needsRelayout = false;
    /**
     * True only when the host has a primary source entry whose ImageOptions report enabled. When
     * it is true, compose keeps the measured or layer width instead of forcing the canvas to the
     * page width.
     */
    private final boolean hasBackground;
    /**
     * Stores four size and position values copied from the engine data in loadMetrics. buildFont
     * later reads them through getOffsetX/getScaleX and getOffsetY/getScaleY, and addWrapped calls
     * its wrap method to split a line into tokens.
     */
    private final ArcSegment2 arcSegment = new ArcSegment2();
    /**
     * Set only by the two-argument constructor. While it stays null, convertToCmyk leaves the
     * channels untouched.
     */
    private RawDataSettings2 rawSource;

    /**
     * Initializes a new instance of the TextPageLayout class.
     *
     * @param source Source {@link TextItem}
     */
    public TextPageLayout(TextItem source) {
        this.source = source;
        // pageSize must be filled before computeBounds runs below, because the centred and
        // right-justified offsets there are computed from pageSize's width.
        source.getTextBounds().getSize().CloneTo(pageSize);
        this.host = TypeHelper.castTo(source.getContainer(), PsdImage.class);
        // Both conditions are checked in order, so the ImageOptions cast happens only when a
        // primary entry exists.
        this.hasBackground = this.host.getSourceInfo().getPrimary() != null &&
                TypeHelper.castTo(this.host.getSourceInfo().getPrimary(), ImageOptions.class).isEnabled();
        // The width from computeBounds sizes the line buffer. Without an annotation, this is
        // simply the layer's own width.
        int width = computeBounds().getWidth();
        lineBuffer = new ObjectType(width);
    }

    /**
     * Initializes a new instance of the TextPageLayout class.
     *
     * @param source    Source TextItem
     * @param rawSource Source raw data
     */
    public TextPageLayout(TextItem source, RawDataSettings2 rawSource) {
        this(source);
        this.rawSource = rawSource;
        // Copies the same text-bounds size as the delegated constructor did, after rawSource has
        // been stored.
        source.getTextBounds().getSize().CloneTo(pageSize);
    }

    /**
     * Gets line buffer.
     *
     * @return Line buffer.
     */
    public final ObjectType getLineBuffer() {
        return lineBuffer;
    }

    /**
     * Performs layout for {@link TextItem}.
     *
     * @param needsRelayout Indicates whether the text requires to be re-layed out.
     * @return Text raster
     */
    public final RasterImage2 layout(boolean needsRelayout) {
        // The flag is stored before loadMetrics runs, because hasWrapChange there can force it to
        // true, and splitOverflow and compose read the final value.
        this.needsRelayout = needsRelayout;
        loadMetrics();
        return compose();
    }

    /**
     * Merges adjacent runs that share an equal style sheet.
     *
     * @param reader      Loaded engine data object.
     * @param Array       Return field - array of style sheets.
     * @param StyleRanges Return field - style ranges.
     */
    public static void splitRuns(EngineDataReader reader, ItemList<ImageSettings>[] Array, ItemList<Integer>[] StyleRanges) {
        // StyleRanges[0] is the very list object the reader returned, so the merges below edit it
        // in place rather than a copy.
        ItemList<Integer> styleRunArray = reader.getStyleRunArray();
        StyleRanges[0] = styleRunArray;
        int length = styleRunArray.size();
        ImageSettings previous = reader.getStyleSheet(0);
        // With a single run there is nothing to merge, so the one sheet is returned as is and the
        // ranges are left unchanged.
        if (length == 1) {
            ItemList<ImageSettings> list = new ItemList<ImageSettings>();
            list.addItem(previous);
            Array[0] = list;
            return;
        }
        Array[0] = new ItemList<ImageSettings>();
        // i is 1 while the current previous sheet has already been added to Array[0], and j counts
        // the entries removed so far. Removals shift every later range left by one, so j is
        // subtracted from curLength before indexing.
        int i = 0;
        int j = 0;
        int curLength = 1;
        ImageSettings item;
        // The do-while body always runs once, so this path expects at least two runs. Example:
        // sheets A,A,B with lengths 3,2,4. At curLength 1, A is added and merged, giving ranges
        // [5,4], j=1, i=1. At curLength 2, B differs, so previous becomes B and i becomes 0. After
        // the loop, B is added, giving sheets [A,B] and ranges [5,4].
        do {
            item = reader.getStyleSheet(curLength);
            if (i == 0) {
                Array[0].addItem(previous);
            }
            if (ImageSettings.areEqual(item, previous)) {
                // Folds the current run's length into the preceding surviving range, then removes
                // the current range. This keeps the ranges aligned one-to-one with the sheets in
                // Array[0].
                StyleRanges[0].set_Item(curLength - 1 - j, StyleRanges[0].get_Item(curLength - 1 - j) + StyleRanges[0].get_Item(curLength - j));
                StyleRanges[0].removeAt(curLength - j);
                j++;
                i = 1;
            } else {
                previous = item;
                i = 0;
            }
            curLength++;
        }
        while (curLength < length);
        // A trailing run that did not merge still has to be added. When the last run did merge,
        // its sheet is already in the list as previous.
        if (i == 0) {
            Array[0].addItem(item);
        }
    }

    private void loadMetrics() {
        // When the implementation is not a FreeTextAnnotation, nothing here runs. pageSize keeps
        // the text-bounds size, fitToWidth keeps its default, and no runs are placed, so
        // lineBuffer stays empty.
        FreeTextAnnotation annot = TypeHelper.castTo(source.getImplementation(), FreeTextAnnotation.class);

        if (annot != null) {
            fitToWidth = annot.getTextLayout().getStyleSheet(0).isResized();
            // The scale derived from the layer matrix turns the engine-data bounds into the page
            // size used by splitOverflow and compose.
            float scaleFactor = ArcSegment2.toFloat(source.getMatrix());
            annot.getTextLayout().getBounds(scaleFactor).getSize().CloneTo(pageSize);
        }

        if (annot == null) {
            return;
        }

        EngineDataReader dom = annot.getTextLayout();
        // These four values are read back in buildFont when a run's shadow mode is 1 or 2, where
        // they adjust its baseline shift and font size.
        arcSegment.setLeft((float) dom.getSuperscriptSize());
        arcSegment.setRight((float) dom.getSuperscriptPosition());
        arcSegment.setTop((float) dom.getSubscriptSize());
        arcSegment.setBottom((float) dom.getSmallCapSize());

        dom.getText();
        // Any difference between the engine text and the layer text forces relayout, which turns
        // on splitOverflow (when fitToWidth is false) and the page-width canvas in compose. The
        // resized output is discarded here.
        if (hasWrapChange(annot, new boolean[]{false})) {
            needsRelayout = true;
        }

        // Runs after the metrics are loaded, because buildFont reads arcSegment for every placed
        // line.
        placeFrames();
    }

    /**
     * Reports whether the engine-data text no longer matches the layer text. resized[0] receives
     * true when nothing changed, or when the style runs cover at least the layer text's length.
     */
    private boolean hasWrapChange(FreeTextAnnotation annot, boolean[] resized) {
        EngineDataReader dom = annot.getTextLayout();
        String raw = dom.getText();
        char[] separators = ArcSegment2.getSeparators();
        // Both strings are normalised identically before comparison: the second separator becomes
        // the first, and every "\r" and "\0" is removed. For example, "Hi\r" on one side and "Hi"
        // on the other compare as equal.
        boolean changed = !StringUtils.sameText(
                StringUtils.replace(StringUtils.replace(StringUtils.replace(raw, separators[1], separators[0]), "\r", StringUtils.EMPTY), "\0", StringUtils.EMPTY),
                StringUtils.replace(StringUtils.replace(StringUtils.replace(source.getText(), separators[1], separators[0]), "\r", StringUtils.EMPTY), "\0", StringUtils.EMPTY));
        int trim = 0;

        ItemList<ImageSettings>[] sheets = new ItemList[]{null};
        ItemList<Integer>[] lengths = new ItemList[]{null};
        // The summed run lengths must equal the raw text length. When the style runs cover more or
        // fewer characters than the engine text holds, the text is treated as changed. splitRuns
        // also merges the reader's run list in place as a side effect.
        splitRuns(dom, sheets, lengths);
        for (int length : lengths[0]) {
            trim += length;
        }
        changed = changed || raw.length() != trim;
        resized[0] = !changed || trim >= source.getText().length();
        return changed;
    }

    /**
     * Scales the model font by the given factor. If the scaled font is not supported and
     * getFontName returns a non-empty string, that string replaces the font name.
     */
    private Font2 scaleFont(Font2 model, float scale) {
        Font2 font = TextItem.scaleFont(model, model.getSize(), scale);
        String family = getFontName();
        if (!TextItem.isFontSupported(font) && !StringUtils.isEmpty(family)) {
            return TextItem.withFontName(font, family);
        }
        return font;
    }

    private void placeFrames() {
        // Lines come from the layer's renderer. When there are none, lineBuffer stays empty, and
        // compose later returns an image of zero height.
        TextLine[] layoutLines = source.getRenderer().getLines();
        if (layoutLines.length > 0) {
            FreeTextAnnotation annotation = TypeHelper.castTo(source.getImplementation(), FreeTextAnnotation.class);
            // The annotation cast is not null-checked here. placeFrames is reached only from
            // loadMetrics after it has returned for a null annotation.
            EngineDataReader dom = annotation.getTextLayout();
            // One break context built from the engine data is shared by every wrapped run of this
            // layout.
            BreakContext breaks = new BreakContext(dom);

            // index is the block number given to each run. It counts physical lines, so wrapping a
            // paragraph advances it by the number of extra lines produced.
            int index = 0;

            // Leading blank lines are skipped.
            int whitespaceLines = 0;
            // A line counts as blank when nothing remains after separator normalisation and
            // trimming of both separators. Counting stops at the first non-blank line.
            for (TextLine line : layoutLines) {
                String paragraph = StringUtils.replace(line.getText(), ArcSegment2.getSeparators()[1], ArcSegment2.getSeparators()[0]);
                paragraph = StringUtils.trim(paragraph, ArcSegment2.getSeparators());
                if (!StringUtils.isEmpty(paragraph)) {
                    break;
                }
                whitespaceLines++;
            }
            TextLine lastLine = null;
            // Because the loop starts at the first non-blank line, lastLine is already set by the
            // time any later blank line reaches addLine.
            for (int i = whitespaceLines; i < layoutLines.length; i++) {
                TextLine line = layoutLines[i];
                String paragraph = StringUtils.replace(line.getText(), ArcSegment2.getSeparators()[1], ArcSegment2.getSeparators()[0]);
                // The paragraph index advances after a line that ends with the first separator.
                if (lastLine != null) {
                    String lastParagraph = StringUtils.replace(lastLine.getText(), ArcSegment2.getSeparators()[1], ArcSegment2.getSeparators()[0]);
                    if (lastParagraph.endsWith(CharHelper.toText(ArcSegment2.getSeparators()[0]))) {
                        index++;
                    }
                }
                // A blank line is styled from the line before it. That line's font and settings
                // size the blank run.
                if (StringUtils.isEmpty(StringUtils.trim(paragraph, ArcSegment2.getSeparators()))) {
                    // Blank paragraph
                    addLine(lastLine, index);
                } else if (!StringUtils.isEmpty(StringUtils.trimEnd(paragraph, ArcSegment2.getSeparators()))) {
                    // addWrapped returns at least 1. Example: a paragraph at index 2 that wraps
                    // into three physical lines moves index to 4, and the next line then adds one
                    // more if this line ended with the first separator.
                    index += addWrapped(line, index, breaks) - 1;
                }

                lastLine = line;
            }
        }
    }

    /**
     * Builds the scaled font for a line and returns its baseline shift through baselineShift[0],
     * scaled by the same factor as the font.
     */
    private Font2 buildFont(TextLine line, float scaleFactor, double[] baselineShift) {
        FontEntry entry = source.getFonts()[line.getSettings().getFontIndex()];
        // Style bits 1, 2, 4 and 8 are ORed into the layer's shared FontEntry, so they stay set
        // for later lines using that entry. A false setting ORs the flags with themselves and
        // leaves them as they are.
        entry.setFlags(entry.getFlags() | (line.getSettings().getBold() ? 1 : entry.getFlags()));
        entry.setFlags(entry.getFlags() | (line.getSettings().getItalic() ? 2 : entry.getFlags()));
        entry.setFlags(entry.getFlags() | (line.getSettings().getUnderline() ? 4 : entry.getFlags()));
        entry.setFlags(entry.getFlags() | (line.getSettings().getStrike() ? 8 : entry.getFlags()));

        // The primary font name wins, and the alternate name is used only when the primary is
        // null.
        String name = entry.getName() != null ? entry.getName() : entry.getAltName();
        Font2 model = new Font2(name, (float) line.getSettings().getSize(), entry.getFlags(), 2);
        model = scaleFont(model, scaleFactor);
        baselineShift[0] = line.getSettings().getBaselineShift() * scaleFactor;
        // Shadow mode 1 adds size × getOffsetX to the shift and multiplies the size by getScaleX.
        // Mode 2 subtracts size × getOffsetY and uses getScaleY. For example, a 20-unit font with
        // offset 0.3 in mode 1 gains a shift of 6.
        if (line.getSettings().getShadowMode() == 1) {
            baselineShift[0] += model.getSize() * arcSegment.getOffsetX();
            model = new Font2(model.getName(), model.getSize() * arcSegment.getScaleX(), model.getStyle(), model.getUnit());
        } else if (line.getSettings().getShadowMode() == 2) {
            baselineShift[0] -= model.getSize() * arcSegment.getOffsetY();
            model = new Font2(model.getName(), model.getSize() * arcSegment.getScaleY(), model.getStyle(), model.getUnit());
        }

        // Plain cast: a non-FreeTextAnnotation implementation throws here. That is not expected on
        // this path, since placeFrames already required one.
        FreeTextAnnotation freeText = (FreeTextAnnotation) source.getImplementation();
        // When the text changed and the annotation reports resized, the annotation's own font size
        // replaces everything computed above, including the mode 1/2 scaling.
        if (hasWrapChange(freeText, new boolean[]{false}) && freeText.isResized()) {
            model = new Font2(model.getName(), freeText.getFont().getSize(), model.getStyle(), model.getUnit());
        }
        return model;
    }

    private String getFontName() {
        if (host != null) {
            return host.getName();
        }
        return StringUtils.EMPTY;
    }

    /**
     * Appends a block for an empty paragraph: a "\r" run with transparent pixels, so the blank
     * line still takes vertical space in measureBlocks.
     */
    private void addLine(TextLine line, int number) {
        float scaleFactor = ArcSegment2.toFloat(source.getMatrix());
        double[] baselineShift = new double[]{0.0};
        Font2 model = buildFont(line, scaleFactor, baselineShift);

        // Both values are thousandths of the font size, rounded. For example, size 12 with quality
        // 500 gives pixelWidth 6.
        int pixelWidth = Base64Codec.roundToInt(Double.valueOf(model.getSize() * line.getSettings().getQuality() / 1000.0));
        double advanceWidth = Base64Codec.roundToInt(Double.valueOf(model.getSize() * line.getSettings().getOffsetX() / 1000.0));

        int angle = TypeHelper.toInt(line.getSettings().getRotation() * scaleFactor);
        float runAdvance = (float) line.getRunStyle().getAdvanceWidth();
        int alignment = ArcSegment2.toInt(line.getRunStyle().getJustification());

        // The visibility flag is passed as 0 when the line is visible and 1 when hidden.
        FloatCollection blank = new FloatCollection(
                "\r",
                number,
                model,
                line.getSettings().getMarginLeft().Clone(),
                pixelWidth,
                advanceWidth,
                line.getSettings().getVisible() ? 0 : 1,
                angle,
                runAdvance,
                baselineShift[0],
                alignment);

        // The left pad is set to the font's line spacing. The pixel buffer is 1 pixel wide and as
        // tall as the rounded font size, and a new int array is all zeros, so the blank run draws
        // nothing but still has height.
        blank.setLeftPad(Base64Codec.roundToInt(Float.valueOf(FontConverter.getFontLineSpacing(model))));
        Size2 blankSize = new Size2(1, Base64Codec.roundToInt(Float.valueOf(FontConverter.getFontSize(model))));
        blank.setPixels(new int[blankSize.getWidth() * blankSize.getHeight()]);
        blank.setPixelWidth(blankSize.getWidth());
        blank.setPixelHeight(blankSize.getHeight());
        lineBuffer.appendRun(blank, true);
    }

    /**
     * Splits one non-blank line into tokens and lays each one out. Returns how many physical lines
     * the whole line produced, never less than 1.
     */
    private int addWrapped(TextLine line, int number, BreakContext breaks) {
        String text = StringUtils.replace(line.getText(), ArcSegment2.getSeparators()[1], ArcSegment2.getSeparators()[0]);
        // Trailing separators are removed so they do not produce an empty extra line after
        // wrapping.
        text = StringUtils.trimEnd(text, ArcSegment2.getSeparators());
        float scaleFactor = ArcSegment2.toFloat(source.getMatrix());
        int angle = TypeHelper.toInt(line.getSettings().getRotation() * scaleFactor);
        float advanceWidth = (float) line.getRunStyle().getAdvanceWidth();
        double[] baselineShift = new double[]{0.0};
        Font2 model = buildFont(line, scaleFactor, baselineShift);

        // Each token carries its own font and text, so a run's size-dependent values below use the
        // token's font rather than the line's model.
        ImagePair[] intermediate = arcSegment.wrap(line.getSettings().getWrapMode(), model, text);
        int brokenLines = 1;
        for (ImagePair<Font2, String> token : intermediate) {
            int pixelWidth = Base64Codec.roundToInt(Double.valueOf(token.getFirst().getSize() * line.getSettings().getQuality() / 1000.0));
            // Unlike addLine, which rounds this value, it is taken up to the next whole value
            // here.
            double advanceWidth2 = MathHelper.ceil(token.getFirst().getSize() * line.getSettings().getOffsetX() / 1000.0);
            int alignment = ArcSegment2.toInt(line.getRunStyle().getJustification());
            String tokenText = token.getSecond();
            FloatCollection run = new FloatCollection(
                    tokenText,
                    number,
                    token.getFirst(),
                    line.getSettings().getMarginLeft().Clone(),
                    pixelWidth,
                    advanceWidth2,
                    line.getSettings().getVisible() ? 0 : 1,
                    angle,
                    advanceWidth,
                    baselineShift[0],
                    alignment);
            int addedLines = addLines(run, breaks);
            // Each token adds its line count minus one. Example: tokens producing 2 lines and then
            // 1 line give 1 + 1 + 0 = 2.
            brokenLines += addedLines - 1;
        }

        return brokenLines;
    }

    /**
     * Wraps one run inside the space left for it and appends every resulting line to lineBuffer in
     * order. Returns the number of lines appended.
     */
    private int addLines(FloatCollection item, BreakContext breaks) {
        Rectangle2 region = getLineRegion(item);
        ItemList<FloatCollection> wrapped = wrapLine(item, breaks, region);
        for (int i = 0; i < wrapped.size(); i++) {
            FloatCollection line = wrapped.get_Item(i);
            lineBuffer.appendRun(line, false);
        }
        return wrapped.size();
    }

    /**
     * Without an annotation, returns the layer's own rectangle. Otherwise returns the page size
     * placed at the leftmost x any paragraph's justification needs.
     */
    private Rectangle2 computeBounds() {
        int left = Integer.MAX_VALUE;
        FreeTextAnnotation annotation = TypeHelper.castTo(source.getImplementation(), FreeTextAnnotation.class);
        if (annotation == null) {
            return new Rectangle2(source.getX(), source.getY(), source.getWidth(), source.getHeight());
        }
        EngineDataReader dom = annotation.getTextLayout();
        // Only justifications 0, 1 and 2 move left. If no paragraph has one of these values, left
        // stays at Integer.MAX_VALUE.
        int paragraphRunCount = dom.getParagraphRunCount();
        for (int i1 = 0; i1 < paragraphRunCount; i1++) {
            int justification = ArcSegment2.toInt(dom.getParagraphSheet(i1).getJustification());
            if (justification == 0) {
                left = MathHelper.min(left, source.getX());
            } else if (justification == 2) {
                left = MathHelper.min(left, TypeHelper.toInt(MathHelper.ceil(source.getX() + (source.getWidth() - pageSize.getWidth()))));
            } else if (justification == 1) {
                // Centred example: x 10, layer width 100 and page width 60 give ceil(10 + 40/2) =
                // 30.
                left = MathHelper.min(left, TypeHelper.toInt(MathHelper.ceil(source.getX() + (source.getWidth() - pageSize.getWidth()) / 2f)));
            }
        }
        return new Rectangle2(
                left,
                source.getY(),
                TypeHelper.toInt(MathHelper.ceil(pageSize.getWidth())),
                TypeHelper.toInt(MathHelper.ceil(pageSize.getHeight())));
    }

    /**
     * Chooses where a run may start. A run whose index is not beyond the last block continues on
     * that block after its current width plus the last run's spacing, with the block's maximum
     * width. Otherwise it starts a fresh full-width line at x 0.
     */
    private Rectangle2 getLineRegion(FloatCollection item) {
        int existingLines = lineBuffer.getLineCount();
        Rectangle2 region;
        int bounds = computeBounds().getWidth();
        if (existingLines > 0) {
            DecodeState lastLine = lineBuffer.getLine(existingLines - 1);
            ItemList<FloatCollection> lastItems = lastLine.getItems();
            FloatCollection lastItem = lastItems.get_Item(lastItems.size() - 1);
            if (existingLines - 1 >= item.getIndex()) {
                region = new Rectangle2(TypeHelper.toInt(lastLine.getWidth() + lastItem.getSpacing()), 0, lastLine.getMaxWidth(), 1);
            } else {
                region = new Rectangle2(0, 0, bounds, 1);
            }
        } else {
            region = new Rectangle2(0, 0, bounds, 1);
        }
        return region;
    }

    /**
     * Measures every character of the run through the renderer and chains their offsets. Stores
     * the first glyph's offset and the total advance on the run, and returns the glyphs with a box
     * from the smallest left to the furthest right.
     */
    private static ImagePair<ItemList<LayoutItem>, Rectangle2> wrapRuns(FloatCollection item, float scaleFactor, int inset, GlyphRenderer renderer) {
        String segmentText = item.getText();
        ItemList<LayoutItem> glyphs = new ItemList<LayoutItem>();
        LayoutItem last = null;
        int maxTop = 0;
        int maxHeight = 0;
        int length = segmentText.length();
        double advance = 0;
        double maxRight = 0;
        double minLeft = 0;
        for (int i = 0; i < length; i++) {
            LayoutItem current = measureChar(i, item, renderer);
            // A top of -1 is ignored when finding the tallest ascent.
            if (current.getBounds().getTop() != -1) {
                maxTop = MathHelper.max(maxTop, current.getBounds().getTop());
            }

            // Spaces do not count toward the line height.
            if (maxHeight < current.getBounds().getHeight() && !" ".equals(current.getText())) {
                maxHeight = current.getBounds().getHeight();
            }

            // When scaleFactor exceeds 1, each later glyph is pulled left by the previous glyph's
            // width × (scaleFactor − 1). The first glyph instead receives the inset, lowered to
            // its own pull-back when that is smaller.
            if (last != null && scaleFactor > 1) {
                current.setOffset(current.getOffset() - (int) (last.getBounds().getWidth() * (scaleFactor - 1)));
            } else if (last == null && inset != 0) {
                if (scaleFactor > 1) {
                    int pos = -TypeHelper.toInt(current.getBounds().getWidth() * (scaleFactor - 1));
                    if (pos < inset) {
                        inset = pos;
                    }
                }
                current.setOffset(current.getOffset() + inset);
            }

            if (i == 0) {
                item.setOffset(current.getOffset());
                // Trace for two glyphs with advances 5 and 6 and zero offsets: advance goes 5 then
                // 11, maxRight ends at 11, minLeft stays 0, so the box width is 11.
                advance = current.getAdvance() + current.getOffset();
                maxRight = current.getAdvance();
                minLeft = 0;
            } else {
                advance += current.getAdvance() + current.getOffset();
                if (maxRight < advance) {
                    maxRight = advance;
                }

                // candidate is where the current glyph started. Negative offsets can move it left
                // of 0, which widens the box to the left.
                double candidate = advance - current.getAdvance();
                if (candidate < minLeft) {
                    minLeft = candidate;
                }
            }

            glyphs.addItem(current);
            last = current;
        }

        // Empty text leaves the box 0×0 and the run width 0, and the run's offset is left
        // unchanged.
        int width = TypeHelper.toInt(maxRight - minLeft);
        int height = maxHeight;
        int top = maxTop;
        item.setWidth(advance);
        int left = TypeHelper.toInt(minLeft);

        return new ImagePair<ItemList<LayoutItem>, Rectangle2>(glyphs, new Rectangle2(left, top, width, height));
    }

    /**
     * Breaks a run into physical lines and builds each line's pixels. The first pass uses empty
     * glyph buffers only to find the breaks, and the second pass renders real glyphs for each
     * line's text.
     */
    private ItemList<FloatCollection> wrapLine(FloatCollection item, BreakContext breaks, Rectangle2 region) {
        float scaleFactor = ArcSegment2.getScale(item);
        // The buffer's indent for this run is applied as the first glyph's inset in both passes.
        int leftPadding = lineBuffer.getIndent(item);

        ImagePair<ItemList<LayoutItem>, Rectangle2> element =
                wrapRuns(item, scaleFactor, leftPadding, new GlyphRenderer() {
                    @Override
                    public ImagePair<int[], Rectangle2> renderGlyph(String text, Font2 font, Color2 color, SizeF2 size) {
                        return emptyGlyph(size);
                    }
                });
        LineLayout layout = new LineLayout(element.getFirst(), breaks);
        Rectangle2 bounds = computeBounds();

        ItemList<ItemList<LayoutItem>> layed;
        // Blank text is not broken. All its glyphs form one line.
        if (!StringUtils.isEmpty(StringUtils.trim(item.getText()))) {
            // Breaking starts at the region's left, so a continuation of an existing block has
            // less width for its first line.
            layed = layout.layoutLinesFrom(bounds.getSize(), region.getLeft());
        } else {
            layed = new ItemList<ItemList<LayoutItem>>();
            layed.addItem(element.getFirst());
        }

        int startIndex = 0;
        // left holds the font's line spacing. It becomes each line's left pad and does not move
        // glyphs.
        int left = Base64Codec.roundToInt(Float.valueOf(FontConverter.getFontLineSpacing(item.getFont())));

        int paddingWidth = 0;
        ItemList<FloatCollection> segments = new ItemList<FloatCollection>();
        for (int i = 0; i < layed.size(); i++) {
            // The substring is taken with a start and a length, and the length is the number of
            // glyphs on that line. startIndex advances by the full glyph count even when leading
            // spaces are dropped.
            String lineText = StringUtils.substring(item.getText(), startIndex, layed.get_Item(i).size());
            // On lines after the first that start at x 0, leading whitespace is dropped from the
            // line text. A line made only of whitespace keeps its spaces.
            if (i > 0 && !StringUtils.sameText(lineText, StringUtils.trimStart(lineText)) && region.getLeft() == 0
                    && StringUtils.trimStart(lineText).length() > 0) {
                paddingWidth = lineText.length() - StringUtils.trimStart(lineText).length();
                lineText = StringUtils.substring(item.getText(), startIndex + paddingWidth, layed
                        .get_Item(i).size()
                        - paddingWidth);
            }
            String ln = lineText;
            // Each physical line gets the next block index: the original index plus its position
            // in the wrap.
            FloatCollection lineRun = new FloatCollection(item, item.getIndex() + i, ln);
            startIndex += layed.get_Item(i).size();
            paddingWidth = 0;
            segments.addItem(lineRun);

            // Empty line text leaves the run without items or pixels.
            if (!StringUtils.isEmpty(ln)) {
                ImagePair<ItemList<LayoutItem>, Rectangle2> el =
                        wrapRuns(lineRun, scaleFactor, leftPadding, new GlyphRenderer() {
                            @Override
                            public ImagePair<int[], Rectangle2> renderGlyph(String text, Font2 font, Color2 color, SizeF2 size) {
                                return renderText(text, font, color, size);
                            }
                        });
                ItemList<LayoutItem> runItems = el.getFirst();
                lineRun.setItems(runItems);

                Rectangle2 lineBounds = el.getSecond();
                int[] pixels = new int[lineBounds.getHeight() * lineBounds.getWidth()];
                Rectangle2 drawArea = new Rectangle2(0, 0, lineBounds.getWidth(), lineBounds.getHeight());

                // Place glyphs to line.
                double runWidth = lineBounds.getLeft();
                int shift = 0;
                for (int j = 0; j < el.getFirst().size(); j++) {
                    LayoutItem cdata = el.getFirst().get_Item(j);
                    if (cdata.getLeftBearing() > 0) {
                        runWidth += cdata.getLeftBearing();
                    }

                    if (j > 0) {
                        runWidth = runWidth + cdata.getOffset();
                    }

                    shift = TypeHelper.toInt(MathHelper.maxOf(cdata.getPixelX() - left, shift));
                    Rectangle2 target = new Rectangle2(
                            TypeHelper.toInt(runWidth),
                            cdata.getBounds().getTop(),
                            cdata.getBounds().getWidth(),
                            cdata.getBounds().getHeight());
                    // Glyph pixels that would fall outside the line buffer are clipped by this
                    // intersection before blending.
                    Rectangle2 copyRegion = Rectangle2.intersect(drawArea, target);
                    int[][] pixelHolder = {pixels};
                    blendGlyph(pixelHolder, drawArea, cdata.getPixels(), target, copyRegion);
                    pixels = pixelHolder[0];
                    runWidth = runWidth + cdata.getBounds().getWidth();
                }

                lineRun.setLeftPad(left);
                lineRun.setPixels(pixels);
                lineRun.setPixelWidth(lineBounds.getWidth());
                lineRun.setPixelHeight(lineBounds.getHeight());

                // The final runWidth is recorded as the run's drawn width. measureBlocks later
                // shrinks it when it strips trailing whitespace.
                lineRun.setWidthAdjust(runWidth);
            }
        }
        return segments;
    }

    /**
     * Returns the first row containing a non-zero pixel, or the full height when every pixel is
     * zero, so cropping an empty buffer leaves zero rows.
     */
    private static int findFirstInkRow(int[] pixels, Rectangle2 bounds) {
        int rows = bounds.getHeight();
        int columns = bounds.getWidth();
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < columns; col++) {
                if (pixels[col + row * columns] != 0) {
                    return row;
                }
            }
        }
        return rows;
    }

    /**
     * Returns the first column containing a non-zero pixel, scanning column by column. Like the
     * row search, it returns the full width when nothing is inked.
     */
    private static int findFirstInkColumn(int[] pixels, Rectangle2 bounds) {
        int columns = bounds.getWidth();
        int rows = bounds.getHeight();
        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < rows; row++) {
                if (pixels[col + row * columns] != 0) {
                    return col;
                }
            }
        }
        return columns;
    }

    /**
     * Measures and renders character i of the run. Its offset is the run's offset value, plus the
     * run spacing for every character after the first.
     */
    private static LayoutItem measureChar(int i, FloatCollection segment, GlyphRenderer renderer) {
        String ch = CharHelper.toText(segment.getText().charAt(i));
        Font2 model = segment.getFont();
        Color2 color = segment.getColor();
        SizeF2 size = new SizeF2();
        // A tab gets the measured size of four spaces, but it is still rendered as the tab
        // character itself.
        if ("\t".equals(ch)) {
            // Tabs are measured as four spaces.
            RecordingGraphics.measureText(model, "    ").CloneTo(size);
        } else {
            RecordingGraphics.measureText(model, ch).CloneTo(size);
        }

        ImagePair<int[], Rectangle2> image = renderer.renderGlyph(ch, model, color, size);
        double leading = 0;
        double advance = segment.getSpacing();
        double lspace = segment.getOffsetValue() + (i > 0 ? advance : leading);
        // rightMargin keeps the part of the measured width lost by the int conversion.
        float rightMargin = size.getWidth() - TypeHelper.toInt(size.getWidth());
        return new LayoutItem(
                ch,
                image.getFirst(),
                image.getSecond(),
                lspace,
                lspace < 0 ? lspace : 0,
                segment.getBaselineShift(),
                size.getHeight(),
                rightMargin);
    }

    /**
     * Draws text in the given colour on a cleared, transparent ARGB image sized to the measured
     * text, then reads back the pixels inside the bounds ArcSegment2.getBounds reports, starting
     * at the origin.
     */
    private ImagePair<int[], Rectangle2> renderText(String text, Font2 font, Color2 color, SizeF2 size) {
        ImagePair<int[], Rectangle2> result;
        // When either size converts to 0 or less, nothing is drawn. An empty pixel array is
        // returned with the converted size.
        if (TypeHelper.toInt(size.getWidth()) > 0 && TypeHelper.toInt(size.getHeight()) > 0) {
            CachedArgb32Image image = new CachedArgb32Image(host, TypeHelper.toInt(size.getWidth()), TypeHelper.toInt(size.getHeight()));

            try {
                RecordingGraphics graphics = new RecordingGraphics(image);
                graphics.beginUpdate();

                graphics.clear(TRANSPARENT_COLOR);

                graphics.drawString(text, font, new SubjectBlock(color), 0.0F, 0.0F);

                graphics.endUpdate();

                Rectangle2 bounds = ArcSegment2.getBounds(image);
                Rectangle2 region = new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight());
                int[] pixels = image.loadArgb32Pixels(region);
                result = new ImagePair<int[], Rectangle2>(pixels, region);

            } finally {
                // The temporary image is closed in every case, including when drawing or reading
                // throws.
                image.close();
            }
        } else {
            result =
                    new ImagePair<int[], Rectangle2>(new int[0], new Rectangle2(0, 0, TypeHelper.toInt(size.getWidth()), TypeHelper.toInt(size.getHeight())));
        }
        return result;
    }

    /**
     * Used by the measuring pass. It returns zero-filled pixels, so measuring never draws.
     */
    private static ImagePair<int[], Rectangle2> emptyGlyph(SizeF2 size) {
        return new ImagePair<int[], Rectangle2>(
                new int[TypeHelper.toInt(size.getWidth() * size.getHeight())],
                new Rectangle2(0, 0, TypeHelper.toInt(size.getWidth()), TypeHelper.toInt(size.getHeight())));
    }

    /**
     * Returns through its one-element arrays: size[0] gets the widest block and the total stacked
     * height, b[0] the top overhang, and g[0] a height summed from the lines list. It also
     * finalises each block's height, top and spacing, which compose uses to place blocks.
     */
    private void measureBlocks(Size2[] size, double[] b, double[] g) {
        b[0] = 0;
        g[0] = 0;
        {
            int i = 0;
            int count = lines.size();

            while (i < count) {
                FloatCollection line;
                line = lines.get_Item(i);
                if (i == 0) {
                    g[0] += line.getPixelHeight();
                } else {
                    FloatCollection prevLine = lines.get_Item(i - 1);
                    // Later entries stack below the previous one: the gap is the previous bottom
                    // minus its ink-free depth, minus this entry's top ink.
                    double y = prevLine.getBottom() - (prevLine.getPixelHeight() - prevLine.getTopInk()) - line.getTopInk();
                    g[0] += y + line.getPixelHeight();
                }
                i++;
            }
        }
        // Empty trailing blocks are removed before re-wrapping, so they are neither split nor
        // measured.
        trimEmptyBlocks();
        splitOverflow(0);

        int maxWidth = 0;
        double offset = 0;
        double maxHeight = 0;
        {
            int i = 0;
            int count = lineBuffer.getLineCount();
            while (i < count) {
                int y;
                DecodeState block = lineBuffer.getLine(i);
                ItemList<FloatCollection> blockLines = block.getItems();
                int prevMaxWidth = maxWidth;

                if (maxWidth < block.getWidth()) {
                    maxWidth = block.getWidth();
                }

                int j = 0;
                while (j < blockLines.size()) {
                    FloatCollection line = blockLines.get_Item(j);
                    // Grow the block when a run is taller than the block.
                    int ascentDescent = line.getPixelHeight() - line.getTopInk();
                    int lineHeight = block.getBottom() - block.getTop();
                    int ascentDescentCompensation = ascentDescent - lineHeight;
                    if (ascentDescentCompensation > 0) {
                        block.setBottom(block.getBottom() + ascentDescentCompensation);
                    }

                    // A positive baseline shift can push ink above the block, raising topExtent. A
                    // negative shift can push it below, raising bottomExtent. Only the largest
                    // such value is kept.
                    if (line.getBaselineShift() > 0) {
                        y = TypeHelper.toInt(MathHelper.ceil(-(block.getTop() - line.getBaselineShift() + ascentDescent - line.getPixelHeight())));
                        if (y > 0 && block.getTopExtent() < y) {
                            block.setTopExtent(y);
                        }
                    } else if (line.getBaselineShift() < 0) {
                        y = TypeHelper.toInt(MathHelper.ceil(block.getTop() + ascentDescent - line.getBaselineShift() - block.getBottom() + 1.0));
                        if (y > 0 && block.getBottomExtent() < y) {
                            block.setBottomExtent(y);
                        }
                    }
                    j++;
                }

                // Remove whitespace at end of line
                int whitespaceLen = blockLines.get_Item(blockLines.size() - 1).getText().length() -
                        StringUtils.trimEnd(blockLines.get_Item(blockLines.size() - 1).getText(), new char[0]).length();
                if (whitespaceLen > 0) {
                    FloatCollection item = blockLines.get_Item(blockLines.size() - 1);
                    ItemList<LayoutItem> items = item.getSegments();
                    if (items != null) {
                        for (int k = 0; k < whitespaceLen; k++) {
                            int n = items.size() - 1;
                            block.setWidth(block.getWidth() - ((LayoutItem) items.get_Item(n)).getAdvance());

                            item.setWidthAdjust(item.getWidthAdjust() - ((LayoutItem) items.get_Item(n)).getAdvance());
                            maxWidth = MathHelper.max(prevMaxWidth, block.getWidth());
                            items.removeAt(n);
                        }

                        // If every glyph was stripped, the run's rounded offset is taken off
                        // maxWidth as well.
                        if (items.size() == 0) {
                            maxWidth -= Base64Codec.roundToInt(Double.valueOf(item.getOffset()));
                        }
                    }
                }

                // The block grows by both extents, and its top moves down by the top extent, so
                // raised ink stays inside the block.
                block.setHeight(block.getBottom() + block.getTopExtent() + block.getBottomExtent());
                block.setTop(block.getTop() + block.getTopExtent());

                if (i > 0) {
                    DecodeState prevBlock = lineBuffer.getLine(i - 1);
                    // Spacing is the leading minus the previous block's depth below its top, minus
                    // this block's top. Example: leading 18, previous height 20 and top 4, current
                    // top 2 give 18 − 16 − 2 = 0.
                    block.setSpacing(block.getLeading() - (prevBlock.getHeight() - prevBlock.getTop()) - block.getTop());
                    // When a negative spacing would place this block above the running offset's
                    // start, the overlap is added to the top overhang in b[0].
                    if (offset + block.getSpacing() < 0) {
                        b[0] += -(prevBlock.getHeight() + block.getSpacing());
                    }

                    offset += block.getHeight() + block.getSpacing();

                    if (maxHeight < offset) {
                        maxHeight = offset;
                    }
                } else {
                    b[0] = block.getTopExtent();
                    maxHeight = block.getHeight();
                    offset = maxHeight;
                }
                i++;
            }
        }

        size[0] = new Size2(maxWidth, TypeHelper.toInt(MathHelper.ceil(maxHeight)));
    }

    /**
     * Removes blocks from the end while every run in them trims to empty, and stops at the first
     * block with visible text. Blank blocks between text blocks are kept, and if all blocks are
     * blank, all are removed.
     */
    private void trimEmptyBlocks() {
        boolean notEmpty = false;
        int blocks = lineBuffer.getLineCount();
        {
            int i = blocks - 1;
            while (i >= 0) {
                ItemList<FloatCollection> lines;
                {
                    lines = lineBuffer.getLine(i).getItems();
                    {
                        int j = lines.size() - 1;
                        while (j >= 0) {
                            {
                                if (!StringUtils.isEmpty(StringUtils.trim(lines.get_Item(j).getText()))) {
                                    notEmpty = true;
                                    break;
                                }
                            }
                            j--;
                        }
                    }
                }
                if (notEmpty) {
                    break;
                }
                lineBuffer.removeLine(i);
                blocks--;
                i--;
            }
        }
    }

    /**
     * Re-wraps blocks wider than the page by moving their last runs into the following block,
     * starting from block start. It acts only when relayout is needed, the page size is non-empty
     * and fitToWidth is false.
     */
    private void splitOverflow(int start) {
        boolean wrap = needsRelayout && !pageSize.isEmpty() && !fitToWidth;
        int maxWidth = TypeHelper.toInt(MathHelper.ceil(pageSize.getWidth()));
        int blocks = lineBuffer.getLineCount();
        if (wrap) {
            int i = start;
            while (i < blocks) {
                double overflow;
                DecodeState block = lineBuffer.getLine(i);
                int advance = block.getWidth();
                ItemList<FloatCollection> lines = block.getItems();
                if (advance > maxWidth) {
                    int lineCount = lines.size();
                    overflow = 0;
                    {
                        int j = lineCount - 1;
                        // Runs are counted from the end until the remaining width fits. Example: a
                        // block 130 wide with runs of 40, 50 and 40 and page width 100 fits after
                        // removing the last run (130 − 40 = 90), so the split is at j = 2.
                        while (j >= 0) {
                            {
                                FloatCollection line = lines.get_Item(j);
                                overflow += line.getPixelWidth();
                                // A negative run offset widens the amount counted as removable by
                                // its size.
                                if (line.getOffset() < 0) {
                                    overflow -= line.getOffset();
                                }
                                if (advance - overflow < maxWidth) {
                                    // When the split would leave no run at all (j == 0), nothing
                                    // is moved and the block stays too wide.
                                    if (j > 0) {
                                        if (i < blocks - 1) {
                                            DecodeState nextBlock = lineBuffer.getLine(i + 1);
                                            // Runs are taken from the end and inserted at position
                                            // 0 of the next block, so their order is preserved.
                                            // Each index is raised by one to match the block they
                                            // move into.
                                            int k = j;
                                            while (k < lineCount) {
                                                {
                                                    FloatCollection tmp = lines.get_Item(lines.size() - 1);
                                                    tmp.setIndex(tmp.getIndex() + 1);
                                                    nextBlock.getItems().insertItem(0, tmp);
                                                    lines.removeItem(tmp);
                                                }
                                                k++;
                                            }

                                            // Both blocks are cleared and their remaining runs
                                            // appended again through the buffer. The iterators are
                                            // disposed only when they implement Disposable.
                                            lineBuffer.getLine(i).reset(); // Force width recompute
                                            Iterator iterator = lines.iterator();
                                            try {
                                                while (iterator.hasNext()) {
                                                    lineBuffer.appendRun((FloatCollection) iterator.next(), false);
                                                }
                                            } finally {
                                                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                                                    ((Disposable) iterator).dispose();
                                                }
                                            }

                                            nextBlock = lineBuffer.getLine(i + 1);
                                            ItemList<FloatCollection> nextLines = nextBlock.getItems();
                                            nextBlock.reset();
                                            Iterator nextIterator = nextLines.iterator();
                                            try {
                                                while (nextIterator.hasNext()) {
                                                    lineBuffer.appendRun((FloatCollection) nextIterator.next(), false);
                                                }
                                            } finally {
                                                if (TypeHelper.isInstance(nextIterator, Disposable.class)) {
                                                    ((Disposable) nextIterator).dispose();
                                                }
                                            }
                                        } else {
                                            // For the last block, the runs from j onward are taken
                                            // out one at a time at position j, which keeps their
                                            // order. Each gets the next index and is appended
                                            // through the buffer.
                                            int k = j;
                                            while (k < lineCount) {
                                                {
                                                    FloatCollection tmp = lines.get_Item(j);
                                                    tmp.setIndex(tmp.getIndex() + 1);
                                                    lines.removeItem(tmp);
                                                    lineBuffer.appendRun(tmp, false);
                                                }
                                                k++;
                                            }

                                            block.reset(); // Force width recompute
                                            Iterator iterator = lines.iterator();
                                            try {
                                                while (iterator.hasNext()) {
                                                    lineBuffer.appendRun((FloatCollection) iterator.next(), false);
                                                }
                                            } finally {
                                                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                                                    ((Disposable) iterator).dispose();
                                                }
                                            }
                                        }
                                        // The block is checked again from the same position, since
                                        // the moved runs may leave it or the next block still too
                                        // wide.
                                        splitOverflow(i);
                                    }
                                    break;
                                }
                            }
                            j--;
                        }
                    }
                }
                i++;
            }
        }
    }

    /**
     * Measures the blocks, draws them top to bottom onto one canvas with per-block alignment, and
     * produces the final raster. It updates the layer's bounds along the way. The widest
     * auto-sized block decides how the layer is shifted.
     */
    private RasterImage2 compose() {
        Size2 pageDs = new Size2();
        int width;
        int height;
        int widest;
        boolean pageAdjust;
        int drawWidth;
        double y;
        Size2[] w = new Size2[]{pageDs};
        double[] j = new double[]{0.0d};
        double[] y1 = new double[]{0.0d};
        measureBlocks(w, j, y1);
        w[0].CloneTo(pageDs);
        // The canvas is at least as wide as the layer, even when the text is narrower.
        width = MathHelper.max(pageDs.getWidth(), source.getWidth());
        height = pageDs.getHeight();

        widest = 0;
        y = 0;
        pageAdjust = pageSize.isEmpty();
        // With a page size, a pending relayout and no background, the canvas width is forced to
        // the page width instead.
        if (!pageAdjust && needsRelayout && !hasBackground) {
            drawWidth = TypeHelper.toInt(MathHelper.ceil(pageSize.getWidth()));
            width = drawWidth;
        }

        // A zero-sized canvas returns an empty image right away. This includes the case where
        // trimEmptyBlocks removed every block.
        if (width == 0 || height == 0) {
            return new CachedArgb32Image(host, width, height);
        }

        int[] canvas;
        {
            Rectangle2 drawArea = new Rectangle2(0, 0, width, height);
            canvas = new int[width * height];

            int i = 0;
            int blocks = lineBuffer.getLineCount();
            RectangleF2 textBounds = source.getTextBounds();
            boolean autoSized = textBounds.isEmpty();

            float w1 = textBounds.getWidth();
            for (i = 0; i < blocks; i++) {
                int x;
                DecodeState block = lineBuffer.getLine(i);
                int consumed = block.getWidth();
                // Each block's spacing is added before it is drawn and its height after, so y is
                // the top of the block being drawn.
                y = y + block.getSpacing();

                // The block is rendered before the fit-to-width check below, so the block that
                // triggers the stop is still rendered but not drawn.
                ImagePair<int[], Rectangle2> contents = renderBlock(block);
                if (!pageAdjust && fitToWidth && consumed > pageSize.getWidth()) {
                    break;
                }

                x = 0;
                // A block wider than the text bounds is skipped when those bounds are set, and y
                // is not advanced for it. When the bounds are empty, the block is drawn and
                // recorded as the widest so far.
                if (consumed > w1) {
                    if (!autoSized) {
                        continue;
                    }
                    widest = i;
                    w1 = consumed;
                }

                switch (block.getAlignment()) {
                    case 1:
                        // Alignment 1 centres and 2 right-aligns within the canvas. Example:
                        // canvas 200 and block 120 centred gives x = 40.
                        x = (width - consumed) / 2;
                        break;
                    case 2:
                        x = width - consumed;
                        break;
                    default:
                        x = 0;
                        break;
                }

                {
                    int top = TypeHelper.toInt(MathHelper.ceil(y));
                    Rectangle2 drawTarget = new Rectangle2(x, top, contents.getSecond().getWidth(), contents.getSecond().getHeight());
                    Rectangle2 copyRegion = Rectangle2.intersect(drawArea, drawTarget);
                    int[][] pixelHolder = {canvas};
                    blendGlyph(pixelHolder, drawArea, contents.getFirst(), drawTarget, copyRegion);
                    canvas = pixelHolder[0];
                }

                y = y + block.getHeight();
            }
        }

        RasterImage2 raw = null;
        SourceProbe composite = new SourceProbe();
        composite.setSource(source.getMatrix());
        // When the probe reports the matrix as not invalid, the canvas is saved unchanged, and the
        // transform path below is used only otherwise.
        if (!composite.isInvalid()) {
            RasterImage2 result = new CachedArgb32Image(host, width, height);
            result.saveArgb32Pixels(result.getBounds(), canvas);
            // The layer's bounds and cache are updated from the untransformed canvas, using the
            // alignment of the block recorded as widest.
            blendGlyphAt(width, height, widest, canvas);
            return result;
        }
        MemoryImage img = new MemoryImage(new Rectangle2(0, 0, width, height));
        img.saveArgb32Pixels(img.getBounds(), canvas);

        boolean failed = true;
        try {
            // Apply matrix
            AffineTransformFilter filter = new AffineTransformFilter(source.getMatrix(), width, height);
            EffectPass pass = new EffectPass(img, filter);
            // The filter's own bounds give the transformed size, so the new image and the layer's
            // bounds follow the transformed output rather than the canvas.
            EffectRunner.run(img.getBounds(), pass);
            raw = new CachedArgb32Image(host, filter.getBounds().getWidth(), filter.getBounds().getHeight());
            blendGlyphAt(filter.getBounds().getWidth(), filter.getBounds().getHeight(), widest, filter.getPixels());
            raw.saveArgb32Pixels(filter.getBounds(), filter.getPixels());

            failed = false;

        } finally {
            // If anything above throws, the partly built image is disposed and the exception
            // propagates. The normal path returns it.
            if (failed && raw != null) {
                raw.dispose();
            }
        }

        return raw;
    }

    /**
     * Fills the layer's channel data from ARGB pixels, but only when raw settings exist and their
     * format is CMYK or CMYKA. The low 16 bits of getBitDepth serve as the channel count, and the
     * value 5 selects the inverted conversion.
     */
    private void convertToCmyk(int[] pixels) {
        int bits = source.getBitDepth() & 0xffff;
        ChannelData[] channelData = source.getChannels();
        if (rawSource != null) {
            PixelFormat2 targetFormat = rawSource.getPixelDataFormat();
            byte[] pixelData = new byte[pixels.length * 4];
            PixelPacker.INSTANCE.packInts(pixels, pixelData);
            // Encode to CMYK.
            boolean subtractive = bits == 5;
            if (PixelFormat2.op_Equality(targetFormat, PixelFormat2.getCmyk()) || PixelFormat2.op_Equality(targetFormat, PixelFormat2.getCmyka())) {
                int k;
                for (k = 0; k < bits; k++) {
                    // Each channel receives a new byte array with one byte per pixel, replacing
                    // any data it held.
                    channelData[k].setData(new byte[pixels.length]);
                }

                int i = 0;
                while (i < pixels.length) {
                    int j;
                    byte[] indexedCmyk;
                    if (subtractive) {
                        indexedCmyk = ColorConverter2.argbToInvertedCmyk(pixels[i]);
                    } else {
                        indexedCmyk = ColorConverter2.rgbToCmykArray(pixels[i]);
                    }
                    j = 0;
                    while (j < bits) {
                        // Channel j of pixel i takes byte j of that pixel's converted array, so
                        // the converter must return at least as many bytes as the channel count.
                        channelData[j].getData()[i] = indexedCmyk[j];
                        j++;
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Moves the layer horizontally by the alignment of block index, resizes it to width × height,
     * and, when its bounds actually changed, stores the pixels and refreshes the CMYK channels.
     */
    private void blendGlyphAt(int width, int height, int index, int[] pixels) {
        switch (lineBuffer.getLine(index).getAlignment()) {
            case 1:
                // Centred example: layer width 300 and new width 200 move x right by 50. Right
                // alignment moves it by the full 100.
                source.setX(source.getX() + (source.getWidth() - width) / 2);
                break;
            case 2:
                source.setX(source.getX() + (source.getWidth() - width));
                break;
            default:
                break;
        }

        // Size transform to bounds.
        Rectangle2 bounds = source.getBounds();
        source.setRight(source.getX() + width);
        source.setBottom(source.getY() + height);
        // Nothing is rewritten when the new bounds equal the old ones.
        if (Rectangle2.op_Inequality(source.getBounds(), bounds)) {
            // A fresh cache raster is created and filled unless the layer uses raw data and that
            // data is available.
            if (!source.getUseRawData() || !source.isRawDataAvailable()) {
                Rectangle2 destBounds = new Rectangle2(0, 0, width, height);
                source.setCache(new CachedRasterImage(width, height, source.getPixelFormat(), source.getPaletteData()));
                source.saveArgb32Pixels(destBounds, pixels);
            }
            convertToCmyk(pixels);
        }
    }

    /**
     * Composes one block's runs left to right into a block-sized buffer, then crops empty rows
     * from the top and empty columns from the left. The returned rectangle is the cropped size at
     * the origin.
     */
    private static ImagePair<int[], Rectangle2> renderBlock(DecodeState block) {
        Rectangle2 drawArea = new Rectangle2(0, 0, block.getWidth(), block.getHeight());
        int[] pixels = new int[block.getWidth() * block.getHeight()];
        ItemList<FloatCollection> lines = block.getItems();
        Rectangle2 drawTarget;
        double xpos1 = 0;
        int position = block.getTop();
        Iterator iterator = lines.iterator();
        try {
            while (iterator.hasNext()) {
                FloatCollection line = (FloatCollection) iterator.next();
                Rectangle2 drawRunTarget;
                // Each run is placed at the block top minus its top ink and its baseline shift, so
                // a positive shift lifts the run.
                double baseline = position - line.getTopInk() - line.getBaselineShift();
                // The x position never goes below 0, even when a run has a negative offset.
                drawRunTarget = new Rectangle2(Base64Codec.roundToInt(Double.valueOf(MathHelper.maxOf(0.0, xpos1 + line.getOffset()))),
                        TypeHelper.toInt(MathHelper.ceil(baseline)), line.getPixelWidth(), line.getPixelHeight());
                Rectangle2 copyRegion = Rectangle2.intersect(drawRunTarget, drawArea);

                if (drawRunTarget.hasArea()) {
                    int[][] pixelHolder = {pixels};
                    blendGlyph(pixelHolder, drawArea, line.getPixels(), drawRunTarget, copyRegion);
                    pixels = pixelHolder[0];
                    // The pen moves only for runs whose target has area, so empty runs add no
                    // width.
                    xpos1 += line.getWidth();
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        int top = findFirstInkRow(pixels, drawArea);
        int left = findFirstInkColumn(pixels, drawArea);
        // Only the top and left sides are trimmed. Right and bottom padding stay in the image.
        drawTarget = new Rectangle2(left, top, drawArea.getWidth() - left, drawArea.getHeight() - top);
        int[] cropped = ImageUtils.crop(pixels, drawArea, drawTarget);
        drawArea.setWidth(drawArea.getWidth() - left);
        drawArea.setHeight(drawArea.getHeight() - top);

        return new ImagePair<int[], Rectangle2>(cropped, drawArea);
    }

    /**
     * Blends src over the destination array held in destination[0], writing in place. copyRegion
     * must lie inside both dstRegion and srcRegion, and an empty intersection blends nothing.
     */
    private static void blendGlyph(int[][] destination, Rectangle2 dstRegion, int[] src,
                                   Rectangle2 srcRegion, Rectangle2 copyRegion) {
        int right1 = copyRegion.getRight();
        int bottom1 = copyRegion.getBottom();
        int top1 = copyRegion.getTop();

        int[] target = destination[0];
        int stride = dstRegion.getWidth();
        int top2 = srcRegion.getY();

        // Source stride.
        int stride2 = srcRegion.getWidth();

        // copyRegion is in destination coordinates. The source is indexed relative to srcRegion's
        // origin with the source stride. Each pixel is blended at full opacity over the existing
        // one, not copied.
        for (int j = copyRegion.getLeft(); j < right1; j++) {
            for (int i = top1; i < bottom1; i++) {
                target[j + i * stride] = PixelBlender.blendColors(target[j + i * stride],
                        src[j - srcRegion.getX() + (i - top2) * stride2], 1.0F);
            }
        }
    }

    /**
     * Supplies glyph pixels to measureChar. wrapLine passes a renderer returning empty buffers for
     * measuring and one backed by renderText for drawing.
     */
    private interface GlyphRenderer {
        ImagePair<int[], Rectangle2> renderGlyph(String text, Font2 font, Color2 color, SizeF2 size);
    }
}
