/*
 * Lays out and renders one block-level container: initialize copies margins, font size, indent,
 * line width, spacing and border settings from the wrapped container, choosing the getters by its
 * concrete type. layoutLines then builds a LineInfo, lays out each child returned by nextElement
 * into a shared child LayoutState, merges text blocks into the previous line where allowed, and
 * brackets the result with spacer annotations sized from spacing and border widths. renderRuns
 * later walks the style runs, builds a box style, renders each child and hands flags and spacing
 * pairs back to the caller's state. initialize must run before layoutLines, which must run before
 * renderRuns, because each reads fields the previous one sets (renderState, style, lineInfo,
 * previousElement).
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.c.a.pd.internal.cache.Cursor;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.LayoutItem;
import com.belvovio.viewer.internal.c.a.pd.internal.cache.ListCursor;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.CollectionHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.css.Anchor;
import com.belvovio.viewer.internal.c.a.pd.internal.css.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.css.LineProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.css.PageLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.css.SpacingInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.FlowElement;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.BasicLink;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.ContainerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.ListItemElement;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.SectionElement;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.Callback;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts3.RenderDevice;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.BorderRef;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ChildRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementBase;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementEnumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.FlagState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.IndentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutNodeBase;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.MoveElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.ReferenceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.TextBlockList;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Spacing2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.ApsAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.BranchNode;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.FixedStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.units.LengthValue;

public class BlockElement extends BaseNode {
    /**
     * Null when the container has no border settings; every use here checks for null first and
     * then counts no border width.
     */
    private SpacingInfo borderSettings = null;
    /**
     * Null when the container supplies no line metrics; all spacing sums then contribute 0.
     */
    private LineMetrics2 spacing = null;
    /**
     * Set only for a SectionElement container; renderRuns reads it only in the SectionElement
     * branch.
     */
    private LineProperties layoutInfo;
    /**
     * False until a renderRuns call completes, and reset to false when a run reports a style
     * change; renderRuns passes it as the leading flag, so later renders count as continuations.
     */
    private boolean wasRendered = false;
    /**
     * The last child that produced lines in layoutLines; non-null marks a child as not the first,
     * and renderRuns compares it with the last rendered node.
     */
    private LayoutNode previousElement = null;
    private Callback renderState;
    protected LengthValue leftMargin;
    /**
     * Stays at 12 unless the container is a SectionElement, ListItemElement or BasicLink.
     */
    protected int fontSize = 12;
    protected LengthValue rightMargin;
    protected int firstLineIndent;
    protected Anchor style;
    /**
     * Stays at 161 unless a SectionElement or BasicLink supplies a value; a ListItemElement keeps
     * it.
     */
    private int lineWidth = 161;
    /**
     * Null until layoutLines runs; renderRuns and the spacer methods read it.
     */
    private LineInfo lineInfo = null;

    public BlockElement(ContainerElement container) {
        super(container);
    }

    @Override
    public void initialize() {
        // The wrapped element must be a ContainerElement, or this cast throws ClassCastException.
        ContainerElement container = (ContainerElement) this.element;
        int total = 0;
        RenderDevice device = container.getDocument().getRenderDevice();
        PageLayout pageLayout = container.getPageLayout();
        // The render callback is built from the first entry of the page layout's font array, a
        // font from the factory for this node, and the page defaults.
        renderState = device.createCallback(pageLayout.getFonts(device)[0], pageLayout.fontFactory.create(this), pageLayout.getDefaults());
        style = container.getAnchor();
        spacing = container.getLineMetrics();
        borderSettings = container.getBorderSettings();
        // Only the first matching branch runs; any other container type keeps the defaults set in
        // the field declarations.
        if (container instanceof SectionElement) {
            leftMargin = ((SectionElement) container).getLeftMargin();
            fontSize = ((SectionElement) container).getFontSize();
            rightMargin = ((SectionElement) container).getRightMargin();
            firstLineIndent = ((SectionElement) container).getFirstLineIndent();
            lineWidth = ((SectionElement) container).getLineWidth();
            layoutInfo = ((SectionElement) container).getLayoutInfo();
        } else if (TypeHelper.isInstance(container, ListItemElement.class)) {
            leftMargin = ((ListItemElement) container).getLeftMargin();
            fontSize = ((ListItemElement) container).getFontSize();
            rightMargin = ((ListItemElement) container).getRightMargin();
            firstLineIndent = ((ListItemElement) container).getFirstLineIndent();
        } else if (container instanceof BasicLink) {
            // For a BasicLink the margin, size, indent and width fields are filled from its page
            // and link getters, taken as they stand.
            leftMargin = ((BasicLink) container).getPageArea();
            fontSize = ((BasicLink) container).getPageNumber();
            rightMargin = ((BasicLink) container).getLinkArea();
            firstLineIndent = ((BasicLink) container).getLinkIndex();
            lineWidth = ((BasicLink) container).getTargetPage();
        }

        if (spacing != null) {
            // Adds the index 0 and index 1 values twice each, once with this node as context and
            // once without. With spacing null the total stays 0, so defaultSpacing becomes
            // Spacing.of(0).
            total = spacing.getSpacing(0, false, this) + spacing.getSpacing(0, false) + spacing.getSpacing(1, false, this) + spacing.getSpacing(1, false);
        }

        defaultSpacing = Spacing.of(total);
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public LineInfo getLineInfo() {
        return lineInfo;
    }

    @Override
    protected Spacing getDefaultSpacing(boolean leading, boolean trailing) {
        int total = 0;
        if (spacing != null) {
            // The index 2 value takes the leading flag and the index 3 value takes the trailing
            // flag, each counted in both forms; border widths are added afterwards. Example: 4 + 0
            // + 0 + 2 plus borders 1 and 1 gives Spacing.of(8).
            total = spacing.getSpacing(2, leading, this) + spacing.getSpacing(2, leading) + spacing.getSpacing(3, trailing, this) + spacing.getSpacing(3, trailing);
        }

        if (borderSettings != null) {
            total += borderSettings.left.measure(this) + borderSettings.right.measure(this);
        }

        return Spacing.of(total);
    }

    @Override
    protected boolean canWrap(boolean leading) {
        // Because && binds tighter than ||, a null spacing skips straight to the border test; the
        // result is true if either index 2 value is positive or the left border is wider than 0.
        return spacing != null && (spacing.getSpacing(2, leading, this) > 0 || spacing.getSpacing(2, leading) > 0) || borderSettings != null && borderSettings.left.measure(this) > 0;
    }

    @Override
    protected boolean canMerge(boolean trailing) {
        // Mirrors canWrap, using the index 3 spacing and the right border width.
        return spacing != null && (spacing.getSpacing(3, trailing, this) > 0 || spacing.getSpacing(3, trailing) > 0) || borderSettings != null && borderSettings.right.measure(this) > 0;
    }

    @Override
    protected Anchor getPrevious() {
        // Both anchors are read from the border settings and are null without them; callers add a
        // Spacing2 pair only when the anchor is non-null.
        return borderSettings != null ? borderSettings.before : null;
    }

    @Override
    protected Anchor getNext() {
        return borderSettings != null ? borderSettings.after : null;
    }

    protected Element2 createBoxStyle(boolean full) {
        Element2 boxStyle;
        // A full style starts from a builder with first-line indent 0 and, for a SectionElement,
        // its CSS, code, value, style-code and align-code entries; a non-full style is a plain
        // FixedStyle.
        if (full) {
            boxStyle = this.createStyleBuilder();
            boxStyle.setFirstLineIndent(0);
            SectionElement section = TypeHelper.tryCast(element, SectionElement.class);
            if (section != null) {
                CssValue cssValue = section.getCssValue();
                LayoutWriter.writeCodeIfNotSentinel(boxStyle, cssValue);
                // Document info from renderState is written only for a non-null CSS value whose
                // type code is not 95.
                if (cssValue != null && cssValue.getTypeCode() != 95) {
                    LayoutWriter.writeDocumentInfo(boxStyle, renderState);
                }

                LayoutWriter.writeCodeValue(boxStyle, section.getCode(this));
                LayoutWriter.writeCodeValueAlt(boxStyle, section.getValue(this));
                LayoutWriter.writeCodeIfNotDefault(boxStyle, section.getStyleCode());
                LayoutWriter.writeCodeValue(boxStyle, section.getAlignCode());
            }
        } else {
            boxStyle = new FixedStyle();
        }

        // Style and code values are written for both SectionElement and BasicLink, but repeat
        // count and width are written only when tryCast yields a SectionElement.
        if (element instanceof SectionElement || element instanceof BasicLink) {
            LayoutWriter.writeCodeIfNotSentinel(boxStyle, element.getStyleValue());
            LayoutWriter.writeCodeIfNotDefault(boxStyle, element.getCodeValue());
            SectionElement section = TypeHelper.tryCast(element, SectionElement.class);
            if (section != null) {
                LayoutWriter.writeNonZeroValue(boxStyle, section.getRepeatCount());
                LengthValue width = section.getWidth();
                // An unset width leaves the style's value untouched; a set width is converted with
                // target code 14 before it is stored.
                if (width.hasValue()) {
                    boxStyle.setValue(TypeHelper.convert(Double.valueOf(width.getValue()), 14));
                }
            }
        }

        // The layout style is applied last, after every element-derived value has been written.
        if (this.getLayoutStyle() != null) {
            this.applyStyle(boxStyle, this.getLayoutStyle(), this.getBoxStyle());
        }

        return boxStyle;
    }

    protected ApsAttributes createStyleBuilder() {
        // A BranchNode is returned when a layout style is present, otherwise a plain
        // ApsAttributes.
        if (this.getLayoutStyle() != null) {
            return new BranchNode();
        } else {
            return new ApsAttributes();
        }
    }

    public LengthValue getPreferredWidth() {
        // Only a SectionElement yields a width; any other element, including a BasicLink that
        // tryCast cannot turn into a SectionElement, gives null.
        if (element instanceof SectionElement || element instanceof BasicLink) {
            SectionElement section = TypeHelper.tryCast(element, SectionElement.class);
            if (section != null) {
                return section.getWidth();
            }
        }

        return null;
    }

    @Override
    protected void onStateChanged(boolean leading, boolean trailing) {
        // Margin metrics take both flags; the appearance stream is written whenever spacing
        // exists.
        if (spacing != null) {
            LayoutWriter.writeMarginMetrics(this.getBounds(), spacing, leading, trailing, this);
            LayoutWriter.writeAppearanceStream(this.getBounds(), spacing, this);
        }

        if (borderSettings != null) {
            int leftWidth = 0;
            int rightWidth = 0;
            // A leading segment gets no left border inset and a trailing segment no right one.
            // Example: leading true, trailing false, borders 2 and 3 give insets 0 and 3.
            if (!leading) {
                leftWidth = borderSettings.left.measure(this);
            }

            if (!trailing) {
                rightWidth = borderSettings.right.measure(this);
            }

            LayoutWriter.writeInsets(this.getBounds(), spacing, leftWidth, rightWidth, this);
        }
    }

    public boolean needsLineBreak() {
        // The answer comes from the nearest ancestor that is a ReferenceElement; BlockElement
        // ancestors pass the question upward through their own needsLineBreak.
        return this.checkBreakAt(this.getParent());
    }

    private boolean checkBreakAt(LayoutNode node) {
        if (node instanceof ReferenceElement) {
            return ((ReferenceElement) node).canBreak();
        } else if (node instanceof BlockElement) {
            return ((BlockElement) node).needsLineBreak();
        } else {
            return this.checkBreakAt(node.getParent());
        }
    }

    private LineLayouter findEnclosingBlock(LayoutNode node) {
        // Returns the nearest node, starting with the one given, that tryCast can turn into a
        // LineLayouter, or null once the walk passes the root.
        if (node == null) {
            return null;
        } else {
            LineLayouter layouter = TypeHelper.tryCast(node, LineLayouter.class);
            if (layouter != null) {
                return layouter;
            } else {
                return this.findEnclosingBlock(node.getParent());
            }
        }
    }

    @Override
    public GenericList<LayoutItem> layoutLines(LayoutState state, int index) {
        GenericList lines = new GenericList();
        LayoutItemList lastLine = null;
        // A FlowElement gets a LineInfo bounded by the state's width limit; any other element gets
        // the margins, font size and indent from initialize plus the height limit.
        if (element instanceof FlowElement) {
            lineInfo = new LineInfo(renderState, style.createFont(this).getFontInfo().measure(this), state.getWidthLimit());
        } else {
            lineInfo = new LineInfo(renderState, style.createFont(this).getFontInfo().measure(this), leftMargin, fontSize, rightMargin, firstLineIndent, state.getHeightLimit());
        }

        // Children lay out into a copy of the caller's state; the caller's state is updated from
        // it after each child.
        this.target = new LayoutState(state);
        this.target.setCurrent(lineInfo);
        // The before anchor is recorded only when this state is the first one.
        if (state.isFirst() && this.getPrevious() != null) {
            state.getSpacingList().add(new Spacing2(this.getPrevious(), this));
        }

        boolean leadingAdded = false;
        if (spacing != null) {
            // The start position moves right by the leading spacing and down by the trailing
            // spacing, each counted with and without this node as context.
            this.target.setX(state.getX() + spacing.getSpacing(true, this) + spacing.getSpacing(true));
            this.target.setY(state.getY() + spacing.getTrailing(true, this) + spacing.getTrailing(true));
        }

        LayoutNode child;
        // nextElement supplies children one at a time until it returns null.
        while ((child = this.nextElement()) != null) {
            if (!(child instanceof NestedBlock) && spacing != null) {
                // Each non-NestedBlock child reduces the current target width by its side spacing
                // and both border widths. previousElement != null picks the variant for children
                // after the first. Example: width 100, spacing 3 + 2 + 0 + 0, borders 1 and 1 give
                // 93.
                this.target.setWidth(this.target.getWidth() - spacing.getSpacing(previousElement != null, this) - spacing.getSpacing(previousElement != null) - spacing.getTrailing(this.isMarked(), this) - spacing.getTrailing(this.isMarked()) - (borderSettings != null ? borderSettings.left.measure(this) + borderSettings.right.measure(this) : 0));
            }

            TextLine textLine = TypeHelper.tryCast(child, TextLine.class);
            if (textLine != null) {
                LineLayouter layouter = this.findEnclosingBlock(this.getParent());
                // The marker is cleared whenever this node is marked and a LineLayouter encloses
                // it; the text line is moved to the layouter's left and top only when the current
                // node was a LineMarker.
                if (layouter != null && this.isMarked()) {
                    LineMarker marker = TypeHelper.tryCast(this.getCurrentNode(), LineMarker.class);
                    this.clearMarker();
                    if (marker != null) {
                        textLine.setEndPosition(layouter.getLeft());
                        textLine.setDirty(true);
                        textLine.setCursor(layouter.getTop());
                    }
                }
            }

            GenericList childLines;
            if (child instanceof TextLine) {
                // A TextLine is laid out at the caller's full width; restoring savedWidth
                // afterwards keeps the reduced width for the children that follow.
                int savedWidth = this.target.getWidth();
                this.target.setWidth(state.getWidth());
                childLines = child.layoutLines(this.target, index);
                this.target.setWidth(savedWidth);
            } else {
                childLines = child.layoutLines(this.target, index);
            }

            Spacing outerSpacing = state.getSpacing();
            Spacing mergedSpacing;
            // The caller's spacing takes the target's horizontal and vertical parts; with no
            // caller spacing the target's spacing is used as is.
            if (outerSpacing != null) {
                mergedSpacing = outerSpacing.withHorizontal(this.target.getSpacing().getHorizontal()).withVertical(this.target.getSpacing().getVertical());
            } else {
                mergedSpacing = this.target.getSpacing();
            }

            state.setSpacing(mergedSpacing);
            // The target is finished only while no lines have been collected yet.
            if (lines.size() == 0 && this.target.isFinished()) {
                this.target.finish();
            }

            // A child that yields null or no lines changes nothing, and neither lastLine nor
            // previousElement moves on.
            if (childLines != null && childLines.size() != 0) {
                if (child instanceof NestedBlock) {
                    // A NestedBlock's lines are first visited by this node, then copied into
                    // lines; its first item also receives the leading spacer if none was added
                    // yet.
                    state.beginSection();
                    Cursor cursor = new ListCursor(childLines);

                    while (cursor.hasNext()) {
                        ((LayoutItem) cursor.next()).getLine().accept(this);
                    }

                    // Skip the first item when it already belongs to the previous line group.
                    int startIndex = 0;
                    if (lastLine != null && lastLine.contains(((LayoutItem) childLines.get_Item(0)).getLine())) {
                        startIndex = 1;
                    }

                    if (!leadingAdded && childLines.size() != 0) {
                        this.insertLeadingSpacer((GenericList) childLines.get_Item(0));
                        leadingAdded = true;
                    }

                    // The loop body is empty: each step of the for header appends the next item
                    // from startIndex on.
                    for (Enumerator items = new ListCursor(childLines, startIndex); items.hasNext(); lines.addItem(items.next())) {
                        ;
                    }
                } else {
                    LayoutNodeBase nodeBase = TypeHelper.tryCast(child, LayoutNodeBase.class);
                    // A child whose LayoutNodeBase asks for a line break contributes no lines
                    // here, though lastLine and previousElement are still updated below.
                    if (nodeBase == null || !nodeBase.needsLineBreak()) {
                        TextBlockList block = new TextBlockList(childLines);
                        block.accept(this);
                        boolean merged = false;
                        if (lastLine != null) {
                            if (lastLine.canAppend(block)) {
                                LayoutStyle layoutStyle = new LayoutStyle(this);
                                ChildRequest request = new ChildRequest(layoutStyle, 0, state);
                                // appendWithFlags returns whether the block was merged into
                                // lastLine; the flag is true when a break is needed, the caller
                                // has started, or the target is finished.
                                merged = lastLine.appendWithFlags(block, this.needsLineBreak() || state.isStarted() || this.target.isFinished(), request);
                            } else {
                                // When the block cannot join lastLine, that line gets an end
                                // marker and the block becomes a new line.
                                lastLine.addEndMarker();
                            }
                        }

                        if (!merged) {
                            // Only the first unmerged block receives the leading spacer.
                            if (!leadingAdded) {
                                this.insertLeadingSpacer(block);
                                leadingAdded = true;
                            }

                            lines.addItem(block);
                        }

                        // The caller picks up the target's current position, and the target is
                        // reset before the next child.
                        state.setCurrent(this.target.getCurrent());
                        this.target.initialize();
                    }
                }

                // lastLine is rebuilt from the whole lines list after every child that yields
                // lines.
                lastLine = (LayoutItemList) CollectionHelper.toList(lines);
                previousElement = child;
            }
        }

        if (lastLine != null) {
            // Only the final line group receives the trailing spacer.
            this.appendTrailingSpacer(lastLine);
        }

        this.setLaidOut(true);
        ElementList placeholder;
        // An element with no content and no lines still yields one line holding a zero-width
        // annotation measured from its style.
        if (lines.size() == 0 && element.hasNoContent()) {
            placeholder = new ElementList();
            placeholder.addItem(new Annotation2(0, lineInfo, this.measureStyle(this.createFlowContext()), true));
            lines.addItem(placeholder);
        }

        // Reached only when the first placeholder was not added; a block with spacing or borders
        // but no lines yields a line holding only its spacers, and nothing when both spacer widths
        // are 0.
        if (lines.size() == 0 && (spacing != null || borderSettings != null)) {
            placeholder = new ElementList();
            this.insertLeadingSpacer(placeholder);
            this.appendTrailingSpacer(placeholder);
            if (placeholder.size() > 0) {
                lines.addItem(placeholder);
            }
        }

        // Callers get null rather than an empty list.
        return lines.size() == 0 ? null : lines;
    }

    @Override
    public <T> void renderRuns(ElementEnumerator<T> runs, LayoutState state) {
        // The target is a fresh copy of the caller's state for this render pass.
        this.prepareRender();
        this.setTarget(new LayoutState(state));
        GenericList children = new GenericList();
        LayoutNode lastNode = null;
        LayoutStyle lastStyle = null;

        // Null runs and runs without an element are skipped; lastNode and lastStyle come from the
        // last run that has one.
        while (runs.hasNext()) {
            LayoutStyle run = runs.next();
            if (run != null && run.getElement() != null) {
                if (styleChanged(run)) {
                    wasRendered = false;
                }

                children.addItem(run.getElement());
                lastNode = run.getElement().getNode();
                lastStyle = run;
            }
        }

        // When wrapping applies, a fresh FlagState is pushed before flag 256 is set; otherwise
        // flag 256 is cleared.
        if (this.canWrap(wasRendered)) {
            FlagState flags = new FlagState(false);
            this.getTarget().push(flags);
            this.getTarget().setFlag(256, true);
        } else {
            this.getTarget().setFlag(256, false);
        }

        if (this.getPrevious() != null) {
            state.getSpacingList().add(new Spacing2(this.getPrevious(), this));
        }

        // The first argument true marks the before side; the padding argument is true when there
        // were no runs or the last run needs padding.
        this.applyMargins(true, !wasRendered, lastStyle == null || this.needsPadding(lastStyle));
        // The full box style is built when there is no last node or it is a NestedBlock.
        Element2 boxStyle = this.createBoxStyle(lastNode == null || lastNode instanceof NestedBlock);
        // lineInfo comes from layoutLines, which must have run first.
        boxStyle.setWidth(lineInfo.getWidth());
        if (element instanceof SectionElement) {
            int before = 0;
            int after = 0;
            // Space before and after is taken from layoutInfo only when its code is 110; each side
            // uses its main value unless that value's type code is 9, then the fallback, otherwise
            // 0. Example: top type 9, fallback 6 gives before 6.
            if (layoutInfo.code == 110) {
                if (layoutInfo.top.getTypeCode() != 9) {
                    before = layoutInfo.top.getIntValue();
                } else if (layoutInfo.topFallback.getTypeCode() != 9) {
                    before = layoutInfo.topFallback.getIntValue();
                }

                if (layoutInfo.bottom.getTypeCode() != 9) {
                    after = layoutInfo.bottom.getIntValue();
                } else if (layoutInfo.bottomFallback.getTypeCode() != 9) {
                    after = layoutInfo.bottomFallback.getIntValue();
                }
            }

            boxStyle.setSpaceBefore(before);
            boxStyle.setSpaceAfter(after);
        }

        // A FixedStyle with null spacing keeps whatever first-line indent it already has.
        if (boxStyle instanceof ApsAttributes) {
            boxStyle.setFirstLineIndent(lineInfo.getLeftMargin());
        } else if (boxStyle instanceof FixedStyle && spacing != null) {
            boxStyle.setFirstLineIndent(spacing.getPadding(false, this) + spacing.getPadding(false) + (borderSettings != null ? borderSettings.left.measure(this) : 0));
        }

        this.applyBox(boxStyle);
        // The collected elements are enumerated again, and the same enumerator is handed to each
        // child's renderRuns.
        ElementEnumerator childRuns = new ElementEnumerator(new ListCursor(children));
        LayoutNode lastRendered = null;

        LayoutNode node;
        while ((node = childRuns.nextNode()) != null) {
            // Flag 128 is set only for the last node, and only when the caller's state is dirty.
            this.getTarget().setFlag(128, state.isDirty() && node == lastNode);
            node.renderRuns(childRuns, this.getTarget());
            // After each child its flags are pushed and flag 256 is set, so every child after the
            // first renders with it on.
            this.getTarget().push(this.getTarget().getFlags());
            this.getTarget().setFlag(256, true);
            lastRendered = node;
        }

        // True when the target is dirty and the last rendered node is the last child that produced
        // lines in layoutLines.
        boolean endsWithPrevious = this.getTarget().isDirty() && lastRendered == previousElement;
        // On a merge the flags are applied to this node's bounds and the caller gets an empty
        // FlagState; otherwise the target's flags pass to the caller.
        if (this.canMerge(endsWithPrevious)) {
            this.applyFlagsTo(this.getBounds(), this.getTarget().getFlags().build(false), this.getTarget().getFlagStyle());
            state.setFlags(new FlagState(false));
        } else {
            state.setFlags(this.getTarget().getFlags());
        }

        if (state.getFlags() != null && this.getNext() != null) {
            state.getFlags().add(new Spacing2(this.getNext(), this));
        }

        // With no runs the trailing side is treated as not trailing.
        if (lastStyle == null) {
            this.onStateChanged(wasRendered, false);
        } else {
            this.onStateChanged(wasRendered, !this.needsPadding(lastStyle));
        }

        writer.setBorder(this.getBounds());
        // The second applyMargins call, with false, handles the after side once the children are
        // rendered.
        this.applyMargins(false, !wasRendered, lastStyle == null || this.needsPadding(lastStyle));
        state.setFlag(128, endsWithPrevious);
        // Later calls treat this block as already started unless a run reports a style change.
        wasRendered = true;
        this.finishStyle(lastStyle);
    }

    @Override
    public void drawTo(BorderRef border) {
        BorderRef bounds = this.getBounds();
        // The spacing list is applied only while the target is enabled; the border is appended
        // either way.
        if (this.getTarget().isEnabled()) {
            this.applyFlagsTo(bounds, this.getTarget().getSpacingList().build(false), this.getTarget().getFlagStyle());
        }

        bounds.append(border);
    }

    @Override
    public GenericList<LayoutItem> collectRanges(GenericList<LayoutItem> items, int from, int to) {
        // The parent's ranges are bracketed by this block's leading and trailing spacers.
        GenericList ranges = new GenericList();
        this.insertLeadingSpacer(ranges);
        ranges.addRange(super.collectRanges(items, from, to));
        this.appendTrailingSpacer(ranges);
        return ranges;
    }

    protected void insertLeadingSpacer(GenericList<LayoutItem> items) {
        // A TextBlockList never receives a spacer. Example: spacing 2 + 1 and left border 1 give a
        // width 4 annotation at index 0; a width of 0 adds nothing.
        if (!(items instanceof TextBlockList)) {
            int width = 0;
            if (spacing != null) {
                width += spacing.getSpacing(false) + spacing.getSpacing(false, this);
            }

            if (borderSettings != null) {
                width += borderSettings.left.measure(this);
            }

            if (width > 0) {
                items.insertItem(0, new Annotation2(width, lineInfo, this.createFlowContext(), true));
            }
        }
    }

    protected void appendTrailingSpacer(GenericList<LayoutItem> items) {
        if (!(items instanceof TextBlockList)) {
            int width = 0;
            if (spacing != null) {
                width += spacing.getTrailing(false) + spacing.getTrailing(false, this);
            }

            if (borderSettings != null) {
                width += borderSettings.right.measure(this);
            }

            if (width > 0) {
                boolean endsWithMoveSequence = false;
                // The three-item pattern is checked before the trailing annotation is appended, so
                // it concerns the items already in the list.
                if (items.size() >= 3) {
                    ElementBase thirdLast = items.get_Item(items.size() - 3).getElement();
                    ElementBase secondLast = items.get_Item(items.size() - 2).getElement();
                    ElementBase last = items.get_Item(items.size() - 1).getElement();
                    endsWithMoveSequence = thirdLast instanceof MoveElement && ((MoveElement) thirdLast).getOffset() == 0 && secondLast instanceof IndentItem && ((IndentItem) secondLast).getOffset() == 0 && last instanceof MoveElement;
                }

                items.addItem(new Annotation2(width, lineInfo, this.createFlowContext(), true));
                // The extra move, indent and move triple is added only for a section whose CSS
                // value has type code 95, and only when the list already ended in that pattern.
                // The two moves cancel out: +3 * MAX_LINE_WIDTH, then -3 * MAX_LINE_WIDTH. A null
                // CSS value skips this branch.
                if (element instanceof SectionElement && TypeHelper.tryCast(element, SectionElement.class).getCssValue() != null && TypeHelper.tryCast(element, SectionElement.class).getCssValue().getTypeCode() == 95 && endsWithMoveSequence) {
                    items.addItem(new MoveElement(0, 3 * LineLayouter.MAX_LINE_WIDTH, 0, this.createFlowContext(), false));
                    items.addItem(new IndentItem(0, 0, false, this.createFlowContext(), true));
                    items.addItem(new MoveElement(0, -3 * LineLayouter.MAX_LINE_WIDTH, 0, this.createFlowContext(), false));
                }
            }
        }
    }

    /**
     * Each call returns a new ChildContext, so every spacer and move item gets its own context.
     */
    protected LayoutStyle createFlowContext() {
        return new ChildContext(this, null);
    }
}
