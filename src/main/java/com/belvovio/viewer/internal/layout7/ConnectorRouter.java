/*
 * Lays out the paired shapes of each decorated paragraph node in the page layout model. It resets
 * shape styles and links each pair's elements back to its node, then for each such node picks the
 * visible shapes and feeds row values into their contexts. Bounds are computed once from the first
 * decorated node and applied to the secondary shapes. After the loop, two refinement passes
 * replace enabled shapes with their visible counterparts, both sides snap single-zero bends, and
 * final bounds are computed and set on all shapes. The layout model is fetched again from the
 * shared context on every access, and layoutConnectors is the method that runs these steps in
 * order.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ConnectorRouter
{
    /**
     * The outer area passed to ColumnBoundsCalculator, whose height is also used when laying out
     * as root.
     */
    private BoundsRect bounds;
    private TableContext context;

    ConnectorRouter(BoundsRect bounds, TableContext context)
    {
        this.bounds = bounds;
        this.context = context;
    }

    final void layoutConnectors() throws Exception
    {
        this.resetShapeSizes();

        boolean hasPrimaryShapes = false;
        // Stays EMPTY until the first decorated node computes it. Later nodes reuse the same
        // bounds, and computeBounds starts from it.
        BoundsRect parentSettings = BoundsRect.EMPTY;

        // Must run before findVisibleShape, which reads each shape's chart through getChart.
        this.resetConnectorEndpoints();

        for (MathNode2 node : this.getLayoutModel().getParagraphs())
        {
            if (node.hasDecorations())
            {
                ChannelPair pair = (ChannelPair) node;

                ChartElement primary = this.findVisibleShape(pair.getFirst());
                ChartElement secondary = this.findVisibleShape(pair.getSecond());

                // Connections are copied only when a different shape was substituted, the node is
                // not a group node, and there is more than one paragraph.
                if (pair.getFirst() != primary && !node.isGroupNode())
                {
                    if (this.getLayoutModel().getParagraphs().size() > 1)
                    {
                        copyConnections(primary, pair.getFirst());
                    }
                }

                if (!hasPrimaryShapes && !primary.isSecondaryGroup() && primary.isInheritedVisible())
                {
                    hasPrimaryShapes = true;
                }

                // maxConnectorLevel caps how many values each row may add to the contexts.
                routeShapeConnectors(node, primary, secondary, maxConnectorLevel(node));

                if (parentSettings.isEmpty())
                {
                    parentSettings = this.computeConnectorBounds(node, secondary, primary);
                }

                secondary.setSettings(parentSettings);

                if (node.isAccentNode())
                {
                    primary.getContext().resetScale();
                    secondary.getContext().resetScale();
                }

                secondary.setLinked(node.isStretchMode());
                secondary.setLocked(node.hasLayoutMode() && !node.isStretchMode());
                // The bitwise OR keeps an earlier true, so these flags build up across nodes that
                // share the same secondary shape.
                secondary.setAutoScale(secondary.isAutoScale() | node.isGroupNode());
                secondary.setReversed(secondary.isReversed() | node.isRadicalNode());
            }
        }

        // The first pass replaces shapes whose isSecondaryGroup is true. The second pass runs
        // after bounds are set and replaces the others.
        this.refineLayoutPass(true);
        this.refineConnectorBends();
        this.computeBounds(hasPrimaryShapes, parentSettings);
        this.refineLayoutPass(false);
    }

    /**
     * Starts from the column bounds. A root layout with a non-group node takes the full height of
     * the outer bounds; otherwise, on a new page, the bounds shift up by the vertical label
     * offset. For a root layout whose node allows negatives on value axis 0, the x, y and width
     * may be replaced by an inset frame. The layout model makes the final adjustment.
     */
    private BoundsRect computeConnectorBounds(MathNode2 node, ChartElement children, ChartElement parent) throws Exception
    {
    	BoundsRect columnBounds;
    	// columnBounds keeps the unadjusted column bounds for the space check below, while
    	// settings is changed.
    	BoundsRect settings = columnBounds = ColumnBoundsCalculator.calculate(this.bounds, this.getLayoutModel().getColumns(), this.context);

        if (isLayoutRoot() && !node.isGroupNode())
        {
            settings = new BoundsRect(settings.getX(), settings.getY(), settings.getWidth(), this.bounds.getHeight());
        }
        else if (this.getLayoutModel().startsNewPage())
        {
            settings = BoundsRect.offset(settings, 0.0F, -VerticalLabelLayout.computeOffset(settings.getWidth(), settings.getHeight()));
        }

        if (isLayoutRoot() && node.isNegativeAllowed())
        {
        	if (((ChartSeriesBinding)node).getValueAxisId() == 0)
        	{
                ChartElement axisElement = children.isSecondaryGroup() ? parent : children;

                axisElement.getPrimary().setSettings(settings);

                float barHeight = axisElement.getTextHeight() + axisElement.getBoxMetrics().getHeight();
                float outset = (axisElement.isEdgeAligned() && axisElement.needsAdjustment()) ? barHeight : 0.0F;
                float availableWidth = FloatBits.highToFloat(this.context.getLength());

                // With availableWidth 50000, a bottom of 15000 and no outset, the result is 5000
                // and the settings stay. With a bottom of 25000 the result is -5000 and the frame
                // rectangle is used instead.
                if ((availableWidth - columnBounds.getBottom() - outset - 30000.0F) < 0.0F)
                {
                    BoundsRect frameRect = new BoundsRect(GeometryMath.packPoint(0.0F, 0.0F), this.context.getLength());

                    // A negative inflate shrinks the frame by the cursor spacing on each side. The
                    // current settings height is then kept.
                    frameRect.inflate(-this.context.getCursor().spacing, -this.context.getCursor().spacing);

                    settings = new BoundsRect(frameRect.getX(), frameRect.getY(), frameRect.getWidth(), settings.getHeight());
                }
        	}
        }

        settings = this.getLayoutModel().computeBounds(node, settings, this.context, children.isSecondaryGroup());

        return settings;
    }

    private void resetConnectorEndpoints()
    {
    	for (MathNode2 paragraph : this.getLayoutModel().getParagraphs())
        {
            if (paragraph.hasDecorations())
            {
                ChannelPair connector = (ChannelPair) paragraph;

                connector.getFirst().setChart(paragraph);
                connector.getSecond().setChart(paragraph);
            }
        }

    }

    /**
     * Only rows that have secondary data are routed.
     */
    private void routeShapeConnectors(MathNode2 node, ChartElement root, ChartElement child, int connectorLevel)
    {
    	
        for (Series row : node.getRows())
        {
            if (row.hasSecondary())
            {
                this.routeConnector(row, root, child, connectorLevel);
            }
        }
    }

    private void resetShapeSizes()
    {
        for (ChartElement shape : this.getLayoutModel().getShapes())
        {
            shape.setStyle(this.context);
        }
    }

    /**
     * Returns the largest row level, or 0 when there are no rows. A row's level is its point
     * count, unless its primary data is referenced, non-empty and multi-level and its category
     * data is non-empty and multi-level. Then the level is the smaller of the two level counts
     * plus one; for example, 3 and 2 levels give 3.
     */
    private static int maxConnectorLevel(MathNode2 item)
    {
        int maxConnectorLevel = 0;

        for (Series row : item.getRows())
        {
            int level = row.getPointCount();

            if (row.getPrimaryData().isReferenced() && !row.getPrimaryData().isEmpty() && row.getPrimaryData().getPoints().isMultiLevel() && !row.getCategoryData().isEmpty() && row.getCategoryData().getPoints().isMultiLevel())
            {
                level = Math.min(row.getPrimaryData().getPoints().getLevelCount(), row.getCategoryData().getPoints().getLevelCount()) + 1;
            }

            maxConnectorLevel = Math.max(maxConnectorLevel, level);
        }

        return maxConnectorLevel;
    }

    private void routeConnector(Series point, ChartElement root, ChartElement child, int maxPoints)
    {
        clampLineEnds(point.getValues(), root);
        clampLineEnds(point.getPrimaryData(), root);

        // Primary values reach the root context only when the primary data is non-empty or the
        // scale is not fixed. With a fixed scale, they are added only when the row count is 0, or
        // the row is direct with a source type of 2.
        if (!point.getPrimaryData().isEmpty() || !root.getContext().isScaleFixed())
        {
    		addMinimumSpacing(root, point);

            if (!root.getContext().isScaleFixed() || point.getCount() == 0 || point.isDirect() && point.getPrimaryData().getSourceType() == 2)
            {
                root.getContext().addValues(point.getValues(), point.getPrimaryPart(), maxPoints);
            }
        }

        // A single visible paragraph with a row that is not reversed shares the node-wide limit.
        // Otherwise the row's own point count limits its category values.
        int categoryMaxPoints = (this.getLayoutModel().getVisibleParagraphs().size() == 1 && !point.isReversed()) ? maxPoints : point.getPointCount();

        child.getContext().addValues(point.getCategoryData(), point.getSecondaryPart(), categoryMaxPoints);
    	applyConnectorSpacing(child, point);
    	adjustFlowPoints(root, child, point);
    }

    /**
     * Returns the shape itself when it is disabled or its chart is a group node. Otherwise it
     * scans shapes with the same isSecondaryGroup value, and a root-type secondary shape accepts
     * only root-type candidates. A non-secondary shape keeps the last match and a secondary shape
     * keeps the first. A disabled candidate whose chart is not a fraction node is returned at
     * once, unless the shape is secondary and its chart's node type is 6. Returns null when
     * nothing matches.
     */
    private ChartElement findVisibleShape(ChartElement shape)
    {
        ChartElement visibleShape = null;

        if (!shape.isEnabled() || shape.getChart().isGroupNode())
        {
            return shape;
        }

        for (ChartElement candidate : this.getLayoutModel().getShapes())
        {
        	if (candidate.isSecondaryGroup() == shape.isSecondaryGroup() && (!shape.isRootType() || !shape.isSecondaryGroup() || candidate.isRootType()))
        	{
        		if (!shape.isSecondaryGroup() || visibleShape == null)
        		{
        			visibleShape = candidate;
        		}

        		if (!candidate.isEnabled() && !candidate.getChart().isFractionNode() && (shape.getChart().nodeType() != 6 || !shape.isSecondaryGroup()))
        		{
        			return candidate;
        		}
        	}
        }

        return visibleShape;
    }

    /**
     * Acts only on root-type shapes. It is skipped when the shape is visible and the collection is
     * referenced. It is also skipped for display mode 2 when the collection is non-empty, has
     * source type 2 and holds only valid values. The format is then applied only to a non-empty
     * cache of value type 2, unless the title gates described below block it.
     */
    private static void clampLineEnds(PathGeometry2 collection, ChartElement shape)
    {
        if (shape.isRootType())
        {
            if ((!shape.isInheritedVisible() || !collection.isReferenced()) && (shape.getDisplayMode() != 2 || collection.isEmpty() || collection.getSourceType() != 2 || !allValuesValid(collection)))
            {
            	if (!collection.isEmpty() && collection.getCache().getValueType() == 2)
                {
                    // The format is withheld only when all of these hold: display mode 0, a
                    // referenced collection, a chart that is not a fraction node, and a non-null
                    // title that is not a time format and is linked to its source.
                    if (shape.getDisplayMode() != 0 || !collection.isReferenced() || shape.getChart().isFractionNode() || shape.getTitle() == null || NumberFormatHelper.isTimeFormat(shape.getTitle().getFormatCode()) || !shape.getTitle().isLinkedToSource())
                    {
                        collection.getCache().applyFormat(shape.getLabel(), shape.getTitle() == null || shape.getTitle().isLinkedToSource());
                    }
                }
            }
        }
    }

    /**
     * An empty collection counts as all valid.
     */
    private static boolean allValuesValid(PathGeometry2 collection)
    {
        for (ComparableValue value : collection.getPoints())
        {
            if (!NodeHelper.isValidValue(value.getValue()))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Applies only to a visible shape with an unfixed scale whose primary data is non-empty, not
     * referenced and of source type 1. Each truncated size is raised to at least 1, so a line
     * width of 0.5 gives 1.
     */
    private static void addMinimumSpacing(ChartElement chartElement, Series point)
    {
        if (chartElement.isInheritedVisible() && !chartElement.getContext().isScaleFixed() && !point.getPrimaryData().isEmpty() && !point.getPrimaryData().isReferenced() && point.getPrimaryData().getSourceType() == 1)
        {
            chartElement.setFilter(new ArrayFilterWrapper(chartElement));

            if (!chartElement.isLineVisible())
            {
                chartElement.setLabelPosition(Math.max(1, (int) chartElement.getLineWidth()));
            }

            if (!chartElement.isFontBold())
            {
                chartElement.setRotationAngle(Math.max(1, (int) chartElement.getFontSize()));
            }
        }
    }

    /**
     * Sets the display-unit divisor on the first getPointCount category cache items. Items that
     * are missing or NaN are skipped.
     */
    private static void applyConnectorSpacing(ChartElement chartElement, Series point)
    {
        if (chartElement.getDataLabels().hasDisplayUnit())
        {
            for (int index = 0; index < point.getPointCount(); index++)
            {
                FormattedNumber number = ArchiveUtil.safeCast(point.getCategoryData().getCache().getItem(index), FormattedNumber.class);

                if (!ComparableValue.isNullOrNan(number))
                {
                    number.setDivisor(chartElement.getDataLabels().getDisplayUnitValue());
                }
            }
        }
    }

    /**
     * Start values go into the context of the first argument and end values into the context of
     * the second. routeConnector passes the root shape first and the child shape second, and each
     * element adds all of its cached points.
     */
    private static void adjustFlowPoints(ChartElement chartElement, ChartElement rootElement, Series point)
    {
        for (SeriesElement element : point.getElements())
        {
            if (element.hasEndpoints())
            {
                chartElement.getContext().addValues(element.getStartValues(), null, element.getStartValues().getCache().getPointCount());
                rootElement.getContext().addValues(element.getEndValues(), null, element.getEndValues().getCache().getPointCount());
            }
        }
    }

    /**
     * Rows are snapped only when the node is a selected ValueReader or the row is reversed. Each
     * shape is snapped on the right bend first, then on the left.
     */
    private void refineConnectorBends()
    {
    	for (MathNode2 item : this.getLayoutModel().getParagraphs())
        {
            if (item.hasDecorations())
            {
                ValueReader valueReader = ArchiveUtil.safeCast(item, ValueReader.class);
                ChannelPair pair = (ChannelPair) item;

                ChartElement primary = this.findVisibleShape(pair.getFirst());
                ChartElement secondary = this.findVisibleShape(pair.getSecond());

                for (Series row : item.getRows())
                {
                    if ((valueReader != null && valueReader.isSelected()) || row.isReversed())
                    {
                        snapBend(primary, row.getPrimaryData(), true);
                        snapBend(secondary, row.getCategoryData(), true);
                        snapBend(primary, row.getPrimaryData(), false);
                        snapBend(secondary, row.getCategoryData(), false);
                    }
                }
            }
        }
    }

    /**
     * Acts only when exactly one of the first two scale values is zero and that zero is the one
     * chosen by rightBend (index 1 for the right, index 0 for the left). It then looks for the
     * first point equal to that value that has a valid previous and next value and is not flat on
     * both sides, and whose neighbour differences point the right way. That point's bend is moved.
     */
    private static void snapBend(ChartElement child, PathGeometry2 value, boolean rightBend)
    {
        if (!ConnectorRouter.hasSingleBend(child))
        {
            return;
        }

        double currentBendValue = rightBend ? child.getContext().getScaleValues().get(1).getValue() : child.getContext().getScaleValues().get(0).getValue();

        if (!DoubleComparer.isZero(currentBendValue))
        {
            return;
        }

        if (value.getCache() == null)
        {
            return;
        }

        double lastValue = Double.NaN;

        // Stopping one short of the count keeps index + 1 in range. The first point never
        // qualifies because lastValue starts as NaN.
        for (int index = 0; index < value.getCache().getPointCount() - 1; index++)
        {
            FormattedNumber number = ArchiveUtil.safeCast(value.getPoint(index), FormattedNumber.class);

            if (!ComparableValue.isNullOrNan(number))
            {
                double bendValue = number.getValue();
                ComparableValue nextNumber = value.getPoint(index + 1);

                if (Double.isNaN(lastValue) || ComparableValue.isNullOrNan(nextNumber) || !DoubleComparer.areEqual(bendValue, currentBendValue) || DoubleComparer.areEqual(bendValue, lastValue) && DoubleComparer.areEqual(bendValue, nextNumber.getValue()))
                {
                    lastValue = bendValue;
                    continue;
                }

                // For example, a previous value of 3, a point at 0 and a next value of 5 give left
                // -5 and right -3. That point is a valid left bend but not a valid right bend.
                double leftBendValue = bendValue - nextNumber.getValue();
                double rightBendValue = bendValue - lastValue;

                if (ConnectorRouter.isDirectionValid(rightBend, leftBendValue, rightBendValue))
                {
                    ConnectorRouter.moveBend(rightBend, leftBendValue, rightBendValue, child, number);

                    break;
                }
            }
        }
    }

    /**
     * Both differences must be strictly positive after multiplying by +1 for the right bend or -1
     * for the left bend, so a right bend must lie above both neighbours and a left bend below
     * them.
     */
    private static boolean isDirectionValid(boolean rightBend, double leftBendValue, double rightBendValue)
    {
        double direction = rightBend ? 1 : -1;

        return DoubleComparer.isGreater(direction * leftBendValue, 0.0) && DoubleComparer.isGreater(direction * rightBendValue, 0.0);
    }

    /**
     * Continuing the example for a left bend: oldValue is -5, and max(-5, -3) gives -3. The scale
     * value at the point's start index becomes -0.3.
     */
    private static void moveBend(boolean rightBend, double leftBendValue, double rightBendValue,
    		ChartElement chartElement, FormattedNumber number)
    {
        // A zero distance on one side is replaced by the distance on the other side.
        double oldValue = DoubleComparer.isZero(leftBendValue) ? rightBendValue : leftBendValue;

        if (DoubleComparer.isZero(rightBendValue))
        {
            rightBendValue = oldValue;
        }

        double newValue;

        if (rightBend)
        {
            newValue = Math.min(oldValue, rightBendValue);
        }
        else
        {
            newValue = Math.max(oldValue, rightBendValue);
        }

        chartElement.getContext().setScaleValue(new FormattedNumber(number.getStartIndex(), newValue / 10, number.getFormat()));
    }

    /**
     * Requires scale kind type 2. The XOR is true only when exactly one of the first two scale
     * values is zero; for example, 0 and 8 give true, while 0 and 0 give false.
     */
    private static boolean hasSingleBend(ChartElement chartElement)
    {
        if (chartElement.getContext().scaleKind.getType() != 2)
        {
            return false;
        }

        return DoubleComparer.isZero(chartElement.getContext().getScaleValues().get(0).getValue())
        		^ DoubleComparer.isZero(chartElement.getContext().getScaleValues().get(1).getValue());
    }

    /**
     * Refinement needs at least two paragraphs and at least one shape.
     */
    private void refineLayoutPass(boolean primary)
    {
        if (this.getLayoutModel().getParagraphs().size() < 2)
        {
            return;
        }

        if (this.getLayoutModel().getShapes().size() == 0)
        {
            return;
        }

        this.refineNodes(primary);
    }

    private void refineNodes(boolean primary)
    {
        // The matching shapes are gathered first, so the loop below does not iterate the model's
        // shape list while replaceShape edits it through removeShape and addShape.
        ArrayList<ChartElement> currentNodes = new ArrayList<ChartElement>();

        for (ChartElement element : this.getLayoutModel().getShapes())
        {
            if (element.isSecondaryGroup() == primary && element.isEnabled())
            {
                ListUtil.add(currentNodes, element);
            }
        }

        for (ChartElement element : currentNodes)
        {
            ChartElement correspondingElement = this.findVisibleShape(element);

            if (correspondingElement != element)
            {
                this.replaceShape(correspondingElement, element);
            }
        }
    }

    /**
     * The copy of the visible shape takes over the replaced shape's index and series, keeps the
     * visible shape's axis group, loses both grids and is enabled. It then takes the replaced
     * shape's place in the model by index.
     */
    private void replaceShape(ChartElement newShape, ChartElement shapeToReplace)
    {
        ChartElement newElement = newShape.copy();

        newElement.setIndex(shapeToReplace.getIndex());
        newElement.setSeries(shapeToReplace.getSeries());
        newElement.getPrimary().setAxisGroup(newShape.getPrimary().getAxisGroup());
        newElement.setMajorGrid((BorderedStyle) null);
        newElement.setMinorGrid((BorderedStyle) null);
        newElement.setEnabled(true);

        this.getLayoutModel().removeShape(newElement.getIndex());
        this.getLayoutModel().addShape(newElement);

        if (shapeToReplace.isRootType())
        {
        }
    }

    /**
     * When the chart of chartElement has rows, its primary row's values are copied into each
     * item's primary data. Otherwise each item's primary data is clamped against chartElement.
     */
    private static void copyConnections(ChartElement chartElement, ChartElement rootElement)
    {
        PathGeometry2 collection = (chartElement.getChart().getRowList().size() > 0) ? chartElement.getChart().getPrimaryRow().getValues() : null;

        for (Series item : rootElement.getItems9())
        {
            if (collection == null)
            {
                ConnectorRouter.clampLineEnds(item.getPrimaryData(), chartElement);
            }
            else
            {
                item.getPrimaryData().copyFrom(collection);
            }
        }
    }

    /**
     * The starting bounds come from the first shape: parentSettings directly for a root layout,
     * when primary shapes exist, or for a group-node chart; otherwise the expanded bounds. Each
     * disabled secondary-group shape may then narrow them when primary shapes exist, and every
     * shape receives the same result. With no shapes, nothing is set.
     */
    private void computeBounds(boolean hasPrimaryShapes, BoundsRect parentSettings) throws Exception
    {
    	BoundsRect bounds = BoundsRect.EMPTY;

        for (ChartElement shape : this.getLayoutModel().getShapes())
        {
            if (bounds.isEmpty())
            {
                bounds = (isLayoutRoot() || hasPrimaryShapes || shape.getChart().isGroupNode()) ? parentSettings : this.expandBounds(parentSettings);
            }

            if (shape.isSecondaryGroup())
            {
                if (!shape.isEnabled())
                {
                    bounds = hasPrimaryShapes ? this.adjustConnectorBounds(bounds, parentSettings, shape.getChart(), this.context) : bounds;
                }
            }
        }

        for (ChartElement shape : this.getLayoutModel().getShapes())
        {
            shape.setSettings(bounds);
        }
    }

    /**
     * Moves the left edge to at least the converted amount (E) and narrows the width to match. The
     * width then drops by E minus whatever remaining space under E is left beyond the right edge.
     * With E = 10, x = 4 and width 100, x becomes 10 and the width 94. Remaining space of 6 then
     * gives 90, while 20 gives 84.
     */
    private BoundsRect expandBounds(BoundsRect parentBounds)
    {
        float x = parentBounds.getX();
        float y = parentBounds.getWidth();
        float extraHeight = ArchiveUtil.toFloat(11);

        if (x < extraHeight)
        {
            x = extraHeight;
            y -= extraHeight - parentBounds.getX();
        }
        else
        {
            x = parentBounds.getX() + extraHeight;
            y -= extraHeight;
        }
        
        final long length = context.getLength();
        
        // The low 32 bits of the packed length hold a float.
        float availableFacetHeight = Float.intBitsToFloat((int) length) - parentBounds.getRight();
        float usedHeight = availableFacetHeight < extraHeight ? availableFacetHeight : 0.0F;

        return new BoundsRect(x, parentBounds.getY(), y - (extraHeight - usedHeight), parentBounds.getHeight());
    }

    /**
     * Returns newBounds unchanged for a root layout, for fraction or group nodes, or when the
     * second shape is enabled or not a secondary group. Otherwise the measured text size plus the
     * second shape's text height (T) is removed from the width. The left edge moves right by T
     * only when the effective group is 1.
     */
    private BoundsRect adjustConnectorBounds(BoundsRect newBounds, BoundsRect parentBounds, MathNode2 item,
    		TableContext text) throws Exception
    {
        ChannelPair paragraph = (ChannelPair) item;

        if (isLayoutRoot() || item.isFractionNode() || item.isGroupNode() || paragraph.getSecond().isEnabled() || !paragraph.getSecond().isSecondaryGroup())
        {
            return newBounds;
        }

        final BoundsRect bounds = parentBounds;

        TextLayout2 box = new TextLayout2(text, isLayoutRoot(), paragraph.getFirst(),
        		paragraph.getSecond().getContext().getScaleBounds(), item, bounds);
        
        {
        	long scanResult = box.measure(text.computeHalfWidth(), false, paragraph.getSecond(), bounds.getWidth());
        	long a = scanResult;
	        long b = scanResult;
	        int heightFlags;
	
	        {
		        // The cast keeps the low 32 bits of the measure result, which are read as float
		        // bits.
		        float textHeight = Float.intBitsToFloat(heightFlags = (int) a);
		        textHeight += paragraph.getSecond().getTextHeight();
		
		        float x = (paragraph.getSecond().getEffectiveGroup() == 1) ? newBounds.getX() + textHeight : newBounds.getX();
		        float y = newBounds.getWidth() - textHeight;
		
		        return new BoundsRect(x, newBounds.getY(), y, newBounds.getHeight());
	        }
        }
    }

    private PageContent getLayoutModel()
    {
        return this.context.getDocument().getLayout().getPageContent();
    }

    /**
     * The layout counts as root only when the model has columns whose mode is 0.
     */
    private boolean isLayoutRoot()
    {
        if (this.getLayoutModel().getColumns() != null && this.getLayoutModel().getColumns().getMode() == 0)
        {
            return true;
        }

        return false;
    }
}
