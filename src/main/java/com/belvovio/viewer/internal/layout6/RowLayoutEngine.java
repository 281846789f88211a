/*
 * Routes connectors for links whose ends lie on different pages of a paged layout. Forward routes
 * walk page numbers downward in steps of the layout height; each page they cross gets a horizontal
 * segment, until a page in the target's column hands off to routeVertical or routeReversed.
 * Backward routes leave from the bottom of the source page and add a vertical segment on each
 * page, through routeStep, until they reach the target's row. They then add a cell, horizontal
 * segments on the later pages, and a final elbow into the target. routeBackward, routeBackwardLoop
 * and routeHead record the link in visitedEdges once it is routed. Every connector is an elbow
 * from ShapeChild.createElbow, with a leg mode chosen per segment kind.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.drawing10.FloatPoint;

class RowLayoutEngine extends ConnectorRouter2
{
    RowLayoutEngine(LineBreaker lineBreaker, Dictionary2<Link, Boolean> visitedEdges)
    {
        super(lineBreaker, visitedEdges);
    }

    /**
     * Adds to page cellPageIndex an elbow that starts at the source's X and either the bottom of
     * the source page (mirrored) or its end index. It ends at the right edge of the cell page, at
     * the target's Y, with leg mode 9. mirrored is also passed as the elbow's navigable flag.
     */
    private void placeCell(int cellPageIndex, ConnectorFrame sourcePage, ConnectorFrame targetPage, 
            LayoutSource source, LayoutSource target, boolean mirrored)
    {
        ConnectorFrame cellPage = pageAt(cellPageIndex);
        FloatPoint cellAnchor = mirrored
                ? new FloatPoint(source.getScaleX(), sourcePage.getBottom())
                : new FloatPoint(source.getScaleX(), sourcePage.getEndIndex());
        PictureBullet rowConnector = ShapeChild.createElbow(
                sourcePage.createAnchor(source.getShape(), cellAnchor.copy()),
                targetPage.createAnchor(target.getShape(), new FloatPoint(cellPage.getArea().getRight(), target.getScaleY())), 
                mirrored, 9);
        cellPage.addConnector(rowConnector);
    }

    @Override
    protected void routeForward(ConnectorFrame sourcePage, ConnectorFrame targetPage, LayoutSource source, 
            LayoutSource target, Link node)
    {
        // Page numbers step down by the layout height and stop below 1. For example, source page 7
        // with a height of 3 visits pages 7, 4 and 1.
        for (int pageIndex = sourcePage.getPageNumber(); pageIndex >= 1; pageIndex -= layoutOf().getHeight())
        {
            // On the source page itself, a stub runs from the source to the left edge of the page
            // area. Its Y is the source's bounds height plus its clip height.
            if (pageIndex == sourcePage.getPageNumber())
            {
                FloatPoint stubAnchor = new FloatPoint(
                        sourcePage.getArea().getLeft(), source.getBounds().getHeight() + source.getClip().getHeight());
                LayoutSource stub = sourcePage.createAnchor(target.getShape(), stubAnchor);
                sourcePage.addConnector(createConnector(node, source, stub, 1, false));
            }
            else if (isSameColumn(pageAt(pageIndex), targetPage))
            {
                ConnectorFrame matchingPage = pageAt(pageIndex);
                FloatPoint columnAnchor = new FloatPoint(
                        matchingPage.getArea().getRight(), source.getBounds().getHeight() + source.getClip().getHeight());
                LayoutSource columnCell = sourcePage.createAnchor(source.getShape(), columnAnchor);
                routeVertical(matchingPage, targetPage, columnCell, target, node);
                return;
            }
            else
            {
                // Pages between the source and the target's column get a segment spanning the page
                // from its left edge to its right edge, with leg mode 3 and navigable set.
                ConnectorFrame matchingPage = pageAt(pageIndex);
                FloatPoint sourceAnchor = new FloatPoint(matchingPage.getArea().getLeft(), 
                        source.getBounds().getHeight() + source.getClip().getHeight());
                LayoutSource sourceCell = sourcePage.createAnchor(source.getShape(), sourceAnchor);
                FloatPoint targetAnchor = new FloatPoint(matchingPage.getArea().getRight(), 
                        target.getBounds().getHeight() + target.getClip().getHeight());
                LayoutSource targetCell = targetPage.createAnchor(target.getShape(), targetAnchor);
                PictureBullet rowConnector = createConnector(node, sourceCell, targetCell, 3, true);
                matchingPage.addConnector(rowConnector);
            }
        }
    }

    @Override
    protected void routeBackward(ConnectorFrame sourcePage, ConnectorFrame targetPage, LayoutSource source, 
            LayoutSource target, Link node)
    {
        // The outgoing stub starts one unit to the right of the source's X, at the bottom of the
        // source page, with leg mode 7 and not navigable.
        FloatPoint outAnchor = new FloatPoint(source.getScaleX() + 1, sourcePage.getBottom());
        LayoutSource outStub = sourcePage.createAnchor(target.getShape(), outAnchor);
        sourcePage.addConnector(createConnector(node, source, outStub, 7, false));

        int cellPageIndex = sourcePage.getPageNumber() + 1;
        if (!isSameRow(pageAt(cellPageIndex), targetPage))
        {
            ConnectorFrame cellPage = pageAt(cellPageIndex);
            // Each page after the source gets a vertical segment until a page in the target's row
            // is reached. Once the index passes the page count, a LinkException is thrown; for
            // example, with 5 pages, index 6 throws.
            while (true)
            {
                // The current cell page is passed as the segment's source page, so the source
                // anchor is created on that page.
                routeStep(cellPageIndex, cellPage, targetPage, source, target, node);
                cellPageIndex++;
                if (layoutOf().getItems().size() < cellPageIndex)
                {
                    throw new LinkException(StringDecoder.decode(new byte[] { }) + node);
                }
                cellPage = pageAt(cellPageIndex);
                if (isSameRow(cellPage, targetPage))
                {
                    break;
                }
            }
            // The page in the target's row gets the cell, not mirrored.
            placeCell(cellPageIndex, sourcePage, targetPage, source, target, false);
            // The remaining pages are stepped by the layout height and stop before the page just
            // before the target. For example, cell 4, height 3 and target 11 visit only page 7.
            for (int interIndex = cellPageIndex + layoutOf().getHeight(); interIndex < targetPage.getPageNumber() - 1; interIndex += layoutOf().getHeight())
            {
                ConnectorFrame interPage = pageAt(interIndex);
                routeIntermediate(interIndex, interPage, targetPage, source, target, node);
            }
        }
        // The final elbow into the target is added whether or not the page after the source was
        // already in the target's row.
        alignRow(sourcePage, targetPage, source, target);
        visitedEdges().addItem(node, true);
    }

    @Override
    protected void routeIntermediate(int cellPageIndex, ConnectorFrame sourcePage, ConnectorFrame targetPage, 
            LayoutSource source, LayoutSource target, Link node)
    {
        ConnectorFrame cellPage = pageAt(cellPageIndex);
        // Unlike the forward routes, the Y here is the bounds height alone, with no clip height
        // added.
        FloatPoint sourceAnchor = new FloatPoint(cellPage.getArea().getLeft(), source.getBounds().getHeight());
        LayoutSource sourceCell = sourcePage.createAnchor(source.getShape(), sourceAnchor);
        FloatPoint targetAnchor = new FloatPoint(cellPage.getArea().getRight(), target.getBounds().getHeight());
        LayoutSource targetCell = targetPage.createAnchor(target.getShape(), targetAnchor);
        // Leg mode 3 as in the forward routes, but not navigable.
        PictureBullet rowConnector = createConnector(node, sourceCell, targetCell, 3, false);
        cellPage.addConnector(rowConnector);
    }

    private void alignRow(ConnectorFrame sourcePage, ConnectorFrame targetPage, LayoutSource source, LayoutSource target)
    {
        // The elbow starts at the target page's origin X and the target's Y, uses leg mode 2, and
        // is added to the target page.
        FloatPoint anchor = new FloatPoint(targetPage.getOriginX(), target.getScaleY());
        LayoutSource sourceStub = sourcePage.createAnchor(source.getShape(), anchor);
        PictureBullet rowConnector = ShapeChild.createElbow(sourceStub, target, false, 2);
        targetPage.addConnector(rowConnector);
    }

    @Override
    protected void routeHead(ConnectorFrame sourcePage, ConnectorFrame targetPage, LayoutSource source, 
            LayoutSource target, Link node)
    {
        // The stub sits at the source's X and the target page's end index. The connector, with leg
        // mode 4, is added to the target page.
        FloatPoint anchor = new FloatPoint(source.getScaleX(), targetPage.getEndIndex());
        LayoutSource sourceStub = sourcePage.createAnchor(source.getShape(), anchor);
        PictureBullet headConnector = createConnector(node, sourceStub, target, 4, false);
        targetPage.addConnector(headConnector);
        visitedEdges().addItem(node, true);
    }

    @Override
    protected void routeForwardLoop(ConnectorFrame sourcePage, ConnectorFrame targetPage, LayoutSource source, 
            LayoutSource target, Link node)
    {
        // The same walk as routeForward, except that the source stub is navigable and the hand-off
        // goes to routeReversed.
        for (int pageIndex = sourcePage.getPageNumber(); pageIndex >= 1; pageIndex -= layoutOf().getHeight())
        {
            if (pageIndex == sourcePage.getPageNumber())
            {
                FloatPoint stubAnchor = new FloatPoint(
                        sourcePage.getArea().getLeft(), source.getBounds().getHeight() + source.getClip().getHeight());
                LayoutSource stub = sourcePage.createAnchor(target.getShape(), stubAnchor);
                sourcePage.addConnector(createConnector(node, source, stub, 1, true));
            }
            else if (isSameColumn(pageAt(pageIndex), targetPage))
            {
                ConnectorFrame matchingPage = pageAt(pageIndex);
                FloatPoint columnAnchor = new FloatPoint(
                        matchingPage.getArea().getRight(), source.getBounds().getHeight() + source.getClip().getHeight());
                LayoutSource columnCell = sourcePage.createAnchor(source.getShape(), columnAnchor);
                routeReversed(matchingPage, targetPage, columnCell, target, node);
                return;
            }
            else
            {
                ConnectorFrame matchingPage = pageAt(pageIndex);
                FloatPoint sourceAnchor = new FloatPoint(matchingPage.getArea().getLeft(), 
                        source.getBounds().getHeight() + source.getClip().getHeight());
                LayoutSource sourceCell = sourcePage.createAnchor(source.getShape(), sourceAnchor);
                FloatPoint targetAnchor = new FloatPoint(matchingPage.getArea().getRight(), 
                        target.getBounds().getHeight() + target.getClip().getHeight());
                LayoutSource targetCell = targetPage.createAnchor(target.getShape(), targetAnchor);
                PictureBullet rowConnector = createConnector(node, sourceCell, targetCell, 3, true);
                matchingPage.addConnector(rowConnector);
            }
        }
    }

    @Override
    protected void routeBackwardLoop(ConnectorFrame sourcePage, ConnectorFrame targetPage, LayoutSource source, 
            LayoutSource target, Link node)
    {
        FloatPoint outAnchor = new FloatPoint(source.getScaleX() + 1, sourcePage.getBottom());
        LayoutSource outStub = sourcePage.createAnchor(target.getShape(), outAnchor);
        // The same stub as in routeBackward, but navigable.
        sourcePage.addConnector(createConnector(node, source, outStub, 7, true));

        // This route walks page numbers downward, one at a time, instead of upward.
        int cellPageIndex = sourcePage.getPageNumber() - 1;
        if (!isSameRow(pageAt(cellPageIndex), targetPage))
        {
            ConnectorFrame cellPage = pageAt(cellPageIndex);
            while (true)
            {
                routeStep(cellPageIndex, cellPage, targetPage, source, target, node);
                cellPageIndex--;
                // Page numbers start at 1, so the walk fails once it would go past page 1.
                if (cellPageIndex < 1)
                {
                    throw new LinkException(StringDecoder.decode(new byte[] { }) + node);
                }
                cellPage = pageAt(cellPageIndex);
                if (isSameRow(cellPage, targetPage))
                {
                    break;
                }
            }
            // Here the cell is placed mirrored, which anchors it at the source page's bottom and
            // makes it navigable.
            placeCell(cellPageIndex, sourcePage, targetPage, source, target, true);
            for (int interIndex = cellPageIndex + layoutOf().getHeight(); interIndex < targetPage.getPageNumber() - 1; interIndex += layoutOf().getHeight())
            {
                ConnectorFrame interPage = pageAt(interIndex);
                routeIntermediate(interIndex, interPage, targetPage, source, target, node);
            }
        }
        alignRow(sourcePage, targetPage, source, target);
        visitedEdges().addItem(node, true);
    }

    @Override
    protected void routeStep(int cellPageIndex, ConnectorFrame sourcePage, ConnectorFrame targetPage, 
            LayoutSource source, LayoutSource target, Link node)
    {
        // Page numbers are 1-based, while the layout's item list is 0-based, hence the -1.
        ConnectorFrame cellPage = (ConnectorFrame) layoutOf().getItems().getAt(cellPageIndex - 1);
        // The vertical segment is placed at the target's X when the link reports an overlap, and
        // at the source's X otherwise.
        float scaleX = node.checkOverlap() ? target.getScaleX() : source.getScaleX();
        FloatPoint sourceAnchor = new FloatPoint(scaleX, cellPage.getEndIndex());
        LayoutSource sourceCell = sourcePage.createAnchor(source.getShape(), sourceAnchor);
        FloatPoint targetAnchor = new FloatPoint(scaleX, cellPage.getBottom());
        LayoutSource targetCell = targetPage.createAnchor(target.getShape(), targetAnchor);
        // The segment runs from the page's end index down to its bottom, with leg mode 8 and
        // always navigable.
        PictureBullet rowConnector = ShapeChild.createElbow(sourceCell, targetCell, true, 8);
        cellPage.addConnector(rowConnector);
    }

    @Override
    protected PictureBullet createConnector(Link node, LayoutSource source, LayoutSource target, int legMode, boolean navigable)
    {
        // The link is not used here; createElbow takes the navigable flag before the leg mode.
        return ShapeChild.createElbow(source, target, navigable, legMode);
    }
}
