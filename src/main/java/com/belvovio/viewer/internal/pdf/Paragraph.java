/*
 * Models a paragraph of laid-out text as an ordered, one-based collection of TextSegment portions
 * plus a shared CompositeTextFormat, whose optional tab stop collection (the "link") drives tab
 * handling. Kind 0 paragraphs are built from plain text. Kind 1 paragraphs wrap text pulled from a
 * page by a PageTextExtractor, and their bounds and glyph lookups go through the extracted glyph
 * runs. A portion added to the collection reaches onPortionsInserted, which splits it at "#$TAB"
 * markers, binds listeners and inherited formatting, and advances the tab cursor kept in the link.
 * The paragraph text and bounds are caches: portion events set textDirty or clear bounds, getText
 * and getBounds rebuild them lazily, and layout changes are forwarded to changeNotifier.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.AbstractTextPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.ChangeSet;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.PageTextExtractor;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.EventHandlerList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EventArgs;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

/**
 * Paragraph - a group of text segments laid out and formatted together.
 */
public class Paragraph extends LayoutElement {

    int getKind() {
        return kind;
    }

    void setKind(int value) {
        kind = value;
    }

    /**
     * Kind 0 is set by the text-based initializers and kind 1 by setSource and the extraction
     * constructor. Only kind 1 resolves glyph state in bindPortion and uses glyph runs in
     * computeBounds, getGlyphBounds and setHyperlink.
     */
    private int kind;

    public final TextOptions2 getParagraphFormat() {
        return paragraphFormat;
    }

    void setParagraphFormat(TextOptions2 value) {
        paragraphFormat = value;
    }

    /**
     * The overflow flag of this format picks the branch in setText; while it is null, setText
     * behaves as for ShiftRestOfLine and takes the merging branch.
     */
    private TextOptions2 paragraphFormat;

    String getDefaultFont() {
        return defaultFont;
    }

    private void setDefaultFont(String value) {
        defaultFont = value;
    }

    /**
     * Filled into any portion whose font name is empty, by bindPortion at insertion time and by
     * applyDefaults for portions already present.
     */
    private String defaultFont;

    final int getDefaultIndent() {
        return defaultIndent;
    }

    private void setDefaultIndent(int value) {
        defaultIndent = value;
    }

    /**
     * Integer.MIN_VALUE marks "no indent chosen". bindPortion and applyDefaults only overwrite a
     * portion's render index while it still holds this value, so portions bound before
     * applyDefaults keep the marker and are filled in later.
     */
    private int defaultIndent = Integer.MIN_VALUE;

    /**
     * Updates the state font and the cached text directly, then hands font, text and segment
     * selection to the first portion, since the collection is indexed from 1. With no portions
     * only the state and the cache change, and textDirty is left as it was.
     */
    void setTextAt(Font2 font, String text, int[] whichSegments) {
        getState().setFont(font);
        this.text = text;
        if (getPortions().size() > 0) {
            getPortions().getSegment(1).setContent(font, text, whichSegments);
        }
    }

    private void initFromText(String text) {
        if (state != null && state.getLink() != null) {
            initFromStyledText(text, state.getLink());
        }

        setKind(0);

        // The state must exist before any portion is added, because the insertion handler reads
        // its font, size, indents and tab stops when binding the new segment.
        setState(new CompositeTextFormat(this));

        setPortions(new TextSegmentCollection());

        TextSegment seg = new TextSegment();
        // Cleared here because adding the segment below runs the insertion handler, which sets
        // textDirty, so the first getText call rebuilds the text from the portion.
        this.text = StringExtensions.EMPTY;
        seg.setText(text);
        seg.setFontName(getDefaultFont());
        seg.setRenderIndex(getDefaultIndent());
        getPortions().add(seg);

        // Set after the add, so these values replace whatever bindPortion inherited from the fresh
        // state during insertion.
        seg.getTextState().setFont(DefaultFonts.createFont(text));
        seg.getTextState().setFontSize(DefaultFonts.getDefaultFontSize());
    }

    /**
     * Same setup as initFromText, but a deep-cloned, locked copy of the given tab stops is
     * installed before the segment is added. The segment's font and size are set first, so
     * bindPortion keeps them, and the insertion handler splits the text at tab markers and aligns
     * each piece against the copied stops. A null collection falls back to the plain initializer.
     */
    private void initFromStyledText(String s, TabStopCollection newLink) {
        if (newLink == null) {
            initFromText(s);
            return;
        }

        setKind(0);
        setState(new CompositeTextFormat(this));
        getState().setLink((TabStopCollection) newLink.deepClone());
        getState().getLink().lock(true);
        setPortions(new TextSegmentCollection());
        this.text = StringExtensions.EMPTY;

        TextSegment seg = new TextSegment(s);
        seg.getTextState().setFont(DefaultFonts.createFont(s));
        seg.getTextState().setFontSize(DefaultFonts.getDefaultFontSize());
        seg.setFontName(getDefaultFont());
        seg.setRenderIndex(getDefaultIndent());

        getPortions().add(seg);
    }

    /**
     * Advances the tab cursor stored in the link for one newly inserted portion. Portions must be
     * aligned in order, since each call starts from the left indent, right indent and pending tab
     * position that the previous call left behind. Without tab stops nothing happens.
     */
    private void alignPortion(TextSegment seg) {

        if (getState().getLink() == null) {
            return;
        }
        if (!seg.getTextState().hasFont()) {
            seg.getTextState().setFont(DefaultFonts.createFont(seg.getText()));
        }
        // A font size under 0.1 counts as unset and gets the default size, so the width measured
        // below uses a real size.
        if (seg.getTextState().getFontSize() < 0.1) {
            seg.getTextState().setFontSize(DefaultFonts.getDefaultFontSize());
        }
        double effLeftIndent = getState().getLink().getLeftIndent();
        double effRightIndent = getState().getLink().getRightIndent();
        double effTabPosition = getState().getLink().getTabPosition();

        // we want to consider our tab length equal to 8 normal spaces
        double tabWidth = getState().measureText(
                StringExtensions.repeat(' ', TypeHelper.convert(Float.valueOf(8.0F), 13)));

        // tabWidth above is used only by findTabStop, as the spacing of default stops when no
        // defined stop lies ahead of the cursor.
        double left;
        // For ordinary text the new left edge is the old left indent plus the segment width.
        // Alignment 2 takes the whole width back off the left edge, the right indent and the
        // pending tab position; alignment 1 takes half. With left indent 100 and width 40,
        // alignment 2 leaves left at 100 and reduces the others by 40, while alignment 1 gives
        // left 120 and reduces them by 20.
        if (!StringExtensions.equals(seg.getText(), "#$TAB")) {
            // we're just updating indentations
            double effectiveWidth = seg.getWidth();
            left = effLeftIndent + effectiveWidth;
            if (getState().getLink().getTabAlignment() == 2) {
                left -= effectiveWidth;
                effRightIndent -= effectiveWidth;
                effTabPosition -= effectiveWidth;
            }
            if (getState().getLink().getTabAlignment() == 1) {
                left -= effectiveWidth / 2.0;
                effRightIndent -= effectiveWidth / 2.0;
                effTabPosition -= effectiveWidth / 2.0;
            }

            // The right indent is applied when it differs from zero by more than 0.001 in either
            // direction.
            if (MathExtensions.abs(effRightIndent) > 0.001) {
                seg.getTextState().setRightIndent(effRightIndent);
            }
            // A pending tab position above 0.001 is handed to this segment together with the
            // leader and then reset to 0 in the link, so only the first text after a tab consumes
            // it.
            if (effTabPosition > 0.001) {
                seg.getTextState().setTabLeader(getState().getLink().getTabLeader());
                seg.getTextState().setTabPosition(effTabPosition);
                getState().getLink().setTabPosition(0.0);
            }

        } else {
            // the tab marker advances to the next tab stop
            TabStop ts = findTabStop(effLeftIndent + 0.1, tabWidth);

            // The 0.1 added to the left indent makes findTabStop skip a stop lying exactly at the
            // cursor, so a tab always moves forward. The chosen stop's alignment and leader become
            // the pending settings for the text that follows.
            getState().getLink().setTabAlignment(ts.getAlignment());
            getState().getLink().setTabLeader(ts.getLeaderType());

            // With left indent 100 and a stop at 144, the pending tab position becomes 44 and the
            // marker's right indent becomes the current right indent plus 44. The cursor then
            // jumps to 144, and the right indent left for later text is that sum minus the
            // marker's own width.
            double tabStop = ts.getPosition();
            getState().getLink().setTabPosition(tabStop - effLeftIndent);

            double cellIndent = effRightIndent + getState().getLink().getTabPosition();
            seg.getTextState().setRightIndent(cellIndent);

            left = tabStop;
            effRightIndent = cellIndent - seg.getWidth();

        }

        // Written back so the next inserted portion continues from where this one ended.
        getState().getLink().setRightIndent(effRightIndent);
        getState().getLink().setLeftIndent(left);

    }

    /**
     * Splits a segment at every "#$TAB" marker and returns the pieces through results[0]. It
     * returns false, with the segment alone in the list, when there are no tab stops, when the
     * segment is exactly one marker, or when it holds none. Otherwise each piece copies the
     * source's text state. "A#$TABB" has a marker at 1 and yields "A", "#$TAB" and "B"; two
     * adjacent markers yield two marker pieces and no empty text piece.
     */
    private boolean splitAtTabs(TextSegment seg, /* out */Object[] results) {
        results[0] = new GenericList<TextSegment>();

        if ((state == null || (state != null && state.getLink() == null))
                || StringExtensions.equals(seg.getText(), "#$TAB")
                || !StringExtensions.contains(seg.getText(), "#$TAB")) {
            ((GenericList) results[0]).addItem(seg);
            return false;
        }

        String s = seg.getText();
        GenericList<Integer> tabAt = new GenericList<Integer>();
        // Each match moves the search past the five-character marker, and a failed search ends the
        // loop by jumping to the end of the string.
        for (int i = 0; i < s.length();) {
            int index;
            if ((index = StringExtensions.indexOf(s, "#$TAB", i, (short) 2)) < 0) {
                i = s.length();
            } else {
                tabAt.addItem(index);
                i = index + "#$TAB".length();
            }
        }

        // start walks along the string: text before a marker adds its length and each marker adds
        // five, so after the loop it points just past the last marker.
        int start = 0;
        for (int i = 0; i < tabAt.size(); i++) {
            int next = (Integer) tabAt.get_Item(i);
            String subText = StringExtensions.substring(s, start, next - start);
            if (!StringExtensions.isEmpty(subText)) {
                TextSegment newSeg = new TextSegment(subText);
                newSeg.getTextState().mergeFrom(seg.getTextState());
                ((GenericList) results[0]).addItem(newSeg);
                start += subText.length();
            }

            TextSegment tabSeg = new TextSegment(
                    StringExtensions.substring(s, next, "#$TAB".length()));
            tabSeg.getTextState().mergeFrom(seg.getTextState());
            ((GenericList) results[0]).addItem(tabSeg);
            start += "#$TAB".length();
        }

        // Text after the last marker, if any, becomes the final piece.
        if (start < s.length()) {
            TextSegment newSeg = new TextSegment(StringExtensions.substring(s, start));
            newSeg.getTextState().mergeFrom(seg.getTextState());
            ((GenericList) results[0]).addItem(newSeg);
        }
        return true;
    }

    /**
     * Returns the first stop, in collection order, whose position is at or past horzOffset. When
     * none qualifies, it makes a stop at the next multiple of spaceWidth strictly beyond the
     * offset: offset 100.1 with width 24 gives floor(4.17) + 1 = 5, so a stop at 120.
     */
    private TabStop findTabStop(double horzOffset, double spaceWidth) {
        for (int i = 0; i < getState().getLink().getCount(); i++) {
            TabStop ts = getState().getLink().getTabStop(i);
            if (ts.getPosition() >= horzOffset) {
                return ts;
            }
        }

        return new TabStop(TypeHelper.convertValue(
                Double.valueOf((MathExtensions.floor(horzOffset / spaceWidth) + 1.0) * spaceWidth), 14));
    }

    /**
     * Turns the paragraph into kind 1, bound to the extractor's page and form page, clears cached
     * bounds and passes the extractor to the state. Portions bound earlier keep their glyph state,
     * as bindPortion resolves it only at bind time.
     */
    void setSource(PageTextExtractor ptx) {
        setKind(1);
        this.source = ptx;
        this.box = ptx.getPage();
        this.origin = ptx.getXFormPage();
        notifyChanged();
        getState().setSource(ptx);
    }

    private PageTextExtractor source;

    /**
     * Collapses the portions into the first one and needs at least one portion. The first and last
     * portions are committed before anything is removed. Each pass removes the current last
     * portion. If the first portion has no options it takes those of the second, which stays in
     * place until the final pass. It also takes the pending line of the last-most portion that has
     * one. Each removal runs onPortionsRemoved, which detaches listeners and clears cached bounds.
     */
    void trimPortions() {
        getPortions().getSegmentUnchecked(1).commit();

        if (getPortions().size() > 1) {
            getPortions().getSegmentUnchecked(getPortions().size()).commit();
        }

        for (int i = getPortions().size(); i >= 2; i--) {
            if ((getPortions().getSegment(1).getOptions() == null)
                    && (getPortions().getSegment(2).getOptions() != null)) {
                getPortions().getSegment(1)
                        .setOptions(getPortions().getSegment(2).getOptions());
            }
            if (getPortions().getSegment(i).getPendingLine() != null
                    && getPortions().getSegment(1).getPendingLine() == null) {
                getPortions().getSegment(1)
                        .setPendingLine(getPortions().getSegment(i).getPendingLine());
            }
            getPortions().removeAt(getPortions().size());
        }
    }

    /**
     * A segment containing tab markers is replaced: the last portion is removed and the pieces are
     * appended one by one. Each append comes back into this handler as a bare marker or a
     * marker-free piece, so it is bound and aligned on its own. A segment that is not split is
     * bound and aligned, and it marks both the bounds and the text stale.
     */
    private void onPortionsInserted(Object sender, TextSegmentCollection.SegmentEventArgs e) {
        Object[] tabSegs = new Object[] { null };
        boolean multiSeg = splitAtTabs(e.segment, tabSegs);

        GenericList<TextSegment> tabSplit = (GenericList<TextSegment>) tabSegs[0];

        if (multiSeg) {
            portions.removeAt(portions.size());
            for (TextSegment item : tabSplit) {
                portions.add(item);
            }
            return;
        }

        // Binding runs first, so a segment without a font gets the state's font. alignPortion's
        // own fallback to a font derived from the text applies only if that still left it unset.
        bindPortion(e.segment);
        alignPortion(e.segment);
        notifyChanged();
        textDirty = true;
    }

    /**
     * Subscribes the paragraph to the portion's layout and text changes. It fills each formatting
     * value the portion lacks from the paragraph state or the defaults; values already set are
     * kept. For kind 1 paragraphs, a portion with glyph state 0 gets its state resolved from the
     * extractor's layout by font and flags, so source must be set before binding.
     */
    private void bindPortion(TextSegment portion) {
        portion.stateChangedEvent.addListener(layoutHandler);
        portion.textChangedEvent.addListener(dirtyHandler);
        if (!portion.getTextState().hasFont()) {
            portion.getTextState().setFont(getState().getFont());
        }
        if (!portion.getTextState().hasFontSize()) {
            portion.getTextState().setFontSize(getState().getFontSize());
        }
        if (!portion.getTextState().hasLeftIndent()) {
            portion.getTextState().mergeFrom(getState().getLeftIndent());
        }
        if (!portion.getTextState().hasSpaceAfter()) {
            portion.getTextState().setSpaceAfter(getState().getSpaceAfter());
        }
        if (StringExtensions.isEmpty(portion.getFontName())) {
            portion.setFontName(getDefaultFont());
        }
        if (portion.getRenderIndex() == Integer.MIN_VALUE) {
            portion.setRenderIndex(getDefaultIndent());
        }

        if (getKind() == 1 && portion.getState() == 0) {
            // find the matching glyph entry
            portion.setState(
                    source.getLayout().resolveState(portion.getTextState().getFont(), portion.getTextState().getFlags()));
        }
    }

    /**
     * Detaches the same handler instances that bindPortion attached, so a removed segment no
     * longer marks this paragraph changed or dirty.
     */
    private void onPortionsRemoved(Object sender, TextSegmentCollection.SegmentEventArgs e) {
        e.segment.stateChangedEvent.removeListener(layoutHandler);
        e.segment.textChangedEvent.removeListener(dirtyHandler);
        notifyChanged();
    }

    /**
     * Kept in a field so onPortionsRemoved can pass the same instance that bindPortion added.
     */
    private ChangeListener layoutHandler = new ChangeListener() {

        @Override
        public void onEvent(Object sender, EventArgs e) {
            onLayoutChanged(sender, e);
        }

    };

    private ChangeListener dirtyHandler = new ChangeListener() {

        @Override
        public void onEvent(Object sender, EventArgs e) {
            markTextDirty(sender, e);
        }

    };

    /**
     * Layout changes of a portion only clear bounds and notify; the cached text stays valid.
     */
    private void onLayoutChanged(Object sender, EventArgs e) {
        // mark layout change
        notifyChanged();
    }

    /**
     * Text changes only flag the cache; the rebuild waits for the next getText.
     */
    private void markTextDirty(Object sender, EventArgs e) {
        // mark text change
        textDirty = true;

    }

    /**
     * Concatenates the portions' text in order. A line break goes between two portions only when
     * the cached text already holds a newline and their vertical distance exceeds the later
     * portion's font size. At size 12, positions 700 and 680 differ by 20 and get a break; 700 and
     * 690 do not. A cached text without any newline is rebuilt without breaks.
     */
    private void rebuildText() {
        // rebuild text
        TextBuilder tb = new TextBuilder();

        for (int i = 1; i <= getPortions().size(); i++) {
            TextSegment segment = getPortions().getSegment(i);

            if (i > 1 && StringExtensions.contains(this.text, "\n")) {
                double prevY = getPortions().getSegment(i - 1).getLocation().getY();
                if (MathExtensions.abs(segment.getLocation().getY() - prevY) > segment.getTextState().getFontSize()) {
                    tb.append(Environment2.getNewLine());
                }
            }
            tb.append(segment.getText());
        }

        this.text = tb.toString();
        textDirty = false;
    }

    /**
     * Clearing bounds makes the next getBounds recompute them; the notifier then forwards the
     * event to the handlers in changeListeners.
     */
    private void notifyChanged() {
        // notify change
        bounds = null;

        if (changeNotifier != null) {
            changeNotifier.onEvent(this, EventArgs.Empty);
        }
    }

    /**
     * An empty paragraph keeps the zero rectangle. Kind 1 measures the chain of glyph runs between
     * the collected start and end indices; kind 0 takes the union of the portion boxes. The
     * notifier fires after each recomputation, so a getBounds call on stale bounds also raises a
     * change event.
     */
    private void computeBounds() {
        bounds = new Rectangle3(0.0, 0.0, 0.0, 0.0);
        if (getPortions().size() > 0) {

            if (getKind() == 1) {
                int[] startIndex = new int[] { 0 };
                int[] endIndex = new int[] { 0 };
                // The local array named bounds shadows the field, which is why the field is
                // written through this.bounds.
                double[] bounds = AbstractTextPainter.measureChain(collectGlyphRuns(startIndex, endIndex),
                        startIndex[0], endIndex[0], false);
                // With the state's enabled flag off, the height is divided by one plus the
                // painter's font scale and rounded to four places, keeping the lower edge. Lower
                // 100, upper 122 and scale 0.1 give 22 / 1.1 = 20, so upper becomes 120.
                if (!getState().isEnabledFlag()) {
                    double height = MathExtensions
                            .round((bounds[3 /* urY */] - bounds[1]) / (1.0 + AbstractTextPainter.getFontScale()), 4);
                    bounds[3 /* urY */] = bounds[1] + height;
                }
                this.bounds = new Rectangle3(bounds[0], bounds[1], bounds[2], bounds[3 /* urY */]);
            }

            else {
                this.bounds = computeBoundsOf(getPortions(), 0,
                        getPortions().getSegment(getPortions().size()).getText().length() - 1, false);
            }
        }
        if (changeNotifier != null) {
            changeNotifier.onEvent(this, EventArgs.Empty);
        }
    }

    /**
     * Unions the boxes of all portions, each running from its location (x, y) to (x + width, y +
     * font size); loop order does not affect the min and max. A portion at (10, 100) with width 50
     * and size 12, plus one at (10, 80) with width 30 and size 12, gives (10, 80) to (60, 112). No
     * portions give the zero rectangle.
     */
    static Rectangle3 computeBoundsOf(TextSegmentCollection portions, int start, int length, boolean localCoords) {
        Rectangle3 textBounds = new Rectangle3(0.0, 0.0, 0.0, 0.0);
        if (portions.size() > 0) {

            double llX = Double.MAX_VALUE;
            double llY = Double.MAX_VALUE;
            // Double.MIN_VALUE is the smallest positive double, so the running maxima start at
            // -Double.MAX_VALUE to let negative coordinates win.
            double urX = -Double.MAX_VALUE;
            double urY = -Double.MAX_VALUE;

            double right = 0;
            double bottom = 0;

            double height = 0;
            double startX = 0;
            double startY = 0;

            for (int part = portions.size(); part >= 1; part--) {
                right = portions.getSegment(part).getWidth();

                height = portions.getSegment(part).getTextState().getFontSize();
                startX = portions.getSegment(part).getLocation().getX();
                startY = portions.getSegment(part).getLocation().getY();

                right += startX;
                bottom = startY + height;

                if (startX < llX) {
                    llX = startX;
                }
                if (startY < llY) {

                    llY = startY;
                }
                if (right > urX) {

                    urX = right;
                }
                if (bottom > urY) {

                    urY = bottom;
                }
            }

            textBounds.setLowerLeftX(llX);
            // Min and max keep lower-left below upper-right on the Y axis.
            textBounds.setLowerLeftY(Math.min(llY, urY));
            textBounds.setUpperRightX(urX);
            textBounds.setUpperRightY(Math.max(llY, urY));

        }
        return textBounds;
    }

    /**
     * As getBounds(), except returns the bounds of the actual glyphs.
     */
    Rectangle3 getGlyphBounds() {
        // Only kind 1 paragraphs with portions are measured; every other case returns the zero
        // rectangle.
        Rectangle3 bounds = new Rectangle3(0.0, 0.0, 0.0, 0.0);
        if ((getKind() == 1) && getPortions().size() > 0) {
            int[] startIndex = new int[] { 0 };
            int[] endIndex = new int[] { 0 };
            double[] b = AbstractTextPainter.measureChainStyled(collectGlyphRuns(startIndex, endIndex),
                    startIndex[0], endIndex[0], false, true);
            bounds = new Rectangle3(b[0], b[1], b[2], b[3]);
        }
        return bounds;
    }

    /**
     * Collects the text lines of portions with glyph state 1, in portion order. Through the
     * one-element arrays it reports the start index of the first such portion and the end index of
     * the last. Integer.MIN_VALUE marks "not found yet"; with no matching portion both indices
     * become 0 and the array is empty.
     */
    AbstractTextPainter[] collectGlyphRuns(int[] startIndex, int[] endIndex) {
        GenericList<AbstractTextPainter> glyphRuns = new GenericList<AbstractTextPainter>();
        startIndex[0] = Integer.MIN_VALUE;
        endIndex[0] = Integer.MIN_VALUE;

        for (int i = 1; i <= getPortions().size(); i++) {
            if (getPortions().getSegmentUnchecked(i).getState() == 1) {
                if (startIndex[0] == Integer.MIN_VALUE) {
                    startIndex[0] = getPortions().getSegmentUnchecked(i).getStartIndex();
                }
                endIndex[0] = getPortions().getSegmentUnchecked(i).getEndIndex();
                glyphRuns.addItem(getPortions().getSegmentUnchecked(i).getTextLine());
            }
        }

        if (startIndex[0] == Integer.MIN_VALUE) {
            startIndex[0] = 0;
        }

        if (endIndex[0] == Integer.MIN_VALUE) {
            endIndex[0] = 0;
        }
        return (AbstractTextPainter[]) glyphRuns.toArray(new AbstractTextPainter[0]);
    }

    /**
     * Regroups the portions by line and lets LineLayouter refill each finished line; the list is
     * copied first because portions are removed while looping. A line is the run of consecutive
     * portions whose Y lies within 1.0 of its first portion. When a new Y appears, the collected
     * line collapses into its first portion, which is set aside, and all its portions leave the
     * collection. The group still open at the end stays and receives the remaining text through
     * setText; then the set-aside portions are inserted in front.
     */
    private void wrapText(String newText) {
        String wrappedText = newText;
        GenericList<TextSegment> list = new GenericList<TextSegment>();
        GenericList<TextSegment> wrappedList = new GenericList<TextSegment>();
        GenericList<TextSegment> lineList = new GenericList<TextSegment>();

        double horzLoc;
        double currLoc;
        double sumWidths = 0;

        // Starting from the first portion's Y guarantees that the first portion joins lineList, so
        // lineList is never empty when a new line is detected.
        currLoc = getPortions().getSegment(1).getLocation().getY();
        for (TextSegment seg : getPortions().getSegmentList()) {
            list.addItem(seg);
        }

        for (TextSegment seg : list) {
            if (ByteStringConverter.approxEquals(currLoc, seg.getLocation().getY(), 1.0)) {
                lineList.addItem(seg);
            }

            else {
                // a new line starts: wrap the collected line into its first segment
                if (((TextSegment) lineList.get_Item(0)).getStartIndex() != 0) {
                    ((TextSegment) lineList.get_Item(0)).commit();
                }
                horzLoc = ((TextSegment) lineList.get_Item(0)).getLocation().getX();

                // The available width spans from the first portion's X to the end of the last
                // portion's text, leaving out one trailing space: for "word " the range 0 to 3 is
                // measured.
                int textLen = ((TextSegment) lineList.get_Item(lineList.size() - 1)).getText().length();
                if (((TextSegment) lineList.get_Item(lineList.size() - 1)).getText().charAt(textLen - 1) == ' ') {
                    textLen -= 1;
                }
                sumWidths = ((TextSegment) lineList.get_Item(lineList.size() - 1)).getLocation().getX()
                        + ((TextSegment) lineList.get_Item(lineList.size() - 1)).getTextLine().measureRange(0,
                                textLen - 1, false);

                StringExtensions.prepare(wrappedText);
                // LineLayouter.wrapText receives that width and the first portion's text state.
                // Whatever it leaves in the one-element array is carried on as the text still to
                // place, and its return value plus a space becomes the line's text.
                String[] wrappedText_Ref = new String[] { wrappedText };
                ((TextSegment) lineList.get_Item(0)).setText(StringExtensions.concat(new Object[] {
                        LineLayouter.wrapText(sumWidths - horzLoc, ((TextSegment) lineList.get_Item(0)).getTextState(),
                                wrappedText_Ref),
                        Character.valueOf(' ') }));
                wrappedText = wrappedText_Ref[0];
                // clear all other segments in the line
                for (int k = 1; k < lineList.size(); k++) {
                    ((TextSegment) lineList.get_Item(k)).setText(StringExtensions.EMPTY);
                }

                // Only the first portion of each line is kept for reinsertion; removing the line's
                // portions runs onPortionsRemoved for each.
                wrappedList.addItem((TextSegment) lineList.get_Item(0));
                for (TextSegment seg2 : lineList) {
                    getPortions().remove(seg2);
                }
                lineList = new GenericList<TextSegment>();
                currLoc = seg.getLocation().getY();
                lineList.addItem(seg);
            }
        }

        // Rebuilt both before and after reinsertion, so the cached text matches the portions at
        // each stage.
        rebuildText();

        StringExtensions.prepare(wrappedText);
        this.setText(wrappedText);

        // Walking backwards while inserting at position 1 restores the lines in their original
        // order ahead of the last line.
        for (int i = wrappedList.size() - 1; i >= 0; i--) {
            // put the wrapped segments back in
            getPortions().insert(1, (TextSegment) wrappedList.get_Item(i));
        }

        rebuildText();
    }

    /**
     * Gets the used changeset.
     */
    ChangeSet getMeasurer() {
        return measurer;
    }

    private ChangeSet measurer = new ChangeSet();

    /**
     * Re-splits the first portion at its tab markers. setText calls it after merging everything
     * into one portion, and it requires tab stops in the state. A non-zero break state leaves the
     * portion alone. The link indents are reset to 0 so the tab cursor restarts at the left edge.
     * Each piece is then appended, which routes it through onPortionsInserted to be bound and
     * aligned in order.
     */
    void mergeFirstPortionTabs() {
        // re-split the first portion at its tab markers
        TextSegment firstPortion = getPortions().getSegment(1);
        if (firstPortion.getTextState().getBreakState() != 0) {
            return;
        }

        getPortions().removeAt(1);
        getState().getLink().setLeftIndent(0.0);
        getState().getLink().setRightIndent(0.0);

        Object[] tabSegs = new Object[] { null };
        splitAtTabs(firstPortion, tabSegs);

        GenericList<TextSegment> tabSplit = (GenericList<TextSegment>) tabSegs[0];

        for (TextSegment item : tabSplit) {
            item.getTextState().mergeFrom(firstPortion.getTextState());
            getPortions().add(item);
        }
    }

    /**
     * Held in a field so setPortions can detach the same instance from a collection it replaces.
     */
    private TextSegmentCollection.SegmentEventHandler portionsAddedHandler = new TextSegmentCollection.SegmentEventHandler() {

        @Override
        public void handle(Object sender, TextSegmentCollection.SegmentEventArgs e) {
            onPortionsInserted(sender, e);
        }

    };

    private TextSegmentCollection.SegmentEventHandler portionsRemovedHandler = new TextSegmentCollection.SegmentEventHandler() {

        @Override
        public void handle(Object sender, TextSegmentCollection.SegmentEventArgs e) {
            onPortionsRemoved(sender, e);
        }

    };

    /**
     * Gets the text of the paragraph.
     */

    public String getText() {
        // Rebuilt lazily, because text changes in portions only set textDirty.
        if (textDirty) {
            rebuildText();
        }

        return this.text;
    }

    /**
     * Sets the text of the paragraph.
     * 
     * @param value
     *            The new text.
     */

    public void setText(String value) {
        // With overflow None, the text replaces the portions and the first portion's pending line
        // is placed (refresh mode 1). Otherwise, text on several lines is rewrapped across the
        // existing lines. Text on a single line goes through these steps: measure the width, merge
        // the portions, snap the width, give the first portion the text, a copy of the page boxes
        // and a new line layout, then split out any tab markers again.
        if ((this.getParagraphFormat() != null ? this.getParagraphFormat().getOverflow()
                : TextOptions2.TextFlag.ShiftRestOfLine) == TextOptions2.TextFlag.None) {
            setTextAndRefresh(value, 1);
        } else {
            double measuredWidth;
            text = ByteStringConverter.convert(value);
            if (getPortions().size() > 0) {
                if (hasMultipleBaselines()) {
                    wrapText(value);
                    return;
                }

                // Measured before trimPortions, which drops every portion but the first and, with
                // them, their widths.
                measuredWidth = measureTotalWidth();

                // merge the portions into a single block of text
                trimPortions();

                measuredWidth = snapWidth(measuredWidth);

                // The first line gets a copy of the page's boxes, after the page's keep-together
                // flag is set.
                if (box != null && getPortions().getSegment(1).getTextLine() != null) {
                    box.setKeepTogether(true);
                    BoxCopier boxes = new BoxCopier();
                    getPortions().getSegment(1).getTextLine().rects = boxes
                            .copyOf(box);
                }

                getPortions().getSegment(1).setText(text);

                // getBox returns the same page field checked above.
                if (getBox() != null) {
                    applyFirstPortionPadding(measuredWidth);
                }

                // getText may rebuild from the portions; the marker check decides whether the
                // single merged portion must be split again for tab alignment.
                if (this.state.getLink() != null) {
                    String doc = getText();
                    if (StringExtensions.contains(doc, "#$TAB")) {
                        mergeFirstPortionTabs();
                    }
                }
            }
        }
    }
    
    private double measureTotalWidth() {
        double measuredWidth = 0;
        double pdfWidth = 0;

        for (TextSegment portion : getPortions().getSegmentList()) {
            measuredWidth += portion.getWidth();
            if (portion.getTextLine() != null) {
                pdfWidth += portion.getTextLine().measureWidth(false);
            }
        }
        return (pdfWidth != 0)
                && (ByteStringConverter.approxEquals(measuredWidth, 0.0, 0.001) || (pdfWidth < measuredWidth))
                        ? pdfWidth
                        : measuredWidth;
    }

    /**
     * Switches to the first line's width when it lies within PDF_DIFFERENCE_TOLERANCE: measured
     * 100 against 102 becomes 102, while against 104 it stays 100. A portion without a text line
     * keeps the measured width.
     */
    private double snapWidth(double measuredWidth) {
        double pdfWidth;
        if (getPortions().getSegment(1).getTextLine() != null) {
            pdfWidth = getPortions().getSegment(1).getTextLine().measureWidth(true);
            if (MathExtensions.abs(pdfWidth - measuredWidth) < PDF_DIFFERENCE_TOLERANCE) {
                measuredWidth = pdfWidth;
            }
        }
        return measuredWidth;
    }

    /**
     * Line layout runs only for a first portion with a text line whose width exceeds 0.1, or whose
     * width is below 0.1 while the new text is empty. Non-empty text on a near-zero line skips it.
     */
    private void applyFirstPortionPadding(double measuredWidth) {
        if (getPortions().getSegment(1).getTextLine() != null
                && (getPortions().getSegment(1).getTextLine().measureWidth(true) > 0.1
                        || (text.length() == 0 && MathExtensions
                                .abs(getPortions().getSegment(1).getTextLine().measureWidth(true))
                                < 0.1))) {
            new LineLayouter(this, measuredWidth).layoutLines();
        }
    }

    /**
     * Gets the vertical alignment.
     */

    @Override
    public VerticalAlignment getVerticalAlignment() {
        return super.getVerticalAlignment();
    }

    /**
     * Sets the vertical alignment.
     *
     * @param value The vertical alignment
     */

    @Override
    public void setVerticalAlignment(VerticalAlignment value) {
        // The base class stores the value first, and the state is given what the base then
        // reports, so the state mirrors the base value. setBaseVerticalAlignment updates only the
        // base.
        super.setVerticalAlignment(value);
        getState().setVerticalAlignment(super.getVerticalAlignment());
    }

    /**
     * Gets the text's horizontal alignment
     */

    @Override
    public TextAlignment getHorizontalAlignment() {
        return super.getHorizontalAlignment();
    }

    /**
     * Sets the text's horizontal alignment.
     *
     * @param value the horizontal alignment
     */

    @Override
    public void setHorizontalAlignment(TextAlignment value) {
        // Same pattern as the vertical alignment: base first, then the state.
        // setBaseHorizontalAlignment skips the state.
        super.setHorizontalAlignment(value);
        getState().setTextAlignment(super.getHorizontalAlignment());
    }

    /**
     * Sets the object's hyperlink.
     */

    @Override
    public void setHyperlink(ContextHolder w) {
        // Only kind 1 paragraphs draw a link. Its rectangle is the paragraph bounds, and when the
        // page's getHyperlink returns 3 the axes are swapped against the crop box top. Bounds (10,
        // 20) to (50, 30) under a top of 800 become (20, 750) to (30, 790). Reading getBounds may
        // recompute the bounds and fire a change event.
        super.setHyperlink(w);
        if (getKind() == 1) {
            Rectangle3 linkDim = getBounds();

            if (box.getHyperlink() == 3) {
                linkDim = new Rectangle3(getBounds().getLowerLeftY(),
                        (box.getCropBoxRect().getUpperRightY() - getBounds().getUpperRightX()), getBounds().getUpperRightY(),
                        (box.getCropBoxRect().getUpperRightY() - getBounds().getLowerLeftX()));
            }

            // Build a link object representing the link on the destination page
            renderHyperlink(getBox(), linkDim);

            // For a PageInfo link to a non-zero page index, each link annotation registered in
            // FragmentLayouter.floatingBoxes for that index gets a GoTo action. The action is
            // built from that index, 0.0, this page's media box height and 1.0.
            PageInfo link = TypeHelper.cast(getHyperlink(), PageInfo.class);
            if (link != null && link.getPageIndex() != 0) {
                int pageindex = link.getPageIndex();

                if (FragmentLayouter.floatingBoxes.containsKey(pageindex)
                        && FragmentLayouter.floatingBoxes.get_Item(pageindex) != null) {
                    Iterator iterator = FragmentLayouter.floatingBoxes.get_Item(pageindex).iterator();
                    while (iterator.hasNext()) {
                        ((LinkAnnotation) iterator.next()).setAction(new GoToAction(
                                new Destination(pageindex, 0.0, getBox().getMediaBox().getHeight(), 1.0)));
                    }
                }
            }

        }
    }

    /**
     * Gets the composite formatting settings for the paragraph.
     */

    public CompositeTextFormat getState() {
        return state;
    }

    /**
     * The outgoing state's listener is released before the reference is dropped; the extraction
     * constructor assigns the field directly instead.
     */
    void setState(CompositeTextFormat value) {
        if (state != null) {
            state.releaseListener();
        }
        state = value;
    }

    private CompositeTextFormat state;

    /**
     * Gets the collection of text portions associated with the paragraph.
     */

    public TextSegmentCollection getPortions() {
        return portions;
    }

    /**
     * Detaches from the old collection, binds the portions already in the new one, then attaches
     * the handlers. Existing portions are bound here, and later additions go through
     * onPortionsInserted. Ends by clearing cached bounds.
     */
    public void setPortions(TextSegmentCollection value) {
        if (portions != null) {
            portions.addedEvent.removeListener(portionsAddedHandler);
            portions.removedEvent.removeListener(portionsRemovedHandler);
        }

        portions = value;

        for (TextSegment portion : portions.getSegmentList()) {
            bindPortion(portion);
        }

        if (portions != null) {
            portions.addedEvent.addListener(portionsAddedHandler);
            portions.removedEvent.addListener(portionsRemovedHandler);
        }
        notifyChanged();
    }

    private TextSegmentCollection portions;

    TextFragmentCollection getLayout() {
        return layout;
    }

    void setLayout(TextFragmentCollection value) {
        layout = value;
    }

    private TextFragmentCollection layout;

    /**
     * Gets the location of the paragraph.
     */

    public Point2D2 getLocation() {
        // The first portion's location stands for the paragraph; an empty paragraph reports (0,
        // 0).
        if (getPortions().size() > 0) {
            return getPortions().getSegment(1).getLocation();
        }

        else {
            return new Point2D2(0.0, 0.0);
        }
    }

    /**
     * Sets the location of the paragraph, moving all portions by the same offset.
     * 
     * @param value
     *            The location as a Point2D.
     */
    public void setLocation(Point2D2 value) {

        // The offset between the requested point and the first portion is applied to every
        // portion, which keeps their relative layout: a first portion at (10, 20) moved to (15,
        // 10) shifts all portions by (5, -10). positionSet becomes true even when there is nothing
        // to move.
        positionSet = true;
        if (getPortions().size() > 0) {

            Point2D2 firstSegmentLocation = getPortions().getSegment(1).getLocation();
            double xDelta = value.getX() - firstSegmentLocation.getX();
            double yDelta = value.getY() - firstSegmentLocation.getY();

            for (TextSegment portion : getPortions().getSegmentList()) {
                portion.setLocation(new Point2D2(portion.getLocation().getX() + xDelta,
                        portion.getLocation().getY() + yDelta));
            }
        }
    }

    /**
     * Gets a rectangle that encloses the bounds of the paragraph
     */

    public Rectangle3 getBounds() {
        // A null cache means stale. notifyChanged clears it, and setBounds can replace it until
        // the next change.
        if (bounds == null) {
            computeBounds();
        }
        return bounds;
    }

    public void setBounds(Rectangle3 value) {
        bounds = value;

    }

    private Rectangle3 bounds;

    /**
     * Gets the Page containing this paragraph.
     */
    public Page2 getBox() {
        return box;
    }

    void setBox(Page2 value) {
        box = value;
    }

    private Page2 box;

    public int getAnchorIndex() {
        return anchorIndex;
    }

    PageTextExtractor getSource() {
        return source;
    }

    final boolean isPositionSet() {
        return positionSet;
    }

    /**
     * Compares each portion's Y with its predecessor's, using a tolerance of half the state font
     * size, and needs at least one portion. At size 12 a step of 5 stays on the same line and a
     * step of 10 does not. Only neighbours are compared, and the first pass compares the first
     * portion with itself.
     */
    final boolean hasMultipleBaselines() {
        TextSegment prev = getPortions().getSegment(1);
        double tolerance = MathExtensions.abs(getState().getFontSize() / 2.0F);
        for (TextSegment portion : getPortions().getSegmentList()) {
            if (!ByteStringConverter.approxEquals(prev.getLocation().getY(), portion.getLocation().getY(), tolerance)) {
                return true;
            }
            prev = portion;
        }
        return false;
    }

    /**
     * Fewer than two portions never count. A portion flagged sub- or superscript returns true;
     * otherwise each portion's lower bound is compared with the reference baseline, within
     * max(0.5, half its font size). The reference starts as the first portion's lower bound and
     * then becomes the previous portion's location Y.
     */
    final boolean hasSubOrSuperscript() {
        if (getPortions().size() < 2) {
            return false;
        }
        double prevBaseline = getPortions().getSegment(1).getBounds().getLowerLeftY();
        for (TextSegment portion : getPortions().getSegmentList()) {
            if (portion.getTextState().isSubscript() || portion.getTextState().isSuperscript()) {
                return true;
            }
            double tolerance = MathExtensions.max(0.5, portion.getTextState().getFontSize() / 2.0);
            if (!ByteStringConverter.approxEquals(prevBaseline, portion.getBounds().getLowerLeftY(), tolerance)) {
                return true;
            }
            prevBaseline = portion.getLocation().getY();
        }
        return false;
    }

    public TextAnnotationData getStartLink() {
        return startLink;
    }

    public void setStartLink(TextAnnotationData value) {
        startLink = value;
    }

    /**
     * Start and end link data are shared by reference with clones rather than copied.
     */
    private TextAnnotationData startLink;

    public TextAnnotationData getEndLink() {
        return endLink;
    }

    public void setEndLink(TextAnnotationData value) {
        endLink = value;
    }

    private TextAnnotationData endLink;

    /**
     * Constructs a new text paragraph.
     */
    public Paragraph() {
        // Starts with one empty portion, kind 0 and no tab stops.
        initFromText(StringExtensions.EMPTY);
    }

    /**
     * Constructs a new text paragraph, copying the specified tab stops.
     */
    public Paragraph(TabStopCollection table) {
        // The stops are installed after this() has already added the initial empty portion, so
        // that portion was neither split nor aligned against them.
        this();
        getState().setLink((TabStopCollection) table.deepClone());
        getState().getLink().lock(true);
    }

    /**
     * Constructs a new text paragraph, with the specified initial text content
     * 
     * @param text
     *            The text content.
     */
    public Paragraph(String text) {
        // The text is converted with ByteStringConverter before becoming the first portion;
        // without tab stops it is not split.
        initFromText(ByteStringConverter.convert(text));
    }

    /**
     * Initializes a paragraph from extracted page text.
     */
    Paragraph(PageTextExtractor ptx, String text, TextSegmentCollection segments) {
        // Kind, source and state are set before setPortions, because binding a kind 1 portion
        // resolves its glyph state through source and reads the state's formatting. The given text
        // becomes the cache as is, with textDirty left false.
        setKind(1);

        source = ptx;
        box = ptx.getPage();
        origin = ptx.getXFormPage();

        this.text = text;
        state = new CompositeTextFormat(this);
        setPortions(segments);
    }

    void setBaseVerticalAlignment(VerticalAlignment flagValue) {
        super.setVerticalAlignment(flagValue);
    }

    void setBaseHorizontalAlignment(TextAlignment halignValue) {
        super.setHorizontalAlignment(halignValue);

    }

    /**
     * Refresh mode 0 only replaces the text and leaves the pending line unplaced.
     */
    final void setPlainText(String newText) {
        setTextAndRefresh(newText, 0);

    }

    /**
     * Replaces the text; a non-zero refresh mode also repositions the pending
     * line of the first portion.
     */
    final void setTextAndRefresh(String newText, int refreshMode) {
        // The right edge is read before the text changes. Mode 1 places the pending line at that
        // old right edge and at the Y the line computes for (0, 0). Any other non-zero mode reads
        // the bounds again after the change. Mode 0, an empty paragraph, or a first portion
        // without a pending line skips placement.
        double horzLoc = 0;
        double vertLoc = 0;
        horzLoc = getBounds().getUpperRightX();
        text = ByteStringConverter.convert(newText);
        if (getPortions().size() > 0) {
            trimPortions();
            getPortions().getSegment(1).setText(newText);
        }

        if (refreshMode != 0 && getPortions().size() != 0
                && getPortions().getSegment(1).getPendingLine() != null) {
            switch (refreshMode) {
            case 1:
                vertLoc = getPortions().getSegment(1).getPendingLine().computePosition(0,
                        0);
                break;

            default:
                horzLoc = getBounds().getUpperRightX();
                vertLoc = getBounds().getLowerLeftY();
                break;
            }

            adjustFrame(horzLoc, vertLoc);
        }
    }

    /**
     * Places the pending line once, at the coordinates narrowed to float, and then drops it; a
     * line that cannot be placed stays pending.
     */
    private void adjustFrame(double horzLoc, double vertLoc) {
        if (getPortions().getSegment(1).getPendingLine() != null
                && getPortions().getSegment(1).getPendingLine().canPlace()) {
            getPortions().getSegment(1).getPendingLine().place((float) horzLoc, (float) vertLoc, 1);
            getPortions().getSegment(1).setPendingLine(null);
        }
    }

    /**
     * Picks the glyph painters on the first portion's page that lie around (x, y) at rotation yaw.
     * A painter must match the rotation within 0.01 and lie within half the font size vertically,
     * 5 units at size 10. Painters whose span contains x start the read box. The box then widens
     * by painters whose edge lies within five font sizes of its edge, 50 units at size 10,
     * measured as it grows. With no text line the list is empty.
     */
    GenericList<AbstractTextPainter> findMatchingGlyphs(double x, double y, double yaw) {
        GenericList<AbstractTextPainter> result = new GenericList<AbstractTextPainter>();
        if (getPortions().getSegment(1).getTextLine() == null) {
            return result;
        }

        GenericDictionary<Double, AbstractTextPainter> allEntries = new GenericDictionary<Double, AbstractTextPainter>();

        GenericDictionary<Double, AbstractTextPainter> renderedEntries = new GenericDictionary<Double, AbstractTextPainter>();

        GenericList<AbstractTextPainter> allGlyphList = getPortions().getSegment(1)
                .getTextLine().getPage().getResources();

        Rectangle3 readBox = new Rectangle3(x, y, x, y);

        // tolerance due to drawing errors in slanted words
        double verticalTolerance = 500.0F * getState().getFontSize() / 1000.0F;

        for (AbstractTextPainter lb1 : allGlyphList) {
            if (!ByteStringConverter.approxEquals(yaw,
                    Matrix2.rotationAngle(Matrix2.fromInternalMatrix(lb1.getGraphicsState().getMatrix())),
                    0.01)) {
                // not aligned with the displaying glyph
                continue;
            }
            double expandBoxY = lb1.getPosition(0);
            if (MathExtensions.abs(expandBoxY - y) > verticalTolerance) {
                continue;
            }
            double expandBoxLeft = lb1.getXPosition(0);
            double expandBoxRight = expandBoxLeft + lb1.measureWidth(true);

            // Painters are keyed by their left X; when two start at the same X only the first one
            // seen is kept.
            if (!allEntries.containsKey(expandBoxLeft)) {
                allEntries.addItem(expandBoxLeft, lb1);
            }

            if ((expandBoxLeft > x) || x > expandBoxRight) {
                // not within our drawing region
                continue;
            }
            // If several painters contain x, the box ends up as the span of the last one; when
            // none does, it stays the zero-size box at the point.
            readBox = new Rectangle3(expandBoxLeft, expandBoxY, expandBoxRight, expandBoxY);

            if (!renderedEntries.containsKey(expandBoxLeft)) {
                renderedEntries.addItem(expandBoxLeft, lb1);
            }

        }

        // expand ahead of cursor a tiny bit
        Double[] arr = new Double[allEntries.size()];
        // The keys are copied so the backward pass below walks a fixed snapshot in reverse.
        allEntries.getKeys().copyTo(arr, 0);
        for (DictionaryEntry2<Double, AbstractTextPainter> kv : allEntries) {

            if (MathExtensions.abs(kv.getKey() - readBox.getUpperRightX()) > getState().getFontSize() * 5.0F) {
                continue;
            }

            if (!renderedEntries.containsKey(kv.getKey())) {
                renderedEntries.addItem(kv.getKey(), kv.getValue());
            }
            double extBoxRight = kv.getKey() + kv.getValue().measureWidth(true);
            readBox = new Rectangle3(readBox.getLowerLeftX(), readBox.getLowerLeftY(), extBoxRight,
                    readBox.getUpperRightY());
        }

        // if around an adjacent boundary, include segments before the cursor as
        // necessary
        for (int i = arr.length - 1; i >= 0; i--) {
            double key = arr[i];
            double expandBoxLeft = allEntries.get_Item(key).getXPosition(0);

            if (MathExtensions.abs(
                    expandBoxLeft + allEntries.get_Item(key).measureWidth(true)
                            - readBox.getLowerLeftX()) > getState().getFontSize() * 5.0F) {
                continue;
            }

            if (!renderedEntries.containsKey(key)) {
                renderedEntries.addItem(key, allEntries.get_Item(key));
            }
            readBox = new Rectangle3(expandBoxLeft, readBox.getLowerLeftY(), readBox.getUpperRightX(),
                    readBox.getUpperRightY());
        }

        // The result follows the iteration order of renderedEntries; no sorting by X happens here.
        for (DictionaryEntry2<Double, AbstractTextPainter> paintGlyph : renderedEntries) {
            result.addItem(paintGlyph.getValue());
        }

        return result;
    }

    /**
     * Stores the defaults for later bindings and fills them into current portions whose font name
     * is empty or whose render index still holds the Integer.MIN_VALUE marker. Values already set
     * stay.
     */
    public void applyDefaults(String defaultFont, int defaultIndent) {
        setDefaultFont(defaultFont);
        setDefaultIndent(defaultIndent);
        for (TextSegment portion : portions.getSegmentList()) {
            if (StringExtensions.isEmpty(portion.getFontName())) {
                portion.setFontName(defaultFont);
            }
            if (portion.getRenderIndex() == Integer.MIN_VALUE) {
                portion.setRenderIndex(defaultIndent);
            }
        }
    }

    /**
     * Copies into a clone as one merged portion. The first options found among the portions go to
     * the clone's first portion before setPlainText merges the text into it, so per-portion
     * formatting is not carried over. The margin is deep-cloned, state settings are merged, and
     * link data is shared.
     */
    void copyTo(Paragraph clone) {
        clone.setHyperlink(this.getHyperlink());
        clone.setFirstParagraphInColumn(this.isFirstParagraphInColumn());

        for (TextSegment seg : getPortions().getSegmentList()) {
            if (seg.getOptions() != null) {
                clone.getPortions().getSegment(1).setOptions(seg.getOptions());
                break;
            }

        }
        clone.setPlainText(getText());
        clone.setMargin(TypeHelper.cast(getMargin().deepClone(), Rectangle2.class));
        clone.getState().mergeFrom(getState());
        clone.setStartLink(getStartLink());
        clone.setEndLink(getEndLink());
        clone.applyDefaults(getDefaultFont(), getDefaultIndent());
    }

    /**
     * Keeps the portion structure. The state is merged first, so portions bound in the clone
     * inherit it. Each portion is then rebuilt with its options, text, text state, font name and
     * render index and added through the clone's insertion handler. The cached text is brought up
     * to date beforehand so the clone receives current text.
     */
    void copyContentTo(Paragraph clone) {
        clone.getState().mergeFrom(getState());
        clone.setHyperlink(this.getHyperlink());
        clone.setFirstParagraphInColumn(this.isFirstParagraphInColumn());

        if (textDirty) {
            rebuildText();
        }

        clone.text = this.text;

        for (int i = 1; i <= clone.getPortions().size(); i++) {
            clone.getPortions().removeAt(1);
        }

        for (TextSegment seg : getPortions().getSegmentList()) {
            TextSegment newSeg = new TextSegment();
            if (seg.getOptions() != null) {
                newSeg.setOptions(seg.getOptions());
            }
            newSeg.setText(seg.getText());
            newSeg.getTextState().mergeFrom(seg.getTextState());
            newSeg.setFontName(seg.getFontName());
            newSeg.setRenderIndex(seg.getRenderIndex());
            clone.getPortions().add(newSeg);
        }

        clone.setMargin(TypeHelper.cast(getMargin().deepClone(), Rectangle2.class));
        clone.setStartLink(getStartLink());
        clone.setEndLink(getEndLink());
        clone.applyDefaults(getDefaultFont(), getDefaultIndent());
    }

    private int anchorIndex;

    /**
     * Returns a deep-clone copy of the current paragraph object
     */
    @Override
    public Object deepClone() {
        // A fresh default paragraph receives a merged copy through copyTo.
        Paragraph result = new Paragraph();
        copyTo(result);
        return result;
    }

    /**
     * Unlike deepClone, copies portion by portion through copyContentTo.
     */
    public Object cloneContent() {
        Paragraph result = new Paragraph();
        copyContentTo(result);
        return result;
    }

    /**
     * Assigned by the instance initializer of changeListeners below. This field has no initializer
     * of its own, so that assignment is kept, and it happens before any constructor body runs.
     */
    ChangeListener changeNotifier;

    // the notifier forwards each change to all registered listeners
    EventHandlerList<ChangeListener> changeListeners = new EventHandlerList<ChangeListener>() {
        {
            // The notifier calls each handler in this list's handlers, with the paragraph as
            // sender.
            changeNotifier = new ChangeListener() {

                @Override
                public void onEvent(Object sender, EventArgs e) {
                    for (ChangeListener x : handlers) {
                        x.onEvent(sender, e);
                    }
                }

            };
        }
    };

    private static final NameIndex specialTypes = new NameIndex("TextSegment", "TextState", "EndNote", "FootNote");

    /**
     * Becomes true on the first setLocation call and is never reset in this class.
     */
    private boolean positionSet;

    /**
     * Full-text cache served by getText.
     */
    private String text;

    /**
     * Set when a portion is inserted or a portion's text changes; cleared only by rebuildText.
     */
    private boolean textDirty;

    private AppearanceStream origin;
    
    /**
     * Largest gap, in width units, at which snapWidth still prefers the first line's own
     * measurement.
     */
    private static final double PDF_DIFFERENCE_TOLERANCE = 3.0;
}
