/*
 * Renders a Photoshop text layer's styled runs into one ARGB bitmap and writes it back into the
 * layer. render drives the whole flow. First updateText reads metrics from the layer's reader,
 * detects whether the text was edited, and has layoutParagraphs turn each text item into TextRun
 * segments held in the LineBuilder. Each run is measured with blank glyphs, wrapped, then
 * rasterized row by row. renderPixels then sizes and stacks the lines with layoutLines, composes
 * each one with renderLine, aligns and blends them onto a canvas, applies the layer transform if
 * any, and placeImage resizes and moves the layer. The bounds, fitToBounds and textUpdated fields
 * are set by updateText and read by the later layout and drawing steps, so that call order is
 * required.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.textlayout;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.ContextFactory;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.Font2;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.drawing7.SizeF2;
import com.belvovio.viewer.internal.c.a.ps.brushes.PathSerializerRef;
import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.psd.layer.PsdTextLayer;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.text.TextItem;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CharHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Logger2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncExecutor;
import com.belvovio.viewer.internal.c.a.ps.internal.async.AsyncTask;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PartialImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.AffinePixelWarp;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.TextLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.TransformMatrix;
import com.belvovio.viewer.internal.c.a.ps.internal.compositing.AlphaBlender;
import com.belvovio.viewer.internal.c.a.ps.internal.fonts.FontUtils;
import com.belvovio.viewer.internal.imaging.pixels3.CachedImage;
import com.belvovio.viewer.internal.imaging.pixels3.RawPixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.TextLayerReader;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.TextStyle;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.MemoryRasterImage;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.PixelBlender;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.FontCache;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ResourceSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.options.ShapeInfo;
import com.belvovio.viewer.internal.c.a.ps.system.AsyncCallback;
import com.belvovio.viewer.internal.c.a.ps.system.AsyncResult;
import com.belvovio.viewer.internal.c.a.ps.system.TypedBase;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Iterator;
import java.util.List;

// Composes PSD text layer pixels from styled text runs and blends them onto the
// bitmap.
public class TextLayout2 {

    /**
     * Packed ARGB form of the same known color that defaultColor holds.
     */
    public static final int DEFAULT_COLOR_ARGB = Color2.getKnownColor27().toArgb();
    /**
     * Background color painted into every glyph buffer before a character is drawn on it.
     */
    private static final Color2 defaultColor = Color2.getKnownColor27();
    private final PsdTextLayer page;
    private final PsdImage document;
    /**
     * Builder that collects the laid-out lines; segments are appended to it during
     * layoutParagraphs and read back by layoutLines and renderPixels.
     */
    private final LineBuilder lines;
    /**
     * Runs that layoutLines sums into the dWid output; the code shown never adds to this list.
     */
    private final EntryIterable<TextRun> textRuns = new EntryIterable<TextRun>();
    /**
     * Size of the text box. It starts as the layer's text bounds, and updateText replaces it with
     * the reader's shape bounds scaled by the transform factor.
     */
    private SizeF2 bounds;
    /**
     * Taken from the first style sheet's outline flag. When true, renderPixels stops at the first
     * line wider than bounds, and reflowLines does nothing.
     */
    private boolean fitToBounds = true;
    /**
     * Set from render's argument and also set to true when an edit is detected; it enables
     * reflowLines and the bounds-based output width.
     */
    private boolean textUpdated = false;
    /**
     * True when the document's layer-and-mask info holds an enabled ShapeInfo; it keeps
     * renderPixels from narrowing the output to the bounds width.
     */
    private boolean useRawLayout = false;
    private LayoutMetrics metrics = new LayoutMetrics();
    private ConversionOptions pixelSource;

    /**
     * bounds and page must be assigned before computeBounds runs, because the builder's line width
     * comes from it. document is dereferenced right after the cast, so the layer's container has
     * to be a PsdImage.
     */
    public TextLayout2(PsdTextLayer pixels) {
        page = pixels;
        bounds = pixels.getTextBounds().getSizeF();
        document = TypeHelper.as(pixels.getContainer(), PsdImage.class);
        useRawLayout = document.getLayerAndMaskInfo().getValue() != null
                && TypeHelper.is(document.getLayerAndMaskInfo().getValue(), ShapeInfo.class)
                && ((ShapeInfo) document.getLayerAndMaskInfo().getValue()).isEnabled();

        // With a non-text implementation this is the page width; otherwise it is the rounded
        // bounds width.
        int lineWidth = computeBounds().getWidth();
        this.lines = new LineBuilder(lineWidth);
    }

    /**
     * Adds the conversion options that writeRawPixels consults to decide whether to fill the
     * layer's CMYK channel data.
     */
    public TextLayout2(PsdTextLayer pixels, ConversionOptions source) {
        this(pixels);
        pixelSource = source;
        bounds = pixels.getTextBounds().getSizeF();
    }

    /**
     * Exposes the builder holding the lines produced by the last layout.
     */
    public final LineBuilder getLines() {
        return lines;
    }

    /**
     * The recalc flag is stored before updateText runs, and updateText can only raise it to true
     * on an edit. Layout therefore always happens before renderPixels reads the lines.
     */
    public final RasterImage3 render(boolean recalc) {
        textUpdated = recalc;
        updateText();
        return renderPixels();
    }

    /**
     * Merges neighbouring style runs that share the same style sheet object, compared by
     * reference. The results come back through one-element arrays: slots receives one style per
     * merged run, and cuts receives the run lengths with the merged lengths added together. For
     * sheets A,A,B with lengths 3,2,4, slots becomes [A,B] and cuts becomes [5,4].
     */
    public final void splitRuns(TextLayerReader reader, EntryIterable<TextStyle>[] slots, EntryIterable<Integer>[] cuts) {
        cuts[0] = reader.getStyleRunArray();
        int styleCount = cuts[0].size();
        // Sheet 0 seeds the comparison; the loop below starts at index 1.
        TextStyle current = reader.getStyleSheet(0);

        // A single run needs no merging, so its style is returned alone.
        if (styleCount == 1) {
            EntryIterable<TextStyle> single = new EntryIterable<TextStyle>();
            single.addItem(current);
            slots[0] = single;
            return;
        }

        // kept counts the entries removed so far, so idx - kept maps a reader index onto the
        // shrinking cuts list. seeded records that current was already added to slots.
        slots[0] = new EntryIterable<TextStyle>();
        int idx = 1;
        int kept = 0;
        boolean seeded = false;
        TextStyle sheet;

        do {
            sheet = reader.getStyleSheet(idx);
            // current is added once at the start of each new group; the merge branch keeps it from
            // being added again.
            if (!seeded) {
                slots[0].addItem(current);
            }

            if (sheet == current) {
                // The length of the repeated run is folded into the previous entry, and that entry
                // is removed. With lengths [3,2,4] and idx 1, entry 0 becomes 5 and the list
                // becomes [5,4].
                cuts[0].set_Item(idx - 1 - kept, cuts[0].get_Item(idx - 1 - kept).intValue() + cuts[0].get_Item(idx - kept).intValue());
                cuts[0].removeAt(idx - kept);
                kept++;
                seeded = true;
            } else {
                seeded = false;
                current = sheet;
            }
        } while (++idx < styleCount);

        // The last group has not been added yet unless the final comparison merged it.
        if (!seeded) {
            slots[0].addItem(sheet);
        }
    }

    /**
     * Refreshes layout state from the text layer and then builds the lines. If the implementation
     * is not a TextLayer, it leaves bounds and fitToBounds unchanged and lays out nothing.
     */
    private void updateText() {
        TextLayer layer = TypeHelper.as(page.getTextImpl(), TextLayer.class);
        if (layer != null) {
            fitToBounds = layer.getReader().getStyleSheet(0).isOutlined();
            // The scale factor is derived from the layer transform, so the shape bounds are in
            // transformed units.
            float factor = LayoutMetrics.getScaleFactor(page.getTransform());
            bounds = layer.getReader().getShapeBounds(factor).getSizeF();
        }

        if (layer == null) {
            return;
        }

        // These ratios are copied into metrics so that resolveFont can size and shift superscript
        // and subscript text.
        TextLayerReader reader = layer.getReader();
        metrics.setSuperscriptSize((float) reader.getSuperscriptSize());
        metrics.setSuperscriptPosition((float) reader.getSuperscriptPosition());
        metrics.setSubscriptSize((float) reader.getSubscriptSize());
        metrics.setSmallCapSize((float) reader.getSmallCapSize());

        String oldText = reader.getText();

        boolean[] patchable = {false};
        // applyTextEdit compares the reader's stored text with the layer's current text; the
        // patchable flag is filled but not read here.
        boolean dirty = applyTextEdit(layer, patchable);

        if (dirty) {
            Logger2.info(StringFormatter.concat(new String[]{"PSD text was supposedly updated from ", oldText, " to ", page.getText()}));
            // Marking the text updated enables reflow and fixes the output width to bounds in
            // renderPixels.
            textUpdated = true;
        }

        layoutParagraphs();
    }

    /**
     * Returns true when the layer's text differs from the reader's text once both are normalized.
     * It also returns true when the raw stored text length differs from the sum of the merged
     * style run lengths. narrow[0] is set to true when nothing changed, or when the runs cover at
     * least the new text's length.
     */
    private boolean applyTextEdit(TextLayer layer, boolean[] narrow) {
        TextLayerReader reader = layer.getReader();
        String oldText = reader.getText();
        // Both strings are normalized the same way: the second line separator becomes the first,
        // and every carriage return and NUL is removed. Line-ending differences alone therefore do
        // not count as an edit.
        String oldClean = StringFormatter.replace(StringFormatter.replace(StringFormatter.replace(oldText, LayoutMetrics.getLineSeparators()[1], LayoutMetrics.getLineSeparators()[0]), "\r", StringFormatter.EMPTY), "\0", StringFormatter.EMPTY);

        String newText = page.getText();
        newText = StringFormatter.replace(StringFormatter.replace(StringFormatter.replace(newText, LayoutMetrics.getLineSeparators()[1], LayoutMetrics.getLineSeparators()[0]), "\r", StringFormatter.EMPTY), "\0", StringFormatter.EMPTY);
        boolean dirty = !StringFormatter.isEqual(oldClean, newText);

        int sourceLen = 0;
        EntryIterable[] slots = {null};
        EntryIterable[] cuts = {null};
        // The run lengths from splitRuns are summed to learn how many characters the styles cover.
        // For example, [5,4] gives 9.
        splitRuns(reader, slots, cuts);
        Iterator runIt = cuts[0].iterator();
        try {
            while (runIt.hasNext()) {
                sourceLen += TypeHelper.unbox(runIt.next(), int.class).intValue();
            }
        } finally {
            if (TypeHelper.isInstance(runIt, Disposable.class)) {
                ((Disposable) runIt).dispose();
            }
        }

        // Even when the normalized texts match, a stored text whose raw length disagrees with the
        // style coverage still counts as dirty.
        if (!dirty) {
            dirty = oldText.length() != sourceLen;
        }

        narrow[0] = !dirty || sourceLen >= page.getText().length();
        return dirty;
    }

    /**
     * Scales the font by the transform factor. If the scaled family is not installed and the
     * document names a replacement font, that family is substituted.
     */
    private Font2 adjustFont(Font2 font, float factor) {
        Font2 copy = PsdTextLayer.scaleFont(font, font.getSize(), factor);
        String fallback = getDocumentFontName();
        if (!PsdTextLayer.isFontAvailable(copy) && !StringFormatter.isEmpty(fallback)) {
            copy = PsdTextLayer.withFamily(copy, fallback);
        }
        return copy;
    }

    /**
     * Walks the text items in order and adds either a blank placeholder line or wrapped text runs
     * for each one. startLine tracks the line index each item belongs to.
     */
    private void layoutParagraphs() {
        TextItem[] parts = page.getTextLayout().getItems();
        if (parts.length <= 0)
            return;

        TextLayerReader reader = TypeHelper.as(page.getTextImpl(), TextLayer.class).getReader();
        LineIndex paragraph = new LineIndex(reader);
        int skipped = 0;

        // Leading items made only of line separators are skipped. This guarantees that prev is set
        // before any blank item reaches addFormattedLine.
        for (int idx = 0; idx < parts.length && StringFormatter.isEmpty(StringFormatter.trimChars(parts[idx].getText().replace(LayoutMetrics.getLineSeparators()[1], LayoutMetrics.getLineSeparators()[0]), LayoutMetrics.getLineSeparators())); idx++) {
            skipped++;
        }

        int startLine = 0;
        TextItem prev = null;
        for (int idx = skipped; idx < parts.length; idx++) {
            TextItem part = parts[idx];
            String text = part.getText().replace(LayoutMetrics.getLineSeparators()[1], LayoutMetrics.getLineSeparators()[0]);

            // A new line begins only after an item that ended with the first line separator;
            // otherwise the item continues on the current line.
            if (prev != null && StringFormatter.endsWith(prev.getText().replace(LayoutMetrics.getLineSeparators()[1], LayoutMetrics.getLineSeparators()[0]), CharHelper.toText(LayoutMetrics.getLineSeparators()[0]))) {
                startLine++;
            }

            if (StringFormatter.isEmpty(StringFormatter.trimChars(text, LayoutMetrics.getLineSeparators()))) {
                // A blank item becomes an empty line that uses the previous item's style, so its
                // height matches the text before it.
                addFormattedLine(prev, startLine);
            } else if (!StringFormatter.isEmpty(StringFormatter.trimEnd(text, LayoutMetrics.getLineSeparators()))) {
                // addRuns returns how many lines the item produced counting the first. For
                // example, a run wrapped into 3 rows moves startLine forward by 2.
                startLine += addRuns(part, startLine, paragraph) - 1;
            }

            prev = part;
        }
    }

    /**
     * Builds the Font2 for an item and returns its baseline shift through shiftOut[0]. Style flags
     * are ORed into the style index: 1 faux bold, 2 faux italic, 4 underline, 8 strikethrough.
     * Bold plus underline gives 5.
     */
    private Font2 resolveFont(TextItem part, float factor, double[] shiftOut) {
        // If the font cache has no entry for the name, a bare settings object carrying just that
        // name is used.
        ResourceSettings loadCtx = FontCache.loadFont(part.getStyle().getFontName());
        if (loadCtx == null) {
            loadCtx = new ResourceSettings();
            loadCtx.setName(part.getStyle().getFontName());
        }

        loadCtx.setIndex(loadCtx.getIndex() | (part.getStyle().getFauxBold() ? 1 : 0));
        loadCtx.setIndex(loadCtx.getIndex() | (part.getStyle().getFauxItalic() ? 2 : 0));
        loadCtx.setIndex(loadCtx.getIndex() | (part.getStyle().getUnderline() ? 4 : 0));
        loadCtx.setIndex(loadCtx.getIndex() | (part.getStyle().getStrikethrough() ? 8 : 0));

        // The family comes from the loaded name, or from the description when no name is set.
        String familyName = loadCtx.getName() != null ? loadCtx.getName() : loadCtx.getDescription();
        Font2 font = new Font2(familyName, (float) (part.getStyle().getFontSize()), loadCtx.getIndex(), 2);
        font = adjustFont(font, factor);

        // The explicit baseline shift is scaled like the font, so shifted text stays in place
        // under the transform.
        shiftOut[0] = part.getStyle().getBaselineShift() * factor;
        // Baseline 1 raises the text and baseline 2 lowers it. The offset is computed from the
        // size before it shrinks. For example, size 20 with a position ratio of 0.3 shifts by 6,
        // and the font is then scaled by the size ratio.
        if (part.getStyle().getFontBaseline() == 1) {
            shiftOut[0] += font.getSize() * metrics.getSuperscriptPosition();
            font = new Font2(font.getName(), font.getSize() * metrics.getSuperscriptSize(), font.getStyle(), font.getUnit());
        } else if (part.getStyle().getFontBaseline() == 2) {
            shiftOut[0] -= font.getSize() * metrics.getSubscriptPosition();
            font = new Font2(font.getName(), font.getSize() * metrics.getSubscriptSize(), font.getStyle(), font.getUnit());
        }

        TextLayer layer = (TextLayer) page.getTextImpl();
        boolean[] hinted = {false};

        boolean prev = false;
        // When the text was edited and the layer overrides its font, the layer's own font size
        // replaces the size taken from the style.
        if (applyTextEdit(layer, hinted) && layer.isFontOverride()) {
            prev = true;
        }

        if (prev) {
            font = new Font2(font.getName(), page.getTextImpl().getFont().getSize(), font.getStyle(), font.getUnit());
        }

        return font;
    }

    /**
     * Returns an empty name when there is no document, so adjustFont keeps the original family.
     */
    private String getDocumentFontName() {
        return document != null ? document.getReplacementFont() : StringFormatter.EMPTY;
    }

    /**
     * Adds a blank line segment for an empty paragraph. It carries the same font, spacing and
     * alignment data as a text run, but its bitmap is transparent.
     */
    private void addFormattedLine(TextItem view, int line) {
        float factor = LayoutMetrics.getScaleFactor(page.getTransform());
        double[] shift = {0.0};
        Font2 font = resolveFont(view, factor, shift);
        double baseline = shift[0];

        // Kerning and tracking are expressed in thousandths of the font size. For example, size 24
        // with kerning 50 gives 1.2, which rounds to 1.
        int kerning = DoubleBytes.roundToInt(Double.valueOf(font.getSize() * view.getStyle().getKerning() / 1000.0));
        double tracking = DoubleBytes.roundToInt(Double.valueOf(font.getSize() * view.getStyle().getTracking() / 1000.0));
        // Leading is scaled by the transform factor and then truncated to whole pixels.
        int leading = (int) (view.getStyle().getLeading() * factor);
        float spacing = (float) (view.getParagraph().getAutoLeading());
        int align = LayoutMetrics.toAlignment(view.getParagraph().getJustification());

        TextRun row = new TextRun("\r", line, font, view.getStyle().getFillColor(), kerning, tracking, view.getStyle().getAutoLeading(), leading, spacing, baseline, align);
        // The line spacing stored here is what layoutLines and renderLine later subtract to place
        // the bitmap relative to the line top.
        row.setLineIndex(DoubleBytes.roundToInt(Float.valueOf(FontUtils.getLineSpacing(font))));
        int lineSpacing = DoubleBytes.roundToInt(Float.valueOf(FontUtils.getFontSize(font)));
        // The placeholder bitmap is one pixel wide and one font size tall, and it is all zeros.
        // charStart and charEnd store its width and height.
        Size2 sz = new Size2(1, lineSpacing);
        row.setWordBreaks(new int[sz.getWidth() * sz.getHeight()]);
        row.setCharStart(sz.getWidth());
        row.setCharEnd(sz.getHeight());
        lines.addSegment(row, true);
    }

    /**
     * Converts one text item into runs split by font caps, wraps each run, and returns 1 plus the
     * extra rows those runs added. For example, pieces wrapping into 2 rows and 1 row return 2.
     */
    private int addRuns(TextItem view, int line, LineIndex paragraph) {
        // Trailing line separators are removed so they do not produce an extra empty row.
        String cleaned = StringFormatter.trimEnd(view.getText().replace(LayoutMetrics.getLineSeparators()[1], LayoutMetrics.getLineSeparators()[0]), LayoutMetrics.getLineSeparators());
        float factor = LayoutMetrics.getScaleFactor(page.getTransform());
        int leading = (int) (view.getStyle().getLeading() * factor);
        float spacing = (float) (view.getParagraph().getAutoLeading());
        double[] shift = {0.0};
        Font2 font = resolveFont(view, factor, shift);
        double baseline = shift[0];

        // Each pair holds the font to use and the text it applies to. Small caps can split one
        // item into several fonts.
        Pair[] pieces = TextRun.splitByCaps(view.getStyle().getFontCaps(), font, cleaned);
        int emitted = 1;

        for (Pair piece : pieces) {
            int kerning = DoubleBytes.roundToInt(Double.valueOf(((Font2) piece.getFirst()).getSize() * view.getStyle().getKerning() / 1000.0));
            double tracking = MathUtils.roundValue(((Font2) piece.getFirst()).getSize() * view.getStyle().getTracking() / 1000.0);
            int align = LayoutMetrics.toAlignment(view.getParagraph().getJustification());
            String pieceText = (String) piece.getSecond();
            TextRun node = new TextRun(pieceText, line, (Font2) piece.getFirst(), view.getStyle().getFillColor(), kerning, tracking, view.getStyle().getAutoLeading(), leading, spacing, baseline, align);
            // Each piece adds its row count minus one, because the first row continues the current
            // line.
            int added = addWrappedLines(node, paragraph);
            emitted += added - 1;
        }

        return emitted;
    }

    /**
     * Wraps a run into rows, appends each row to the line builder, and returns the row count.
     */
    private int addWrappedLines(TextRun node, LineIndex paragraph) {
        // The box starts after the text already on the current line when the run continues it.
        Rectangle2 area = computeLineBox(node);
        EntryIterable<TextRun> pieces = wrapParagraph(node, paragraph, area);

        for (int i = 0; i < pieces.size(); i++) {
            TextRun piece = pieces.get_Item(i);
            lines.addSegment(piece, false);
        }

        return pieces.size();
    }

    /**
     * Returns the text box in layer coordinates. Its left edge is the smallest left needed by any
     * paragraph's alignment, and its size is the rounded bounds. For example, a centred paragraph
     * with left 100, page width 300 and bounds width 200 gives left 150. With no paragraphs, the
     * left stays at Integer.MAX_VALUE.
     */
    private Rectangle2 computeBounds() {
        int minX = Integer.MAX_VALUE;
        TextLayer layer = TypeHelper.as(page.getTextImpl(), TextLayer.class);
        if (layer == null) {
            return new Rectangle2(page.getLeft(), page.getTop(), page.getWidth(), page.getHeight());
        }

        TextLayerReader reader = layer.getReader();
        int paragraphs = reader.getParagraphRunCount();
        for (int i = 0; i < paragraphs; i++) {
            int align = LayoutMetrics.toAlignment(reader.getParagraphSheet(i).getJustification());
            // Alignment 0 is left, 2 is right and 1 is centre, matching the way renderPixels
            // offsets its lines.
            if (align == 0) {
                minX = MathUtils.min(minX, page.getLeft());
            } else if (align == 2) {
                minX = MathUtils.min(minX, (int) MathUtils.roundValue(page.getLeft() + (page.getWidth() - bounds.getWidth())));
            } else if (align == 1) {
                minX = MathUtils.min(minX, (int) MathUtils.roundValue(page.getLeft() + (page.getWidth() - bounds.getWidth()) / 2.0f));
            }
        }

        return new Rectangle2(minX, page.getTop(), (int) MathUtils.roundValue(bounds.getWidth()), (int) MathUtils.roundValue(bounds.getHeight()));
    }

    /**
     * Chooses the area the next run may occupy. A run whose order is within the existing lines
     * continues the last line, starting after its used width plus the last segment's spacing and
     * limited to the free width. Any other run starts a new line at 0 with the full box width.
     */
    private Rectangle2 computeLineBox(TextRun node) {
        int lineCount = lines.getLineCount();
        int width = computeBounds().getWidth();

        Rectangle2 area;
        if (lineCount > 0) {
            Line2 last = lines.getLine(lineCount - 1);
            EntryIterable<TextRun> segments = last.getSegments();
            TextRun chunk = segments.get_Item(segments.size() - 1);
            if ((lineCount - 1) >= node.getOrder()) {
                area = new Rectangle2((int) (last.getUsedWidth() + chunk.getSpacing()), 0, last.getFreeWidth(), 1);
            } else {
                area = new Rectangle2(0, 0, width, 1);
            }
        } else {
            area = new Rectangle2(0, 0, width, 1);
        }

        return area;
    }

    /**
     * Measures or renders each character of a run and returns the tokens with a box. The box's x
     * is the smallest start, y is the largest token top, its width is the overall advance span,
     * and its height is the tallest token. It also stores the first token's leading and the total
     * advance on the run.
     */
    private Pair<EntryIterable<TextToken>, Rectangle2> wrapLine(TextRun node, float factor, int gapAdjust, GlyphRenderer measurer) {
        String text = node.getText();
        EntryIterable<TextToken> tokens = new EntryIterable<TextToken>();
        TextToken prev = null;

        int baseline = 0;
        int cap = 0;

        int length = text.length();
        double x = 0.0;
        double minX = 0.0;
        double maxX = 0.0;

        for (int cursor = 0; cursor < length; cursor++) {
            TextToken tok = measureChar(cursor, node, measurer);

            // A top of -1 marks a token with no vertical offset, so it does not raise the
            // baseline.
            if (tok.getBounds().getTop() != -1) {
                baseline = MathUtils.max(baseline, tok.getBounds().getTop());
            }

            if (cap < tok.getBounds().getHeight()) {
                cap = tok.getBounds().getHeight();
            }

            // When the font scale is above 1, each token's leading is pulled back by the extra
            // width the previous glyph gained. For example, a 10 px glyph at scale 1.2 pulls the
            // next token 2 px left.
            if (prev != null) {
                if (factor > 1.0f) {
                    tok.setLeading(tok.getLeading() - ((int) (prev.getBounds().getWidth() * (factor - 1.0f))));
                }
            } else if (gapAdjust != 0) {
                if (factor > 1.0f) {
                    int drift = -(int) (tok.getBounds().getWidth() * (factor - 1.0f));
                    if (drift < gapAdjust) {
                        gapAdjust = drift;
                    }
                }

                tok.setLeading(tok.getLeading() + gapAdjust);
            }

            // Advance uses the larger of the rounded and measured widths, so fractional glyphs
            // never overlap. For example, advances of 5, 7 and 6 give x 18 and a span width of 18.
            if (cursor == 0) {
                node.setIndentLeft(tok.getLeading());
                x = MathUtils.max(tok.getRoundedWidth(), tok.getMeasuredWidth());
                maxX = MathUtils.max(tok.getRoundedWidth(), tok.getMeasuredWidth());
                minX = 0.0;
            } else {
                x += MathUtils.max(tok.getRoundedWidth(), tok.getMeasuredWidth());
                if (maxX < x) {
                    maxX = x;
                }

                // floor is the position where the current token started, and the smallest such
                // value becomes the box's x.
                double floor = x - MathUtils.max(tok.getRoundedWidth(), tok.getMeasuredWidth());
                if (floor < minX) {
                    minX = floor;
                }
            }

            tokens.addItem(tok);
            prev = tok;
        }

        int spanWidth = TypeHelper.toInt(MathUtils.roundValue(maxX - minX));
        // The total advance is stored as the run's right indent.
        node.setIndentRight(x);
        return new Pair<EntryIterable<TextToken>, Rectangle2>(tokens, new Rectangle2(TypeHelper.toInt(minX), baseline, spanWidth, cap));
    }

    /**
     * Wraps a run into rows and rasterizes each row. The first pass uses zeroed bitmaps of the
     * measured size, which is enough for LineWrapper to decide where the breaks go. Each non-empty
     * row is then measured again with real glyphs, and the row's bitmap is composed from them.
     */
    private EntryIterable<TextRun> wrapParagraph(TextRun node, LineIndex paragraph, Rectangle2 area) {
        float factor = LayoutMetrics.getFontScale(node.getFont());
        // The indent comes from the builder for the run that precedes this one, and it is fed into
        // every wrapLine call for the run.
        int gapAdjust = lines.getItalicIndent(node);

        Pair result = wrapLine(node, factor, gapAdjust, new GlyphRenderer() {
            @Override
            public Pair<int[], Rectangle2> renderGlyph(String tok, Font2 style, Color2 tint, SizeF2 box) {
                return TextLayout2.this.renderBlank(tok, style, tint, box);
            }
        });

        EntryIterable parts;
        // Whitespace-only text is not wrapped; all its tokens form one row.
        if (!StringFormatter.isEmpty(StringFormatter.trim(node.getText()))) {
            // LineWrapper splits the token list for the text box size and the run's starting x on
            // its line.
            parts = new LineWrapper((List) result.getFirst(), paragraph).wrapAt(computeBounds().getSize(), area.getLeft());
        } else {
            parts = new EntryIterable();
            parts.add(result.getFirst());
        }

        // cursor walks node's text. Each row's token count is its character count, so substrings
        // stay aligned with the tokens.
        int cursor = 0;
        int rowStart = DoubleBytes.roundToInt(Float.valueOf(FontUtils.getLineSpacing(node.getFont())));
        int carry = 0;
        EntryIterable<TextRun> rows = new EntryIterable<TextRun>();

        for (int rowIdx = 0; rowIdx < parts.size(); rowIdx++) {
            int width = ((EntryIterable) parts.get_Item(rowIdx)).size();
            String slice = StringFormatter.substring(node.getText(), cursor, width);

            // On wrapped rows starting at the left edge, leading whitespace is dropped. For
            // example, a 5-token row "  foo" becomes "foo" with carry 2, while cursor still
            // advances by 5.
            if (rowIdx > 0 && !slice.equals(StringFormatter.trimStart(slice)) && area.getLeft() == 0) {
                if (StringFormatter.trimStart(slice).length() > 0) {
                    carry = slice.length() - StringFormatter.trimStart(slice).length();
                    slice = StringFormatter.substring(node.getText(), cursor + carry, width - carry);
                }
            }

            String clean = slice;
            // Each row gets the next order number, so rows after the first are placed on later
            // lines.
            TextRun row = new TextRun(node, node.getOrder() + rowIdx, clean);
            cursor += width;
            carry = 0;
            rows.addItem(row);

            if (!StringFormatter.isEmpty(clean)) {
                // The real glyph pass replaces the blank measurement. Its tokens become the row's
                // segments, which layoutLines later trims.
                Pair parsed = wrapLine(row, factor, gapAdjust, new GlyphRenderer() {
                    @Override
                    public Pair<int[], Rectangle2> renderGlyph(String tok, Font2 style, Color2 tint, SizeF2 box) {
                        return TextLayout2.this.renderGlyph(tok, style, tint, box);
                    }
                });

                row.setSegments((EntryIterable) parsed.getFirst());
                // The bitmap is one pixel wider than the measured span and as tall as the tallest
                // glyph.
                Rectangle2 paint = new Rectangle2(0, 0, ((Rectangle2) parsed.getSecond()).getWidth() + 1, ((Rectangle2) parsed.getSecond()).getHeight());
                int[] bitmap = new int[paint.getHeight() * paint.getWidth()];
                // Drawing starts at the span's smallest x, which is 0 or negative.
                double gx = ((Rectangle2) parsed.getSecond()).getLeft();
                double right = 0.0;

                for (int t = 0; t < ((EntryIterable) parsed.getFirst()).size(); t++) {
                    TextToken tok = ((EntryIterable<TextToken>) parsed.getFirst()).get_Item(t);

                    // Each token adds its extra width and, after the first token, its leading and
                    // x offset. It then advances by its measured width minus that offset, so the x
                    // offset shifts only this glyph.
                    if (tok.getExtraWidth() > 0.0) {
                        gx += tok.getExtraWidth();
                    }

                    if (t > 0) {
                        gx += (tok.getLeading() + tok.getBounds().getX());
                    }

                    // The glyph's height is clipped to the row bitmap before blending.
                    Rectangle2 span = new Rectangle2(TypeHelper.toInt(gx), tok.getBounds().getTop(), tok.getBounds().getWidth(), MathUtils.min(paint.getHeight(), tok.getBounds().getHeight()));
                    PixelBlender.blendArea(bitmap, paint, tok.getCodePoints(), span, 1852797549L, (byte) -1);
                    // right records the furthest pixel any glyph reaches; renderLine uses it to
                    // limit the drawn width.
                    right = MathUtils.max(gx + MathUtils.max((int) tok.getMeasuredSize().getWidth(), tok.getBounds().getWidth()), right);
                    gx = gx + tok.getMeasuredSize().getWidth() - tok.getBounds().getX();
                }

                // The bitmap, its width and height, and its line spacing are stored on the row for
                // renderLine to place.
                row.setLineIndex(rowStart);
                row.setWordBreaks(bitmap);
                row.setCharStart(paint.getWidth());
                row.setCharEnd(paint.getHeight());
                row.setMaxLineWidth(right);
            }
        }

        return rows;
    }

    /**
     * Returns the first row that holds a non-zero pixel, or the full height when every pixel is
     * zero. The array is read row-major with width r's width.
     */
    private static int findTop(int[] pixels, Rectangle2 r) {
        for (int y = 0; y < r.getHeight(); y++) {
            for (int x = 0; x < r.getWidth(); x++) {
                if (pixels[x + y * r.getWidth()] != 0) {
                    return y;
                }
            }
        }

        return r.getHeight();
    }

    /**
     * Returns the first column that holds a non-zero pixel, or the full width when every pixel is
     * zero.
     */
    private static int findLeft(int[] pixels, Rectangle2 r) {
        for (int x = 0; x < r.getWidth(); x++) {
            for (int y = 0; y < r.getHeight(); y++) {
                if (pixels[x + y * r.getWidth()] != 0) {
                    return x;
                }
            }
        }

        return r.getWidth();
    }

    /**
     * Builds the token for character idx of a run using the given renderer, which either makes
     * blank buffers or draws the real glyph.
     */
    private TextToken measureChar(int idx, TextRun node, GlyphRenderer fn) {
        String ch = CharHelper.toText(node.getText().charAt(idx));
        Font2 style = node.getFont();
        Color2 color = node.getColor();

        // A tab is measured as four spaces.
        SizeF2 sz = ("\t".equals(ch)) ? ContextFactory.measureString(style, "    ") : ContextFactory.measureString(style, ch);
        Pair rendered = fn.renderGlyph(ch, style, color, sz);
        double track = node.getSpacing();
        // Tracking is added to every character except the first, on top of the run's offset.
        double x = node.getOffset() + (idx > 0 ? track : 0.0);
        // spill is the fractional part of the measured width. For example, 7.6 gives about 0.6.
        float spill = sz.getWidth() - ((int) sz.getWidth());
        return new TextToken(ch, (int[]) rendered.getFirst(), (Rectangle2) rendered.getSecond(), x, x < 0.0 ? x : 0.0, node.getBaseline(), sz, spill);
    }

    /**
     * Draws one character into a temporary buffer and returns its ARGB pixels with a box whose x
     * is the glyph's pixel-rounded left bearing. A measured size that truncates to zero in either
     * dimension yields an empty array.
     */
    private Pair<int[], Rectangle2> renderGlyph(String ch, Font2 style, Color2 color, SizeF2 bnds) {
        if (((int) bnds.getWidth()) <= 0 || ((int) bnds.getHeight()) <= 0) {
            return new Pair<int[], Rectangle2>(new int[0], new Rectangle2(0, 0, (int) bnds.getWidth(), (int) bnds.getHeight()));
        }

        RectangleF2 raw = ContextFactory.getGlyphBounds(style, ch);
        int gx = roundToPixel(raw.getX());
        // The buffer is two pixels wider than the rounded glyph width. Drawing at -gx + 1 leaves a
        // one-pixel margin, so the rounded bearing cannot clip the left edge.
        CachedImage buf = new CachedImage(document, roundToPixel(raw.getWidth()) + 2, (int) raw.getBottom() + 1);
        try {
            ContextFactory canvas = new ContextFactory(buf);
            canvas.setBackground(defaultColor);
            canvas.drawString(ch, style, new PathSerializerRef(color), -gx + 1, 0.0F);

            Rectangle2 clear = buf.getBounds();
            // For a space, the measured box is read instead of the whole buffer, so the returned
            // bitmap has the space's advance width.
            if (" ".equals(ch)) {
                clear = new Rectangle2(gx, 0, (int) bnds.getWidth(), (int) bnds.getHeight());
            }

            int[] pixels = buf.loadArgb32Pixels(clear);
            Rectangle2 cropped = new Rectangle2(gx, 0, clear.getWidth(), clear.getBottom());

            return new Pair<int[], Rectangle2>(pixels, cropped);
        } finally {
            if (buf != null) {
                buf.dispose();
            }
        }
    }

    /**
     * Returns a zero-filled array of the measured size; it serves only the measuring pass in
     * wrapParagraph.
     */
    private Pair<int[], Rectangle2> renderBlank(String ch, Font2 style, Color2 color, SizeF2 bnds) {
        return new Pair<int[], Rectangle2>(new int[(int) (bnds.getWidth() * bnds.getHeight())], new Rectangle2(0, 0, (int) bnds.getWidth(), (int) bnds.getHeight()));
    }

    /**
     * Prepares the lines for drawing and returns the content size through sterile[0]. First, empty
     * trailing lines are removed and overlong lines reflowed. Then, per line, the extra space for
     * raised and lowered runs is found, trailing whitespace is trimmed, and the lines are stacked
     * by their spacing. dx[0] receives the vertical overflow needed above the first line, and
     * dWid[0] receives a height summed over textRuns.
     */
    private void layoutLines(Size2[] sterile, double[] dx, double[] dWid) {
        dx[0] = 0.0;
        dWid[0] = 0.0;

        int runCount = textRuns.size();
        for (int idx = 0; idx < runCount; idx++) {
            TextRun row = textRuns.get_Item(idx);
            if (idx == 0) {
                dWid[0] += row.getCharEnd();
                continue;
            }

            TextRun prev = textRuns.get_Item(idx - 1);
            // Between consecutive runs, the gap is the previous run's effective size minus the
            // part of its bitmap below its line spacing, minus this run's spacing.
            double raise = prev.getEffectiveSize() - (prev.getCharEnd() - prev.getLineIndex()) - row.getLineIndex();
            dWid[0] += (raise + row.getCharEnd());
        }

        // Empty lines are removed before reflow, so trailing blanks neither move segments nor add
        // height.
        trimEmptyLines();
        reflowLines(0);

        int maxWidth = 0;
        int lineCount = lines.getLineCount();
        double sumWidth = 0.0;
        double maxHeight = 0.0;

        for (int r = 0; r < lineCount; r++) {
            Line2 line = lines.getLine(r);
            EntryIterable<TextRun> segments = line.getSegments();

            if (maxWidth < line.getUsedWidth()) {
                maxWidth = line.getUsedWidth();
            }

            for (int i = 0; i < segments.size(); i++) {
                TextRun piece = segments.get_Item(i);

                // deltaHeight is how much of a segment's bitmap extends beyond its line spacing.
                // The top edge grows until the gap from the line top covers it.
                int deltaHeight = piece.getCharEnd() - piece.getLineIndex();
                int topShift = deltaHeight - (line.getTopEdge() - line.getTop());
                if (topShift > 0) {
                    line.setTopEdge(line.getTopEdge() + topShift);
                }

                // A raised segment grows the left edge by the amount it rises above the line. A
                // lowered one grows the right edge by the amount it drops below. These two edges
                // become extra space above and below the line.
                if (piece.getBaseline() > 0.0) {
                    int extra = (int) MathUtils.roundValue(-(line.getTop() - piece.getBaseline() + deltaHeight - piece.getCharEnd()));
                    if (extra > 0 && line.getLeftEdge() < extra) {
                        line.setLeftEdge(extra);
                    }
                } else if (piece.getBaseline() < 0.0) {
                    int extra = (int) MathUtils.roundValue(line.getTop() + deltaHeight - piece.getBaseline() - line.getTopEdge() + 1.0);
                    if (extra > 0 && line.getRightEdge() < extra) {
                        line.setRightEdge(extra);
                    }
                }
            }

            // An empty final segment is dropped so trimming inspects the last real text.
            if (segments.get_Item(segments.size() - 1).getText().length() == 0) {
                segments.removeAt(segments.size() - 1);
            }

            // trimCount is the number of trailing characters that trimEnd removes with an empty
            // character set. The same number of tokens is dropped from the end, and each one's
            // measured width is subtracted from the line and the segment. For example, two
            // trailing spaces of 4 px shrink the used width by 8.
            int trimCount = segments.get_Item(segments.size() - 1).getText().length() - StringFormatter.trimEnd(segments.get_Item(segments.size() - 1).getText(), new char[0]).length();
            if (trimCount > 0) {
                TextRun last = segments.get_Item(segments.size() - 1);
                EntryIterable<TextToken> tokens = last.getSegments();

                if (tokens != null) {
                    for (int tri = 0; tri < trimCount; tri++) {
                        int last1 = tokens.size() - 1;
                        int w = TypeHelper.toInt(tokens.get_Item(last1).getMeasuredWidth());
                        line.setUsedWidth(line.getUsedWidth() - w);
                        last.setMaxLineWidth(last.getMaxLineWidth() - w);
                        tokens.removeAt(last1);
                        if (maxWidth < line.getUsedWidth()) {
                            maxWidth = line.getUsedWidth();
                        }
                    }

                    // When every token was trimmed, the widest-line figure also loses the
                    // segment's left indent.
                    if (tokens.size() == 0) {
                        maxWidth -= DoubleBytes.roundToInt(Double.valueOf(last.getIndentLeft()));
                    }
                }
            }

            // The line height becomes the top edge plus the space added above and below, and the
            // line top moves down by the space added above.
            line.setBottomEdge(line.getTopEdge() + line.getLeftEdge() + line.getRightEdge());
            line.setTop(line.getTop() + line.getLeftEdge());

            if (r > 0) {
                Line2 prevLine = lines.getLine(r - 1);
                // Extra space is the line spacing minus the previous line's height below its top
                // and minus this line's top. For example, spacing 36, previous bottom-minus-top 8
                // and top 24 give 4.
                line.setExtraSpace(line.getSpacing() - (prevLine.getBottomEdge() - prevLine.getTop()) - line.getTop());

                // If the running height would go negative, dx grows by the amount the lines reach
                // above the first line.
                if (sumWidth + line.getExtraSpace() < 0.0) {
                    dx[0] += (double) (-(prevLine.getBottomEdge() + line.getExtraSpace()));
                }

                // sumWidth holds the running stacked height, not a width. maxHeight keeps its
                // peak, which becomes the output height.
                sumWidth += (double) (line.getBottomEdge() + line.getExtraSpace());
                if (maxHeight < sumWidth) {
                    maxHeight = sumWidth;
                }
            } else if (r == 0) {
                // The first line sets the starting height to its own bottom edge and the top
                // offset to its added top space.
                dx[0] = line.getLeftEdge();
                maxHeight = line.getBottomEdge();
                sumWidth = maxHeight;
            }
        }

        sterile[0] = new Size2(maxWidth, TypeHelper.toInt(MathUtils.roundValue(maxHeight)));
    }

    /**
     * Removes lines from the end until it finds one with a segment that is not blank after
     * trimming; that line and every line above it are kept.
     */
    private void trimEmptyLines() {
        boolean scanned = false;
        int idx = lines.getLineCount();

        for (int r = idx - 1; r >= 0; r--) {
            EntryIterable<TextRun> segments = lines.getLine(r).getSegments();

            for (int i = segments.size() - 1; i >= 0; i--) {
                if (!StringFormatter.isEmpty(StringFormatter.trim(segments.get_Item(i).getText()))) {
                    scanned = true;
                    break;
                }
            }

            if (scanned) {
                return;
            }

            lines.removeLine(r);
            idx--;
        }
    }

    /**
     * Moves trailing segments of lines wider than the rounded bounds width onto the next line,
     * then repeats from the changed line. It runs only after an edit, with non-empty bounds, and
     * when fitToBounds is off.
     */
    private void reflowLines(int startLine) {
        boolean enabled = textUpdated && !bounds.isEmpty() && !fitToBounds;
        int limitWidth = (int) MathUtils.roundValue(bounds.getWidth());
        int idx = lines.getLineCount();

        if (enabled) {
            for (int r = startLine; r < idx; r++) {
                Line2 line = lines.getLine(r);
                int measured = line.measureTextWidth();
                EntryIterable<TextRun> segments = line.getSegments();

                // Segments are counted from the end, adding their bitmap widths plus any negative
                // left indent, until the rest fits. For example, a 230 px line with a 200 px limit
                // and a 40 px last segment moves just that segment.
                if (measured > limitWidth) {
                    int count = segments.size();
                    double trimmed = 0.0;

                    for (int i = count - 1; i >= 0; i--) {
                        TextRun piece = segments.get_Item(i);

                        trimmed += (double) piece.getCharStart();
                        if (piece.getIndentLeft() < 0.0) {
                            trimmed -= piece.getIndentLeft();
                        }

                        if ((measured - trimmed) < limitWidth) {
                            // If even the first segment alone would need to move, nothing is moved
                            // and the line stays too wide.
                            if (i > 0) {
                                if (r < idx - 1) {
                                    Line2 nextLine = lines.getLine(r + 1);
                                    int start = i;
                                    // Taking the last segment each time and inserting it at index
                                    // 0 of the next line keeps the moved segments in their
                                    // original order.
                                    while (start < count) {
                                        TextRun carry = segments.get_Item(segments.size() - 1);
                                        carry.setOrder(carry.getOrder() + 1);
                                        nextLine.getSegments().insertItem(0, carry);
                                        segments.removeItem(carry);
                                        start++;
                                    }

                                    // The current and next lines are reset, and their segments,
                                    // read before each reset, are passed to addSegment again so
                                    // the builder recomputes their metrics.
                                    lines.getLine(r).reset();

                                    Iterator iterator = segments.iterator();
                                    try {
                                        while (iterator.hasNext()) {
                                            TextRun moved = (TextRun) iterator.next();
                                            lines.addSegment(moved, false);
                                        }
                                    } finally {
                                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                                            ((Disposable) iterator).dispose();
                                        }
                                    }

                                    Line2 nextList = lines.getLine(r + 1);
                                    EntryIterable<TextRun> nextSegments = nextList.getSegments();
                                    nextList.reset();

                                    Iterator nextIterator = nextSegments.iterator();
                                    try {
                                        while (nextIterator.hasNext()) {
                                            TextRun moved = (TextRun) nextIterator.next();
                                            lines.addSegment(moved, false);
                                        }
                                    } finally {
                                        if (TypeHelper.isInstance(nextIterator, Disposable.class)) {
                                            ((Disposable) nextIterator).dispose();
                                        }
                                    }
                                } else {
                                    // On the last line, items shift down after each removal, so
                                    // the same index always holds the next segment to move. Each
                                    // one is passed to addSegment with its order raised by one.
                                    int shift = i;
                                    while (i < count) {
                                        TextRun carry = segments.get_Item(shift);
                                        carry.setOrder(carry.getOrder() + 1);
                                        segments.removeItem(carry);
                                        lines.addSegment(carry, false);
                                        i++;
                                    }

                                    line.reset();

                                    Iterator iterator = segments.iterator();
                                    try {
                                        while (iterator.hasNext()) {
                                            TextRun moved = (TextRun) iterator.next();
                                            lines.addSegment(moved, false);
                                        }
                                    } finally {
                                        if (TypeHelper.isInstance(iterator, Disposable.class)) {
                                            ((Disposable) iterator).dispose();
                                        }
                                    }
                                }

                                // Reflow restarts at the changed line so that lines which received
                                // segments are checked against the limit again.
                                reflowLines(r);
                            }

                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws every laid-out line into one ARGB canvas, applies the layer transform, and updates the
     * layer's position and pixels. It returns the new image.
     */
    private RasterImage3 renderPixels() {
        Size2[] sizeOut = {null};
        double[] dx = {0.0};
        double[] dWid = {0.0};
        layoutLines(sizeOut, dx, dWid);

        Size2 lineSize = sizeOut[0];

        // The canvas is at least as wide as the layer. When the text was edited, bounds are set
        // and the raw layout flag is off, the bounds width is used instead.
        int width = MathUtils.max(lineSize.getWidth(), page.getWidth());
        int height = lineSize.getHeight();

        double curr = 0.0;

        boolean boundsEmpty = bounds.isEmpty();
        if (!boundsEmpty && textUpdated && !useRawLayout) {
            width = (int) MathUtils.roundValue(bounds.getWidth());
        }

        // A zero width or height returns an empty image and leaves the layer unchanged.
        if (width == 0 || height == 0) {
            return new CachedImage(document, width, height);
        }

        Rectangle2 full = new Rectangle2(0, 0, width, height);
        int[] canvas = new int[width * height];

        int lineIdx = 0;
        int count = lines.getLineCount();

        int pivot = 0;
        boolean pageBoundsEmpty = page.getTextBounds().isEmpty();
        int pageWidth = (int) page.getTextBounds().getWidth();

        while (lineIdx < count) {
            Line2 line = lines.getLine(lineIdx);

            int sourceWidth = line.getUsedWidth();
            // curr is the running y position. Each line first adds its extra space and, once
            // drawn, its height.
            curr += (double) line.getExtraSpace();

            // With outlined text and bounds set, drawing stops at the first line wider than the
            // bounds, and the lines after it are dropped.
            if (!boundsEmpty && fitToBounds && sourceWidth > bounds.getWidth()) {
                break;
            }

            int dstLeft = 0;

            Pair rendered = renderLine(line);

            // Lines wider than the layer bounds only count when the layer has no bounds.
            if (sourceWidth > pageWidth) {
                if (!pageBoundsEmpty) {
                    lineIdx++;
                    continue;
                }

                // pivot remembers the widest line drawn, and placeImage aligns the layer by that
                // line's alignment.
                pivot = lineIdx;
                pageWidth = sourceWidth;
            }

            // Centre and right alignment offset the line within the canvas. For example, a 120 px
            // line on a 200 px canvas starts at 40 when centred and at 80 when right-aligned.
            int align = line.getIndent();
            if (align == 1) {
                dstLeft = (width - sourceWidth) / 2;
            } else if (align == 2) {
                dstLeft = width - sourceWidth;
            }

            int dstTop = TypeHelper.toInt(MathUtils.roundValue(curr));
            Rectangle2 target = new Rectangle2(dstLeft, dstTop, ((Rectangle2) rendered.getSecond()).getWidth(), ((Rectangle2) rendered.getSecond()).getHeight());
            // The target is clipped to the canvas, so lines pushed past the edges are only partly
            // drawn.
            Rectangle2 dst = Rectangle2.intersect(full, target);
            int[][] out = {canvas};
            blendPixels(out, full, (int[]) rendered.getFirst(), target, dst);
            canvas = out[0];

            curr += (double) line.getBottomEdge();
            lineIdx++;
        }

        RasterImage3 output = null;
        TransformMatrix trans = new TransformMatrix();
        trans.setXAxis(page.getTransform());

        // Without a transform, the canvas is saved as the image and the layer is placed at the
        // canvas size.
        if (!trans.isTransformed()) {
            output = new CachedImage(document, width, height);
            output.saveArgb32Pixels(output.getBounds(), canvas);
            placeImage(width, height, pivot, canvas);
            return output;
        }

        MemoryRasterImage maybe = new MemoryRasterImage(new Rectangle2(0, 0, width, height));
        maybe.saveArgb32Pixels(maybe.getBounds(), canvas);

        try {
            // The warp produces its own bounds and pixel buffer; the output image and the layer
            // take the warped size.
            AffinePixelWarp affine = new AffinePixelWarp(page.getTransform(), width, height);
            PartialImageLoader partial = new PartialImageLoader(maybe, affine);
            PixelRegionProcessor.processRegion(maybe.getBounds(), partial);

            output = new CachedImage(document, affine.getBounds().getWidth(), affine.getBounds().getHeight());
            placeImage(affine.getBounds().getWidth(), affine.getBounds().getHeight(), pivot, affine.getPixelBuffer());
            output.saveArgb32Pixels(affine.getBounds(), affine.getPixelBuffer());
            return output;
        } catch (RuntimeException caught) {
            if (output != null) {
                output.dispose();
            }

            throw caught;
        }
    }

    /**
     * When conversion options were given and they ask for CMYK, this refills each of the layer's
     * channels with converted bytes, one byte per pixel per channel.
     */
    private void writeRawPixels(int[] pixels, int width, int height) {
        if (pixelSource != null) {
            PixelFormat2 output = pixelSource.getPixelDataFormat();
            byte elementSize = TypeHelper.toByte(9);

            byte[] packed = new byte[pixels.length * elementSize];
            IntBuffer packedInts = ByteBuffer.wrap(packed).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer();
            packedInts.put(pixels, 0, Math.min(pixels.length, packedInts.capacity()));

            boolean bool1 = ((int) page.getChannelCount() & 0xFFFF) == 5;

            // Five channels use the CMYK-with-alpha conversion; other counts use plain CMYK.
            // Channel c receives byte c of each converted pixel.
            if (output == PixelFormat2.getCmyk() || output.equals(PixelFormat2.getCmyk5Channels())) {
                for (int c = 0; c < ((int) page.getChannelCount() & 0xFFFF); c++) {
                    page.getChannels()[c].setPixelData(new byte[pixels.length], width, height);
                }

                for (int i = 0; i < pixels.length; i++) {
                    byte[] color = bool1 ? ColorConverter2.intToCmyka(pixels[i]) : ColorConverter2.intToCmyk(pixels[i]);

                    for (int ch = 0; ch < ((int) page.getChannelCount() & 0xFFFF); ch++) {
                        page.getChannels()[ch].getPixelData()[i] = color[ch];
                    }
                }
            }
        }
    }

    /**
     * Moves and resizes the layer to fit a rendered image of the given size, using the alignment
     * of the line at index largest. For example, a centred 200 px image on a 300 px layer moves
     * the left edge by 50.
     */
    private void placeImage(int width, int height, int largest, int[] pixels) {
        int align = lines.getLine(largest).getIndent();
        switch (align) {
            case 1 -> page.setLeft(page.getLeft() + ((int) (page.getWidth() - width) / 2));
            case 2 -> page.setLeft(page.getLeft() + (page.getWidth() - width));
            default -> {
            }
        }

        // bbox is taken after the horizontal shift, so only size changes count as a change below.
        Rectangle2 bbox = page.getBounds();
        page.setRight(page.getLeft() + width);
        page.setBottom(page.getTop() + height);

        if (!page.getBounds().equals(bbox)) {
            // New pixels are saved through a raw source of the new size, unless the layer is set
            // to use raw data and that data is available.
            if (!page.getUseRawData() || !page.isRawDataAvailable()) {
                Rectangle2 buf = new Rectangle2(0, 0, width, height);
                page.setSource(new RawPixelSource(width, height, page.getSource(), page.getBufferSettings()));
                page.saveArgb32Pixels(buf, pixels);
            }

            // The CMYK channel data is rebuilt at the layer's new size whenever its bounds
            // changed.
            writeRawPixels(pixels, page.getWidth(), page.getHeight());
        }
    }

    /**
     * Composes one line's segment bitmaps into a buffer of its used width and height. It then
     * crops away fully transparent rows at the top and columns at the left, and returns the pixels
     * with their size. For example, 3 empty rows and 2 empty columns on a 50×20 buffer give 48×17.
     */
    private static Pair<int[], Rectangle2> renderLine(Line2 line) {
        Rectangle2 canvas = new Rectangle2(0, 0, line.getUsedWidth(), line.getBottomEdge());
        int[] buffer = new int[line.getUsedWidth() * line.getBottomEdge()];
        EntryIterable<TextRun> segments = line.getSegments();
        double cursor = 0.0;
        int lineTop = line.getTop();

        Iterator iterator = segments.iterator();
        try {
            while (iterator.hasNext()) {
                TextRun piece = (TextRun) iterator.next();
                // A segment's y is the line top minus its line spacing and baseline shift, so
                // raised runs sit higher. Its x follows the previous segment, moved by the
                // segment's left indent and never below 0.
                Rectangle2 bounds = new Rectangle2(DoubleBytes.roundToInt(Double.valueOf(MathUtils.max(0.0, cursor + piece.getIndentLeft()))), (int) MathUtils.roundValue(lineTop - piece.getLineIndex() - piece.getBaseline()), piece.getCharStart(), piece.getCharEnd());

                // The drawn width is limited to the furthest pixel the glyphs reached, which can
                // be narrower than the bitmap.
                Rectangle2 span = new Rectangle2(bounds.getX(), bounds.getY(), TypeHelper.toInt(MathUtils.roundValue(MathUtils.min(piece.getMaxLineWidth(), piece.getCharStart()))), bounds.getHeight());

                Rectangle2 visible = Rectangle2.intersect(span, canvas);
                // An invalid box skips the segment without moving the cursor.
                if (!bounds.isValid()) {
                    continue;
                }

                int[][] out = {buffer};
                blendPixels(out, canvas, piece.getWordBreaks(), bounds, visible);
                buffer = out[0];
                // The next segment starts where this one's visible part ended.
                cursor = visible.getRight();
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        int top = findTop(buffer, canvas);
        int left = findLeft(buffer, canvas);

        int[] cropped = PixelBlender.cutPixels(buffer, canvas, new Rectangle2(left, top, canvas.getWidth() - left, canvas.getHeight() - top));
        canvas.setWidth(canvas.getWidth() - left);
        canvas.setHeight(canvas.getHeight() - top);
        return new Pair<int[], Rectangle2>(cropped, canvas);
    }

    /**
     * Alpha-blends source pixels over the canvas at full opacity within the active rectangle. The
     * blend works in place on canvas[0]. Source indices are relative to the active rectangle's
     * origin and use the source box width as the row length.
     */
    private static void blendPixels(int[][] canvas, Rectangle2 canvasBounds, int[] pixels, Rectangle2 bounds, Rectangle2 active) {
        int x = active.getLeft();
        while (x < active.getRight()) {
            int y = active.getTop();
            while (y < active.getBottom()) {
                int canvasIdx = x + y * canvasBounds.getWidth();
                int barIdx = x - active.getX() + (y - active.getY()) * bounds.getWidth();
                canvas[0][canvasIdx] = AlphaBlender.blend(canvas[0][canvasIdx], pixels[barIdx], 1.0f);
                y++;
            }
            x++;
        }
    }

    /**
     * Rounds a glyph bearing to a whole pixel. Values between -0.17 and 0.76, such as -0.1 or 0.7,
     * map to 0, so small bearings do not move the glyph.
     */
    private static int roundToPixel(double value) {
        if (value < 0.76 && value > -0.17) {
            return 0;
        }

        // Non-negative values add 0.5 before conversion, while negative values are converted and
        // then lowered by one, giving the pixel to their left.
        return value >= 0.0 ? TypeHelper.toInt(value + 0.5) : TypeHelper.toInt(value) - 1;
    }

    /**
     * Callback that decides how wrapLine obtains a glyph's pixels and box. wrapParagraph passes
     * one subclass backed by renderBlank and another backed by renderGlyph. The asynchronous pair
     * runs the same call on AsyncExecutor and returns the stored result once the task has
     * finished.
     */
    private abstract static class GlyphRenderer extends TypedBase {

        public abstract Pair<int[], Rectangle2> renderGlyph(String text, Font2 font, Color2 color, SizeF2 size);

        public final AsyncResult renderAsync(String ch, Font2 style, Color2 color, SizeF2 bnds, AsyncCallback callback, Object state) {
            return AsyncExecutor.execute(new AsyncTask(this, callback, state) {
                @Override
                public void run() {
                    GlyphRenderer.this.pushResult(GlyphRenderer.this.renderGlyph(ch, style, color, bnds));
                }
            });
        }

        /**
         * awaitResult blocks until the task completes, then reads the result that renderAsync
         * stored.
         */
        public final Pair<int[], Rectangle2> awaitResult(AsyncResult result) {
            AsyncExecutor.waitFor(this, result);
            return (Pair<int[], Rectangle2>) peekResult();
        }
    }

}
