/*
 * Lays a group of line references out into region nodes of the current output tree. processElement
 * first calls expandSpacedRuns to break widely spaced single-row lines into one series per piece.
 * It then handles each reference that is not yet processed: a series goes to layoutLine, a picture
 * goes to process and a graphics area goes to appendLayoutItem. layoutLine opens a Region under
 * the current element and passes rows to the shared DecoyBlock layouter. It then adjusts
 * attributes on the resulting children, restores the previous element and sets the indent in the
 * shared state. Pictures found inside a series are handled only after that restore.
 */
package com.belvovio.viewer.internal.pdf.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.document.ThreadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.LinkElement;
import com.belvovio.viewer.internal.c.a.pd.internal.model3.Region;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementSeries;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.GraphicsArea;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.ItemReference;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.LineGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.PictureElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.PlacementLine;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.SortedItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextBlockLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextPiece;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextMeasurer2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class ParagraphAligner extends TextLayoutHandler
{
    /**
     * One layouter is enabled in the constructor and reused for every series, so whatever it holds
     * between accept calls carries across lines.
     */
    private DecoyBlock layouter;

    public ParagraphAligner(LayoutState layoutState)
    {
        super(layoutState);
        layouter = new DecoyBlock(layoutState);
        layouter.setEnabled(true);
    }

    @Override
    protected boolean processElement(LineGroup lineReferences, SortedItemCollection processed)
    {
        // Runs before the loop so that series split off by expandSpacedRuns are added to the group
        // in time to be visited below.
        expandSpacedRuns(lineReferences);
        for (ItemReference reference : lineReferences)
        {
            if (processed.contains(reference))
            {
                continue;
            }
            // The three type checks are independent, so an element that matches none of them is
            // skipped without error.
            ElementSeries elementSeries = (ElementSeries)(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.as(reference.getElement(), com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementSeries.class));
            if (elementSeries != null)
            {
                layoutLine(elementSeries);
            }
            PictureElement pictureElement = (PictureElement)(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.as(reference.getElement(), com.belvovio.viewer.internal.c.a.pd.internal.layout3.PictureElement.class));
            if (pictureElement != null)
            {
                process(pictureElement);
            }
            GraphicsArea graphicsArea = (GraphicsArea)(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.as(reference.getElement(), com.belvovio.viewer.internal.c.a.pd.internal.layout3.GraphicsArea.class));
            if (graphicsArea != null)
            {
                appendLayoutItem(graphicsArea);
            }
        }
        // Always reports success; a layouter failure is raised as an exception from layoutLine
        // instead.
        return true;
    }

    // Splits single-row lines whose pieces are at least one scaled space apart into separate series.
    private static void expandSpacedRuns(LineGroup lineReferences)
    {
        // Collects the replacement single-piece series, which are appended to the group as one
        // block at the end of the method.
        TextBlockLayout textBlockLayout = new TextBlockLayout();
        TextMeasurer2 textMeasurer = new TextMeasurer2();
        for (ItemReference reference : lineReferences)
        {
            ElementSeries elementSeries = (ElementSeries)(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.as(reference.getElement(), com.belvovio.viewer.internal.c.a.pd.internal.layout3.ElementSeries.class));
            if (elementSeries == null)
            {
                continue;
            }
            if (elementSeries.getRowCount() == 1)
            {
                TextLine textLine = (TextLine)(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.as(elementSeries.getRow(0).getElement(0), com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextLine.class));
                if (textLine == null)
                {
                    continue;
                }
                // Lines with a single piece or that are marked wrapped are left unchanged.
                if (textLine.getElementCount() != 1 && !textLine.isWrapped())
                {
                    // The threshold is the width of one space in the first piece's font, times the
                    // series depth; for example a space 3 wide at depth 2 gives 6.
                    float w = textMeasurer.measure(" ", ((TextPiece)textLine.getElement(0)).getFontMetrics()).getWidth() * elementSeries.getDepth();
                    boolean expand = false;
                    for (int i = 1; i < textLine.getElementCount(); i++)
                    {
                        // Written as "not less than" so that a NaN gap also triggers the split;
                        // with a threshold of 6, gaps of 2 and 7 expand at the 7.
                        if (!(GeometryUtil.gap((TextPiece)textLine.getElement(i - 1), (TextPiece)textLine.getElement(i)) < w))
                        {
                            expand = true;
                            break;
                        }
                    }
                    if (expand)
                    {
                        for (ItemReference part : textLine)
                        {
                            ElementSeries series = new ElementSeries();
                            series.addElement(part.getElement());
                            textBlockLayout.add((LayoutElement)series);
                        }
                        for (ItemReference part : textLine.toPartCollection())
                        {
                            ElementSeries series = new ElementSeries();
                            series.addElement(part.getElement());
                            textBlockLayout.add((LayoutElement)series);
                        }
                        // Clears the original reference so the line is no longer laid out as a
                        // whole; only its new per-piece series remain.
                        reference.clearElement();
                    }
                }
            }
        }
        // Releases the measurer after all lines are measured.
        textMeasurer.dispose();
        // Children are laid out before the new block is added, so the appended series come after
        // the existing ones.
        lineReferences.layoutChildren();
        lineReferences.addGroup((ElementContainer)textBlockLayout);
    }

    private void layoutLine(ElementSeries series)
    {
        // Saved so that both exit paths can restore the current element after the region has been
        // filled.
        com.belvovio.viewer.internal.c.a.pd.internal.model3.Node2 previousElement = state.getCurrentElement();
        com.belvovio.viewer.internal.c.a.pd.internal.model3.PropertyMap position = createStyle(series);
        Region region = new Region(position);
        // The region is attached first and then made current, so layouter output lands inside it.
        state.getCurrentElement().addChild(region);
        state.setCurrentNode(region);
        com.belvovio.viewer.internal.c.a.pd.internal.document.ExportSettings exportSettings = ThreadContext.getInstance().getSettings();
        // Fast path, used only when page layout and offset are both 0 and the state has no content
        // yet: the whole series goes to the layouter in one call.
        if (exportSettings.getPageLayout() == 0 && exportSettings.getOffset() == 0 && !state.hasContent())
        {
            if (!layouter.accept(series))
            {
                throw new InvalidOperationException2("Please report exception.");
            }
            if (state.getCurrentElement().getChildCount() > 0)
            {
                com.belvovio.viewer.internal.c.a.pd.internal.model3.Node2 lastChild = state.getCurrentElement().getChild(state.getCurrentElement().getChildCount() - 1);
                // When the last child carries attribute 37, its value becomes the region's
                // baseline shift and is subtracted from position key 1; for example, 100 with a
                // shift of 4 becomes 96.
                if (lastChild.getAttributes().containsKey(37))
                {
                    region.setBaselineShift((Float)(lastChild.getAttributes().get(37)));
                    position.put(1, (Float)(position.get(1)) - (Float)(lastChild.getAttributes().get(37)));
                }
            }
            state.setCurrentElement(previousElement);
            // The indent is position key 7 plus the top of the series bounds; for example, 10 + 50
            // gives 60.
            state.setIndent((Float)(position.get(7)) + series.getBounds().getY());
            return;
        }
        // Both running baselines start from the region's attribute 1; one keeps exact sums, and
        // the other sums rounded values.
        float baseLineOffset = (Float)(region.getAttributes().get(1));
        float lineBaseline = baseLineOffset;
        // Pictures are kept aside here so they are not sent to the layouter.
        LinkedList<PictureElement> pictureElements = new LinkedList<PictureElement>();
        for (int i = 0; i < series.getRowCount(); i++)
        {
            PlacementLine placementLine = series.getRow(i);

            // In strict mode, a row with several elements is flattened into one TextLine holding
            // all the pieces in order. Any element that is not a TextPiece must be a TextLine,
            // since its pieces are read without a null check.
            if (exportSettings.isStrict() && placementLine.getElementCount() > 1)
            {
                List collects = new LinkedList<>();
                for (int j = 0; j < placementLine.getElementCount(); j++)
                {
                    LayoutElement element = placementLine.getElement(j);
                    TextPiece piece = (TextPiece)(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.as(element, com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextPiece.class));
                    if (piece != null)
                    {
                        collects.add(piece);
                    }
                    else
                    {
                        TextLine line = (TextLine)(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.as(element, com.belvovio.viewer.internal.c.a.pd.internal.layout3.TextLine.class));
                        for (int k = 0; k < line.getElementCount(); k++)
                        {
                            collects.add(line.getElement(k));
                        }
                    }
                }
                List lines = new LinkedList<>();
                lines.add(new TextLine(collects));
                placementLine = new PlacementLine(lines);
            }
            for (int j = 0; j < placementLine.getElementCount(); j++)
            {
                LayoutElement element = placementLine.getElement(j);
                if (element instanceof PictureElement)
                {
                    pictureElements.add((PictureElement)element);
                }
                else
                {
                    // Each non-picture element gets its own series, with its parent set to the
                    // original series, so the layouter sees one element at a time but keeps its
                    // context.
                    ElementSeries childSeries = new ElementSeries();
                    childSeries.addElement(element);
                    childSeries.setParent(series);
                    if (!layouter.accept(childSeries))
                    {
                        throw new InvalidOperationException2("Please report exception.");
                    }
                }
            }
        }
        if (exportSettings.getPageLayout() == 0)
        {
            // Baseline correction runs only when the region has more than one child.
            if (state.getCurrentElement().getChildCount() > 1)
            {
                for (int i = 0; i < state.getCurrentElement().getChildCount(); i++)
                {
                    com.belvovio.viewer.internal.c.a.pd.internal.model3.Node2 child = state.getCurrentElement().getChild(i);
                    float spaceBefore = child.getAttributes().containsKey(13) ? (Float)(child.getAttributes().get(13)) : 0.0F;
                    float spaceAfter = child.getAttributes().containsKey(4) ? (Float)(child.getAttributes().get(4)) : 0.0F;
                    // Tracks how far the rounded baseline drifts from the exact one. With spacing
                    // 1.3 per child: after child 1 the values are 1.3 and 1, a drift of 0.3. After
                    // child 2 they are 2.6 and 2, a drift of 0.6, so attribute 38 is set to 0.5
                    // and the rounded value moves to 3. After child 3 they are 3.9 and 4.
                    baseLineOffset += spaceBefore + spaceAfter;
                    lineBaseline += (float) Math.round(spaceBefore) + Math.round(spaceAfter);
                    if (Math.abs(lineBaseline - baseLineOffset) >= 0.5)
                    {
                        child.getAttributes().put(38, -Math.signum(lineBaseline - baseLineOffset) * 0.5F);
                        lineBaseline -= Math.signum(lineBaseline - baseLineOffset);
                    }
                }
            }
        }
        else
        {
            // Holds each link whose text passed the start test below, mapped to its width divided
            // by scale. Those links later skip the extra width.
            Map items = new HashMap<>();
            for (int i = 0; i < state.getCurrentElement().getChildCount(); i++)
            {
                com.belvovio.viewer.internal.c.a.pd.internal.dom.LineBox lineBox = (com.belvovio.viewer.internal.c.a.pd.internal.dom.LineBox)(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.as(state.getCurrentElement().getChild(i), com.belvovio.viewer.internal.c.a.pd.internal.dom.LineBox.class));
                if (lineBox != null)
                {
                    float size = 0;
                    float line = Float.MAX_VALUE;
                    int lineCount = 0;
                    boolean hasEmpties = false;
                    for (int j = 0; j < lineBox.getChildCount(); j++)
                    {
                        LinkElement link = (LinkElement)(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.as(lineBox.getChild(j), com.belvovio.viewer.internal.c.a.pd.internal.model3.LinkElement.class));
                        if (link != null)
                        {
                            DrRectangle rectangle = link.getAttributes().containsKey(23) ? (DrRectangle)(link.getAttributes().get(23)) : null;
                            if (rectangle != null)
                            {
                                // A link counts only if its text is non-empty and starts within
                                // its first third; for example, length 9 with start 2 passes
                                // because 2 < 3.
                                if (rectangle.getTextLayout().getLength() > 0 && rectangle.getTextLayout().getStart() < rectangle.getTextLayout().getLength() / 3.0F)
                                {
                                    lineCount = Math.max(lineCount, rectangle.getTextLayout().getLineCount());
                                    // size keeps the largest half-width of the remaining text,
                                    // measured at the rectangle's scale and divided back by that
                                    // scale.
                                    size = Math.max(size, (rectangle.getTextLayout().measure(rectangle.getTextLayout().getLength() - rectangle.getTextLayout().getStart(), rectangle.getScale()) / rectangle.getScale() / 2.0F));
                                    items.put(link, rectangle.getWidth() / rectangle.getScale());
                                }
                                else if (rectangle.getTextLayout().getLineCount() == 0)
                                {
                                    hasEmpties = true;
                                }
                                // line keeps the smallest rectangle width in the line box,
                                // including rectangles that failed the test.
                                line = Math.min(line, rectangle.getWidth());
                            }
                        }
                    }
                    // When some link qualified, every link with a rectangle gets attribute 38 set
                    // to size.
                    if (!FloatHelper.nearlyEqual(size, 0.0F))
                    {
                        for (int j = 0; j < lineBox.getChildCount(); j++)
                        {
                            LinkElement link = (LinkElement)(com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper.as(lineBox.getChild(j), com.belvovio.viewer.internal.c.a.pd.internal.model3.LinkElement.class));
                            if (link != null)
                            {
                                DrRectangle rectangle = link.getAttributes().containsKey(23) ? (DrRectangle)(link.getAttributes().get(23)) : null;
                                if (rectangle != null)
                                {
                                    link.getAttributes().put(38, (float)(size));
                                    // Links that were not counted but whose line count equals the
                                    // maximum found, and is above zero, also get their own width
                                    // divided by scale added to attribute 38.
                                    if (!items.containsKey(link) && rectangle.getTextLayout().getLineCount() == lineCount && rectangle.getTextLayout().getLineCount() > 0)
                                    {
                                        link.getAttributes().put(38, (float)(link.getAttributes().get(38)) + rectangle.getWidth() / rectangle.getScale());
                                    }
                                    if (hasEmpties)
                                    {
                                        // If any link had no lines, every link also records the
                                        // smallest width as attribute 42.
                                        link.getAttributes().put(42, line);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        state.setCurrentElement(previousElement);
        state.setIndent((Float)(position.get(7)) + series.getBounds().getY());
        // Pictures are processed after the previous element is restored, not while the region is
        // current.
        for (PictureElement picture : pictureElements)
        {
            process(picture);
        }
    }

    private void appendLayoutItem(GraphicsArea graphicsArea)
    {
        // Wraps the graphics area in an object element and adds it as a child of the current
        // element.
        state.getCurrentElement().addChild(new com.belvovio.viewer.internal.c.a.pd.internal.model3.ObjectElement(graphicsArea));
    }
}
