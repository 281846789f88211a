/*
 * Lays out and rasterizes the text of a PSD text layer. The constructor captures the layer, a
 * scale taken from its transform, and the layer's text layout when its text implementation is
 * TextEngineData. render turns the text blocks into lines through buildLines, then buildPortions,
 * splitByCase and splitGlyphs, producing one portion per character. It then wraps and aligns the
 * lines, computes a position for each glyph and draws them into a CachedImage. If the layer's
 * affine transform is not an identity it warps the pixels, and finally it moves the layer bounds
 * and may install a raw pixel buffer. The lineLayout field is shared state that every render or
 * getPlacements call overwrites, so getLineLayout returns the layout built last, or null before
 * either call.
 */
package com.belvovio.viewer.internal.common.imaging.ps.internal.textlayout;

import com.belvovio.viewer.internal.common.imaging.ps.ContextFactory;
import com.belvovio.viewer.internal.common.imaging.ps.Font;
import com.belvovio.viewer.internal.common.imaging.ps.Point;
import com.belvovio.viewer.internal.common.imaging.ps.PointF;
import com.belvovio.viewer.internal.common.imaging.ps.RasterImage;
import com.belvovio.viewer.internal.common.imaging.ps.Rectangle;
import com.belvovio.viewer.internal.common.imaging.ps.RectangleF;
import com.belvovio.viewer.internal.drawing7.RegionState;
import com.belvovio.viewer.internal.common.imaging.ps.Size;
import com.belvovio.viewer.internal.common.imaging.ps.SizeF;
import com.belvovio.viewer.internal.common.imaging.ps.drawing.PathSerializerRef;
import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.psd.layer.PsdTextLayer;
import com.belvovio.viewer.internal.common.imaging.ps.fileformats.psd.layers.text.CharacterStyle;
import com.belvovio.viewer.internal.common.imaging.ps.fileformats.psd.layers.text.TextBlock;
import com.belvovio.viewer.internal.common.imaging.ps.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.CharHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PartialImageLoader;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.AffinePixelWarp;
import com.belvovio.viewer.internal.common.imaging.ps.internal.blending.TextEngineData;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.TransformMatrix;
import com.belvovio.viewer.internal.common.imaging.ps.internal.photoshopText.TextLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.FontUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ResourceSettings;
import com.belvovio.viewer.internal.imaging.pixels3.CachedImage;
import com.belvovio.viewer.internal.imaging.pixels3.RawPixelSource;
import com.belvovio.viewer.internal.common.imaging.ps.internal.runtime.ObjectFactory;
import com.belvovio.viewer.internal.common.imaging.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.common.imaging.ps.internal.textlines.LineLayout;
import com.belvovio.viewer.internal.common.imaging.ps.internal.textlines.TextLine;
import com.belvovio.viewer.internal.common.imaging.ps.internal.textlines.TextPortion;
import com.belvovio.viewer.internal.common.imaging.ps.internal.textlines.TextStyle;
import com.belvovio.viewer.internal.common.imaging.ps.platform.collections.generic.EntryIterable;

import java.util.Iterator;

public class ConditionalOperand {
    private final TextLayer textLayer;
    private final PsdTextLayer layer;
    /**
     * Set once in the constructor from the layer transform; it multiplies font sizes, baseline
     * shifts and explicit leading so the text matches the layer's scale.
     */
    private float scale;

    static {
        // Runs once at class initialization so TypeHelper can create TextPortion instances by type
        // through this factory.
        TypeHelper.registerFactory(TextPortion.class, new ObjectFactory() {
            public TextPortion createPortion() {
                return new TextPortion();
            }

            @Override
            public Object create() {
                return createPortion();
            }
        });
    }

    public final LineLayout getLineLayout() {
        return lineLayout;
    }

    /**
     * Null until render or getPlacements runs; buildLineLayout also assigns it directly before
     * returning the same object.
     */
    private LineLayout lineLayout;

    private void setLineLayout(LineLayout value) {
        lineLayout = value;
    }

    /**
     * A null layer fails here before any field is read. textLayer stays null unless the text
     * implementation is TextEngineData, and resolveFont, resolveBaseline and splitByCase all read
     * it.
     */
    public ConditionalOperand(PsdTextLayer layer) {
        if (layer == null)
            throw new NullReferenceException();
        this.layer = layer;
        scale = bitsPerPixel.computeScale(this.layer.getTransform());
        this.textLayer = TypeHelper.isInstance(this.layer.getTextImpl(), TextEngineData.class) == true ? (TextLayer) this.layer.getTextLayout() : null;
    }

    /**
     * The caller owns the returned image. Without TextEngineData text it returns a blank image
     * sized to the layer bounds and skips layout entirely. On a RuntimeException the partly built
     * image is disposed before the exception is rethrown.
     */
    public final RasterImage render() {
        if (TypeHelper.tryCast(layer.getTextImpl(), TextEngineData.class) == null)
            return new CachedImage((PsdImage) layer.getContainer(), layer.getBounds().getSize());
        setLineLayout(buildLineLayout(textLayer.getItems()));

        LineLayout lineLayout = getLineLayout();

        RasterImage image = null;

        try {
            image = drawLayout(lineLayout, (PsdImage) layer.getContainer());

            // A one-element array serves as an out parameter; tryRenderTransformed fills it on
            // every path, including the paths that return false.
            RegionState[] transImage = new RegionState[] { null };
            boolean transformed = tryRenderTransformed(image, layer.getTransform(), transImage);

            RegionState outcome = transImage[0];

            // A warp can change the pixel bounds, so when they differ the drawn image is replaced
            // by a blank one of the warped size before the warped pixels are written. Without a
            // warp, outcome already holds the image's own pixels and the image is returned as
            // drawn.
            if (transformed) {
                if (image.getBounds() != outcome.getBounds()) {
                    image.dispose();
                    image = new CachedImage((PsdImage) layer.getContainer(), outcome.getBounds().getSize());
                }
                image.saveArgb32Pixels(outcome.getBounds(), outcome.getValues());
            }
            // Runs whether or not a warp happened, with the final size and pixels; placeImage does
            // nothing for a zero width or height.
            placeImage(lineLayout, outcome.getBounds().getSize(), outcome.getValues());

            return image;
        } catch (RuntimeException ex) {
            if (image != null)
                image.dispose();
            throw ex;
        }

    }

    /**
     * Rebuilds the layout on each call and returns the same glyph positions that render would
     * draw, without creating any image.
     */
    public final EntryIterable<Pair<TextPortion, PointF>> getPlacements() {
        setLineLayout(buildLineLayout(textLayer.getItems()));
        return computePlacements(getLineLayout());
    }

    /**
     * The canvas is the size of the layout area. Each placement is drawn as its text with its
     * font, offset vertically by its style baseline. The placement iterator is disposed in finally
     * when it is Disposable, and the image is disposed if drawing throws.
     */
    private static CachedImage drawLayout(LineLayout layout, PsdImage source) {
        CachedImage image = null;

        try {
            image = new CachedImage(source, layout.getArea().getSize());
            ContextFactory ctx = new ContextFactory(image);

            Iterator<Pair<TextPortion, PointF>> e = computePlacements(layout).iterator();

            try {
                while (e.hasNext()) {
                    Pair<TextPortion, PointF> entry = e.next();
                    TextPortion portion = entry.getFirst();
                    ctx.drawGlyph(portion.text, portion.style.font, new PathSerializerRef(portion.style.baseline),
                            entry.getSecond().getX(), entry.getSecond().getY());
                }
            } finally {
                if (TypeHelper.tryCast(e, Disposable.class) != null)
                    ((Disposable) e).dispose();
            }

            return image;
        } catch (RuntimeException ex) {
            if (image != null) {
                image.dispose();
                image = null;
            }
            throw ex;
        }

    }

    /**
     * The cursor starts at the negated layout origin. For each line from the first line index, x
     * is reset and shifted by the line's alignment, and y advances by lineOffset. A hidden line
     * still advances y before it is skipped. A hidden portion still advances x, so the glyphs
     * after it keep their positions.
     */
    private static EntryIterable<Pair<TextPortion, PointF>> computePlacements(LineLayout layout) {
        EntryIterable<Pair<TextPortion, PointF>> ret = new EntryIterable<Pair<TextPortion, PointF>>();

        SizeF layoutSize = layout.bounds;
        TextLine[] lines = layout.getLines();
        PointF cursor = new PointF(-layout.getOrigin().getX(), -layout.getOrigin().getY());

        for (int i = layout.getFirstLineIndex(); i < lines.length; i++) {
            TextLine ln = lines[i];
            cursor.setX(-layout.getOrigin().getX());
            // Example: with centre justification (1), a layout width of 200 and a segment width of
            // 120, the line starts 40 units right of the origin.
            cursor.setX(cursor.getX() + alignOffset(ln.getJustification(), ln.getSegment().getSizeF(), layout.bounds));
            cursor.setY(cursor.getY() + lineOffset(lines, i));
            if (ln.isHidden())
                continue;
            // With a non-empty layout size, the first line whose bottom passes the height plus the
            // bottom inset ends placement for it and for every later line.
            if (!layoutSize.isEmpty() && cursor.getY() + ln.getHeight() > layoutSize.getHeight() + layout.getBottomInset())
                break;
            for (int j = 0; j < ln.getPortions().size(); j++) {
                TextPortion portion = ln.getPortions().get_Item(j).getPortion();

                // A glyph whose right edge passes the width by more than half a unit drops the
                // rest of that line only; the next line is still placed.
                if (!layoutSize.isEmpty() && cursor.getX() + portion.bounds.getRight() > layoutSize.getWidth() + 0.5f)
                    break;

                if (!portion.hidden) {
                    PointF point = new PointF(cursor.getX() + portion.offset.getX(), cursor.getY() + portion.offset.getY());
                    // Shifts the glyph down by the line height minus its ascent; with a height of
                    // 20 and an ascent of 15 the glyph moves down 5.
                    point.setY(point.getY() + (ln.getHeight() - portion.ascent));
                    ret.addItem(new Pair<TextPortion, PointF>(portion, point));
                }
                cursor.setX(cursor.getX() + portion.offset.getRight());
            }
        }
        return ret;
    }

    public static float alignOffset(int justification, SizeF lineSize, SizeF layoutSize) {
        if (justification == 1)
            return (layoutSize.getWidth() - lineSize.getWidth()) / 2f;
        else if (justification == 2)
            return layoutSize.getWidth() - lineSize.getWidth();

        return 0f;
    }

    /**
     * Returns 0 for the first line, for an out-of-range index or for a null array. Alignment 1
     * advances by the previous line's ascent. Alignment 0 advances by the current ascent plus the
     * previous height minus the current height, so a previous height of 24, a current height of 20
     * and a current ascent of 16 give 16 + 4 = 20. Any other alignment gives 0.
     */
    public static float lineOffset(TextLine[] lines, int lineIndex) {
        float offset = 0f;

        if (lineIndex != 0 && lineIndex >= 0 && lines != null && lineIndex < lines.length) {
            TextLine current = lines[lineIndex];
            TextLine prev = lines[lineIndex - 1];

            if (current.getAlignment() == 1)
                offset = prev.getAscent();
            else if (current.getAlignment() == 0) {
                float totalLeading = prev.getHeight() - current.getHeight();
                offset = current.getAscent() + totalLeading;
            }
        }

        return offset;
    }

    /**
     * An image with zero width or height yields an empty pixel array with the original bounds. An
     * identity transform yields the image's own pixels and bounds. Both of these paths return
     * false.
     */
    private static boolean tryRenderTransformed(RasterImage img, double[] transform, RegionState[] result) {
        if (img.getBounds().getWidth() == 0 || img.getBounds().getHeight() == 0) {
            result[0] = new RegionState(new int[0], img.getBounds());
            return false;
        }

        // translate image
        TransformMatrix affineTransform = new TransformMatrix();
        affineTransform.setMatrix(transform);

        if (!affineTransform.isTransformed()) {
            int[] buffer = img.loadArgb32Pixels(img.getBounds());
            result[0] = new RegionState(buffer, img.getBounds());
            return false;
        }

        // Otherwise every pixel of the image bounds is fed through PartialImageLoader into the
        // affine warp, and the result takes the warp's buffer and bounds.
        AffinePixelWarp pw = new AffinePixelWarp(transform, img.getBounds().getSize());
        PartialImageLoader pf = new PartialImageLoader(img, pw);
        PixelRegionProcessor.processRegion(img.getBounds(), pf);
        result[0] = new RegionState(pw.getPixelBuffer(), pw.getBounds());

        return true;
    }

    /**
     * Produces one portion per Java char, so a surrogate pair becomes two portions.
     */
    private static TextPortion[] splitGlyphs(String text, TextStyle style) {
        TextPortion[] portions = new TextPortion[text.length()];

        for (int j = 0; j < text.length(); j++) {
            String glyph = CharHelper.toText(text.charAt(j));
            SizeF textDimensions = ContextFactory.measureText(style.font, glyph, false);
            // A glyph that measures zero in width or height, such as a space or a control
            // character, gets a box of its measured size at the empty point instead of an outline.
            RectangleF boundsF = textDimensions.getWidth() != 0 && textDimensions.getHeight() != 0 ? ContextFactory
                    .getTextOutline(style.font, glyph) : new RectangleF(PointF.getEmpty(), textDimensions);
            TextPortion portion = new TextPortion(glyph, boundsF, textDimensions, style.getResolved());
            portions[j] = portion;
        }

        return portions;
    }

    /**
     * Returns null for a null or empty array. The comparison is strict, so ties keep the earlier
     * line, and if every width is 0 the first line is returned.
     */
    private static TextLine longestLine(TextLine[] lines) {
        if (lines == null || lines.length == 0)
            return null;

        TextLine ret = lines[0];
        float width = 0f;

        for (TextLine line : lines) {
            if (line.getSegment().getWidth() > width) {
                ret = line;
                width = line.getSegment().getWidth();
            }
        }

        return ret;
    }

    /**
     * Wrapping only happens when the layout bounds are non-empty; alignment always runs.
     */
    private LineLayout buildLineLayout(TextBlock[] blocks) {
        TextLine[] lines = buildLines(blocks);
        lineLayout = new LineLayout(lines, layer.getLayoutArea(), layer.getTextBounds().getSizeF());

        if (!lineLayout.bounds.isEmpty())
            lineLayout.wrapLines();

        lineLayout.alignLines();

        return lineLayout;
    }

    private TextLine[] buildLines(TextBlock[] blocks) {
        TextBlock prev = null;
        int lineIndex = 0;
        EntryIterable<TextLine> lines = new EntryIterable<TextLine>();

        for (int i = 0; i < blocks.length; i++) {
            TextBlock block = blocks[i];
            boolean isEmptyText = StringFormatter.isNullOrEmpty(StringFormatter.trim(bitsPerPixel.normalizeText(block.getText()), bitsPerPixel.getSeparators()));

            // skip first empty string
            if (prev == null && isEmptyText)
                continue;

            // new line index for line separator or paragraph
            if (prev != null && (StringFormatter.contains(bitsPerPixel.normalizeText(prev.getText()), CharHelper.toText(bitsPerPixel.getSeparators()[0]))))
                ++lineIndex;
            // update non-empty line
            boolean isUpdate = lineIndex + 1 == lines.size();

            // A non-empty block, or an empty one joining an existing line, contributes glyph
            // portions. An empty block that starts a new line gets a placeholder line from
            // buildLine instead.
            if (!isEmptyText || isUpdate) {
                TextPortion[] portions = buildPortions(block);

                if (isUpdate) {
                    lines.get_Item(lineIndex).getPortions().addRange(portions);
                } else {
                    TextLine ln = new TextLine(portions);
                    lines.addItem(ln);
                }
            } else {
                TextLine ln = buildLine(block);
                lines.addItem(ln);
            }
            prev = block;
        }

        return lines.toArray(new TextLine[0]);
    }

    /**
     * Builds a line holding one separator portion with empty bounds and size, so an empty
     * paragraph still carries a font, leading and justification for layout.
     */
    private TextLine buildLine(TextBlock block) {
        Font font = resolveFont(block.getStyle());
        float leading = computeLeading(block, font.getSize());
        int justiication = bitsPerPixel.mapJustification(block.getParagraph().getJustification());
        float baseline = resolveBaseline(block.getStyle());

        TextStyle style = new TextStyle(font, leading, block.getParagraph().getLeadingType(), baseline, justiication, block.getStyle());
        TextPortion portion = new TextPortion(CharHelper.toText(bitsPerPixel.getSeparators()[0]), RectangleF.getEmpty(), SizeF.createEmpty(), style);

        return new TextLine(portion);
    }

    /**
     * Returns no portions for empty normalized text. Otherwise the text is split into case runs
     * that may use different fonts. Leading is computed per run from that run's font size, and
     * each run is then broken into single-glyph portions that share one style.
     */
    private TextPortion[] buildPortions(TextBlock block) {
        String paddedText = bitsPerPixel.normalizeText(block.getText(), true);
        if (StringFormatter.isNullOrEmpty(paddedText))
            return new TextPortion[0];

        EntryIterable<TextPortion> portions = new EntryIterable<TextPortion>();
        float ymoffset = resolveBaseline(block.getStyle());
        int mjustiication = bitsPerPixel.mapJustification(block.getParagraph().getJustification());
        Font font = resolveFont(block.getStyle());
        Pair<Font, String>[] split = splitByCase(block.getStyle().getFontCaps(), font, paddedText);

        for (int i = 0; i < split.length; i++) {
            Pair<Font, String> entry = split[i];
            Font fnt = entry.getFirst();
            String text = entry.getSecond();
            float leading = computeLeading(block, fnt.getSize());
            TextStyle style = new TextStyle(fnt, leading, block.getParagraph().getLeadingType(), ymoffset, mjustiication,
                    block.getStyle());

            TextPortion[] glyphs = splitGlyphs(text, style.getResolved());
            portions.addRange(glyphs);
        }

        return portions.toArray(new TextPortion[0]);
    }

    /**
     * When the font lookup returns null, settings carrying only the requested name are used.
     */
    private Font resolveFont(CharacterStyle styleHnd) {
        // look up font by name
        ResourceSettings settings = FontUtils.loadStyledFont(styleHnd.getFontName(), true);

        // failed
        if (settings == null) {
            settings = new ResourceSettings();
            settings.setName(styleHnd.getFontName());
        }

        // apply font style
        settings.setIndex(settings.getIndex() | (styleHnd.getFauxBold() ? 1 : settings.getIndex()));
        settings.setIndex(settings.getIndex() | (styleHnd.getFauxItalic() ? 2 : settings.getIndex()));
        settings.setIndex(settings.getIndex() | (styleHnd.getUnderline() ? 4 : settings.getIndex()));
        settings.setIndex(settings.getIndex() | (styleHnd.getStrikethrough() ? 8 : settings.getIndex()));

        // create font
        String name = settings.getName() != null ? settings.getName() : settings.getDescription();
        Font font = new Font(name, (float) styleHnd.getFontSize(), settings.getIndex(), 2);
        // Scaling and the fallback family are applied before the super/subscript size change, so
        // that factor multiplies the already scaled size.
        font = applyFontFallback(font);

        // apply super/subscript size
        if (styleHnd.getFontBaseline() == 1) {
            // Font baseline 1 multiplies the size by the text layout's getMarginLeft value and
            // baseline 2 by getMarginRight; any other value keeps the size.
            float fontSize = font.getSize() * textLayer.getMarginLeft();
            font = new Font(font.getName(), fontSize, font.getStyle(), font.getUnit());
        } else if (styleHnd.getFontBaseline() == 2) {
            float fontSize = font.getSize() * textLayer.getMarginRight();
            font = new Font(font.getName(), fontSize, font.getStyle(), font.getUnit());
        }

        return font;
    }

    private float resolveBaseline(CharacterStyle styleHnd) {
        // The shift and font size are both scaled. Baseline 1 adds the font size times
        // getMarginTop and baseline 2 subtracts the font size times getMarginBottom. Example: a
        // shift of 2 at scale 1.5 with baseline 0 gives 3.
        float fontSize = PsdTextLayer.scaleValue((float) styleHnd.getFontSize(), scale);
        float baseline = (float) styleHnd.getBaselineShift() * scale;
        if (styleHnd.getFontBaseline() == 1)
            baseline += fontSize * textLayer.getMarginTop();
        else if (styleHnd.getFontBaseline() == 2)
            baseline -= fontSize * textLayer.getMarginBottom();

        return (float) MathUtils.round((double) baseline, 5);
    }

    /**
     * Explicit leading is scaled and rounded to 2 decimals. If that is 0, or auto leading is on,
     * the font size times the paragraph's auto leading factor is used instead; size 20 with a
     * factor of 1.2 gives 24.
     */
    private float computeLeading(TextBlock block, float fontSize) {
        double leading = MathUtils.round(block.getStyle().getLeading() * scale, 2);
        if (leading == 0.0f || block.getStyle().getAutoLeading() == true)
            leading = fontSize * block.getParagraph().getAutoLeading();

        return (float) leading;
    }

    /**
     * Scales the font first. Only when the scaled font is unavailable and the container names a
     * non-empty replacement family is the family swapped.
     */
    private Font applyFontFallback(Font font) {
        Font replacement = PsdTextLayer.scaleFont(font, font.getSize(), scale);
        String fallbackFont = getFallbackFamily();
        if (!PsdTextLayer.isFontAvailable(replacement) && !StringFormatter.isNullOrEmpty(fallbackFont)) {
            replacement = PsdTextLayer.withFamily(replacement, fallbackFont);
        }
        return replacement;
    }

    /**
     * Returns an empty string when the container is not a PsdImage.
     */
    private String getFallbackFamily() {
        PsdImage psdImage = TypeHelper.tryCast(layer.getContainer(), PsdImage.class);
        return psdImage != null ? psdImage.getReplacementFont() : StringFormatter.EMPTY;
    }

    /**
     * A caseSwitch of 0, or text holding only separators, gives one run in the default font. Mode
     * 2 gives the whole text with trailing whitespace removed, in the default font. Mode 1 splits
     * the text into same-case runs, and any other value gives an empty array.
     */
    private Pair<Font, String>[] splitByCase(int caseSwitch, Font defaultFont, String text) {
        EntryIterable<Pair<Font, String>> list = new EntryIterable<Pair<Font, String>>();

        boolean isSplitRequired = caseSwitch != 0;

        if (!isSplitRequired || StringFormatter.isNullOrEmpty(StringFormatter.trim(text, bitsPerPixel.getSeparators())))
            list.add(new Pair<Font, String>(defaultFont, text));
        else {
            // lower case runs use the reduced small caps font, upper case runs the default font
            if (caseSwitch == 2)
                list.add(new Pair<Font, String>(defaultFont, StringFormatter.trimEnd(text)));
            else if (caseSwitch == 1) {
                // smallcaps enabled, split large and small letters
                float size = (float) MathUtils.round((double) (defaultFont.getSize() * textLayer.getLineSpacing()), 0);
                Font smallCapsFont = new Font(defaultFont.getName(), size, defaultFont.getStyle(), defaultFont.getUnit(),
                        defaultFont.getCharacterSet());

                String unit = StringFormatter.EMPTY;
                // Starting from the first char's case means the first run is never empty. The char
                // exists because the trimmed-empty check above has already passed.
                boolean isCurrentUnitLower = CharHelper.isLower(text.charAt(0));

                for (int j = 0; j < text.length(); j++) {
                    String nchar = CharHelper.toText(text.charAt(j));

                    // new char case
                    boolean isLower = CharHelper.isLower(nchar, 0);

                    if (isLower && isCurrentUnitLower) {
                        // lower case char -- append to lower caps unit
                        unit = StringFormatter.concat(unit, nchar);
                    } else if (!isLower && !isCurrentUnitLower) {
                        // upper case char -- append to upper case unit
                        unit = StringFormatter.concat(unit, nchar);
                    } else if (isLower) {
                        // lower case char -- change unit
                        list.add(new Pair<Font, String>(defaultFont, unit));
                        unit = nchar;
                        isCurrentUnitLower = true;
                    } else {
                        // upper case char after lower case -- change unit
                        list.add(new Pair<Font, String>(smallCapsFont, StringFormatter.trimEnd(unit)));
                        unit = nchar;
                        isCurrentUnitLower = false;
                    }
                }

                // The last run is added after the loop, and like every lower case run it has its
                // trailing whitespace trimmed.
                if (isCurrentUnitLower)
                    list.add(new Pair<Font, String>(smallCapsFont, StringFormatter.trimEnd(unit)));
                else
                    list.add(new Pair<Font, String>(defaultFont, unit));
            }
        }

        return list.toArray(new Pair[0]);
    }

    /**
     * Does nothing for a zero-size image. The layer's left edge moves by the alignment of the
     * rendered width within the layout area, using the longest line's justification, or 0 when
     * there are no lines. Example: an area 300 wide, an image 200 wide and centre justification
     * move the left edge by 50.
     */
    private void placeImage(LineLayout lineLayout, Size size, int[] pixels) {
        if (size.getWidth() == 0 || size.getHeight() == 0)
            return;
        // move imaging origin point
        Size scaledSize = lineLayout.area.getSize();
        TextLine firstLine = longestLine(lineLayout.getLines());
        int justification = firstLine != null ? firstLine.getJustification() : 0;
        // The cast truncates toward zero, so an offset of 12.7 moves the edge by 12.
        layer.setLeft(layer.getLeft() + (int) alignOffset(justification, Size.toSizeF(size), Size.toSizeF(scaledSize)));
        layer.setRight(layer.getLeft() + size.getWidth());
        layer.setBottom(layer.getTop() + size.getHeight());
        // create raw data bufer
        if (!(layer.getBounds().getSize() == scaledSize || (layer.getUseRawData() && layer.isRawDataAvailable()))) {
            layer.setRawSource(new RawPixelSource(size.getWidth(), size.getHeight(), layer.getSource(), layer
                    .getBufferSettings()));
            if (pixels != null)

                layer.saveArgb32Pixels(new Rectangle(Point.getEmpty(), size), pixels);
        }
    }

}
