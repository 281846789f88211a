/*
 * Lays out one run of math text as positioned glyph shapes and sizes its box from them.
 * layoutChildren normalizes comma spacing, maps characters to math forms when the font is Cambria
 * Math, then walks the text character by character. Characters are split into runs by font, and
 * operators are drawn alone with spacing decided from neighbouring characters, including those in
 * adjacent text elements. Each run is rendered through a helper document into a DrawingShape
 * placed at the running xOffset. alignVertically then sizes and shifts the box from xOffset,
 * lineHeight2 and the measured glyph extents.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.CharacterIndexes;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.Font4;
import com.belvovio.viewer.internal.crypto.internal.GenericList;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.ShapedText;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

class TextElement2 extends LayoutBox3 {
    /**
     * Rewritten in place by normalizeCommaSpacing and mapMathChars, and a preceding element's
     * adjustTrailingComma can strip its leading spaces.
     */
    private String text;

    /**
     * Largest absolute glyph top seen by measureGlyphs or raised by scaleMetrics; it only grows,
     * and it feeds alignVertically, getBounds and getMaxAscent.
     */
    private float maxAscent;

    /**
     * Largest extent below the baseline from measureGlyphs, clamped at zero; only grows.
     */
    private float maxHeight;

    /**
     * Cached neighbour; a null result is not cached, so lookups repeat when there is no previous
     * text element.
     */
    private TextElement2 previousText;

    private TextElement2 nextText;

    private LayoutBox3 previousSibling;

    /**
     * Range bounds passed to UnicodeMathMaps.getMappedChar by mapMathChars; unboxed from inherited
     * attributes in the constructor.
     */
    private int mapRangeStart;

    private int mapRangeEnd;

    /**
     * When set, resolveFontName never picks Cambria Math for this element and mapMathChars leaves
     * the text untouched.
     */
    private boolean keepCharacters;

    private boolean convertMathChars;

    /**
     * Running horizontal pen position: drawGlyph adds each glyph's advance, spacing helpers add
     * whole or half space widths, and alignVertically uses the total as the box width.
     */
    private float xOffset;

    /**
     * Box height, recomputed by drawGlyph through computeLineHeight and raised by scaleMetrics.
     */
    private float lineHeight2;

    /**
     * Set by createGlyph from the kerning test; when true drawGlyph adds one space width before
     * the glyph, and the next element subtracts it again when measuring its own kerning gap.
     */
    private boolean hasOverlap;

    /**
     * Width of character 32 in the current font metrics, taken at the start of layoutText; every
     * spacing step is a whole or half multiple of it.
     */
    private float spaceWidth;

    /**
     * A comma, exactly two whitespace characters, then a non-whitespace character.
     */
    private Regex2 spaceAfterCommaPattern = new Regex2(",\\s{2}\\S");

    /**
     * A comma, two whitespace characters, then '.', '|' or ',' at the very end of the input.
     */
    private Regex2 trailingCommaPattern = new Regex2(",\\s{2}[.|,]$");

    /**
     * Literal comma followed by two spaces, replaced by a bare comma where spacing is collapsed.
     */
    private Regex2 doubleSpacePattern = new Regex2(",  ");

    private static String commaString = Character.toString(',');

    /**
     * Style-id suffixes matched by endsWith against the chain from collectTypeCodes, outermost id
     * first, so {21, 25} means the innermost node has style 25 inside one with style 21.
     */
    private static int[] tokens21_25 = new int[]{21, 25};

    private static int[] tokens21_24 = new int[]{21, 24};

    private static int[] tokens13_14 = new int[]{13, 14};

    private static int[] tokens13_8 = new int[]{13, 8};

    private static int[] tokens10_11 = new int[]{10, 11};

    private static int[] tokens10_12 = new int[]{10, 12};

    private static int[] tokens6_8 = new int[]{6, 8};

    private static int[] tokens23_8 = new int[]{23, 8};

    private static int[] tokens21_8 = new int[]{21, 8};

    private static int[] tokens21_10 = new int[]{21, 10};

    /**
     * Font of the run being built; createStyle lays each run out in this font, and computeBaseline
     * recentres a run whose font differs from the element font.
     */
    private String previousFontName;

    private static int[] tokens21 = new int[]{21};

    /**
     * The four inherited attributes must resolve to non-null values, since the casts unbox them.
     */
    TextElement2(ContextHolder context, String text, AttributeMap attributes) {
        super(context, attributes);
        this.text = text;
        this.mapRangeStart = ((Integer) attributes.getInheritedAttribute(730));
        this.mapRangeEnd = ((Integer) attributes.getInheritedAttribute(720));
        this.keepCharacters = ((Boolean) attributes.getInheritedAttribute(710));
        this.convertMathChars = ((Boolean) attributes.getInheritedAttribute(700));
    }

    @Override
    final void addChild(LayoutBox3 child) {
        // Text elements are leaves of the layout tree.
        throw new UnsupportedOperationException("Text element cannot have children.");
    }

    @Override
    protected void layoutChildren()
            throws Exception {
        // Empty text draws nothing and leaves needsLayout unchanged.
        if (this.text.length() == 0) {
            return;
        }
        // Order matters: comma patterns see the original characters, mapping changes what gets
        // drawn, and alignVertically needs the xOffset and lineHeight2 that layoutText produces.
        this.text = normalizeCommaSpacing(this.text);
        mapMathChars(getFontMetrics());
        layoutText(this.text);
        alignVertically();
        addBackgroundIfNeeded();
        this.needsLayout = false;
    }

    @Override
    protected final String resolveFontName() {
        // A text starting with a math operator switches the whole element to Cambria Math unless
        // characters are kept or the element is a separator or hollow.
        if ((this.text.length() > 0) && (UnicodeMathMaps.isMathOperator(this.text.charAt(0))) && (!this.keepCharacters) && (!isSeparator()) && (!isHollow())) {
            return "Cambria Math";
        }
        return super.resolveFontName();
    }

    private void layoutText(String value)
            throws Exception {
        // Used only for its character set when pickFontForChar chooses a run font.
        Font4 mathFont = getRenderContext().getResources().getFont("Cambria Math", 0);
        this.spaceWidth = getFontMetrics().getCharWidth(32);
        // Inside nodes of kind 24 or 25, operators join the current run without spacing and primes
        // become separate glyphs; elsewhere each operator is drawn on its own.
        int scripted = (hasMatchingNode(24)) || (hasMatchingNode(25)) ? 1 : 0;
        StringBuilder builder = new StringBuilder();

        this.previousFontName = getFontName();
        // Example with one font and no scripting, for "a+b" where '+' counts as an operator: 'a'
        // gets spacing and is buffered; '+' flushes "a", gets spacing and is drawn alone; 'b' gets
        // spacing per needsSpacing and is buffered until the end.
        for (int index = 0; index < value.length(); index++) {
            char ch = value.charAt(index);
            String fontName = pickFontForChar(value, index, mathFont);

            // Seeding the run font from the first character keeps index 0 out of the font-change
            // branch, so it still passes through the spacing and operator handling.
            if (index == 0) {
                this.previousFontName = fontName;
            }
            // A change of font starts a new run of text.
            if (!StringUtil.areEqual(this.previousFontName, fontName)) {
                builder = flushBuilder(builder);
                builder.append(ch);
                this.previousFontName = fontName;
            } else if ((!UnicodeMathMaps.isMathOperator(ch)) || (scripted != 0)) {
                if ((UnicodeMathMaps.isPrime(ch)) && (scripted != 0)) {
                    builder = flushBuilder(builder);
                    appendPrime();
                } else {
                    if (scripted == 0) {
                        addCharSpacing(index);
                    }
                    builder.append(ch);
                }
            } else {
                builder = appendChar(ch, builder, index);
            }
        }
        // Draws the last run, which no font change or operator flushed.
        replaceTrailingSpace(builder);
        appendText(builder.toString());
    }

    /**
     * Checks in order: a CJK bracket always gets MS Mincho; a low surrogate stays in the font of
     * the high surrogate before it so the pair is never split; a code point the math font covers
     * keeps the element font; MS Mincho is chosen under the listed ASCII, hint and East Asian font
     * conditions; otherwise the element font.
     */
    private String pickFontForChar(String value, int index, Font4 mathFont) {
        FontFamily2 asciiFont = getStyle().getAsciiFont();
        char ch = value.charAt(index);
        int codePoint;
        if (UnicodeMathMaps.isCjkBracket(ch)) {
            return "MS Mincho";
        }

        if (ArchiveUtil.isLowSurrogate(ch)) {
            return this.previousFontName;
        }

        codePoint = ArchiveUtil.codePointAt(value, index);
        if (mathFont.getCharacterSet().contains(codePoint)) {
            return getFontName();
        }
        if (((asciiFont.isThemed()) && (asciiFont.getThemeId() == 131075) && ("Cambria Math".equals(getFontName()))) || ((!asciiFont.isThemed()) && ("Cambria Math".equals(asciiFont.getName()))) || ((getStyle().getFontHint() == 1) && (!getStyle().getAsciiFont().isThemed()) && ("MS Mincho".equals(getStyle().getAsciiFont().getName()))) || ((!getStyle().getEastAsiaFont().isThemed()) && ("MS Mincho".equals(getStyle().getEastAsiaFont().getName())))) {
            return "MS Mincho";
        }
        return getFontName();
    }

    /**
     * Plain-text styles pass through unchanged. Inside kind 24 or 25 nodes, or kind 10 with an
     * inline parent, ",  " collapses to ",". With neither kind 10 nor an inline parent, the
     * trailing comma is adjusted and every comma with two spaces before a word is widened.
     * Remaining combinations return the text as is.
     */
    private String normalizeCommaSpacing(String value) {
        if (getStyle().isPlainText()) {
            return value;
        }
        boolean hasKind10 = hasMatchingNode(10);
        int inline = (getParent() != null) && (getParent().isInlineNode()) ? 1 : 0;
        if ((hasMatchingNode(24)) || (hasMatchingNode(25)) || ((hasKind10) && (inline != 0))) {
            value = doubleSpacePattern.replace(value, commaString);
        } else if ((!hasKind10) && (inline == 0)) {
            if ((hasMatchingNode(24)) || (hasMatchingNode(25))) {
                value = doubleSpacePattern.replace(value, commaString);
            }
            String adjusted = adjustTrailingComma(value);
            for (RegexMatch match : spaceAfterCommaPattern.matches(adjusted)) {
                String matched = match.getValue();
                String replacement = matched.replace(",  ", ",         ");
                // String.replace changes every occurrence of the matched text, so repeats of the
                // same match are widened together on the first pass.
                adjusted = adjusted.replace(match.getValue(), replacement);
            }
            return adjusted;
        }
        return value;
    }

    // Looks at the text after the last comma, borrowing characters from the following text elements.
    private String adjustTrailingComma(String value) {
        boolean doubleComma = StringUtil.contains(value, ",  ,", MatchOptions.ORDINAL);
        int commaIndex = value.lastIndexOf(',') - (doubleComma ? 3 : 0);
        int tailLength = value.length() - commaIndex;
        boolean defaultStyle = getParent().getNode().getStyleId() == 0;
        if ((commaIndex < 0) || (tailLength >= 5)) {
            return value;
        }
        if ((tailLength == 4) && ((!trailingCommaPattern.isMatch(value)) || (!defaultStyle))) {
            return value;
        }

        String tail = value.substring(commaIndex, commaIndex + tailLength);
        String[] borrowed = new String[4];
        TextElement2[] sources = new TextElement2[4];

        // Borrows up to 5 - tailLength characters from following text elements. Example: "a," has
        // tailLength 1; a next element "  bc" lends all four, giving ",  bc", which matches
        // spaceAfterCommaPattern, so the result is "a" plus the widened comma and the next element
        // becomes "bc".
        int remaining = 5 - tailLength;
        int count = 0;
        TextElement2 next = getNextText();
        while ((remaining > 0) && (count < remaining) && (next != null)) {
            int length = Math.min(next.text.length(), remaining);
            borrowed[count] = next.text.substring(0, 0 + length);
            sources[count] = next;
            tail = StringUtil.concat(tail, borrowed[count]);
            remaining -= length;
            next = next.getNextText();
            count++;
        }
        boolean trailingMatch = trailingCommaPattern.isMatch(tail);
        boolean groupMatch = (isInsideMathGroup()) && (StringUtil.contains(tail, ",  ", MatchOptions.ORDINAL));
        boolean spacedMatch = spaceAfterCommaPattern.isMatch(tail);
        if ((spacedMatch) || (groupMatch)) {
            String head = value.substring(0, commaIndex + 0);
            String ownTail = value.substring(commaIndex, commaIndex + tailLength);
            String newTail;
            // A default-style tail ending in '.', '|' or ',', or a group match with nothing
            // following, loses its spaces; otherwise the tail becomes a comma followed by a wide
            // run of spaces.
            if (((defaultStyle) && (trailingMatch)) || ((groupMatch) && (!hasFollowingSibling()))) {
                newTail = ownTail.replace(Defaults.SPACE, "");
            } else {
                newTail = ",         ";
            }
            String result = StringUtil.concat(head, newTail);
            // Side effect: every element that lent characters has its leading spaces trimmed, so
            // spacing moves from that element into this one.
            for (int k = 0; k < 4; k++) {
                if (!StringUtil.isNullOrEmpty(borrowed[k])) {
                    sources[k].text = StringUtil.trimStart(sources[k].text, ' ');
                }
            }
            return result;
        }
        return value;
    }

    /**
     * Flushes the pending run and draws the operator as its own glyph. Plain-text Cambria Math
     * adds no spacing. At index 0 after a sibling that containsKind reports against tokens21_10,
     * only half a space goes before it. As the last character with no following text element and
     * no break, it gets half a space before such a sibling and a full space otherwise.
     */
    private StringBuilder appendChar(char ch, StringBuilder builder, int index)
            throws Exception {
        builder = flushBuilder(builder);
        if ((getStyle().isPlainText()) && ("Cambria Math".equals(getFontName()))) {
            appendText(Character.toString(ch));
            return builder;
        }
        if ((index == 0) && (getPreviousSibling() != null) && (containsKind(getPreviousSibling().getEffectiveNode().getStyleId(), tokens21_10))) {
            this.xOffset += this.spaceWidth / 2.0F;
        } else {
            addCharSpacing(index);
        }
        appendText(Character.toString(ch));
        if ((index == this.text.length() - 1) && (getNextText() == null) && (!isBeforeBreak())) {
            if ((getNextSibling() != null) && (containsKind(getNextSibling().getEffectiveNode().getStyleId(), tokens21_10))) {
                this.xOffset += this.spaceWidth / 2.0F;
            } else {
                this.xOffset += this.spaceWidth;
            }
        }
        return builder;
    }

    /**
     * The box keeps its x and y and takes xOffset as width and lineHeight2 as height; separators
     * keep only the baseline anchor. For the listed style-id chains the glyph ink is measured and
     * the box top and bottom are moved to it, then the anchor is corrected by the gap between font
     * ascent and maxAscent: ascent 10, maxAscent 8 and baseline offset 6 give 6 - (10 - 8) = 4.
     */
    private void alignVertically()
            throws Exception {
        setBounds(new BoundsRect(getBoundingRect().getX(), getBoundingRect().getY(), this.xOffset, this.lineHeight2));
        setAnchorX(computeBaselineOffset());
        if (isSeparator()) {
            return;
        }
        int[] typeCodes = collectTypeCodes();
        boolean has21 = containsKind(21, typeCodes);
        boolean has2 = containsKind(2, typeCodes);
        boolean has13 = containsKind(13, typeCodes);
        boolean has23 = containsKind(23, typeCodes);
        boolean mathPattern = isMathPattern(typeCodes);
        boolean endsWith6 = (endsWith(typeCodes, tokens6_8)) || (endsWith(typeCodes, new int[]{6}));
        if ((has21) || (has2) || (has13) || (hasMatchingNode(10)) || (mathPattern) || (endsWith6) || (has23)) {
            // A chain containing 2 but none of the others is measured without being shifted;
            // maxAscent still reaches getBounds and getMaxAscent.
            measureGlyphs(this.text);
        }
        if ((has21) || (has13) || (hasMatchingNode(10)) || (mathPattern) || (endsWith6) || (has23)) {
            boolean endsWith21_25 = endsWith(typeCodes, tokens21_25);
            boolean endsWith21_24 = endsWith(typeCodes, tokens21_24);
            boolean endsWith13 = (endsWith(typeCodes, tokens13_14)) || (endsWith(typeCodes, tokens13_8));
            if ((endsWith(typeCodes, tokens21)) || (endsWith(typeCodes, tokens21_8)) || (mathPattern) || (endsWith21_25) || (endsWith21_24) || ((endsWith13) && (!hasMatchingNode(10))) || (endsWith(typeCodes, tokens10_11)) || (endsWith(typeCodes, tokens10_12)) || (endsWith6) || (endsWith(typeCodes, tokens23_8))) {
                // Moves the top to the measured ink: maxAscent 9, box height 12 and descent 3 give
                // 9 - 12 + 3 = 0.
                float offset = this.maxAscent - getBoundingRect().getHeight() + getFontMetrics().getDescentPoints();
                NodeHelper.offsetTop(this, 0.0F, offset);

                offset = this.maxHeight - getFontMetrics().getDescentPoints();
                NodeHelper.offsetBottom(this, 0.0F, offset);
                // Inside a kind 24 node, text containing that surrogate pair or 'q' gets a further
                // bottom shift scaled by font size.
                if ((hasMatchingNode(24)) && ((this.text.contains("\ud835\udc53")) || (this.text.contains("q")))) {
                    shiftForSymbol();
                }
                offset = computeBaselineOffset();
                float ascent = getFontMetrics().getAscentPoints();
                setAnchorX(offset - (ascent - this.maxAscent));
            }
        }
    }

    /**
     * Shift is font size times the factor; at 20 points and 0.06723 the bottom moves by about
     * 1.34.
     */
    private void shiftForSymbol() {
        float factor = symbolOffsetFactor();
        float shift = getFontSize() * factor;
        NodeHelper.offsetBottom(this, 0.0F, shift);
    }

    /**
     * Text without the surrogate pair always gets 0.06723. With it, -0.025 applies only when the
     * font size is exactly twice a listed value, such as 12 from 6.0; 11 points, half of which is
     * 5.5 and unlisted, falls back to 0.06723.
     */
    private float symbolOffsetFactor() {
        if (!this.text.contains("\ud835\udc53")) {
            return 0.06723F;
        }

        float[] halfSizes = {26.0F, 22.5F, 20.5F, 19.0F, 17.0F, 15.5F, 15.0F, 13.5F, 13.0F, 12.0F, 10.0F, 8.5F, 8.0F, 7.5F, 6.5F, 6.0F, 5.0F, 4.5F, 4.0F, 3.0F, 2.5F, 2.0F, 1.5F, 1.0F};

        for (int i = 0; i < halfSizes.length; i++) {
            float halfSize = halfSizes[i];
            float size = halfSize * 2.0F;
            if (getFontSize() == size) {
                return -0.025F;
            }
        }
        return 0.06723F;
    }

    /**
     * Compares from the right end; a suffix longer than values gives false and an empty suffix
     * gives true. Example: {13, 21, 8} ends with {21, 8}.
     */
    private static boolean endsWith(int[] values, int[] suffix) {
        int i = values.length - 1;
        int j = suffix.length - 1;
        if (values.length < suffix.length) {
            return false;
        }
        for (int k = 0; k < suffix.length; k++) {
            if (values[(i - k)] != suffix[(j - k)]) {
                return false;
            }
        }
        return true;

    }

    /**
     * True when the chain ends in 25 or 24, or in one of 26, 27, 28 or 29 followed by 8.
     */
    private static boolean isMathPattern(int[] typeCodes) {
        boolean endsWith25 = endsWith(typeCodes, new int[]{25});
        boolean endsWith24 = endsWith(typeCodes, new int[]{24});
        boolean endsWithPair = (endsWith(typeCodes, new int[]{27, 8})) || (endsWith(typeCodes, new int[]{29, 8})) || (endsWith(typeCodes, new int[]{28, 8})) || (endsWith(typeCodes, new int[]{26, 8})) || (endsWith(typeCodes, new int[]{27, 8}));
        if ((endsWith25) || (endsWith24) || (endsWithPair)) {
            return true;
        }
        return false;
    }

    // Style ids from the outermost enclosing node of type 35 down to this node.
    private int[] collectTypeCodes() {
        GenericList codes = new GenericList();
        Paragraph node;
        if (getNode() != null) {
            node = getNode();
        } else {
            node = getParent().getNode();
        }
        if (node != null) {
            codes.add(Integer.valueOf(node.getStyleId()));
        }
        while ((node != null) && (node.getParentNode() != null) && (node.getParentNode().getNodeType() == 35)) {
            node = (Paragraph) node.getParentNode();
            codes.add(Integer.valueOf(node.getStyleId()));
        }
        codes.reverse();
        return codes.toIntArray();
    }

    /**
     * Draws pending text and hands back a new builder; callers must keep the returned one. An
     * empty builder is returned unchanged with nothing drawn.
     */
    private StringBuilder flushBuilder(StringBuilder builder)
            throws Exception {
        if (builder.length() > 0) {
            appendText(builder.toString());
            return new StringBuilder();
        }
        return builder;
    }

    /**
     * The plain-text skip uses charBefore(0), the last character of the previous text element,
     * whatever the index: a plain-text element after a sibling skips spacing unless that character
     * is an operator and the sibling is not plain text.
     */
    private void addCharSpacing(int index) {
        char before = charBefore(0);
        if ((getStyle().isPlainText()) && (getPreviousSibling() != null) && ((!UnicodeMathMaps.isMathOperator(before)) || (getPreviousSibling().getStyle().isPlainText()))) {
            return;
        }
        if (needsSpacing(index)) {
            this.xOffset += this.spaceWidth;
        }
    }

    /**
     * Nothing before a break. An operator is spaced when the previous character is not an
     * operator, when it is itself plus/minus, or when it follows a plus/minus at a word boundary
     * and is not a relation. Any other character is spaced after an operator that is not
     * plus/minus, or after a plus/minus at a word boundary.
     */
    private boolean needsSpacing(int index) {
        if (isBeforeBreak()) {
            return false;
        }
        char current = this.text.charAt(index);
        boolean currentOperator = UnicodeMathMaps.isMathOperator(current);
        boolean currentPlusMinus = UnicodeMathMaps.isPlusMinus(current);
        boolean currentRelation = UnicodeMathMaps.isRelation(current);
        char before = charBefore(index);
        boolean beforeOperator = UnicodeMathMaps.isMathOperator(before);
        boolean beforePlusMinus = UnicodeMathMaps.isPlusMinus(before);
        if (currentOperator) {
            if (!beforeOperator) {
                return true;
            }
            if (currentPlusMinus) {
                return true;
            }
            if ((beforePlusMinus) && (!currentRelation) && (isWordBoundary(index))) {
                return true;
            }

        } else {
            if ((beforeOperator) && (!beforePlusMinus)) {
                return true;
            }
            if ((beforePlusMinus) && (isWordBoundary(index))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Crosses into the previous text element at index 0, and gives '\0' when there is none or it
     * is empty.
     */
    private char charBefore(int index) {
        if (index > 0) {
            return this.text.charAt(index - 1);
        }

        if ((getPreviousText() == null) || (getPreviousText().text.length() == 0)) {
            return '\0';
        }
        return getPreviousText().text.charAt(getPreviousText().text.length() - 1);
    }

    // Counts operator characters back through the previous text elements; an odd count marks a boundary.
    private boolean isWordBoundary(int index) {
        int count = 0;
        if (UnicodeMathMaps.isMathOperator(this.text.charAt(index))) {
            count++;
        }
        int position = index;
        for (TextElement2 current = this; current != null; current = current.getPreviousText()) {
            if (position > 0) {
                int letters = countLetters(current.text, position);
                count += letters;
                if (isEndOfRun(current.text.charAt(0), position, letters)) {
                    return DoubleComparer.isOdd(count);
                }
            }
            if ((current.getPreviousText() == null) && (current.getPreviousSibling() != null)) {
                return DoubleComparer.isOdd(count);
            }
            position = current.getPreviousText() == null ? 0 : current.getPreviousText().text.length();
        }

        count++;
        return DoubleComparer.isOdd(count);
    }

    /**
     * Fewer letters than the position means the run ended inside this element; equal counts end it
     * only when the element's first character is not plus/minus, so a run reaching the start can
     * continue into the previous element.
     */
    private static boolean isEndOfRun(char first, int position, int letters) {
        if ((letters >= position) && ((letters != position) || (UnicodeMathMaps.isPlusMinus(first)))) {
            return false;
        }
        return true;
    }

    /**
     * Walks left from position - 1 over plus/minus characters and stops at the first other
     * character, counting that one too when it is an operator; position 0 gives 0.
     */
    private static int countLetters(String value, int position) {
        int count = 0;
        if (position == 0) {
            return 0;
        }
        int j = position - 1;
        while (j >= 0) {
            if (!UnicodeMathMaps.isPlusMinus(value.charAt(j))) {
                if (UnicodeMathMaps.isMathOperator(value.charAt(j))) {
                    count++;
                }
                return count;
            }
            count++;
            j--;
        }
        return count;
    }

    // Swaps a trailing space for a no-break space.
    private static void replaceTrailingSpace(StringBuilder builder) {
        if (builder.length() == 0) {
            return;
        }
        int last = builder.length() - 1;
        boolean endsWithSpace = builder.charAt(last) == ' ';
        if (endsWithSpace) {
            builder.delete(last, last + 1);
            builder.append('\u00a0');
        }
    }

    /**
     * Blank or empty text is not drawn and leaves xOffset unchanged.
     */
    private void appendText(String value)
            throws Exception {
        if (!StringUtils.hasText(value)) {
            return;
        }
        DrawingShape shape = createGlyph(value);
        BoundsRect bounds = getPainter().measure((RenderContext2) shape);

        drawGlyph(value, shape, bounds);
    }

    /**
     * Shapes the whole value at the font size and measures each character cluster. Bounds with y
     * -9 and height 12 give ascent 9 and a below-baseline extent of 3, each kept only if larger
     * than the stored value.
     */
    private void measureGlyphs(String value)
            throws Exception {
        ShapedText shapedText = new ShapedText(getDefaultMetrics(), getFontMetrics().getSizePoints(), value, false, false);

        CharacterIndexes indexes = new CharacterIndexes(value);
        try {
            for (int i : indexes) {
                DecorationRenderer renderer = new DecorationRenderer(shapedText.getCluster(i));
                BoundsRect bounds = getPainter().measure((RenderContext2) renderer);
                this.maxAscent = Math.max(this.maxAscent, Math.abs(bounds.getY()));
                this.maxHeight = Math.max(this.maxHeight, Math.abs(Math.max(bounds.getHeight() + bounds.getY(), 0.0F)));
            }
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * The prime is drawn as a separate glyph with bounds from scaleMetrics, which can also raise
     * maxAscent and lineHeight2.
     */
    private void appendPrime()
            throws Exception {
        String prime = Character.toString('\u2032');
        DrawingShape shape = createGlyph(prime);
        BoundsRect bounds = getPainter().measure((RenderContext2) shape);
        drawGlyph(prime, shape, scaleMetrics(bounds));
    }

    /**
     * Places the shape at xOffset less the glyph's own left offset, and at computeBaseline
     * vertically. Then advances xOffset by the measured width, or by text width times scaling over
     * 100 when scaling is not 100: width 10 at 50 percent advances 5.
     */
    private void drawGlyph(String value, DrawingShape shape, BoundsRect bounds)
            throws Exception {
        if (shape.getTransform() == null) {
            shape.setTransform(new Matrix3());
        }
        float overlap = this.hasOverlap ? this.spaceWidth : 0.0F;
        this.xOffset += overlap;
        float x = -bounds.getOffsetX() + this.xOffset;
        float y = computeBaseline(bounds.getOffsetY());
        shape.getTransform().translate(x, y, 0);
        float advance = bounds.getWidth();
        if (getStyle().getScaling() != 100) {
            advance = getFontMetrics().getTextWidth(value) * getStyle().getScaling() / 100.0F;
        }
        this.xOffset += advance;
        this.lineHeight2 = computeLineHeight(bounds);
        getTransform().add(shape);
    }

    /**
     * Adds the symbol-font top offset. A run in a font other than the element font is recentred by
     * half the difference of widths. Elements that are hollow, or are raised separators outside
     * kind 10, drop by 1.5 line-metric offsets when the font has extended metrics matching the
     * parent's. Vertical position 2 outside Cambria Math adds twice the descent difference.
     */
    private float computeBaseline(float top)
            throws Exception {
        float baseline = -top + computeTopOffset();
        if (!StringUtil.areEqual(this.previousFontName, getFontName())) {
            float width = measureText(this.previousFontName);
            baseline += getHalfTextWidth() - width / 2.0F;
        }
        if ((isHollow()) || (isSeparator()) && (getStyle().isRaised()) && (!hasMatchingNode(10))) {
            if ((getFontMetrics().hasExtendedMetrics()) && (StringUtil.areEqual(getParent().getFontMetrics().getFontName(), getFontMetrics().getFontName()))) {
                baseline += -getFontMetrics().getLineMetrics().getOffset() * 1.5F;
            }
        }
        if ((!"Cambria Math".equals(this.previousFontName)) && (getStyle().getVerticalPosition() == 2)) {
            baseline += (getFontMetrics().getDescentRawPoints() - getFontMetrics().getAdjustedDescent()) * 2.0F;
        }
        return baseline;
    }

    /**
     * Never less than the previous height or the font size. For parent style 0 or 1, a glyph
     * taller than twice the size sets the height. Zero adjusted descent then overrides it with
     * size plus two line thicknesses, 12 + 2 × 0.5 = 13.
     */
    private float computeLineHeight(BoundsRect bounds)
            throws Exception {
        float height = Math.max(this.lineHeight2, getFontMetrics().getSizePoints());
        if ((getParent().getEffectiveNode().getStyleId() == 0) || (getParent().getEffectiveNode().getStyleId() == 1)) {
            if (bounds.getHeight() > getFontMetrics().getSizePoints() * 2.0F) {
                height = bounds.getHeight();
            }
            if (getFontMetrics().getAdjustedDescent() == 0.0F) {
                height = getFontMetrics().getSizePoints() + getFontMetrics().getLineMetrics().getThickness() * 2.0F;
            }
        }
        return height;
    }

    /**
     * With attribute 400 equal to 1, grid layouts from section attribute 390 widen the box: height
     * 10 gives y - 1.5, x - 2 and height 12. Other layouts shift x by 0.2 of the font size and
     * take 0.9 of the height, with width set to the font size. Without it, y is negated and height
     * quartered. Either way lineHeight2 can only grow.
     */
    private BoundsRect scaleMetrics(BoundsRect bounds)
            throws Exception {
        BoundsRect scaled;
        if ((getStyle().hasAttribute(400)) && (((Integer) getStyle().getDirectAttribute(400)).intValue() == 1)) {
            Paragraph node = getNode() == null ? getParent().getNode() : getNode();

            boolean gridLayout = false;
            if (node != null) {
                int mode = ((Integer) node.getDocument().getPageList().getSectionAttributes().getDirectAttribute(390)).intValue();
                gridLayout = (NodeHelper.isGridLayout(mode)) || (NodeHelper.isCharGridLayout(mode));
            }
            float size = getFontMetrics().getSizePoints();
            float y = gridLayout ? bounds.getY() - bounds.getHeight() * 0.15F : bounds.getY();
            float x = gridLayout ? bounds.getX() - bounds.getHeight() * 0.2F : bounds.getX() - size * 0.2F;
            float height = gridLayout ? bounds.getHeight() * 1.2F : bounds.getHeight() * 0.9F;
            scaled = new BoundsRect(x, y, size, height);
            this.maxAscent = Math.max(this.maxAscent, gridLayout ? getFontMetrics().getLineSpacingPoints() * 0.95F : getFontMetrics().getAscentPoints() * 1.1F);
        } else {
            scaled = new BoundsRect(bounds.getX(), -bounds.getY(), bounds.getWidth(), bounds.getHeight() * 0.25F);
        }
        this.lineHeight2 = Math.max(this.lineHeight2, scaled.getHeight());
        return scaled;
    }

    // Lays the text out in a helper document; when kerning is on, the pair with the previous text is laid out too.
    private DrawingShape createGlyph(String value)
            throws Exception {
        Document2 document = getRenderContext().getContext().getHelperStream(true);
        boolean updatePending = document.getLayoutOptions().isUpdatePending();
        document.getLayoutOptions().setUpdatePending(false);
        ShapeNode5 holder = createLayoutHolder(document);
        AttributeMap style = createStyle();
        style.setSnapToGrid(IndirectValue.OFF);
        ParagraphIndents indents = new ParagraphIndents();
        indents.setLeft(0);
        indents.setRight(0);
        indents.setFirstLine(0);
        Paragraph2 paragraph = new Paragraph2(document, indents, style);
        paragraph.getFormatting(0).getOptions().setKeepWithNext(false);
        paragraph.getFormatting(0).getOptions().setKeepLinesTogether(false);
        Run run = new Run(document, value, style);
        paragraph.appendChild(run);
        holder.appendChild(paragraph);
        document.getFirstSection().getBody().getFirstParagraph().appendChild(holder);
        DrawingShape shape = getResult(holder);
        if (!document.getLayoutOptions().isKerningEnabled()) {
            return withFlag(shape, document, updatePending);
        }

        if (getSiblingIndex() == 0) {
            return withFlag(shape, document, updatePending);
        }

        if (getPreviousText() == null) {
            return withFlag(shape, document, updatePending);
        }

        paragraph.insertBefore(new Run(document, getPreviousText().text, getPreviousText().getStyle()), run);
        document.resetLayout();
        DrawingShape pairShape = getResult(holder);
        float width = getPainter().measure((RenderContext2) shape).getWidth();
        float previousOffset = getPreviousText().hasOverlap ? getPreviousText().xOffset - this.spaceWidth : getPreviousText().xOffset;
        float gap = getPainter().measure((RenderContext2) pairShape).getWidth() - previousOffset - width;
        this.hasOverlap = (gap > this.spaceWidth / 2.0F);
        return withFlag(shape, document, updatePending);
    }

    /**
     * A page-sized text box with no line, shadow or margins, so the rendered run is not clipped or
     * offset.
     */
    private static ShapeNode5 createLayoutHolder(Document2 document)
            throws Exception {
        ShapeNode5 holder = new ShapeNode5(document);
        holder.setLineVisible(false);
        holder.setShadowVisible(false);
        holder.setWidth(document.getFirstSection().getPageSetup().getPageWidth());
        holder.setHeight(document.getFirstSection().getPageSetup().getPageHeight());
        holder.getTextBox().setFitMode(2);
        holder.getTextBox().setMarginLeft(0.0D);
        holder.getTextBox().setMarginRight(0.0D);
        holder.getTextBox().setMarginTop(0.0D);
        holder.getTextBox().setMarginBottom(0.0D);
        return holder;
    }

    /**
     * Works on a deep clone so the element's own style stays intact. Size goes in half points, the
     * font is the current run font, attribute 20 and shading are cleared, underline is dropped
     * inside kind 24 or 25 nodes or after startsWithSymbol, and highlight is kept only for hollow
     * or separator elements.
     */
    private AttributeMap createStyle()
            throws Exception {
        AttributeMap style = getStyle();
        AttributeMap copy = (AttributeMap) style.deepClone();

        copy.setFontSize(ArchiveUtil.toHalfPoints(getFontMetrics().getSizePoints()));
        copy.setFontName(this.previousFontName);
        DrColor2 color = DrColor2.EMPTY;
        copy.setAttribute(20, color);
        copy.getShading().setBackgroundColor(DrColor2.EMPTY);
        if ((hasMatchingNode(24)) || (hasMatchingNode(25)) || (startsWithSymbol())) {
            copy.setUnderline(0);
        }
        if ((!isHollow()) && (!isSeparator())) {
            copy.setHighlight(0);
        }
        applyStyleOverrides(copy);
        return copy;
    }

    /**
     * Only Cambria Math and MS Mincho runs change. Cambria Math, hollow and separator runs get
     * attributes 60 and 70 off; other runs map style flags 1, 2 and 3 onto 60, 70 or both. Complex
     * style flags are then cleared.
     */
    private void applyStyleOverrides(AttributeMap style) {
        if ((!"Cambria Math".equals(this.previousFontName)) && (!"MS Mincho".equals(this.previousFontName))) {
            return;
        }
        if (("Cambria Math".equals(this.previousFontName)) || (isHollow()) || (isSeparator())) {
            style.setAttribute(70, IndirectValue.OFF);
            style.setAttribute(60, IndirectValue.OFF);
        } else {
            switch (style.getStyleFlags()) {
                case 1:
                    style.setAttribute(60, IndirectValue.ON);
                    break;
                case 2:
                    style.setAttribute(70, IndirectValue.ON);
                    break;
                case 3:
                    style.setAttribute(70, IndirectValue.ON);
                    style.setAttribute(60, IndirectValue.ON);
                    break;
            }
        }
        style.setComplexStyleFlags(0);
    }

    private static DrawingShape withFlag(DrawingShape shape, Document2 document, boolean updatePending) {
        document.getLayoutOptions().setUpdatePending(updatePending);
        return shape;
    }

    private static DrawingShape getResult(ShapeNode5 holder)
            throws Exception {
        return holder.getRenderer().renderToShape();
    }

    /**
     * Nonzero only for symbol fonts: twice the half text width minus the ascent.
     */
    private float computeTopOffset()
            throws Exception {
        if (getFontMetrics().getFont().isSymbolFont()) {
            return getHalfTextWidth() * 2.0F - getFontMetrics().getAscentPoints();
        }
        return 0.0F;
    }

    /**
     * Half the text width for MS Mincho, Cambria Math, symbol fonts, hollow or separator elements,
     * or after a style-29 sibling. Otherwise ascender plus half the line gap, or the full gap
     * inside kind 10, converted to points and halved: ascender 800 and gap 100 give
     * toPoints(850)/2.
     */
    private float computeBaselineOffset()
            throws Exception {
        Font4 font = getFontMetrics().getFont();
        boolean afterKind29 = (getPreviousSibling() != null) && (getPreviousSibling().getEffectiveNode().getStyleId() == 29);
        boolean mathFont = ("MS Mincho".equals(font.getFontName())) || ("Cambria Math".equals(font.getFontName()));
        if ((mathFont) || (font.isSymbolFont()) || (isHollow()) || (isSeparator()) || (afterKind29)) {
            return getHalfTextWidth();
        }
        float gap = font.getLineGap() / 2.0F;
        if (hasMatchingNode(10)) {
            gap = font.getLineGap();
        }
        return font.toPoints(font.getAscender() + gap, getFontMetrics().getSizePoints()) / 2.0F;
    }

    /**
     * Each character goes through getMappedChar within the range and is appended as a code point,
     * so the text length can change before layoutText runs.
     */
    private void mapMathChars(ClipPath metrics) {
        if (!"Cambria Math".equals(metrics.getFontName())) {
            return;
        }
        if ((this.keepCharacters) || (this.convertMathChars)) {
            return;
        }

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < this.text.length(); i++) {
            char ch = this.text.charAt(i);
            ArchiveUtil.appendCodePoint(builder, UnicodeMathMaps.getMappedChar(ch, this.mapRangeStart, this.mapRangeEnd));
        }
        this.text = builder.toString();
    }

    @Override
    protected final boolean usesDefaultFont() {
        if ((!isHollow()) && (!isSeparator()) && (getStyle().isNormalText()) && (getEffectiveNode().getStyleId() != 0) && (getEffectiveNode().getStyleId() != 1)) {
            return true;
        }

        if (getStyle().hasAttribute(235)) {
            if (getStyle().getStyleFlags() != 2) {
                FontFamily2 fontFamily = (FontFamily2) getStyle().getDirectAttribute(235);
                FontFamily2 themeFont = FontFamily2.fromThemeId(131075);
                if ((themeFont.isThemed()) && (themeFont.getThemeId() == 131075) && (!fontFamily.isThemed()) && ("MS Mincho".equals(fontFamily.getName()))) {
                    return true;
                }
            }
        }

        return super.usesDefaultFont();
    }

    @Override
    final BoundsRect getBounds()
            throws Exception {
        if (hasMatchingNode(21)) {
            return new BoundsRect(getBoundingRect().getX(), getFontMetrics().getAscentPoints() - this.maxAscent, getBoundingRect().getWidth(), this.maxAscent + this.maxHeight);
        }

        return getBoundingRect();
    }

    @Override
    final boolean isRenderable() {
        return false;
    }

    final String getText() {
        return this.text;
    }

    final float getMaxAscent() {
        return this.maxAscent;
    }

    /**
     * Caches a found sibling; the first child and parentless elements get null.
     */
    private LayoutBox3 getPreviousSibling() {
        if (getParent() == null) {
            return null;
        }
        if (this.previousSibling != null) {
            return this.previousSibling;
        }
        if (getSiblingIndex() <= 0) {
            return null;
        }
        this.previousSibling = ((LayoutBox3) getParent().getChildren().get(getSiblingIndex() - 1));
        return this.previousSibling;
    }

    private TextElement2 getPreviousText() {
        if (this.previousText != null) {
            return this.previousText;
        }
        this.previousText = ArchiveUtil.safeCast(getPreviousSibling(), TextElement2.class);
        return this.previousText;
    }

    private LayoutBox3 getNextSibling() {
        if ((getParent() == null) || (getSiblingIndex() == getParent().getChildren().size() - 1)) {
            return null;
        }
        return (LayoutBox3) getParent().getChildren().get(getSiblingIndex() + 1);
    }

    /**
     * Requires a parent. A following sibling that is not a text element gives null, which is not
     * cached.
     */
    private TextElement2 getNextText() {
        if (this.nextText != null) {
            return this.nextText;
        }
        if (getSiblingIndex() + 1 > getParent().getChildren().size() - 1) {
            return null;
        }
        this.nextText = ArchiveUtil.safeCast(getParent().getChildren().get(getSiblingIndex() + 1), TextElement2.class);
        return this.nextText;
    }

    /**
     * True when the grandparent is a ColumnsLayout.
     */
    private boolean isInsideMathGroup() {
        if ((getParent() != null) && (getParent().getParent() != null) && ((getParent().getParent() instanceof ColumnsLayout))) {
            return true;
        }
        return false;
    }

    private boolean hasFollowingSibling() {
        // True when the parent is not the last child of its ColumnsLayout and the element matches
        // kind 9.
        if ((isInsideMathGroup()) && (getParent().getSiblingIndex() < getParent().getParent().getChildren().size() - 1) && (hasMatchingNode(9))) {
            return true;
        }
        return false;
    }

    private boolean startsWithSymbol() {
        // True when the nearest kind-0 node begins with a Formattable whose text effect is 0.
        Paragraph node = findNodeOfKind(0);
        if ((node != null) && ((node.getFirstChild() instanceof Formattable))) {
            Formattable formattable = (Formattable) node.getFirstChild();
            if (formattable.getRunAttributes().getTextEffect() == 0) {
                return true;
            }
        }
        return false;
    }

    private boolean isBeforeBreak() {
        // True for kind-10 text in an inline parent that has a node; spacing is then suppressed.
        if ((getParent() != null) && (getParent().getNode() != null) && (getParent().isInlineNode()) && (hasMatchingNode(10))) {
            return true;
        }
        return false;
    }
}
