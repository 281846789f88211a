/*
 * Lays out the styled text portions of a text layer into rows of rasterized runs and composes them
 * into an ARGB raster that is written back into the layer. render stores the wrap setting, then
 * layoutLines reads scaling and script sizes from the layer's text resources, and layoutParagraphs
 * walks the portions, sending text to addWords and delimiter-only portions to addLine; wrapSegment
 * measures each run with a blank renderer, wraps it, and rasterizes each piece glyph by glyph into
 * the shared TextRunStore. renderToBitmap then trims and re-wraps rows, computes their vertical
 * offsets, draws and aligns each row, and applies the layer's origin matrix when it is not the
 * identity, after which finishPage updates the layer's bounds, pixels and, for CMYK raw settings,
 * channel data. No method here clears the stored rows, so each render call adds to rows left by
 * earlier calls.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.graphics2;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Font2;
import com.belvovio.viewer.internal.drawing3.Graphics2;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.core.api.imaging.brushes.SolidBrush2;
import com.belvovio.viewer.internal.core.api.imaging.internal.archive.FontCache;
import com.belvovio.viewer.internal.core.api.imaging.internal.colors.ColorConstants;
import com.belvovio.viewer.internal.core.api.imaging.internal.conversion.arrays.ArrayConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.filters.Argb32Surface;
import com.belvovio.viewer.internal.core.api.imaging.internal.filters.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.FontHelper2;
import com.belvovio.viewer.internal.c.a.i.internal.fontinfo.FontInfo;
import com.belvovio.viewer.internal.core.api.imaging.internal.fonts.FontRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.imageformats.LayerCompositor;
import com.belvovio.viewer.internal.layers.AffineMatrix;
import com.belvovio.viewer.internal.layers.ChannelInfo;
import com.belvovio.viewer.internal.layers.ColorConverter2;
import com.belvovio.viewer.internal.core.api.imaging.internal.layers.PixelTransform;
import com.belvovio.viewer.internal.layers.TextFieldContent;
import com.belvovio.viewer.internal.layers.TextItem;
import com.belvovio.viewer.internal.core.common.document.internal.layout.TextRunStore;
import com.belvovio.viewer.internal.c.a.i.internal.options.FlagOptions;
import com.belvovio.viewer.internal.imaging.pixels2.ArgbPixelUtils;
import com.belvovio.viewer.internal.imaging.pixels2.ArgbRasterImage;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.core.api.imaging.internal.resampling.CompositeMode;
import com.belvovio.viewer.internal.core.api.imaging.internal.resampling.SeriesNameField;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.CharHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.CharacterFormat;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.DataValue;
import com.belvovio.viewer.internal.c.a.i.internal.photoshop.text.TextLayerParser;
import com.belvovio.viewer.internal.core.api.imaging.internal.text.TextPortion;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;
import java.util.List;

public class TextLayout {

    /**
     * Fill that renderText uses to clear each temporary glyph canvas before drawing text onto it;
     * it is static and public, so it is shared by every instance.
     */
    public static final Color2 backgroundColor = Color2.getDefaultColor();
    /**
     * The layer being laid out: it supplies text, portions, transform and bounds, and finishPage
     * writes new bounds and pixels back into it. Throughout this class getY acts as the horizontal
     * start and getX as the vertical start, as setRight(getY() + width) and setBottom(getX() +
     * height) show.
     */
    private final TextItem page;
    /**
     * Container of the layer cast to PsdImage; it provides the font cache, the default font name
     * used as fallback, and is passed to every CachedRasterImage created here.
     */
    private final PsdImage renderContext;
    /**
     * Rows of text runs built during layout and read back by computeLayout, adjustLines and
     * renderToBitmap.
     */
    private final TextRunStore lines;
    /**
     * Target text box size: copied from the layer's channel bounds at construction, then replaced
     * in layoutLines by the scaled resource bounds; an empty box disables the width clamp, the
     * re-wrapping in adjustLines and the row cut-off in renderToBitmap.
     */
    private final SizeF2 boxSize = new SizeF2();
    /**
     * Read from the first style sheet in layoutLines; while true, adjustLines does no re-wrapping
     * and renderToBitmap stops at the first row wider than the box.
     */
    private boolean baselineShiftFlag = true;
    /**
     * Set by render and forced to true by layoutLines when isTextChanged reports a difference.
     */
    private boolean wrapText = false;
    /**
     * When set, renderToBitmap keeps the measured width instead of clamping it to the box width.
     */
    private final boolean optionFlag;
    /**
     * Holds the superscript, subscript and small-cap factors copied in layoutLines, which
     * resolveFont reads, and performs the word splitting for addWords.
     */
    private final RenderState renderState = new RenderState();
    /**
     * Only set by the second constructor; when present, applyPixelFormat may write CMYK channel
     * data.
     */
    private RawDataSettings2 rawDataSettings;

    public TextLayout(TextItem page) {
        this.page = page;
        page.resizeChannels().getSize().copyTo(boxSize);
        // renderContext is dereferenced on the next line, so construction needs a container that
        // is a PsdImage.
        this.renderContext = TypeHelper.tryCast(page.getContainer(), PsdImage.class);
        LoadOptions2 loadOptions = this.renderContext.getLayerAndMaskInfo().getLoadOptions();
        // True only when load options exist, are FlagOptions and report the flag as set.
        this.optionFlag = loadOptions != null && TypeHelper.isInstance(loadOptions, FlagOptions.class)
                && ((FlagOptions) loadOptions).isFlagSet();
        // getPageBounds reads boxSize, so boxSize must already be copied above; its width becomes
        // the width the run store is created with.
        final int width = getPageBounds().getWidth();
        this.lines = new TextRunStore(width);
    }

    /**
     * Runs the main constructor first, so the store is sized before the raw settings are kept and
     * the box size is copied again.
     */
    public TextLayout(TextItem page, RawDataSettings2 rawDataSettings) {
        this(page);
        this.rawDataSettings = rawDataSettings;
        page.resizeChannels().getSize().copyTo(this.boxSize);
    }

    public final TextRunStore getLines() {
        return this.lines;
    }

    /**
     * Layout must run before renderToBitmap because the bitmap is composed only from the rows
     * layoutLines adds to lines.
     */
    public final RasterImage3 render(boolean wrapText) {
        this.wrapText = wrapText;
        this.layoutLines();
        return renderToBitmap();
    }

    /**
     * Fills the one-element output arrays with the style run lengths and their formats, folding
     * neighbours with equal formats. Example: formats A, A, B with lengths 3, 2, 4 give formats
     * [A, B] and lengths [5, 4]. The run length list obtained from the parser is edited in place.
     */
    public static void groupRuns(TextLayerParser parser, ObjectList<CharacterFormat>[] formats, ObjectList<Integer>[] runLengths) {
        runLengths[0] = parser.getStyleRunIndices();
        final int size = runLengths[0].size();
        CharacterFormat characterFormat = parser.parseStyleSheet(0);
        // A single run needs no merging, so its one format is returned with the lengths as read.
        if (size == 1) {
            final ObjectList list = new ObjectList();
            list.addItem(characterFormat);
            formats[0] = list;
            return;
        }
        formats[0] = new ObjectList();
        // merged counts entries already removed from runLengths, so index - merged maps the
        // parser's style index to the current list position.
        int index = 1;
        int merged = 0;
        int mergedPrevious = 0;
        CharacterFormat nextFormat;
        do {
            nextFormat = parser.parseStyleSheet(index);
            // A format is added only when the previous step did not merge, so a group of equal
            // formats is added once, on its first comparison.
            if (mergedPrevious == 0) {
                formats[0].addItem(characterFormat);
            }
            // Equal neighbouring formats are folded into one run with the summed length
            if (CharacterFormat.areEqual(nextFormat, characterFormat)) {
                // In the A, A, B example, index 1 with merged 0 adds length 2 into position 0,
                // giving 5, then removes position 1, leaving [5, 4].
                runLengths[0].set_Item(index - 1 - merged,
                        runLengths[0].get_Item(index - 1 - merged).intValue() + runLengths[0].get_Item(index - merged).intValue());
                runLengths[0].removeAt(index - merged);
                ++merged;
                mergedPrevious = 1;
            } else {
                mergedPrevious = 0;
                // The base format changes only on a difference, so every member of a group is
                // compared against the group's first format.
                characterFormat = nextFormat;
            }
        } while (++index < size);
        // The last format is only added by this step when the final comparison did not merge it
        // into the previous group.
        if (mergedPrevious == 0) {
            formats[0].addItem(nextFormat);
        }
    }

    private void layoutLines() {
        final TextFieldContent textFieldContent = TypeHelper
                .tryCast(page.getDividerInfo(), TextFieldContent.class);
        // With content, the box size becomes the resource bounds scaled by the factor derived from
        // the layer's origin matrix, overriding the size copied by the constructor.
        if (textFieldContent != null) {
            baselineShiftFlag = textFieldContent.getResources().parseStyleSheet(0).isBaselineShiftFlag();
            final float scaleFactor = RenderState.scaleFactor(page.syncOrigin());
            textFieldContent.getResources().getScaledBounds(scaleFactor).getSize().copyTo(boxSize);
        }
        // Without text content no rows are built, so renderToBitmap works from whatever lines
        // already holds.
        if (textFieldContent == null) {
            return;
        }
        final TextLayerParser resources = textFieldContent.getResources();
        // These factors are read later by resolveFont for small-caps, subscript and superscript
        // portions.
        renderState.setSuperscriptSize((float) resources.getSuperscriptSize());
        renderState.setSuperscriptPosition((float) resources.getSuperscriptPosition());
        renderState.setSubscriptSize((float) resources.getSubscriptSize());
        renderState.setSmallCapSize((float) resources.getSmallCapSize());
        resources.getText();
        // A text or length mismatch between the resources and the layer forces wrapping even when
        // render was called without it.
        if (isTextChanged(textFieldContent, new boolean[]{false})) {
            wrapText = true;
        }
        layoutParagraphs();
    }

    /**
     * Reports whether the resource text and the layer text differ after normalizing both, or
     * whether the summed style run lengths disagree with the resource text length. Because it
     * calls groupRuns, the run grouping is recomputed on every call, including once per portion
     * from resolveFont.
     */
    private boolean isTextChanged(TextFieldContent textFieldContent, boolean[] array) {
        final TextLayerParser resources = textFieldContent.getResources();
        final String text = resources.getText();
        final char[] delimiters = RenderState.delimiters();
        // Both texts have the second delimiter replaced by the first and all carriage returns and
        // NUL characters removed before comparison.
        boolean changed = !StringHelper.areEqual(
                StringHelper.replace(StringHelper.replace(StringHelper
                        .replaceChars(text, delimiters[1], delimiters[0]), "\r", StringHelper.EMPTY), "\0", StringHelper.EMPTY),
                StringHelper.replace(StringHelper.replace(StringHelper
                        .replaceChars(page.getText(), delimiters[1], delimiters[0]), "\r", StringHelper.EMPTY), "\0", StringHelper.EMPTY));
        int total = 0;
        ObjectList[] formats = {null};
        ObjectList[] runLengths = {null};
        groupRuns(resources, formats, runLengths);
        Iterator iterator = runLengths[0].iterator();
        while (iterator.hasNext()) {
            total += ((Integer) iterator.next()).intValue();
        }
        // With equal texts, changed still becomes true when the lengths differ: a 12-character
        // text with run lengths 5 and 6 totals 11, so it counts as changed.
        if (!changed) {
            changed = (text.length() != total);
        }
        // The out value is true when nothing changed or when the run lengths cover at least the
        // layer's text length.
        array[0] = !changed || total >= page.getText().length();
        return changed;
    }

    /**
     * Resolves the font against the container's font cache at the given scale; when the result is
     * reported unavailable and the container has a non-empty default font name, a copy under that
     * name is returned instead.
     */
    private Font2 measureFont(Font2 element, final float scale) {
        final CompositeMode destination = new CompositeMode() {
            @Override
            public FontCache getFontCache() {
                return TextLayout.this.renderContext.getFontCache();
            }
        };
        Font2 resolveFont = TextItem.resolveFont(element, element.getSize(), scale, destination);
        final String fallbackText = fallbackText();
        if (!TextItem.isFontAvailable(resolveFont, destination) && !StringHelper.isNullOrEmpty(fallbackText)) {
            resolveFont = TextItem.copyFontWithName(resolveFont, fallbackText);
        }
        return resolveFont;
    }

    /**
     * Turns the layer's text portions into rows: lineIndex is the row each run is aimed at and
     * grows on delimiters and on wrapping. Returns at once when there are no portions.
     */
    private void layoutParagraphs() {
        final TextPortion[] runs = page.flushLayerInfo().getRuns();
        if (runs.length <= 0) {
            return;
        }
        final TextLayerParser resources = TypeHelper
                .tryCast(page.getDividerInfo(), TextFieldContent.class).getResources();
        // The run index built from the resources is shared by every wrap in this pass.
        final RunIndex runIndex = new RunIndex(resources);
        final char[] delimiters = RenderState.delimiters();
        int skipped = 0;
        final TextPortion[] array = runs;
        // Leading portions that hold only delimiters are skipped
        for (int length = array.length, i = 0; i < length && StringHelper
                .isNullOrEmpty(StringHelper.trimStart(StringHelper.replaceChars(array[i].getText(), delimiters[1], delimiters[0]), delimiters)); ++i) {
            ++skipped;
        }
        int lineIndex = 0;
        TextPortion previous = null;
        // Starts after the skipped portions, so the first processed portion always holds text
        // other than delimiters.
        for (int j = skipped; j < runs.length; ++j) {
            final TextPortion current = runs[j];
            final String replaceChars = StringHelper
                    .replaceChars(current.getText(), delimiters[1], delimiters[0]);
            // A portion that follows one ending in the first delimiter starts a new row.
            if (previous != null && StringHelper.endsWith(StringHelper
                    .replaceChars(previous.getText(), delimiters[1], delimiters[0]), CharHelper.charToString(delimiters[0]))) {
                ++lineIndex;
            }
            // A delimiter-only portion adds an empty line styled like the previous portion rather
            // than itself.
            if (previous != null && StringHelper
                    .isNullOrEmpty(StringHelper.trimStart(replaceChars, delimiters))) {
                addLine(previous, lineIndex);
            } else if (!StringHelper.isNullOrEmpty(StringHelper.trimChars(replaceChars, delimiters))) {
                // addWords returns the number of rows its words took, so only the rows beyond the
                // first advance lineIndex; a portion wrapping over three rows adds 2.
                lineIndex += addWords(current, lineIndex, runIndex) - 1;
            }
            previous = current;
        }
    }

    /**
     * Builds the font for a portion and returns its baseline offset through array[0]. The family
     * name is preferred, falling back to the PostScript name, and a name unknown to the registry
     * is used as the full name of a new FontInfo.
     */
    private Font2 resolveFont(final TextPortion portion, final float scale, double[] array) {
        final DataValue dataValue = portion.getDataValue();
        FontInfo localFont = FontRegistry.getFontByName(dataValue.getText());
        if (localFont == null) {
            localFont = new FontInfo();
            localFont.setFullName(dataValue.getText());
        }
        final FontInfo fontInfo = localFont;
        // The four data value flags become the style bits 1, 2, 4 and 8, so read-only plus
        // optional gives 5.
        int weight = 0x0 | (dataValue.isReadOnly() ? 1 : 0) | (dataValue.isDirty() ? 2 : 0) | (dataValue.isOptional() ? 4 : 0) | (dataValue.isInternal() ? 8 : 0);
        final String name = (fontInfo.getFamilyName() != null) ? fontInfo.getFamilyName() : fontInfo.getPostScriptName();
        Font2 measureFont = measureFont(new Font2(name, (float) dataValue.getScale(), weight, 2), scale);
        // The base offset is the data value's weight times the scale; a depth of 1 or 2 then
        // shifts it and shrinks the font.
        array[0] = dataValue.getWeight() * scale;
        // Depth 1 adds size times the small-cap factor to the offset and scales the size by the
        // subscript factor; depth 2 subtracts size times the superscript position, so a 20 size
        // with 0.5 moves the offset up by 10, and scales by the superscript size.
        if (dataValue.getDepth() == 1) {
            array[0] += (double) (measureFont.getSize() * renderState.getSmallCapSize());
            measureFont = new Font2(measureFont.getName(), measureFont.getSize() * renderState.getSubscriptSize(), measureFont.getStyle(), measureFont.getUnit());
        } else if (dataValue.getDepth() == 2) {
            array[0] -= (double) (measureFont.getSize() * renderState.getSuperscriptPosition());
            measureFont = new Font2(measureFont.getName(), measureFont.getSize() * renderState.getSuperscriptSize(), measureFont.getStyle(), measureFont.getUnit());
        }
        final TextFieldContent textFieldContent = (TextFieldContent) page.getDividerInfo();
        // When the text changed and the content reports a size change, the content font's size
        // replaces the computed one; the offset in array[0] still reflects the earlier size.
        if (isTextChanged(textFieldContent, new boolean[]{false}) && textFieldContent.isSizeChanged()) {
            measureFont = new Font2(measureFont.getName(), textFieldContent.getFont().getSize(), measureFont.getStyle(), measureFont.getUnit());
        }
        return measureFont;
    }

    /**
     * Name used as fallback by measureFont, empty when there is no container image.
     */
    private String fallbackText() {
        if (renderContext != null) {
            return renderContext.getDefaultFontName();
        }
        return StringHelper.EMPTY;
    }

    /**
     * Adds an empty line carrying a carriage return in the portion's style, so blank paragraphs
     * still take vertical space in the row layout.
     */
    private void addLine(final TextPortion portion, final int lineIndex) {
        final float scaleFactor = RenderState.scaleFactor(page.syncOrigin());
        final double[] array = {0.0};
        final Font2 resolveFont = resolveFont(portion, scaleFactor, array);
        final double baselineOffset = array[0];
        final DataValue dataValue = portion.getDataValue();
        // The data value's minimum index and size are thousandths of the font size: a 20 size with
        // a value of 50 gives 1.
        final int minIndex = Convert2.toInt32(Double.valueOf(resolveFont.getSize() * dataValue.getMinIndex() / 1000.0));
        final double size = Convert2.toInt32(Double.valueOf(resolveFont.getSize() * dataValue.getSize() / 1000.0));
        // Hidden portions pass 0 and visible ones 1 to the run.
        final int ratio = TypeHelper.toInt(dataValue.getRatio() * scaleFactor);
        final float baselineShift = (float) portion.getParagraphStyle().getBaselineShift();
        final int alignment = RenderState
                .convertUnits(portion.getParagraphStyle().getJustification());
        final TextRun run = new TextRun("\r", lineIndex, resolveFont, dataValue.getColor(), minIndex, size, dataValue
                .isHidden() ? 0 : 1, ratio, baselineShift, baselineOffset, alignment);
        run.setLineHeight(Convert2.toInt32(Float.valueOf(FontHelper2.getLineHeightRatio(resolveFont))));
        // The run gets a transparent one-pixel-wide column as tall as the font size, giving the
        // line height without visible pixels.
        final Size2 size2 = new Size2(1, Convert2.toInt32(Float.valueOf(FontHelper2.getFontSize(resolveFont))));
        run.setPixels(new int[size2.getWidth() * size2.getHeight()]);
        run.setPixelWidth(size2.getWidth());
        run.setPixelHeight(size2.getHeight());
        // Unlike addSegment, this passes true to addRun.
        lines.addRun(run, true);
    }

    /**
     * Lays out the words of a text portion and returns how many rows they used, starting from 1
     * and adding the extra segments each word wrapped into.
     */
    private int addWords(final TextPortion portion, final int lineIndex, final RunIndex runIndex) {
        // Delimiters are normalized and trimmed from both ends before splitting.
        final String text = StringHelper.trimChars(StringHelper.replaceChars(portion.getText(), RenderState
                .delimiters()[1], RenderState.delimiters()[0]), RenderState.delimiters());
        final float scaleFactor = RenderState.scaleFactor(page.syncOrigin());
        final int ratio = TypeHelper.toInt(portion.getDataValue().getRatio() * scaleFactor);
        final float baselineShift = (float) portion.getParagraphStyle().getBaselineShift();
        final double[] array = {0.0};
        final Font2 resolveFont = resolveFont(portion, scaleFactor, array);
        final double baselineOffset = array[0];
        // Each result pairs a word with the font it should use, which can differ from the portion
        // font.
        final ImageResult<Font2, String>[] splitWords = renderState
                .splitWords(portion.getDataValue().getIndex(), resolveFont, text);
        int added = 1;
        for (final ImageResult<Font2, String> imageResult : splitWords) {
            final int minIndex = Convert2
                    .toInt32(Double.valueOf(imageResult.getFirst().getSize() * portion.getDataValue().getMinIndex() / 1000.0));
            // The size factor is rounded with roundToEven here, while addLine converts it with
            // Convert2.toInt32.
            final double size = MathHelper.roundToEven(imageResult.getFirst().getSize() * portion.getDataValue().getSize() / 1000.0);
            final int alignment = RenderState
                    .convertUnits(portion.getParagraphStyle().getJustification());
            final String word = imageResult.getSecond();
            // Every word is aimed at the same lineIndex; findLineBox decides whether it continues
            // the last row. A word wrapping into 2 segments adds 1 to the count.
            added += this.addSegment(new TextRun(word, lineIndex, imageResult
                    .getFirst(), portion.getDataValue().getColor(), minIndex, size, portion
                    .getDataValue().isHidden() ? 0 : 1, ratio, baselineShift, baselineOffset, alignment), runIndex) - 1;
        }
        return added;
    }

    /**
     * Wraps the run against the space left on its target row, appends each piece to the store in
     * order and returns the piece count.
     */
    private int addSegment(final TextRun run, final RunIndex runIndex) {
        final ObjectList<TextRun> wrapSegment = this.wrapSegment(run, runIndex, this.findLineBox(run));
        final int size = wrapSegment.size();
        for (int i = 0; i < size; ++i) {
            this.lines.addRun(wrapSegment.get_Item(i), false);
        }
        return wrapSegment.size();
    }

    /**
     * Computes the text area: without text content it is the layer rectangle; otherwise the left
     * is the smallest paragraph start for the justifications and the size is the rounded box size.
     */
    private Rectangle2 getPageBounds() {
        int min = Integer.MAX_VALUE;
        final TextFieldContent textFieldContent = TypeHelper
                .tryCast(page.getDividerInfo(), TextFieldContent.class);
        if (textFieldContent == null) {
            // The layer's getY is passed as the horizontal start and getX as the vertical one,
            // matching their use elsewhere in this class.
            return new Rectangle2(page.getY(), page.getX(), page.getWidth(), page.getHeight());
        }
        final TextLayerParser resources = textFieldContent.getResources();
        final int count = resources.getParagraphCount();
        // Justification 0 starts at the layer's left, 2 at the right edge minus the box width and
        // 1 centred; with no paragraphs the left stays Integer.MAX_VALUE.
        for (int i = 0; i < count; ++i) {
            final int convertUnits = RenderState.convertUnits(resources.getParagraph(i).getJustification());
            if (convertUnits == 0) {
                min = MathHelper.min(min, page.getY());
            } else if (convertUnits == 2) {
                // For a layer 200 wide and a box 150 wide, right justification starts 50 after the
                // layer's left, and centred starts 25 after it.
                min = MathHelper.min(min, TypeHelper.toInt(MathHelper.roundToEven(page.getY()
                        + (page.getWidth() - boxSize.getWidth()))));
            } else if (convertUnits == 1) {
                min = MathHelper.min(min, TypeHelper.toInt(MathHelper.roundToEven(page.getY()
                        + (page.getWidth() - boxSize.getWidth()) / 2.0f)));
            }
        }
        return new Rectangle2(min, page.getX(), TypeHelper.toInt(MathHelper
                .roundToEven(boxSize.getWidth())), TypeHelper.toInt(MathHelper
                .roundToEven(boxSize.getHeight())));
    }

    /**
     * Gives the horizontal space for a new run: when the last row is at or past the run's line
     * index, the box starts after that row's width plus the last run's tracking and spans the
     * row's available width; otherwise a full-width box starting at 0.
     */
    private Rectangle2 findLineBox(final TextRun run) {
        final int rowCount = this.lines.getRowCount();
        final int width = this.getPageBounds().getWidth();
        Rectangle2 box;
        if (rowCount > 0) {
            final ImageRowState row = this.lines.getRun(rowCount - 1);
            final ObjectList<TextRun> runs = row.getRuns();
            final TextRun lastRun = runs.get_Item(runs.size() - 1);
            // Only the left and width are read by wrapSegment; the height of 1 is not used there.
            if (rowCount - 1 >= run.getLineIndex()) {
                box = new Rectangle2(TypeHelper.toInt(row.getRowWidth() + lastRun.getTracking()), 0, row.getAvailableWidth(), 1);
            } else {
                box = new Rectangle2(0, 0, width, 1);
            }
        } else {
            box = new Rectangle2(0, 0, width, 1);
        }
        return box;
    }

    /**
     * Lays out each character as a glyph, shifting offsets by the scale and indent, and returns
     * the glyph list with a box whose left is the lowest start position, whose top and height are
     * the largest among glyphs and whose width spans the extent of the summed advances. Also
     * records the total advance on the run.
     */
    private static ImageResult<ObjectList<GlyphRun>, Rectangle2> layoutText(final TextRun run, final float scale, int indent, final TextRenderer renderer) {
        final String text = run.getText();
        final ObjectList<GlyphRun> list = new ObjectList<GlyphRun>();
        GlyphRun previous = null;
        int top = 0;
        int height = 0;
        final int length = text.length();
        double advance = 0.0;
        double maxAdvance = 0.0;
        double minStart = 0.0;
        for (int i = 0; i < length; ++i) {
            final GlyphRun layoutCharacter = layoutCharacter(i, run, renderer);
            final Rectangle2 bounds = layoutCharacter.getBounds();
            // A top of -1 is ignored when collecting the largest top.
            if (bounds.getTop() != -1) {
                top = MathHelper.max(top, bounds.getTop());
            }
            if (height < bounds.getHeight()) {
                height = bounds.getHeight();
            }
            // For scales above 1 each following glyph moves left by the previous glyph's width
            // times the excess scale: a width of 10 at scale 1.5 gives -5.
            if (previous != null && scale > 1.0f) {
                layoutCharacter.setOffset(layoutCharacter.getOffset() - (int) (previous.getBounds().getWidth() * (scale - 1.0f)));
            } else if (previous == null && indent != 0) {
                if (scale > 1.0f) {
                    final int shift = -TypeHelper.toInt(bounds.getWidth() * (scale - 1.0f));
                    if (shift < indent) {
                        indent = shift;
                    }
                }
                layoutCharacter.setOffset(layoutCharacter.getOffset() + indent);
            }
            // The first glyph's offset is stored on the run through setLineIndex.
            if (i == 0) {
                run.setLineIndex(layoutCharacter.getOffset());
                advance = MathHelper.maxOf(layoutCharacter.getAdvance(), layoutCharacter.getMinAdvance());
                maxAdvance = MathHelper.maxOf(layoutCharacter.getAdvance(), layoutCharacter.getMinAdvance());
                minStart = 0.0;
            } else {
                advance += MathHelper.maxOf(layoutCharacter.getAdvance(), layoutCharacter.getMinAdvance());
                if (maxAdvance < advance) {
                    maxAdvance = advance;
                }
                // start is the position before this glyph's advance. Per-glyph values 5, -7, 4
                // give positions 5, -2, 2, a maximum of 5 and a lowest start of -2, so the width
                // is 7 and the box left is -2.
                final double start = advance - MathHelper.maxOf(layoutCharacter.getAdvance(), layoutCharacter.getMinAdvance());
                if (start < minStart) {
                    minStart = start;
                }
            }
            list.addItem(layoutCharacter);
            previous = layoutCharacter;
        }
        // The box width is rounded with roundToEven from the span between the lowest start and the
        // farthest advance.
        final int width = TypeHelper.toInt(MathHelper.roundToEven(maxAdvance - minStart));
        run.setTotalAdvance(advance);
        return new ImageResult<ObjectList<GlyphRun>, Rectangle2>(list, new Rectangle2(TypeHelper.toInt(minStart), top, width, height));
    }

    /**
     * Splits a run into row pieces and rasterizes each piece. A first layout pass with blank
     * bitmaps only measures; the wrapped groups are then cut from the run text by their glyph
     * counts, and each non-empty piece is laid out again with real glyph images and composited
     * into its own pixel buffer.
     */
    private ObjectList<TextRun> wrapSegment(final TextRun run, final RunIndex runIndex, final Rectangle2 lineBox) {
        final float lineHeightOf = RenderState.lineHeightOf(run);
        final int indent = lines.getItalicOffset(run);
        // The line height factor is used as the horizontal scale in layoutText, and the store
        // supplies the indent for the first glyph.
        final ImageResult<ObjectList<GlyphRun>, Rectangle2> layoutText = layoutText(run, lineHeightOf, indent, new TextRenderer() {
            @Override
            public ImageResult<int[], Rectangle2> renderGlyphs(final String s, final Font2 font2, final Color2 color, final SizeF2 sizeF2) {
                return TextLayout.emptyBitmap(sizeF2);
            }
        });
        ObjectList<ObjectList<GlyphRun>> wrapItems;
        // Only text with non-whitespace characters is wrapped, against the page width starting at
        // the box left; whitespace-only text stays a single group.
        if (!StringHelper.isNullOrEmpty(StringHelper.trimWhitespace(run.getText()))) {
            wrapItems = new LineLayout((List) layoutText.getFirst(), runIndex).wrapItems(getPageBounds().getSize(), lineBox.getLeft());
        } else {
            wrapItems = new ObjectList<ObjectList<GlyphRun>>();
            wrapItems.addItem(layoutText.getFirst());
        }
        int consumed = 0;
        final int lineHeight = Convert2.toInt32(Float.valueOf(FontHelper2.getLineHeightRatio(run.getFont())));
        int skipped = 0;
        final ObjectList<TextRun> list = new ObjectList<TextRun>();
        for (int i = 0; i < wrapItems.size(); ++i) {
            // consumed is the index in the run text where the next piece starts; each group
            // contributes as many characters as it has glyphs.
            String substring = StringHelper.substring(run.getText(), consumed, wrapItems.get_Item(i).size());
            // For pieces after the first on a line starting at 0, the length difference between
            // the piece and StringHelper.trailingWhitespace of it is dropped from its front; a
            // 6-character piece whose helper result has 5 characters starts one later with 5
            // characters.
            if (i > 0 && !StringHelper.areEqual(substring, StringHelper.trailingWhitespace(substring)) && lineBox.getLeft() == 0 && StringHelper.trailingWhitespace(substring).length() > 0) {
                skipped = substring.length() - StringHelper.trailingWhitespace(substring).length();
                substring = StringHelper.substring(run.getText(), consumed + skipped, wrapItems.get_Item(i).size() - skipped);
            }
            final String s = substring;
            final TextRun line = new TextRun(run, run.getLineIndex() + i, s);
            // consumed advances by the group size plus any dropped characters, so later pieces
            // start after them.
            consumed += wrapItems.get_Item(i).size() + skipped;
            skipped = 0;
            list.addItem(line);
            // Empty pieces are still returned as runs but get no glyphs, pixels or content width.
            if (!StringHelper.isNullOrEmpty(s)) {
                final ImageResult<ObjectList<GlyphRun>, Rectangle2> layoutText2 = layoutText(line, lineHeightOf, indent, new TextRenderer() {
                    @Override
                    public ImageResult<int[], Rectangle2> renderGlyphs(final String s, final Font2 font2, final Color2 color, final SizeF2 sizeF2) {
                        return TextLayout.this.renderText(s, font2, color, sizeF2);
                    }
                });
                line.setGlyphs(layoutText2.getFirst());
                // The buffer is one pixel wider than the measured box to hold the glyph edge.
                final Rectangle2 rectangle3 = new Rectangle2(0, 0, layoutText2.getSecond().getWidth() + 1, layoutText2.getSecond().getHeight());
                final int[] array = new int[rectangle3.getHeight() * rectangle3.getWidth()];
                double x = layoutText2.getSecond().getLeft();
                double contentWidth = 0.0;
                for (int j = 0; j < layoutText2.getFirst().size(); ++j) {
                    final GlyphRun glyphRun = layoutText2.getFirst().get_Item(j);
                    // A positive baseline shift moves each glyph right by that amount before it is
                    // placed.
                    if (glyphRun.getBaselineShift() > 0.0) {
                        x += glyphRun.getBaselineShift();
                    }
                    final Rectangle2 bounds = glyphRun.getBounds();
                    if (j > 0) {
                        // Glyphs after the first are placed at their offset plus their bounds
                        // origin; the first one starts at the measured box left.
                        x += glyphRun.getOffset() + bounds.getX();
                    }
                    final Rectangle2 rectangle4 = new Rectangle2(TypeHelper.toInt(x), bounds.getTop(), bounds.getWidth(), MathHelper.min(rectangle3.getHeight(), bounds.getHeight()));
                    // Glyph heights are clipped to the buffer height, and each glyph is blended at
                    // full opacity with the mode constant given.
                    ArgbPixelUtils.blendPixels(array, rectangle3, glyphRun.getPixels(), rectangle4, 1852797549L, (byte) 255);
                    final float width = glyphRun.getMeasuredSize().getWidth();
                    // The content width is the farthest right edge reached, using the larger of
                    // the measured and rasterized widths of each glyph.
                    contentWidth = MathHelper.maxOf(x + MathHelper.max(TypeHelper.toInt(width), bounds.getWidth()), contentWidth);
                    // The next glyph starts after this glyph's measured width, minus its bounds
                    // origin so the next origin is added relative to it.
                    x = x + width - bounds.getX();
                }
                line.setLineHeight(lineHeight);
                line.setPixels(array);
                line.setPixelWidth(rectangle3.getWidth());
                line.setPixelHeight(rectangle3.getHeight());
                line.setContentWidth(contentWidth);
            }
        }
        return list;
    }

    /**
     * Returns the first row holding a non-zero pixel, or the height when all pixels are zero;
     * renderLine crops rows above it.
     */
    private static int findTopOffset(final int[] array, final Rectangle2 rectangle2) {
        final int height = rectangle2.getHeight();
        final int width = rectangle2.getWidth();
        for (int i = 0; i < height; ++i) {
            for (int j = 0; j < width; ++j) {
                if (array[j + i * width] != 0) {
                    return i;
                }
            }
        }
        return height;
    }

    /**
     * Returns the first column holding a non-zero pixel, scanning column by column, or the width
     * when all pixels are zero.
     */
    private static int findLeftOffset(final int[] array, final Rectangle2 rectangle2) {
        final int width = rectangle2.getWidth();
        final int height = rectangle2.getHeight();
        for (int i = 0; i < width; ++i) {
            for (int j = 0; j < height; ++j) {
                if (array[i + j * width] != 0) {
                    return i;
                }
            }
        }
        return width;
    }

    /**
     * Measures and renders one character of the run and wraps it as a glyph with its advance,
     * negative minimum advance, baseline shift, measured size and the fractional part of the
     * measured width.
     */
    private static GlyphRun layoutCharacter(final int index, final TextRun run, final TextRenderer renderer) {
        final String charToString = CharHelper.charToString(run.getText().charAt(index));
        final Font2 font = run.getFont();
        final Color2 color = run.getColor();
        final SizeF2 sizeF2 = new SizeF2();
        // A tab is measured as four spaces, but the tab character itself is what gets rendered.
        if ("\t".equals(charToString)) {
            Graphics2.measureString(font, "    ").copyTo(sizeF2);
        } else {
            Graphics2.measureString(font, charToString).copyTo(sizeF2);
        }
        final ImageResult<int[], Rectangle2> glyphs = renderer.renderGlyphs(charToString, font, color, sizeF2);
        final double tracking = run.getTracking();
        // The advance is the run's base offset, plus its tracking for every character after the
        // first; the minimum advance keeps it only when negative and is 0 otherwise.
        final double advance = run.getBaseOffset() + ((index > 0) ? tracking : 0.0);
        // A measured width of 12.4 gives a fraction near 0.4 when TypeHelper.toInt drops the
        // fraction.
        final float fraction = sizeF2.getWidth() - TypeHelper.toInt(sizeF2.getWidth());
        return new GlyphRun(charToString, glyphs.getFirst(), glyphs.getSecond(), advance, advance < 0.0 ? advance : 0.0, run.getBaselineShift(), sizeF2, fraction);
    }

    /**
     * Rasterizes a string into ARGB pixels with its bounding box, or returns the transparent
     * constant with the measured size when the measured width or height truncates to 0.
     */
    private ImageResult<int[], Rectangle2> renderText(final String s, final Font2 font2, final Color2 color2, final SizeF2 sizeF2) {
        if (TypeHelper.toInt(sizeF2.getWidth()) > 0 && TypeHelper.toInt(sizeF2.getHeight()) > 0) {
            final RectangleF2 boundsF = Graphics2.measureBounds(font2, s, new CompositeMode() {
                @Override
                public FontCache getFontCache() {
                    return TextLayout.this.renderContext.getFontCache();
                }
            });
            // The left bearing is rounded with roundToInt, which snaps values near zero to 0.
            final int roundToInt = roundToInt(boundsF.getX());
            // The canvas is two pixels wider than the measured width and one taller than the
            // bounds bottom, so the text drawn one pixel in still fits.
            final CachedRasterImage rasterImage = new CachedRasterImage(renderContext, roundToInt(boundsF.getWidth()) + 2, TypeHelper
                    .toInt(boundsF.getBottom()) + 1);
            try {
                final Graphics2 graphics2 = new Graphics2(rasterImage);
                graphics2.beginUpdate();
                graphics2.clear(TextLayout.backgroundColor);
                // Drawing at one pixel minus the rounded bearing lines the glyph's left bearing up
                // with column 1 of the canvas.
                graphics2.drawText(s, font2, new SolidBrush2(color2), -roundToInt + 1.0f, 0.0f);
                Rectangle2 rectangle2;
                // A single space has no visible pixels, so its area is taken from the measured
                // size rather than the canvas.
                if (" ".equals(s)) {
                    rectangle2 = new Rectangle2(roundToInt, 0, TypeHelper.toInt(sizeF2.getWidth()), TypeHelper
                            .toInt(sizeF2.getHeight()));
                } else {
                    // Only a positive bearing moves the read area left; the area then covers the
                    // canvas width from that start.
                    final int max = Math.max(roundToInt, 0);
                    rectangle2 = new Rectangle2(-max + 1, 0, rasterImage.getWidth() + max - 1, rasterImage.getBounds().getBottom());
                }
                graphics2.endUpdate();
                final int[] loadArgb32Pixels = rasterImage.loadArgb32Pixels(rectangle2);
                // The returned box keeps the rounded bearing as its left so layout can offset the
                // glyph by it.
                final Rectangle2 rectangle3 = new Rectangle2(roundToInt, 0, rectangle2.getWidth(), rectangle2.getBottom());
                return new ImageResult<int[], Rectangle2>(loadArgb32Pixels, rectangle3);
            } finally {
                // The temporary canvas is closed on both the return and exception paths.
                rasterImage.close();
            }
        }
        return new ImageResult<int[], Rectangle2>(ColorConstants.TRANSPARENT, new Rectangle2(0, 0, TypeHelper.toInt(sizeF2.getWidth()), TypeHelper.toInt(sizeF2.getHeight())));
    }

    /**
     * Blank renderer for the measuring pass: a zero-filled buffer whose size comes from the
     * product of the measured width and height.
     */
    private static ImageResult<int[], Rectangle2> emptyBitmap(final SizeF2 sizeF2) {
        return new ImageResult<int[], Rectangle2>(new int[TypeHelper.toInt(sizeF2.getWidth() * sizeF2.getHeight())], new Rectangle2(0, 0, TypeHelper.toInt(sizeF2.getWidth()), TypeHelper.toInt(sizeF2.getHeight())));
    }

    /**
     * Finalizes row metrics and returns the text size and top offset through the holder arrays.
     * Trailing blank rows are removed and overflowing rows re-wrapped first, then each row's span,
     * margins, trailing whitespace and vertical offset are settled; resultStartY is only reset to
     * 0.
     */
    private void computeLayout(Size2[] resultSizeHolder, double[] resultOffsetHolder, double[] resultStartY) {
        resultOffsetHolder[0] = 0.0;
        resultStartY[0] = 0.0;
        this.trimTrailingLines();
        this.adjustLines(0);
        int maxWidth = 0;
        final int rowCount = this.lines.getRowCount();
        double currentY = 0.0;
        double rowExtent = 0.0;
        for (int i = 0; i < rowCount; ++i) {
            final ImageRowState row = this.lines.getRun(i);
            final ObjectList<TextRun> runs = row.getRuns();
            if (maxWidth < row.getRowWidth()) {
                maxWidth = row.getRowWidth();
            }
            for (int j = 0; j < runs.size(); ++j) {
                final TextRun run = runs.get_Item(j);
                // A run's visible height is its pixel height minus its top offset; when that
                // exceeds the row's span below its index, the span grows by the difference.
                final int dims = run.getPixelHeight() - run.getTopOffset();
                final int heightDiff = dims - (row.getRowSpan() - row.getRowIndex());
                if (heightDiff > 0) {
                    row.setRowSpan(row.getRowSpan() + heightDiff);
                }
                // Raised runs can extend above the row, so a positive shift may enlarge the top
                // margin, keeping the largest value needed.
                if (run.getBaselineShift() > 0.0) {
                    final int margin = TypeHelper.toInt(MathHelper.roundToEven(-(row.getRowIndex() - run.getBaselineShift() + dims - run.getPixelHeight())));
                    if (margin > 0 && row.getTopMargin() < margin) {
                        row.setTopMargin(margin);
                    }
                } else if (run.getBaselineShift() < 0.0) {
                    // Lowered runs can extend below the row, so a negative shift may enlarge the
                    // bottom margin in the same way.
                    final int margin = TypeHelper.toInt(MathHelper.roundToEven(row.getRowIndex() + dims - run.getBaselineShift() - row.getRowSpan() + 1.0));
                    if (margin > 0 && row.getBottomMargin() < margin) {
                        row.setBottomMargin(margin);
                    }
                }
            }
            // An empty last run, such as a piece with no text, is dropped before trailing
            // whitespace is measured.
            if (runs.get_Item(runs.size() - 1).getText().length() == 0) {
                runs.removeAt(runs.size() - 1);
            }
            // Trailing whitespace of the last run is removed from the row width
            final int length = runs.get_Item(runs.size() - 1).getText().length()
                    - StringHelper.trimChars(runs.get_Item(runs.size() - 1).getText(), new char[0]).length();
            if (length > 0) {
                final TextRun lastRun = runs.get_Item(runs.size() - 1);
                final ObjectList<GlyphRun> lastRunGlyphs = lastRun.getGlyphs();
                if (lastRunGlyphs != null) {
                    // Each trailing character removes the last glyph and subtracts its minimum
                    // advance from both the row width and the run's content width.
                    for (int j = 0; j < length; ++j) {
                        final int lastIndex = lastRunGlyphs.size() - 1;
                        final int remove = TypeHelper
                                .toInt(lastRunGlyphs.get_Item(lastIndex).getMinAdvance());
                        row.setRowWidth(row.getRowWidth() - remove);
                        lastRun.setContentWidth(lastRun.getContentWidth() - remove);
                        lastRunGlyphs.removeAt(lastIndex);
                        if (maxWidth < row.getRowWidth()) {
                            maxWidth = row.getRowWidth();
                        }
                    }
                    // When every glyph of the last run is gone, the widest width is also reduced
                    // by that run's left offset.
                    if (lastRunGlyphs.size() == 0) {
                        maxWidth -= Convert2.toInt32(Double.valueOf(lastRun.getLeftOffset()));
                    }
                }
            }
            // The row end includes both margins, and the row index moves down by the top margin so
            // runs keep their place below it.
            row.setRowEnd(row.getRowSpan() + row.getTopMargin() + row.getBottomMargin());
            row.setRowIndex(row.getRowIndex() + row.getTopMargin());
            if (i > 0) {
                final ImageRowState previousRow = this.lines.getRun(i - 1);
                // The offset places this row after the previous one: the row spacing minus the
                // previous row's extent below its index minus this row's index. Spacing 10, a
                // previous extent of 30 with index 24 and an index of 20 give -16.
                row.setRowOffset(row.getSpacing() - (previousRow.getRowExtent() - previousRow.getRowIndex()) - row.getRowIndex());
                // When an offset would pull the running position above 0, the returned top offset
                // is reduced by the previous extent plus that offset.
                if (currentY + row.getRowOffset() < 0.0) {
                    resultOffsetHolder[0] -= (double) (previousRow.getRowExtent() + row.getRowOffset());
                }
                currentY += (double) (row.getRowExtent() + row.getRowOffset());
                if (rowExtent < currentY) {
                    rowExtent = currentY;
                }
            } else {
                // The first row sets the top offset to its top margin and starts the running
                // height at its extent.
                resultOffsetHolder[0] = row.getTopMargin();
                rowExtent = row.getRowExtent();
                currentY = rowExtent;
            }
        }
        // The height is the largest running position reached, rounded with roundToEven.
        resultSizeHolder[0] = new Size2(maxWidth, TypeHelper.toInt(MathHelper.roundToEven(rowExtent)));
    }

    /**
     * Removes rows from the end while all their runs are empty or whitespace, stopping at the
     * first row holding visible text.
     */
    private void trimTrailingLines() {
        int found = 0;
        int rowCount = this.lines.getRowCount();
        for (int i = rowCount - 1; i >= 0; --i) {
            final ObjectList<TextRun> runs = this.lines.getRun(i).getRuns();
            for (int k = runs.size() - 1; k >= 0; --k) {
                if (!StringHelper.isNullOrEmpty(StringHelper.trimWhitespace(runs.get_Item(k).getText()))) {
                    found = 1;
                    break;
                }
            }
            if (found != 0) {
                return;
            }
            this.lines.removeRun(i);
            rowCount--;
        }
    }

    /**
     * Moves runs from rows wider than the box to the following row, working from startRow. It only
     * acts when wrapping is on, the box is not empty and the baseline shift flag is off, and it
     * calls itself again from the changed row after each move.
     */
    private void adjustLines(int startRow) {
        final boolean wrap = this.wrapText && !this.boxSize.isEmpty() && !this.baselineShiftFlag;
        final int maxWidth = TypeHelper.toInt(MathHelper.roundToEven(this.boxSize.getWidth()));
        final int rowCount = this.lines.getRowCount();
        if (wrap) {
            for (int i = startRow; i < rowCount; ++i) {
                final ImageRowState row = this.lines.getRun(i);
                final int rowWidth = row.getRowWidth();
                final ObjectList<TextRun> runs = row.getRuns();
                if (rowWidth > maxWidth) {
                    final int size = runs.size();
                    double removedWidth = 0.0;
                    // Runs are removed from the end, counting their pixel widths plus any negative
                    // left offset, until the rest fits. With a box 100 wide and a row 130 wide
                    // holding runs of 40, 50 and 40, dropping the last run leaves 90, so only that
                    // run moves.
                    for (int k = size - 1; k >= 0; --k) {
                        final TextRun run = runs.get_Item(k);
                        removedWidth += (double) run.getPixelWidth();
                        if (run.getLeftOffset() < 0.0) {
                            removedWidth -= run.getLeftOffset();
                        }
                        if (rowWidth - removedWidth < maxWidth) {
                            // When only the first run would be left (k is 0), nothing moves and
                            // the row stays wider than the box.
                            if (k > 0) {
                                if (i < rowCount - 1) {
                                    // Overflowing runs move to the start of the next row
                                    final ImageRowState nextRow = this.lines.getRun(i + 1);
                                    // Taking the last run each time and inserting it at position 0
                                    // keeps the moved runs in their original order at the start of
                                    // the next row.
                                    for (; k < size; ++k) {
                                        final TextRun item = runs.get_Item(runs.size() - 1);
                                        item.setLineIndex(item.getLineIndex() + 1);
                                        nextRow.getRuns().insertItem(0, item);
                                        runs.removeItem(item);
                                    }
                                    // Both rows are reset and their remaining runs passed to
                                    // addRun again so the store rebuilds them from their new
                                    // contents.
                                    this.lines.getRun(i).reset();
                                    final Iterator<TextRun> iterator = runs.iterator();
                                    try {
                                        while (iterator.hasNext()) {
                                            final TextRun next = iterator.next();
                                            this.lines.addRun(next, false);
                                        }
                                    } finally {
                                        if (TypeHelper.canCast(iterator, Disposable.class)) {
                                            ((Disposable) iterator).dispose();
                                        }
                                    }
                                    final ImageRowState followingRow = this.lines.getRun(i + 1);
                                    final ObjectList<TextRun> followingRuns = followingRow.getRuns();
                                    followingRow.reset();
                                    final Iterator<TextRun> iterator2 = followingRuns.iterator();
                                    try {
                                        while (iterator2.hasNext()) {
                                            final TextRun next = iterator2.next();
                                            this.lines.addRun(next, false);
                                        }
                                    } finally {
                                        if (TypeHelper.canCast(iterator2, Disposable.class)) {
                                            ((Disposable) iterator2).dispose();
                                        }
                                    }
                                } else {
                                    // On the last row the overflow is given a higher line index
                                    // and passed to addRun, then the shortened row is reset and
                                    // refilled.
                                    final int first = k;
                                    for (; k < size; ++k) {
                                        final TextRun item = runs.get_Item(first);
                                        item.setLineIndex(item.getLineIndex() + 1);
                                        runs.removeItem(item);
                                        this.lines.addRun(item, false);
                                    }
                                    row.reset();
                                    final Iterator<TextRun> iterator3 = runs.iterator();
                                    try {
                                        while (iterator3.hasNext()) {
                                            final TextRun next = iterator3.next();
                                            this.lines.addRun(next, false);
                                        }
                                    } finally {
                                        if (TypeHelper.canCast(iterator3, Disposable.class)) {
                                            ((Disposable) iterator3).dispose();
                                        }
                                    }
                                }
                                this.adjustLines(i);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Composes the laid-out rows into one image and updates the layer through finishPage. Rows are
     * placed top to bottom by their offsets and aligned within the final width; a non-identity
     * origin matrix sends the pixels through a PixelTransform. When the width or height is 0 an
     * empty image of that size is returned and the layer is left as is.
     */
    private RasterImage3 renderToBitmap() {
        final Size2 size2 = new Size2();
        final Size2[] resultSize = {size2};
        this.computeLayout(resultSize, new double[]{0.0}, new double[]{0.0});
        resultSize[0].copyTo(size2);
        // The width is at least the layer width, and is clamped to the box width when wrapping is
        // on, the box is not empty and the option flag is off.
        int width = MathHelper.max(size2.getWidth(), page.getWidth());
        final int height = size2.getHeight();
        double currentY = 0.0;
        final boolean empty = this.boxSize.isEmpty();
        if (!empty && this.wrapText && !this.optionFlag) {
            width = TypeHelper.toInt(MathHelper.roundToEven(this.boxSize.getWidth()));
        }
        if (width != 0 && height != 0) {
            final Rectangle2 rectangle2 = new Rectangle2(0, 0, width, height);
            int[] buffer = new int[width * height];
            final int rowCount = this.lines.getRowCount();
            final RectangleF2 textBounds = this.page.resizeChannels();
            final boolean textBoundsEmpty = textBounds.isEmpty();
            float widest = textBounds.getWidth();
            int widestRow = 0;
            final int[][] bufferHolder = {null};
            for (int j = 0; j < rowCount; ++j) {
                final ImageRowState run = this.lines.getRun(j);
                final int rowWidth = run.getRowWidth();
                currentY += (double) run.getRowOffset();
                // With the baseline shift flag on, the first row wider than a non-empty box ends
                // rendering, and no later row is drawn.
                if (!empty && this.baselineShiftFlag && rowWidth > this.boxSize.getWidth()) {
                    break;
                }
                int left = 0;
                final ImageResult<int[], Rectangle2> line = renderLine(run);
                // A row wider than the layer's channel bounds is skipped when those bounds are not
                // empty, and its extent is not added to the running position; with empty bounds
                // the widest row is recorded instead. With non-empty bounds widestRow therefore
                // stays 0.
                if (rowWidth > widest) {
                    if (!textBoundsEmpty) {
                        continue;
                    }
                    widestRow = j;
                    widest = rowWidth;
                }
                // Alignment 1 centres the row and 2 right-aligns it; in a 300 wide image a 200
                // wide row starts at 50 or 100, otherwise at 0.
                final int align = run.getAlignment();
                if (align == 1) {
                    left = (width - rowWidth) / 2;
                } else if (align == 2) {
                    left = width - rowWidth;
                }
                // The row is clipped to the image before blending so rows reaching past the edges
                // only draw their overlap.
                final int top = TypeHelper.toInt(MathHelper.roundToEven(currentY));
                final Rectangle2 source = new Rectangle2(left, top, line.getSecond().getWidth(), line.getSecond().getHeight());
                final Rectangle2 intersect = Rectangle2.intersect(rectangle2, source);
                bufferHolder[0] = buffer;
                blendPixels(bufferHolder, rectangle2, line.getFirst(), source, intersect);
                buffer = bufferHolder[0];
                currentY += (double) run.getRowExtent();
            }
            RasterImage3 rasterImage3 = null;
            final AffineMatrix element = new AffineMatrix();
            element.setElements(page.syncOrigin());
            // With an identity origin matrix the buffer is saved directly and the layer is updated
            // with the untransformed pixels.
            if (!element.isNotIdentity()) {
                final RasterImage3 rasterImage = new CachedRasterImage(this.renderContext, width, height);
                rasterImage.saveArgb32Pixels(rasterImage.getBounds(), buffer);
                this.finishPage(width, height, widestRow, buffer);
                return rasterImage;
            }
            final ArgbRasterImage argbRasterImage = new ArgbRasterImage(new Rectangle2(0, 0, width, height));
            argbRasterImage.saveArgb32Pixels(argbRasterImage.getBounds(), buffer);
            int failed = 1;
            try {
                // The transform maps the buffer through the origin matrix; its output bounds size
                // the returned image and the layer update.
                final PixelTransform pixelTransform = new PixelTransform(page.syncOrigin(), width, height);
                final SeriesNameField processor = new SeriesNameField(argbRasterImage, pixelTransform);
                AreaProcessor.processArea(argbRasterImage.getBounds(), processor);
                final Rectangle2 outputBounds = pixelTransform.getOutputBounds();
                rasterImage3 = new CachedRasterImage(this.renderContext, outputBounds.getWidth(), outputBounds.getHeight());
                this.finishPage(outputBounds.getWidth(), outputBounds.getHeight(), widestRow, pixelTransform.getOutputPixels());
                rasterImage3.saveArgb32Pixels(outputBounds, pixelTransform.getOutputPixels());
                failed = 0;
            } finally {
                // The output image is closed only when an exception left it created but not
                // returned.
                if (failed != 0 && rasterImage3 != null) {
                    rasterImage3.close();
                }
            }
            return rasterImage3;
        }
        return new CachedRasterImage(this.renderContext, width, height);
    }

    /**
     * Writes CMYK channel data for raw output: only when raw settings are present and their format
     * is CMYK or CMYK5 does each channel receive one byte per pixel, converted from the ARGB
     * pixels.
     */
    private void applyPixelFormat(final int[] array) {
        // Only the low 16 bits of the channel count are used.
        final int channelCount = page.getChannelCount() & 0xFFFF;
        final ChannelInfo[] channels = page.getChannels();
        if (this.rawDataSettings != null) {
            final PixelFormat2 pixelDataFormat = this.rawDataSettings.getPixelDataFormat();
            final byte[] array2 = new byte[array.length * 4];
            ArrayConverter.intsToBytes(array, array2);
            final boolean withAlpha = channelCount == 5;
            if (PixelFormat2.areEqual(pixelDataFormat, PixelFormat2.getCmyk()) || PixelFormat2.areEqual(pixelDataFormat, PixelFormat2.getCmyk5())) {
                for (int i = 0; i < channelCount; ++i) {
                    channels[i].setExtraData(new byte[array.length]);
                }
                for (int j = 0; j < array.length; ++j) {
                    byte[] array3;
                    // Five channels take the conversion with alpha; otherwise plain CMYK bytes are
                    // used, and byte k of each result goes to channel k.
                    if (withAlpha) {
                        array3 = ColorConverter2.argbToCmyka(array[j]);
                    } else {
                        array3 = ColorConverter2.rgbToCmykBytes(array[j]);
                    }
                    for (int k = 0; k < channelCount; ++k) {
                        channels[k].getExtraData()[j] = array3[k];
                    }
                }
            }
        }
    }

    /**
     * Moves the layer's left edge by the alignment of the given row, sets its right and bottom
     * from the new size, and, when the bounds changed, stores the pixels and channel data.
     * Unchanged bounds leave the layer's pixels as they are.
     */
    private void finishPage(final int width, final int height, final int rowIndex, final int[] array) {
        final int alignment = this.lines.getRun(rowIndex).getAlignment();
        // Centre alignment shifts the left by half the width difference and right alignment by all
        // of it; others keep the left.
        switch (alignment) {
            case 1: {
                page.setLeft(page.getY() + (page.getWidth() - width) / 2);
                break;
            }
            case 2: {
                page.setLeft(page.getY() + (page.getWidth() - width));
                break;
            }
            default: {
                break;
            }
        }
        final Rectangle2 bounds = page.getBounds();
        page.setRight(page.getY() + width);
        page.setBottom(page.getX() + height);
        if (Rectangle2.areNotEqual(page.getBounds(), bounds)) {
            // New ARGB content replaces the layer's pixels unless raw data is in use and
            // available; channel data is written in both cases.
            if (!page.getUseRawData() || !page.isRawDataAvailable()) {
                final Rectangle2 rectangle2 = new Rectangle2(0, 0, width, height);
                page.setContent(new Argb32Surface(width, height, page
                        .getDataSource(), page.getSettings()));
                page.saveArgb32Pixels(rectangle2, array);
            }
            this.applyPixelFormat(array);
        }
    }

    /**
     * Draws a row's runs side by side onto a canvas of the row's width and extent, then crops
     * blank leading rows and columns. Each run starts where the previous one's drawn area ended.
     */
    private static ImageResult<int[], Rectangle2> renderLine(final ImageRowState imageRowState) {
        final Rectangle2 rectangle2 = new Rectangle2(0, 0, imageRowState.getRowWidth(), imageRowState.getRowExtent());
        int[] pixels = new int[imageRowState.getRowWidth() * imageRowState.getRowExtent()];
        final ObjectList<TextRun> runs = imageRowState.getRuns();
        double x = 0.0;
        final int rowIndex = imageRowState.getRowIndex();
        final Iterator<TextRun> iterator = runs.iterator();
        final int[][] pixelsHolder = {null};
        try {
            while (iterator.hasNext()) {
                final TextRun run = iterator.next();
                // The run's left is the running position plus its left offset, never below 0; its
                // top is the row index minus the run's top offset and baseline shift, so a
                // positive shift raises it.
                final Rectangle2 source = new Rectangle2(Convert2.toInt32(Double.valueOf(MathHelper.maxOf(0.0, x + run.getLeftOffset()))), TypeHelper.toInt(MathHelper.roundToEven(rowIndex - run.getTopOffset() - run.getBaselineShift())), run.getPixelWidth(), run.getPixelHeight());
                // Only the run's content width, or its pixel width when smaller, is drawn, clipped
                // to the canvas.
                final Rectangle2 intersect = Rectangle2.intersect(new Rectangle2(source.getX(), source.getY(), TypeHelper.toInt(MathHelper.roundToEven(MathHelper.minOf(run.getContentWidth(), run.getPixelWidth()))), source.getHeight()), rectangle2);
                if (!source.isValid()) {
                    continue;
                }
                pixelsHolder[0] = pixels;
                blendPixels(pixelsHolder, rectangle2, run.getPixels(), source, intersect);
                pixels = pixelsHolder[0];
                // The next run starts at the right edge of what was drawn, not at the run's full
                // pixel width.
                x = intersect.getRight();
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // If the first 3 rows and 2 columns are blank, a w by h canvas becomes w - 2 by h - 3, and
        // the returned box shrinks to match.
        final int topOffset = findTopOffset(pixels, rectangle2);
        final int leftOffset = findLeftOffset(pixels, rectangle2);
        final int[] cropped = ArgbPixelUtils.cutIntArea(pixels, rectangle2, new Rectangle2(leftOffset, topOffset, rectangle2.getWidth() - leftOffset, rectangle2.getHeight() - topOffset));
        rectangle2.setWidth(rectangle2.getWidth() - leftOffset);
        rectangle2.setHeight(rectangle2.getHeight() - topOffset);
        return new ImageResult<int[], Rectangle2>(cropped, rectangle2);
    }

    /**
     * Blends the source pixels into the target over the clip rectangle at full opacity. The clip
     * is in target coordinates and the source index is taken relative to the source rectangle's
     * origin. The holder is not reassigned here, so the caller's buffer changes in place.
     */
    private static void blendPixels(int[][] array, final Rectangle2 rectangle2, final int[] array2, final Rectangle2 rectangle3, final Rectangle2 rectangle4) {
        final int right = rectangle4.getRight();
        final int bottom = rectangle4.getBottom();
        final int top = rectangle4.getTop();
        final int[] target = array[0];
        final int targetWidth = rectangle2.getWidth();
        final int y = rectangle3.getY();
        final int width = rectangle3.getWidth();
        for (int i = rectangle4.getLeft(); i < right; ++i) {
            for (int j = top; j < bottom; ++j) {
                final int targetIndex = i + j * targetWidth;
                // Source rows are as wide as the source rectangle, target rows as wide as the
                // target rectangle.
                final int sourceIndex = i - rectangle3.getX() + (j - y) * width;
                target[targetIndex] = LayerCompositor.blendArgb(target[targetIndex], array2[sourceIndex], 1.0f);
            }
        }
    }

    // Values close to zero are snapped to zero
    private static int roundToInt(final double value) {
        // The window is not centred on zero: 0.8 and -0.1 both give 0, while -0.2 falls through to
        // the negative branch.
        if (value < 0.83 && value > -0.17) {
            return 0;
        } else if (value >= 0.0) {
            return TypeHelper.toInt(value + 0.5);
        } else {
            return TypeHelper.toInt(value) - 1;
        }
    }

    /**
     * Renders one glyph string into pixels with its box: wrapSegment's measuring pass supplies
     * blank buffers through emptyBitmap, and its drawing pass uses renderText.
     */
    private interface TextRenderer {

        ImageResult<int[], Rectangle2> renderGlyphs(String s, Font2 font2, Color2 color2, SizeF2 sizeF2);
    }
}
