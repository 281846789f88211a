/*
 * Lays out the text of an SVG text element as positioned segments appended to the render context.
 * layout pushes a document level, applies the element's clip and transform, then walks its
 * children. Text nodes are collapsed, split by fallback font and word direction, measured (shaped
 * when a TableOpener is given) and emitted at the pen held in currentX/currentY; tspan children
 * recurse with their own clip, transform and position. Every segment is also kept in runs so
 * text-anchor can shift it back, and a single space may be held as pending so whitespace collapses
 * across element boundaries. layout resets pen, anchor and runs before returning, so one instance
 * handles many text elements in turn.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CurveFactory;
import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.Font4;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.ArrayReverser;
import com.belvovio.viewer.internal.crypto.internal.ClipPath;
import com.belvovio.viewer.internal.crypto.internal.CodePointIterable;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.crypto.internal.PositionedWord;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.TextRunIterator;
import com.belvovio.viewer.internal.crypto.internal.TextSegment;
import com.belvovio.viewer.internal.crypto.internal.TextWord;
import com.belvovio.viewer.internal.crypto.internal.WordSplitter;

import java.util.ArrayList;

final class TextPositioner {

    /**
     * Holds every segment laid out since layout began, in emit order. collapseWhitespace reads the
     * last run's text, and shiftRuns moves the newest runs back as far as the most recent leading
     * run.
     */
    private ArrayList<MathUtil> runs = new ArrayList<MathUtil>();
    /**
     * Pen position: each word starts here and then advances it by the word's measured width.
     */
    private float currentX;
    private float currentY;
    private SvgRenderContext renderContext;
    private CurveFactory fontLookup;
    private TableOpener opener;
    /**
     * The text-anchor applied to the previous run, reused for later runs that are not leading so
     * that a continuing chunk keeps its anchor.
     */
    private String lastAnchor;
    /**
     * The empty result getFloatList returns for absent or single-valued lists; every such call
     * returns this one array.
     */
    private static float[] EMPTY_FLOATS = new float[0];
    /**
     * The element whose lone or trailing space is held back; pendingSpaceX/Y record the pen at the
     * moment the space was deferred.
     */
    private SvgElement pendingSpace;
    private float pendingSpaceX;
    private float pendingSpaceY;
    /**
     * The element whose position attributes were applied last; flushPendingSpace re-applies them
     * after drawing a deferred space.
     */
    private SvgElement lastElement;

    // Element names and keyword values, matched by their index
    private static final NameIndex ELEMENT_NAMES = new NameIndex("", "tref", "tspan", "a", "altGlyph", "textPath",
        "middle", "central", "mathematical", "hanging", "alphabetic", "ideographic", "text-top", "end", "start");

    TextPositioner(SvgRenderContext renderContext, CurveFactory fontLookup, TableOpener opener) {
        this.renderContext = renderContext;
        this.fontLookup = fontLookup;
        this.opener = opener;
    }

    /**
     * The push comes first, so the clip and transform apply only to this level and end with the
     * pop. The resets afterwards keep one text element's pen, anchor and runs out of the next.
     */
    final void layout(SvgElement element) throws Exception {
        this.renderContext.pushDocument(true);
        this.applyClipAndTransform(element);
        this.layoutChildren(element);
        this.renderContext.popDocument();
        this.resetPosition();
        this.lastAnchor = null;
        this.runs.clear();
    }

    /**
     * Falls back to 12 when no font-size is declared, and also passes 12 as the default to the
     * length lookup.
     */
    static double getFontSize(SvgElement element, SvgRenderContext context) {
        CssDeclaration entry = element.getComputedStyle().getEntry("font-size");
        if (entry != null) {
            return SvgStyleUtils.getLengthAttribute(context, element, "font-size", 12.0);
        }
        return 12.0;
    }

    /**
     * Combines the resolved family, the given size and the bold, italic, underline and
     * line-through bits from getFontStyleFlags.
     */
    static ClipPath createMetrics(SvgElement element, double size, FontSubstitutionManager fonts) {
        String family = element.getComputedStyle().resolveFontFamily(fonts);
        return fonts.getMetrics(family, (float) size, getFontStyleFlags(element));
    }

    static boolean isRtl(SvgElement element) {
        return element.getComputedStyle().equalsValue("direction", "rtl");
    }

    /**
     * Children whose node value matches the empty first name are laid out as text. tref is
     * skipped, tspan recurses, and every other name, a and textPath included, only adds a warning.
     */
    private void layoutChildren(SvgElement element) throws Exception {
        for (SvgElement child : element.getChildren()) {
            switch (ELEMENT_NAMES.indexOf(child.getNodeValue())) {
                case 0:
                    // When the parent carries per-character x/dx/y/dy lists, the text is split so
                    // each character gets its own position. Otherwise the whole node is drawn at
                    // the current pen.
                    if (!hasPositionAttributes(element)) {
                        this.layoutText(child);
                        break;
                    }
                    this.splitIntoCharacters(element);
                    break;
                case 1:
                    break;
                case 2:
                    this.layoutGroup(child);
                    break;
                default:
                    this.renderContext.addWarning(1, StringUtil.format("'{0}' element is not supported.",
                        child.getNodeValue()));
                    break;
            }
        }
    }

    /**
     * Returns an upward shift in points: layoutWord subtracts it from the pen's y, so positive
     * values raise the text.
     */
    private float baselineShift(SvgElement element, ClipPath metrics) {
        CssDeclaration decl = element.getComputedStyle().getEntry("baseline-shift");
        if (decl == null) {
            return 0.0F;
        }
        // Keyword kinds 4 and 3 are resolved through the length lookup, with 0 as the default.
        if (decl.isKeyword(4) || decl.isKeyword(3)) {
            double bgk;
            return (float) (bgk = SvgStyleUtils.getLengthAttribute(this.renderContext, element, "baseline-shift", 0.0));
        }
        // sub lowers the text by the font size, less half the descent, less the font's subscript
        // offset converted to points.
        if (decl.getValue().getFirstValue().matches(CssValue.SUB)) {
            return -(metrics.getSizePoints() - metrics.getDescentPoints() / 2.0F
                - metrics.getFont().toPoints(metrics.getFont().getSubscriptOffset(), metrics.getLineSpacingPoints()));
        }
        if (decl.getValue().getFirstValue().matches(CssValue.SUPER)) {
            return metrics.getSizePoints() + metrics.getDescentPoints() / 2.0F
                - metrics.getFont().toPoints(metrics.getFont().getSuperscriptOffset(), metrics.getSizePoints());
        }
        // Kind 5 takes getLengthValue as a share of the font size: 50 with a 12-point font gives
        // 6.
        if (decl.isKeyword(5)) {
            double bgk;
            return (float) (bgk = element.getComputedStyle().getLengthValue("baseline-shift")) / 100.0F * metrics.getSizePoints();
        }
        return 0.0F;
    }

    /**
     * Only values that contain a separator and parse to at least two numbers count. "10 20 30"
     * gives three values, while a single "10" gives the empty array and is left to updatePosition
     * as a plain attribute.
     */
    private static float[] getFloatList(SvgElement element, String name) {
        String value = element.getAttribute(name);
        float[] list = null;
        if (StringUtils.hasText(value) && (StringUtils.containsWhitespace(value) || value.contains(","))) {
            list = NodeHelper.parseFloats(value, false);
        }
        if (list != null && list.length >= 2) {
            return list;
        }
        return EMPTY_FLOATS;
    }

    private static boolean hasPositionAttributes(SvgElement element) {
        return getFloatList(element, "x").length > 0 || getFloatList(element, "dx").length > 0
            || getFloatList(element, "y").length > 0 || getFloatList(element, "dy").length > 0;
    }

    /**
     * Uses only the first child's text. The piece count is the longest of the four lists, capped
     * by the text length, and the last piece takes all remaining text. With x="0 10 20" on "abcde"
     * this gives "a" at 0, "b" at 10 and "cde" at 20.
     */
    private void splitIntoCharacters(SvgElement element) throws Exception {
        SvgElement child = element.getChildren().get(0);
        float[] xs = getFloatList(element, "x");
        float[] dxs = getFloatList(element, "dx");
        float[] ys = getFloatList(element, "y");
        float[] dys = getFloatList(element, "dy");
        int max = Math.max(Math.max(xs.length, dxs.length), Math.max(ys.length, dys.length));
        String text = this.collapseWhitespace(child.getText());
        int min = Math.min(max, text.length());
        for (int i = 0; i < min; ++i) {
            SvgElement piece;
            (piece = child.deepCopy(element)).setComputedStyle(child.getComputedStyle());
            piece.setText(i < min - 1 ? StringUtil.repeat(text.charAt(i), 1) : text.substring(min - 1));
            // A list shorter than the piece index sets no attribute, so that coordinate carries on
            // from the pen after the previous piece.
            if (i < xs.length) {
                piece.setAttribute("x", IntFormatter.formatFloat(xs[i]));
            }
            if (i < dxs.length) {
                piece.setAttribute("dx", IntFormatter.formatFloat(dxs[i]));
            }
            if (i < ys.length) {
                piece.setAttribute("y", IntFormatter.formatFloat(ys[i]));
            }
            if (i < dys.length) {
                piece.setAttribute("dy", IntFormatter.formatFloat(dys[i]));
            }
            // The position must be applied before layoutText, which draws at the pen.
            this.updatePosition(piece);
            this.layoutText(piece);
        }
    }

    private void resetPosition() {
        this.currentX = 0.0F;
        this.currentY = 0.0F;
        this.pendingSpace = null;
        this.lastElement = null;
    }

    /**
     * The clip-path identifier is resolved through renderContext.getFont; when found, it clips the
     * current document level.
     */
    private void applyClipAndTransform(SvgElement element) throws Exception {
        String clip = element.getComputedStyle().getIdentifier("clip-path");
        PathFactory path = null;
        if (StringUtils.hasText(clip)) {
            path = this.renderContext.getFont(clip);
        }
        if (path != null) {
            this.renderContext.currentDocument().setClip(path);
        }
        Matrix3 matrix;
        if ((matrix = SvgStyleUtils.getTransform(this.renderContext, element)) != null && !matrix.isIdentity()) {
            this.renderContext.currentDocument().transform(matrix);
        }
        // Any transform, even an identity one that is not applied, restarts the pen at the origin
        // before this element's own x/y/dx/dy are read.
        if (matrix != null) {
            this.resetPosition();
        }
        this.updatePosition(element);
    }

    /**
     * x and y are absolute, defaulting to the pen, and dx and dy add to them. With currentX 5, no
     * x and dx 3 the pen moves to 8; with x 10 and dx 3 it moves to 13.
     */
    private void updatePosition(SvgElement element) {
        this.currentX = SvgStyleUtils.getFloatAttribute(this.renderContext, element, "x", this.currentX)
            + SvgStyleUtils.getFloatAttribute(this.renderContext, element, "dx", 0.0F);
        this.currentY = SvgStyleUtils.getFloatAttribute(this.renderContext, element, "y", this.currentY)
            + SvgStyleUtils.getFloatAttribute(this.renderContext, element, "dy", 0.0F);
        this.lastElement = element;
    }

    private void adjustAnchor(SvgElement element, MathUtil run) {
        element.getParentElement();
        element.isTextNode();
        if (element.getParentElement() == null) {
            return;
        }
        String anchor;
        // Only elements with a parent are anchored. The first run, or a leading one, reads
        // text-anchor afresh; other runs keep the previous anchor, defaulting to start.
        anchor = ((this.lastAnchor == null) ? "start" : this.lastAnchor);
        if (this.runs.size() == 1 || run.isLeading()) {
            anchor = element.getComputedStyle().getStringValue("text-anchor");
        }
        if (StringUtil.isNullOrEmpty(anchor)) {
            return;
        }
        float offset;
        // The offset comes from this run's width alone. With end and a 40-unit run, the runs and
        // the pen move 40 units left; start gives 0, so nothing moves.
        if (!DoubleComparer.isZero(offset = getAnchorOffset(anchor, run.getRun().getBounds().getWidth()))) {
            this.shiftRuns(offset);
            this.currentX -= offset;
        }
        this.lastAnchor = anchor;
    }

    /**
     * Walks from the newest run back, subtracting delta from x while keeping y. It stops after
     * moving the most recent leading run, so runs of earlier chunks stay put.
     */
    private void shiftRuns(float delta) {
        if (this.runs.size() == 0) {
            return;
        }
        // The low 32 bits of the packed position hold the bits of the x float.
        for (int i = this.runs.size() - 1; i >= 0; --i) {
            MathUtil run;
            long bits;
            int x;
            ((run = this.runs.get(i)).getRun())
                .setPosition(GeometryMath.toPoint(Float.intBitsToFloat(x = (int)(bits = run.getRun().getPosition())) - delta,
                    GeometryMath.getY(run.getRun().getPosition())));
            if (this.runs.get(i).isLeading()) {
                break;
            }
        }
    }

    private void layoutText(SvgElement element) throws Exception {
        element.isTextNode();
        String text;
        // Text that is blank after collapsing draws nothing.
        if (!StringUtils.hasText(text = this.collapseWhitespace(element.getText()))) {
            return;
        }
        // A lone space is deferred rather than drawn; it is emitted only when later text flushes
        // it.
        if (" ".equals(text)) {
            this.setPendingSpace(element);
            return;
        }
        // A deferred space is flushed before text that does not begin with a space. Text that does
        // begin with one leaves the deferred space pending.
        if (this.pendingSpace != null && !StringUtil.startsWith(text, " ", MatchOptions.ORDINAL)) {
            this.flushPendingSpace();
        }
        boolean trailing;
        // A trailing space is cut from the word and deferred in its place, recorded at the pen
        // after the word.
        if (trailing = StringUtil.endsWith(text, " ", MatchOptions.ORDINAL)) {
            text = StringUtil.remove(text, text.length() - 1);
        }
        this.layoutWord(element, text);
        if (trailing) {
            this.setPendingSpace(element);
        }
    }

    /**
     * Moves the pen back to where the space was deferred and draws the space in the deferred
     * element's style. It then re-applies the position of the element last passed to
     * updatePosition, because that element's x/y had already moved the pen before the flush.
     */
    private void flushPendingSpace() throws Exception {
        this.currentX = this.pendingSpaceX;
        this.currentY = this.pendingSpaceY;
        this.layoutWord(this.pendingSpace, " ");
        this.restorePendingSpace();
        this.pendingSpace = null;
    }

    private void setPendingSpace(SvgElement element) {
        this.pendingSpace = element;
        this.pendingSpaceX = this.currentX;
        this.pendingSpaceY = this.currentY;
    }

    /**
     * Clearing lastElement afterwards means the re-application happens only once.
     */
    private void restorePendingSpace() {
        if (this.lastElement == null) {
            return;
        }
        this.updatePosition(this.lastElement);
        this.lastElement = null;
    }

    private void layoutGroup(SvgElement element) throws Exception {
        if (element.getChildren().size() == 0) {
            return;
        }
        int transformed;
        // A level is pushed only with a transform attribute or a clip-path, and the pop below
        // must follow the same flag.
        if ((transformed = (element.hasAttribute("transform")
            || StringUtils.hasText(element.getComputedStyle().getIdentifier("clip-path"))) ? 1 : 0) != 0) {
            this.renderContext.pushDocument(true);
        }
        // Runs even when no level was pushed, so the tspan's x/y/dx/dy still move the pen.
        this.applyClipAndTransform(element);
        this.layoutChildren(element);
        if (transformed != 0) {
            this.renderContext.popDocument();
        }
    }

    /**
     * normal and values that convert to NaN both give 0; other values are converted by
     * CssValueConverter.toFontSize.
     */
    private static double getLetterSpacing(ComputedStyle style) {
        CssDeclaration decl;
        if ((decl = style.getEntry("letter-spacing")) == null) {
            return 0.0;
        }
        CssValue value;
        double d;
        if (!DoubleComparer.isNaN(d = (value = decl.getValue().getFirstValue())
            .matches(CssValue.NORMAL) ? 0.0 : CssValueConverter.toFontSize(value))) {
            return d;
        }
        return 0.0;
    }

    /**
     * Returns the string unchanged when it has no whitespace; otherwise each whitespace run
     * becomes one space. A leading run survives only when an earlier run exists and does not end
     * in a space, so "  a \n b  " gives " a b " after a run "x" but "a b " when there are no runs.
     */
    private String collapseWhitespace(String s) {
        if (!StyleValues.containsWhitespace(s)) {
            return s;
        }
        StringBuilder builder = new StringBuilder(s.length());
        int i;
        for (i = 0; i < s.length() && StyleValues.isWhitespace(s.charAt(i)); ++i) {}
        if (i > 0 && this.runs.size() > 0) {
            if (!StringUtil.endsWith(
                this.runs.get(this.runs.size() - 1).getRun().getText(), " ", MatchOptions.ORDINAL)) {
                builder.append(' ');
            }
        }
        int pending = 0;
        for (; i < s.length(); ++i) {
            char ch;
            if (StyleValues.isWhitespace(ch = s.charAt(i))) {
                pending = 1;
            } else {
                if (pending != 0) {
                    builder.append(' ');
                    pending = 0;
                }
                builder.append(ch);
            }
        }
        if (pending != 0) {
            builder.append(' ');
        }
        return builder.toString();
    }

    private void layoutWord(SvgElement element, String text) throws Exception {
        element.isTextNode();
        ClipPath metrics = createMetrics(element, getFontSize(element, this.renderContext), this.renderContext.getLayoutContext());
        // The first word is marked leading when the parent is a tspan with its own x and this is
        // its only child. That starts a new anchor chunk for adjustAnchor and shiftRuns.
        int first = "tspan".equals(element.getParentElement().getNodeValue()) && element.getParentElement().hasAttribute("x")
            && element.getParentElement().getChildren().size() == 1 ? 1 : 0;
        boolean rtl = isRtl(element);
        // Fill falls back to black, and stroke to the empty colour, when unset or none.
        DrColor2 fill = resolveColor(element, "fill", DrColor2.BLACK);
        DrColor2 stroke = resolveColor(element, "stroke", DrColor2.EMPTY);
        double letterSpacing = getLetterSpacing(element.getComputedStyle());
        int index = 0;
        for (PositionedWord entry : this.splitWords(text, metrics, rtl)) {
            TextWord word = (TextWord) entry.getFirst();
            ClipPath wordMetrics = (ClipPath) entry.getSecond();
            String wordText = word.getText();
            DefaultState[] states = null;
            float width;
            // With a TableOpener the word is shaped, and the states are reversed for right-to-left
            // words. Without one, the text itself is reversed by code point and measured directly.
            if (this.opener != null) {
                states = TextShaperHelper.shapeText(wordText, wordMetrics, word.isRtl(), this.opener);
                if (word.isRtl()) {
                    ArrayReverser.reverse(states, 0, states.length);
                }
                width = SpanWidthCache.measureSpans(wordMetrics, states);
            } else {
                if (word.isRtl()) {
                    wordText = reverseCodePoints(wordText);
                }
                width = wordMetrics.measureString(wordText);
            }
            // Baseline shift and dominant-baseline offset are summed and subtracted from y, so
            // positive values raise the word.
            float baseline = baselineShift(element, wordMetrics) + dominantBaselineOffset(element, wordMetrics);
            long position = GeometryMath.toPoint(this.currentX, this.currentY - baseline);
            // size packs width and height; the pen then advances by the width stored in its low 32
            // bits.
            long size = FloatBits.toSize(width, wordMetrics.getHeightPoints());
            TextSegment segment = new TextSegment(wordMetrics, fill, stroke, position, wordText, size,
                (float)letterSpacing, word.isRtl(), states);
            this.renderContext.appendSegment(segment);
            MathUtil run = new MathUtil(segment, index == 0 && first != 0);
            ListUtil.add(this.runs, run);
            ++index;
            float x1 = this.currentX;
            long sizeBits = size;
            int bits;
            this.currentX = x1 + Float.intBitsToFloat(bits = (int)size);
            // Anchoring runs after the advance, so the same offset also pulls the pen back.
            this.adjustAnchor(element, run);
        }
    }

    /**
     * Puts consecutive right-to-left words into visual order. start marks the first word of the
     * open right-to-left streak and persists across font chunks. When a left-to-right word
     * arrives, the streak before it is reversed, so A r1 r2 B becomes A r2 r1 B. A streak still
     * open at the end is reversed through the last word.
     */
    private ArrayList<PositionedWord> splitWords(String text, ClipPath metrics, boolean rtl) throws Exception {
        ArrayList<PositionedWord> list = new ArrayList<PositionedWord>();
        int start = -1;
        for (TextChunk chunk : this.splitByFont(text, metrics)) {
            TextChunk chunk1;
            String chunkText = (chunk1 = chunk).getText();
            ClipPath chunkMetrics = chunk1.getStyle();
            TextWord[] words = WordSplitter.split(chunkText, rtl);
            for (TextWord word : words) {
                ListUtil.add(list, new PositionedWord(word, chunkMetrics));
                if (word.isRtl() && start == -1) {
                    start = list.size() - 1;
                }
                if (!word.isRtl() && start != -1) {
                    ListUtil.reverse(list, start, list.size() - start - 1);
                    start = -1;
                }
            }
            // The last word's direction seeds the split of the next chunk.
            rtl = words[words.length - 1].isRtl();
        }
        if (start != -1) {
            ListUtil.reverse(list, start, list.size() - start);
        }
        return list;
    }

    /**
     * Prepending each code point reverses the string while keeping surrogate pairs whole, so "abc"
     * gives "cba".
     */
    private static String reverseCodePoints(String s) {
        StringBuilder builder = new StringBuilder(s.length());
        for (Integer integer : new CodePointIterable(s)) {
            builder.insert(0, ListUtil.fromCodePoint(integer));
        }
        return builder.toString();
    }

    /**
     * Runs that need a fallback font get one from resolveFont. Neighbouring runs whose metrics
     * share a font name merge into one chunk. So "ab", a fallback "Ω" and "cd" yield three chunks,
     * while two fallback runs resolving to the same font join.
     */
    private ArrayList<TextChunk> splitByFont(String text, ClipPath metrics) throws Exception {
        TextRunIterator iterator = new TextRunIterator(text, metrics);
        ArrayList<TextChunk> chunks = new ArrayList<TextChunk>();
        TextChunk current = null;
        while (iterator.moveNext()) {
            String runText = iterator.getText();
            ClipPath runMetrics = iterator.needsFallbackFont() ? this.resolveFont(metrics, runText) : metrics;
            if (current == null) {
                current = new TextChunk(runText, runMetrics);
                ListUtil.add(chunks, current);
                continue;
            }
            if (StringUtil.areEqual((current).getStyle().getName(), runMetrics.getName())) {
                current.appendText(runText);
                continue;
            }
            current = new TextChunk(runText, runMetrics);
            ListUtil.add(chunks, current);
        }
        return chunks;
    }

    /**
     * The fallback is chosen from the run's first code point only. With no match the original
     * metrics are kept; otherwise the new font keeps the same size and style.
     */
    private ClipPath resolveFont(ClipPath metrics, String text) {
        Font4 font;
        if ((font = this.fontLookup.findFont(metrics.getFont(), ArchiveUtil.codePointAt(text, 0), true)) == null) {
            return metrics;
        }
        return new ClipPath(metrics.getSizePoints(), metrics.getStyle(), font);
    }

    /**
     * Gives a value added to the baseline shift. central gives minus half the height plus the
     * descent, and middle minus half the size plus the descent. mathematical gives minus half the
     * size, so 12-point text moves down 6, and hanging gives minus the size plus the descent.
     * Other names give 0.
     */
    private static float dominantBaselineOffset(SvgElement element, ClipPath metrics) {
        String baseline;
        if (!StringUtils.hasText(baseline = element.getComputedStyle().getStringValue("dominant-baseline"))) {
            return 0.0F;
        }
        switch (ELEMENT_NAMES.indexOf(baseline)) {
            case 7:
                return -(metrics.getHeightPoints() / 2.0F - metrics.getDescentPoints());
            case 6:
                return -(metrics.getSizePoints() / 2.0F - metrics.getDescentPoints());
            case 8:
                return -metrics.getSizePoints() / 2.0F;
            case 9:
                return -metrics.getSizePoints() + metrics.getDescentPoints();
            default:
                return 0.0F;
        }
    }

    private static DrColor2 resolveColor(SvgElement element, String name, DrColor2 fallback) {
        DrColor2 color = null;
        CssValueContainer value;
        if (element.getComputedStyle().getEntry(name) != null && !(value = element.getComputedStyle().getEntry(name)
            .getValue()).isOnly(CssValue.NONE)) {
            color = element.getComputedStyle().getColor(name);
        }
        if (color == null) {
            color = fallback;
        }
        double opacity;
        // An opacity in [0, 1) becomes the alpha, truncated from opacity times 255, so 0.5 gives
        // 127. Empty colours, and opacities outside that range, are left unchanged.
        if (!color.isEmpty() && (opacity = SvgStyleUtils.getOpacity(element, name + "-opacity")) >= 0.0 && opacity < 1.0) {
            color = new DrColor2((int)(opacity * 255.0), color);
        }
        return color;
    }

    /**
     * Sets bit 1 for bold, 2 for italic, 4 for underline and 8 for line-through, so bold italic
     * underlined text gives 7.
     */
    private static int getFontStyleFlags(SvgElement element) {
        int flags = 0;
        if (element.getComputedStyle().equalsValue("font-style", "italic")) {
            flags = 2;
        }
        int weighted = applyFontWeight(element, flags);
        CssDeclaration decl;
        if ((decl = element.getComputedStyle().getEntry("text-decoration")) != null) {
            if (decl.getValue().contains(CssValue.UNDERLINE)) {
                weighted |= 0x4;
            }
            if (decl.getValue().contains(CssValue.LINE_THROUGH)) {
                weighted |= 0x8;
            }
        }
        return weighted;
    }

    private static int applyFontWeight(SvgElement element, int flags) {
        CssDeclaration decl;
        if ((decl = element.getComputedStyle().getEntry("font-weight")) == null) {
            return flags;
        }
        decl.getValue().getItems();
        CssValue value;
        // Type 3 values set the bold bit from 600 upward: 600 sets it and 500 does not. Type 0
        // values set it only for bold or bolder, so lighter and normal leave the flags as they
        // are.
        switch ((value = decl.getValue().getFirstValue()).getType()) {
            case 3:
                if (value.getDoubleValue() >= 600.0) {
                    flags |= 0x1;
                    break;
                }
                break;
            case 0:
                if (value.matches(CssValue.BOLD) || value.matches(CssValue.BOLDER)) {
                    flags |= 0x1;
                    break;
                }
                break;
        }
        return flags;
    }

    /**
     * middle gives half the width and end the full width, so a 30-unit run with middle shifts 15.
     * start and any other value give 0.
     */
    private static float getAnchorOffset(String anchor, float width) {
        switch (ELEMENT_NAMES.indexOf(anchor)) {
            case 6:
                return width / 2.0F;
            case 13:
                return width;
        }
        return 0.0F;
    }
}
