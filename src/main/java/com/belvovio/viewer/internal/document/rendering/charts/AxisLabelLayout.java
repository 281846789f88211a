/*
 * Lays out and draws the text labels of a chart axis. The constructor reads font metrics from the
 * base story and from each run, then calls layout. Layout nodes are handed this instance so they
 * can call addLabel, which builds one PageTextLayout per label and shortens the text with "..."
 * when it is too wide. The labels are then packed into rows and columns through the order
 * permutation, cells are sized, and each row gets its own transform inside secondaryGroup. A frame
 * and secondaryGroup go into primaryGroup. flush later gives primaryGroup a single placement
 * translation and adds it to the context's current columns.
 */
package com.belvovio.viewer.internal.document.rendering.charts;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.document.rendering.charts.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.document.rendering.charts.internal.ListUtil;
import com.belvovio.viewer.internal.document.rendering.charts.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.util.ArrayList;

/**
 * All layout happens in the constructor, so addLabel only has effect while the layout nodes run;
 * flush is meant to be called afterwards.
 */
final class AxisLabelLayout
{
	/**
	 *This flag is used to check if positionLabels called.
	 */
	private boolean laidOut = false;

	/**
	 *The ctx.
	 */
	private TableContext context;

	/**
	 *The parsed format.
	 */
	private FloatingFormat formatting;

	/**
	 *Enumerator for labels
	 */
	private int currentIndex;

	/**
	 *A table with generated text layouts.
	 */
	private ArrayList<PageTextLayout> layouts = new ArrayList<PageTextLayout>();

	/**
	 *The line spacing.
	 */
	private float lineSpacing;

	/**
	 *The descent.
	 */
	private float descent;

	/**
	 *The maximum width.
	 */
	private float maxWidth;

	/**
	 *The maximum scale x
	 */
	private float maxScaleX = 0;
	/**
	 *The maximum scale y
	 */
	private float maxScaleY = 0.0f;

	/**
	 *The order of labels
	 */
	private int[] order;

	/**
	 * Rows built by arrangeColumns, each holding consecutive entries of the order permutation;
	 * applyCellSizes and computeBounds read them.
	 */
	private ArrayList<TextRow> textRows = new ArrayList<TextRow>();

	/**
	 * The group flush adds to the context; it collects the placement matrix, the frame and
	 * secondaryGroup.
	 */
	private DrawingShape primaryGroup;
	/**
	 * Holds one group per row, each with its own vertical translation; drawRows appends it to
	 * primaryGroup.
	 */
	private DrawingShape secondaryGroup;

	/**
	 * Grows to the widest row, or is set to the bounds size when shading fixes the region; used to
	 * centre the labels.
	 */
	private float cellWidth;
	private float cellHeight;

	private boolean wrapped;
	private int columnCount = 1;

	private BoundsRect bounds;

	/**
	 * Set by computeRequiredWidth from the row count, leading and fixed paddings.
	 */
	private float requiredWidth;

	/**
	 * @return the maximum width
	 */
	final float getRequiredWidth()
	{
		return requiredWidth;
	}

	/**
	 * @return the longest text
	 */
	final float getMaxWidth()
	{
		return maxWidth;
	}

	/**
	 * @return the cell width
	 */
	final float getCellWidth()
	{
		return cellWidth;
	}

	/**
	 * @return Position of labels relative to the axis
	 */
	final int getPositionType()
	{
		// 0 when there is no format; flush draws nothing for 0.
		return formatting == null ? 0 : formatting.getPosition();
	}

	/**
	 * @return if the format is visible
	 */
	final boolean hasVisibleFormat()
	{
		return formatting != null && formatting.isVisible();
	}

	/**
	 * @return whether the text is wrapped
	 */
	final boolean isWrapped()
	{
		return wrapped;
	}

	/**
	 * @return Layout Bounds
	 */
	final BoundsRect getBounds()
	{
		return bounds;
	}

	/**
	 * @return the font size of the current label
	 */
	final double getCurrentFontSize()
	{
		// addLabel advances currentIndex after reading its run, so after a label is added this
		// reports the next run's size.
		return fontSizeAt(this.currentIndex);
	}

	/**
	 * Creates a new instance.
	 *
	 * @param format The format.
	 * @throws Exception
	 */
	AxisLabelLayout(RtfFormatState format, TableContext context, BoundsRect refRect) throws Exception
	{
		formatting = format.getTable().getFloatingFormat();
		this.context = context;
		primaryGroup = new DrawingShape();
		secondaryGroup = new DrawingShape();
		// Bounds come from the reference rect and the shading values, which may be null when there
		// is no format.
		bounds = LayoutUtils.computeBounds(refRect, getShadingValues(), this.context);
		wrapped = format.getTable().getLayoutSettings().getIsWrapped();
		maxWidth = NodeHelper.measureWidth(getStory(), this.context);
		descent = LayoutUtils.measureDescent(getStory(), this.context);
		lineSpacing = LayoutUtils.measureLineSpacing(getStory(), this.context);

		// Each run can only widen maxWidth, descent and lineSpacing, so these hold the largest
		// value across the base story and every run.
		if (formatting != null)
		{
			for (StyleSettings run : formatting.getRunFormat().getRuns())
			{
				// The local variable shadows the field, so inside the loop formatting means the
				// run.
				StyleSettings formatting = run;

				if (formatting != null)
				{
					maxWidth = Math.max(maxWidth, NodeHelper.measureWidth(formatting.getFillStyle(), this.context));
					descent = Math.max(descent, LayoutUtils.measureDescent(formatting.getFillStyle(), this.context));
					lineSpacing = Math.max(lineSpacing, LayoutUtils.measureLineSpacing(formatting.getFillStyle(), this.context));
				}
			}
		}

		// Must come last, because layout relies on the metrics and bounds set above.
		layout(format);
	}

	/**
	 * Draw axis labels
	 */
	final void flush()
	{
		if (formatting == null)
		{
			return;
		}

		// Position type 0 means the labels are not drawn at all.
		if (formatting.getPosition() == 0)
		{
			return;
		}

		positionLabels();

		if (primaryGroup.getCount() > 0)
		{
			// An empty group is not added to the context.
			context.currentColumns().add(primaryGroup);
		}
	}

	/**
	 * Adds a label.
	 *
	 * @param scale  The text scale.
	 * @param story  The text.
	 * @throws Exception
	 */
	final void addLabel(AxisScaler scale, String story) throws Exception
	{
		addLabel(scale, story, null);
	}

	/**
	 * Adds a label.
	 *
	 * @param scale        The text scale.
	 * @param story        The text.
	 * @param layoutOption label properties
	 * @throws Exception
	 */
	final void addLabel(AxisScaler scale, String story, MathNode2 layoutOption) throws Exception
	{
		StyleSettings format = formatting.getRun(currentIndex);
		// The index advances even when the label is skipped below, so run i always matches the
		// i-th addLabel call.
		currentIndex++;

		// A run whose isEnabled is true gets no text layout.
		if (format != null && format.isEnabled())
		{
			return;
		}

		addLayout((format != null ? format.getFillStyle() : this.getStory()), story, scale, layoutOption);

		// These maxima are applied to every layout in layoutItems, so all labels share the largest
		// scale.
		maxScaleX = Math.max(maxScaleX, scale.getScaleX());
		maxScaleY = Math.max(maxScaleY, scale.getScaleY());
	}

	/**
	 * Procedure that determines the axis label layout.
	 */
	private void positionLabels()
	{
		if (laidOut)
		{
			return;
		}

		// The translation is applied to this new matrix, which then places the whole group.
		primaryGroup.add(new Matrix3());

		if (hasShading())
		{
			primaryGroup.getLast().translate(bounds.getX(), bounds.getY(), 0);
		}
		else
		{
			// With no shading, the position type picks the anchor. For example, case 1 with bounds
			// x 10, width 100 and cellWidth 40 gives x = 10 + 30 = 40, at the far vertical edge.
			// Cases 3 and 5 keep a 0.30 line-unit inset from the right side.
			switch (getPositionType())
			{
				default:
					break;
				case 1:
					primaryGroup.getLast().translate(bounds.getX() + (bounds.getWidth() - cellWidth) / 2,
							bounds.getY() + bounds.getHeight() - cellHeight,
							0);
					break;
				case 2:
					primaryGroup.getLast().translate(bounds.getX() + getLineUnit() * 0.30f,
							bounds.getY() + (bounds.getHeight() - cellHeight) / 2,
							0);
					break;
				case 3:
					primaryGroup.getLast().translate(bounds.getX() + bounds.getWidth() - getLineUnit() * 0.30f - cellWidth,
							bounds.getY() + (bounds.getHeight() - cellHeight) / 2,
							0);
					break;
				case 4:
					primaryGroup.getLast().translate(bounds.getX() + (bounds.getWidth() - cellWidth) / 2,
							bounds.getY(),
							0);
					break;
				case 5:
					primaryGroup.getLast().translate(bounds.getX() + bounds.getWidth() - getLineUnit() * 0.30f - cellWidth,
							bounds.getY(),
							0);
					break;
			}
		}

		// Later calls return at once, so the placement matrix is added only once.
		laidOut = true;
	}

	/**
	 * Formats the labels.
	 *
	 * @param format The text layout formatting object.
	 * @throws Exception
	 */
	private void layout(RtfFormatState format) throws Exception
	{
		if (formatting == null)
		{
			return;
		}

		// Order matters. computeRequiredWidth builds the rows with arrangeColumns(false). The
		// second arrangeColumns call rebuilds them only when shading fixes the region; otherwise
		// it keeps the first result.
		layoutItems(format);
		computeRequiredWidth();
		arrangeColumns(true);
		applyCellSizes();
		drawRows();
	}

	private void layoutItems(RtfFormatState format) throws Exception
	{
		// With shading, a region smaller than 1.8 line spacings in both directions gets no labels.
		float minRegionSize = lineSpacing * 1.80f;

		if (hasShading() && bounds.getHeight() < minRegionSize && bounds.getWidth() < minRegionSize)
		{
			return;
		}

		// The nodes are walked twice, first with renderCh and then with renderChDefault, and both
		// passes receive this instance.
		for (MathNode2 node : format.getTable().getLayoutSettings().getLayoutNodes())
		{
			node.renderCh(this, context);
		}

		for (MathNode2 node : format.getTable().getLayoutSettings().getLayoutNodes())
		{
			node.renderChDefault(this, context);
		}

		float height = 0.0f;

		// order starts as the identity permutation, and reverseWrapped may then reverse runs
		// within it.
		order = new int[layouts.size()];

		for (int j = 0; j < layouts.size(); j++)
		{
			// This has to follow all addLabel calls, because it uses the final maxScaleX and
			// maxScaleY.
			layouts.get(j).layout(maxScaleX, maxScaleY, 0, descent, context);
			// The low 32 bits of the packed position are read as a float.
			height = Math.max(height, Float.intBitsToFloat((int) layouts.get(j).getPosition()));
			order[j] = j;
		}
		if (layouts.size() > 0)
		{
			// Skipped when there are no labels, because reverseWrapped reads layoutAt(0).
			reverseWrapped(height);
		}
	}

	// Reverses the order of consecutive labels that share the same layout options and have a layout mode.
	private void reverseWrapped(float itemHeight)
	{
		// Applies only to positions 1 and 4, and only when the tallest value reaches 45% of the
		// float in the low half of the context length.
		if (!isLeftAligned())
		{
			return;
		}

		if (itemHeight < Float.intBitsToFloat((int) context.getLength()) * 0.45f)
		{
			return;
		}

		MathNode2 currentOptions = layoutAt(0).getLayoutOptions();
		int startIdx = -1;
		int endIdx = -1;

		int i = 0;
		
		// Options are compared by reference. For example, with options A(mode), A(mode), B(no
		// mode), C(mode), C(mode), the first run closes when B appears and the last closes at the
		// end, so order [0,1,2,3,4] becomes [1,0,2,4,3].
		while (i < layouts.size())
		{
			MathNode2 nextOptions = layoutAt(i).getLayoutOptions();

			if (nextOptions != currentOptions && startIdx != -1)
			{
				reverseRange(startIdx, endIdx);
				startIdx = -1;
				endIdx = -1;
			}

			if (nextOptions != null && nextOptions.hasLayoutMode())
			{
				startIdx = (startIdx == -1 ? i : startIdx);
				endIdx = i;
			}

			if (i == layouts.size() - 1 && startIdx != -1)
			{
				reverseRange(startIdx, endIdx);

			}

			currentOptions = nextOptions;
			i++;
		}
	}

	private void reverseRange(int start, int end)
	{
		// Swaps inwards from both ends, with both indices inclusive.
		for(int i = start, j = end; i < j; i++, j--)
        {
            int temp = order[i];
            order[i] = order[j];
            order[j] = temp;
        }
	}
	
	private void arrangeColumns(boolean arrangeFixed)
	{
		// Without fixed shading, rows already built are kept, so the second call from layout
		// reuses the rows from computeRequiredWidth.
		if (!isShadingFixed() && textRows.size() > 0)
		{
			return;
		}

		arrangeFixed = isShadingFixed() && arrangeFixed;

		textRows.clear();

		// Auto-fit uses a single column; otherwise it starts with one column per label and shrinks
		// below.
		columnCount = isAutoFit() ? 1 : layouts.size();

		float horizontalGap = (arrangeFixed ? getLineUnit() * 0.55f : lineSpacing / 4.4f);

		if (columnCount == 1 && !arrangeFixed)
		{
			horizontalGap = Math.max(getLineUnit() * 1.1f, lineSpacing * 0.3f);
		}

		float[] columnHeights = computeColumnHeights();
		// With arrangeFixed the span is the bounds width; otherwise it is 0.9 of the context
		// length's low-half float minus 0.4 line units.
		float availableSpan = (arrangeFixed ? bounds.getWidth() : (Float.intBitsToFloat((int) context.getLength()) * 0.9f) - getLineUnit() * 0.4f);
		float maxSpan = 0.0f;

		if (!isAutoFit())
		{
			float spanNeeded = sumSpan(columnHeights, horizontalGap, arrangeFixed);

			while (spanNeeded > availableSpan && columnCount > 1)
			{
				columnCount -= 1;
				spanNeeded = sumSpan(computeColumnHeights(), horizontalGap, arrangeFixed);
			}

			// Rebalances the columns. For example, 5 labels narrowed to 4 columns need 2 rows,
			// which gives ceil(5/2) = 3 columns and rows of 3 and 2 labels instead of 4 and 1.
			int rowsNeeded = (int) Math.ceil((double) layouts.size() / columnCount);
			columnCount = (int) Math.ceil((double) layouts.size() / rowsNeeded);
			columnHeights = computeColumnHeights();
			spanNeeded = sumSpan(columnHeights, horizontalGap, arrangeFixed);

			maxSpan = spanNeeded;
		}

		float rowGap = computeGap(arrangeFixed, maxSpan, availableSpan);
		placeRows(columnHeights, rowGap, horizontalGap, arrangeFixed);
	}

	private void placeRows(float[] columnHeights, float rowGap, float horizontalGap, boolean arrangeFixed)
    {
        int index = 0;

        while (index < layouts.size())
        {
            // The threshold grows with each row added: lineSpacing × (rows + 1) × 0.85223. With a
            // fixed region, once it exceeds the bounds height no further rows are made after the
            // first, and the remaining labels are left out.
            float rowHeight = lineSpacing * (textRows.size() + 1) * 0.8522300f;

            if (arrangeFixed && bounds.getHeight() < rowHeight && index > 0)
            {
                break;
            }

            TextRow row = new TextRow();
            ListUtil.addItem(textRows, row);

            if (!isAutoFit())
            {
                row.addGap(rowGap);
            }

            // Each row takes up to columnHeights.length consecutive labels. Each slot's low half
            // is its column value plus rowGap, and its high half comes from the layout.
            for (int slot = 0; slot < columnHeights.length && index + slot < layouts.size(); slot++)
            {
                row.addGap(horizontalGap);

                PageTextLayout layout = layoutAt(index + slot);
                row.addLayers(layout.getLayers(), 0, FloatBits.pack(columnHeights[slot] + rowGap, FloatBits.getHigh(layout.getPosition())));
            }

            index += columnHeights.length;
        }
    }

    private float sumSpan(float[] heights, float gap, boolean arrangeFixed)
    {
        float result = 0;

        for (float item : heights)
        {
            result += gap + item;
        }

        // Adds half a line unit only for a fixed region not at position 1 or 4.
        if (!isLeftAligned() && arrangeFixed)
        {
            result += context.getCursor().lineUnit * 0.5f;
        }

        return result;
    }

    private float computeGap(boolean arrangeFixed, float maxSpan, float availableSpan)
    {
        float gap;

        if (hasShading())
        {
            // A fixed region spreads its leftover width evenly over columnCount + 1 gaps.
            gap = (arrangeFixed ? (bounds.getWidth() - maxSpan) / (columnCount + 1) : 0);
        }
        else if (columnCount == 1)
        {
            gap = getLineUnit() * 0.75f;
        }
        else if (columnCount == layouts.size())
        {
            // For example, with available span 300, span needed 240, 3 columns and lineSpacing 20,
            // this is min(15, 60/4) = 15.
            gap = Math.min(lineSpacing * 0.75f, (availableSpan - maxSpan) / (columnCount + 1));
        }
        else
        {
            gap = 0.0f;
        }

        return gap;
    }

	private PageTextLayout layoutAt(int index)
    {
        // Every read goes through order, so the reversed runs apply everywhere after layoutItems.
        return layouts.get(order[index]);
    }

	private float[] computeColumnHeights()
    {
        float[] heights = new float[columnCount];

        // With one column per label, each column uses its own label's value; otherwise every
        // column gets the largest value.
        if (columnCount == layouts.size())
        {
            for (int i = 0; i < layouts.size(); i++)
            {
                heights[i] = Float.intBitsToFloat((int) layoutAt(i).getPosition());
            }
        }
        else
        {
            float maxHeight = 0.0f;

            for (int i = 0; i < layouts.size(); i++)
            {
                maxHeight = Math.max(maxHeight, Float.intBitsToFloat((int) layoutAt(i).getPosition()));
            }

            for (int j = 0; j < columnCount; j++)
            {
                heights[j] = maxHeight;
            }
        }

        return heights;
    }



	private void applyCellSizes()
	{
		if (textRows.size() == 0)
		{
			return;
		}

		float height = 0.0f;

		float heightOffset = descent / 2;
		float stripHeight = context.getCursor().lineUnit * 1.20f;

		for (TextRow row : textRows)
		{
			// The width comes from the low half of each row size and the height from the high
			// half, each taking the maximum over all rows.
			cellWidth = Math.max(cellWidth, Float.intBitsToFloat((int) row.getSize()));
			height = Math.max(height, FloatBits.getHigh(row.getSize()));
		}

		float rowSpan = isAutoFit() ? height + stripHeight : height;

		if (!isAutoFit())
		{
			// Removes a full descent when rows are taller than lineSpacing, or half a descent
			// otherwise.
			rowSpan -= height > lineSpacing ? heightOffset * 2 : heightOffset;
		}

		// Gap between rows; recomputed when the region size is fixed.
		float dynamicHeightOffset = stripHeight;

		// computeRowCount also sets cellHeight, which the branches below may replace.
		int totalRows = computeRowCount(rowSpan, stripHeight);

		if (isShadingFixed())
		{
			// A fixed region shares its spare height evenly between rows, or uses no spacing when
			// the bounds are shorter than one row plus half a descent. The cell then takes the
			// full bounds size.
			dynamicHeightOffset = (bounds.getHeight() < height + descent / 2) ? 0 : (bounds.getHeight() - height * totalRows) / totalRows;
			cellWidth = bounds.getWidth();
			cellHeight = bounds.getHeight();
		}
		else
		{
			if ((height + dynamicHeightOffset) * totalRows < bounds.getHeight())
			{
				cellHeight = (height + dynamicHeightOffset) * totalRows;
			}
		}

		float y = 0;

		// Rows past totalRows get no transform and are not added to secondaryGroup. For example,
		// with height 10 and spacing 4, rows sit at 2 and 16, each one 14 below the last.
		for (int k = 0; k < totalRows; k++)
		{
			TextRow row = textRows.get(k);
			float rowY = y + dynamicHeightOffset / 2;
			row.getGroup().add(new Matrix3());
			row.getGroup().getLast().translate(0, rowY, 0);
			secondaryGroup.add(row.getGroup());
			y = rowY + (height + dynamicHeightOffset / 2);
		}
	}

	// Number of rows that fit into the available height; also updates the cell height.
	private int computeRowCount(float height, float vertical)
    {
        // For example, an available height of 50 with row height 20 gives 2 rows and a cellHeight
        // of 40. If a third row exists, it is added when 40 + vertical + its height still fits.
        int rowsNeeded = Math.max(1, (int) (computeAvailableHeight() / height));

        cellHeight = height * (rowsNeeded = Math.min(rowsNeeded, textRows.size()));

        if (rowsNeeded >= textRows.size())
        {
            return rowsNeeded;
        }

        float candidateHeight = cellHeight + vertical + FloatBits.getHigh(textRows.get(rowsNeeded).getSize());

        if (DoubleComparer.fits(computeAvailableHeight(), candidateHeight))
        {
            cellHeight = candidateHeight;
            rowsNeeded += 1;
        }

        return rowsNeeded;
    }

    private void computeRequiredWidth() throws Exception
    {
        // The rows built here are the ones layout keeps unless shading fixes the region.
        arrangeColumns(false);

        float maxRowWidth = 0.0f;

        for (TextRow row : textRows)
        {
            maxRowWidth = Math.max(maxRowWidth, FloatBits.getHigh(row.getSize()));
        }

        float maxWidth = (FloatBits.getHigh(context.getLength()) / 3.0f) + 2.0f * getLineUnit();
        // The count is the width budget divided by the widest row's high half, kept between 1 and
        // the number of rows.
        int rowsNeeded = Math.max((int) (maxWidth / maxRowWidth), 1);
        rowsNeeded = Math.min(textRows.size(), rowsNeeded);

        float paragraphWidth = LayoutUtils.measureLeading(getStory(), context);        
        float extraSpacing = (float) Math.ceil(maxRowWidth / Math.max(paragraphWidth, lineSpacing));
        float paddingSum = 0.0f;

        float padding1 = ArchiveUtil.toUnits(240);
        float padding2 = ArchiveUtil.toUnits(90);
        float padding3 = ArchiveUtil.toUnits(120);

        // The first row adds toUnits(240), the second toUnits(90) and each further row
        // toUnits(120).
        for (int i = 0; i < rowsNeeded; i++)
        {
            switch (i)
            {
                case 0:
                    paddingSum += padding1;
                    break;
                case 1:
                    paddingSum += padding2;
                    break;
                default:
                    paddingSum += padding3;
                    break;
            }
        }

        // rows × ceil(maxRowWidth / max(leading, lineSpacing)) × 0.99 × leading, plus the
        // paddings.
        float result = (float) (rowsNeeded * extraSpacing * 0.9900000f * paragraphWidth + paddingSum);
        requiredWidth = result;
    }

	private void drawRows() throws Exception
	{
		BoundsRect refRect = computeBounds();

		if (refRect.isEmpty())
		{
			// An empty rect leaves primaryGroup without a frame and without secondaryGroup.
			return;
		}

		DecorationRenderer textRenderer = DecorationRenderer.forBounds(refRect);
		StyleBackedLayout canvas = context.getCursor().getStyleLayout();

		BoundsRect realRect = canvas.getCanvas().getClip();
		// The clip is narrowed only while content is laid out and is restored before the frame is
		// drawn.
		canvas.getCanvas().setClip(refRect);

		textRenderer.setContent(LayoutUtils.layoutContent(formatting.getLineFormat(), canvas, 0, textRenderer));
		textRenderer.add(LayoutUtils.layoutFirstRun(formatting.getLineFormat(), canvas, 0));

		canvas.getCanvas().setClip(realRect);

		if (LayoutUtils.hasContent(textRenderer))
		{
			LayoutUtils.renderFrame(textRenderer, primaryGroup, formatting.getLineFormat(), canvas);
		}

		primaryGroup.add(secondaryGroup);
	}

	private BoundsRect computeBounds()
	{
		BoundsRect rect;

		if (hasShading())
		{
			// With shading, the frame starts at the origin and takes the full bounds size.
			rect = new BoundsRect(GeometryMath.pack(0.0f, 0.0f), bounds.getSize());
		}
		else if (textRows.size() == 0)
		{
			rect = BoundsRect.EMPTY;
		}
		else
		{
			// Shifts left by half the extra width of the cell over the first row, never to the
			// right. For example, cellWidth 100 and a first row of 60 give x = -20.
			float translationX = -Math.max((cellWidth - Float.intBitsToFloat((int) textRows.get(0).getSize())) / 2, 0);
			rect = new BoundsRect(translationX, 0, cellWidth, cellHeight);
		}

		return rect;
	}

	/**
	 * Adds a text layout for a label.
	 *
	 * @param format       The text layout formatting object.
	 * @param story        The text.
	 * @param scale        The text scale.
	 * @param layoutOption label properties
	 * @throws Exception
	 */
	private void addLayout(Story format, String story, AxisScaler scale, MathNode2 layoutOption) throws Exception
	{
		// The label's scale x is taken off the available width; the same limit goes to the render
		// context and to fitText.
		float maxRectWidth = computeAvailableWidth() - scale.getScaleX();

		RenderContext2 renderContext = new RenderContext2(format, new ShapeAttributes(),
				context.getCursor().getFontOptions().getDefaultFont(),
				context.getCursor().getFontOptions().getDefaultStyle(),
				context.getCursor().getStyleLayout(),
				computeAvailableWidth() - scale.getScaleX());
		PageTextLayout text = PageTextLayout.createLayoutWithOptions(fitText(format, story, maxRectWidth), renderContext, scale
				, lineSpacing, context, layoutOption);

		ListUtil.addItem(layouts, text);
	}

	/**
	 * Creates trimmed string for the given text depending on layout properties.
	 *
	 * @param formatting The total format.
	 * @param story      The original string.
	 * @return trimmed string
	 */
	private String fitText(Story formatting, String story, float maxRectWidth) throws Exception
	{
		float singleChunkWidth = LayoutUtils.measureMaxLineWidth(story, formatting, context);
		String result = story;

		// "#REF!" is never shortened. Other text wider than the limit loses characters from its
		// end until it fits with "...", always keeping at least the first character.
		if (!("#REF!".equals(story)) && maxRectWidth < singleChunkWidth)
		{
			float leaderWidth = LayoutUtils.measureTextWidth("...", formatting, context);
			int i = story.length() - 1;
			String sub = story.substring(0, 0 + i);

			while (LayoutUtils.measureMaxLineWidth(sub, formatting, context) + leaderWidth > maxRectWidth && i > 1)
			{
				i--;
				sub = story.substring(0, 0 + i);
			}

			result = StringUtil.format("{0}...", sub);
		}

		return result;
	}

	/**
	 * Computes the font size at the given index.
	 *
	 * @param index The index.
	 * @return The font size.
	 */
	private double fontSizeAt(int index)
	{
		StyleSettings run = formatting.getRun(index);
		// Falls back to the base story when the index has no run.
		Story format = run != null ? run.getFillStyle() : this.getStory();

		return format.getParagraphProperties().getFormat().getFontSize();
	}

	private Story getStory()
	{
		if (formatting != null)
		{
			return formatting.getShadowFormat();
		}
		else
		{
			// A fresh Story stands in when there is no format, so the metric calls still get a
			// story.
			return new Story();
		}
	}

	private ScaledValueSet getShadingValues()
	{
		if (formatting != null)
		{
			return formatting.getShading();
		}
		else
		{
			return null;
		}
	}

	private boolean hasShading()
	{
		return getShadingValues() != null;
	}

	private boolean isShadingFixed()
    {
        // The region counts as fixed when the shading has either of its two values.
        return hasShading() && (getShadingValues().hasFirstValue() || getShadingValues().hasSecondValue());
    }

	private boolean isAutoFit()
	{
		if (isShadingFixed())
		{
			return false;
		}

		// Auto-fit covers every unfixed layout except positions 1 and 4.
		return !isLeftAligned();
	}

	private boolean isLeftAligned()
	{
		switch (formatting.getPosition())
		{
			case 1:
			case 4:
				return true;
			default:
				return false;
		}
	}

	private float computeAvailableWidth()
	{
		if (isShadingFixed())
		{
			return bounds.getWidth() + getLineUnit() * 1.70f;
		}
		// Auto-fit allows a third of the context length's low-half float plus two line units; any
		// other unfixed layout uses the bounds width.
		return isAutoFit() ? (Float.intBitsToFloat((int) context.getLength()) / 3.0f) + 2.0f * getLineUnit() : bounds.getWidth();
	}

	private float computeAvailableHeight()
	{
		// Fixed: bounds height plus 0.4 line units. Auto-fit: 0.95 × (height + 2 line units).
		// Otherwise: a third of the height plus 8/3 line units.
		return isShadingFixed() ? bounds.getHeight() + getLineUnit() * 0.4f : (isAutoFit() ? (bounds.getHeight() + getLineUnit() * 2.0f) * 0.95f : bounds.getHeight() / 3.0f + getLineUnit() * 8 / 3);
	}

	private float getLineUnit()
	{
		return context.getCursor().lineUnit;
	}
}
