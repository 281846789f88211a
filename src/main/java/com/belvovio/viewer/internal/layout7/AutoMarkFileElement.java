/*
 * Draws markup decoration for a page as a processing listener: onBegin paints a light gray page
 * backdrop and translucent fills behind each non-point region, and onEnd scales the page to make
 * room for the sidebar, then adds rounded balloon frames and connector lines with arrow heads or
 * edge brackets. Every shape is built as a DecorationRenderer whose figure list receives lines or
 * arcs, then handed to addToCanvas, which wraps it in an item from the owner's sink and appends it
 * to the owner's canvas. Both callbacks do nothing when the document options mode is 2. Both stop
 * after their page-level step when the page has neither content nor markup.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.Marker;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.Page2;
import com.belvovio.viewer.internal.crypto.internal.PageContext;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.layout7.internal.SolidBrush;

final class AutoMarkFileElement implements ProcessingListener
{
    /**
     * Renderer whose sink creates canvas items and whose canvas receives them; it is also the
     * visitor passed to region.accept in onEnd.
     */
    private PageRenderer owner;
    /**
     * Light gray fill used for the whole-page backdrop.
     */
    private DrColor2 backgroundColor = new DrColor2(242, 242, 242);

    AutoMarkFileElement(PageRenderer owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onBegin(PageLayout page, DrawingContext drawingContext) throws Exception
    {
        // Mode 2 skips all decoration, including the backdrop.
        if (page.document.getOptions().getMode() == 2)
        {
            return;
        }

        // The backdrop is painted before the content check, so pages without content or markup
        // still get it.
        paintGrayBackground(page);

        if (!page.hasContent(false) && !page.hasMarkup())
        {
            return;
        }

        // Regions are prepared here before they are enumerated; onEnd reads getRegions without
        // calling prepareRegions again.
        page.prepareRegions();
        for (RegionLayoutBuilder region : page.getRegions())
        {
            // Point regions get no segment fill; onEnd draws them as an arrow head with a dashed
            // leader instead.
            if (!region.getCurrentNode().isPoint())
            {
                drawSegments(region, page, drawingContext);
            }
        }
    }

    private void paintGrayBackground(PageLayout page) throws Exception
    {
        DecorationRenderer instance = null;
        {
            instance = new DecorationRenderer(new Content2(backgroundColor));
        }

        {
            instance.setBrush(new SolidBrush(backgroundColor));
        }

        // The list is registered as a figure of the renderer's geometry before it is filled, so
        // the rectangle added afterwards becomes part of that renderer's shape.
        ListData list = new ListData();
        ListUtil.add(instance.getGeometry().getFigures(), list);
        list.setClosed(true);
        list.addRectangle(page.getBounds());

        addToCanvas(instance);
    }


    @Override
    public final void onEnd(PageLayout page, DrawingContext drawingContext) throws Exception
    {
        if (page.document.getOptions().getMode() == 2)
        {
            return;
        }

        // The page transform is applied before the content check, so pages without content or
        // markup are still scaled for the sidebar.
        applyPageTransform(page);

        if (!page.hasContent(false) && !page.hasMarkup())
        {
            return;
        }

        for (RegionLayoutBuilder region : page.getRegions())
        {
            // Only regions whose layout node sits directly in the page's container get a balloon
            // frame and are visited by the owner; line ends are drawn for every region.
            if (region.layoutNode.getContainer() == (LayoutContainer) page.layoutNode)
            {
                drawBorderFrame(region, drawingContext);
                region.accept(owner);
            }

            drawLineEnds(region, page, drawingContext);
        }
    }

    private void drawSegments(RegionLayoutBuilder region, PageLayout page, DrawingContext drawingContext) throws Exception
    {
        DrColor2.sameArgb(drawingContext.getHost().getMarkupColors().getFillColor(), DrColor2.EMPTY);
        DrColor2 fillColor = drawingContext.getHost().getMarkupColors().getFillColor();

        // Each rectangle from computeRegions gets its own filled renderer; an empty result draws
        // nothing.
        Page2 regions = region.computeRegions(page);
        for (int i = 0; i < regions.getCount(); i++)
        {
            BoundsRect segmentBounds = regions.get(i);

            DecorationRenderer instance = null;
            {
                instance = new DecorationRenderer(new Content2(fillColor, 0.2f));
            }

            {
                instance.setBrush(new SolidBrush(fillColor));
            }

            ListData list = new ListData();
            ListUtil.add(instance.getGeometry().getFigures(), list);
            list.setClosed(true);
            list.addRectangle(segmentBounds);

            addToCanvas(instance);
        }
    }

    private void drawBorderFrame(RegionLayoutBuilder region, DrawingContext drawingContext) throws Exception
    {
        DrColor2.sameArgb(drawingContext.getHost().getMarkupColors().getFillColor(), DrColor2.EMPTY);
        DrColor2.sameArgb(drawingContext.getHost().getMarkupColors().getLineColor(), DrColor2.EMPTY);
        DrColor2 strokeColor;
        // Point regions are framed with a white brush and other regions with the markup fill
        // color, while the outline content always uses the line color.
        if (!region.getCurrentNode().isPoint())
        {
            strokeColor = drawingContext.getHost().getMarkupColors().getFillColor();
        }
        else
        {
            strokeColor = DrColor2.WHITE;
        }

        DrColor2 fillColor = drawingContext.getHost().getMarkupColors().getLineColor();

        BoundsRect regionBounds = region.getBalloonBounds();

        DecorationRenderer instance = null;
        {
            instance = new DecorationRenderer(new Content2(fillColor, 0.5f));
        }

        {
            instance.setBrush(new SolidBrush(strokeColor));
        }

        ListData list = new ListData();
        ListUtil.add(instance.getGeometry().getFigures(), list);
        list.setClosed(true);

        // Each location is the top-left of a 6x6 arc box, which is why the right and bottom
        // corners subtract 6; start angles 180, 270, 0 and 90 go top-left, top-right,
        // bottom-right, bottom-left, so the four arcs round the corners of one closed figure.
        addMarker(list,regionBounds.getLocation(),6,180,90);
        addMarker(list,GeometryMath.toPoint(regionBounds.getRight() - 6,regionBounds.getTop()),6,270,90);
        addMarker(list,GeometryMath.toPoint(regionBounds.getRight() - 6,regionBounds.getBottom() - 6),6,0,90);
        addMarker(list,GeometryMath.toPoint(regionBounds.getLeft(),regionBounds.getBottom() - 6),6,90,90);

        addToCanvas(instance);
    }
    // Adds a rounded corner arc of fixed 6x6 size and 90 degree sweep.
    private static void addMarker(ListData list,long location,float width,float angle, float sweepAngle)
    {
        Marker marker =new Marker();
        marker.setSize(FloatBits.toSize(6.0F, 6.0F));
        marker.setStartAngle(angle);
        marker.setSweepAngle(90.0);
        marker.setLocation(location);
        list.addSegment(marker);
    }
    private void drawLineEnds(RegionLayoutBuilder region, PageLayout page, DrawingContext drawingContext) throws Exception
    {
        DrColor2.sameArgb(drawingContext.getHost().getMarkupColors().getLineColor(), DrColor2.EMPTY);
        DrColor2 fillColor = drawingContext.getHost().getMarkupColors().getLineColor();

        // Assumes computeRegions yields at least one rectangle, since both the first and last
        // entries are read unconditionally.
        Page2 regions = region.computeRegions(page);
        BoundsRect firstRegionBounds = regions.get(0);
        BoundsRect lastRegionBounds = regions.get(regions.getCount() - 1);
        boolean isRightToLeft = page.isRightToLeft();

        // A point region gets an arrow head and a dashed leader to its balloon; other regions get
        // edge brackets depending on alignment, and a leader only when start-aligned.
        if (region.getCurrentNode().isPoint())
        {
            DecorationRenderer headRenderer = AutoMarkFileElement.createHeadPath(fillColor, lastRegionBounds, region.getBalloonBounds(), region.getCurrentNode().isVertical(), isRightToLeft);
            DecorationRenderer dimensionRenderer = AutoMarkFileElement.createDimensionPath(fillColor, lastRegionBounds, region.getBalloonBounds(), region.getCurrentNode().isVertical(), isRightToLeft);
            addToCanvas(headRenderer);
            addToCanvas(dimensionRenderer);
        }
        else
        {
            if (region.isEndAligned(page))
            {
                // End alignment puts a bracket on the left edge of the first rectangle, while
                // start alignment below puts one on the right edge of the last.
                DecorationRenderer edgeRenderer = AutoMarkFileElement.createRightEdgePath(fillColor, firstRegionBounds);
                addToCanvas(edgeRenderer);
            }

            if (region.isStartAligned(page))
            {
                DecorationRenderer edgeRenderer = AutoMarkFileElement.createLeftEdgePath(fillColor, lastRegionBounds);
                addToCanvas(edgeRenderer);

                // The leader here is always drawn in its horizontal form, whatever the node's
                // vertical flag says.
                DecorationRenderer dimensionRenderer = AutoMarkFileElement.createDimensionPath(fillColor, lastRegionBounds, region.getBalloonBounds(), false, isRightToLeft);
                addToCanvas(dimensionRenderer);
            }
        }
    }

    private static DecorationRenderer createDimensionPath(DrColor2 fillColor, BoundsRect firstRegionBounds, BoundsRect nodeBounds, boolean isVertical, boolean isRightToLeft)
    {
        com.belvovio.viewer.internal.layout7.refs.FloatRef startX = new com.belvovio.viewer.internal.layout7.refs.FloatRef(0);
        com.belvovio.viewer.internal.layout7.refs.FloatRef endX = new com.belvovio.viewer.internal.layout7.refs.FloatRef(0);
        // x1 is the balloon edge on the reading-start side and x2 lies 30 units outside it; see
        // computeLabelBounds.
        computeLabelBounds(nodeBounds, isRightToLeft, startX, endX);
        float x1 = startX.get();
        float x2 = endX.get();

        Content2 content = new Content2(fillColor, 0.25f);
        content.setDashStyle(2);

        DecorationRenderer instance = new DecorationRenderer(content);

        ListData list = new ListData();
        ListUtil.add(instance.getGeometry().getFigures(), list);

        if (isVertical)
        {
            // Vertical form: one dashed segment from x2 on the region's top edge to x1, three
            // units below the balloon's top.
            list.addLines(new long[]
                    {
                            GeometryMath.toPoint(x2, firstRegionBounds.getTop()),
                            GeometryMath.toPoint(x1, nodeBounds.getY() + 3)
                    }
                    , false);
        }
        else
        {
            // Horizontal form: runs along the region's bottom from its right end to x2, then
            // angles to x1 three units below the balloon top; with right 150, bottom 200, x1 100,
            // x2 70 and balloon y 40 the points are (150,200), (70,200), (100,43).
            list.addLines(new long[]
                    {
                            GeometryMath.toPoint(firstRegionBounds.getRight(), firstRegionBounds.getBottom()),
                            GeometryMath.toPoint(x2, firstRegionBounds.getBottom()),
                            GeometryMath.toPoint(x1, nodeBounds.getY() + 3)
                    }
                    , false);
        }

        return instance;
    }

    private static DecorationRenderer createHeadPath(DrColor2 fillColor, BoundsRect lastRegionBounds, BoundsRect nodeBounds, boolean isVertical, boolean isRightToLeft)
    {
        DecorationRenderer instance = null;
        {
            instance = new DecorationRenderer(new Content2(fillColor, 0.1f));
        }

        {
            instance.setBrush(new SolidBrush(fillColor));
        }

        ListData list = new ListData();
        ListUtil.add(instance.getGeometry().getFigures(), list);

        // Both heads are filled triangles 2.6 deep with a 2.6 base: vertical puts the tip 2.6 left
        // of x2 on the region top with a vertical base at x2, horizontal puts the tip at the
        // region's bottom-right corner with a base 2.6 above it.
        if (isVertical)
        {
            com.belvovio.viewer.internal.layout7.refs.FloatRef startX = new com.belvovio.viewer.internal.layout7.refs.FloatRef(0);
            com.belvovio.viewer.internal.layout7.refs.FloatRef endX = new com.belvovio.viewer.internal.layout7.refs.FloatRef(0);
            computeLabelBounds(nodeBounds, isRightToLeft, startX, endX);
            startX.get();
            float x2 = endX.get();

            list.addLines(new long[]{
                    GeometryMath.toPoint(x2 - 2.6f, lastRegionBounds.getTop()),
                    GeometryMath.toPoint(x2, lastRegionBounds.getTop() - 1.3f),
                    GeometryMath.toPoint(x2, lastRegionBounds.getTop() + 1.3f)
            }, false);
        }
        else
        {
            list.addLines(new long[]{
                    GeometryMath.toPoint(lastRegionBounds.getRight(), lastRegionBounds.getBottom()),
                    GeometryMath.toPoint(lastRegionBounds.getRight() - 1.3f, lastRegionBounds.getBottom() - 2.6f),
                    GeometryMath.toPoint(lastRegionBounds.getRight() + 1.3f, lastRegionBounds.getBottom() - 2.6f)
            }, false);
        }
        return instance;
    }

    private static void computeLabelBounds(BoundsRect nodeBounds, boolean isRightToLeft, com.belvovio.viewer.internal.layout7.refs.FloatRef startX, com.belvovio.viewer.internal.layout7.refs.FloatRef endX)
    {
        // Right-to-left starts at the balloon's right edge and ends 30 beyond it; otherwise it
        // starts at the left edge and ends 30 before it. For x 100 and width 50: left-to-right
        // gives 100 and 70, right-to-left gives 150 and 180.
        startX.set(isRightToLeft ? nodeBounds.getX() + nodeBounds.getWidth() : nodeBounds.getX());
        endX.set(isRightToLeft ? startX.get() + 30 : startX.get() - 30);
    }

    private static DecorationRenderer createRightEdgePath(DrColor2 fillColor2, BoundsRect bounds)
    {
        // Bracket depth is 3% of the rectangle height, e.g. 3 for height 100; the points trace the
        // left edge with both ends bent inward by that depth.
        float length = 0.03f * bounds.getHeight();
        return AutoMarkFileElement.createPolylinePath(fillColor2, 0.2f, new long[]{
                GeometryMath.toPoint(bounds.getLeft() + length, bounds.getTop()),
                GeometryMath.toPoint(bounds.getLeft(), bounds.getTop() + length),
                GeometryMath.toPoint(bounds.getLeft(), bounds.getBottom() - length),
                GeometryMath.toPoint(bounds.getLeft() + length, bounds.getBottom())
        });
    }

    private static DecorationRenderer createLeftEdgePath(DrColor2 fillColor2, BoundsRect bounds)
    {
        // Mirror of createRightEdgePath on the rectangle's right edge, with both ends bent toward
        // the left.
        float length = 0.03f * bounds.getHeight();
        return AutoMarkFileElement.createPolylinePath(fillColor2, 0.2f, new long[]{
                GeometryMath.toPoint(bounds.getRight() - length, bounds.getTop()),
                GeometryMath.toPoint(bounds.getRight(), bounds.getTop() + length),
                GeometryMath.toPoint(bounds.getRight(), bounds.getBottom() - length),
                GeometryMath.toPoint(bounds.getRight() - length, bounds.getBottom())
        });
    }

    private static DecorationRenderer createPolylinePath(DrColor2 fillColor, float lineWidth, long[] nodesArray)
    {
        // No brush is set here, unlike the filled head and frame shapes.
        DecorationRenderer instance = new DecorationRenderer(new Content2(fillColor, 0.2f));
        ListData list = new ListData();
        ListUtil.add(instance.getGeometry().getFigures(), list);
        list.addLines(nodesArray, false);
        return instance;
    }

    // Scales the page down so that the sidebar fits beside it.
    private static void applyPageTransform(PageLayout page) throws Exception
    {
        // scale is the page's share of page plus sidebar: width 600 and sidebar 200 give 0.75. The
        // first dx is the scaled height (800 gives 600), used only to centre vertically: dy = (800
        // - 600) / 2 = 100.
        float scale = page.getWidth() / (page.getWidth() + page.getSidebarWidth());
        float dx = page.getHeight() * scale;
        float dy = (page.getHeight() - dx) / 2;

        // Right-to-left shifts the page right by the width it lost, 600 - 450 = 150 in the example
        // above; otherwise the horizontal offset is 0.
        if (page.isRightToLeft())
        {
            dx = page.getWidth() - page.getWidth() * scale;
        }
        else
        {
            dx = 0;
        }

        // A transform is created only when absent, so an existing one has the scale and
        // translation composed onto it.
        if (page.getTransform() == null)
        {
            page.setTransform(new Matrix3());
        }

        page.getTransform().scale(scale, scale, 1);
        page.getTransform().translate(dx, dy, 1);
    }

    private void addToCanvas(RenderContext2 paragraphContext)
    {
        // One item is created per renderer and appended in call order.
        PageContext renderer = owner.getSink().createItem();
        renderer.setContent(paragraphContext);
        owner.getCanvas().add((RenderContext2) renderer);
    }
}
