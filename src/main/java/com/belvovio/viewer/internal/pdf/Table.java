/*
 * Lays out a table of rows and cells as a list of PDF content-stream operators, and draws its
 * outer border and background around the rows it places. layoutTable drives the work.
 * resolveColumnWidths turns the width spec, or the default width value, into column widths.
 * computeColumnWidths then adds border and nested-table minimums, autofits the columns and expands
 * row and column spans, once per table. Each row then lays itself out until one no longer fits.
 * When a row fails on a real pass, the header rows are cloned for the next page, and the rows
 * already placed hand over their operators and are removed, so a later call continues with the
 * rows that remain.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjectBase;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.pdf.operators.CurveToY;
import com.belvovio.viewer.internal.pdf.operators.DashOperator;
import com.belvovio.viewer.internal.pdf.operators.EndMarkedContent;
import com.belvovio.viewer.internal.pdf.operators.FillOperator;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.LineWidthOperator2;
import com.belvovio.viewer.internal.pdf.operators.MarkedContentOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.RectangleOperator;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator2;
import com.belvovio.viewer.internal.pdf.operators.RgbColorOperator3;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.StrokeOperator;

import java.util.Iterator;
import java.util.List;

public final class Table extends LayoutElement
{
	private static CultureInfo2 culture = null;
	private static final NameIndex propertyNames = new NameIndex("IsBordersIncluded",
			"IsBroken", "ColumnAdjustment", "CornerStyle", "BackgroundColor", "RepeatingRowsCount", "ColumnWidths",
			"DefaultColumnWidth", "Broken", "Top", "Left", "Border", "DefaultCellBorder", "DefaultCellPadding",
			"DefaultCellTextState", "Row", "RepeatingRowsStyle");
	/// <summary>
	/// </summary>
	/// <value> number of columns</value>
	private int columnCount;
	/**
	 * Starts at 0, and computeColumnWidths only raises it, to the largest cell count of any row.
	 * The fixed-width layout mode divides the page width by this count.
	 */
	final int getColumnCount() { return columnCount; }
	private void setColumnCount(int value) { columnCount = value; }
	/// <summary>
	/// </summary>
	/// <value> number of rows</value>
	private int rowCount;
	/**
	 * layoutTable sets this to 0 at the start, then to the number of rows placed. fitRows reads it
	 * to find where the unplaced rows begin.
	 */
	final int getRowCount() { return rowCount; }
	private void setRowCount(int value) { rowCount = value; }
	private PdfColor background;
	/// <summary>
	/// Gets or sets background color
	/// </summary>
	/// <value> Background color</value>
	public final PdfColor getBackground() { return background; }
	/// <summary>
	/// Gets or sets background color
	/// </summary>
	/// <value> Background color</value>
	public final void setBackground(PdfColor value) { background = value; }
	private Paragraph content;
	/// <summary>
	/// Gets content 
	/// </summary>
	/// <value> The content.</value>
	public final Paragraph getContent() { return content; }
	/**
	 * layoutTable passes this to drawBorders. With value 1, only uniform borders are drawn, as one
	 * rounded outline whose corner size is the border's width value. Any other value draws a
	 * stroked rectangle, or separate lines for non-uniform sides.
	 */
	private int borderWidth;
	/// <summary>
	/// Gets or sets the border drawing mode (1 draws rounded corners)
	/// </summary>
	/// <value> Border drawing mode</value>
	public final int getBorderWidth() { return borderWidth; }
	/// <summary>
	/// Gets or sets the border drawing mode (1 draws rounded corners)
	/// </summary>
	/// <value> Border drawing mode</value>
	public final void setBorderWidth(int value) { borderWidth = value; }
	/**
	 * Stays null until resolveColumnWidths fills it. The getter returns this array itself, and
	 * computeColumnWidths, adjustAutoColumns, fitColumnWidths and the centering step change its
	 * entries in place, so any holder of the array sees those changes.
	 */
	private double[] columnWidths;
	/// <summary>
	/// width of columns. 
	/// 
	/// </summary>
	/// <value> Width of the columns in points</value>
	final double[] getColumnWidths() { return columnWidths; }
	final void setColumnWidths(double[] value) { columnWidths = value; }
	/// <summary>
	/// Gets or sets the style of the heading row
	/// 
	/// </summary>
	/// <value> Style of the heading row</value>
	public final TextStyle getHeaderRow() { return headerRow; }
	/**
	 * When a header style is set, layoutTable applies its margins to every cell of the first
	 * rowPadding rows and uses its getStrikeOut value as their background.
	 */
	public final void setHeaderRow(TextStyle value) { headerRow = value; }
	/// <summary>
	/// gets or sets number of heading rows columns
	/// 
	/// </summary>
	/// <value> Number of heading rows columns</value>
	private int cellPadding;
	/**
	 * The code uses this as a count of leading columns: getLeadingColumnsWidth sums the first
	 * cellPadding widths, and fitRows removes surplus cells starting at this index.
	 */
	public final int getCellPadding() { return cellPadding; }
	public final void setCellPadding(int value) { cellPadding = value; }
	/// <summary>
	/// gets or sets number of heading rows
	/// 
	/// </summary>
	/// <value> Number of heading rows</value>
	private int rowPadding;
	/**
	 * The code uses this as the number of heading rows at the top of the rows. They are cloned for
	 * each new page, kept by fitRows when placed rows are dropped, summed by getRowsHeight, and
	 * left out of the placed-row count after a page break.
	 */
	public final int getRowPadding() { return rowPadding; }
	public final void setRowPadding(int value) { rowPadding = value; }
	/**
	 * Holds column widths separated by spaces, each a percentage of the available width or a
	 * length read by parseLength. When null, every column gets the width from getWidthValue
	 * instead.
	 */
	private String widthSpec;
	/// <summary>
	/// gets or sets column width specification
	/// </summary>
	/// <value> Column specification string</value>
	public final String getWidthSpec() { return widthSpec; }
	public final void setWidthSpec(String value) { widthSpec = value; }
	/**
	 * Values the code checks: 0 lets parseColumnWidths cut absolute widths to the available width
	 * and makes adjustAutoColumns shrink columns to fit. 0 and 2 drop placed rows after a page
	 * break when autofit is on. 1, and 2 when every row fit, send the table through fitRows. 3
	 * with autofit off runs a trial pass first.
	 */
	private int layoutFlag;
	/// <summary>
	/// gets or sets table layout mode.
	/// </summary>
	/// <value> Layout mode.</value>
	public final int getLayoutFlag() { return layoutFlag; }
	public final void setLayoutFlag(int value) { layoutFlag = value; }
	private BorderSides leftBorder;
	/// <summary>
	/// gets or sets left border
	/// 
	/// </summary>
	/// <value> The left border.</value>
	public final BorderSides getLeftBorder() { return leftBorder; }
	public final void setLeftBorder(BorderSides value) { leftBorder = value; }
	private String widthValue;
	public final String getWidthValue()
	{
		// Filled in on first read. parseLength reads a bare number as points, so by default each
		// column is 100 wide.
		if (widthValue == null)
		{
			widthValue = "100";
		}
		return widthValue;
	}
	public final void setWidthValue(String value) { widthValue = value; }
	private TableRows rows;
	/// <summary>
	/// Gets rows
	/// </summary>
	/// <value> The rows.</value>
	public final TableRows getRows()
	{
		// Created on first access, so callers can append rows without a null check.
		if (rows == null)
		{
			rows = new TableRows();
		}
		return rows;
	}
	private BorderSides outerBorder;
	/// <summary>
	/// Outer border of the table
	/// 
	/// </summary>
	/// <value> Border</value>
	public final BorderSides getOuterBorder() { return outerBorder; }
	public final void setOuterBorder(BorderSides value) { outerBorder = value; }
	private Rectangle2 cellBorder;
	/// <summary>
	/// Cell border
	/// </summary>
	/// <value> The cell border.</value>
	public final Rectangle2 getCellBorder() { return cellBorder; }
	public final void setCellBorder(Rectangle2 value) { cellBorder = value; }
	private TextStyle defaultRow;
	/// <summary>
	/// Default row
	/// </summary>
	/// <value> The default row.</value>
	public final TextStyle getDefaultRow()
	{
		// Created on first read. deepClone shares this same style object with the copy rather than
		// cloning it.
		if (defaultRow == null)
		{
			defaultRow = new TextStyle();
		}
		return defaultRow;
	}
	public final void setDefaultRow(TextStyle value) { defaultRow = value; }
	/**
	 * Center changes resolveColumnWidths: the widths are scaled down to fit, or the left margin is
	 * set so the table sits in the middle. It also turns off width slicing.
	 */
	private TextAlignment alignment = TextAlignment.Left;
	public final TextAlignment getAlignment() { return alignment; }
	public final void setAlignment(TextAlignment value) { alignment = value; }
	/**
	 * Any value other than +0.0 becomes the absolute x at which layoutTable starts the table. The
	 * centering step in resolveColumnWidths writes it.
	 */
	private float leftMargin;
	/// <summary>
	/// gets or sets left margin for this table
	/// </summary>
	/// <value> Left table margin.</value>
	public final float getLeftMargin() { return leftMargin; }
	public final void setLeftMargin(float value) { leftMargin = value; }
	/**
	 * Any value other than +0.0 places the table top at the media box height minus this value.
	 * getNestedHeight adds it up along the parent chain.
	 */
	private float topMargin;
	/// <summary>
	/// gets or sets top margin for this table (used for nested tables)
	/// </summary>
	/// <value> Top table margin.</value>
	public final float getTopMargin() { return topMargin; }
	public final void setTopMargin(float value) { topMargin = value; }
	/**
	 * With layout flag 0 or 2, autofit lets a page break remove the rows already placed. With flag
	 * 3, autofit off runs a trial pass, which switches autofit back on when the rows do not fit.
	 */
	private boolean autoFit = true;
	/// <summary>
	/// gets or sets the auto fit flag
	/// </summary>
	public final boolean isAutoFit() { return autoFit; }
	public final void setAutoFit(boolean value) { autoFit = value; }

	/**
	 * When false, computeColumnWidths adds each column's minimum to its width. The minimum is the
	 * widest vertical cell border plus the minimum widths of nested tables.
	 */
	private boolean broken;
	/// <summary>
	/// gets or sets a value indicating whether cell border widths are left out of the column widths
	/// </summary>
	/// <value>
	/// If border widths are not added to the columns then <c> true</c>; otherwise, <c> false</c>.
	/// </value>
	public final boolean isBroken() { return broken; }
	public final void setBroken(boolean value) { broken = value; }
	/**
	 * Values the code checks: 1 autofits, starting every column at 0 and widening it to the
	 * measured cell content, and resolves widths only once. 2 gives every column an equal share of
	 * the page width.
	 */
	private int layoutMode;
	/// <summary>
	/// gets or sets a value indicating the table or cell column width layout
	/// algorithm.
	/// </summary>
	/// <value> The layout mode.</value>
	public final int getLayoutMode() { return layoutMode; }
	public final void setLayoutMode(int value) { layoutMode = value; }
	/**
	 * Set from the nestedTable argument of each layoutTable call, and handed on when fitRows
	 * starts another layout pass.
	 */
	private boolean spanning;
	/// <summary>
	/// is table spanning pages?
	/// </summary>
	/// <value> If table spans one or more pages then <c> true</c>; otherwise, <c>
	/// false</c></value>
	final boolean isSpanning() { return spanning; }
	private void setSpanning(boolean value) { spanning = value; }
	private TextStyle headerRow;
	private TextStyle[] cellArray;
	final TextStyle[] getCellArray() { return cellArray; }
	/// <summary>
	/// returns the sum of the top margins of this table and its parent tables
	/// </summary>
	/// <value> The summed top margins.</value>
	final double getNestedHeight()
	{
		// Walks up the parent links, adding each top margin. For a table with top margin 10,
		// inside one with 5, inside one with 0, the result is 15.
		Table table = this;
		double answer = table.getTopMargin();
		while (table.getParentTable() != null)
		{
			table = table.getParentTable();
			answer += table.getTopMargin();
		}
		return answer;
	}
	private Table parentTable;
	final Table getParentTable()
	{
		return parentTable;
	}
	final void setParentTable(Table value)
	{
		parentTable = value;
	}

	/**
	 * Plain total of the current widths. It reads the array length, so the widths must already be
	 * resolved.
	 */
	private double sumColumnWidths()
	{
		double answer = 0;
		for (int i = 0; i < getColumnWidths().length; i++)
		{
			answer += getColumnWidths()[i];
		}
		return answer;
	}

	/**
	 * A non-empty tag, together with an mcid above -1, makes layoutTable wrap the table's
	 * operators in a marked-content sequence that carries that MCID.
	 */
	private String structTag;
	final String getStructTag()
	{
		return structTag;
	}
	final void setStructTag(String value)
	{
		structTag = value;
	}
	/**
	 * Integer.MIN_VALUE means no MCID. layoutTable only tags content when the value is above -1.
	 */
	private int mcid = Integer.MIN_VALUE;
	final int getMcid()
	{
		return mcid;
	}
	final void setMcid(int value)
	{
		mcid = value;
	}


	/**
	 * A new table is left-aligned and autofit, with "100" as the width value and no structure tag,
	 * so layout emits no marked content until both a tag and an mcid are set.
	 */
	public Table()
	{
		setAlignment(TextAlignment.Left);
		setAutoFit(true);
		setWidthValue("100");
		setStructTag(null);
		setMcid(Integer.MIN_VALUE);
	}
	/// <summary>
	/// gets the width of the border.
	/// </summary>
	/// <param name="borders"> The borders.</param>
	/// <value> The width of the border.</value>
	static double getHorizontalBorderWidth(BorderSides borders)
	{
		// Adds the scaled top and bottom line widths; a null side adds 0. For a top line of width
		// 2 at scale 1.5 and no bottom line, the result is 3.
		double answer = 0;
		if (borders != null)
		{
			answer += borders.getTop() == null ? 0 : borders.getTop().getLineWidth() * borders.getTop().getLineScale();
			answer += borders.getBottom() == null ? 0 : borders.getBottom().getLineWidth() * borders.getBottom().getLineScale();
		}
		return answer;
	}
	/// <summary>
	/// </summary>
	/// <param name="borders"> The borders.</param>
	/// <value> The width of the border.</value>
	static double getVerticalBorderWidth(BorderSides borders)
	{
		// Works like getHorizontalBorderWidth for the left and right sides. computeColumnWidths
		// and getMinWidth use it as the least width a cell's column may have.
		double  answer = 0;
		if (borders != null)
		{
			answer += borders.getLeft() == null ? 0 : borders.getLeft().getLineWidth() * borders.getLeft().getLineScale();
			answer += borders.getRight() == null ? 0 : borders.getRight().getLineWidth() * borders.getRight().getLineScale();
		}
		return answer;
	}
	/// <summary>
	/// </summary>
	/// <param name="index"> column index</param>
	/// <returns> Width of the column</returns>
	double getColumnWidth(int index)
	{
		// An index past the end reuses the last width. With widths 50, 60 and 70, index 5 gives
		// 70, so cells beyond the width array still get a width.
		return index > getColumnWidths().length - 1 ? getColumnWidths()[getColumnWidths().length -1 ] : getColumnWidths()[index];
	}

	static void drawLine(GenericList<AppearanceElement> elements, GraphicsState line, DoublePoint startPoint, DoublePoint top)
	{
		// Only an exact +0.0 width skips the line; the raw-bit test does not match -0.0.
		if (line == null || Double.doubleToRawLongBits(line.getLineWidth()) == 0L)
		{
			return;
		}

		// draw the line
		if (line.getDashArray() != null || line.getDashPhase() != 0)
		{
			// The dash pattern is set inside a save/restore pair so it does not carry over to
			// later strokes. Both tests use the same condition, so the pair stays balanced.
			elements.addItem(new SaveStateOperator());
			elements.addItem(new DashOperator(line.getDashArray(), line.getDashPhase()));
		}

		// Each line sets its own color and width from its GraphicsState, so the lines can be
		// emitted in any order.
		elements.addItem(new RgbColorOperator3(line.getColor().toDeviceColor().getColorSpace().getComponents()));
		elements.addItem(new LineWidthOperator2(line.getLineWidth()));
		elements.addItem(new MoveToOperator(startPoint.getX(), startPoint.getY()));
		elements.addItem(new LineToOperator(top.getX(), top.getY()));
		elements.addItem(new StrokeOperator());

		if (line.getDashArray() != null || line.getDashPhase() != 0)
		{
			elements.addItem(new RestoreStateOperator());
		}
	}
	/**
	 * Strokes one rectangle from two corner points. Width and height are differences, so
	 * drawBorders, which passes the upper corner first, gets a negative height that runs downward.
	 */
	private static void drawLineRect(GraphicsState line, DoublePoint bottomleft, DoublePoint topRight, GenericList<AppearanceElement> elements)
	{
		if (line == null || Double.doubleToRawLongBits(line.getLineWidth()) == 0L)
		{
			return;
		}

		// draw the line
		elements.addItem(new RgbColorOperator3(line.getColor().toDeviceColor().getColorSpace().getComponents()));
		elements.addItem(new LineWidthOperator2(line.getLineWidth()));
		elements.addItem(new RectangleOperator(bottomleft.getX(), bottomleft.getY(), topRight.getX() - bottomleft.getX(), topRight.getY() - bottomleft.getY()));
		elements.addItem(new StrokeOperator());
		// A doubled line adds an outer rectangle twice the line width away on each side. With line
		// width 1, a box at (10, 100) that is 50 wide and -40 high gets a second box at (8, 102)
		// that is 54 wide and -44 high.
		if (line.isDoubled())
		{
			float lineWidth = 2 * line.getLineWidth();
			elements.addItem(new RectangleOperator(bottomleft.getX() - lineWidth, bottomleft.getY() + lineWidth, topRight.getX() - bottomleft.getX() + 2 * lineWidth, topRight.getY() - bottomleft.getY() - 2 * lineWidth));
			elements.addItem(new StrokeOperator());
		}
	}
	/**
	 * Strokes an outline with rounded corners of size angleDeg, using this one line's color and
	 * width for all four sides. Each side stops angleDeg short of a corner, and each corner is a
	 * curve whose one control point is the sharp corner. drawBorders passes the upper-left point
	 * first, and the code moves down by subtracting angleDeg from its y.
	 */
	public static void drawBorderLine(GraphicsState line, DoublePoint bottomleft, DoublePoint topRight, List<AppearanceElement> elements, double angleDeg)
	{

		if (line == null || Double.doubleToRawLongBits(line.getLineWidth()) == 0L)
		{
			return;
		}

		elements.add(new RgbColorOperator3(line.getColor().toDeviceColor().getColorSpace().getComponents()));
		elements.add(new LineWidthOperator2(line.getLineWidth()));

		// The path starts and ends at the first point shifted right by angleDeg, so the last curve
		// returns to the start without a close-path operator.
		elements.add(new MoveToOperator(bottomleft.getX() + angleDeg, bottomleft.getY()));
		elements.add(new LineToOperator(topRight.getX() - angleDeg, bottomleft.getY()));

		elements.add(new CurveToY(topRight.getX(), bottomleft.getY(), topRight.getX(), bottomleft.getY() - angleDeg));
		elements.add(new LineToOperator(topRight.getX(), topRight.getY() + angleDeg));

		elements.add(new CurveToY(topRight.getX(), topRight.getY(), topRight.getX() - angleDeg, topRight.getY()));
		elements.add(new LineToOperator(bottomleft.getX() + angleDeg, topRight.getY()));

		elements.add(new CurveToY(bottomleft.getX(), topRight.getY(), bottomleft.getX(), topRight.getY() + angleDeg));
		elements.add(new LineToOperator(bottomleft.getX(), bottomleft.getY() - angleDeg));

		elements.add(new CurveToY(bottomleft.getX(), bottomleft.getY(), bottomleft.getX() + angleDeg, bottomleft.getY()));
		elements.add(new StrokeOperator());
	}
	/// <summary>
	/// </summary>
	/// <param name="line"> The line.</param>
	/// <value> The width of the border line.</value>
	static double getBorderLineWidth(GraphicsState line)
	{
		// Scaled width of one line, or 0 for null. layoutTable uses it to move y below the outer
		// bottom border.
		return line == null ? 0 : line.getLineWidth() *  line.getLineScale();
	}
	/// <summary>
	/// </summary>
	/// <param name="line"> The line.</param>
	/// <value> The line width or zero if line is null</value>
	static double getLineWidthOrZero(GraphicsState line)
	{
		// Unlike getBorderLineWidth, ignores the line scale. drawBorders takes half of this value
		// to place each stroke.
		return line == null ? 0 : (double)line.getLineWidth();
	}
	/// <summary>
	/// draw corner joins
	/// </summary>
	/// <param name="borders"> The border sides</param>
	/// <param name="topLeft"> The top left corner</param>
	/// <param name="bottomRight"> The bottom right corner</param>
	/// <param name="elements"> The elements to add the corner joins to</param>
	/// <param name="leftWidth"> Leftwidth of border</param>
	/// <param name="rightWidth"> The right width of line</param>
	/// <param name="topWidth"> The top width of line</param>
	/// <param name="bottomWidth"> The bottom width of line</param>
	static void drawCornerJoins(BorderSides borders, DoublePoint topLeft, DoublePoint bottomRight, GenericList<AppearanceElement> elements, double leftWidth, double rightWidth, double topWidth, double bottomWidth)
	{
		// A doubled side gets a second line offset by twice its width; a width of 1.5 gives a
		// shift of 3. Null or single sides shift by 0.
		double shiftLeft = borders.getLeft() == null || !borders.getLeft().isDoubled() ? 0 : 2 * borders.getLeft().getLineWidth();
		double shiftRight = borders.getRight() == null || !borders.getRight().isDoubled() ? 0 : 2 * borders.getRight().getLineWidth();
		double shiftTop = borders.getTop() == null || !borders.getTop().isDoubled() ? 0 : 2 * borders.getTop().getLineWidth();
		double shiftBottom = borders.getBottom() == null || !borders.getBottom().isDoubled() ? 0 : 2 * borders.getBottom().getLineWidth();

		// For a doubled top, draws the outer top line out past both corners by the side widths and
		// shifts. Short vertical pieces join it to a right or left side that is single.
		if (Double.doubleToRawLongBits(shiftTop) != 0L)
		{
			if (!borders.getRight().isDoubled())
			{
				drawLine(elements, borders.getTop(), new DoublePoint(bottomRight.getX() + rightWidth, topLeft.getY() + topWidth + shiftTop), new DoublePoint(bottomRight.getX() + rightWidth, topLeft.getY() + topWidth));
			}
			drawLine(elements, borders.getTop(), new DoublePoint(topLeft.getX() - leftWidth * 2 - shiftLeft, topLeft.getY() + topWidth + shiftTop), new DoublePoint(bottomRight.getX() + rightWidth * 2 + shiftRight, topLeft.getY() + topWidth + shiftTop));
			if (!borders.getLeft().isDoubled())
			{
				drawLine(elements, borders.getLeft(), new DoublePoint(topLeft.getX() - leftWidth, topLeft.getY() + topWidth + shiftTop), new DoublePoint(topLeft.getX() - leftWidth, topLeft.getY() + topWidth));
			}
		}

		// For a doubled right side, draws the outer right line over the full shifted height. Short
		// horizontal pieces join it to a single bottom or top line.
		if (Double.doubleToRawLongBits(shiftRight) != 0L)
		{
			if (!borders.getBottom().isDoubled())
			{
				drawLine(elements, borders.getBottom(), new DoublePoint(bottomRight.getX() + rightWidth * 2, bottomRight.getY() - bottomWidth), new DoublePoint(bottomRight.getX() + rightWidth * 2 + shiftRight, bottomRight.getY() - bottomWidth));
			}
			drawLine(elements, borders.getRight(), new DoublePoint(bottomRight.getX() + shiftRight + rightWidth, topLeft.getY() + shiftTop), new DoublePoint(bottomRight.getX() + shiftRight + rightWidth, bottomRight.getY() - shiftBottom));
			if (!borders.getTop().isDoubled())
			{
				drawLine(elements, borders.getTop(), new DoublePoint(bottomRight.getX() + rightWidth * 2, topLeft.getY() + topWidth), new DoublePoint(bottomRight.getX() + shiftRight + rightWidth * 2, topLeft.getY() + topWidth));
			}
		}

		// For a doubled bottom, draws the outer bottom line from right to left past both corners,
		// with short vertical joins to single left and right sides.
		if (Double.doubleToRawLongBits(shiftBottom) != 0L)
		{
			if (!borders.getLeft().isDoubled())
			{
				drawLine(elements, borders.getLeft(), new DoublePoint(topLeft.getX() - leftWidth, bottomRight.getY() - bottomWidth), new DoublePoint(topLeft.getX() - leftWidth, bottomRight.getY() - bottomWidth - shiftBottom));
			}
			drawLine(elements, borders.getBottom(), new DoublePoint(bottomRight.getX() + rightWidth * 2 + shiftRight, bottomRight.getY() - bottomWidth - shiftBottom), new DoublePoint(topLeft.getX() - leftWidth * 2 - shiftLeft, bottomRight.getY() - bottomWidth - shiftBottom));
			if (!borders.getRight().isDoubled())
			{
				drawLine(elements, borders.getRight(), new DoublePoint(bottomRight.getX() + rightWidth, bottomRight.getY()), new DoublePoint(bottomRight.getX() + rightWidth, bottomRight.getY() - shiftBottom));
			}
		}

		// For a doubled left side, draws the outer left line over the shifted height, with a short
		// join at the bottom when the bottom is single.
		if (Double.doubleToRawLongBits(shiftLeft) != 0L)
		{
			drawLine(elements, borders.getLeft(), new DoublePoint(topLeft.getX() - leftWidth - shiftLeft, bottomRight.getY() - shiftBottom), new DoublePoint(topLeft.getX() - leftWidth - shiftLeft, topLeft.getY() + shiftTop));
			if (!borders.getBottom().isDoubled())
			{
				drawLine(elements, borders.getRight(), new DoublePoint(topLeft.getX() - leftWidth * 2, bottomRight.getY() - bottomWidth), new DoublePoint(topLeft.getX() - leftWidth * 2 - shiftLeft, bottomRight.getY() - bottomWidth));
			}
		}
	}

	static void drawBorders(BorderSides borders, DoublePoint topLeft, DoublePoint bottomRight, GenericList<AppearanceElement> elements, int borderWidth)
	{
		if (borders == null)
		{
			return;
		}

		// Half widths are used because a stroke is centered on its path: moving each side out by
		// half its width makes its inner edge meet the box edge. A left line of width 2 is drawn
		// at x - 1 and covers x - 2 to x.
		double leftWidth = getLineWidthOrZero(borders.getLeft()) / 2;
		double rightWidth = getLineWidthOrZero(borders.getRight()) / 2;
		double topWidth = getLineWidthOrZero(borders.getTop()) / 2;
		double bottomWidth = getLineWidthOrZero(borders.getBottom()) / 2;

		// In mode 1 only uniform borders are drawn, as one rounded outline sized by the border's
		// width value; non-uniform borders draw nothing in this mode.
		if (borderWidth == 1)
		{
			if (borders.isUniform())
			{
				drawBorderLine(borders.getTop(), new DoublePoint(topLeft.getX() - leftWidth, topLeft.getY() + topWidth),  new DoublePoint(bottomRight.getX() + rightWidth, bottomRight.getY() - bottomWidth), elements, borders.getWidth());
			}
		}
		else
		{
			// A uniform border is one stroked rectangle in the top line's style.
			if (borders.isUniform())
			{
				drawLineRect(borders.getTop(), new DoublePoint(topLeft.getX() - leftWidth, topLeft.getY() + topWidth), new DoublePoint(bottomRight.getX() + rightWidth, bottomRight.getY() - bottomWidth), elements);
			}
			else
			{
				// The top and bottom lines run a full side width past each corner, so they cover
				// the corner squares that the vertical lines leave open.
				drawLine(elements, borders.getTop(), new DoublePoint(topLeft.getX() - leftWidth * 2, topLeft.getY() + topWidth), new DoublePoint(bottomRight.getX() + rightWidth * 2, topLeft.getY() + topWidth));
				drawLine(elements, borders.getRight(), new DoublePoint(bottomRight.getX() + rightWidth, topLeft.getY()), new DoublePoint(bottomRight.getX() + rightWidth, bottomRight.getY()));
				drawLine(elements, borders.getBottom(), new DoublePoint(bottomRight.getX() + rightWidth * 2, bottomRight.getY() - bottomWidth), new DoublePoint(topLeft.getX() - leftWidth * 2, bottomRight.getY() - bottomWidth));
				drawLine(elements, borders.getLeft(), new DoublePoint(topLeft.getX() - leftWidth, bottomRight.getY()), new DoublePoint(topLeft.getX() - leftWidth, topLeft.getY()));
				drawCornerJoins(borders, topLeft, bottomRight, elements, leftWidth, rightWidth, topWidth, bottomWidth);
			}
		}
	}
	/**
	 * Continues the current path around one corner. With clip set, a curve whose control point is
	 * p1 rounds the corner and ends at p2; otherwise straight lines go to the sharp corner p1 and
	 * then to p2. Either way, the segment then runs along the next side to p3.
	 */
	private static void drawSegment(DoublePoint p1, DoublePoint p2, DoublePoint p3, boolean clip, GenericList<AppearanceElement> elements)
	{
		if (clip)
		{
			elements.addItem(new CurveToY(p1.getX(), p1.getY(), p2.getX(), p2.getY()));
		}
		else
		{
			elements.addItem(new LineToOperator(p1.getX(), p1.getY()));
			elements.addItem(new LineToOperator(p2.getX(), p2.getY()));
		}
		elements.addItem(new LineToOperator(p3.getX(), p3.getY()));
	}
	/**
	 * Fills a plain rectangle, or, when borderRadius is non-zero, a path whose corners are rounded
	 * by angleDeg where the matching bit is set: 1 at location, 2 at (x + width, y), 4 at the
	 * opposite corner, 8 at (x, y + height). A null color draws nothing. borderRadius 5 rounds the
	 * corners for bits 1 and 4 and leaves the other two square.
	 */
	static void drawBox(DoublePoint location, double width, double height, PdfColor color, GenericList<AppearanceElement> elements, int borderRadius, double angleDeg)
	{
		if (color == null)
		{
			return;
		}

		elements.addItem(new RgbColorOperator2(color.toDeviceColor().getColorSpace().getComponents()));

		if (borderRadius == 0)
		{
			elements.addItem(new RectangleOperator(location.getX(), location.getY(), width, height));
		}
		else
		{
			double x1 = location.getX() + width;
			double y1 = location.getY() + height;

			// The path starts on the last side, angleDeg below location, so the fourth segment
			// ends where the path began.
			elements.addItem(new MoveToOperator(location.getX(), location.getY() - angleDeg));

			drawSegment(location, new DoublePoint(location.getX() + angleDeg, location.getY()), new DoublePoint(x1 - angleDeg, location.getY()), (borderRadius & 1) == 1, elements);
			drawSegment(new DoublePoint(x1, location.getY()), new DoublePoint(x1, location.getY() - angleDeg), new DoublePoint(x1, y1 + angleDeg), (borderRadius & 2) == 2, elements);
			drawSegment(new DoublePoint(x1, y1), new DoublePoint(x1 - angleDeg, y1), new DoublePoint(location.getX() + angleDeg, y1), (borderRadius & 4) == 4, elements);
			drawSegment(new DoublePoint(location.getX(), y1), new DoublePoint(location.getX(), y1 + angleDeg), new DoublePoint(location.getX(), location.getY() - angleDeg), (borderRadius & 8) == 8, elements);
		}
		elements.addItem(new FillOperator());
	}
	/**
	 * Moves the start point inside the outer border: down by the unscaled top line width and right
	 * by leftWidth. The one-element arrays carry the change back to the caller.
	 */
	static void adjustForBorder(double[] x, double[] y, BorderSides border, double leftWidth)
	{
		if (border != null && border.getTop() != null)
		{
			y[0] -= border.getTop().getLineWidth();
		}
		x[0] += leftWidth;
	}
	/**
	 * Runs after a layout pass for layout flag 1, and for flag 2 when every row fit. A trial fit
	 * returns true at once and changes nothing. Otherwise it cuts the rows back to the header
	 * rows, and with flag 2 lays the table out again when other rows remain.
	 */
	private boolean fitRows(double[] x, double[] y, double unbreakableSectionHeight, Page2 page, boolean tryFit, GenericList<AppearanceElement> elements)
	{
		if (tryFit)
		{
			return true;
		}
		// clone the header rows and drop the rows already laid out
		if (!rowsDirty)
		{
			// rowsDirty records that the marker is present, so later calls do not append another.
			getRows().appendRow(null); // fake append to mark last row
			rowsDirty = true;
		}
		// A null at index rowCount means the pass placed every original row. Each header row is
		// then replaced by a deep clone, and any surplus cells are removed starting at index
		// cellPadding.
		if (getRows().getRow(getRowCount()) == null) // fake row encountered
		{
			getRows().removeAt(getRowCount()); // remove fake row
			rowsDirty = false;
			for (int paddingRow = 0; paddingRow < getRowPadding(); paddingRow++)
			{
				getRows().setRow(paddingRow, TypeHelper.cast(getRows().getRow(paddingRow).deepClone(), TableRow.class));
				TableRow table = getRows().getRow(paddingRow);
				if (table.getCells().getCount() > table.getColumnCount())
				{
					table.getCells().removeRange(getCellPadding(), table.getColumnCount() - getCellPadding());
				}
			}
		}
		// skip padding
		for (int bodyRow = getRowPadding(); bodyRow < getRowCount(); bodyRow++)
		{
			// Placed body rows are cloned the same way. A clone that had to be trimmed is also
			// appended after the others, so it survives the range removal below.
			getRows().setRow(bodyRow, TypeHelper.cast(getRows().getRow(bodyRow).deepClone(), TableRow.class));
			TableRow table1 = getRows().getRow(bodyRow);
			if (table1.getCells().getCount() > table1.getColumnCount())
			{
				table1.getCells().removeRange(getCellPadding(), table1.getColumnCount() - getCellPadding());
				getRows().appendRow(table1);
			}
		}
		// With 2 header rows and rowCount 5, rows 2 to 4 are removed, leaving the headers and any
		// appended rows. The fit succeeds only when the headers alone remain.
		getRows().removeRange(getRowPadding(), getRowCount() - getRowPadding()); // only keep row padding rows
		boolean resultFit = getRows().getCount() == getRowPadding();
		if (!resultFit && getLayoutFlag() == 2) // one trial for cloned offset to
		// next page
		{
			// The retry is a real pass, not a trial, and uses the page's top margin as the height
			// that must fit. It may come back here through layoutTable.
			resultFit = layoutTable(x, y, false, unbreakableSectionHeight, page.getPageSize().getMargin().getTop(), page, isSpanning(), elements);
		}
		return resultFit;
	}

	/**
	 * Scales every width by the same factor when the total exceeds overSize. Widths 200 and 300
	 * total 500; with overSize 400 the factor is 0.8, giving 160 and 240. A total of 0, or one
	 * within overSize, is left unchanged.
	 */
	private void fitColumnWidths(double overSize)
	{
		double currentTotal = sumColumnWidths();
		if (currentTotal > 0 && overSize < currentTotal)
		{
			double scaling = overSize / currentTotal;

			for (int i = 0; i < getColumnWidths().length; i++)
			{
				getColumnWidths()[i] *= scaling;
			}
		}
	}

	/**
	 * Widens autofit columns to their measured content, looking only at the first paragraph of
	 * each cell. For a Paragraph, the text width is added to any background image's left and right
	 * insets and to the column minimum from columnWidths. Only cells spanning one column widen
	 * their column. Text 80 wide with no image and minimum 2 gives 82.01, which replaces a width
	 * of 50.
	 */
	private void adjustAutoColumns(TableRow row, double[] columnWidths, double pageWidth)
	{
		double columnWidth;
		for (int i = 0; i < row.getCells().getCount(); i++)
		{
			TableCell cell = row.getCells().get(i);
			if (cell.getParagraphs().getCount() > 0)
			{
				double bgOffset = 0;

				if (cell.getBackgroundImage() != null)
				{
					bgOffset = cell.getBackgroundImage().getLeft() + cell.getBackgroundImage().getRight();
				}
				columnWidth = getColumnWidths()[i];
				double cellWidth = 0;
				if (TypeHelper.isInstance(cell.getParagraphs().getItem(0), Paragraph.class))
				{
					Paragraph paragraph = TypeHelper.cast(cell.getParagraphs().getItem(0), Paragraph.class);
					cellWidth = paragraph.getState().measureText(paragraph.getText()) + bgOffset + columnWidths[i] + 0.01; // add
					// count so we could round correctly
				}
				else if (TypeHelper.isInstance(cell.getParagraphs().getItem(0), HtmlTextBlock.class))
				{
					FlowElement element = TypeHelper.cast(cell.getParagraphs().getItem(0), FlowElement.class);
					double totalCellWidths = 0;
					// An HtmlTextBlock is measured against the page width minus the other columns.
					// The loop bound leaves out the last column as well as column i.
					for (int x = 0; x < getColumnWidths().length - 1; x++)
					{
						if (i != x)
						{
							totalCellWidths += getColumnWidths()[x];
						}
					}

					double offset = pageWidth - totalCellWidths;
					cellWidth = element.measureWidth(offset);
				}
				if (cellWidth > columnWidth)
				{
					if (cell.getColSpan() == 1)
					{
						getColumnWidths()[i] = cellWidth;
					}
				}
			}
		}

		// With layout flag 0, all columns are then scaled down together when their total exceeds
		// the page width.
		if (getLayoutFlag() == 0)
		{
			fitColumnWidths(pageWidth); // shrink columns to the available width
		}
	}
	/**
	 * Does its work once per table: widthsComputed is set at the end, and nothing happens while
	 * the widths are unresolved. pageWidth is the available width, which layoutTable passes as
	 * unbreakableSectionHeight minus the table's left and right margins. The local columnWidths
	 * collects each column's minimum. That minimum is raised to the widest vertical cell border
	 * and increased by the minimum width of each cell's first section table.
	 */
	private void computeColumnWidths(double pageWidth)
	{
		if (widthsComputed || getColumnWidths() == null)
		{
			return;
		}

		// compute the width of the columns
		double[] columnWidths = new double[getColumnWidths().length];
		for (int i = 0; i < columnWidths.length; i++)
		{
			columnWidths[i] = 0;

			if (getLayoutMode() == 1) // if autofit, we set column widths to 0.
				// When column width is computed,
			// it will be increased to the minimum
			{
				getColumnWidths()[i] = 0;
			}

		}
		for (int rowNum = 0; rowNum < getRows().getCount(); rowNum++)
		{
			if (rowNum % 100 == 0)
			{
			}
			TableRow row = getRows().getRow(rowNum);
			if (row == null)
			{
				continue;
			}
			// columnCount only grows, to the widest row seen.
			if (row.getCells().getCount() > getColumnCount())
			{
				setColumnCount(row.getCells().getCount());
			}

			row.applyDefaults(this);

			for (int i = 0; i < row.getCells().getCount(); i++)
			{
				TableCell cell = row.getCells().get(i);

				// A cell left at Center takes the row's vertical alignment when the row sets one
				// other than None.
				if (row.getState() != VerticalAlignment.None)
				{
					if (cell.getVerticalAlignment() == VerticalAlignment.Center)
					{
						cell.setVerticalAlignment(row.getState());
					}
				}

				if (cell.getBorder() != null)
				{
					double cwidth = getVerticalBorderWidth(cell.getBorder());

					// Cells beyond the width array are still visited but add no minimum.
					if (i < columnWidths.length)
					{
						if (columnWidths[i] < cwidth)
						{
							columnWidths[i] = cwidth;
						}
					}
				}

				final Table nestedTable = cell.getFirstSection();

				if (nestedTable != null && i < columnWidths.length)
				{
					columnWidths[i] += nestedTable.getMinWidth();
				}
			} // foreach cell
		} // foreach row

		// A page width of 500 over 4 columns gives 125 each, before the border minimums below are
		// added.
		if (getLayoutMode() == 2) //fixed column widths
		{
			double width = pageWidth/(double)getColumnCount();
			for(int i = 0; i<getColumnCount(); i++)
			{
				getColumnWidths()[i] = width;
			}
		}

		// adjust for the borders of the columns
		if (!isBroken())
		{
			// With a minimum of 1 per column and broken off, the 125 above becomes 126.
			for (int i = 0; i < columnWidths.length; i++)
			{
				getColumnWidths()[i] += columnWidths[i];
			}
		}

		for (int rowNum = 0; rowNum < getRows().getCount(); rowNum++)
		{
			TableRow row = getRows().getRow(rowNum);
			if (row == null)
			{
				continue;
			}
			// adjustAutoColumns adds the minimum to the measured content and compares the result
			// with these widths, which already include the minimum.
			if (getLayoutMode() == 1)
			{
				adjustAutoColumns(row, columnWidths, pageWidth);
			}
		}


		// expand the row and column spans now that the column widths are known
		for (int i = 0; i < getRows().getCount(); i++)
		{
			if (getRows().getRow(i) == null)
			{
				continue;
			}
			// Cells that applyRowSpans inserts are marked allowSpan, so when the loop reaches
			// their rows they only get widths and are not spanned again.
			applyRowSpans(getRows().getRow(i), i);

		}

		widthsComputed = true;
	}
	/**
	 * Height of the heading rows only, the first rowPadding rows.
	 */
	double getRowsHeight()
	{
		double size = 0;
		for (int i = 0; i < getRowPadding(); i++)
		{
			size += getRows().getRow(i).getRowHeight();
		}
		return size;
	}
	/**
	 * Least width this table needs, summed over its columns. Each column counts its widest
	 * vertical cell border plus the minimum widths of nested first-section tables, found the same
	 * way recursively. resolveColumnWidths first runs with 1000 as the available width and no
	 * page, so that the width array exists and gives the column count. The current widths
	 * themselves are not added.
	 */
	double getMinWidth()
	{
		double totalWidth = 0;
		// compute the width of the columns
		resolveColumnWidths(1000, null);
		double[] columnWidths = new double[ArrayUtil.wrap(getColumnWidths()).getLength()];
		for (int i = 0; i < ArrayUtil.wrap(columnWidths).getLength(); i++)
		{
			columnWidths[i] = 0;
		}
		for (int rowNum = 0; rowNum < getRows().getCount(); rowNum++)
		{
			TableRow row = getRows().getRow(rowNum);
			if (row == null)
			{
				continue;
			}

			row.applyDefaults(this);

			for (int i = 0; i < row.getCells().getCount(); i++)
			{
				TableCell cell = row.getCells().get(i);

				if (cell.getBorder() != null)
				{
					double cwidth = getVerticalBorderWidth(cell.getBorder());

					if (i < columnWidths.length && columnWidths[i] < cwidth)
					{
						columnWidths[i] = cwidth;
					}
				}

				final Table nestedTable = cell.getFirstSection();

				if (nestedTable != null && i < columnWidths.length)
				{
					columnWidths[i] += nestedTable.getMinWidth();
				}
			} // foreach cell
		} // foreach row
		// sum the column widths
		totalWidth = 0;
		for (int i = 0; i < ArrayUtil.wrap(columnWidths).getLength(); i++)
		{
			totalWidth += columnWidths[i];
		}
		return totalWidth;
	}
	/**
	 * Sum of the first cellPadding column widths. With widths 50, 60 and 70 and cellPadding 2, the
	 * result is 110.
	 */
	double getLeadingColumnsWidth()
	{
		double sum = 0;
		for (int leadingColumn = 0; leadingColumn < getCellPadding(); leadingColumn++)
		{
			sum += getColumnWidths()[leadingColumn];
		}
		return sum;
	}
	/**
	 * Gives every cell in the row its column width, then copies each spanning cell into the
	 * positions it covers below and to the right, so later rows have a cell there.
	 */
	private void applyRowSpans(TableRow row, int rowNumber)
	{
		// go through each cell, and modify the values of the last ones:
		for (int cellNum = 0; cellNum < row.getCells().getCount(); cellNum++)
		{
			TableCell cell = row.getCells().get(cellNum);
			cell.setWidth(getColumnWidth(cellNum));

			// handle rowspans > 1 (we dont enter here for cells which already
			// have been roworspanned)
			if ((cell.getRowSpan() == 1 && cell.getColSpan() == 1) || cell.isAllowSpan())
			{
				continue;
			}

			// we have a rowspan > 1, so we allocate cells in the next row(s)
			for (int i = rowNumber; i < cell.getRowSpan() + rowNumber; i++)
			{
				// Every copy is marked allowSpan. All but the copy at the last covered position
				// become 1x1 cells marked rowEnd; that last copy keeps the original spans. A cell
				// in row 0, column 1 with rowSpan 2 gets one copy, inserted at index 1 of row 1,
				// and that copy keeps rowSpan 2.
				for (int j = cellNum; j < cell.getColSpan() + cellNum; j++)
				{
					if (i == rowNumber && j == cellNum)
					{
						continue;
					}
					TableCell cell2 = TypeHelper.cast(cell.deepClone(), TableCell.class);

					// span reaches past the last row: extend the cell of the last row instead
					if (i > getRows().getCount() - 1)
					{
						// This repeats for each covered column, always at index cellNum of the
						// last row.
						getRows().getRow(getRows().getCount() - 1).getCells().get(cellNum).setRowEnd(false);
						getRows().getRow(getRows().getCount() - 1).getCells().get(cellNum).setRowSpan(cell.getRowSpan());
					}
					else
					{
						TableRow nextRow = getRows().getRow(i);

						// now add cell at the appropriate point
						if (nextRow.getCells().getCount() > j)
						{
							// Inserting shifts the row's later cells right, so their indices move
							// up by one for each copy.
							nextRow.getCells().insert(j, cell2);
						}
						else
						{
							nextRow.getCells().add(cell2);
						}

						cell2.setAllowSpan(true);

						if (i != cell.getRowSpan() + rowNumber - 1 || j != cell.getColSpan() + cellNum - 1)
						{
							cell2.setColSpan(1);
							cell2.setRowSpan(1);
							cell2.setRowEnd(true);
						}
					}
				}
			}
			// The original is marked rowEnd only after copying, so the copies keep the flag value
			// it had before.
			cell.setRowEnd(true);
		} // foreach cell in row
	}

	/**
	 * Runs for a row that broke across a page, and handles each cell that is the last copy of a
	 * row span. It finds the span's base row by walking up while the cell at this index is marked
	 * rowEnd, using row 0 if the walk runs off the top. A copy of the cell takes the base cell's
	 * bounds, with the lower edge moved to this cell's upper edge. Its content is laid out there
	 * and added to elements.
	 */
	private void layoutRowSpans(TableRow row, int rowNum, Page2 pageContent, GenericList<AppearanceElement> elements)
	{
		TableCell cell;

		// go through each cell, and modify the values of the last ones:
		for (int cellNum = 0; cellNum < row.getCells().getCount(); cellNum++)
		{
			cell = row.getCells().get(cellNum);

			// handle row spans > 1 (we dont enter here for cells which already
			// have been rowos spanned)
			if ((cell.getRowSpan() <= 1 || !cell.isAllowSpan()))
			{
				continue;
			}

			int baseCellRow = rowNum - 1; //We would go at least back to one cell above
			while(baseCellRow >=0 && getRows().getRow(baseCellRow).getCells().get(cellNum).isRowEnd())
			{
				--baseCellRow;
			}
			if(baseCellRow == -1 ){baseCellRow = 0;}
			// The bounds are cloned, so moving the lower edge does not change the base cell.
			Rectangle3 baseRect = TypeHelper.cast(getRows().getRow(baseCellRow).getCells().get(cellNum).getBounds().clone(), Rectangle3.class);
			TableCell baseCell = TypeHelper.cast(cell.deepClone(), TableCell.class);
			baseCell.setBounds(baseRect);
			baseCell.getBounds().setLowerLeftY(cell.getBounds().getUpperRightY());
			elements.addRange(baseCell.layoutContent(this, pageContent, 0, false));
			// If the copy used all its paragraphs, this cell is emptied; it spans rows, so the loop
			// stops after it. Otherwise this cell takes the paragraphs that are left.
			if(baseCell.getParagraphs().getCount() <= baseCell.getPageOffset())
			{
				// Clearing runs from this row down, includes the first cell found with rowSpan
				// above 1, and then stops.
				for (int i = rowNum; i < getRows().getCount(); i++)
				{

					getRows().getRow(i).getCells().get(cellNum).getParagraphs().clear();
					if (getRows().getRow(i).getCells().get(cellNum).getRowSpan() > 1)
					{
						break;
					}
				}
			}
			else
				cell.setParagraphs(baseCell.getParagraphs());
		} // foreach cell in row
	}
	/**
	 * Moves the operators built by the first rowCount rows into elements and clears each row's own
	 * list, so rows kept for the next page do not emit them twice.
	 */
	private void collectRowElements(GenericList<AppearanceElement> elements, int rowCount)
	{
		for (int index = 0; index < rowCount; index++)
		{
			if (getRows().getRow(index) != null)
			{
				elements.addRange(getRows().getRow(index).getElements());
				getRows().getRow(index).getElements().clear();
			}
		}
	}
	/**
	 * Builds the row that holds the table's content paragraph: a deep clone of row 0 whose first
	 * cell holds only getContent(), laid out at x and y. Returns null when there is no content.
	 * layoutTable adds this row's height to the height that must fit, and lays the row out again
	 * when the table does not fully fit.
	 */
	private TableRow createFittedRow(double x, double y, boolean tryFit, double unbreakableSectionHeight, double heightThatNeedsToFit, Page2 page)
	{
		if (getContent() == null)
		{
			return null;
		}
		int rowNum = 0;

		TableRow fittedRow = TypeHelper.cast(getRows().getRow(rowNum).deepClone(), TableRow.class);
		TableCell cell = fittedRow.getCells().get(0);
		cell.getParagraphs().clear();
		cell.getParagraphs().add(getContent());

		// layoutRow reads and updates its position and row index through one-element arrays.
		double[] yTemp = new double[]{y};
		double[] xTemp = new double[]{x};
		int[] rowNumTemp = new int[]{rowNum};
		fittedRow.layoutRow(this, yTemp, xTemp, tryFit, unbreakableSectionHeight, heightThatNeedsToFit, page, rowNumTemp);
		x = xTemp[0];
  		y = yTemp[0];
		rowNum = rowNumTemp[0];
		return fittedRow;
	}
	/**
	 * Lays out as many rows as fit from x and y, appends their operators to elements, and returns
	 * true when every row fit. x and y are in/out values; on return, y is below the placed rows
	 * and border. unbreakableSectionHeight serves as the available width for the columns. With
	 * tryFit set, rows are measured, and the page-break handling that clones and removes rows is
	 * skipped.
	 */
	boolean layoutTable(double[] x, double[] y, boolean tryFit, double unbreakableSectionHeight, double heightThatNeedsToFit, Page2 pageContent, boolean nestedTable, GenericList<AppearanceElement> elements)
	{
		// Index just after the begin-marked-content operator. The background is inserted here so
		// it is painted under the rows. Without a tag it stays 0, and the background goes to the
		// very start of elements.
		int emcStartPos = 0;
		if (!StringHelper.isNullOrEmpty(getStructTag()) && getMcid() > -1)
		{
			// The properties dictionary is created by the factory for the page object and holds
			// the MCID as a real number.
			PdfDictionary2 table = PdfObjectFactory.createDictionary((PdfObjectBase) pageContent.getPageObject());
			table.set("MCID", new PdfReal(getMcid()));
			elements.addItem(new MarkedContentOperator(getStructTag(), table));
			emcStartPos = elements.size();
		}
		setSpanning(nestedTable);
		resolveColumnWidths(unbreakableSectionHeight, pageContent);
		// A left margin other than +0.0 is an absolute x, which replaces the given x rather than
		// adding to it.
		if (Float.floatToRawIntBits(getLeftMargin()) != 0)
		{
			x[0] = getLeftMargin();
		}
		if (Float.floatToRawIntBits(getTopMargin()) != 0)
		{
			double pageHeight = pageContent.getMediaBox().getHeight();
			y[0] = pageHeight - getTopMargin();

			// After a real pass, a top margin larger than the page's bottom margin is cleared, so
			// the next call on this table starts from the y it is given.
			if (!tryFit)
			{
				if (getTopMargin() > pageContent.getPageSize().getMargin().getBottom())
				{
					setTopMargin(0);
				}
			}
		}

		double shiftLeft = 0;
		// The table's own margin moves the start right by its left value and down by its bottom
		// value. Left plus right is taken off the width given to computeColumnWidths.
		if (getMargin() != null)
		{
			y[0] -= getMargin().getBottom();
			x[0] += getMargin().getLeft();
			shiftLeft = getMargin().getLeft() + getMargin().getRight();
		}
		double leftWidth = getOuterBorder() != null && getOuterBorder().getLeft() != null ? getOuterBorder().getLeft().getLineWidth() : 0;
		adjustForBorder(x, y, getOuterBorder(), leftWidth);
		// The start corner is taken after all offsets. The outer border and background are drawn
		// from here to the widest row and the final y.
		double tableStartY = y[0];
		double startX = x[0];
		double width = 0;
		boolean result;

		setRowCount(0);
		result = true;
		computeColumnWidths(unbreakableSectionHeight - shiftLeft);
		TableRow tempRow = createFittedRow(x[0], y[0], tryFit, unbreakableSectionHeight, heightThatNeedsToFit, pageContent);
		double headerHeight = 0;
		if(tempRow != null)
			headerHeight = tempRow.getRowHeight();
		// Room for the content row is reserved along with the table rows.
		heightThatNeedsToFit += headerHeight;

			//float layout: trial fitting
		if (!isAutoFit() && getLayoutFlag() == 3)
		{
			// When the rows leave less than the needed height, the table switches to autofit with
			// flag 0 and returns false at once, before any row is placed.
			if ((y[0] - getRows().layoutRows(this, pageContent, y[0], heightThatNeedsToFit)) < heightThatNeedsToFit)
			{
				setAutoFit(true);
				setLayoutFlag(0);
				return false;
			}
		}

		for (int i = 0; i < getRows().getCount(); i++)
		{
			TableRow row = getRows().getRow(i);
			if (getHeaderRow() != null)
			{
				if (i < getRowPadding()) // header row
				{
					for (TableCell cell : row.getCells() )
					{
						// Header cells take the header style's margins, and its getStrikeOut value
						// as their background, on every pass.
						cell.applyMargin(getHeaderRow());
						cell.setBackground(getHeaderRow().getStrikeOut());
					}
				}
			}
			int[] currentRow = new int[]{i};
			// A row fails without being laid out when it is null, when it is marked to start a new
			// page, or when the height that must fit is not below y. Otherwise layoutRow decides,
			// and it may advance i through currentRow.
			boolean cellsFit = row != null && !row.isInNewPage() && !(heightThatNeedsToFit >= y[0]) && row.layoutRow(this, y, x, tryFit, unbreakableSectionHeight, heightThatNeedsToFit, pageContent, currentRow);
			i = currentRow[0];
			if (!cellsFit)
			{
				result = false;
				if (!tryFit && row != null)
				{
					// A row that broke across the page first finishes its row spans into its own
					// element list.
					if (row.isRowBroken())
					{
						layoutRowSpans(row, i, pageContent, row.getElements());
					}

					if (row.getRunningWidth() > width)
					{
						width = row.getRunningWidth();
					}

					// The new-page mark is cleared so the row can be placed on the next call.
					if (row.isInNewPage())
					{
						row.setInNewPage(false);
					}

					// clone the heading rows for the next page
					for (int headerRow = 0; headerRow < getRowPadding(); headerRow++)
					{
						// Each header row is replaced by a deep copy, and keep-together is
						// switched off on its paragraphs, so the headers can be laid out again on
						// the next page.
						getRows().setRow(headerRow, TypeHelper.cast(getRows().getRow(headerRow).deepClone(), TableRow.class));
						for (TableCell headerCell : getRows().getRow(headerRow).getCells() )
						{
							resetBorderFlags(headerCell.getParagraphs());
						}
					}
					// Placed rows are dropped from the table only with layout flag 0 or 2 and
					// autofit on. Otherwise the rows stay, and rowCount keeps the count of rows
					// placed.
					if (getLayoutFlag() == 0 || getLayoutFlag() == 2)
					{
							if(isAutoFit())
							{
								// numRows counts the body rows placed before the failing one. With
								// 1 header row and row 4 failing, numRows is 3: rows 0 to 3 emit
								// their operators, rows 1 to 3 are removed, and the header is
								// followed by the old rows 4 onward.
								int numRows = i - getRowPadding();
								if (numRows >= 1)
								{
									collectRowElements(elements, i);
									getRows().removeRange(getRowPadding(), numRows);
								}

								// When no body row was placed and the failing row neither broke
								// nor fitted, the operators built for the headers and the first
								// body row are dropped, so the headers are not drawn alone.
								if(numRows <= 0 && !row.isRowBroken() && !row.isFitted())
								{
									for(int index = 0; index <= getRowPadding(); index++)
									{
										if(index < getRows().getCount())
											getRows().getRow(index).getElements().clear();
									}
								}
								// rowCount now counts placed body rows. It can be 0 or below,
								// which, when header rows exist, skips the border and background
								// below.
								setRowCount(numRows);
							}
					}
				}
				break;
			}
			else
			{
				// row fitted: reset position and increase rowcount
				x[0] = startX;
				if (row.getRunningWidth() > width)
				{
					width = row.getRunningWidth();
				}
				// On success, rowCount becomes one past the last row index, counting header rows.
				setRowCount(i + 1);
			}
		}
		if (result || getLayoutFlag() != 2) //did not break while fitting
		{
			// Rows removed above have already handed over their operators, so this takes whatever
			// the remaining rows built.
			collectRowElements(elements, getRows().getCount());

			if (getOuterBorder() != null)
			{
				// The border is drawn only when body rows were placed or there are no header rows.
				// y then drops below the scaled bottom line.
				if (getRowCount() > 0 || getRowPadding() == 0)
				{
					drawBorders(getOuterBorder(), new DoublePoint(startX, tableStartY), new DoublePoint(startX + width, y[0]), elements, getBorderWidth());
					y[0] -= getBorderLineWidth(getOuterBorder().getBottom());
				}
			}

			if (getBackground() != null)
			{
				if (getRowCount() > 0 || getRowPadding() == 0)
				{
					GenericList<AppearanceElement> elem = new GenericList<AppearanceElement>();
					// The height is y minus the start, which is negative because y has moved down,
					// so the box extends downward from the start corner.
					drawBox(new DoublePoint(startX, tableStartY), width, y[0] - tableStartY, getBackground(), elem, 0, 0);
					// Inserting from last to first at one index keeps the operators in order:
					// color, rectangle and fill end up at emcStartPos, emcStartPos + 1 and
					// emcStartPos + 2.
					for(int i = elem.size() - 1; i >= 0; i--)
					{
						elements.insertItem(emcStartPos, elem.get_Item(i));
					}

				}
			}
		}
		// Flag 2 first takes leftWidth back off x, because the layoutTable call that fitRows may
		// make adds it again through adjustForBorder.
		if (getLayoutFlag() == 1 || result && getLayoutFlag() == 2)
		{
			if(getLayoutFlag() == 2)
			{
				x[0] -= leftWidth;
			}
			result = fitRows(x, y, unbreakableSectionHeight, pageContent, tryFit, elements);
		}
		// On a real pass that did not fit every row, the content row is laid out again at the
		// current y, with its own height taken off the needed height. Its operators follow the
		// table's.
		if (tempRow != null && !tryFit && !result)
		{
			int currentRow = 0;
			tempRow.getElements().clear();
			int[] currentRow1 = new int[]{0};
			tempRow.layoutRow(this, y, x, tryFit, unbreakableSectionHeight, (heightThatNeedsToFit - tempRow.getRowHeight()), pageContent, currentRow1);
			currentRow = currentRow1[0];
			elements.addRange(tempRow.getElements());
		}

		// Closes the marked-content sequence opened at the start, under the same condition.
		if (!StringHelper.isNullOrEmpty(getStructTag()) && getMcid() > -1)
		{
			elements.addItem(new EndMarkedContent());
		}
		return result;
	}

	/**
	 * "2cm" gives 2 × 28.7 = 57.4, "1inch" gives 72, and a bare number is taken as points. The
	 * unit may appear anywhere to be detected, but it is cut from the end by its length. Numbers
	 * are read with the invariant culture.
	 */
	public static double parseLength(String value)
	{
		if (StringHelper.indexOf(value, "cm") != -1)
		{
			return ValueConverter.parseDouble(StringHelper.substring(value, 0, value.length() - "cm".length()), CultureInfo2.getInvariant()) * 28.7;
		}
		else if (StringHelper.indexOf(value, "inch") != -1)
		{
			return ValueConverter.parseDouble(StringHelper.substring(value, 0, value.length() - "inch".length()), CultureInfo2.getInvariant()) * 72;
		}

		return ValueConverter.parseDouble(value, CultureInfo2.getInvariant());
	}
	/**
	 * Splits the trimmed spec on single spaces into one width per part. Parts that are not
	 * percentages go through parseLength. With canSlice set, a running total of these absolute
	 * widths is kept; the first one that would pass availableWidth gets only the remainder, and
	 * the loop stops, leaving later widths at 0. "100 200 300" with 450 available gives 100, 200
	 * and 150.
	 */
	static double[] parseColumnWidths(String columnWidths, double availableWidth, boolean canSlice)
	{
		double totalWidth = 0;
		String[] parts = StringHelper.split(StringHelper.trim(columnWidths),' ');
		double columnWidth;
		double[] width = new double[parts.length];
		for (int i = 0; i < parts.length; i++)
		{
			if (StringHelper.indexOf(parts[i], Char.toString('%')) != -1)
			{
				// The last character, taken to be the percent sign, is removed. "25%" of 400 gives
				// 100. Percentage widths are never cut and do not count toward the slicing total.
				parts[i] = StringHelper.remove(parts[i], parts[i].length() - 1, 1); // remove % in number
				columnWidth = ValueConverter.parseDouble(parts[i], CultureInfo2.getInvariant()) / 100 * availableWidth;
				width[i] = columnWidth;
			}
			else
			{
				columnWidth = parseLength(parts[i]);

				if(canSlice)
				{
					if (totalWidth+columnWidth <= availableWidth)
					{
						width[i] = columnWidth;
						totalWidth += columnWidth;
					}
					else
					{
						width[i] = availableWidth-totalWidth;
						break;
					}
				} else
					width[i] = columnWidth;
			}
		}
		return width;
	}

	void resolveColumnWidths(double unbreakableSectionHeight, Page2 pageContent)
	{
		if (widthsComputed && getLayoutMode() == 1) // autofit widths are resolved only once
		{
			return;
		}
		// Without a spec but with rows, the column count is the widest row, and every column gets
		// parseLength(getWidthValue()), which is 100 by default. With no rows, the widths stay as
		// they were.
		if (getWidthSpec() == null)
		{
			if (getRows().getCount() > 0)
			{
				// set empty column widths to width spec
				int columnCount = 0;
				for (TableRow row : getRows())
				{
					if (row == null)
					{
						continue;
					}
					if (row.getCells().getCount() > columnCount)
					{
						columnCount = row.getCells().getCount();
					}
				}
				setColumnWidths(new double[columnCount]);
				double columnWidth = parseLength(getWidthValue());
				for (int i = 0; i < columnCount; i++)
				{
					getColumnWidths()[i] = columnWidth;
				}
			}
		}
		else
		{
			setColumnWidths(parseColumnWidths(getWidthSpec(), unbreakableSectionHeight -
					(Float.floatToRawIntBits(getLeftMargin()) == 0 ? 0 : pageContent == null
					? getLeftMargin() : (getLeftMargin() - pageContent.getPageSize().getMargin().getLeft())), getLayoutFlag() == 0 && getAlignment() != TextAlignment.Center));
		}
		// A centered table wider than the available width is scaled down to it. Otherwise the left
		// margin is set to the page's left margin, plus the table's own left margin, plus half the
		// free space. With 500 available, a total of 300 and margins of 36 and 0, the left margin
		// becomes 136.
		if (getAlignment() == TextAlignment.Center)
		{
			double totalWidth = 0;
			for (int i = 0; i < getColumnWidths().length; i++)
			{
				totalWidth += getColumnWidths()[i];
			}
			if (totalWidth > unbreakableSectionHeight)
			{
				for (int i = 0; i < getColumnWidths().length; i++)
				{
					if (totalWidth > 0)
					{
						getColumnWidths()[i] = getColumnWidths()[i] * unbreakableSectionHeight / totalWidth;
					}
				}
			}
			else
			{
				setLeftMargin((float) ((pageContent == null ? 0 : pageContent.getPageSize().getMargin().getLeft()) + getMargin().getLeft() + (unbreakableSectionHeight - totalWidth) / 2));
			}
		}
	}

	/**
	 * Clears the keep-together flag of each flow element in the elements list
	 * 
	 * @param elements
	 *            the elements list
	 */
	final void resetBorderFlags(ItemCollection2 elements)
	{
		// Each item is cast to LayoutElement, and only FlowElement items are changed.
		Iterator iter = elements.iterator();
		while (iter.hasNext())
		{
			LayoutElement el = (LayoutElement)iter.next();
			if(TypeHelper.isInstance(el, FlowElement.class))
			{
				FlowElement block = TypeHelper.cast(el, FlowElement.class);
				block.setKeepTogether(false);
			}
		}
	}

	/**
	 * Set by computeColumnWidths once widths, autofit and spans are done. It stops that work from
	 * repeating, and with layout mode 1 it also stops resolveColumnWidths.
	 */
	private boolean widthsComputed;
	/**
	 * True while fitRows' null end-marker row is among the rows.
	 */
	private boolean rowsDirty;

	/**
	 * Rows, the margin and the outer, left and cell borders are copied deeply. The background,
	 * header row style and default row style are shared with the copy. Properties not set here
	 * keep a new table's initial values; these include alignment, cellPadding, broken, column
	 * widths, parent, structure tag and MCID.
	 */
	@Override 
	  public Object deepClone()
	  {
		  Table tableCopy = new Table();

	      // copy rows
		  for (int rn = 0; rn < this.getRows().getCount(); rn++)
	      {
			  TableRow source = this.getRows().getRow(rn);
			  tableCopy.getRows().appendRow(TypeHelper.cast(source.deepClone(), TableRow.class));
	      }
		  
	      // copy table props
		  tableCopy.setMargin(TypeHelper.cast(this.getMargin().deepClone(), Rectangle2.class));
		  tableCopy.setBorderWidth(this.getBorderWidth());
		  tableCopy.setLayoutMode(this.getLayoutMode());
		  tableCopy.setBackground(this.getBackground());
		  tableCopy.setHeaderRow(this.getHeaderRow());
		  tableCopy.setRowPadding(this.getRowPadding());
		  tableCopy.setWidthSpec(this.getWidthSpec());
		  tableCopy.setLayoutFlag(this.getLayoutFlag());
		  if (this.getLeftBorder() != null) tableCopy.setLeftBorder(TypeHelper.cast(this.getLeftBorder().deepClone(), BorderSides.class));
		  tableCopy.setWidthValue(this.getWidthValue());
		  if (this.getOuterBorder() != null) tableCopy.setOuterBorder(TypeHelper.cast(this.getOuterBorder().deepClone(), BorderSides.class));
		  if (this.getCellBorder() != null) tableCopy.setCellBorder(TypeHelper.cast(this.getCellBorder().deepClone(), Rectangle2.class));
		  tableCopy.setDefaultRow(this.getDefaultRow());
		  tableCopy.setHorizontalAlignment(this.getHorizontalAlignment());
		  tableCopy.setLeftMargin(this.getLeftMargin());
		  tableCopy.setTopMargin(this.getTopMargin());
		  tableCopy.setAutoFit(this.isAutoFit());
	      
		  return tableCopy;
	  }
}
