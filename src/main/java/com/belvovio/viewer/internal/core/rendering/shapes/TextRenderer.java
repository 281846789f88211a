package com.belvovio.viewer.internal.core.rendering.shapes;

import com.belvovio.viewer.internal.core.rendering.shapes.base.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.SolidBrush2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.color.TextStyle;
import com.belvovio.viewer.internal.codec.regex.RegexMatches;
import com.belvovio.viewer.internal.codec.regex.RegexSplitter;
import com.belvovio.viewer.internal.pdf.content.ArgumentSource;
import com.belvovio.viewer.internal.pdf.content.FontTextUtils;
import com.belvovio.viewer.internal.pdf.content.TextFont;

import java.util.ArrayList;

/**
 * Lays out styled runs inside a rectangle as word, whitespace and newline segments (types 2, 1,
 * 0), then draws them. layout changes the segment list and each box in place. draw calls layout
 * itself when layout has not yet been run.
 */
class TextRenderer {
    private DrawingCanvas renderer;
    private boolean vertical;

    private RectangleF2 bounds;
    private LineSettings lineSettings;
    private Font2 font;
    private float defaultLineHeight;


    private ArrayList segments;
    private boolean measured;

    private boolean autoSize;

    private boolean justify;
    /**
     * When set, CJK words are split out and tried in this font first.
     */
    FontClass fontSubstitution;

    /**
     * When false, spaceLines leaves the last line's words unaligned.
     */
    boolean lastLineFlush;

    boolean hyphenate;

    /**
     * May be null; substitution warnings are then not reported.
     */
    WarningListener listener;




    /**
     * Multiplies every measured width. Heights and vertical font adjustments use scaleY.
     */
    private float scaleX;

    private float scaleY;

    boolean breakWords;

    public TextRenderer(Rectangle2 rect, LineSettings lineSettings,
                        ItemCollection items, Font2 font, boolean justify, boolean breakWords) {
        // Set after delegating, because the chained constructor resets breakWords to true.
        this(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()), lineSettings, items, font, justify);
        this.breakWords = breakWords;
    }

    public TextRenderer(Rectangle2 rect, LineSettings lineSettings, ItemCollection items, Font2 font, boolean justify) {
        this(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()), lineSettings, items, font, justify);
    }

    public TextRenderer(RectangleF2 rect, LineSettings lineSettings, ItemCollection items, Font2 font, boolean justify) {
        this(rect, lineSettings, items, font, justify, 1.0f, 1.0f);
    }

    public TextRenderer(RectangleF2 bounds, LineSettings lineSettings, ItemCollection items, Font2 font, boolean justify, float scaleX, float scaleY) {
        this.vertical = false;
        this.measured = false;
        this.autoSize = false;
        this.justify = false;
        this.lastLineFlush = true;
        this.hyphenate = false;
        this.breakWords = true;
        this.bounds = bounds;
        this.lineSettings = lineSettings;
        this.segments = new ArrayList();
        // Each item becomes a new TextSegment, so splitting and positioning change this renderer's
        // list, not the ItemCollection.
        for (int tCounter = 0; tCounter < items.getCount(); tCounter++) {
            SegmentFragment item = items.getItem(tCounter);
            ListUtils.add(this.segments, new TextSegment(item.getText(), item.getFont(), item.getColor(), item.getEffects(), item.getType()));
        }
        this.font = font;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.justify = justify;
    }

    /**
     * Lays out the text segments within the bounds of the target segment.
     *
     * @param renderer to apply rendering settings to stream
     * @param vertical true if renderer is vertical
     * @return autosized bounds
     * @throws Exception in case of any error
     */
    public RectangleF2 layout(DrawingCanvas renderer, boolean vertical) throws Exception {
        this.renderer = renderer;
        this.vertical = vertical;

        // validate the bounds
        if (hasValidBounds() == false) {
            // A zero or negative width or height leaves every segment unplaced.
            return RectangleF2.getEmpty();
        }

        // Line advance used when no word on a line has set a height. It is one "A" in the base
        // font, scaled by scaleY.
        defaultLineHeight = this.renderer.measureString("A", font).getHeight() * scaleY;

        // apply bounds to text segments
        if (segments != null && segments.size() > 0) {
            // prepare a format from the line settings
            TextStyle plain = new TextStyle();

            plain.setAlignment(lineSettings.getAlignment());
            plain.setLineAlignment(lineSettings.getLineAlignment());

            // Check runs to see if they contain any \n or whitespace and split runs into small ones.
            splitSegments(segments);

            // position each segment to fit in the container, then align the lines
            if (lineSettings.getLineAlignment() == 0) {
                if (lineSettings.getAlignment() == 0) {
                    positionSegments(segments);
                    spaceLines(segments);
                } else if (lineSettings.getAlignment() == 1) {
                    positionSegments(segments);
                    centerLines(segments, bounds, true);
                    spaceLines(segments);
                } else {
                    positionSegments(segments);
                    centerLines(segments, bounds, false);
                    spaceLines(segments);
                }
            } else if (lineSettings.getLineAlignment() == 2) {
                if (lineSettings.getAlignment() == 0) {
                    positionSegments(segments);
                    centerVertically(segments, false);
                    spaceLines(segments);
                } else if (lineSettings.getAlignment() == 1) {
                    positionSegments(segments);
                    centerLines(segments, bounds, true);
                    centerVertically(segments, false);
                    spaceLines(segments);
                } else {
                    positionSegments(segments);
                    centerLines(segments, bounds, false);
                    centerVertically(segments, false);
                    spaceLines(segments);
                }
            } else if (lineSettings.getAlignment() == 0) {
                positionSegments(segments);
                centerVertically(segments, true);
                spaceLines(segments);
            } else if (lineSettings.getAlignment() == 1) {
                positionSegments(segments);
                centerLines(segments, bounds, true);
                centerVertically(segments, true);
                spaceLines(segments);
            } else {
                positionSegments(segments);
                centerLines(segments, bounds, false);
                centerVertically(segments, true);
                spaceLines(segments);
            }

            boolean measureStarted = false;

            float minX = 0;
            float minY = 0;
            float maxX = 0;
            float maxY = 0;

            // The extent covers words and whitespace only. Newline boxes span the full bounds
            // width and would widen it.
            for (int tCounter = 0; tCounter < this.segments.size(); tCounter++) {
                TextSegment segment = (TextSegment) segments.get(tCounter);
                if (segment.getType() == 2 || segment.getType() == 1) {
                    if (measureStarted == false) {
                        minX = segment.box.getLeft();
                        minY = segment.box.getTop();
                        maxX = segment.box.getRight();
                        maxY = segment.box.getBottom();

                        measureStarted = true;
                    } else {
                        if (segment.box.getLeft() < minX) {
                            minX = segment.box.getLeft();
                        }
                        if (segment.box.getTop() < minY) {
                            minY = segment.box.getTop();
                        }
                        if (segment.box.getRight() > maxX) {
                            maxX = segment.box.getRight();
                        }
                        if (segment.box.getBottom() > maxY) {
                            maxY = segment.box.getBottom();
                        }
                    }
                }
            }

            // Marks layout done so draw does not lay out again.
            measured = true;
            // The origin stays float, while width and height go through MathUtil.toInt.
            int width = MathUtil.toInt((double) ((maxX - minX)));
            int height = MathUtil.toInt((double) (maxY - minY));
            return new RectangleF2(minX, minY, width, height);

        } else {
            return RectangleF2.getEmpty();
        }
    }

    /**
     * Draws the segments onto the drawing context.
     *
     * @param renderer to apply rendering settings to stream
     * @param vertical true if renderer is vertical
     * @throws Exception in case of any error
     */
    public void draw(DrawingCanvas renderer, boolean vertical) throws Exception {

        this.vertical = vertical;

        if (measured == false) {
            for (TextSegment segment : (ArrayList<TextSegment>) segments) {
                segment.box.setX(bounds.getX());
                segment.box.setY(bounds.getY());
            }
        }


        RectangleF2 bounds = this.bounds;
        // If layout was never called, draw runs it with autoSize on. The returned extent then
        // replaces bounds for the justify pass below.
        if (measured == false)
        {
            autoSize = true;

            bounds = layout(renderer, vertical);
        } else {
            this.renderer = renderer;
        }

        // adjust and justify
        if (justify && lineSettings.getAlignment() == 0) {
            centerLines(this.segments, bounds, false);
        }

        for (TextSegment segment : (ArrayList<TextSegment>) segments) {
            if (segment.getType() == 2) {
                // build font from segment
                Font2 segmentFont = resolveSegmentFont(segment);

                //Measure the fonts including the ascent, descent, and line height values.
                float thisFontPointSize = measureHeight(segmentFont);
                // Font metrics are scaled from design units to the measured height as height ×
                // metric / emHeight. Example: height 20, ascent 800, emHeight 1000 gives 16.
                float originFont = thisFontPointSize * segmentFont.getFontFamily().getCellAscent(segmentFont.getStyle())
                        / segmentFont.getFontFamily().getEmHeight(segmentFont.getStyle());
                float descentFont = thisFontPointSize * segmentFont.getFontFamily().getCellDescent(segmentFont.getStyle())
                        / segmentFont.getFontFamily().getEmHeight(segmentFont.getStyle());
                float allFonts = thisFontPointSize * segmentFont.getFontFamily().getLineSpacing(segmentFont.getStyle())
                        / segmentFont.getFontFamily().getEmHeight(segmentFont.getStyle());
                float leadingFont = allFonts - originFont - descentFont;
                // Top of the box, minus half of the extra line spacing, plus the ascent. Example:
                // height 20 and line spacing 24 give top − 2 + ascent.
                float offsetY = segment.box.getY() - ((allFonts - thisFontPointSize) / 2) + originFont;

                // default string format
                TextStyle plain = new TextStyle(TextStyle.getDefault());

                // formatting effects of the segment
                RunHandler effects = segment.getEffects();

                // see if we can do this in one pass (no effects)
                if (effects.isPlain()) {
                    this.renderer.drawString(segment.getText(), segmentFont, new SolidBrush2(segment.getColor()),
                            segment.box.getLocation(), plain);
                    continue;
                }

                // adjust text for effects
                String text = segment.getText();

                // use small caps and/or all caps
                if (effects.getSmallCaps() || effects.getAllCaps())
                    text = text.toUpperCase();

                // scale the font size for the effects
                float pct = segment.getFont().getSize();
                if (effects.getHidden() == true) {
                    pct *= 1.2f;
                }
                else if (effects.getSuperscript() == true || effects.getSubscript() == true) {
                    pct *= 0.7f;
                }
                // The family comes from the resolved font and the style from the segment's
                // original font.
                Font2 newFont = new Font2(segmentFont.getFontFamily(), pct, segment.getFont().getStyle());
                PointF2 pt = new PointF2(segment.box.getLocation().getX(), segment.box.getLocation().getY());

                // shift the baseline, if needed
                if (effects.getBaselineOffset() != 0) {

                    float thisFontPointSizeAngle = measureHeight(newFont);
                    float descentFontAngle = thisFontPointSizeAngle * newFont.getFontFamily().getCellDescent(newFont.getStyle())
                            / newFont.getFontFamily().getEmHeight(newFont.getStyle());
                    float originFontAngle = thisFontPointSizeAngle * newFont.getFontFamily().getCellAscent(newFont.getStyle())
                            / newFont.getFontFamily().getEmHeight(newFont.getStyle());
                    float allFontsAngle = thisFontPointSizeAngle * newFont.getFontFamily().getLineSpacing(newFont.getStyle())
                            / newFont.getFontFamily().getEmHeight(newFont.getStyle());
                    float leadingFontAngle = allFontsAngle - originFontAngle - descentFontAngle;
                    // The offset is a percentage of the unscaled measured height, and a positive
                    // offset moves the text up. Example: offset 30 and height 20 raise it by 6.
                    pt.setY(offsetY - originFontAngle - ((float) (effects.getBaselineOffset() / 100.0 * thisFontPointSize)));
                }

                // Draw the text

                this.renderer.drawString(text, newFont, new SolidBrush2(segment.getColor()),
                        pt, plain);
            }
        }
    }

    /**
     * Resolves the font to use for a segment (getting an alternate if needed)
     *
     * @param segment stream
     * @return font
     */
    private Font2 resolveSegmentFont(TextSegment segment) throws Exception {
        return resolveFont(segment.getText(), segment.getFont());
    }

    /**
     * Resolves a font for a specific text (a single character or char-run), so that the glyphs
     * are supported by the chosen typeface. Applies the document's FontClass substitution first
     * (if present), then the FontSubstituter/FontCache reverse mapping, and reports the substitution.
     *
     * @param text the text the font must cover
     * @param font the original font
     * @return the resolved font
     */
    private Font2 resolveFont(String text, Font2 font) throws Exception {
        // The order matters. Text containing CJK uses the document's FontClass only when that font
        // covers the text, and this raises no warning. Otherwise a family that cannot render the
        // text is swapped for FontSubstituter's choice, then FontCache's. If both find nothing the
        // family stays the same, yet the font is rebuilt and the warning is still raised.
        Font2 resolved = font;

        // 1) Apply the document's FontClass substitution for CJK text it can render
        if (hasFontSubstitution() && containsCjk(text)
                && FontCache.getInstance().isSupported(fontSubstitution.getFontName(), resolved.getStyle(), text)) {
            return new TextFont(fontSubstitution.getFontName(), resolved.getSize(), resolved.getStyle()).createFont(true);
        }

        String family = resolved.getName();

        // 2) If the requested family cannot render the text, find a glyph-compatible one
        if (FontCache.getInstance().isSupported(family, resolved.getStyle(), text) == false) {
            String substitute = new FontSubstituter().findSubstitute(family, resolved.getStyle(), text);
            if (substitute == null) {
                ArgumentSource source = FontCache.getInstance().findFont(resolved.getStyle(), text);
                if (source != null) {
                    family = source.getFamilyName();
                }
            } else {
                family = substitute;
            }
            resolved = new TextFont(family, resolved.getSize(), resolved.getStyle()).createFont(true);

            if (listener != null) {
                listener.onWarning(new FontSubstitutionWarning(0, FontTextUtils.describe(resolved)));
            }
        }
        return resolved;
    }

    private boolean hasValidBounds() {
        return !(bounds.getWidth() <= 0 || bounds.getHeight() <= 0);
    }

    private boolean hasFontSubstitution() {
        return fontSubstitution != null;
    }

    /**
     * Determines if a string contains any characters from the CJK Unicode ranges.
     */
    static boolean containsCjk(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (isCjk(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determines if a char is from the CJK Unicode ranges.
     */
    static boolean isCjk(char c) {
        // Checks single chars in BMP ranges: CJK radicals through unified ideographs,
        // compatibility ideographs, and halfwidth and fullwidth forms. Supplementary-plane
        // characters arrive as surrogate chars and never match.
        return (c >= 0x2E80 && c <= 0x9FFF)
                || (c >= 0xF900 && c <= 0xFAFF)
                || (c >= 0xFF00 && c <= 0xFFEF);
    }

    /**
     * Turns each run into newline (type 0), whitespace (type 1) and word (type 2) segments, then
     * measures them all. Positioning relies on this: every segment must be one of these kinds and
     * carry a scaled size.
     */
    private void splitSegments(ArrayList list) throws Exception {
        // do new line characters first
        RegexSplitter splitter = new RegexSplitter("\\n");
        // Phase one splits on "\n". For "ab\ncd" the run becomes word "ab", newline, word "cd",
        // and the original is then removed. Runs with no "\n" are left as they are. "a\n\nb" gives
        // two newlines in a row, and a trailing empty piece adds no word.
        for (int tCounter = 0; tCounter < list.size(); tCounter++) {
            TextSegment segment = (TextSegment) list.get(tCounter);
            String[] strings = splitter.split(segment.getText());
            if (strings.length > 1) {
                for (int sCounter = 0; sCounter < strings.length; sCounter++) {
                    if ("".equals(strings[sCounter]) == false) {
                        list.add(tCounter, new TextSegment(strings[sCounter], segment.getFont(),
                                segment.getColor(), segment.getEffects(), 2));
                        tCounter += 1;
                    } else if ("".equals(strings[sCounter]) == true && sCounter == strings.length - 1) {
                        break;
                    }
                    if (sCounter != strings.length - 1) {
                        list.add(tCounter, new TextSegment("", segment.getFont(),
                                segment.getColor(), segment.getEffects(), 0));
                        tCounter += 1;
                    }
                }
                // The original run now sits right after the inserted parts. Removing it and
                // stepping the index back makes the loop continue with the segment that followed
                // it.
                list.remove(tCounter);
                tCounter -= 1;
            }
        }

        // now do the spaces
        splitter = new RegexSplitter("(\\s){1,}");
        for (int tCounter = 0; tCounter < list.size(); tCounter++) {
            TextSegment segment = (TextSegment) list.get(tCounter);
            RegexMatches matches = splitter.matches(segment.getText());
            if (matches.getCount() > 0) {
                String text;
                int counter = 0;

                for (int sCounter = 0; sCounter < matches.getCount(); sCounter++) {
                    // add subpart before space
                    if (matches.get(sCounter).getIndex() > counter) {
                        text = segment.getText().substring(counter, counter + (matches.get(sCounter).getIndex() - counter));
                        list.add(tCounter, new TextSegment(text, segment.getFont(),
                                segment.getColor(), segment.getEffects(), 2));
                        tCounter += 1;
                    }

                    // add the space
                    list.add(tCounter, new TextSegment(matches.get(sCounter).getValue(), segment.getFont(),
                            segment.getColor(), segment.getEffects(), 1));
                    tCounter += 1;

                    // update counter
                    counter = matches.get(sCounter).getIndex() + matches.get(sCounter).getValue().length();

                    // if we are on the last one
                    if (sCounter == matches.getCount() - 1) {
                        if (counter <= segment.getText().length() - 1) {
                            text = segment.getText().substring(counter, counter + (segment.getText().length() - counter));
                            list.add(tCounter, new TextSegment(text, segment.getFont(),
                                    segment.getColor(), segment.getEffects(), 2));
                            tCounter += 1;
                        }
                    }
                }

                list.remove(tCounter);
                tCounter -= 1;
            }
        }

        // CJK splitting is only needed when a font class substitution is set
        if (hasFontSubstitution()) {
            splitCjkSegments(list);
        }

        // measure all of the segments
        TextStyle measureStyle = new TextStyle();
        measureStyle.setFormatFlags(2048);
        for (int tCounter = 0; tCounter < list.size(); tCounter++) {
            TextSegment segment = (TextSegment) list.get(tCounter);
            TextSize size;
            // A newline has no text of its own, so a sample character in the unresolved font gives
            // it the height of a text line.
            if (segment.getType() == 0) {
                // newline segments are measured with a sample character
                size = MathUtil.measureText(this.renderer, vertical, "A", segment.getFont());
            } else {
                size = MathUtil.measureText(this.renderer, vertical, segment.getText(), resolveSegmentFont(segment));
            }
            // Sizes are scaled here, so all positioning works in scaled units.
            size.setWidth(size.getWidth() * scaleX);
            size.setHeight(size.getHeight() * scaleY);
            segment.size = size;
        }
    }

    /**
     * Splits text segments containing CJK characters if such characters
     * should be placed in the different font than Latin characters,
     * because of the FontClass applied to the segment.
     *
     * @param list Segments to split.
     */
    private void splitCjkSegments(ArrayList list) throws Exception {
        for (int tCounter = 0; tCounter < list.size(); tCounter++) {
            TextSegment segment = (TextSegment) list.get(tCounter);

            // If the segment has some text and is a word segment
            if (segment.getType() == 2 && segment.getText() != null && segment.getText().length() > 0) {
                // Get the applied font of the segment
                Font2 segFont = segment.getFont();
                String sectionText = "";
                boolean sectionIsCJK = false;
                boolean wasSplit = false;

                for (int sCounter = 0; sCounter < segment.getText().length(); sCounter++) {
                    char c = segment.getText().charAt(sCounter);

                    boolean makeSegmentFromSection = false;

                    // check if character is a CJK one
                    boolean isCjkChar = isCjk(c);

                    // some section is built and either the current character or the current section is CJK
                    if (sectionText.length() > 0 && (isCjkChar || sectionIsCJK)) {
                        // we need all characters with the same font as one segment, so split them here
                        makeSegmentFromSection = true;

                        Font2 font = resolveFont(sectionText, segFont);
                        TextSegment newSeg = new TextSegment(sectionText, font, segment.getColor(),
                                segment.getEffects(), 2);
                        // Inserting before the original and moving the index past it keeps the
                        // original right after all new parts, so the removal below takes out
                        // exactly that segment.
                        list.add(tCounter++, newSeg);

                        sectionText = Character.toString(c);
                    }

                    // CJK character found
                    if (isCjkChar) {
                        String cjkText = Character.toString(c);

                        // read all other characters which match and append them to the run
                        while (++sCounter < segment.getText().length()) {
                            c = segment.getText().charAt(sCounter);
                            if (isCjk(c)) {
                                cjkText += c;
                                continue;
                            }
                            // we want this character to be handled in the next iteration
                            sCounter--;
                            break;
                        }

                        // create new segment
                        Font2 font = resolveFont(cjkText, segFont);
                        TextSegment newSeg = new TextSegment(cjkText, font, segment.getColor(),
                                segment.getEffects(), 2);
                        list.add(tCounter++, newSeg);

                        // set the parent segment to be replaced
                        makeSegmentFromSection = true;
                        sectionText = "";
                    }
                    sectionIsCJK = false;

                    // build initial section
                    if (makeSegmentFromSection) {
                        wasSplit = true;
                    } else {
                        sectionText += c;
                    }
                }

                // Flush all remaining characters in current section
                if (sectionText.length() > 0 && sectionText.length() < segment.getText().length()) {
                    Font2 font = resolveFont(sectionText, segment.getFont());
                    TextSegment newSeg = new TextSegment(sectionText, segment.getFont(), segment.getColor(),
                            segment.getEffects(), 2);
                    list.add(tCounter++, newSeg);
                    wasSplit = true;
                }

                // Replace the original segment by the parts it was split into
                if (wasSplit) {
                    sectionText = "";
                    list.remove(tCounter);
                    tCounter--;
                }
            }
        }
    }

    /**
     * Determines what text (in a single line) will fit within
     * a specified width.
     *
     * @param text  Text to model from.
     * @param w     Total Width available
     * @param stuff the font to measure with
     * @return the fitting part and the remainder of the text
     */
    private String[] splitAtWidth(String text, float w, Font2 stuff) throws Exception {
        // Empty or null text gives two empty parts. A single character is always returned whole,
        // even when it is wider than w.
        if (text == null || text.length() < 1) {
            return new String[]{"", ""};
        }

        TextSize size;
        String[] result = new String[]{text, ""};
        if (text.length() == 1) {
            return new String[]{text, ""};
        } else {
            int i = 0;
            float width = w;

            // Each longer prefix is measured until one exceeds the width, which means one
            // measurement per character. When the first character alone is too wide, the fitting
            // part is "".
            for (int length = 1; length <= text.length(); ++length) {
                String currentText = text.substring(i, i + length);

                size = MathUtil.measureText(this.renderer, vertical, currentText, stuff);

                if (size.getWidth() > width) {
                    // We must split here, bail out of loop and set the result
                    result[0] = text.substring(i, i + (length - 1));
                    result[1] = text.substring(length - 1);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Places every segment by moving a pen left to right and wrapping to the next line.
     * maximumHeight holds the tallest word on the current line; -Float.MAX_VALUE means no word
     * yet, and the line then advances by defaultLineHeight or the newline's own height instead.
     * Spaces never raise maximumHeight, so a line of only spaces advances by defaultLineHeight.
     */
    private void positionSegments(ArrayList list) throws Exception {
        TextSegment currentSegment = null;
        TextSegment previousSegment = null;
        PointF2 pt = bounds.getLocation();
        float maximumHeight = -Float.MAX_VALUE;


        for (int sCounter = 0; sCounter < list.size(); sCounter++) {
            currentSegment = (TextSegment) list.get(sCounter);

            float diff = bounds.getRight() - pt.getX();
            if (currentSegment.getType() == 0)   //  for newline
            {
                currentSegment.box = new RectangleF2(bounds.getX(), pt.getY(), bounds.getWidth(),
                        currentSegment.size.getHeight());

                pt.setX(bounds.getLocation().getX());

                previousSegment = null;
                if (sCounter > 0) {
                    previousSegment = (TextSegment) list.get(sCounter - 1);
                }

                // The pen is not at the line start and the last segment was a space. Walk back
                // over the spaces and stop at a word or at a segment placed at the left edge. Only
                // a word found on this line advances y, so a line that ends in spaces after a wrap
                // does not gain an extra blank line.
                if (diff != bounds.getRight() - bounds.getLeft() && previousSegment != null && previousSegment.getType() == 1) {
                    int y = sCounter - 1;
                    boolean moveNextLow = false;
                    while (sCounter > 0) {
                        previousSegment = (TextSegment) list.get(y);
                        if (previousSegment.getType() == 2) {
                            moveNextLow = true;
                            break;
                        } else if (previousSegment.box.getX() == bounds.getX()) {
                            break;
                        }
                        --y;
                    }
                    if (moveNextLow) {
                        pt.setY(pt.getY() + (maximumHeight == -Float.MAX_VALUE ? currentSegment.size.getHeight() : maximumHeight));
                    }
                } else {
                    // The pen is at the line start, so an empty line still advances by the
                    // newline's height, which was measured with "A" in its font.
                    pt.setY(pt.getY() + (maximumHeight == -Float.MAX_VALUE ? currentSegment.size.getHeight() : maximumHeight));
                }

                maximumHeight = -Float.MAX_VALUE;
            } else if (currentSegment.getType() == 1)  // for space
            {
                // does the segment fit?
                if (currentSegment.size.getWidth() <= diff) {
                    currentSegment.box.setLocation(pt);
                    currentSegment.box.setSize(currentSegment.size);
                    pt.setX(pt.getX() + currentSegment.size.getWidth());
                }
                // shrink it to the remainder of the line
                else if (diff != 0) {
                    currentSegment.size.setWidth(diff); // So we have current diff as the width of text
                    currentSegment.box.setLocation(pt);
                    currentSegment.box.setSize(currentSegment.size); // create box that is remainder in the current line.
                    pt.setX(bounds.getX());
                    pt.setY(pt.getY() + (maximumHeight == -Float.MAX_VALUE ? defaultLineHeight : maximumHeight));
                    maximumHeight = -Float.MAX_VALUE;
                } else {
                    currentSegment.size.setWidth(diff);
                    currentSegment.box.setLocation(pt);
                    currentSegment.box.setSize(currentSegment.size);
                    pt.setX(bounds.getX());
                    maximumHeight = -Float.MAX_VALUE;
                }

            } else if (currentSegment.getType() == 2) // for word
            {
                TextSegment nextSegment = null;
                previousSegment = null;
                if (sCounter > 0) {
                    previousSegment = (TextSegment) list.get(sCounter - 1);
                }
                if (sCounter + 1 < list.size()) {
                    nextSegment = (TextSegment) list.get(sCounter + 1);
                }

                // does the word follow a space?
                if (previousSegment != null && previousSegment.getType() == 1) {
                    // always bump if we would have to split it!
                    if (currentSegment.size.getWidth() <= diff || breakWords == false) {
                        // iterate the following words to compare them to the width available
                        float totalSpaceSize = currentSegment.size.getWidth();
                        int z = sCounter + 1;
                        while (z < list.size() && nextSegment.getType() == 2) {
                            nextSegment = (TextSegment) list.get(z);
                            if (nextSegment.getType() == 2) {
                                totalSpaceSize = totalSpaceSize + nextSegment.size.getWidth();

                                // This additional size takes us outside of the bounds
                                if (totalSpaceSize > diff) {
                                    break;
                                }
                            } else {
                                break;
                            }
                            ++z;
                        }
                        // do we have enough width to hold the collected segments?
                        if (!(totalSpaceSize <= diff) && breakWords == true) {
                            // if they're as big as each other, display 'em all
                            if (Math.abs(totalSpaceSize - diff) < 0.0001) {
                                while (sCounter < z) {
                                    nextSegment = (TextSegment) list.get(sCounter);
                                    nextSegment.box.setLocation(pt);
                                    nextSegment.box.setSize(nextSegment.size);

                                    if (maximumHeight < nextSegment.size.getHeight()) {
                                        maximumHeight = nextSegment.size.getHeight();
                                    }
                                    pt.setX(pt.getX() + nextSegment.size.getWidth());
                                    ++sCounter;
                                }
                                --sCounter;
                                pt.setY(pt.getY() + nextSegment.size.getHeight());
                                maximumHeight = -Float.MAX_VALUE;
                                continue;
                            } else {
                                // Maybe need to split!
                                // But, only split if this was the first word to go on the line!
                                if (pt.getX() == bounds.getX()) {
                                    // Have no room here.  So we need to chop this word in a manner that fits.
                                    while (sCounter < z) {
                                        nextSegment = (TextSegment) list.get(sCounter);

                                        diff = diff - nextSegment.size.getWidth();

                                        // we will go outside the bounds - need to split!
                                        if (diff < 0) {
                                            // this segment will cause a new line
                                            if (pt.getX() != bounds.getX()) {
                                                pt.setX(bounds.getX());
                                                pt.setY(pt.getY()
                                                        + (maximumHeight == -Float.MAX_VALUE ? defaultLineHeight : maximumHeight));
                                                maximumHeight = -Float.MAX_VALUE;
                                                break;

                                            } else {
                                                Font2 stuff = resolveSegmentFont(nextSegment);
                                                String[] result = splitAtWidth(nextSegment.getText(), bounds.getWidth(), stuff);

                                                TextSegment temp = new TextSegment(result[0], stuff, nextSegment.getColor(),
                                                        currentSegment.getEffects(), 2);

                                                temp.box = new RectangleF2(pt, new TextSize(diff, nextSegment.size.getHeight()));
                                                temp.size = temp.box.getSize();

                                                list.add(sCounter, temp);
                                                nextSegment.setText(result[1]);
                                                nextSegment.size = MathUtil.measureText(this.renderer, vertical, nextSegment.getText(), stuff);
                                                nextSegment.size.setWidth(nextSegment.size.getWidth() * scaleX);
                                                nextSegment.size.setHeight(nextSegment.size.getHeight() * scaleY);
                                                if (maximumHeight < nextSegment.size.getHeight()) {
                                                    maximumHeight = nextSegment.size.getHeight();
                                                }
                                                pt.setX(bounds.getX());
                                                pt.setY(pt.getY() + (maximumHeight == -Float.MAX_VALUE ? defaultLineHeight : maximumHeight));
                                                maximumHeight = -Float.MAX_VALUE;
                                            }
                                        }
                                        nextSegment.box.setLocation(pt);
                                        nextSegment.box.setSize(nextSegment.size);
                                        if (maximumHeight < nextSegment.size.getHeight()) {
                                            maximumHeight = nextSegment.size.getHeight();
                                        }
                                        pt.setX(pt.getX() + nextSegment.size.getWidth());
                                        ++sCounter;
                                    }
                                    --sCounter;
                                } else {
                                    // didn't start the line - we can't split this word because it might fit on the next line.

                                    // move to next line
                                    pt.setX(bounds.getX());
                                    pt.setY(pt.getY() + (maximumHeight == -Float.MAX_VALUE ? defaultLineHeight : maximumHeight));
                                    maximumHeight = -Float.MAX_VALUE;
                                    --sCounter;

                                    // the current segment is checked again against the next line
                                }

                            }
                        } else {
                            // The group fits, or breakWords is false. In that case it is placed on
                            // this line even when it runs past the right edge.
                            while (sCounter < z) {
                                nextSegment = (TextSegment) list.get(sCounter);
                                nextSegment.box.setLocation(pt);
                                nextSegment.box.setSize(nextSegment.size);
                                if (maximumHeight < nextSegment.size.getHeight()) {
                                    maximumHeight = nextSegment.size.getHeight();
                                }
                                pt.setX(pt.getX() + nextSegment.size.getWidth());
                                ++sCounter;
                            }
                            --sCounter;
                        }
                    }
                    // the word does not fit: move to a new line and split it there if needed
                    else {
                        pt.setX(bounds.getX());
                        pt.setY(pt.getY() + (maximumHeight == -Float.MAX_VALUE ? defaultLineHeight : maximumHeight));
                        maximumHeight = currentSegment.size.getHeight();

                        // width available on the new line
                        diff = bounds.getRight() - pt.getX();

                        if (currentSegment.size.getWidth() < diff) {
                            currentSegment.box.setLocation(pt);
                            currentSegment.box.setSize(currentSegment.size);
                            pt.setX(pt.getX() + currentSegment.size.getWidth());
                        }
                        // does it fit onto next line in entirety?
                        else if (Math.abs(currentSegment.size.getWidth() - diff) < 0.0001) {
                            currentSegment.box.setLocation(pt);
                            currentSegment.box.setSize(currentSegment.size);
                            pt.setX(bounds.getX());
                            pt.setY(pt.getY() + (maximumHeight == -Float.MAX_VALUE ? defaultLineHeight : maximumHeight));
                            maximumHeight = -Float.MAX_VALUE;
                        } else {
                            Font2 stuff = resolveSegmentFont(currentSegment);
                            String[] result = splitAtWidth(currentSegment.getText(), diff, stuff);

                            if (pt.getX() == bounds.getX() && result.length == 2
                                    && ("".equals(result[0]) == true || "".equals(result[1]) == true)) {
                                pt.setX(bounds.getX());
                                pt.setY(pt.getY() + (maximumHeight == -Float.MAX_VALUE ? defaultLineHeight : maximumHeight));
                                maximumHeight = -Float.MAX_VALUE;
                            } else if ("".equals(result[0])) {
                                --sCounter;
                                if (maximumHeight < currentSegment.size.getHeight()) {
                                    maximumHeight = currentSegment.size.getHeight();
                                }
                            } else {

                                TextSegment temp = new TextSegment(result[0], stuff, currentSegment.getColor(),
                                        currentSegment.getEffects(), 2);
                                temp.box = new RectangleF2(pt, new TextSize(diff, currentSegment.size.getHeight()));
                                temp.size = temp.box.getSize();

                                list.add(sCounter, temp);
                                currentSegment.setText(result[1]);
                                currentSegment.size = MathUtil.measureText(this.renderer, vertical, currentSegment.getText(), stuff);
                                currentSegment.size.setWidth(currentSegment.size.getWidth() * scaleX);
                                currentSegment.size.setHeight(currentSegment.size.getHeight() * scaleY);
                                if (maximumHeight < currentSegment.size.getHeight()) {
                                    maximumHeight = currentSegment.size.getHeight();
                                }
                                pt.setX(bounds.getX());
                                pt.setY(pt.getY() + (maximumHeight == -Float.MAX_VALUE ? defaultLineHeight : maximumHeight));
                                maximumHeight = -Float.MAX_VALUE;
                            }
                        }
                    }
                } else {

                    // does it fit onto the line in entirety?
                    if (currentSegment.size.getWidth() < diff) {
                        currentSegment.box.setLocation(pt);
                        currentSegment.box.setSize(currentSegment.size);
                        if (maximumHeight < currentSegment.size.getHeight()) {
                            maximumHeight = currentSegment.size.getHeight();
                        }
                        pt.setX(pt.getX() + currentSegment.size.getWidth());
                    } else if (Math.abs(currentSegment.size.getWidth() - diff) < 0.0001) {
                        currentSegment.box.setLocation(pt);
                        currentSegment.box.setSize(currentSegment.size);
                        if (maximumHeight < currentSegment.size.getHeight()) {
                            maximumHeight = currentSegment.size.getHeight();
                        }
                        pt.setX(pt.getX() + currentSegment.size.getWidth());
                        pt.setY(pt.getY() + (maximumHeight == -Float.MAX_VALUE ? defaultLineHeight : maximumHeight));
                        maximumHeight = -Float.MAX_VALUE;

                        // check for a newline character (get past it)
                        if (nextSegment != null && nextSegment.getType() == 0) {
                            nextSegment.box = new RectangleF2(bounds.getX(), pt.getY(), 0,
                                    defaultLineHeight);
                            pt.setX(bounds.getX());
                            ++sCounter; // skip newline character
                        }
                    } else {
                        Font2 stuff = resolveSegmentFont(currentSegment);
                        String[] result = splitAtWidth(currentSegment.getText(), diff, stuff);

                        if (pt.getX() == bounds.getX() && result.length == 2
                                && ("".equals(result[0]) == true || "".equals(result[1]) == true)) {
                            pt.setX(bounds.getX());
                            pt.setY(pt.getY() + (maximumHeight == -Float.MAX_VALUE ? defaultLineHeight : maximumHeight));
                            maximumHeight = -Float.MAX_VALUE;
                        }

                        else {
                            // Nothing of the word fits in the rest of the line. Step back so the
                            // same segment is laid out again from the start of the next line.
                            if ("".equals(result[0])) {
                                --sCounter;
                                if (maximumHeight < currentSegment.size.getHeight()) {
                                    maximumHeight = currentSegment.size.getHeight();
                                }
                            } else {
                                // The fitting part keeps the segment's own font, and the rest is
                                // measured again with the resolved font.
                                TextSegment temp = new TextSegment(result[0], currentSegment.getFont(),
                                        currentSegment.getColor(), currentSegment.getEffects(), 2);
                                temp.box = new RectangleF2(pt, new TextSize(diff, currentSegment.size.getHeight()));
                                temp.size = temp.box.getSize();

                                list.add(sCounter, temp);
                                currentSegment.setText(result[1]);
                                currentSegment.size = MathUtil.measureText(this.renderer, vertical, currentSegment.getText(),
                                        resolveSegmentFont(currentSegment));
                                currentSegment.size.setWidth(currentSegment.size.getWidth() * scaleX);
                                currentSegment.size.setHeight(currentSegment.size.getHeight() * scaleY);
                                if (maximumHeight < currentSegment.size.getHeight()) {
                                    maximumHeight = currentSegment.size.getHeight();
                                }
                            }
                            pt.setX(bounds.getX());
                            pt.setY(pt.getY() + (maximumHeight == -Float.MAX_VALUE ? defaultLineHeight : maximumHeight));
                            maximumHeight = -Float.MAX_VALUE;
                        }
                    }
                }
            }
        }

        // re-align the lines after an automatic layout
        if (autoSize) {
            justifyParagraphs(list);
        }
    }

    /**
     * for ragged left/center lines
     */

    private void centerLines(ArrayList list, RectangleF2 rect, boolean center) {
        // start at the first segment
        int startLine = 0;
        float prevY = Float.MAX_VALUE;
        float lineWidth = 0;
        float half = 0;
        TextSegment segment;

        for (int tCounter = 0; tCounter < list.size(); ++tCounter) {
            // check for newline
            segment = (TextSegment) list.get(tCounter);
            if (segment.getType() == 0) {
                continue;
            }

            // see if we are on a new line
            if (segment.box.getY() > prevY) {
                // collect last space (if not at the start of a line)
                for (int sCounter = tCounter - 1; sCounter > startLine; --sCounter) {
                    TextSegment lineSegment = (TextSegment) list.get(sCounter);
                    if (lineSegment.getType() == 2) {
                        break;
                    }
                    if (lineSegment.getType() == 1) {
                        lineWidth -= lineSegment.size.getWidth();
                    }
                }

                // we have our line width - center this line
                half = 0;
                if (center) {
                    half = ((rect.getWidth() - lineWidth) / 2);
                } else {
                    half = rect.getWidth() - lineWidth;
                }
                for (int sCounter = startLine; sCounter < tCounter; ++sCounter) {
                    TextSegment lineSegment = (TextSegment) list.get(sCounter);
                    lineSegment.box.setX(lineSegment.box.getX() + half);
                }

                // get ready to start the new line
                lineWidth = 0;
                startLine = tCounter;
            }

            lineWidth += segment.size.getWidth();

            // update segment tracking
            prevY = segment.box.getY();
        }

        // do the last line

        // collect last space (if not at the start of a line)
        for (int sCounter = list.size() - 1; sCounter > startLine; --sCounter) {
            segment = (TextSegment) list.get(sCounter);
            if (segment.getType() == 2) {
                break;
            }
            if (segment.getType() == 1) {
                lineWidth -= segment.size.getWidth();
            }
        }

        // we have our line width - center this line
        half = 0;
        if (center) {
            half = ((rect.getWidth() - lineWidth) / 2);
        } else {
            half = rect.getWidth() - lineWidth;
        }
        for (int sCounter = startLine; sCounter < list.size(); ++sCounter) {
            segment = (TextSegment) list.get(sCounter);
            segment.box.setX(segment.box.getX() + half);
        }
    }

    /**
     * aligns the words of each line to the tallest word of that line
     */

    private void spaceLines(ArrayList list) throws Exception {
        // setup to compare for lines
        float prevY = Float.MAX_VALUE;
        int startLine = 0;
        float lowY = Float.MAX_VALUE;
        float highY = -Float.MAX_VALUE;
        TextSegment segment, last = null;
        final float TOLERANCE = 1;

        // for each segment
        for (int tCounter = 0; tCounter < list.size(); ++tCounter) {
            // is it a word?
            segment = (TextSegment) list.get(tCounter);
            // A new line is found when a word's y grows. This runs after centring, so the y
            // changes made here cannot be mistaken for line breaks by centerLines.
            if (segment.getType() == 2) {
                // is it on a new line ?
                if (segment.box.getY() > prevY) {
                    // words of different heights on the previous line need to be moved

                    if (lowY != highY) {
                        Font2 lastStuff = resolveSegmentFont(last);
                        float CapHeight = measureHeight(lastStuff) * lastStuff.getFontFamily().getCellAscent(lastStuff.getStyle())
                                / lastStuff.getFontFamily().getEmHeight(lastStuff.getStyle());
                        float Desc = measureHeight(lastStuff) * lastStuff.getFontFamily().getCellDescent(lastStuff.getStyle())
                                / lastStuff.getFontFamily().getEmHeight(lastStuff.getStyle());

                        float LeadingGap = (measureHeight(lastStuff) * lastStuff.getFontFamily().getLineSpacing(lastStuff.getStyle())
                                / lastStuff.getFontFamily().getEmHeight(lastStuff.getStyle())) - CapHeight - Desc;

                        // now do the move
                        for (int sCounter = startLine; sCounter < tCounter; ++sCounter) {
                            TextSegment lineSegment = (TextSegment) list.get(sCounter);

                            // Words within TOLERANCE (1 unit) of the tallest word stay where they
                            // are.
                            if (lineSegment.getType() == 2 && (lineSegment.box.getHeight() + TOLERANCE) < highY) {
                                Font2 stuff = resolveSegmentFont(lineSegment);

                                float segmentHeight = measureHeight(stuff);

                                //Measure the fonts including the ascent, descent, and line height values.
                                float DescentValue = segmentHeight * stuff.getFontFamily().getCellDescent(stuff.getStyle())
                                        / stuff.getFontFamily().getEmHeight(stuff.getStyle());
                                float CapHeightValue = segmentHeight * stuff.getFontFamily().getCellAscent(stuff.getStyle())
                                        / stuff.getFontFamily().getEmHeight(stuff.getStyle());
                                float LeadingGapValue = ((segmentHeight) * stuff.getFontFamily().getLineSpacing(stuff.getStyle())
                                        / stuff.getFontFamily().getEmHeight(stuff.getStyle())) - CapHeightValue - DescentValue;

                                // adjust vertical for top or bottom side of box
                                lineSegment.box.setY(lineSegment.box.getY() + (CapHeight - CapHeightValue - LeadingGap) * scaleY);
                            }
                        }
                    }

                    // reset some values for new line collection
                    startLine = tCounter;
                    lowY = Float.MAX_VALUE;
                    highY = -Float.MAX_VALUE;
                }

                // update for this segment

                prevY = segment.box.getY();

                if (segment.size.getHeight() < lowY) {
                    lowY = segment.size.getHeight();
                }
                if (segment.size.getHeight() > highY) {
                    highY = segment.size.getHeight();
                    // last keeps the first word to reach the line's greatest height. Its font
                    // gives the reference metrics.
                    last = segment;
                }
            }
        }

        if (lowY != highY && lowY != Float.MAX_VALUE && highY != -Float.MAX_VALUE && last != null) {
            // The last line is adjusted only when lastLineFlush is set. A line whose words are all
            // the same height is never moved.
            if (lastLineFlush) {
                Font2 lastStuff = resolveSegmentFont(last);

                float lastSegment = measureHeight(lastStuff);

                //Measure the fonts including the ascent, descent, and line height values.
                float CapHeight = ((lastSegment) * lastStuff.getFontFamily().getCellAscent(lastStuff.getStyle())
                        / lastStuff.getFontFamily().getEmHeight(lastStuff.getStyle()));
                float Desc = (lastSegment) * lastStuff.getFontFamily().getCellDescent(lastStuff.getStyle())
                        / lastStuff.getFontFamily().getEmHeight(lastStuff.getStyle());

                float LeadingGap = ((lastSegment) * lastStuff.getFontFamily().getLineSpacing(lastStuff.getStyle())
                        / lastStuff.getFontFamily().getEmHeight(lastStuff.getStyle())) - CapHeight - Desc;

                // now do the move
                for (int sCounter = startLine; sCounter < list.size(); ++sCounter) {
                    segment = (TextSegment) list.get(sCounter);

                    if (segment.getType() == 2 && (segment.box.getHeight() + TOLERANCE) < highY) {
                        Font2 stuff = resolveSegmentFont(segment);

                        float huh = measureHeight(stuff);

                        //Measure the fonts including the ascent, descent, and line height values.
                        float UnderlineHeights = huh * stuff.getFontFamily().getCellDescent(stuff.getStyle())
                                / stuff.getFontFamily().getEmHeight(stuff.getStyle());
                        float CapHeightt = huh * stuff.getFontFamily().getCellAscent(stuff.getStyle())
                                / stuff.getFontFamily().getEmHeight(stuff.getStyle());
                        float digit = ((huh) * stuff.getFontFamily().getLineSpacing(stuff.getStyle())
                                / stuff.getFontFamily().getEmHeight(stuff.getStyle())) - CapHeightt
                                - UnderlineHeights;

                        // adjust vertical
                        segment.box.setY(segment.box.getY() + ((CapHeight - CapHeightt - LeadingGap) * scaleY));
                    }
                }
            }
        }
    }

    /**
     * for center vertical layout
     */

    private void centerVertically(ArrayList list, boolean center) {
        // for each segment
        float lastY = -Float.MAX_VALUE;
        float totalHeight = 0;
        float lastHeight = -Float.MAX_VALUE;
        TextSegment segment;
        String prevSegmentText = "";

        for (int tCounter = list.size() - 1; tCounter >= 0; --tCounter)
        {
            segment = (TextSegment) list.get(tCounter);
            // check for newline
            if (segment.getType() == 0) {
                // do we add this line height (have we used a segment on this line)?
                // don't add empty lines at the end of a text
                if (tCounter < list.size() - 1) {
                    if (((TextSegment) list.get(tCounter + 1)).getType() == 2) {
                        totalHeight = totalHeight + lastHeight;
                    } else {
                        totalHeight = totalHeight + defaultLineHeight;
                    }
                }

                lastY = -Float.MAX_VALUE;
                lastHeight = -Float.MAX_VALUE;
                continue;
            } else if (segment.getType() == 2) {
                // a word above the current line starts a new line
                if (segment.box.getY() < lastY) {
                    totalHeight = totalHeight + lastHeight;
                    lastHeight = -Float.MAX_VALUE;
                }

                if (segment.size.getHeight() > lastHeight) {
                    lastHeight = segment.size.getHeight();
                    prevSegmentText = segment.getFont().getName();
                }

                // update segment tracking
                lastY = segment.box.getY();
            } else if (segment.getType() == 1) {
            }
        }

        // add for the last line
        if (lastHeight != -Float.MAX_VALUE) {
            totalHeight = totalHeight + lastHeight;
        }

        float half = 0;
        if (center) {
            // compute the new y for the top of the whole block
            TextSegment first = (TextSegment) list.get(0);
            TextSegment last = (TextSegment) list.get(list.size() - 1);
            half = ((bounds.getHeight() - totalHeight) / 2);
        } else {
            half = bounds.getHeight() - totalHeight;
        }

        // do the move on the whole set!
        for (int z = list.size() - 1; z >= 0; --z)

        {
            segment = (TextSegment) list.get(z);
            segment.box.setY(segment.box.getY() + half);
        }

    }

    /**
     * re-align segments to the justification setting of the containing paragraph
     */
    private void justifyParagraphs(ArrayList tCounters) {
        int startLine = 0;
        float lastY = Float.MAX_VALUE;
        TextSegment segment;
        int tCounter = 0;

        for (; tCounter < tCounters.size(); ++tCounter) {
            segment = (TextSegment) tCounters.get(tCounter);
            if (segment.getType() == 0) {
                if (tCounter - 1 >= startLine) {
                    justifyRange(tCounters, startLine, tCounter - 1);
                }
                startLine = tCounter + 1;
                lastY = segment.box.getY();
            } else {
                if (segment.box.getY() > lastY) {
                    if (tCounter - 1 >= startLine) {
                        justifyRange(tCounters, startLine, tCounter - 1);
                    }

                    startLine = tCounter;
                }

                lastY = segment.box.getY();
            }
        }

        justifyRange(tCounters, startLine, tCounters.size() - 1);
    }

    /**
     * offset the segments to the correct starting offset according to the justification specification
     *
     * @param list  the segments
     * @param first index of the first segment of the line
     * @param last  index of the last segment of the line
     */
    private void justifyRange(ArrayList list, int first, int last) {
        // Does nothing unless justify is set. Trailing spaces and newlines of the range keep their
        // x.
        if (justify) {
            float start = bounds.getLeft();

            TextSegment segment;

            // skip trailing segments that are not words
            while (last >= first) {
                if (last < 0) {
                    break;
                }

                segment = (TextSegment) list.get(last);
                if (segment.getType() == 2) {
                    break;
                }

                last--;

            }

            while (last >= first) {
                if (last < 0) {
                    break;
                }

                segment = (TextSegment) list.get(first);
                segment.box.setX(start);
                start = start + segment.box.getWidth();

                first++;

            }
        }
    }

    /// <summary>
    /// Measure the height of a font
    /// </summary>
    /// <param name="font">font to measure</param>
    /// <returns>height of the font</returns>
    private float measureHeight(Font2 font) {
        // Rounds up to a whole unit without scaleY. Example: 13.2 becomes 14.
        return (int) Math.ceil(renderer.getFontMetrics().getHeight(font));
    }
}
