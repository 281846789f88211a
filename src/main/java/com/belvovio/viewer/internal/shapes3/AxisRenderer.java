/*
 * Draws chart axes into the drawing surface held by a ChartAxis2, taking every position from the
 * plot rectangle that ChartLayout3.getTertiaryMarkers returns. drawSeriesPoints handles a vertical
 * value axis: it draws the axis line, then a label and a short mark (via drawEndTicks) for each
 * value that sits one axis step from a neighbour, then evenly stepped marks (via drawGridLines).
 * drawAxisTicks places category labels beside a vertical side of the plot area. drawCategoryLabels
 * handles a horizontal category axis: it draws the axis line and labels, then tick marks (via
 * drawAxisLines), then nested label rows (via drawLabelGroups). No state survives between calls,
 * and each GraphicsPath, bitmap and Graphics2 created here is disposed in a finally block right
 * after use.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Has only static methods and no fields, so everything a call uses arrives through its ChartAxis2
 * and ChartLayout3 arguments.
 */
class AxisRenderer {
	
	/**
	 * Draws a vertical value axis in order: the line on the plot area's left edge, then a label
	 * left of the axis and a short mark for each accepted value, then the stepped marks from
	 * drawGridLines. Every drawShape and drawRotatedShape call made here or in the two helpers
	 * gets the same spaceBetweenCats as its last float.
	 */
	static void drawSeriesPoints(ChartAxis2 axisRenderContext, ChartLayout3 axisLayout) {
		
		CellStyle fp = axisLayout.getChartElement().getCellStyle();
		// Masking with 0xFFFF reads the style value as an unsigned 16-bit number, so -1 becomes
		// 65535 and fails the rotation <= 180 test below.
		int rotation = (int)(fp.getStyleInt() & '\uffff');
		// Category width is the bar span scaled by the count percentage, and the bar width is that
		// result scaled by the first series' gap width percentage; a span of 40, count 150 and gap
		// 50 gives 60 and 30.
		float categoryWidth = (float)axisLayout.getTertiaryMarkers().getBarSpan() * ((float)(fp.getCountInt() & '\uffff') / 100.0F);
		float barWidth = categoryWidth * ((float)(axisLayout.getChartElement().getSeriesGroup().getSeriesItems().getSeriesAt(0).getSeriesFormat().getGapWidth() & '\uffff') / 100.0F);
		// spaceBetweenCats becomes their sum (90 in that example) only when the unsigned rotation
		// is at most 180.
		float spaceBetweenCats = 0.0F;
		if(rotation <= 180) {
			spaceBetweenCats = categoryWidth + barWidth;
		}

		// A cleared style flag forces zero whatever the rotation, so the flag takes priority over
		// the rotation test.
		if(!fp.isFlagSet()) {
			spaceBetweenCats = 0.0F;
		}
		
		
		PlotArea markers2 = axisLayout.getTertiaryMarkers();
		// The plot Y is treated as the bottom edge: the axis line below runs from Y minus height
		// up to Y, and later positions are subtracted from Y.
		RectangleF2 plotArea = new RectangleF2(markers2.getX(), markers2.getY(), markers2.getWidth(), markers2.getHeight());
		GraphicsPath path = new GraphicsPath();
		
		try {
			FloatPoint axisStart = new FloatPoint(plotArea.getX(), plotArea.getY() - plotArea.getHeight());
			FloatPoint axisEnd = new FloatPoint(plotArea.getX(), plotArea.getY());
			
			path.addLine(axisStart.copy(), axisEnd.copy());
			axisRenderContext.drawShape(path, 0.0F, spaceBetweenCats);
		} finally {
			if(path != null) {
				path.dispose();
			}
		}
		
		// axisStart is the bottom-left corner of the plot area; label boxes, marks and the stepped
		// marks are all measured from it.
		FloatPoint axisStart = new FloatPoint(plotArea.getX(), plotArea.getY());
		
		
		
		// The general-path label format is the text computed for the first point of the first
		// series; the casts require getAllPoints to hold ChartSeries items whose points are
		// ChartPoint2.
		String axisWorkbookData = ((ChartPoint2)((ChartSeries)axisLayout.getAllPoints().get_Item(0)).getPoints().get_Item(0)).computeText();
		boolean isGeneral = false;
		
		// alink is the long mark length, the same length drawEndTicks uses, so the label box ends
		// just where the mark begins; axis x 100, labelWidth 40 and alink 5 give a box from 55 to
		// 95.
		float alink = CellMetrics.scaleLargeText(axisRenderContext.getScaledStyle().getBrightness());
		float labelAnchorX = axisStart.getX() - axisRenderContext.labelWidth - alink;
		ItemList axisValues = axisRenderContext.values;
		double maxLimit = axisRenderContext.getElement().isClamped() ? axisRenderContext.limitTop(axisRenderContext.getEndValue()) : axisRenderContext.getEndValue();
        double minLimit = axisRenderContext.getElement().isClamped() ? axisRenderContext.limitTop(axisRenderContext.getStartValue()) : axisRenderContext.getStartValue();
        double categorySpacing = axisRenderContext.getElement().isClamped() ? axisRenderContext.limitTop(axisRenderContext.getExtentY()) : axisRenderContext.getExtentY();
		
		
        // Each value is accepted only if its distance to a neighbour equals categorySpacing;
        // rejected values get neither a label nor a mark.
        for (int i = 0; i < axisRenderContext.values.size(); ++i) {
            double categoryValue = TypeUtil.convert(axisRenderContext.values.get_Item(i), double.class).doubleValue();
            double categoryValueClamped = axisRenderContext.getElement().isClamped() ? axisRenderContext.limitBottom(categoryValue) : categoryValue;
            boolean isTick = false;
            // From index 2 on, the value is compared with the previous one; indexes 0 and 1
            // compare with the next one, and when that does not exist either (a single value, or
            // index 1 of two) the value is accepted without a test.
            if (i - 1 > 0) {
                double ant = TypeUtil.convert(axisValues.get_Item(i - 1), double.class).doubleValue();
               
                // The test is exact double equality on the difference from subtractRounded, so a
                // gap that differs from categorySpacing by any amount rejects the value.
                if (MathUtils.absDouble(ExcelNumericHelper.subtractRounded(categoryValue, ant)) == categorySpacing) {
                    isTick = true;
                }
            }
            else if (i + 1 < axisValues.size()) {
                double post = TypeUtil.convert(axisValues.get_Item(i + 1), double.class).doubleValue();
              
                if (MathUtils.absDouble(ExcelNumericHelper.subtractRounded(categoryValue, post)) == categorySpacing) {
                    isTick = true;
                }
            }
            else {
                isTick = true;
            }
            if (!isTick) {
                continue;
            }
            // The value's share of the range is scaled to the plot height: limits 0 to 100, value
            // 25 and height 200 give y 50. Equal limits make the divisor zero and the result
            // infinite or NaN.
            float y = (float)((categoryValue - minLimit) / (maxLimit - (double)minLimit) * axisLayout.getTertiaryMarkers().getHeight());
            float categoryProjectedX;
            // Not reversed, the point is y pixels above the bottom (bottom minus 50 in the
            // example); reversed, it is y pixels below the top.
            if (!axisRenderContext.getElement().isReversed()) {
                categoryProjectedX = axisStart.getY() - y;
            }
            else {
                categoryProjectedX = axisStart.getY() - markers2.getHeight() + y;
            }
            // Cross mode 3 suppresses only the label; drawEndTicks below still runs for every
            // accepted value.
            if (axisRenderContext.getElement().getCrossMode() != 3) {
                // A chart element of type 73 takes its type from the first series instead.
                // Group-eight types divide the value by 100 and switch the format to "0%", so 50
                // becomes 0.5; the format stays switched for all later values in the loop.
                if (ElementTypeUtils.isGroupEight(axisLayout.getChartElement().getType() != 73 ? axisLayout.getChartElement().getType() : axisLayout.getChartElement().getSeriesGroup().getSeriesItems().getSeriesAt(0).getType())) {
                    categoryValueClamped /= 100.0;
                    axisWorkbookData = "0%";
                }
                // A clamped axis shows the value as it is; otherwise it is multiplied by
                // getLabelScale.
                double labelValue = axisRenderContext.getElement().isClamped() ? categoryValueClamped : categoryValueClamped * CellMetrics.getLabelScale(axisRenderContext);
                // A fresh duplicate per label means the formatter writes into a new copy, so one
                // label's formatting never carries into the next.
                ArgbColor style2 = axisRenderContext.getStyleCopy().duplicate();
                String labelText;
                // The general path formats with the first point's text and a false isGeneral flag;
                // the other path uses formatValueFor for the text and the element's number format
                // only for the style.
                if (axisRenderContext.isGeneral()) {
                    labelText = LabelTextBuilder.formatText(labelValue, axisWorkbookData, isGeneral);
                    LabelTextBuilder.createStyledFormatter(Double.valueOf(labelValue), axisWorkbookData, style2.duplicate()).applyTo(style2);
                }
                else {
                    labelText = CellMetrics.formatValueFor(Double.valueOf(labelValue), axisRenderContext);
                    String format = axisRenderContext.getElement().getNumberFormat();
                    LabelTextBuilder.createStyledFormatter(Double.valueOf(labelValue), format, style2.duplicate()).applyTo(style2);
                }
                
                // Centres the box on the projected position: position 150 and labelHeight 20 give
                // top 140.
                float labelTop = categoryProjectedX - axisRenderContext.labelHeight / 2.0f;               
                RectangleF2 rect = new RectangleF2(labelAnchorX, labelTop, axisRenderContext.labelWidth, axisRenderContext.labelHeight);
                
                TextPainter.drawRotatedShape(rect.copy(), labelText, axisRenderContext.getRotation(), axisRenderContext.getStyleRef(), style2.duplicate(), 1, 2, axisLayout, spaceBetweenCats);
            }
            // Runs for each accepted value regardless of cross mode, at the same projected
            // position as the label.
            drawEndTicks(axisStart.getX(), categoryProjectedX, axisRenderContext, spaceBetweenCats);
        }
		
		// Passes the plot top (bottom minus height) as minLimit and the bottom as maxLimit, so
		// those parameters of drawGridLines are pixel bounds, not axis values.
		drawGridLines(axisStart.getX(), axisStart.getY() - markers2.getHeight(), axisStart.getY(), axisRenderContext, spaceBetweenCats, plotArea.copy());
	}
	
	/**
	 * Draws one short horizontal mark at categoryY beside the axis for tick placement 0, 1 or 3.
	 * Placement 2 or an invisible axis returns at once, and any other placement passes the check
	 * but sets no mark.
	 */
	private static void drawEndTicks(float opposeAnchorX, float categoryY, ChartAxis2 axisRenderContext, float spaceBetweenCats) {
        if (axisRenderContext.getElement().getTickPlacement() == 2 || !axisRenderContext.getElement().isVisible()) {
            return;
        }
        final ChartLayout3 axisLayout = axisRenderContext.getContext();
        boolean drawLeftMark = false;
        boolean drawRightMark = false;
        // Placement 1 draws the mark reaching right from the anchor, and placement 3 the mark
        // reaching left. Either one swaps sides when the anchor x is greater than the plot area's
        // getMidY value. Placement 0 draws both.
        switch (axisRenderContext.getElement().getTickPlacement()) {
            case 1: {
                drawLeftMark = true;
                if (opposeAnchorX > axisLayout.getTertiaryMarkers().getMidY()) {
                    drawLeftMark = false;
                    drawRightMark = true;
                    break;
                }
                break;
            }
            case 3: {
                drawRightMark = true;
                if (opposeAnchorX > axisLayout.getTertiaryMarkers().getMidY()) {
                    drawRightMark = false;
                    drawLeftMark = true;
                    break;
                }
                break;
            }
            case 0: {
                drawLeftMark = true;
                drawRightMark = true;
                break;
            }
        }
        // The length matches alink in drawSeriesPoints, so the left-reaching mark fills exactly
        // the gap between the axis and the label box.
        final float largeTextLength = CellMetrics.scaleLargeText(axisRenderContext.getScaledStyle().getBrightness());
        if (drawLeftMark) {
        	GraphicsPath path = new GraphicsPath();
        	
        	try {
        		path.addLine(opposeAnchorX, categoryY, opposeAnchorX + largeTextLength, categoryY);
        		axisRenderContext.drawShape(path, 0.0f, spaceBetweenCats);
        	} finally {
        		if(path != null) {
        			path.dispose();
        		}
        	}      
        }
        if (drawRightMark) {
        	GraphicsPath path = new GraphicsPath();
        	
        	try {
        		path.addLine(opposeAnchorX - largeTextLength, categoryY, opposeAnchorX, categoryY);
        		axisRenderContext.drawShape(path, 0.0f, spaceBetweenCats);
        	} finally {
        		if(path != null) {
        			path.dispose();
        		}
        	}
        }
    }
	
	/**
	 * Draws short horizontal marks at even pixel steps between minLimit and maxLimit (pixel y
	 * bounds here), choosing sides from the opposite tick placement and using the small mark
	 * length.
	 */
	private static void drawGridLines(float opposeAnchorX, float minLimit, float maxLimit, ChartAxis2 axisRenderContext, float value, RectangleF2 plotAreaRect) {
        if (axisRenderContext.getElement().getOppositeTickPlacement() == 2 || !axisRenderContext.getElement().isVisible()) {
            return;
        }
       
        final ChartLayout3 axisLayout = axisRenderContext.getContext();
        // The pixel step is the axis step's share of the value range times the pixel span: extentX
        // 10, range 0 to 100 and span 200 give 20, which puts 11 marks from the bottom to the top.
        final float ticks = (float)(axisRenderContext.getExtentX() / (axisRenderContext.getEndValue() - axisRenderContext.getStartValue()) * (maxLimit - minLimit));
        
        float x;
        float dx;
        // Not reversed, the marks start at the bottom and step upward; reversed, they start at the
        // top and step downward.
        if (!axisRenderContext.getElement().isReversed()) {
            x = maxLimit;
            dx = -ticks;
        }
        else {
            x = minLimit;
            dx = ticks;
        }
        final float gridLineSpace = CellMetrics.scaleSmallText(axisRenderContext.getScaledStyle().getBrightness());
        boolean drawLeftMark = false;
        boolean drawRightMark = false;
        // Uses the same side mapping as drawEndTicks, including the getMidY swap, but reads the
        // opposite tick placement.
        switch (axisRenderContext.getElement().getOppositeTickPlacement()) {
            case 1: {
                drawLeftMark = true;
                if (opposeAnchorX > axisLayout.getTertiaryMarkers().getMidY()) {
                    drawLeftMark = false;
                    drawRightMark = true;
                    break;
                }
                break;
            }
            case 3: {
                drawRightMark = true;
                if (opposeAnchorX > axisLayout.getTertiaryMarkers().getMidY()) {
                    drawRightMark = false;
                    drawLeftMark = true;
                    break;
                }
                break;
            }
            case 0: {
                drawLeftMark = true;
                drawRightMark = true;
                break;
            }
        }
        // The do-while draws the first position before any bound check and repeats while x stays
        // inside the bounds. A zero step never leaves the bounds, so extentX must be nonzero for
        // the loop to end; a NaN step stops after the first mark.
        do {
            if (drawLeftMark) {
            	GraphicsPath path = new GraphicsPath();
            	
            	try {
            		path.addLine(opposeAnchorX, x, opposeAnchorX + gridLineSpace, x);
            		axisRenderContext.drawShape(path, 0.0f, value);
            	} finally {
            		if(path != null) {
            			path.dispose();
            		}
            	}
            	
            }
            if (drawRightMark) {
            	GraphicsPath path = new GraphicsPath();
            	
            	try {
            		path.addLine(opposeAnchorX - gridLineSpace, x, opposeAnchorX, x);
            		axisRenderContext.drawShape(path, 0.0f, value);
            	} finally {
            		if(path != null) {
            			path.dispose();
            		}
            	}
            }
            x += dx;
        } while (minLimit <= x && x <= maxLimit);
    }

    /**
     * Places category labels beside a vertical side of the plot area. Every label is drawn into
     * one shared rectangle, and each label's own position travels only in the last argument to
     * drawRotatedShape.
     */
    static void drawAxisTicks(ChartAxis2 axisRenderContext, ChartLayout3 axisLayout, int tickCount) {
        final double maxLimit = axisLayout.getAxisC().getMaxLimit();
        final double minLimit = axisLayout.getAxisC().getMinLimit();
        final double currentLimit = axisLayout.getAxisC().getCurrentLimit();
        // Converts the current limit's distance from the start limit into pixels: limits 0 to 100,
        // current 25 and height 200 give offset 50, and reversed gives (100 - 25) / 100 * 200 =
        // 150.
        final double absoluteOffset = (axisLayout.getAxisC().getElement().isReversed() ? (maxLimit - currentLimit) : (currentLimit - minLimit));
        final int offset = TypeUtil.toInt(absoluteOffset / (maxLimit - minLimit) * axisLayout.getTertiaryMarkers().getHeight(), 14);
        final boolean hasOffset = offset != 0;
        final CellStyle fp = axisLayout.getChartElement().getCellStyle();
        final float rotation = (float)(fp.getStyleInt() & '\uffff');
        // Labels start at the plot area's right edge; an unsigned rotation above 180 moves them
        // left of the plot area by labelWidth plus the anchor x.
        float categoryWidth2 = axisLayout.getTertiaryMarkers().getX() + axisLayout.getTertiaryMarkers().getWidth();
        float categoryHeight2 = axisLayout.getTertiaryMarkers().getY();
        final float labelAnchorX = axisRenderContext.getAnchorX();
        if (rotation > 180.0f) {
            categoryWidth2 = axisLayout.getTertiaryMarkers().getX() - axisRenderContext.labelWidth - labelAnchorX;
        }
        // Cross mode 2 raises the label row by the same pixel offset used for the second stub line
        // below.
        if (axisRenderContext.getElement().getCrossMode() == 2) {
            categoryHeight2 -= (float)offset;
        }
        
        float categoryWidth = 0.0f;
        
       
        
        final float categoryPercentage = (fp.getCountInt() & '\uffff') / 100.0f;
        final float barGapPercentage = (axisLayout.getChartElement().getSeriesGroup().getSeriesItems().getSeriesAt(0).getSeriesFormat().getGapWidth() & '\uffff') / 100.0f;
        // Inner size 300, count 100 and gap 50 give categoryWidth 300 / 1.5 = 200 and barW 200 +
        // 100 = 300, so barW equals inner size times the count percentage up to float rounding.
        categoryWidth = axisLayout.getTertiaryMarkers().getInnerSize() * categoryPercentage / (1.0f + barGapPercentage);
        final float barW = categoryWidth + categoryWidth * barGapPercentage;
        
        
        boolean isGrouped = ChartFlags.isGrouped(axisLayout.getChartElement());
        
        // Grouped layouts draw a one-unit vertical stub at the top-right corner, and a second one
        // offset pixels higher when there is an offset; closeFigureIfAny keeps the two segments as
        // separate figures.
        if (isGrouped) {
        	PlotArea markers = axisLayout.getTertiaryMarkers();
        	
        	GraphicsPath path = new GraphicsPath();
        	
        	try {
        		path.addLine(markers.getX() + markers.getWidth(), markers.getY(), markers.getX() + markers.getWidth(), markers.getY() + 1.0f);
        		if (hasOffset) {
        			path.closeFigureIfAny();
        			path.addLine(markers.getX() + markers.getWidth(), markers.getY() - offset, markers.getX() + markers.getWidth(), markers.getY() + 1.0f - offset);
        			path.closeFigureIfAny();
        		}
        		
        		// A set style flag passes barW for both floats; a cleared flag passes barW and
        		// zero.
        		if (fp.isFlagSet()) {
        			axisRenderContext.drawShape(path, barW, barW);
        		}
        		else {
        			axisRenderContext.drawShape(path, barW, 0.0f);
        		}
        	} finally {
        		if(path != null) {
        			path.dispose();
        		}
        	}
        }
        
        float delta;
        
        // Ungrouped, the span is split into one slot per value; grouped, it is split into
        // intervals between values. For barW 300 and 3 values, delta is 100 or 150. Grouped with
        // one value, the divisor is zero and delta becomes infinite.
        if (!isGrouped) {
            delta = barW / axisRenderContext.values.size();
        }
        else {
            delta = barW / (axisRenderContext.values.size() - 1);
        }
        
        float plotAreaHeight;
        
        for (int i = 0; i < axisRenderContext.values.size(); ++i) {
            if (!isGrouped) {
            	// The shift puts the label box centre at its slot centre: delta 100, index 1 and
            	// labelHeight 20 give 50 + 100 - 10 = 140. A cleared flag instead measures
            	// negatively from the far end: for 3 values and index 1 that gives -150, with no
            	// label-height term.
            	plotAreaHeight = delta / 2.0f + delta * i - axisRenderContext.labelHeight / 2.0f;
                if (!fp.isFlagSet()) {
                    plotAreaHeight = -(delta / 2.0f + delta * (axisRenderContext.values.size() - 1 - i));
                }
            }
            else {
            	// Grouped labels sit on the interval boundaries (0, 150, 300 for barW 300 and 3
            	// values), and a cleared flag moves them back by the whole barW.
            	plotAreaHeight = delta * i - axisRenderContext.labelHeight / 2.0f;
                if (!fp.isFlagSet()) {
                    plotAreaHeight = delta * i - axisRenderContext.labelHeight / 2.0f - barW;
                }
            }
            // An unsigned rotation above 180 replaces every case above with delta times (i + 1),
            // so grouping and the flag no longer matter.
            if (rotation > 180.0f) {
                plotAreaHeight = delta * (i + 1);
            }
            int tick = i;
            // Not reversed, values are read last to first, so the first position shows the last
            // value; reversed keeps the natural order.
            if (!axisRenderContext.getElement().isReversed()) {
                tick = axisRenderContext.values.size() - 1 - i;
            }
            String formattedText = CellMetrics.formatValueFor(axisRenderContext.values.get_Item(tick), axisRenderContext);
            // Labels are drawn only outside cross mode 3 and only for value indexes that are
            // multiples of getCount; a count of 2 labels indexes 0, 2, 4 and so on.
            if (axisRenderContext.getElement().getCrossMode() != 3 && tick % axisRenderContext.getCount() == 0) {
            	RectangleF2 rect = new RectangleF2(categoryWidth2, categoryHeight2, axisRenderContext.labelWidth, axisRenderContext.labelHeight);

            	// Rounds the box to whole pixels through IntRect.roundOf before drawing.
            	RectangleF2 rect2 = RectangleF2.fromRect(IntRect.roundOf(rect.copy())).copy();
            	
            	TextPainter.drawRotatedShape(rect2, formattedText, axisRenderContext.getRotation(), axisRenderContext.getStyleRef(), axisRenderContext.getStyleCopy().duplicate(), 1, 2, axisLayout, plotAreaHeight);
            }
        }
    }

    /**
     * Draws a horizontal category axis in order: the axis line (and an offset copy) when rotation
     * is not negative, one label per tick in equal slots, tick marks through drawAxisLines, and
     * then nested label rows through drawLabelGroups when level arrays and labels exist. Series
     * range 1 throws NotSupportedException2 before anything is drawn.
     */
    static void drawCategoryLabels(int tickCount, IntRect plotContourRect, boolean drawIntegerSteps, ChartAxis2 categories, ChartLayout3 axisLayout) {
        final CellStyle fp = axisLayout.getChartElement().getCellStyle();
        // getStyleByte is used without a mask, so rotation can be negative; a negative value
        // selects the label position above the axis and skips the axis line.
        final float rotation = (float)fp.getStyleByte();
        final float originalCategoryWidth = axisLayout.getTertiaryMarkers().getBarSpan() * ((float)(fp.getCountInt() & '\uffff') / 100.0f);
        final float barWidth = originalCategoryWidth * ((float)(axisLayout.getChartElement().getSeriesGroup().getSeriesItems().getSeriesAt(0).getSeriesFormat().getGapWidth() & '\uffff') / 100.0f);
        PlotArea plotAreaRectWorkbookData = axisLayout.getTertiaryMarkers();
    	RectangleF2 plotArea = new RectangleF2(plotAreaRectWorkbookData.getX(), plotAreaRectWorkbookData.getY(), plotAreaRectWorkbookData.getWidth(), plotAreaRectWorkbookData.getHeight());
        
        
        // Unlike drawSeriesPoints, the sum here does not depend on rotation; only a cleared style
        // flag zeroes it.
        float spaceBetweenCats = originalCategoryWidth + barWidth;
        
        if (!axisLayout.getChartElement().getCellStyle().isFlagSet()) {
            spaceBetweenCats = 0.0f;
        }
        if (categories.getElement().getSeriesRange() == 1) {
           throw new NotSupportedException2("CategoryAxisType.Date is not implemented");
        }
        
        FloatPoint labelContourRect = new FloatPoint(axisLayout.getTertiaryMarkers().getX(), axisLayout.getTertiaryMarkers().getY());
        FloatPoint opposeContourRect = new FloatPoint(axisLayout.getTertiaryMarkers().getX() + axisLayout.getTertiaryMarkers().getWidth(), axisLayout.getTertiaryMarkers().getY());
        
		
		double maxLimit = axisLayout.getAxisC().getMaxLimit();
		double minLimit = axisLayout.getAxisC().getMinLimit();
		double currentLimit = axisLayout.getAxisC().getCurrentLimit();
		// equalMinimums only gates the negative-rotation label placement below.
		boolean equalMinimums = axisLayout.getAxisC().getStartValue() == axisLayout.getAxisC().getOffset();
		
        final double absoluteOffset = axisLayout.getAxisC().getElement().isReversed() ? (maxLimit - currentLimit) : (currentLimit - minLimit);
        // Same pixel offset as in drawAxisTicks: limits 0 to 100, current 25 and height 200 give
        // 50.
        final int offset = TypeUtil.toInt(absoluteOffset / (maxLimit - minLimit) * axisLayout.getTertiaryMarkers().getHeight(), 14);
        final boolean hasOffset = offset != 0;
        float minHeightLimit = axisLayout.getTertiaryMarkers().getY();
        
        if (categories.getElement().getCrossMode() == 2) {
        	minHeightLimit -= offset;
        }
        
		// Draws the axis line along the plot area's Y and, when there is an offset, a parallel
		// line at Y minus offset.
		if (rotation >= 0.0f) {
			GraphicsPath path = new GraphicsPath();
			
			try {
				path.addLine(plotAreaRectWorkbookData.getX(), plotAreaRectWorkbookData.getY(), plotAreaRectWorkbookData.getX() + plotAreaRectWorkbookData.getWidth(), plotAreaRectWorkbookData.getY());
				categories.drawShape(path, 0.0f, spaceBetweenCats);
			} finally {
				if(path != null) {
					path.dispose();
				}
			}
			
			if (hasOffset) {
				GraphicsPath path2 = new GraphicsPath();
				
				try {
					path2.addLine(plotAreaRectWorkbookData.getX(), plotAreaRectWorkbookData.getY() - offset, plotAreaRectWorkbookData.getX() + plotAreaRectWorkbookData.getWidth(), plotAreaRectWorkbookData.getY() - offset);
					categories.drawShape(path2, 0.0F, spaceBetweenCats);
				} finally {
					if(path2 != null) {
						path2.dispose();
					}
				}
			}
		}
		
		// Cross mode 2 moves both contour points up by the offset; their Y later becomes the top
		// end of the separators in drawLabelGroups.
		if (categories.getElement().getCrossMode() == 2) {
			labelContourRect.setY(labelContourRect.getY() - offset);
			opposeContourRect.setY(opposeContourRect.getY() - offset);
		}
        
        
        
        
        final ItemList labels = axisLayout.getCategoryLabels();
        // x is the vertical gap between the axis and the labels: the anchor plus the long and
        // short mark lengths, or just the anchor in cross mode 3.
        float x = categories.getAnchorX();
        if (categories.getElement().getCrossMode() != 3) {
        	float brightness = categories.getScaledStyle().getBrightness();
        	x += CellMetrics.scaleLargeText(brightness) + CellMetrics.scaleSmallText(brightness);
        }
        // Top-level axes and between-tick-mark layouts use one slot per tick; otherwise the slots
        // run between ticks, with at least one. For width 400 and 5 ticks, stepWidth is 80 or 100.
        boolean boundaryGaps = categories.isTopLevel() || axisLayout.getChartElement().isBetweenTickMarks();
        int boundary;
        if (boundaryGaps) {
        	boundary = tickCount;
        }
        else {
        	boundary = tickCount - 1;
	        if (boundary == 0) {
	            boundary = 1;
	        }
        }
        FloatPoint textLocation = new FloatPoint(axisLayout.getTertiaryMarkers().getX(), minHeightLimit);
        // A negative plot width makes stepWidth negative; the X choice below then starts the box
        // at the slot's left side, and the width is taken as absolute.
        float stepWidth = plotArea.getWidth() / boundary;
        for (int i = 0; i < tickCount; ++i) {
            int tick = i;
            if (categories.getElement().isReversed()) {
                tick = tickCount - 1 - i;
            }
            // A tick beyond the values keeps the StringUtil.DEFAULT_FONT text and the unformatted
            // style copy, and is still drawn if it passes the gate below.
            String formattedText = StringUtil.DEFAULT_FONT;
            ArgbColor style2 = categories.getStyleCopy().duplicate();
            if (tick < categories.values.size()) {
                formattedText = CellMetrics.formatValueFor(categories.values.get_Item(tick), categories);
                String format = categories.getElement().getNumberFormat();
                LabelTextBuilder.createStyledFormatter(categories.values.get_Item(tick), format, style2.duplicate()).applyTo(style2);
                // With a general axis and loaded category labels, the Cell3 text at that index
                // becomes the number format and its isExpanded flag controls expansion; an index
                // past the labels uses StringUtil.DEFAULT_FONT and no expansion.
                if (categories.isGeneral() && labels.size() > 0) {
                	String labelFormat = (tick < labels.size()) ? ((Cell3)labels.get_Item(tick)).getText() : StringUtil.DEFAULT_FONT;
                	boolean expandNumericFormat = (tick < labels.size()) ? ((Cell3)labels.get_Item(tick)).isExpanded() : false;
                    formattedText = LabelTextBuilder.formatText(categories.values.get_Item(tick), labelFormat, expandNumericFormat);
                    LabelTextBuilder.createStyledFormatter(categories.values.get_Item(tick), labelFormat, style2.duplicate()).applyTo(style2);
                }
            }
            if (categories.getElement().getCrossMode() != 3 && tick % categories.getCount() == 0) {
                RectangleF2 rect = new RectangleF2(0.0f, 0.0f, 0.0f, 0.0f);
                
                // Non-negative rotation puts slot i at left plus i times step, below the axis by
                // x, with height tickLength. Without boundary gaps it moves back half a step so
                // the label centres on its tick: left 50, step 100, i 2 gives 250, then 200.
                if(rotation >= 0.0f) {
                	rect.setX((stepWidth < 0.0f) ? (textLocation.getX() + (i + 1) * stepWidth) : (textLocation.getX() + i * stepWidth));
            		if (!boundaryGaps) {
            			rect.setX(rect.getX() - stepWidth / 2.0f);
            		}
            		rect.setY(textLocation.getY() + x);
            		rect.setWidth(MathUtils.absFloat(stepWidth));
            		rect.setHeight(categories.tickLength);
                } else if (rotation < 0.0f && !equalMinimums && categories.getElement().getCrossMode() == 2) {
        			// With negative rotation, cross mode 2 and unequal minimums, the box goes
        			// above the axis by x plus tickLength. Every other combination leaves the box
        			// at zero position and size.
        			rect.setX((stepWidth > 0.0f) ? (textLocation.getX() + i * stepWidth) : (textLocation.getX() + (i + 1) * stepWidth));
        			rect.setY(textLocation.getY() - categories.tickLength - x);
        			rect.setWidth(MathUtils.absFloat(stepWidth));
        			rect.setHeight(categories.tickLength);
        		}
                
                int rotation2 = categories.getRotation();
                // Without the flag and offset, the angle widens by half the flag byte in each
                // direction and the larger magnitude wins: rotation 0, axis rotation 30 and flag
                // byte 20 give min(0, 20) = 0 and max(0, 40) = 40, so 40 is used.
                if (!fp.isFlagSet() && !hasOffset) {
                    final int fontAngle1 = TypeUtil.toInt(MathUtils.minFloat(rotation, MathUtils.subtract(categories.getRotation(), (fp.getFlagByte() & 0xFF) / 2)), 13);
                    final int fontAngle2 = TypeUtil.toInt(MathUtils.maxFloat(rotation, MathUtils.add(categories.getRotation(), (fp.getFlagByte() & 0xFF) / 2)), 13);
                    if (MathUtils.absInt(fontAngle1) > MathUtils.absInt(fontAngle2)) {
                        rotation2 = fontAngle1;
                    }
                    else {
                        rotation2 = fontAngle2;
                    }
                }
                // A rotated label is measured on a 1×1 bitmap only to get its unrotated size; that
                // bitmap and Graphics2 are disposed before layout continues.
                if (rotation2 != 0) {
                	FloatPoint lt = rect.getLocation().copy();

                	SizeF2 sz = new SizeF2();
            		RasterBitmap bitmap = new RasterBitmap(1, 1);
            		
            		try {
            			Graphics2 graphics = Graphics2.create(bitmap);
            			
            			try {
            				new StringFormat2(StringFormat2.getGenericTypographic()).setLanguage(3);
            				graphics.measureString(formattedText, categories.getScaledStyle(), lt.copy(), new StringFormat2(StringFormat2.getGenericTypographic())).copyTo(sz);
            			} finally {
            				if(graphics != null) {
            					graphics.dispose();
            				}
            			}
            		} finally {
            			if(bitmap != null) {
            				bitmap.dispose();
            			}
            		}
            		
                    // The horizontal extent of the rotated box is width·cos + height·sin: 60 by 20
                    // at 30 degrees gives about 52 + 10 = 62.
                    double textAngle = MathUtils.absInt(rotation2) / 180.0 * Math.PI;
                    float width = (float)(sz.getWidth() * MathUtils.cos(textAngle) + sz.getHeight() * MathUtils.sin(textAngle));
                    float origWidth = sz.getWidth();
                    float origHeight = sz.getHeight();
                    float actualsize1 = lt.getX();
                    float actualsize2 = lt.getY();
                    // At position 0, positive angles other than 90 end the text at the slot
                    // centre, 90 centres it, and negative angles start it at the centre: left 200,
                    // step 100 and extent 62 give 200 + 50 - 62 = 188, ending at 250. Other
                    // positions keep the box's own X.
                    if (categories.getElement().getPosition() == 0) {
                        if (rotation2 > 0) {
                            if (rotation2 == 90 || rotation2 == -90) {
                                actualsize1 = lt.getX() + stepWidth / 2.0f - width / 2.0f;
                            }
                            else {
                                actualsize1 = lt.getX() + stepWidth / 2.0f - width;
                            }
                        }
                        else if (rotation2 == 0) {
                            actualsize1 = lt.getX() + stepWidth / 2.0f - width / 2.0f;
                        }
                        else {
                            actualsize1 = lt.getX() + stepWidth / 2.0f;
                        }
                    }
                    // Positive angles use alignment 2 and negative ones 0, instead of the 1 used
                    // for unrotated labels.
                    int lineAlignment = 1;
                    if (rotation2 > 0) {
                        lineAlignment = 2;
                    }
                    else if (rotation2 < 0) {
                        lineAlignment = 0;
                    }
                    
                    // The box passed has the unrotated measured size at the adjusted point;
                    // drawRotatedShape receives the angle separately.
                    TextPainter.drawRotatedShape(new RectangleF2(new FloatPoint(actualsize1, actualsize2), new SizeF2(origWidth, origHeight)), formattedText, rotation2, categories.getStyleRef(), style2.duplicate(), lineAlignment, 2, axisLayout, spaceBetweenCats);
                }
                else {
                	RectangleF2 rect2 = RectangleF2.fromRect(IntRect.roundOf(rect.copy())).copy();
                	TextPainter.drawRotatedShape(rect2, formattedText, rotation2, categories.getStyleRef(), style2.duplicate(), 1, 2, axisLayout, spaceBetweenCats);
                }
            }
        }
       
		// Tick marks are drawn after all labels; the integer offset is passed to the float
		// parameter.
		drawAxisLines(offset, tickCount, categories, spaceBetweenCats);
        
		ItemList[] multipleLevels = axisLayout.getCategoryLevelArrays();
		int levelCount = 1;
        // labelStartX holds the contour Y, which is the top end of every separator drawn by
        // drawLabelGroups.
        float labelStartX = labelContourRect.getY();
        if (multipleLevels != null && multipleLevels.length > 0 && labels.size() > 0 && categories.getElement().getCrossMode() != 3) {
        	float startX;
        	if (!categories.getElement().isReversed()) {
        		startX = labelContourRect.getX();
        	}
        	else {
        		startX = opposeContourRect.getX();
        	}
        	// The first row's baseline lies below the axis by one gap per level plus one more,
        	// plus a label height: Y 300, gap 12, 2 levels and height 14 give 300 + 36 + 14 = 350.
        	float currentLabelOffsetY = labelStartX + x * (multipleLevels.length + 1) + categories.labelHeight;
	        float lineY = labelStartX;
	        boolean startsWithZero = false;
	        // Rows are drawn only when both contour points share a Y; startsWithZero is false, so
	        // drawLabelGroups places each row above its baseline and moves toward the axis.
	        if (labelContourRect.getY() == opposeContourRect.getY()) {
	            drawLabelGroups(multipleLevels, startX, currentLabelOffsetY, x, startsWithZero, stepWidth, levelCount, lineY, plotContourRect.copy(), drawIntegerSteps, categories, spaceBetweenCats);
	        }
	        	        
        }
    }
    
    /**
     * Draws each level as one row: every label is centred over the span of its leaf categories, a
     * vertical separator is drawn at each block edge including after the last block, and rows move
     * by margin plus row height. tickCount is forwarded as drawRotatedShape's second int argument.
     */
    static void drawLabelGroups(ItemList<Cell3>[] levels, float startX, float currentLabelOffsetY, float margin, boolean inverse, double stepWidth, int tickCount, float labelStartX, IntRect plotContourRect, boolean drawIntegerSteps, ChartAxis2 categories, float spaceBetweenCats) {
    	int ord = 0;
    	float currentLabelOffsetY2 = currentLabelOffsetY;
    	for (int i = 0; i < levels.length; ++i) {
    		ItemList<Cell3> level = levels[i];
    		SizeF2 plotContourRect2 = new SizeF2(0.0f, 0.0f);
    		// The space offered to measureLabelBlock splits one dimension by the number of labels
    		// in the level and halves the other: width 400 with 4 labels gives 100 wide and half
    		// the height tall, or the reverse when drawIntegerSteps is set.
    		if (drawIntegerSteps) {
    			plotContourRect2.setHeight((float)plotContourRect.getHeight() / level.size());
    			plotContourRect2.setWidth((float)(plotContourRect.getWidth() * 0.5f));
    		}
    		else {
    			plotContourRect2.setWidth((float)plotContourRect.getWidth() / level.size());
    			plotContourRect2.setHeight((float)(plotContourRect.getHeight() * 0.5f));
    		}
    		IntSize levelSize = CellMetrics.measureLabelBlock(level, ord, plotContourRect2.copy(), categories).copy();
    		// Restarts at startX for every level, so all rows begin at the same edge.
    		float nextStartX = startX;
    		for (int j = 0; j < level.size(); ++j) {
    			Cell3 label = (Cell3)level.get_Item(j);
    			String text = LabelTextBuilder.formatText(label.getValue(), label.getText(), label.isExpanded());
    			// A label spans its leaf count times the step: 3 leaves at 80 give 240. With a
    			// block start of 50 and a measured width of 60, the box starts at 50 + 120 - 30 =
    			// 140; reversed it starts at 50 - 120 - 30 = -100.
    			float blockWidthInValues = (float)(CellMetrics.countLeafItems(label) * stepWidth);
    			float labelOffsetX;
    			if (!categories.getElement().isReversed()) {
    				labelOffsetX = nextStartX + blockWidthInValues * 0.5f - (float)(levelSize.getWidth() / 2.0f);
    			}
    			else {
    				labelOffsetX = nextStartX - blockWidthInValues * 0.5f - levelSize.getWidth() / 2.0f;
    			}
				// Not inverse, the box ends at the row baseline; inverse, it starts there.
				float labelOffsetY = inverse ? currentLabelOffsetY2 : (currentLabelOffsetY2 - levelSize.getHeight());
				RectangleF2 textRect = new RectangleF2(labelOffsetX, labelOffsetY, (float)levelSize.getWidth(), (float)levelSize.getHeight());
				// Rounds the box to whole pixels before drawing.
				textRect = RectangleF2.fromRect(IntRect.roundOf(textRect.copy())).copy();			
				
				TextPainter.drawRotatedShape(textRect, text, categories.getRotation(), categories.getStyleRef(), categories.getStyleCopy().duplicate(), 1, tickCount, categories.getContext(), spaceBetweenCats);
				GraphicsPath path = new GraphicsPath();
				try {
					// The separator runs from the axis line down to the current row baseline at
					// the block's leading edge.
					path.addLine(nextStartX, labelStartX, nextStartX, currentLabelOffsetY2);
					categories.drawShape(path, 0.0f, spaceBetweenCats);
				} finally {
					if(path != null) {
						path.dispose();
					}
				}
				
				if (categories.getElement().getTickPlacement() != 2) {
					advanceByWidths(label.getChildren(), nextStartX, stepWidth, categories);
				}
				
    			// Advances by the block width in the axis direction, so the next label and
    			// separator start where this block ends.
    			if (!categories.getElement().isReversed()) {
    				nextStartX += blockWidthInValues;
    			}
    			else {
    				nextStartX -= blockWidthInValues;
    			}
    		}
    		
    		// Closes the row with a separator at the trailing edge of the last block.
    		GraphicsPath path = new GraphicsPath();
    		try {
    			path.addLine(nextStartX, labelStartX, nextStartX, currentLabelOffsetY2);
    			categories.drawShape(path, 0.0f, spaceBetweenCats);
    		} finally {
    			if(path != null) {
    				path.dispose();
    			}
    		}
    		
    		// Moves the baseline by the gap plus this level's measured height, away from or toward
    		// the axis depending on inverse.
    		if (!inverse) {
    			currentLabelOffsetY2 -= margin + levelSize.getHeight();
    		}
    		else {
    			currentLabelOffsetY2 += margin + levelSize.getHeight();
    		}
    	}
    }

    /**
     * Walks the child labels from startX, adding or subtracting each child's leaf count times the
     * step depending on the axis direction.
     */
    private static void advanceByWidths(ItemList<Cell3> labels, float startX, double stepWidth, ChartAxis2 categories) {
        float x = startX;
        for (int i = 0; i < labels.size(); ++i) {
            float extent = (float)(CellMetrics.countLeafItems(labels.get_Item(i)) * stepWidth);
            if (!categories.getElement().isReversed()) {
                x += extent;
            }
            else {
                x -= extent;
            }
        }
    }
    
    /**
     * Draws major and then minor vertical marks along the horizontal axis at the plot area's Y. It
     * returns when both placements are 2 or the axis is invisible, and throws for axis type 4.
     */
    private static void drawAxisLines(float offset, int tickCount, ChartAxis2 categories, float spaceBetweenCats) {
        final ChartLayout3 axisLayout = categories.getContext();
        if (categories.getElement().getTickPlacement() == 2 && categories.getElement().getOppositeTickPlacement() == 2 || !categories.getElement().isVisible()) {
            return;
        }
        final float rotation = axisLayout.getChartElement().getCellStyle().getStyleByte();
        final float largeTextLength = CellMetrics.scaleLargeText(categories.getScaledStyle().getBrightness());
        final float smallTextLength = CellMetrics.scaleSmallText(categories.getScaledStyle().getBrightness());
        
        // Uses the same slot rule as drawCategoryLabels, so marks line up with the label slots
        // computed there.
        boolean betweenNumbers = categories.isTopLevel() || categories.getContext().getChartElement().isBetweenTickMarks();
		
		FloatPoint.ORIGIN.copy();
		
		if (categories.getAxisType() == 4) {
			throw new NotSupportedException2("axisRenderContext.AxisType == ChartAxisType.Series");
		}
		
		FloatPoint baseline = new FloatPoint(axisLayout.getTertiaryMarkers().getX(), axisLayout.getTertiaryMarkers().getY());
		
		int split;
		if (betweenNumbers) {
			split = tickCount;
		}
		else {
			split = tickCount - 1;
			if (split == 0) {
				split = 1;
			}
		}
		// Negative rotation with a positive offset zeroes the offset, so start and end sit at the
		// plot area's Y and the loop below makes only one pass.
		if (rotation < 0.0f && offset > 0.0f) {
			baseline.setY(baseline.getY() - offset);
			offset = 0.0f;
		}
		FloatPoint start = new FloatPoint();
		FloatPoint end = new FloatPoint();
		// Reversed axes run right to left, which makes the step negative.
		if (!categories.getElement().isReversed()) {
			   start = new FloatPoint(axisLayout.getTertiaryMarkers().getX(), axisLayout.getTertiaryMarkers().getY() - offset);
		       end = new FloatPoint(axisLayout.getTertiaryMarkers().getX() + axisLayout.getTertiaryMarkers().getWidth(), axisLayout.getTertiaryMarkers().getY() - offset);
        }
        else {
            start = new FloatPoint(axisLayout.getTertiaryMarkers().getX() + axisLayout.getTertiaryMarkers().getWidth(), axisLayout.getTertiaryMarkers().getY() - offset);
            end = new FloatPoint(axisLayout.getTertiaryMarkers().getX(), axisLayout.getTertiaryMarkers().getY() - offset);
        }
		
        // Per-slot steps: width 400 and 4 slots give 100 across; start and end share a Y, so the
        // vertical step is zero.
        float ticks = (end.getX() - start.getX()) / split;
		float pos = (end.getY() - start.getY()) / split;

		// Without this return a zero step would leave x in place and the while loops below would
		// never end.
		if (ticks == 0.0f && pos == 0.0f) {
			return;
		}
		
		// Runs once more after the offset line has been consumed.
		for (; offset >= 0.0f; offset = 0.0f) {
			// Major marks: placement 0 draws both, placement 1 draws up for non-negative rotation
			// and down otherwise, and placement 3 the reverse; placement 2 still walks the loop
			// but draws nothing.
			boolean drawLeftMark = false;
			boolean drawRightMark = false;
			
			switch (categories.getElement().getTickPlacement()) {
			case 0:
				drawLeftMark = true;
				drawRightMark = true;
				break;
			case 1:
				if (rotation >= 0.0f) {
					drawLeftMark = true;
				} else {
					drawRightMark = true;
				}
				break;
			case 3:
				if (rotation >= 0.0f) {
					drawRightMark = true;
				} else {
					drawLeftMark = true;
				}
				break;
			default:
				break;
			}
			
			float x = start.getX();
			float y = start.getY();
			
			// The range test accepts either direction and also matches the rounded end points, so
			// float drift does not drop the mark at the end: 0 to 400 in steps of 100 gives 5
			// marks.
			while ((start.getX() <= x && x <= end.getX()) || (start.getX() >= x && x >= end.getX())
					|| MathUtils.roundHalfEven(x) == MathUtils.roundHalfEven(start.getX())
					|| MathUtils.roundHalfEven(x) == MathUtils.roundHalfEven(end.getX())) {
				if (drawLeftMark) {
					GraphicsPath path = new GraphicsPath();
					
					try {
						path.addLine(x, y - largeTextLength, x, y);
						categories.drawShape(path, 0.0f, spaceBetweenCats);
					} finally {
						if(path != null) {
							path.dispose();
						}
					}
				}
				if (drawRightMark) {
					GraphicsPath path = new GraphicsPath();
					
					try {
						path.addLine(x, y, x, y + largeTextLength);
						categories.drawShape(path, 0.0f, spaceBetweenCats);
					} finally {
						if(path != null) {
							path.dispose();
						}
					}
				}
				// getTickMarkSkip multiplies the step, so a skip of 2 puts a mark on every second
				// slot boundary.
				x += categories.getTickMarkSkip() * ticks;
				y += categories.getTickMarkSkip() * pos;
			}
			
			// Minor marks take their sides from the opposite placement with the same mapping, and
			// use the short length.
			boolean drawLeftMark2 = false;
			boolean drawRightMark2 = false;
			
			switch (categories.getElement().getOppositeTickPlacement()) {
			case 0:
				drawLeftMark2 = true;
				drawRightMark2 = true;
				break;
			case 1:
				if (rotation >= 0.0f) {
					drawLeftMark2 = true;
				} else {
					drawRightMark2 = true;
				}
				break;
			case 3:
				if (rotation >= 0.0f) {
					drawRightMark2 = true;
				} else {
					drawLeftMark2 = true;
				}
				break;
			default:
				break;
			}
			
			// Minor marks start half a step in, midway between major marks: 50, 150, 250 and 350
			// in the example, then 450 falls outside and the loop stops.
			x = start.getX() + categories.getTickMarkSkip() * ticks / 2.0f;
			y = start.getY() + categories.getTickMarkSkip() * pos / 2.0f;			
			
			while ((start.getX() <= x && x <= end.getX()) || (start.getX() >= x && x >= end.getX())
					|| MathUtils.roundHalfEven(x) == MathUtils.roundHalfEven(start.getX())
					|| MathUtils.roundHalfEven(x) == MathUtils.roundHalfEven(end.getX())) {
				if (drawLeftMark2) {
					GraphicsPath path = new GraphicsPath();
					
					try {
						path.addLine(x, y - smallTextLength, x, y);
						categories.drawShape(path, 0.0f, spaceBetweenCats);
					} finally {
						if(path != null) {
							path.dispose();
						}
					}
				}
				
				if (drawRightMark2) {
					GraphicsPath path = new GraphicsPath();
					
					try {
						path.addLine(x, y, x, y + smallTextLength);
						categories.drawShape(path, 0.0f, spaceBetweenCats);
					} finally {
						if(path != null) {
							path.dispose();
						}
					}
				}
				
				
				// With major marks hidden (placement 2), each pass also draws a minor-style mark
				// half a step further, at the major positions, when its Y lies within the axis. x
				// and y are then put back so the normal step continues: a minor mark at 50 adds
				// one at 100.
				if (categories.getElement().getTickPlacement() == 2) {
					float tickX = x + categories.getTickMarkSkip() * ticks / 2.0f;
					float tickY = y + categories.getTickMarkSkip() * pos / 2.0f;
					boolean flag = (start.getY() <= tickY && tickY <= end.getY())
							|| (start.getY() >= tickY && tickY >= end.getY())
							|| MathUtils.roundHalfEven(tickY) == MathUtils.roundHalfEven(start.getY())
							|| MathUtils.roundHalfEven(tickY) == MathUtils.roundHalfEven(end.getY());
					if (flag) {
						if (drawLeftMark2) {
							GraphicsPath path2 = new GraphicsPath();
							
							try {
								path2.addLine(tickX, tickY - smallTextLength, tickX, tickY);
								categories.drawShape(path2, 0.0f, spaceBetweenCats);
							} finally {
								if(path2 != null) {
									path2.dispose();
								}
							}
						}
						if (drawRightMark2) {
							GraphicsPath path2 = new GraphicsPath();
							
							try {
								path2.addLine(tickX, tickY, tickX, tickY + smallTextLength);
								categories.drawShape(path2, 0.0f, spaceBetweenCats);
							} finally {
								if(path2 != null) {
									path2.dispose();
								}
							}
						}
					}
	
					x = tickX - categories.getTickMarkSkip() * ticks / 2.0f;
					y = tickY - categories.getTickMarkSkip() * pos / 2.0f;
				}
				

				x += categories.getTickMarkSkip() * ticks;
				y += categories.getTickMarkSkip() * pos;
			}
			
			// Ends after any pass made with a zero offset, including a pass that follows the
			// zeroing above.
			if (!(offset > 0.0f)) {
				break;
			}
			baseline.setY(baseline.getY() - offset);
		}
    }
}
