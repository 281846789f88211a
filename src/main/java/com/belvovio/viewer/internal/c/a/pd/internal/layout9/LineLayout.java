/*
 * Lays out a single FoCharacter as a one-character TextLine and emits the layout items that stand
 * for it. initialize must run first: it creates the font callback, spacing matrix and line index,
 * then builds the TextLine, whose width comes from that callback. startLayout takes the layout
 * from the LayoutState, sets its height from the font metrics and builds the LineInfo context and
 * Marker state. onTokenChange can enable that state, after which layoutFrom re-emits the items
 * with a trailing IndentItem appended.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.chars.CharClasses;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.FoCharacter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.Callback;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.DestinationEvents;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.IndentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.MoveElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class LineLayout extends AbstractLayoutProcessor {
    /**
     * The spacing matrix of the child node's default spacing; isHorizontal selects which item
     * sequence is emitted, and getLineHeight and computeOffset scale the indent in layoutFrom.
     */
    private Spacing fontMetrics;
    /**
     * Position of the font callback within the element's color properties; it is passed to the
     * trailing IndentItem once the state is enabled.
     */
    private int lineIndex;
    /**
     * Font callback that supplies the character width, ascent, descent and font size; it is only
     * set in initialize.
     */
    private Callback cursor;

    private LineMetrics2 frame = null;

    public LineLayout(FoCharacter element) {
        super(element);
    }

    @Override
    public void initialize() {
        FoCharacter foCharacter = (FoCharacter) element;
        cursor = FontFactory.create(foCharacter, this);
        fontMetrics = Spacing2.createDefaultSpacing(foCharacter.getChildNode()).getMatrix();
        lineIndex = foCharacter.getColorProps().indexOf(cursor);
        frame = foCharacter.getParentState();
        setBorder(frame);
        // This must come after the assignment of cursor, because createRun reads the character
        // width from it.
        TextLine textLine = createRun(foCharacter);
        textLine.setAscent(cursor.getAscent());
        setLayout(textLine);
    }

    private TextLine createRun(FoCharacter element) {
        TextLine textLine = new TextLine();
        char character = element.getCharacter();
        int width = cursor.getWidth(character);
        int start = 0;
        int runIndex = element.getRunIndex();
        // An ignorable special character appends nothing, which leaves the TextLine empty. Any
        // other special character is appended as a single char with its breaking flag, and
        // ordinary characters are appended as a one-character run.
        if (CharClasses.isSpecial(character)) {
            if (!CharClasses.isIgnorable(character))
                textLine.appendChar(character, width, CharClasses.isBreaking(character), start, runIndex);
        } else {
            // For example, runIndex 3 gives the index array {3}, while any negative runIndex
            // passes null.
            int[] indices = (runIndex >= 0 ? new int[]{runIndex} : null);
            textLine.appendRun(Char.toString(character), width, null, indices, (int[][]) null, start);
        }
        // Copies the element's flags, font name, node style and decoration onto the line before it
        // is returned.
        LayoutWriter.writeFlag(textLine, element.getFlags());
        LayoutWriter.writeNonEmptyString(textLine, element.getFontName());
        LayoutWriter.writeFlags(textLine, element.getNodeStyle());
        LayoutWriter.writeWrapped(textLine, element.getDecoration());
        return textLine;
    }

    @Override
    public GenericList<LayoutItem> startLayout(LayoutState layoutState, int position) {
        layout = getLayout(layoutState);
        LayoutItemList items = new ElementList();
        // If there is no layout for this state, the processor is marked completed and returns
        // null, so no items are produced.
        if (layout == null) {
            setCompleted(true);
            return null;
        }

        FoCharacter foCharacter = (FoCharacter) element;
        Spacing spacing = Spacing.of(layout.getNode());
        // The line height is the ascent minus the descent, for example 800 - (-200) = 1000.
        layout.setHeight(cursor.getAscent() - cursor.getDescent());
        LayoutWriter.writeDocumentInfo(layout, cursor);
        layout.setProperty(DestinationEvents.DEFAULT_EVENT, TypeHelper.convert(foCharacter.getAttributes()));
        context = new LineInfo(cursor, cursor.getFontSize(), foCharacter.getLineSpacing(), foCharacter.getIndex(), foCharacter.getSpanSpacing(), foCharacter.getOrder(), layoutState.getDepth());

        addLeadingItems(items);
        // The Marker holds the box, context, enabled flag and indent that layoutFrom reads later.
        state = new Marker(TypeHelper.createIndent(Integer.valueOf(0), 9), spacing, false, context);

        // Both branches add the full-width Annotation2. The non-horizontal branch then adds a zero
        // indent, a zero move and a zero-width Annotation2, each tied to PathRecord -1.
        if (fontMetrics.isHorizontal()) {
            items.addItem(new Annotation2(state.box.getWidth(), state.context, createOwner(new PathRecord(this, 0)), false));
        } else {
            items.addItem(new Annotation2(state.box.getWidth(), state.context, createOwner(new PathRecord(this, 0)), false));
            items.addItem(new IndentItem(0, LengthValue.ZERO, false, new PathRecord(this, -1), true));
            items.addItem(new MoveElement(0, 0, 0, new PathRecord(this, -1), true));
            items.addItem(new Annotation2(0, null, createOwner(new PathRecord(this, -1)), true));
        }

        addTrailingItems(items);

        // The single item list is wrapped as the only entry of the returned list.
        GenericList list2 = new GenericList<>();
        list2.addItem(items);
        setCompleted(true);
        return list2;
    }

    @Override
    public String getTitle(LayoutStyle style) {
        // The cast relies on layout holding the TextLine that initialize passed to setLayout.
        return ((TextLine) layout).getText();
    }

    @Override
    public void onTokenChange(LayoutStyle style, BreakCursor breakCursor) {
        // Only a next break of 1 enables the state and completes the processor; in every case the
        // cursor is advanced by one.
        if (breakCursor.nextBreak() == 1) {
            state.enabled = true;
            completed = true;
        }
        breakCursor.advance(1);
    }

    @Override
    public boolean needsRelayout(GenericList<LayoutItem> items) {
        setCompleted(false);
        return completed;
    }

    @Override
    public GenericList<LayoutItem> layoutFrom(GenericList<LayoutItem> items, int i) {
        // Once the processor is finished, no further items are produced.
        if (isFinished())
            return null;
        GenericList list = new GenericList<>();
        addLeadingMarkers(list);
        // With a horizontal matrix or a zero indent, the box keeps its full width. Otherwise the
        // width shrinks by indent × line height (for example 1200 - 2 × 300 = 600), and a move of
        // computeOffset(indent) follows.
        if (fontMetrics.isHorizontal() || state.indent == 0) {
            list.addItem(new Annotation2(state.box.getWidth(), state.context, createOwner(new PathRecord(this, 0)), false));
            if (state.enabled) {
                // The trailing IndentItem appears only after onTokenChange has set state.enabled.
                list.addItem(new IndentItem(lineIndex, IndentItem.TRAILING, true, new PathRecord(this, -1),
                        false));
            }
        } else {
            list.addItem(new Annotation2(state.box.getWidth() - state.indent * fontMetrics.getLineHeight(), state.context, createOwner(new PathRecord(this, 0)), false));
            list.addItem(new IndentItem(0, LengthValue.ZERO, false, new PathRecord(this, -1), true));
            list.addItem(new MoveElement(fontMetrics.computeOffset(state.indent), new PathRecord(this, -1), true));
            list.addItem(new Annotation2(0, null, createOwner(new PathRecord(this, -1)), true));
            if (state.enabled)
                list.addItem(new IndentItem(lineIndex, IndentItem.TRAILING, true, new PathRecord(this, -1),
                        false));
        }
        addTrailingMarkers(list);
        setCompleted(true);
        return list;
    }
}
