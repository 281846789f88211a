/*
 * Lays out the string runs of one shape's text block as positioned TextElement2 runs, line by
 * line. The constructor reads the shape's text bounds, margins and vertical alignment and records
 * where each run starts in the joined block text. Callers then set the fonts, colour, tab stops
 * and paragraph, feed runs through appendText or addLine, and call finish to collect the runs of
 * every completed line. The text block's fill index picks one of two modes: value 1 advances the
 * pen along Y and breaks lines against the box height (layoutWrapped, addGlyphs, breakLine), any
 * other value advances along X against the box width (layoutSegment, addWord, finishLine). All
 * methods share the pen position, the current line and the list of completed lines, and appendText
 * reads defaultFont directly, so the font setters must run before any text is appended.
 */
package com.belvovio.viewer.internal.core.engine.diagram;

import com.belvovio.viewer.internal.pdf.objects3.FontCatalog;
import com.belvovio.viewer.internal.pdf.objects3.Matrix2;
import com.belvovio.viewer.internal.pdf.objects3.PdfColor;
import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;
import com.belvovio.viewer.internal.pdf.objects3.TextElement2;
import com.belvovio.viewer.internal.pdf.objects3.TextFont;
import com.belvovio.viewer.internal.pdf.objects3.TextWriter;
import com.belvovio.viewer.internal.core.engine.diagram.system.lang.ArgumentFormatter;
import com.belvovio.viewer.internal.core.engine.diagram.system.lang.CharClassifier;
import com.belvovio.viewer.internal.core.engine.diagram.system.lang.MessageFormatter;
import com.belvovio.viewer.internal.core.engine.diagram.system.lang.collections.IndexFinder;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.core.engine.diagram.system.lang.text.regex.WordToken;
import com.belvovio.viewer.internal.core.engine.diagram.system.lang.text.regex.WordTokenizer;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

class FillFormat {
    /**
     * Pen position for the next run. In the normal mode X is the horizontal pen and Y the line's
     * baseline offset; in the fill-index-1 mode Y is the coordinate that advances as glyphs are
     * placed.
     */
    private PointF2 position;

    /**
     * Current run font; it sizes bullets and line heights and measures spaces, so it must be set
     * before text is laid out.
     */
    private TextFont font;
    /**
     * Starting point for pickFont and the source of the text-case setting read in appendText.
     */
    private TextFont defaultFont;
    private TextFont fallbackFont;
    /**
     * Chosen by pickFont for text with characters above U+00FF when languageId is one of three
     * specific ids; fallbackFont covers the other ids.
     */
    private TextFont symbolFont;

    /**
     * Read by pickFont to choose between the symbol and fallback fonts, and by addText through
     * isSeparatorCode.
     */
    private int languageId = 0;
    private PdfColor colour = PdfColor.black;

    /**
     * Line being filled. finishLine and breakLine append it to lines and then replace it with a
     * new TextLineLayout2, so a reference taken earlier keeps pointing at the finished line.
     */
    private TextLineLayout2 currentLine;
    /**
     * Alignment code: 1 and 2 select the centred and far-edge offsets in getAlignOffset and
     * finishLine, 3 and 4 turn on justification in applyJustify and moveTrailingRuns and word
     * splitting in addText. breakLine reuses the same values to place a line vertically.
     */
    private int alignment = 0;

    /**
     * Tab stops as given to setTabStops; getTabPosition and placeTabbedText read this list
     * directly, without the indent shift.
     */
    private Tabs tabStops;
    /**
     * Rebuilt list with the right indent added and default stops appended; the same Tabs object is
     * cleared and refilled on each appendText.
     */
    private Tabs tabStopsCopy;
    private Paragraph paragraph = null;
    /**
     * Replaced with the paragraph's right-margin value in applyParagraph; getLineHeight and
     * getIndentWidth derive the line height from this value.
     */
    private MaskSpec firstLineIndent;
    private MaskSpec spaceBefore;
    private MaskSpec spaceAfter;
    /**
     * Completed lines in the order they were closed; finish flattens them, and adjustBaseline and
     * breakLine move them again as new lines are added.
     */
    private ItemCollection2 lines;
    /**
     * Counts hard line breaks handled so far; getIndentWidth adds paragraph spacing only once it
     * is nonzero.
     */
    private int lineCount = 0;

    /**
     * Starts as the section's text margin and may be replaced in applyParagraph; only
     * layoutWrapped reads it, as extra width counted against the box height.
     */
    private float availableWidth;

    private RectangleF2 box;
    /**
     * Spacing between default tab stops; rebuildTabStops replaces values at or below 0.001 with
     * 0.5, and addBullet steps by it to find the text start after a bullet.
     */
    private float tabInterval;

    /**
     * Set after the first line is closed in the normal mode; getLineHeight then scales by the raw
     * font size instead of section.getFontScale.
     */
    private boolean lineBreakPending = false;
    /**
     * True at the start of a paragraph line; layoutSegment and layoutWrapped add a bullet when it
     * is set, and addBullet clears it.
     */
    private boolean atLineStart = true;
    /**
     * True right after a hard line break and cleared by any other character; getIndentWidth reads
     * it for its final correction.
     */
    private boolean endOfLine = false;
    /**
     * Width kept clear after a bullet; addBullet sets it to the gap between the bullet's start and
     * the text start, and layoutWrapped adds it to every overflow test.
     */
    private float indentWidth = 0.0f;

    /**
     * 1 unless the text block gives a non-default value. Values 0 and 2 double the line height and
     * change how breakLine and adjustBaseline move lines.
     */
    private int verticalAlignment = 1;

    private ShapeConverter section;
    private double scale;

    /**
     * Set when the text box has zero width and the section sizes text by its width; layoutSegment
     * then widens its limit by the segment's own width so the segment is not wrapped.
     */
    private boolean hasFirstLineOffset = false;
    /**
     * Set on every appendText from CjkChecker.isCjkText. When true, bullets are added after the
     * text, addWord emits one run per character, and adjustBaseline and layoutSegment move the pen
     * differently.
     */
    private boolean rightToLeft = false;
    private LayoutContext context;
    /**
     * Index in the current line's runs where the last word of a segment starts, recorded by
     * markStartOfLine. Spaces, tabs and newlines reset it to 0, and moveTrailingRuns moves the
     * runs from this index onto a new line.
     */
    private int lastSplitIndex;

    public boolean isWrapping() {
        return wrapping;
    }

    public void setWrapping(boolean value) {
        wrapping = value;
    }

    // concatenated text of all string runs of the text block
    private String text = "";
    // start offsets of the single characters within text
    private int[] charPositions;
    // offset of each run within text
    private Hashtable<StringTxt, Integer> runOffsets = new Hashtable<StringTxt, Integer>();

    /**
     * When true, measureText and addWord draw characters that change under toUpperCase as
     * uppercase glyphs at 0.78 of the font size.
     */
    private boolean wrapping;

    /**
     * Shared by all instances; splitWords walks a string with its tokenAt and reads the class
     * flags of each token.
     */
    private static WordTokenizer emptyWord = new WordTokenizer("");

    /**
     * The text block's fill index picks the flags of the first line; in the fill-index-1 mode both
     * flags are set, the same way breakLine creates its lines.
     */
    public FillFormat(ShapeConverter section, double scale, LayoutContext context) throws Exception {
        availableWidth = section.getTextMargin();
        box = section.getTextBounds();
        this.context = context;
        // A zero width for a width-based section would make every word overflow, so layoutSegment
        // is told to widen its limit.
        if ((box.getWidth() == 0.0F) && section.isTextWidthBased()) {
            hasFirstLineOffset = true;
        }
        // A null or default text info keeps the value 1, which selects the centred branches of
        // breakLine and adjustBaseline.
        verticalAlignment = (section.getTextInfo() != null && !section.getTextInfo().isDefault())
                ? section.getTextInfo().getVerticalAlign().getValue() : 1;
        lines = new ItemCollection2();
        // Zero-valued defaults let getLineHeight and getIndentWidth run before any paragraph is
        // applied; a zero value there means half the font size.
        firstLineIndent = new MaskSpec(0.0, 65);
        spaceBefore = new MaskSpec(0.0, 65);
        spaceAfter = new MaskSpec(0.0, 65);
        position = new PointF2(0.0F, 0.0F);
        this.section = section;
        this.scale = scale;
        if (section.getTextInfo().getFillIndex().getValue() == 1) {
            currentLine = new TextLineLayout2(0.0F, box.getWidth(), this.section, true, true);
        } else {
            currentLine = new TextLineLayout2(0.0F, box.getWidth(), this.section);
        }

        // Runs last because it reads the runs through the stored section; isTabTarget,
        // startsAfterTab and applyUppercase depend on the offsets it records.
        buildCharPositions();
    }

    /**
     * Sets the vertical pen. A negative offset is first moved by the font's descent, so setFont
     * must come before this call; for example -10 with descent d becomes -10 + d.
     */
    public void shiftPosition(float offset) {
        if (offset < 0) {
            offset += font.getDescent();
        }
        position.setY(offset);
    }

    public void setFont(TextFont font) {
        this.font = font;
    }

    public void setDefaultFont(TextFont font) {
        this.defaultFont = font;
    }

    public void setFallbackFont(TextFont font) {
        this.fallbackFont = font;
    }

    public void setSymbolFont(TextFont font) {
        this.symbolFont = font;
    }

    public void setLanguageId(int langID) {
        languageId = langID;
    }

    public void setColour(PdfColor colour) {
        this.colour = colour;
    }

    public PdfColor getColour() {
        return colour;
    }

    public void applyParagraph(Paragraph paragraph) throws Exception {
        // Once the current line holds runs the call is ignored, so paragraph settings take effect
        // only at a line start.
        if (currentLine.getLines().getCount() != 0) {
            return;
        }
        this.paragraph = paragraph;

        if (paragraph != null) {
            // With keep-with-next value 2 the alignment comes from evaluating the tab-stops
            // formula against the source shape, with 0 and 2 exchanged: a result of 0 gives 2, 2
            // gives 0, and any other result is kept. Otherwise the raw tab-stops value is used.
            if (paragraph.getKeepWithNext().getValue() == 2) {
                ShapeUpdateContext updateContext = new ShapeUpdateContext(section.getSourceShape(), paragraph);

                FormulaEvaluator evaluator = new FormulaEvaluator(updateContext);
                double tabStops = evaluator.evaluateNumber(
                        paragraph.getTabStops().getUfe(),
                        paragraph.getTabStops().getValue()
                );
                int tabstop = (int) tabStops;
                if (tabstop == 0) {
                    alignment = 2;
                } else if (tabstop == 2) {
                    alignment = 0;
                } else {
                    alignment = (int) tabStops;
                }
            } else {
                alignment = paragraph.getTabStops().getValue();
            }
            // The three MaskSpec fields take the paragraph's right margin, first-line indent and
            // space-before values, in that order.
            firstLineIndent = paragraph.getRightMargin();
            spaceBefore = paragraph.getFirstLineIndent();
            spaceAfter = paragraph.getSpaceBefore();
            // A non-default bottom margin makes availableWidth the indent sum, and when line
            // spacing is also set and nonzero, indentWidth takes the raw bottom margin without
            // dividing by the page ratio.
            if (!paragraph.getBottomMargin().isDefault()) {
                availableWidth = getRightIndent() + getIndentOffset();
                if (!paragraph.getLineSpacing().isDefault() && paragraph.getLineSpacing().getValue() != 0) {
                    indentWidth = (float) paragraph.getBottomMargin().getValue();
                }
            }
        }
    }

    /**
     * Stored only; rebuildTabStops picks the values up on the next appendText.
     */
    public void setTabStops(Tabs tabs, float defaultTabSpacing) {
        tabStops = tabs;
        tabInterval = defaultTabSpacing;
    }

    /**
     * Main entry for one run. Empty runs are ignored, and the tab list is rebuilt from the current
     * indent before any layout.
     */
    public void appendText(StringTxt txt) throws Exception {
        if (txt.getText().length() == 0) {
            return;
        }

        String text = txt.getText();

        rebuildTabStops();

        // In the fill-index-1 mode an auto-size line with no runs at the start of the line moves
        // the pen down by the paragraph's bottom and top margins; this needs a paragraph to have
        // been applied.
        if (currentLine.isAutoSize() &&
                currentLine.getLines().getCount() == 0
                && position.getX() == 0
                && section.getTextInfo().getFillIndex().getValue() == 1) {
            position.setY(position.getY() + (float) paragraph.getBottomMargin().getValue()
                    + (float) paragraph.getTopMargin().getValue());
        }

        // When the run has CJK characters or consists of them, text containing a CRLF is split and
        // each non-empty CJK piece is passed through WordSplitter.wrapText. The pieces are joined
        // again with CRLF and empty pieces are dropped. Text without CRLF is only rewrapped when
        // rightToLeft is set.
        boolean hasCJKText = CjkChecker.containsCjk(text);
        rightToLeft = CjkChecker.isCjkText(text);
        if (hasCJKText || rightToLeft) {
            int index = text.indexOf("\r\n");
            String str = "";
            WordSplitter splitter = new WordSplitter();

            if (index != -1) {
                String[] lines = MessageFormatter.split(text, new char[]{});

                for (int i = 0; i < lines.length; i++) {
                    String line = lines[i];
                    if (line.length() == 0) {
                        continue;
                    }

                    if (CjkChecker.isCjkText(line)) {
                        str += splitter.wrapText(line, hasCJKText);
                    } else {
                        str += line;
                    }

                    if (i < lines.length - 1) {
                        str += "\r\n";
                    }
                }

                text = str;
            } else if (rightToLeft) {
                text = splitter.wrapText(text, hasCJKText);
            }
        }

        TextFont textFont = defaultFont;
        // Text case 1 uppercases the whole run; case 2 uppercases character by character through
        // applyUppercase, using the offsets recorded at construction.
        if (textFont.getTextCase() != null && !textFont.getTextCase().isDefault()) {
            if (textFont.getTextCase().getValue() == 1) {
                text = text.toUpperCase();
            } else if (textFont.getTextCase().getValue() == 2) {
                text = applyUppercase(txt);
            }
        }

        // A run that is just a line break closes the line with the justify flag set but without
        // applyJustify. A lone tab first sets the line-start indent, then jumps to the next tab
        // stop.
        if ("\r\n".equals(text) || "\n".equals(text)) {
            endOfLine = true;
            atLineStart = true;
            finishLine(true, false);
        } else if ("\t".equals(text)) {
            flushPosition();
            placeText("");
        } else {
            // Runs starting at a recorded character offset or with a space become tab targets, and
            // a run that directly follows a tab in the block text is laid out with forceNoBreak.
            boolean isTabTarget = isTabTarget(txt);
            boolean startsAfterTab = startsAfterTab(txt);
            layoutSegment(text, isTabTarget, startsAfterTab);
        }
    }

    /**
     * Builds tabStopsCopy: each caller tab shifted by the right indent, or a single stop at the
     * indent when there are none, followed by default stops every tabInterval beyond the last stop
     * across the box width. Example: interval 0.5, right indent 0.1, width 2, no tabs and indent
     * offset 0 give stops at 0.1, 0.6, 1.1, 1.6, 2.1 and 2.6.
     */
    private void rebuildTabStops() throws Exception {
        if (tabStopsCopy == null) {
            tabStopsCopy = new Tabs(null);
        } else {
            tabStopsCopy.clear();
        }
        float offset;

        // Keeps the stop count computed from box width over interval finite; a zero interval would
        // make the division infinite.
        if (tabInterval <= 0.001) {
            tabInterval = 0.5f;
        }

        if (tabStops != null && tabStops.getCount() != 0) {
            for (Tab stop : (Iterable<Tab>) tabStops) {
                Tab tabStop = new Tab(null);
                tabStop.getPosition().setValue(stop.getPosition().getValue() + getRightIndent());
                tabStopsCopy.add(tabStop);
            }

            // Default stops continue from the last caller stop, so they never fall before it.
            offset = (float) tabStopsCopy.getTab(tabStopsCopy.getCount() - 1).getPosition().getValue();
        } else {
            // A negative indent offset is ignored here, so the single stop is never left of the
            // right indent.
            if (getIndentOffset() < 0) {
                offset = getRightIndent();
            } else {
                offset = getRightIndent() + getIndentOffset();
            }
            Tab tabStop = new Tab(null);
            tabStop.getPosition().setValue(offset);
            tabStopsCopy.add(tabStop);
        }

        int count = (int) (box.getWidth() / tabInterval) + 1;
        for (int i = 0; i <= count; i++) {
            // The 1e-05 margin keeps a default stop that coincides with the previous stop from
            // being added twice, so the list stays strictly increasing.
            if (tabInterval * i + getRightIndent() > offset + 1e-05) {
                offset = tabInterval * i + getRightIndent();
                Tab tabStop = new Tab(null);
                tabStop.getPosition().setValue(offset);
                tabStopsCopy.add(tabStop);
            }
        }
    }

    /**
     * Takes text without case, CJK or tab-list handling. A line break closes the line through
     * endLine, which also justifies it; other text is laid out as a tab target.
     */
    public void addLine(String text) throws Exception {
        if ("\r\n".equals(text) || "\n".equals(text)) {
            endOfLine = true;
            atLineStart = true;
            endLine(true);
        } else {
            layoutSegment(text, true, false);
        }
    }

    /**
     * Closes the pending line if it has runs, or even when empty if it is not auto-size, then
     * returns the runs of every completed line, line by line in order.
     */
    public ShapeCollection3 finish() throws Exception {
        ShapeCollection3 runs = new ShapeCollection3();

        if (currentLine.getLines().getCount() > 0) {
            endLine(false);
        } else if (!currentLine.isAutoSize()) {
            endLine(false);
        }

        Iterator lineIterator = lines.iterator();

        Iterator runIterator;
        while (lineIterator.hasNext()) {
            TextLineLayout2 box = (TextLineLayout2) lineIterator.next();
            runIterator = box.getLines().iterator();

            while (runIterator.hasNext()) {
                TextElement2 gs = (TextElement2) runIterator.next();
                runs.add(gs);
            }
        }

        return runs;
    }

    /**
     * Width is the text bounds' width plus the raw top and left margin values, without the
     * page-ratio division the indent getters apply; height is the bounds' height.
     */
    private SizeF2 getPageBox() throws Exception {
        SizeF2 pageSize = new SizeF2();
        TextBlock txtInfo = section.getTextInfo();

        float top = !txtInfo.getMarginTop().isDefault() ? (float) txtInfo.getMarginTop().getValue() : 0.0f;
        float left = !txtInfo.getMarginLeft().isDefault() ? (float) txtInfo.getMarginLeft().getValue() : 0.0f;

        pageSize.setWidth(section.getTextBounds().getWidth() + top + left);
        pageSize.setHeight(section.getTextBounds().getHeight());
        return pageSize;
    }

    /**
     * True when the applied paragraph has a non-default, nonzero line-spacing value and the
     * current line is auto-size; this turns on bullets and makes line heights follow the
     * paragraph's space-after value.
     */
    private boolean isSpecialIndent() {
        return (paragraph != null && !paragraph.getLineSpacing().isDefault()
                && paragraph.getLineSpacing().getValue() != 0) && currentLine.isAutoSize();
    }

    /**
     * Reads the text block's top margin; this and the following getters divide by the section's
     * page ratio, so a value of 36 with a ratio of 72 yields 0.5.
     */
    private float getLeftIndent() throws Exception {
        TextBlock txtInfo = section.getTextInfo();
        return !txtInfo.getMarginTop().isDefault()
                ? (float) txtInfo.getMarginTop().getValue() / section.getPageRatio() : 0.0f;
    }

    /**
     * Reads the text block's left margin; it offsets every tab stop and widens the overflow limit
     * in layoutSegment.
     */
    private float getRightIndent() throws Exception {
        TextBlock txtInfo = section.getTextInfo();

        return !txtInfo.getMarginLeft().isDefault()
                ? (float) txtInfo.getMarginLeft().getValue() / section.getPageRatio() : 0.0f;
    }

    private float getSpaceBefore() throws Exception {
        TextBlock txtInfo = section.getTextInfo();

        return !txtInfo.getMarginRight().isDefault()
                ? (float) txtInfo.getMarginRight().getValue() / section.getPageRatio() : 0.0f;
    }

    private float getSpaceAfter() throws Exception {
        TextBlock txtInfo = section.getTextInfo();

        return !txtInfo.getMarginBottom().isDefault()
                ? (float) txtInfo.getMarginBottom().getValue() / section.getPageRatio() : 0.0f;
    }

    /**
     * Reads the paragraph's bottom margin, or 0 without a paragraph; added to the right indent to
     * find where a line starts.
     */
    private float getIndentOffset() {
        return paragraph != null ? (float) paragraph.getBottomMargin().getValue() / section.getPageRatio() : 0.0f;
    }

    private float getHangingOffset() {
        return paragraph != null ? (float) paragraph.getLeftMargin().getValue() / section.getPageRatio() : 0.0f;
    }

    private float getSpacing() {
        return paragraph != null && !paragraph.getTopMargin().isDefault()
                ? (float) paragraph.getTopMargin().getValue() / section.getPageRatio() : 0.0f;
    }

    /**
     * Builds the list on first use, for the case where placement happens before any appendText.
     */
    private Tabs getTabStopList() throws Exception {
        if (tabStopsCopy == null) {
            rebuildTabStops();
        }

        return tabStopsCopy;
    }

    /**
     * True once the line has runs or the pen has left the line origin; flushPosition uses it to
     * apply the start indent only once per line.
     */
    private boolean isLineFull() {
        return currentLine.getLines().getCount() > 0 || position.getX() != currentLine.getOrigin().getX();
    }

    /**
     * At a fresh horizontal line, moves the pen to the indent offset plus right indent, plus the
     * paragraph spacing for auto-size lines, clamped at 0, and shifts the line origin to match. It
     * is called before every placement so the indent is applied exactly when a line begins.
     */
    private void flushPosition() throws Exception {
        if (currentLine.isVertical() || isLineFull()) {
            return;
        }

        position.setX(getIndentOffset() + getRightIndent());
        if (currentLine.isAutoSize()) {
            position.setX(position.getX() + getSpacing());
        }

        if (position.getX() < 0) {
            position.setX(0.0f);
        }

        currentLine.setX(position.getX());
    }

    /**
     * Width of text in the normal mode: the picked font's width plus its finite, nonzero leading
     * once per character.
     */
    private float measureText(String text) throws Exception {
        float width = 0;
        float spacing = 0;

        TextFont f = pickFont(text);

        if (f.getLeading() != 0 && !Float.isInfinite(f.getLeading())) {
            spacing = f.getLeading();
        }

        if (!isWrapping()) {
            // Without wrapping, CJK text in a font other than the current one is measured word by
            // word, with the separating spaces measured in the current font.
            if (CjkChecker.isCjkText(text) && !MessageFormatter.equalStrings(f.getFontName(), font.getFontName())) {
                String[] wds = MessageFormatter.splitBy(text, ' ');

                for (String wd : wds) {
                    width += f.getTextWidth(wd);
                }

                return width + (font.getTextWidth(" ") * (wds.length - 1) + spacing * text.length());
            }
            return f.getTextWidth(text) + spacing * text.length();
        }

        // With wrapping, text that is already uppercase is measured normally. Otherwise each
        // position is compared with the uppercase copy: unchanged characters use the full font,
        // changed ones the 0.78 font with 0.78 of the leading, so "Ab" measures a full "A" and a
        // reduced "B".
        String ltext = text.toUpperCase();
        if (MessageFormatter.equalStrings(ltext, text)) {
            return f.getTextWidth(text) + spacing * text.length();
        }

        TextFont lfont = FontCatalog.getInstance().createFont(f.getFontName(), f.getSize() * 0.78F, f.getFlags());

        for (int i = 0; i < text.length(); ++i) {
            if (ltext.charAt(i) == text.charAt(i)) {
                width += f.getTextWidth("" + ltext.charAt(i)) + spacing;
            } else {
                width += lfont.getTextWidth("" + ltext.charAt(i)) + spacing * 0.78F;
            }
        }

        return width;
    }

    /**
     * Joins the text of every StringTxt run in the section, stores each run's start offset, and
     * records the start offset of every character found by splitting the joined text into
     * single-character strings. For plain text "ab" followed by "c" the run offsets are 0 and 2
     * and the character offsets 0, 1 and 2.
     */
    private void buildCharPositions() {
        if (section != null && section.getTextBlock2() != null) {
            for (int i = 0; i < section.getTextBlock2().getRuns().getCount(); i++) {
                FormatTxt run = section.getTextBlock2().getRuns().get(i);
                if (run instanceof StringTxt) {
                    StringTxt st = (StringTxt) run;
                    runOffsets.put(st, text.length());
                    text += st.getText();
                }
            }

            String[] chars = text.split("");
            ArrayList list = new ArrayList();

            // Empty strings that split may produce are dropped so every entry is a real character.
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] != null && chars[i].length() > 0) {
                    list.add(chars[i]);
                }
            }

            String[] filterChars = (String[]) list.toArray(new String[list.size()]);
            charPositions = new int[filterChars.length];
            if (filterChars.length > 0) {
                charPositions[0] = text.indexOf(filterChars[0], 0);
                // Each search starts just past the previous character, so repeated characters get
                // increasing offsets instead of all matching the first.
                for (int i = 1; i < filterChars.length; i++) {
                    charPositions[i] = text.indexOf(filterChars[i], charPositions[i - 1] + filterChars[i - 1].length());
                }
            }
        }
    }

    /**
     * Language ids for which justified text is split into single characters instead of word tokens
     * in addText.
     */
    private boolean isSeparatorCode(int id) {
        return id == 4 || id == 31748 || id == 2052 || id == 3076
                || id == 5124 || id == 4100 || id == 1028 || id == 1041
                || id == 17 || id == 1042 || id == 18;
    }

    /**
     * Latin-1 text uses the default font; text with a character above U+00FF uses the symbol font
     * for three language ids when set, otherwise the fallback font when set. If TextWriter cannot
     * encode the text with that font, TextWriter.selectFallbackFont picks one.
     */
    private TextFont pickFont(String text) throws Exception {
        TextFont ftext = defaultFont;
        if (!isSingleByte(text)) {
            if ((languageId == 1037 || languageId == 2057 || languageId == 1025)
                    && symbolFont != null) {
                ftext = symbolFont;
            } else if (fallbackFont != null) {
                ftext = fallbackFont;
            }
        }

        if (!TextWriter.canEncodeText(ftext, text)) {
            ftext.getFontName();

            ftext = TextWriter.selectFallbackFont(ftext, text);
        }

        return ftext;
    }

    /**
     * Null counts as single-byte; any character above U+00FF makes the text multi-byte.
     */
    private boolean isSingleByte(String text) {
        if (text == null) {
            return true;
        } else {
            char[] chars = text.toCharArray();

            for (int i = 0; i < chars.length; ++i) {
                if (!this.isSingleByteChar(chars[i])) {
                    return false;
                }
            }

            return true;
        }
    }

    private boolean isSingleByteChar(char c) {
        return c <= '\u00ff';
    }

    /**
     * Lays out text from a tab to the end of the data in the fill-index-1 path. The first
     * character is read without a check, so the text must not be empty, and a leading newline
     * closes the current line first.
     */
    private void layoutLine(String line, boolean wrap) throws Exception {
        char ltrim = line.toCharArray()[0];
        if (ltrim == '\n' || ltrim == '\u2028') {
            endLine(true);
        }

        String[] words = MessageFormatter.split(line, new char[]{});
        if (words.length == 0) {
            return;
        }

        boolean putEmptyWord = false;
        for (int i = 0; i < words.length; i++) {
            String word = words[i];

            // Pieces that are empty after stripControls are skipped, but a line break still
            // follows every piece except the last.
            if (!MessageFormatter.equalStrings(stripControls(word), "")) {
                if (word.indexOf('\t') < 0) {
                    layoutSegment(word, wrap, false);
                    if (i < words.length - 1) {
                        endLine(true);
                    }
                    continue;
                }

                // When a tab comes after some non-space text, that text is placed first and the
                // piece continues from the tab.
                if (MessageFormatter.trimChars(words[i], " ".toCharArray()).indexOf('\t') > 0) {
                    this.addText(word.substring(0, 0 + words[i].indexOf('\t')));
                    word = MessageFormatter.slice(words[i], 0, words[i].indexOf('\t'));
                }

                String[] splits = MessageFormatter.splitBy(word, '\t');

                for (int j = 0; j < splits.length; ++j) {
                    word = stripControls(splits[j]);
                    if (!MessageFormatter.equalStrings(word.trim(), "")) {
                        // Each non-blank tab-separated part moves to its tab stop and is laid out;
                        // an extra tab jump follows when a blank part after the second one set
                        // putEmptyWord and the part overflows the box width.
                        if (position.getX() + measureText(word) > box.getWidth() + 0.055) {
                            placeText(word);
                            if (putEmptyWord) {
                                placeText("");
                            }
                        } else {
                            placeText(word);
                        }
                        layoutSegment(word, wrap || j > 0, false);
                    } else {
                        // A blank part whose tab stop lies past the box width starts a new line
                        // and tabs from there.
                        if (getTabAlignedX(word) > box.getWidth()) {
                            endLine(false);
                            placeText(word);
                        }

                        if (j > 1) {
                            putEmptyWord = true;
                        }
                    }
                }
            }

            if (i < words.length - 1) {
                endLine(true);
                // A line ending in a tab keeps that tab on the new line.
                if (line.charAt(line.length() - 1) == '\t') {
                    placeText("");
                }
            }
        }
    }

    /**
     * Returns where text would start at the first stop right of the pen: alignment 1 centres it on
     * the stop, 2 ends it there, anything else starts it there. With a stop at 2.0, alignment 2
     * and a text width of 0.6 the result is 1.4; without a later stop the pen X is returned.
     */
    private float getTabAlignedX(String nextText) throws Exception {
        int aligned = 0;
        float offset = position.getX();
        for (Tab stop : (Iterable<Tab>) getTabStopList()) {
            if ((float) stop.getPosition().getValue() > position.getX() + 1e-05) {
                offset = (float) stop.getPosition().getValue();
                aligned = stop.getAlignment().getValue();
                break;
            }
        }

        switch (aligned) {
            case 1:
                return offset - measureText(nextText) / 2.0f;
            case 2:
                return offset - measureText(nextText);
            default:
                return offset;
        }
    }

    /**
     * The fill-index-1 mode uses the caller's tab list along Y. Otherwise the pen moves to the
     * next stop by the rule of getTabAlignedX, and a negative pen snaps to 0 without looking at
     * stops.
     */
    private void placeText(String nextText) throws Exception {
        if (section.getTextInfo().getFillIndex().getValue() == 1) {
            this.placeTabbedText(nextText);
        } else {
            float offset;
            int aligned;
            if (position.getX() < 0) {
                offset = 0.0F;
                aligned = 0;
            } else {
                offset = position.getX();
                aligned = 0;

                for (Tab stop : (Iterable<Tab>) getTabStopList()) {
                    if ((float) stop.getPosition().getValue() > position.getX() + 1e-05) {
                        offset = (float) stop.getPosition().getValue();
                        aligned = stop.getAlignment().getValue();
                        break;
                    }
                }
            }

            switch (aligned) {
                case 1:
                    position.setX(offset - measureText(nextText) / 2.0f);
                    break;
                case 2:
                    position.setX(offset - measureText(nextText));
                    break;
                default:
                    position.setX(offset);
            }
        }
    }

    /**
     * The run must be one of the StringTxt runs collected at construction; otherwise the lookup
     * returns null and unboxing it throws.
     */
    private boolean isTabTarget(StringTxt run) {
        int pos = this.runOffsets.get(run);

        // True when the run's start offset is one of the recorded character offsets, or when the
        // run starts with a space.
        for (int i = 0; i < charPositions.length; i++)
            if (charPositions[i] == pos) {
                return true;
            }
        return run.getText().startsWith(" ");
    }

    /**
     * True when the character just before the run in the joined text is a tab; for runs "a\t" and
     * "b" the second starts at 2 and index 1 holds the tab.
     */
    private boolean startsAfterTab(StringTxt run) {
        int pos = this.runOffsets.get(run);
        return pos > 0 && text.charAt(pos - 1) == '\t';
    }

    /**
     * Uppercases one character at a time at each recorded offset that falls inside the run; a run
     * "ab" starting at 3 covers offsets 3 and 4 and returns "AB". Offsets ascend, so the loop
     * stops at the first one past the run's end.
     */
    String applyUppercase(StringTxt st) {
        String temp = st.getText();

        int pos = this.runOffsets.get(st);

        for (int i = 0; i < charPositions.length; i++) {
            int end = pos + st.getText().length();
            if (charPositions[i] < end) {
                if (charPositions[i] >= pos) {
                    int rpos = charPositions[i] - pos;
                    temp =
                            temp.substring(0, rpos)
                                    + temp.substring(rpos, rpos + 1).toUpperCase()
                                    + temp.substring(rpos + 1);
                }
            } else {
                break;
            }
        }

        return temp;
    }

    /**
     * Places the paragraph's bullet at the pen. An empty symbol adds nothing, and the pen is set
     * to the line-start indent first.
     */
    private void addBullet() throws Exception {
        String bullet = BulletSymbols.symbolFor(paragraph);
        if (bullet.length() == 0) {
            return;
        }

        flushPosition();
        // Bullet size is the font size times 0.8 when the line-spacing value is 1, or times 1
        // otherwise; a positive space-after value replaces the font size.
        float em = 1;
        if (paragraph.getLineSpacing().getValue() == 1) {
            em = 0.8F;
        }

        float spacing = font.getSize() * em;
        if (!paragraph.getSpaceAfter().isDefault() && paragraph.getSpaceAfter().getValue() > 0.0) {
            spacing = (float) paragraph.getSpaceAfter().getValue() * em;
        }

        float vx = getRightIndent() + getIndentOffset() + getSpacing();
        float x = vx > 0 ? vx : 0;

        // A fixed font name at the bullet size with the current font's flags; a non-empty style
        // name replaces both the symbol and the font.
        TextFont f = FontCatalog.getInstance().createFont("Arial Unicode MS", spacing, font.getFlags());

        if (paragraph.getStyleName() != null && paragraph.getStyleName().getValue().length() > 0) {
            bullet = paragraph.getStyleName().getValue();
            f = font;
        }

        // In the fill-index-1 mode the bullet is one run with the Y axis flipped and shifted by
        // the box height times 72, and the pen moves along Y by the indent offset.
        if (section.getTextInfo().getFillIndex().getValue() == 1) {
            TextElement2 run =
                    new TextElement2(
                            f,
                            colour,
                            PdfColor.transparent,
                            new PointF2(position.getX(), position.getY()),
                            bullet,
                            font.measureText(bullet),
                            0);
            run.setBackground(new Matrix2(1, 0, 0, -1, 0, box.getHeight() * 72.0F));
            currentLine.addRun(run);
            position.setY(position.getY() + getIndentOffset());
            atLineStart = false;
        } else {
            float width = f.getTextWidth(bullet);
            float rx = width + x;
            // Unless the paragraph's line height exceeds the bullet width, the text starts at the
            // first default tab past the bullet's end, limited by the indent. Example: interval
            // 0.5, start 0.25, width 0.3 give 1.0, reduced to the right indent plus indent offset
            // when that sum is positive and smaller.
            if (paragraph.getLineHeight().isDefault() || !(paragraph.getLineHeight().getValue() > width)) {
                for (int i = 0; i < 50; i++) {
                    if (tabInterval * i > width + x) {
                        rx = (tabInterval * i);
                        break;
                    }
                }

                if (x > 1.0E-06) {
                    if (getRightIndent() + getIndentOffset() > 0) {
                        rx = Math.min(rx, getRightIndent() + getIndentOffset());
                    }
                } else {
                    if (getIndentOffset() > 0) {
                        rx = Math.min(rx, getIndentOffset());
                    }
                }
            } else {
                // A line height wider than the bullet sets the text start directly at that
                // distance from the bullet start.
                rx = (float) paragraph.getLineHeight().getValue() + x;
            }

            // The gap is kept so layoutWrapped counts it in its width checks.
            indentWidth = rx - x;
            // Baseline shift: half the box height plus half the line height.
            float dy = (box.getHeight() / 2 + getLineHeight(false) / 2);

            // With rightToLeft set the bullet is drawn one gap to the right of the pen and the pen
            // is not moved to the text start afterwards.
            if (rightToLeft) {
                position.setX(position.getX() + indentWidth);
            }

            TextElement2 run =
                    new TextElement2(
                            f,
                            colour,
                            PdfColor.transparent,
                            new PointF2(position.getX(), position.getY()),
                            bullet,
                            font.measureText(bullet),
                            0);
            // Line-spacing value 3 shifts the bullet left by a tenth of its width, scaled by 72
            // like the other offsets.
            if (paragraph.getLineSpacing().getValue() == 3) {
                run.setBackground(new Matrix2(1, 0, 0, -1, f.getTextWidth(bullet) * 72.0F * -0.1F, dy * 72.0F));
            } else {
                run.setBackground(new Matrix2(1, 0, 0, -1, 0, dy * 72.0F));
            }
            currentLine.addRun(run);

            atLineStart = false;
            if (!rightToLeft) {
                position.setX(rx);
            }

            // Records the line's start after the bullet, the same marking a tab triggers in
            // layoutSegment.
            currentLine.markStart();
        }
    }

    /**
     * Fill-index-1 counterpart of layoutSegment: characters collect in a buffer, the pen advances
     * along Y, and a line is broken when the buffer plus a look-ahead would pass the box height.
     * Glyphs are emitted through addGlyphs and measured with measureWidth.
     */
    private void layoutWrapped(String data, boolean wrap) throws Exception {
        char[] chars = data.toCharArray();
        float cy = box.getHeight();
        StringBuilder text = new StringBuilder();
        boolean findTab = false;

        if (isSpecialIndent() && atLineStart) {
            this.addBullet();
        }

        for (int i = 0; i < chars.length; i++) {
            // The buffer is emitted and the line broken with justification; only a '\n', not
            // U+2028, marks a new paragraph line, and only a '\n' that is not last adds a bullet.
            if (isNewline(chars[i])) {
                if (chars[i] != '\u2028') {
                    atLineStart = true;
                    endOfLine = true;
                }

                addGlyphs(ArgumentFormatter.build(text));
                breakLine(true);
                lineCount++;
                text.delete(0, 0 + text.length());

                if (isSpecialIndent() && chars[i] == '\n' && i + 1 != chars.length) {
                    this.addBullet();
                }
            } else if (chars[i] == '\t') {
                endOfLine = false;
                // Remaining data from the tab on, used to test whether the rest still fits and
                // whether only the tab is left.
                String rtext = data.substring(i);

                // two tabs in a row
                if (i < chars.length - 1 && chars[i + 1] == '\t'
                        && (position.getY() != 0 || MessageFormatter.trimLeading(ArgumentFormatter.build(text),
                        " ".toCharArray()).length() != 0)) {
                    findTab = true;
                    addGlyphs(ArgumentFormatter.build(text));
                }

                // move the tab to the next line when the rest does not fit and still contains text
                if (rtext.indexOf("\n") == -1
                        && position.getY() + getTabPosition(rtext) > box.getHeight()
                        && MessageFormatter.replace(stripControls(rtext), "\t", "").length() > 0) {
                    breakLine(false);
                }

                // The buffer is emitted here unless the double-tab branch already emitted it, and
                // only when there is content or the pen has moved.
                if (!findTab &&
                        (position.getY() != 0 || MessageFormatter.trimLeading(ArgumentFormatter.build(text),
                                " ".toCharArray()).length() != 0)) {
                    addGlyphs(ArgumentFormatter.build(text));
                }

                // When only the tab remains after leading spaces, the pen moves to the tab
                // position and the rest of the loop and the final flush are skipped.
                if ("\t".equals(MessageFormatter.trimLeading(rtext, " ".toCharArray()))) {
                    placeText("");
                    return;
                }

                // If the word after the tab would pass the box height, the line is broken first
                // and the tab jump starts from the new line.
                if (i + 1 < chars.length && !isWhitespace(chars[i + 1])
                        && position.getY() + measureWidth(this.readWord(chars, i + 1)) > box.getHeight()) {
                    breakLine(false);
                    placeText("");
                    text.delete(0, 0 + text.length());
                } else {
                    // A tab as the last character hands its remaining text to layoutLine and ends
                    // the method.
                    if (i + 1 >= chars.length) {
                        layoutLine(rtext, wrap);
                        return;
                    }

                    text.delete(0, 0 + text.length());
                    placeText("");
                }
            } else {
                endOfLine = false;

                float hmax = this.availableWidth;
                text.append(chars[i]);
                String nextLetter = i + 1 < chars.length ? Character.toString(chars[i + 1]) : "";

                // A wrap check runs at every break character, or when the box height is nonzero
                // and the pen plus available width, bullet gap, buffer and next letter would pass
                // it.
                if ((isBreakChar(chars[i]) && i < chars.length) || (cy != 0 &&
                        position.getY() + hmax + indentWidth +
                                measureWidth(ArgumentFormatter.build(text) + nextLetter) > cy)) {
                    String nextWord = this.readWord(chars, i + 1);
                    // For one specific font name, or an empty font name when the next letter is
                    // not CR and the data is not a number, the look-ahead is only the next letter,
                    // so any character may end a line.
                    if ("MS PGothic".equals(font.getFontName())
                            || ("".equals(font.getFontName())
                            && !"\r".equals(nextLetter) && !PdfHelper.isValidNumber(data))) {
                        nextWord = nextLetter;
                    }

                    float spaceOffset = hmax - this.getSpaceBefore();
                    // Wraps when buffer plus look-ahead pass the height and there is a look-ahead
                    // not starting with CR, or, for alignments 0 and 3 only, when the pen X plus
                    // available width minus space-before plus gap and the same text pass it.
                    if ((position.getY() + indentWidth + measureWidth(ArgumentFormatter.build(text) + nextWord) > cy
                            && nextWord.length() != 0 && !"\r".equals(nextLetter))
                            || position.getX() + spaceOffset + indentWidth
                            + measureWidth(ArgumentFormatter.build(text) + nextWord) > cy
                            && (alignment == 0 || alignment == 3)) {
                        ArrayList words = new ArrayList();
                        String line = ArgumentFormatter.build(text);
                        splitWords(line, words);
                        // With at most one word in the buffer, it is emitted when the data is the
                        // whole block text or the buffer is not a lone space and buffer plus
                        // look-ahead split into words; otherwise the line is broken and the buffer
                        // kept for the new line.
                        if (words.size() == 0 || words.size() == 1) {
                            ArrayList nextWordTemp = new ArrayList();
                            String total = line + nextWord;
                            splitWords(total, nextWordTemp);

                            if (data.equals(section.getTextBlock2().getRuns().getText())
                                    || (!" ".equals(line) && nextWordTemp.size() != 0)) {
                                addGlyphs(line);
                                // A single break character stays on the current line without
                                // forcing a break.
                                boolean b = line.length() == 1 && isBreakChar(line.charAt(0));
                                if (i + 1 != chars.length) {
                                    if (!b && !isNewline(chars[i + 1]) && chars[i + 1] != '\r') {
                                        breakLine(false);
                                    }
                                }

                                if (i + 1 != chars.length) {
                                    if (chars[i + 1] == '\t') {
                                        placeText("");
                                    }
                                }

                                text.delete(0, 0 + text.length());
                            } else {
                                breakLine(false);
                            }
                        } else {
                            String lastWord = (String) words.get(words.size() - 1);
                            String lineStr = ArgumentFormatter.build(text);
                            char lastChar = lineStr.charAt(lineStr.length() - 1);
                            // When neither the buffer's last character nor its last word is a
                            // break character, a Latin-1 last character not followed by '(' emits
                            // the buffer minus its final character and keeps the last word;
                            // otherwise the whole buffer is emitted.
                            if (!isBreakChar(lastChar) && (lastWord.length() != 1 || !isBreakChar(lastWord.charAt(0)))) {
                                if (!"(".equals(nextLetter) && lastChar <= '\u00ff') {
                                    addGlyphs(ArgumentFormatter.build(text).substring(0, 0 + (text.length() - 1)));
                                    // no line break when the next character is a newline
                                    if (i + 1 != chars.length && !isNewline(chars[i + 1])) {
                                        breakLine(false);
                                    }

                                    if (i + 1 != chars.length && chars[i + 1] == '\t') {
                                        placeText("");
                                    }

                                    text.delete(0, 0 + (text.length() - lastWord.length()));
                                } else {
                                    addGlyphs(ArgumentFormatter.build(text));
                                    if (i + 1 != chars.length && !isNewline(chars[i + 1])) {
                                        breakLine(false);
                                    }

                                    if (i + 1 != chars.length && chars[i + 1] == '\t') {
                                        placeText("");
                                    }

                                    text.delete(0, 0 + text.length());
                                }
                            } else if (lastChar != '(' && lastChar != '\uff08') {
                                addGlyphs(ArgumentFormatter.build(text));
                                if (i + 1 != chars.length && !isNewline(chars[i + 1])) {
                                    breakLine(false);
                                }

                                if (i + 1 != chars.length && chars[i + 1] == '\t') {
                                    placeText("");
                                }

                                text.delete(0, 0 + text.length());
                            } else {
                                // A buffer ending in an opening parenthesis emits everything
                                // before it, and the delete keeps only that parenthesis so it
                                // starts the next line with its word.
                                addGlyphs(MessageFormatter.slice(lineStr, lineStr.length() - 1, 1));
                                if (i + 1 != chars.length && !isNewline(chars[i + 1])) {
                                    breakLine(false);
                                }

                                if (i + 1 != chars.length && chars[i + 1] == '\t') {
                                    placeText("");
                                }

                                text.delete(0, 0 + (text.length() - 1));
                            }
                        }
                    }
                }

                // An opening parenthesis that is the last character of the data and overflows is
                // also moved to the next line alone.
                if (isBreakChar(chars[i]) && i == data.length() - 1
                        && ArgumentFormatter.build(text).length() > 1 && position.getY() + hmax + indentWidth +
                        measureWidth(ArgumentFormatter.build(text)) > cy && (
                        chars[i] == '(' || chars[i] == '\uff08')) {
                    addGlyphs(ArgumentFormatter.build(text).substring(0, 0 + (text.length() - 1)));
                    breakLine(false);
                    text.delete(0, 0 + (text.length() - 1));
                }
            }
        }

        // Whatever is left in the buffer is emitted without a break, so the next run continues on
        // the same line.
        if (ArgumentFormatter.build(text).length() > 0) {
            addGlyphs(ArgumentFormatter.build(text));
        }
    }

    /**
     * Appends to words the text of each token tokenAt finds from the start of s, stopping at the
     * first non-match. Every token before the end is appended; the token that reaches the end is
     * appended only when its class 1, 5 or 6 flag is set. An empty string adds nothing.
     */
    static void splitWords(String s, ArrayList words) {
        int len = s.length();
        if (len < 1) {
            return;
        }

        int offset = 0;
        int spaceLen = 0;
        while (offset < len) {
            WordToken tk = emptyWord.tokenAt(s, offset);
            if (!tk.isMatch()) {
                break;
            } else {
                offset += tk.length();
            }

            if (offset != len) {
                if (tk.getClasses().get(1).isSet()) {
                    IndexFinder.append(words, tk.getText());
                    ++spaceLen;
                } else {
                    IndexFinder.append(words, tk.getText());
                }
            } else {
                if (tk.getClasses().get(1).isSet()
                        || tk.getClasses().get(5).isSet()
                        || tk.getClasses().get(6).isSet()) {
                    IndexFinder.append(words, tk.getText());
                }
                break;
            }
        }
    }

    /**
     * Normal-mode layout of one segment: characters collect in a buffer and are emitted through
     * addText, and a line ends when the pen plus buffer plus a look-ahead would pass the box width
     * plus the right indent. catchOffset allows the first word to start a new line, and
     * forceNoBreak then also re-indents and jumps to the tab stop.
     */
    private void layoutSegment(String data, boolean catchOffset, boolean forceNoBreak) throws Exception {
        if (section.getTextInfo().getFillIndex().getValue() == 1) {
            this.layoutWrapped(data, catchOffset);
        } else {
            flushPosition();
            float cx = box.getWidth();
            TextFont lcfont = this.pickFont(data);
            // The segment's own width, with a 1.01 margin, is added so a zero-width box does not
            // wrap it.
            if (hasFirstLineOffset) {
                cx += lcfont.getTextWidth(data) * 1.01F;
            }

            StringBuilder text = new StringBuilder();
            boolean bulletAdded = false;

            char[] chars = data.toCharArray();
            String nextWord = readWord(chars, 0);
            // The first character is read without a check, so data must not be empty. If the first
            // word does not fit on a line that already has content, either the trailing runs move
            // to a new line or, for tab targets, the line simply ends first.
            if (!isWhitespace(chars[0])) {
                if (position.getX() + measureText(nextWord) > cx + getRightIndent()
                        && isLineFull()) {
                    if (lastSplitIndex > 0 && !catchOffset) {
                        moveTrailingRuns();
                    } else if (catchOffset) {
                        if (forceNoBreak) {
                            endLine(false);
                            flushPosition();
                            placeText("");
                        } else {
                            endLine(false);
                        }
                    }
                }
            }

            // Left-to-right text gets its bullet before the first character; with rightToLeft the
            // bullet is added after the text instead.
            if (isSpecialIndent() && atLineStart && !rightToLeft) {
                addBullet();
                bulletAdded = true;
            }

            for (int i = 0; i < chars.length; i++) {
                // Called for every character; it only acts when a new line has just begun.
                flushPosition();
                if (isNewline(chars[i])) {
                    resetCount();

                    if (chars[i] != '\u2028') {
                        atLineStart = true;
                        endOfLine = true;
                    }

                    boolean txtneedAddAdnextLine = false;
                    boolean txtHandleEnd = false;

                    // On the final newline with vertical alignment 1, a buffer holding only spaces
                    // is not emitted and the line not finished when the data has content and the
                    // pen Y times 3 exceeds the box height.
                    if (verticalAlignment == 1 && i == data.length() - 1) {
                        txtneedAddAdnextLine = MessageFormatter.trimLeading(data, " \r\n".toCharArray()).length() != 0
                                && position.getY() * 3.0F > box.getHeight() && text.length() > 0
                                && MessageFormatter.trimLeading(
                                ArgumentFormatter.build(text), " ".toCharArray()).length() == 0;
                    }
                    // A final newline preceded by ')', a space and CR, with an empty buffer, also
                    // leaves the line open.
                    txtHandleEnd = i == data.length() - 1 && text.length() == 0 && i > 3
                            && data.charAt(i - 3) == ')' && data.charAt(i - 2) == ' ' && data.charAt(i - 1) == '\r';

                    if (!txtneedAddAdnextLine && !txtHandleEnd) {
                        addText(ArgumentFormatter.build(text));
                        if (isSpecialIndent() && rightToLeft) {
                            addBullet();
                            bulletAdded = true;
                        }

                        // A U+2028 closes the line without the justify flag; a '\n' closes it with
                        // the flag.
                        finishLine(chars[i] != '\u2028', false);
                        lineCount++;
                    }

                    text.delete(0, 0 + text.length());
                    if (isSpecialIndent() && !rightToLeft && chars[i] == '\n'
                            && i + 1 != chars.length) {
                        addBullet();
                        bulletAdded = true;
                    }
                } else if (chars[i] == '\t') {
                    // A tab resets the split point, marks the line start, and emits the pending
                    // buffer before the jump.
                    resetCount();
                    currentLine.markStart();
                    endOfLine = false;
                    if (ArgumentFormatter.build(text).length() != 0) {
                        addText(ArgumentFormatter.build(text));
                        text.delete(0, 0 + text.length());
                    }

                    // A tab as the last character starts a new line when its stop lies past the
                    // box width, then jumps and returns; the buffer is already empty so nothing is
                    // lost.
                    if (i + 1 == chars.length) {
                        if (getTabAlignedX("") > box.getWidth()) {
                            endLine(false);
                            flushPosition();
                        }

                        placeText("");
                        return;
                    }

                    // If the word after the tab would not fit at its stop, a new line starts and
                    // the tab jump is made from there.
                    if (!isWhitespace(chars[i + 1])
                            && getTabAlignedX("") + measureText(this.readWord(chars, i + 1))
                            > box.getWidth() + getRightIndent()) {
                        endLine(false);
                        flushPosition();
                        placeText("");
                    } else {
                        placeText("");
                        // A second tab whose stop lies past the box width starts a new line after
                        // the first jump.
                        if (chars[i + 1] == '\t' && getTabAlignedX("") > box.getWidth()) {
                            endLine(false);
                            flushPosition();
                        }
                    }
                } else {
                    endOfLine = false;
                    // CR, LF, tab and U+2028 are handled as control characters and U+008D is
                    // dropped; ordinary spaces do go into the buffer.
                    if (!isWhitespace(chars[i]) && !isIgnored(chars[i])) {
                        text.append(chars[i]);
                    }

                    // Resetting at each space means moveTrailingRuns only acts when a segment ends
                    // in the middle of a word.
                    if (chars[i] == ' ') {
                        resetCount();
                    }

                    String nextLetter = i + 1 < chars.length ? Character.toString(chars[i + 1]) : "";
                    if (isBreakChar(chars[i]) || position.getX() + measureText(
                            ArgumentFormatter.build(text) + nextLetter) > cx + getRightIndent()) {
                        nextWord = this.readWord(chars, i + 1);
                        if ("MS PGothic".equals(font.getFontName())
                                || ("".equals(font.getFontName())
                                && !"\r".equals(nextLetter) && !PdfHelper.isValidNumber(data))) {
                            nextWord = nextLetter;
                        }

                        // Wrapping needs a non-empty look-ahead that does not start with CR and an
                        // overflow of buffer plus look-ahead past the limit.
                        if (nextWord.length() != 0 && !"\r".equals(nextLetter)
                                && position.getX() + this.measureText(ArgumentFormatter.build(text) + nextWord)
                                > cx + getRightIndent()) {
                            ArrayList words = new ArrayList();
                            String line = ArgumentFormatter.build(text);
                            splitWords(line, words);
                            if (words.size() != 0 && words.size() != 1) {
                                String lastWord = (String) words.get(words.size() - 1);
                                String lineStr = ArgumentFormatter.build(text);
                                char lastChar = lineStr.charAt(lineStr.length() - 1);
                                if (!isBreakChar(lastChar) &&
                                        (lastWord.length() != 1 || !isBreakChar(lastWord.charAt(0)))) {
                                    // A Latin-1 last character not followed by '(' emits the
                                    // buffer without its last word, ends the line and keeps that
                                    // word to start the next one; otherwise the whole buffer goes
                                    // on the current line.
                                    if (!"(".equals(nextLetter) && lastChar <= '\u00ff') {
                                        addText(ArgumentFormatter.build(text).substring(0, 0 + (text.length()
                                                - lastWord.length())));
                                        if (i + 1 != chars.length && !isNewline(chars[i + 1])) {
                                            endLine(false);
                                        }

                                        if (i + 1 != chars.length && chars[i + 1] == '\t') {
                                            placeText("");
                                        }

                                        text.delete(0, 0 + (text.length() - lastWord.length()));
                                    } else {
                                        addText(ArgumentFormatter.build(text));
                                        if (i + 1 != chars.length && !isNewline(chars[i + 1])) {
                                            endLine(false);
                                        }

                                        if (i + 1 != chars.length && chars[i + 1] == '\t') {
                                            placeText("");
                                        }

                                        text.delete(0, 0 + text.length());
                                    }
                                } else if (lastChar != '(' && lastChar != '\uff08') {
                                    addText(ArgumentFormatter.build(text));
                                    if (i + 1 != chars.length && !isNewline(chars[i + 1])) {
                                        endLine(false);
                                    }

                                    if (i + 1 != chars.length && chars[i + 1] == '\t') {
                                        placeText("");
                                    }

                                    text.delete(0, 0 + text.length());
                                } else {
                                    // A buffer ending in an opening parenthesis emits everything
                                    // before it, and the delete keeps only the parenthesis for the
                                    // new line.
                                    addText(MessageFormatter.slice(lineStr, lineStr.length() - 1, 1));
                                    if (i + 1 != chars.length && !isNewline(chars[i + 1])) {
                                        endLine(false);
                                    }

                                    if (i + 1 != chars.length && chars[i + 1] == '\t') {
                                        placeText("");
                                    }

                                    text.delete(0, 0 + (text.length() - 1));
                                }
                            } else {
                                ArrayList nextWordTemp = new ArrayList();
                                ArrayList allWordTemp = new ArrayList();
                                String total = line + nextWord;
                                splitWords(data, nextWordTemp);
                                splitWords(total, allWordTemp);
                                // Unless the data is the whole block text, the line ends with the
                                // buffer kept when the data has no words, the buffer is a lone
                                // break character with one word in the data, the buffer is a
                                // space, buffer plus look-ahead have no words, or the character is
                                // a high surrogate; keeping the buffer holds a surrogate pair
                                // together on the next line.
                                if (!data.equals(section.getTextBlock2().getRuns().getText()) &&
                                        (nextWordTemp.size() == 0
                                                || (line.length() == 1 && nextWordTemp.size() == 1 && isBreakChar(
                                                line.charAt(0))) || " ".equals(line)
                                                || allWordTemp.size() == 0 ||
                                                (chars[i] >= '\ud800' && chars[i] <= '\udbff'))) {
                                    endLine(false);
                                } else {
                                    // Otherwise the buffer is emitted and the line ended, unless
                                    // the buffer is a single break character or the next character
                                    // is a newline or CR.
                                    addText(line);
                                    boolean b = line.length() == 1 && isBreakChar(line.charAt(0));
                                    if (i + 1 != chars.length) {
                                        if (!b && !isNewline(chars[i + 1]) && chars[i + 1] != '\r') {
                                            endLine(false);
                                        }
                                    }

                                    if (i + 1 != chars.length) {
                                        if (chars[i + 1] == '\t') {
                                            placeText("");
                                        }
                                    }

                                    text.delete(0, 0 + text.length());
                                }
                            }
                        }
                    }

                    if (isBreakChar(chars[i]) && i == data.length() - 1
                            && ArgumentFormatter.build(text).length() > 1
                            && position.getX() + measureText(ArgumentFormatter.build(text)) > cx + this.getRightIndent()
                            && (chars[i] == '(' || chars[i] == '\uff08')) {
                        addText(ArgumentFormatter.build(text).substring(0, 0 + (text.length() - 1)));
                        endLine(false);
                        text.delete(0, 0 + (text.length() - 1));
                    }
                }
            }

            String rest = ArgumentFormatter.build(text);
            if (rest.length() > 0) {
                // On a line that already has runs, with no split recorded, for a tab target whose
                // rest does not end in a space, the text up to the last space and the last word
                // become separate runs with the split point between them. For "foo bar" the runs
                // are "foo " and "bar"; with no space, all of the rest follows the split point.
                if (currentLine.getLines().getCount() != 0 && lastSplitIndex == 0 && catchOffset
                        && !rest.endsWith(" ")) {
                    int pos = rest.lastIndexOf(" ");
                    String txtnextLine = rest.substring(0, 0 + (pos + 1));
                    nextWord = rest.substring(pos + 1);
                    addText(txtnextLine);
                    markStartOfLine();
                    addText(nextWord);
                } else {
                    // With rightToLeft after a line break, when the line before the last sits
                    // lower than the last, the pen Y moves by the difference before the rest is
                    // placed.
                    boolean afterBreakNeedMoveY = rightToLeft && lines.getCount() > 1
                            && lineBreakPending
                            && lines.itemAt(lines.getCount() - 2).getOrigin().getY()
                            - lines.itemAt(lines.getCount() - 1).getOrigin().getY() > 0;
                    if (afterBreakNeedMoveY) {
                        position.setY(position.getY()
                                - lines.itemAt(lines.getCount() - 1).getOrigin().getY()
                                + lines.itemAt(lines.getCount() - 2).getOrigin().getY());
                    }
                    addText(rest);
                }
            }

            // With rightToLeft, a bullet not yet added during this segment is added after its
            // text.
            if (isSpecialIndent() && !bulletAdded && rightToLeft) {
                this.addBullet();
            }

        }
    }

    private void markStartOfLine() {
        lastSplitIndex = currentLine.getLines().getCount();
    }

    private void resetCount() {
        lastSplitIndex = 0;
    }

    /**
     * Moves the runs from the split point to the end of the current line onto a new line. It needs
     * a split point inside the line; otherwise it returns.
     */
    private void moveTrailingRuns() throws Exception {
        if (lastSplitIndex <= 0 || lastSplitIndex >= currentLine.getLines().getCount()) {
            return;
        }

        TextLineLayout2 allTxt = this.currentLine;
        ShapeCollection3 shapes = allTxt.getLines();
        // Closing first makes the old line's collection final before its trailing runs are
        // removed; shapes still refers to that collection, so the removals below shrink the stored
        // line.
        finishLine(false, false);
        flushPosition();
        float lx = shapes.getShape(lastSplitIndex).getPosition().getX();
        TextElement2 last = shapes.getShape(shapes.getCount() - 1);
        float rx = last.getPosition().getX() + last.getSize().getWidth();

        // Each moved run shifts left by the gap between the first moved run and the new line's
        // start, and the pen follows the end of each.
        float dx = lx - position.getX();
        while (lastSplitIndex < shapes.getCount()) {
            TextElement2 run = shapes.getShape(lastSplitIndex);
            run.setPosition(new PointF2(run.getPosition().getX()
                    - dx, run.getPosition().getY()));
            position.setX(run.getPosition().getX() + run.getSize().getWidth());
            currentLine.addRun(run);
            shapes.removeAt(lastSplitIndex);
        }

        // Removing runs changes the old line's width, so centred lines move right by half the
        // removed width, right-aligned lines by all of it, and justified lines are justified
        // again. Example: moved runs from 3 to 5 shift a centred line by 1.
        switch (alignment) {
            case 1:
                allTxt.setX(allTxt.getOrigin().getX() + (rx - lx) / 2.0f);
                break;
            case 2:
                allTxt.setX(allTxt.getOrigin().getX() + (rx - lx));
                break;
            case 3:
                allTxt.justifyLines();
                break;
            case 4:
                allTxt.justifyLines();
                break;
            default:
        }

        this.resetCount();
    }

    private String readWord(char[] chars, int index) {
        StringBuilder buffer = new StringBuilder();

        // After an opening parenthesis, and not at an immediately closing one, the look-ahead
        // comes from the shape's whole source text after its first '(' so the parenthesised token
        // is judged as one. This applies when that text is non-empty and either has no CRLF or
        // ends with one.
        if (index > 0 && index < chars.length
                && chars[index - 1] == '(' && chars[index] != ')') {
            // keep the token that follows an opening parenthesis together
            String tmp = section.getSourceShape().getText();
            if (tmp.length() > 0 && (tmp.indexOf("\r\n") == -1
                    || "\r\n".equals(tmp.substring(tmp.length() - 2, tmp.length() - 2 + 2)))) {
                return readToken(tmp.toCharArray(), tmp.indexOf("(") + 1);
            }
        }

        // Collects characters up to a control character, including the first break character, then
        // trims trailing spaces; "ab cd" from index 0 yields "ab".
        for (int i = index; i < chars.length; i++) {
            if (isBreakChar(chars[i])) {
                buffer.append(chars[i]);
                break;
            }
            if (isWhitespace(chars[i])) {
                break;
            } else {
                buffer.append(chars[i]);
            }
        }

        return MessageFormatter.trimTrailing(ArgumentFormatter.build(buffer), " ".toCharArray());
    }

    /**
     * Collects up to and including the first space or ')' and trims trailing spaces, so "(abc) x"
     * from index 1 yields "abc)".
     */
    static String readToken(char[] chars, int index) {
        StringBuilder buffer = new StringBuilder();

        for (int i = index; i < chars.length; i++) {
            if (chars[i] == ' ' || chars[i] == ')') {
                buffer.append(chars[i]);
                break;
            }

            buffer.append(chars[i]);
        }

        return MessageFormatter.trimTrailing(ArgumentFormatter.build(buffer), " ".toCharArray());
    }

    /**
     * Characters after which a line may wrap; they also end readWord's look-ahead.
     */
    private boolean isBreakChar(char ch) {
        return ch == ' ' || ch == '-' || ch == '+' || ch == '(' || ch == ')' || ch == '?' || ch == '/' || ch == '\uff08'
                || ch == '\u25cf';
    }

    private boolean isNewline(char ch) {
        return ch == '\n' || ch == '\u2028';
    }

    /**
     * Ordinary spaces are not included; they are break characters and are kept in the buffers.
     */
    private boolean isWhitespace(char ch) {
        return ch == '\n' || ch == '\r' || ch == '\t' || ch == '\u2028';
    }

    private boolean isIgnored(char ch) {
        return ch == '\u008d';
    }

    /**
     * Fill-index-1 emission, one run per character. Blank text is skipped, and bold or italic
     * fonts are replaced by the same face at 0.68 of the size.
     */
    private void addGlyphs(String text) throws Exception {
        if (MessageFormatter.equalStrings(stripControls(text), "")) {
            return;
        }
        TextFont f = pickFont(text);
        if (f.isBold() || f.isItalic()) {
            f = FontCatalog.getInstance().createFont(f.getFontName(), f.getSize() * 0.68F, f.getFlags());
        }

        section.getTextInfo();

        char[] chars = text.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            TextElement2 run;
            // Letters, digits and spaces are placed at the pen, which then moves along Y by each
            // run's width.
            if (isWordChar(chars[i])) {
                run = new TextElement2(
                        f,
                        colour,
                        PdfColor.transparent,
                        new PointF2(position.getX(), position.getY()),
                        text.substring(i, i + 1),
                        f.measureText(text.substring(i, i + 1)),
                        0);
                position.setY(position.getY() + run.getSize().getWidth());
            } else {
                // Other characters are skipped when CharClassifier marks them skippable; the rest
                // are placed below the pen by the font's ascent, with a flipped matrix, and
                // advance the pen by their height.
                if (CharClassifier.isSkippable(chars[i])) {
                    continue;
                }

                // these marks are laid out as U+302C
                if (chars[i] == '\u3002' || chars[i] == '\u302a' || chars[i] == '\u302d') {
                    chars[i] = '\u302c';
                }

                String next = Character.toString(chars[i]);
                run = new TextElement2(
                        f,
                        colour,
                        PdfColor.transparent,
                        new PointF2(position.getX(), position.getY() + f.getAscent()),
                        next,
                        f.measureText(next),
                        0);
                run.setBackground(new Matrix2(1, 0, 0, -1, 0, box.getHeight() * 72.0F));
                position.setY(position.getY() + run.getSize().getHeight());
            }
            currentLine.addRun(run);
        }
    }

    /**
     * Justified alignments split text into separate runs so justifyLines can spread them: one run
     * per character for the listed language ids, otherwise one per matched tokenizer token. Other
     * alignments place the text as one run.
     */
    private void addText(String text) throws Exception {
        if (alignment != 3 && alignment != 4) {
            this.addWord(text);
        } else {
            if (isSeparatorCode(languageId)) {
                for (int index = 0; index < text.length(); ++index) {
                    this.addWord("" + text.charAt(index));
                }
            } else {
                for (WordToken word : (Iterable<WordToken>) new WordTokenizer("").tokenize(text)) {
                    if (word.isMatch()) {
                        this.addWord(word.getText());
                    }
                }
            }
        }
    }

    /**
     * Places text at the pen as one or more runs and advances the pen. Text that is blank after
     * stripControls, or whose width is infinite in the picked font, adds nothing.
     */
    private void addWord(String rawText) throws Exception {
        String text = stripControls(rawText);
        if (MessageFormatter.equalStrings(text, "")) {
            return;
        } else {
            flushPosition();
            TextFont rfont = this.pickFont(rawText);
            if (Float.isInfinite(rfont.getTextWidth(text))) {
                return;
            } else {
                // Bold and italic fonts are rebuilt at 0.68 of the size, and their bold and italic
                // flags are set again afterwards.
                if (rfont.isBold() || rfont.isItalic()) {
                    boolean removedBold = rfont.isBold();
                    boolean removeItalic = rfont.isItalic();
                    rfont = FontCatalog.getInstance().createFont(
                            rfont.getFontName(), rfont.getSize() * 0.68F, rfont.getFlags());
                    rfont.setBold(removedBold);
                    rfont.setItalic(removeItalic);
                }

                String ltext = text.toUpperCase();
                // With wrapping, text with characters that change under toUpperCase is emitted one
                // character at a time, changed ones in the 0.78 font, matching measureText.
                if (isWrapping() && !MessageFormatter.equalStrings(text, ltext)) {
                    TextFont lfont = FontCatalog.getInstance().createFont(
                            rfont.getFontName(), rfont.getSize() * 0.78F, rfont.getFlags());

                    for (int i = 0; i < text.length(); ++i) {
                        if (ltext.charAt(i) == text.charAt(i)) {
                            this.addRun("" + ltext.charAt(i), rfont);
                        } else {
                            this.addRun("" + ltext.charAt(i), lfont);
                        }
                    }
                } else if (rfont.getLeading() != 0 && !Float.isInfinite(rfont.getLeading())
                        || this.rightToLeft) {
                    String letter;
                    for (int i = 0; i < text.length(); ++i) {
                        TextFont f = rfont;
                        if (text.charAt(i) == ' ') {
                            f = font;
                        }

                        float spacing = rfont.getLeading();
                        letter = "" + text.charAt(i);
                        TextElement2 run =
                                new TextElement2(
                                        f,
                                        colour,
                                        PdfColor.transparent,
                                        new PointF2(position.getX(), position.getY()),
                                        letter,
                                        f.measureText(letter),
                                        0);
                        // Baseline shift shared by the run paths: half the box height plus half
                        // the line height, times 0.98 for bold, plus 0.05 for italic.
                        float dy = box.getHeight() / 2 + getLineHeight(false) / 2;
                        if (rfont.isBold()) {
                            dy *= 0.98F;
                        } else if (rfont.isItalic()) {
                            dy += 0.05F;
                        }

                        run.setBackground(new Matrix2(1, 0, 0, -1, 0, dy * 72.0F));
                        currentLine.addRun(run);
                        position.setX(position.getX() + f.getTextWidth(letter) + spacing);
                    }
                } else {
                    TextElement2 run =
                            new TextElement2(
                                    rfont,
                                    colour,
                                    PdfColor.transparent,
                                    new PointF2(position.getX(), position.getY()),
                                    text,
                                    rfont.measureText(text),
                                    0);
                    float dy = box.getHeight() / 2 + getLineHeight(false) / 2;
                    if (rfont.isBold()) {
                        dy *= 0.98F;
                    } else if (rfont.isItalic()) {
                        dy += 0.05F;
                    }

                    run.setBackground(new Matrix2(1, 0, 0, -1, 0, dy * 72.0F));
                    currentLine.addRun(run);
                    // The pen advances by the width of rawText, not the stripped text it drew.
                    position.setX(position.getX() + rfont.getTextWidth(rawText));
                }
            }
        }
    }

    /**
     * One character as one run with the usual baseline shift; the pen advances by the character's
     * width without leading.
     */
    private void addRun(String letter, TextFont f) {
        TextElement2 run =
                new TextElement2(
                        f,
                        colour,
                        PdfColor.transparent,
                        new PointF2(position.getX(), position.getY()),
                        letter,
                        f.measureText(letter),
                        0);
        float dy = box.getHeight() / 2 + getLineHeight(false) / 2;
        if (f.isBold()) {
            dy *= 0.98F;
        } else if (f.isItalic()) {
            dy += 0.05F;
        }

        run.setBackground(new Matrix2(1, 0, 0, -1, 0, dy * 72.0F));
        currentLine.addRun(run);
        position.setX(position.getX() + f.getTextWidth(letter));
    }

    /**
     * Closes the line as a last line, so justified alignments are applied.
     */
    private void endLine(boolean justifyEnabled) throws Exception {
        finishLine(justifyEnabled, true);
    }

    /**
     * In the fill-index-1 mode breakLine does the work and lastLine is not used. Otherwise
     * trailing spaces are trimmed, the line is aligned and stored, the pen moves down a line, and
     * a new line starts at the new Y.
     */
    private void finishLine(boolean justifyEnabled, boolean lastLine) throws Exception {
        if (section.getTextInfo().getFillIndex().getValue() == 1) {
            this.breakLine(justifyEnabled);
        } else {
            if (currentLine.getLines().getCount() > 0) {
                // Works back from the last run, trimming trailing spaces and dropping runs that
                // become empty, until a run with text remains.
                for (int i = currentLine.getLines().getCount() - 1; i >= 0; --i) {
                    TextElement2 run = currentLine.getLines().getShape(i);
                    String text = MessageFormatter.trimTrailingChar(run.getText(), ' ');
                    if (text.length() > 0) {
                        run.setText(text);
                        break;
                    }

                    currentLine.getLines().removeAt(i);
                }

                float alignOffset;
                // With a positive indent offset and indents larger than half of the page width
                // minus that offset, the line starts at the largest of the two indents and the
                // page width minus the right indent. Example: page width 4, offset 1 and indents 1
                // give max 3, used whenever 3 + 1 + text width exceeds 4.
                if (getIndentOffset() > 0.0F && getRightIndent() + getLeftIndent() > (getPageBox().getWidth() - getIndentOffset()) / 2.0F) {
                    float max = Math.max(Math.max(getRightIndent(), getLeftIndent()), getPageBox().getWidth() - getRightIndent());
                    if (max + getLeftIndent() + currentLine.getTextWidth() > getPageBox().getWidth()) {
                        alignOffset = max;
                    } else {
                        switch (alignment) {
                            case 1:
                                alignOffset = (getPageBox().getWidth() - currentLine.getTextWidth() -
                                        max - getLeftIndent()) / 2.0f + max;
                                break;
                            case 2:
                                alignOffset = getPageBox().getWidth() - currentLine.getTextWidth() - getLeftIndent();
                                break;
                            default:
                                alignOffset = max;
                        }
                    }
                } else {
                    alignOffset = this.getAlignOffset();
                }

                // A negative left edge for the first run is raised to 0.
                if (currentLine.getLines().getCount() > 0
                        && currentLine.getLines().getShape(0).getLeft() + alignOffset < 0.0F) {
                    alignOffset = -currentLine.getLines().getShape(0).getLeft();
                }

                currentLine.setX(alignOffset);
                if (lastLine) {
                    applyJustify();
                }
            }

            adjustBaseline();
            // Auto-size lines with the special indent gain 1.5% of their text height below them,
            // or 1.2% with line-spacing value 2.
            if (isSpecialIndent() && currentLine.isAutoSize()) {
                float coefficient = 0.015f;
                if (paragraph.getLineSpacing().getValue() == 2) {
                    coefficient = 0.012f;
                }
                position.setY(position.getY() + currentLine.getTextHeight() * coefficient);
            }

            currentLine.setPosition(position.getY());
            lines.add(currentLine);
            // Paragraph spacing is added only after lines closed with justification and when both
            // spacing values are non-default, divided by the scale.
            if (justifyEnabled && !this.spaceAfter.isDefault() && !this.spaceBefore.isDefault()) {
                position.setY(position.getY() + ((float) this.spaceAfter.getValue() + (float) this.spaceBefore.getValue()) / (float) scale);
            }

            // The new line starts at the current Y with the justify flag, and the pen returns to
            // its origin.
            currentLine = new TextLineLayout2(position.getY(), box.getWidth(), section, justifyEnabled, false);
            position.setX(currentLine.getOrigin().getX());
            lineBreakPending = true;
        }
    }

    /**
     * Only alignments 3 and 4 are justified.
     */
    private void applyJustify() {
        if (this.alignment == 3 || this.alignment == 4) {
            currentLine.justifyLines();
        }
    }

    /**
     * Width for breakLine with the same base as getLineHeight. A positive value is halved; a
     * negative one is a multiple of the font size, halved; zero or non-finite gives half the font
     * size. With the special indent, a positive space-after replaces the font size. Example: value
     * -1.2 and size 10 give 6, doubled to 12 for vertical alignment 0 or 2.
     */
    private float getIndentWidth(boolean flag) {
        float width = 0;
        float firstLineIndentValue = (float) firstLineIndent.getValue();

        if (PdfHelper.isFiniteNumber(firstLineIndent.getValue())) {
            if (firstLineIndentValue > 0) {
                width = firstLineIndentValue / 2;
            } else if (firstLineIndentValue < 0) {
                width = font.getSize() * -firstLineIndentValue / 2;
                if (isSpecialIndent()
                        && !paragraph.getSpaceAfter().isDefault()
                        && paragraph.getSpaceAfter().getValue() > 0) {
                    width = (float) (paragraph.getSpaceAfter().getValue()
                            * -firstLineIndentValue) / 2;
                }
            } else {
                width = font.getSize() / 2;
                if (isSpecialIndent() && !paragraph.getSpaceAfter().isDefault()
                        && paragraph.getSpaceAfter().getValue() > 0) {
                    width = (float) paragraph.getSpaceAfter().getValue() / 2;
                }
            }
        } else {
            width = font.getSize() / 2;

            if (isSpecialIndent()) {
                if (!paragraph.getSpaceAfter().isDefault()) {
                    if (paragraph.getSpaceAfter().getValue() > 0) {
                        width = (float) paragraph.getSpaceAfter().getValue() / 2;
                    }
                }
            }
        }

        if (verticalAlignment == 2) {
            width *= 2;
        }

        if (verticalAlignment == 0) {
            width *= 2;
        }

        // The paragraph's space value is added only when flag is true and a line break has already
        // been counted; a negative spaceAfter is added as well.
        if (PdfHelper.isFiniteNumber(spaceBefore.getValue()) && spaceBefore.getValue() != 0 &&
                lineCount != 0 && flag) {
            if (spaceAfter.getValue() < 0) {
                width += (float) spaceBefore.getValue() + (float) spaceAfter.getValue();
            } else {
                width += (float) spaceBefore.getValue();
            }
        }

        // The first paragraph, with a positive base value, adds half of spaceAfter times 72.
        if (spaceAfter != null && PdfHelper.isFiniteNumber(spaceAfter.getValue())
                && spaceAfter.getValue() != 0 && firstLineIndentValue > 0
                && paragraph != null && paragraph.getIX() == 0) {
            width += (float) spaceAfter.getValue() * 72.0F / 2;
        }

        // After a hard line end the width loses the magnitude of spaceAfter and gains 0.01,
        // whatever the sign.
        if (spaceAfter != null && PdfHelper.isFiniteNumber(spaceAfter.getValue())
                && spaceAfter.getValue() != 0 && spaceBefore.getValue() != 0
                && firstLineIndentValue < 0 && paragraph != null && paragraph.getIX() == 0
                && endOfLine) {
            if (spaceAfter.getValue() < 0) {
                width += (float) spaceAfter.getValue() + 0.01F;
            } else {
                width += (float) -spaceAfter.getValue() + 0.01F;
            }
        }

        return width;
    }

    /**
     * Fill-index-1 measure matching addGlyphs: letters, digits and spaces count by character
     * width, every other character by the font's line height.
     */
    private float measureWidth(String text) throws Exception {
        float width = 0;
        char[] chars = text.toCharArray();
        TextFont f = pickFont(text);
        for (char ch : chars) {
            if (isWordChar(ch)) {
                width += f.getCharWidth(ch);
            } else {
                width += f.getLineHeight();
            }
        }

        return width;
    }

    private boolean isWordChar(char ch) {
        return Character.isDigit(ch) || Character.isLowerCase(ch)
                || Character.isUpperCase(ch) || ch == ' ';
    }

    /**
     * Finds the first caller tab stop past the pen Y, with no indent shift or tolerance; without
     * tab stops it returns 0.
     */
    private float getTabPosition(String textBeforeTab) throws Exception {
        if (tabStops == null || tabStops.getCount() == 0) {
            return 0;
        }

        int aligned = 0;
        float offset = position.getY();
        for (Tab stop : (Iterable<Tab>) tabStops) {
            if ((float) stop.getPosition().getValue() > position.getY()) {
                offset = (float) stop.getPosition().getValue();
                aligned = stop.getAlignment().getValue();
                break;
            }
        }

        switch (aligned) {
            case 1:
                return offset - pickFont(textBeforeTab).getTextWidth(textBeforeTab) / 2.0F;
            case 2:
                return offset - pickFont(textBeforeTab).getTextWidth(textBeforeTab);
            default:
                return offset;
        }
    }

    /**
     * Moves the pen Y to the next caller tab stop, centring or ending measured text on it for
     * alignments 1 and 2. Without tab stops the pen stays put, so tabs do not move it in this
     * mode.
     */
    private void placeTabbedText(String nextText) throws Exception {
        if (tabStops == null || tabStops.getCount() == 0) {
            return;
        }

        float offset;
        int aligned;
        if (position.getY() < 0) {
            offset = 0.0F;
            aligned = 0;
        } else {
            offset = position.getY();
            aligned = 0;

            for (Tab stop : (Iterable<Tab>) tabStops) {
                if ((float) stop.getPosition().getValue() > position.getY()) {
                    offset = (float) stop.getPosition().getValue();
                    aligned = stop.getAlignment().getValue();
                    break;
                }
            }
        }

        switch (aligned) {
            case 1:
                position.setY(offset - measureWidth(nextText) / 2.0F);
                break;
            case 2:
                position.setY(offset - measureWidth(nextText));
                break;
            default:
                position.setY(offset);
        }
    }

    /**
     * Closes a line in the fill-index-1 mode. Vertical alignment 0 puts the line at the right edge
     * and shifts earlier lines left by its width plus indent, 2 puts it at the right indent and
     * shifts them right, and any other value shifts them by half and centres the line using their
     * total width. Example: box width 10, width plus indent 2, earlier widths 3 give (10 - 2 - 3)
     * / 2 = 2.5 plus the right indent.
     */
    private void breakLine(boolean doJustify) throws Exception {
        float lineIndentWidth = this.currentLine.getTextWidth() + this.getIndentWidth(false);

        float maxLineWidth;
        switch (verticalAlignment) {
            case 0:
                currentLine.setX(box.getWidth() + getRightIndent() - currentLine.getTextWidth());
                for (TextLineLayout2 line : (Iterable<TextLineLayout2>) this.lines) {
                    line.setX(line.getOrigin().getX() - lineIndentWidth);
                }
                break;
            case 2:
                currentLine.setX(getRightIndent());
                for (TextLineLayout2 line : (Iterable<TextLineLayout2>) lines) {
                    line.setX(line.getOrigin().getX() + lineIndentWidth);
                }
                break;
            default:
                maxLineWidth = 0.0F;
                for (TextLineLayout2 line : (Iterable<TextLineLayout2>) lines) {
                    line.setX(line.getOrigin().getX() + lineIndentWidth / 2.0F);
                    maxLineWidth += line.getTextWidth();
                }

                currentLine.setX((box.getWidth() - lineIndentWidth - maxLineWidth) / 2.0F + getRightIndent());
                break;
        }

        // Alignment picks the line's Y: 1 centres it in the box height plus space-before, 2 places
        // it at the bottom minus space-after, and any other value at space-before.
        switch (alignment) {
            case 1:
                currentLine.setPosition((box.getHeight() - currentLine.getTextHeight()) / 2.0F + getSpaceBefore());
                break;
            case 2:
                currentLine.setPosition(box.getHeight() - currentLine.getTextHeight() - getSpaceAfter());
                break;
            default:
                currentLine.setPosition(this.getSpaceBefore());
        }

        lines.add(currentLine);
        // The pen Y returns to the indent offset for the next line, plus paragraph spacing when
        // justification is on.
        this.position.setY(this.getIndentOffset());
        currentLine = new TextLineLayout2(0.0F, box.getHeight(), section, doJustify, true);
        if (doJustify) {
            position.setY(position.getY() + getSpacing());
        }
    }

    /**
     * Moves the baseline by one line height after a line closes. Vertical alignment 0 moves the
     * pen down; 2 moves earlier lines up and the pen only a quarter for the first line;
     * rightToLeft moves earlier lines down and the pen up after the first; otherwise earlier lines
     * move up and the pen down.
     */
    private void adjustBaseline() throws Exception {
        float lineHeight = this.getLineHeight(true);
        if (verticalAlignment == 0) {
            position.setY(position.getY() + lineHeight);
        } else if (verticalAlignment == 2) {
            for (TextLineLayout2 line : (Iterable<TextLineLayout2>) lines) {
                line.setPosition(line.getOrigin().getY() - lineHeight);
            }

            if (lines.getCount() == 0) {
                position.setY(position.getY() + lineHeight / 4);
            }
        } else if (rightToLeft) {
            for (TextLineLayout2 line : (Iterable<TextLineLayout2>) lines) {
                line.setPosition(line.getOrigin().getY() + lineHeight);
            }

            if (lines.getCount() == 0) {
                position.setY(position.getY() + lineHeight);
            } else {
                position.setY(position.getY() - lineHeight);
            }
        } else {
            for (TextLineLayout2 line : (Iterable<TextLineLayout2>) lines) {
                line.setPosition(line.getOrigin().getY() - lineHeight);
            }

            position.setY(position.getY() + lineHeight);
        }
    }

    /**
     * Line height from the paragraph value held in firstLineIndent. A positive value is halved and
     * divided by the scale. A negative one multiplies the font size, using the section's font
     * scale until the first line closes. Zero or non-finite gives half the font size. Example:
     * -1.2 with size 12 after a break gives 7.2, doubled for vertical alignment 0 or 2.
     */
    private float getLineHeight(boolean flag) {
        float result = 0;

        if (PdfHelper.isFiniteNumber(firstLineIndent.getValue())) {
            if (firstLineIndent.getValue() > 0) {
                result = (float) (firstLineIndent.getValue()) / 2 / (float) scale;
            } else if (firstLineIndent.getValue() < 0) {
                if (lineBreakPending) {
                    result = (float) (font.getSize() * -firstLineIndent.getValue()) / 2;
                } else {
                    result = (float) (section.getFontScale(font.getSize())
                            * -firstLineIndent.getValue()) / 2;
                }
                if (isSpecialIndent()
                        && !paragraph.getSpaceAfter().isDefault()
                        && paragraph.getSpaceAfter().getValue() > 0) {
                    result = (float) (paragraph.getSpaceAfter().getValue()
                            * -firstLineIndent.getValue()) / 2;
                }
            } else {
                result = (font.getSize() / 2);
                if (isSpecialIndent()
                        && !paragraph.getSpaceAfter().isDefault()
                        && paragraph.getSpaceAfter().getValue() > 0) {
                    result = (float) paragraph.getSpaceAfter().getValue() / 2;
                }
            }
        } else {
            result = (font.getSize() / 2);

            if (isSpecialIndent()
                    && !paragraph.getSpaceAfter().isDefault()
                    && paragraph.getSpaceAfter().getValue() > 0) {
                result = (float) paragraph.getSpaceAfter().getValue() / 2;
            }
        }

        if (verticalAlignment == 2) {
            result = 2 * result;
        }

        if (verticalAlignment == 0) {
            result = 2 * result;
        }

        return result;
    }

    /**
     * Start X for a line in the normal mode. Alignment 1 centres the line in the page width left
     * after the origin, left indent and hanging offset, staying at the origin when nothing is
     * left; 2 ends it at the page width minus the left indent, not left of the origin; others keep
     * the origin. Example: width 6, origin 1, text 2, hanging 1 give 2.
     */
    private float getAlignOffset() throws Exception {
        float x = 0;
        float dx = 0;
        switch (alignment) {
            case 1:
                dx = getPageBox().getWidth() - currentLine.getOrigin().getX() -
                        currentLine.getTextWidth() - getLeftIndent() - getHangingOffset();
                if (dx > 0) {
                    x = dx / 2.0f + currentLine.getOrigin().getX();
                } else {
                    x = currentLine.getOrigin().getX();
                }
                break;
            case 2:
                x = getPageBox().getWidth() - currentLine.getTextWidth() - getLeftIndent();
                if (x < currentLine.getOrigin().getX()) {
                    x = currentLine.getOrigin().getX();
                }
                break;
            default:
                x = currentLine.getOrigin().getX();
                break;
        }

        // A zero-width box always starts at 0.
        if (box.getWidth() == 0) {
            x = 0;
        }

        return x;
    }

    /**
     * Passes the index of the first CR, LF, tab and U+2028 to MessageFormatter.slice with a count
     * of 1, so at most one occurrence of each is handled per call. Code 61472 is handled only when
     * the default font has one specific name.
     */
    private String stripControls(String text) {
        if (text.indexOf('\r') != -1) {
            text =
                    MessageFormatter.slice(
                            text, text.indexOf('\r'), 1);
        }
        if (text.indexOf('\n') != -1) {
            text =
                    MessageFormatter.slice(
                            text, text.indexOf('\n'), 1);
        }

        if (text.indexOf('\t') != -1) {
            text =
                    MessageFormatter.slice(
                            text, text.indexOf('\t'), 1);
        }
        if (text.indexOf(8232) != -1) {
            text =
                    MessageFormatter.slice(
                            text, text.indexOf(8232), 1);
        }

        if (text.indexOf(61472) != -1
                && "Wingdings".equals(defaultFont.getFontName())) {
            text =
                    MessageFormatter.slice(text, text.indexOf(61472), 1);
        }

        return text;
    }

}
