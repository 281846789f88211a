/*
 * Lays out a text frame and answers size, line and rendering queries about the result. update
 * chooses a PageLayout when the frame has a numbered run and every math container in its runs is
 * fully renderable. Otherwise it builds a ParagraphLayout, which fitFontScale may then shrink to
 * fit. At most one of the two layouts is held at a time, and refresh drops both. Most queries read
 * fitLayout, so update must run first. Those that also check shapeLayout return zero points or
 * false when neither exists. scrollTo hides and shows paragraphs for isParagraphVisible.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

class TextFrameLayout implements PageRenderer5 {

    private final TextFrame textFrame;
    private final TextLayoutEngine lineMeasurer;
    /**
     * Set by update on the paragraph path; null on the page path and after refresh.
     */
    private ParagraphLayout fitLayout;

    /**
     * Set by update on the page path; null on the paragraph path and after refresh.
     */
    private PageLayout shapeLayout;
    /**
     * Built by update for the resolved slide number and passed to whichever layout it creates.
     */
    private TextBox[] lineBreaks; // immutable after each update()
    /**
     * Paragraphs hidden by scrollTo. Only the keys matter; every stored value is null.
     */
    private final Dictionary2<ParagraphItem, Object> hiddenItems = new Dictionary2<ParagraphItem, Object>();

    static {
        // Registers suppliers with TypeUtil that each produce a new ShapeProperties2 or
        // IndexedValue instance.
        TypeUtil.registerFactory(ShapeProperties2.class, new ValueSupplier() {
            public ShapeProperties2 copy() {
                return new ShapeProperties2();
            }

            @Override
            public Object produce() {
                return copy();
            }
        });
        TypeUtil.registerFactory(IndexedValue.class, new ValueSupplier() {
            public IndexedValue copy() {
                return new IndexedValue();
            }

            @Override
            public Object produce() {
                return copy();
            }
        });
    }

    public TextFrameLayout(TextFrame obj) {
        if (obj == null) {
            throw new ArgumentNullException3("textFrame");
        }
        this.textFrame = obj;
        // Built once per frame from the owning presentation and shared by every layout that update
        // creates.
        this.lineMeasurer = new TextLayoutEngine((Presentation2) obj.getParentShape().getPresentation());
    }

    @Override
    public final TextFrame getLayoutInfo() {
        return textFrame;
    }

    @Override
    public final void update(PointF2 obj, ShapeRenderContext renderContext) {
        // The slide number stays 0 without a context or without an owner. It takes the slide
        // number of a ShapeLayout2 owner, or of a SlideContext2 owner's slide. Any other non-null
        // owner gives -1.
        int targetSlideNo = 0;
        if (renderContext != null) {
            ShapeLayout2 sh = TypeUtil.tryCast(renderContext.getOwner(), ShapeLayout2.class);
            if (sh != null) {
                targetSlideNo = sh.getSlideNumber();
            } else {
                SlideContext2 slideContext = TypeUtil.tryCast(renderContext.getOwner(),
                        SlideContext2.class);
                if (slideContext != null) {
                    targetSlideNo = slideContext.getSlide().getNumber();
                } else {
                    if (renderContext.getOwner() != null) {
                        targetSlideNo = -1;
                    }
                }
            }
        }

        // Both layouts are cleared before rebuilding, so activeLayout and render never pick a
        // layout left from an earlier update.
        lineBreaks = TextBox.create(getLayoutInfo(), targetSlideNo);
        shapeLayout = null;
        fitLayout = null;

        if (getLayoutInfo().hasNumberedRun() &&
                allLinesUnbroken(getLayoutInfo())) {
            TextDimension wrapper = new TextDimension((TextShape) getLayoutInfo().getParentShape(),
                    ((Presentation2) getLayoutInfo().getParentShape().getPresentation()).getLoadOptions(),
                    getLayoutInfo(), obj.copy());
            shapeLayout = new PageLayout(getLayoutInfo(), lineBreaks, wrapper,
                    lineMeasurer);
            shapeLayout.layoutPages(obj.copy());
        } else {
            fitLayout = new ParagraphLayout(getLayoutInfo(),
                    obj.copy(), getLayoutInfo().getParentShape(), lineMeasurer,
                    lineBreaks);

            IFormatDataSource textTabs = getLayoutInfo().getBodyProperties().getTabStops();
            Copyable sourceObj = getLayoutInfo().getSourceShape();
            if (TypeUtil.isType(sourceObj, Shape5.class)) {
                Shape5 shape = (Shape5) sourceObj;
                // Font scaling runs only for a Shape5 source whose fit type is 1 and whose change
                // count differs from its saved change count.
                if (textTabs.getFitType() == 1 &&
                        shape.getChangeCount() != shape.savedChangeCount) {
                    // obj.Y becomes the maxWidth limit that the measured trailing width is
                    // compared with.
                    fitFontScale(fitLayout, obj.Y,
                            shape.getLineFormat());
                }
            }
        }
    }

    /**
     * Returns false at the first run element that is a MathParagraph whose container ShapeBuilder
     * reports as not all renderable. A frame with no paragraphs gives true.
     */
    private static boolean allLinesUnbroken(TextFrame textFrame) {
        Iterator<ParagraphItem> paragraphIterator = textFrame.getParagraphs().iterator();

        try {
            for (; paragraphIterator.hasNext(); ) {
                ParagraphItem paragraph = paragraphIterator.next();
                Iterator<ShapeText> elementIterator = paragraph.getRun().iterator();

                try {
                    for (; elementIterator.hasNext(); ) {
                        ShapeText element = elementIterator.next();
                        MathParagraph container = TypeUtil.tryCast(element, MathParagraph.class);
                        if (container != null &&
                                !ShapeBuilder.isAllRenderable(container.getContainer())) {
                            return false;
                        }
                    }
                } finally {
                    // Iterators that implement Disposable are disposed in finally, so they are
                    // released even on the early return.
                    if (TypeUtil.is(elementIterator, Disposable.class)) {
                        ((Disposable) elementIterator).dispose();
                    }
                }
            }

            return true;
        } finally {
            if (TypeUtil.is(paragraphIterator, Disposable.class)) {
                ((Disposable) paragraphIterator).dispose();
            }
        }
    }

    @Override
    public final PointF2 getPrimaryFont() {
        // X is the smallest current width among fitLayout's lines and Y is the content offset's Y.
        // With no lines, X stays Float.MAX_VALUE.
        float fontHeight;
        if (fitLayout != null) {
            fontHeight = Float.MAX_VALUE;
            Angle[] lines;
            int len = (lines = fitLayout.getLines()).length;

            for (int i = 0; i < len; ++i) {
                Angle ln = lines[i];
                fontHeight = MathUtils.minFloat(fontHeight, ln.getCurrentWidth());
            }

            return new PointF2(fontHeight,
                    fitLayout.getContentOffset().Y);
        } else {
            return PointF2.Zero;
        }
    }

    @Override
    public final PointF2 getSecondaryFont() {
        if (fitLayout != null) {
            // The paragraph path reports the maximum line width and the total text width; the page
            // path reports its bounds.
            return new PointF2(fitLayout.getMaxLineWidth(),
                    fitLayout.getTotalTextWidth());
        } else if (shapeLayout != null) {
            return shapeLayout.getBounds();
        } else {
            return PointF2.Zero;
        }
    }

    @Override
    public final boolean isVisible() {
        // Needs fitLayout; reports that layout's pending-break flag.
        return fitLayout.hasPendingBreakFlag();
    }

    @Override
    public final ShapeProperties2[] getRunSegments() {
        // A null line array yields an empty array; otherwise there is one entry per line.
        Angle[] linesCollection = fitLayout.getLines();
        if (linesCollection == null) {
            return (ShapeProperties2[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(ShapeProperties2.class), 0));
        }

        {
            ShapeProperties2[] info = (ShapeProperties2[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(ShapeProperties2.class), linesCollection.length));

            for (int i = 0; i < (info).length; ++i) {
                Angle ln = linesCollection[i];
                info[i] = new ShapeProperties2();
                // The left inset is stored as topOffset and the right inset as leftOffset. enabled
                // is false when a line's start and end nodes are the same.
                ln.getCurrent().copyTo(info[i].innerMargins);
                ln.bounds.copyTo(info[i].outerMargins);
                info[i].topOffset = ln.getLeftInset();
                info[i].leftOffset = ln.getRightInset();
                info[i].enabled = !ln.startNode.isSame(ln.endNode);
            }

            return info;
        }
    }

    @Override
    public final IndexedValue[] getTextRuns() {
        int[] columnStartIndexes = fitLayout.getColumnStartIndexes();

        IndexedValue[] textRuns = (IndexedValue[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(IndexedValue.class), (columnStartIndexes).length));
        for (int i = 0; i < (columnStartIndexes).length; ++i) {
            textRuns[i].value = columnStartIndexes[i];
        }

        return textRuns;
    }

    @Override
    public final String measureText(float maxWidth, float maxHeight,
                                    boolean isLastColumn) {
        // Delegates to fitLayout, so it is usable only after update took the paragraph path.
        return fitLayout.truncateToFit(maxWidth, maxHeight, isLastColumn);
    }

    @Override
    public final boolean render(BaseTextRenderer colorMasterGo,
                                ShapeRenderContext renderContext) {
        // The page layout draws at the render context's transform offset, or at the origin without
        // a context. The paragraph layout instead returns false without drawing when
        // ShapeLayoutHelper finds the frame inconsistent.
        if (shapeLayout != null) {
            PointF2 offset = PointF2.Zero.copy();

            if (renderContext != null) {
                FloatPoint pt = renderContext.getClipState().getTransform().getOffset();
                offset = new PointF2(pt.getX(),
                        pt.getY());
            }

            shapeLayout.renderTo(colorMasterGo, offset.copy());
            return true;
        } else if (fitLayout != null) {
            if (!ShapeLayoutHelper.isConsistent(getLayoutInfo())) {
                return false;
            }

            fitLayout.drawLines(colorMasterGo, renderContext, this);
            return true;
        }

        // Reached before any update or after refresh.
        return false;
    }

    private ValueResolver activeLayout() {
        // fitLayout takes precedence. createParagraph and createShape call through this result
        // without a null check, so a layout must exist when they are called.
        return fitLayout != null ? (ValueResolver) fitLayout : shapeLayout;
    }

    @Override
    public final PointF2 getDefaultFont() {
        if (activeLayout() != null) {
            PointF2 max = PointF2.Zero.copy();
            PointF2 bounds = getSecondaryFont().copy();
            // A multi-column paragraph layout uses its available width as the column extent.
            // Otherwise the X of getSecondaryFont is used.
            float columnWidthLimit =
                    fitLayout != null && fitLayout.isMultiColumn() ?
                            fitLayout.getAvailableWidth() : bounds.X;

            byte alignment = getLayoutInfo().frameFormat.getInheritedAlignment();
            // Inherited alignment codes 1 to 6 swap the extents. Example: bounds (200, 50) in one
            // column give (50, 200) for code 2 but (200, 50) for code 0.
            if (alignment == 1 || alignment == 2 || alignment == 4 ||
                    alignment == 5 || alignment == 3 || alignment == 6) {
                max.X += bounds.Y;
                max.Y += columnWidthLimit;
            } else {
                max.X += columnWidthLimit;
                max.Y += bounds.Y;
            }

            return max;
        } else {
            return PointF2.Zero;
        }
    }

    @Override
    public final void refresh() {
        // After this, the queries that read fitLayout need a new update.
        shapeLayout = null;
        fitLayout = null;
    }

    @Override
    public final void scrollTo(int paraIndex, int lineIndex,
                               boolean needsSoftLineBreak) {
        // Walks paragraph indexes from paraIndex through lineIndex inclusive; nothing happens when
        // paraIndex is larger. A true flag hides each paragraph and false shows it again.
        for (int i = paraIndex; i <= lineIndex; ++i) {
            ParagraphItem paragraph = getLayoutInfo().getParagraphs().getParagraph(i);
            if (needsSoftLineBreak) {
                hiddenItems.set_Item(paragraph, null);
            } else {
                hiddenItems.removeItemByKey(paragraph);
            }
        }

    }

    @Override
    public final BoundingBox createParagraph(Portion h,
                                             boolean measureOnly) {
        return activeLayout().resolveWith(h, measureOnly);
    }

    @Override
    public final BoundingBox createShape(Paragraph2 p) {
        return activeLayout().resolve(p);
    }

    private void fitFontScale(ParagraphLayout layout, float maxWidth,
                              ShapeIndexInfo paraProperty) {
        TextFrameFormat2 format = getLayoutInfo().frameFormat;
        TextFrameFormat tmp = format.getAutofitFormat();
        // The autofit format's top and bottom insets act as the starting line and space scales.
        float lineScale = tmp.getTopInset();
        float spaceScale = tmp.getBottomInset();
        // A line scale of at least 1 with no positive space scale goes straight to the width
        // search with these values.
        if (lineScale >= 1.0F && spaceScale <= 0.0F) {
            this.fitFontScaleByWidth(lineScale, spaceScale, maxWidth, layout,
                    format, paraProperty);
        } else {
            // Otherwise the width is measured before relaying out. A line scale below 1 is raised
            // by one 0.025 step, and the text is laid out again with a space scale of 0.
            float width = layout.measureTrailingWidth();
            if (lineScale < 1.0F) {
                lineScale += 0.025F;
            }

            layout.relayout(lineScale, 0.0F);
            // If that relayout makes text that used to fit overflow, the format's stored bullet
            // size and offset are laid out again. For example, 90 becoming 105 against a limit of
            // 100 does this. Otherwise a full search starts from scale 1.
            if (layout.measureTrailingWidth() > maxWidth &&
                    width < maxWidth) {
                layout.relayout(format.getBulletSize(),
                        format.getBulletOffset());
            } else {
                this.fitFontScaleByWidth(1.0F, 0.0F, maxWidth, layout,
                        format, paraProperty);
            }
        }
    }

    private void fitFontScaleByWidth(float lineScale, float spaceScale,
                                     float maxWidth, ParagraphLayout layout, TextFrameFormat2 format,
                                     ShapeIndexInfo paraProperty) {
        format.setBulletType((byte) 1);
        // Text that already fits skips the search and stores the incoming scales at the end.
        if (layout.measureTrailingWidth() > maxWidth) {
            boolean firstParagraphAutoFit = false;
            if (paraProperty != null) {
                // A weightMap value of 1 for the flag code selects a fixed line scale of 0.9
                // instead of the search.
                firstParagraphAutoFit = TextFrame.weightMap.get(
                        Byte.valueOf(paraProperty.getFlagCode())).intValue() == 1;
            }

            if (firstParagraphAutoFit) {
                lineScale = 0.9F;
                layout.relayout(lineScale, spaceScale);
            } else {
                float lastThreeStepsLowerBound = 0.25F;
                float lastThreeStepsUpperBound = 1.0F;
                float lastThreeStateMultiplier = 1.05F;

                // binary search in 0.025 steps for the largest line scale that fits
                while (lastThreeStepsUpperBound - lastThreeStepsLowerBound > 0.02510000037252903) {
                    // midPoint snaps to a whole number of 0.025 steps above the lower bound. With
                    // bounds 0.25 and 1.0 there are 30 steps, half is 15, so the first midPoint is
                    // 0.625. Trial layouts use a space scale of 0.2.
                    float midPoint = (float) (lastThreeStepsLowerBound + MathUtils.roundHalfEven(
                            (lastThreeStepsUpperBound -
                                    lastThreeStepsLowerBound) /
                                    0.025F / 2.0F) * 0.02500000037252903);
                    layout.relayout(midPoint, 0.2F);
                    if (layout.measureTrailingWidth() > maxWidth) {
                        // Overflow moves the upper bound down; a fit moves the lower bound up.
                        lastThreeStepsUpperBound = midPoint;
                    } else {
                        lastThreeStepsLowerBound = midPoint;
                    }
                }

                // The scan starts at the upper bound and walks down in steps of 0.025.
                lineScale = lastThreeStepsUpperBound;
                layout.relayout(lineScale, 0.0F);

                while (lineScale >= lastThreeStepsLowerBound) {
                    // Space scales from the current value up to 0.2 are tried in 0.1 steps. After
                    // the first line scale they restart at 0.
                    for (; spaceScale <= 0.2F; spaceScale += 0.1F) {
                        layout.relayoutToWidth(maxWidth, spaceScale);
                        // Ratio of the limit to the trailing width. The first pair whose ratio
                        // exceeds 1.05 is accepted; a limit of 100 and a width of 94 give about
                        // 1.064.
                        float lastThreeState =
                                maxWidth / layout.measureTrailingWidth();
                        if (lastThreeState > lastThreeStateMultiplier) {
                            float maxLineScaleOnStep = lineScale;
                            float maxSpaceScaleOnStep = spaceScale;
                            // When acceptance needed space 0.2, the line scale is stepped down by
                            // 0.025 with space 0.1 while it is at least 0.075 below the accepted
                            // value. The first step that lowers the ratio is stored if its ratio
                            // is still above 1.05. Otherwise the accepted pair is restored.
                            if (spaceScale == 0.2F) {
                                float lastThreeSpaceScaleSteps = 0.1F;
                                while (lineScale >= maxLineScaleOnStep - 0.075F) {
                                    lineScale -= 0.025F;
                                    layout.relayout(lineScale,
                                            lastThreeSpaceScaleSteps);
                                    float lastLoopState =
                                            maxWidth / layout.measureTrailingWidth();
                                    if (!(lastLoopState < lastThreeState)) {
                                        continue;
                                    }
                                    if (lastLoopState > lastThreeStateMultiplier) {
                                        format.setBulletSize(lineScale);
                                        format.setBulletOffset(lastThreeSpaceScaleSteps);
                                        return;
                                    }
                                    break;
                                }

                                lineScale = maxLineScaleOnStep;
                                spaceScale = maxSpaceScaleOnStep;
                            }

                            format.setBulletSize(lineScale);
                            format.setBulletOffset(spaceScale);
                            Angle[] lines = layout.getLines();
                            // A result with exactly one line always stores a space offset of 0.2.
                            if (lines != null && lines.length == 1) {
                                format.setBulletOffset(0.2F);
                            }

                            return;
                        }
                    }

                    // No space scale passed, so spacing restarts at 0 and the line scale drops one
                    // step.
                    spaceScale = 0.0F;
                    lineScale -= 0.025F;
                    layout.relayout(lineScale, spaceScale);
                }

                // When the scan falls below the search's lower bound, the line scale reached is
                // stored with a space scale of 0.2.
                spaceScale = 0.2F;
            }
        }

        // Reached when the text fit on entry, after the 0.9 path, or when the scan was exhausted.
        format.setBulletSize(lineScale);
        format.setBulletOffset(spaceScale);
    }

    final boolean isParagraphVisible(ParagraphItem paragraph) {
        // A paragraph is visible unless scrollTo has hidden it.
        return !this.hiddenItems.containsKey(paragraph);
    }
}
