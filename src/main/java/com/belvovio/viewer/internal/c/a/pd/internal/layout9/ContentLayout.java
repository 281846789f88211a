/*
 * Lays out one list-item element as a single generated box. initialize builds a glyph-measuring
 * callback from the item's first font key. buildElement turns the item's token type into an
 * Indent, a BorderStyle, a dot-fill RepeatedBlock or a RepeatedBlock filled by a nested layout,
 * and startLayout wraps that element in marker, indent and move items sized by computeBounds. For
 * token type 158 the nested LayoutContainer and the item list it returned stay in fields, so
 * layoutItems can replay them only after getLayout has run. layoutFrom re-emits the item sequence
 * from the Marker saved by startLayout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.c.a.pd.internal.fo.ListItemElement;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.SectionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.Callback;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.FontKey;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.RenderDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.formatting.FormattingNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.DestinationEvents;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.IndentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.MoveElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.PathRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ScalingVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.BorderStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.Indent;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.RepeatedBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.css.PercentValue;

public class ContentLayout extends AbstractLayoutProcessor {
    /**
     * Fixed measure used as the move distance in startLayout's section and percentage branch, in
     * place of the computed box.
     */
    private static final int DEFAULT_LIMIT = 116250;
    private ListItemElement listItem;
    /**
     * Set by initialize; the token-35 branch of buildElement reads character widths from it, so
     * initialize must run before getLayout.
     */
    private Callback callback = null;
    /**
     * Items produced by the nested layout in the token-158 branch; layoutItems visits their whole
     * range.
     */
    private GenericList<LayoutItem> resultList = null;
    /**
     * Created anew on each token-158 call to buildElement, so it always refers to the most recent
     * nested layout.
     */
    private LayoutContainer layoutEngine = null;
    /**
     * Holds the requested minimum depth less the decoration spacing, as set by computeBounds and
     * returned by getDepth.
     */
    private int depth = 0;

    public ContentLayout(ListItemElement box) {
        super(box);
        this.listItem = box;
    }

    @Override
    public void initialize() {
        // Only the first font key returned for the device is used, so the code needs getFontKeys
        // to return at least one key.
        RenderDevice dev = this.listItem.getRenderContext().getDevice();
        FontKey[] keys = this.listItem.getFonts().getFontKeys(dev);
        this.callback = dev.createCallback(keys[0], this.listItem.getFonts().fontCache.getFontMetrics(this), keys[0].getDepth());
        setLayout(this.listItem.getLayoutStyle());
    }

    @Override
    public Element2 getLayout(LayoutState state) {
        return buildElement(state);
    }

    @Override
    protected Spacing createBox(int minDepth) {
        return computeBounds(minDepth);
    }

    /**
     * Each measure is reduced by the decoration's spacing so the box describes the content inside
     * the decoration. For example, spacing 4 with start, box and end measuring 10, 50 and 90 gives
     * Spacing.create(6, 46, 86) and depth minDepth - 4. With no decoration the difference stays 0.
     */
    private Spacing computeBounds(int minDepth) {
        int diff = 0;
        if (this.decoration != null) {
            diff = this.decoration.measureSpacing(false, this);
        }
        setDepth(minDepth - diff);
        int contentMeasure = this.listItem.getLayoutInfo().getBox(this).getElement().measure(this) - diff;
        return Spacing.create(this.listItem.getLayoutInfo().getStart(this).getElement().measure(this) - diff, contentMeasure, this.listItem.getLayoutInfo().getEnd(this).getElement().measure(this) - diff);
    }

    /**
     * The element kind depends on the item's token type. A type that matches no branch leaves
     * result null, and startLayout then finishes with no items.
     */
    private Element2 buildElement(LayoutState state) {
        BorderStyle iline;
        Indent ind;
        Element2 result = null;
        int code = this.listItem.getLineIndex();
        if (this.listItem.getTokenType() == 123) {
            // Token code 95 yields a bare Indent. Any other code yields a BorderStyle that stores
            // the code and takes its width from the scaler.
            if (this.listItem.getTokenCode() == 95) {
                ind = new Indent();
                // A negative line index means none is set, so the element keeps its default; the
                // same check guards each setLineIndex below.
                if (code >= 0) {
                    ind.setLineIndex(code);
                }
                result = ind;
            } else {
                iline = new BorderStyle();
                iline.setStyleCode(this.listItem.getTokenCode());
                iline.setWidth(this.listItem.getScaler().measure(this));
                result = iline;
            }
            // Position and content hint apply to both kinds, so they are set once on the shared
            // Element2 after the branch.
            result.setPosition(this.listItem.getScaler().measure(this));
            result.setProperty(DestinationEvents.CONTENT_KEY, TypeHelper.box(this.listItem.getTypeHint()));
            if (code >= 0) {
                result.setLineIndex(code);
            }
        } else if (this.listItem.getTokenType() == 134) {
            ind = new Indent();
            ind.setPosition(this.listItem.getScaler().measure(this));
            if (code >= 0) {
                ind.setLineIndex(code);
            }
            result = ind;
        } else if (this.listItem.getTokenType() == 35) {
            // Fill built from repeated '.' glyphs
            TextLine tline = new TextLine();
            int pch = 46;
            // The single glyph's width also serves as the ascent, descent and leading of the
            // one-glyph line.
            int pwidth = this.callback.getCharWidth((char) pch);
            int[] index = null;
            if (code >= 0) {
                index = new int[]{code};
            }
            tline.appendRun(StringHelper.concat(new Object[]{StringHelper.EMPTY, TypeHelper.box(Character.valueOf((char) pch))}), pwidth, null, index, (int[][]) null, 0);
            tline.setAscent(pwidth);
            tline.setDescent(pwidth);
            tline.setLeading(pwidth);
            LayoutWriter.writeDocumentInfo(tline, this.callback);
            tline.setProperty(DestinationEvents.CONTENT_KEY, TypeHelper.box(this.listItem.getTypeHint()));
            Indent indent = null;
            int limvalue = this.listItem.getLimit().measure(this);
            // When the item's limit exceeds one glyph, an Indent pads each tile up to the limit.
            // For example, glyph width 5 and limit 12 give an Indent of 7 and a tile size of 12.
            // Otherwise the tile is just the glyph width.
            if (limvalue > pwidth) {
                indent = new Indent();
                indent.setAmount(limvalue - pwidth);
                if (code >= 0) {
                    indent.setLineIndex(code);
                }
                pwidth = limvalue;
            }
            RepeatedBlock block = new RepeatedBlock();
            block.setTileSize(pwidth);
            block.add((BorderRef) tline);
            if (indent != null) {
                block.add((BorderRef) indent);
            }
            // The block width comes from the text line alone, not from the padded tile size.
            block.setBlockWidth(tline.getWidth());
            result = block;
        } else if (this.listItem.getTokenType() == 158) {
            int length;
            Indent indent2;
            // With no content, the problem is reported against the page's location and null is
            // returned, so startLayout marks the layout finished.
            if (this.listItem.getContent() == null) {
                Diagnostics.forCode(getPage().getResources().getErrorCode()).report(this, getPage().getLocation());
                return null;
            }
            this.pendingOwner = null;
            RepeatedBlock block2 = new RepeatedBlock();
            // The nested container lays out into block2 with this processor as parent;
            // onBeforeLayout sees it before any content is attached.
            this.layoutEngine = new LayoutContainer(block2, this);
            onBeforeLayout(this.layoutEngine);
            BlockElement btile = new BlockElement(this.listItem);
            this.layoutEngine.setContent(btile);
            btile.initialize();
            // The nested state starts at index 0 but copies the outer flags.
            LayoutState lstate = new LayoutState(0, state);
            lstate.setFlags(state.getFlags());
            this.resultList = this.layoutEngine.startLayout(lstate, 0);
            length = this.layoutEngine.getTotalLength();
            // A nonzero total length becomes the tile size, raised to the item's limit by a
            // padding Indent as in the dot fill. For example, length 30 and limit 40 add an Indent
            // of 10 and give a tile of 40. A zero length falls back to a positioned Indent whose
            // line index is the item's indent width.
            if (length != 0) {
                indent2 = null;
                if (this.listItem.getLimit().measure(this) > length) {
                    indent2 = new Indent();
                    indent2.setAmount(this.listItem.getLimit().measure(this) - length);
                    if (code >= 0) {
                        indent2.setLineIndex(code);
                    }
                    length = this.listItem.getLimit().measure(this);
                }
                block2.setTileSize(length);
                if (indent2 != null) {
                    block2.add((BorderRef) indent2);
                }
                result = block2;
            } else {
                indent2 = new Indent();
                indent2.setPosition(this.listItem.getScaler().measure(this));
                indent2.setLineIndex(this.listItem.getIndentWidth());
                result = indent2;
            }
        }
        LayoutWriter.writeTextObject(result, this.listItem.getTextObject());
        return result;
    }

    @Override
    public <T> void layoutItems(ElementEnumerator<T> items, LayoutState state) {
        // Only token type 158 replays the nested layout here; other types use the inherited
        // behaviour.
        if (this.listItem.getTokenType() != 158) {
            super.layoutItems(items, state);
            return;
        }
        beginLayout();
        applyIndent(this.layout, state);
        if (this.decoration != null) {
            LayoutWriter.writeMarginMetrics(this.layout, this.decoration, false, false, this);
            LayoutWriter.writeAppearanceStream(this.layout, this.decoration, this);
        }
        // Visits every item the nested layout produced, from 0 up to the list size, before the
        // outer element is rendered.
        this.layoutEngine.visit(new ScalingVisitor(this.resultList, 0, this.resultList.size()), state);
        this.renderer.render(this.layout);
        // The incoming items are consumed without use, so the caller's enumerator ends exhausted.
        while (items.hasNext()) {
            items.next();
        }
    }

    @Override
    public GenericList<LayoutItem> startLayout(LayoutState state, int overflow) {
        Spacing ibox;
        // Returns one list holding one item list: leading markers, an opening Annotation2, a zero
        // IndentItem, a MoveElement, a closing Annotation2 and trailing markers.
        this.layout = getLayout(state);
        LayoutItemList items = new ElementList();
        if (this.layout == null) {
            setFinished(true);
            return null;
        }
        this.context = new LineInfo(this.layout.getInner(), this.listItem.getLeftLimit(), this.listItem.getRightLimit(), this.listItem.getTopLimit(), this.listItem.getBottomLimit(), state.getFlags());
        Spacing box = createBox(state.getIndex());
        // For a nested tile, the box is rebuilt with the tile size in place of its minimum when
        // the size lies above the minimum and at most the maximum. For example, min 20, max 100
        // and tile 40 give min 40, while tile 120 leaves the box unchanged.
        if (this.listItem.getTokenType() == 158 && (this.layout instanceof RepeatedBlock)) {
            int size = ((RepeatedBlock) this.layout).getTileSize();
            if (box.getMin() < size && size <= box.getMax()) {
                box = Spacing.create(box.getBase(), size, box.getMax());
            }
        }
        // layoutFrom later reads its box and context back from this Marker.
        this.state = new Marker(TypeHelper.fill(Integer.valueOf(0), 9), box, false, state.getFlags());
        this.layout.setRange(box.getStart(), box.getEnd(), 0);
        addLeadingMarkers(items);
        Spacing start = Spacing.DEFAULT;
        int depth = this.state.box.getMin();
        FormattingNode node = getFormatting().getCurrentNode();
        // For overflow 70 or 0, the move spans the whole box at depth 0. In the section case,
        // DEFAULT_LIMIT is used at depth 0. Otherwise the depth keeps the box minimum and the move
        // uses the minimum of Spacing.DEFAULT.
        if (overflow == 70 || overflow == 0) {
            depth = 0;
            ibox = this.state.box;
        } else if ((node instanceof SectionElement) && TypeHelper.cast(node, SectionElement.class).getFont().getKind() == 207 && TypeHelper.isInstance(this.listItem.getLayoutInfo().getBox(this), PercentValue.class) && state.getIndex() == 0) {
            depth = 0;
            ibox = Spacing.create(DEFAULT_LIMIT);
        } else {
            ibox = start;
        }
        // Only the opening annotation carries the computed depth; the closing one always uses 0.
        items.addItem(new Annotation2(depth, this.context, new PathRecord(this, -1), true));
        items.addItem(new IndentItem(0, LengthValue.ZERO, false, new PathRecord(this, -1), true));
        // Overflow 70 or 0 moves by the whole Spacing; other values move only by its minimum.
        if (overflow == 70 || overflow == 0) {
            items.addItem(new MoveElement(ibox, new PathRecord(this, 0), false));
        } else {
            items.addItem(new MoveElement(ibox.getMin(), 0, 0, new PathRecord(this, 0), false));
        }
        items.addItem(new Annotation2(0, this.context, new PathRecord(this, -1), true));
        addTrailingMarkers(items);
        setFinished(true);
        GenericList list = new GenericList<>();
        list.addItem(items);
        return list;
    }

    @Override
    public void onTokenChange(LayoutStyle style, SystemArray attributes) {
        super.onTokenChange(style, attributes);
    }

    @Override
    public boolean needsRelayout(GenericList<LayoutItem> list) {
        setFinished(false);
        return false;
    }

    @Override
    public GenericList<LayoutItem> layoutFrom(GenericList<LayoutItem> list, int overflow) {
        if (isComplete()) {
            return null;
        }
        GenericList items = new GenericList<>();
        addLeadingMarkers(items);
        items.addItem(new Annotation2(0, this.state.context, new PathRecord(this, -1), true));
        items.addItem(new IndentItem(0, LengthValue.ZERO, false, new PathRecord(this, -1), true));
        if (overflow == 70 || overflow == 0) {
            items.addItem(new MoveElement(this.state.box, new PathRecord(this, 0), false));
        } else {
            items.addItem(new MoveElement(this.state.box.getMin(), 0, 0, new PathRecord(this, 0), false));
        }
        items.addItem(new Annotation2(0, this.state.context, new PathRecord(this, -1), true));
        addTrailingMarkers(items);
        setFinished(true);
        return items;
    }

    @Override
    public int mapPosition(int position, FormattingNode node) {
        // Delegates to the formatting's spacing computation for its current node.
        return getFormatting().computeSpacing(position, getFormatting().getCurrentNode());
    }

    @Override
    public int getDepth() {
        return this.depth;
    }

    private void setDepth(int value) {
        this.depth = value;
    }

    @Override
    public void reset() {
        // Clears DecoyBlock's shared state before the inherited reset runs.
        DecoyBlock.clear();
        super.reset();
    }
}
