/*
 * Renders the raster tile for a hatch-pattern brush, turning a style number and a
 * foreground/background colour pair into one small bitmap that holds a single repeat of the
 * pattern. createCanvas hands the brush to renderPattern. renderPattern sizes a new bitmap from
 * the style's row in SYMBOL_DIMENSIONS and calls the drawing routine chosen for that style. It
 * returns the bitmap, or disposes it and returns null if the routine reports failure. Each routine
 * opens a Canvas2 on the bitmap through createGraphics, fills the tile with one of the two
 * colours, draws its lines, paths or sub-images, and disposes the canvas. getPaint does not use
 * the pattern and returns only the foreground colour's paint.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.brushes2;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DebugLog;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.IntPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

import java.awt.Paint;
import java.awt.RenderingHints;

/**
 * An instance holds only a style index and its own two colour objects; all rendering output lives
 * in the bitmap that each createCanvas call builds.
 */
public final class PatternBrush extends Brush2
{
	/**
	 * Serves both as the row index into SYMBOL_DIMENSIONS and as the selector in renderPattern's
	 * switch, so usable values run from 0 to 52, matching the table's 53 rows.
	 */
	private final int style;
	/**
	 * Both colour fields are created here and filled by the constructor through copyTo, so the
	 * brush keeps its own Color2 objects rather than the arguments it was given.
	 */
	private final Color2 foreground = new Color2();
	private final Color2 background = new Color2();
	private static final float ZERO_OFFSET_X = 0.0F;
	private static final float ZERO_OFFSET_Y = 0.0F;
	private static final int DEFAULT_STROKE = 7;
	private static final int DEFAULT_SCALE = 1;
	// Per style: tile width, tile height and pen width.
	static final double[][] SYMBOL_DIMENSIONS = 
	{
		{ 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 4.0D, 1.0D }, { 4.0D, 4.0D, 1.0D }, { 4.0D, 2.0D, 1.0D }, { 4.0D, 4.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 2.0D, 2.0D, 1.0D }, { 4.0D, 4.0D, 1.0D }, { 4.0D, 2.0D, 1.0D }, { 4.0D, 4.0D, 1.0D }, { 8.0D, 4.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 4.0D, 4.0D, 1.0D }, { 4.0D, 4.0D, 1.0D }, { 4.0D, 4.0D, 1.0D }, { 4.0D, 4.0D, 1.0D }, { 8.0D, 8.0D, 2.0D }, { 8.0D, 8.0D, 2.0D }, { 4.8999999999999995D, 4.8999999999999995D, 1.0D }, { 4.8999999999999995D, 4.8999999999999995D, 1.0D }, { 2.0D, 2.0D, 1.0D }, { 2.0D, 2.0D, 1.0D }, { 4.2D, 4.2D, 2.0D }, { 4.2D, 4.2D, 2.0D }, { 4.0D, 8.0D, 1.0D }, { 4.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 4.0D, 1.0D }, { 8.0D, 4.5D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 4.0D, 4.0D, 1.0D }, { 9.0D, 9.0D, 1.0D }, { 4.2D, 4.2D, 1.0D }, { 4.0D, 4.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D }, { 8.0D, 8.0D, 1.0D } 
	};

	/**
	 * The background defaults to a copy of Color2.defaultColor(). A null foreground fails on the
	 * copy() call before the other constructor runs.
	 */
	public PatternBrush(int style, Color2 foreground)
	{
		this(style, foreground.copy(), Color2.defaultColor().copy());
	}

	/**
	 * Writes the two colours into this brush's own instances, so later changes to the caller's
	 * Color2 objects do not reach this brush.
	 */
	public PatternBrush(int style, Color2 foreground, Color2 background) {
		this.style = style;
		foreground.copyTo(this.foreground);
		background.copyTo(this.background);
	}

	/**
	 * Returns the brush's own instance, not a copy. The drawing routines read the colour through
	 * this getter and getForeground.
	 */
	public Color2 getBackground() {
		return this.background;
	}

	public Color2 getForeground() {
		return this.foreground;
	}

	public int getStyle() {
		return this.style;
	}

	/**
	 * Builds a new brush with copies of both colours and the same style, so the clone shares no
	 * Color2 object with this brush.
	 */
	@Override
	public Object deepClone()
	{
		return new PatternBrush(this.style, this.foreground.copy(), this.background.copy());
	}

	/**
	 * Returns only the foreground colour's paint; the hatch tile is produced separately by
	 * createCanvas.
	 */
	@Override
	public Paint getPaint() {
		return this.foreground.getPaint();
	}

	/**
	 * Wraps the target bitmap in a buffered Canvas2 and turns antialiasing on or off from the
	 * flag. Only drawDiagonalCross, drawDiagonalHatch and drawGrid pass true; every other routine
	 * draws with antialiasing off.
	 */
	static Canvas2 createGraphics(ImageReader2 image, int strokeWidth, boolean isAntiAliafing) {
		Canvas2 canvas = Canvas2.createBuffered(image);
		if (!isAntiAliafing) {
			canvas.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		}
		else {
			canvas.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		return canvas;
	}

	/**
	 * The rectangle starts at (-1, -1) and is one unit larger than the tile, so it spans -1 to
	 * width and -1 to height. For an 8x8 tile this covers x and y from -1 to 8, reaching one unit
	 * past the top-left edge and exactly to the bottom-right edge.
	 */
	static void fillBackground(Canvas2 canvas, Color2 backgroundColor, int width, int height) {
		canvas.fillRectangle(new SolidBrush2(backgroundColor), -1, -1, width + 1, height + 1);
	}

	/**
	 * Reads column 0 (tile width) of the style's row. The style is used directly as the row index,
	 * so style 9 reads row {4, 2, 1} and gives 4.0. A style below 0 or above 52 throws
	 * ArrayIndexOutOfBoundsException here.
	 */
	private static float getSize(PatternBrush brush)
	{
		return (float)SYMBOL_DIMENSIONS[brush.getStyle()][0];
	}

	/**
	 * Column 1 differs from the width for some rows: style 7 is 8 by 4, styles 30 and 31 are 4 by
	 * 8, and style 37 is 8 by 4.5, which renderPattern truncates to 4 rows.
	 */
	private static float getHeight(PatternBrush brush)
	{
		return (float)SYMBOL_DIMENSIONS[brush.getStyle()][1];
	}

	/**
	 * Column 2 is used as the pen width. It is 2 for styles 22, 23, 28 and 29 and 1 for every
	 * other style.
	 */
	private static float getScale(PatternBrush brush)
	{
		return (float)SYMBOL_DIMENSIONS[brush.getStyle()][2];
	}

	/**
	 * Serves styles 0, 25, 27 and 29 and draws one full-width line at y = scale - 1. Style 29 has
	 * size 4.2 and scale 2, so it draws a 2-unit pen at y = 1 across a 4x4 bitmap.
	 */
	private static boolean drawHorizontalLines(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		float scale = getScale(brush);

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);
		canvas.drawLine(new Pen(brush.getForeground(), scale), 0.0F, scale - 1.0F, size, scale - 1.0F);
		canvas.dispose();

		return true;
	}

	/**
	 * Serves styles 1, 24, 26 and 28 and mirrors drawHorizontalLines with a full-height line at x
	 * = scale - 1. Style 28 draws a 2-unit pen at x = 1, and style 1 draws a 1-unit pen at x = 0
	 * on an 8x8 tile.
	 */
	private static boolean drawVerticalLines(ImageReader2 image, PatternBrush brush) {
		float size = getSize(brush);
		float scale = getScale(brush);

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);
		canvas.drawLine(new Pen(brush.getForeground(), scale), scale - 1.0F, 0.0F, scale - 1.0F, size + 0.0F);
		canvas.dispose();

		return true;
	}

	/**
	 * Style 2 on an 8x8 tile uses antialiasing. (int)(8 / 2) - 1 = 3, so the lines run from (-1,
	 * 3) to (4, 8) and from (3, -1) to (8, 4). These are two parallel down-right diagonals that
	 * start just outside the left and top edges.
	 */
	private static boolean drawDiagonalCross(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		float scale = getScale(brush);

		Canvas2 canvas = createGraphics(image, 1, true);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);
		canvas.drawLine(new Pen(brush.getForeground(), scale), -1.0F, (int)(size / 2.0D) - 1, (int)(size / 2.0D), size);
		canvas.drawLine(new Pen(brush.getForeground(), scale), (int)(size / 2.0D) - 1, -1.0F, size, (int)(size / 2.0D));
		canvas.dispose();

		return true;
	}

	/**
	 * Style 3 on an 8x8 tile with antialiasing draws two down-left diagonals. One runs from (5,
	 * -1) to (-1, 5); the other runs from (9, 3) to (3, 9), starting and ending one unit outside
	 * the tile.
	 */
	private static boolean drawDiagonalHatch(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		double scale = getScale(brush);

		Canvas2 canvas = createGraphics(image, 1, true);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);

		canvas.drawLine(new Pen(brush.getForeground(), (float)scale), (int)(size / 2.0D) + 1, -1.0F, -1.0F, (int)(size / 2.0D) + 1);
		canvas.drawLine(new Pen(brush.getForeground(), (float)scale), size + 1.0F, (int)(size / 2.0D) - 1, (int)(size / 2.0F) - 1, size + 1.0F);
		canvas.dispose();

		return true;
	}

	/**
	 * Serves styles 4, 43 and 48. It draws a line along the last row and another along the last
	 * column, at y = size - 1 and x = size - 1. For size 8 that puts both at 7.
	 */
	private static boolean drawDiagonalStripes(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		double scale = getScale(brush);
		float[] dash = { 1.0F, 1.0F };

		Canvas2 canvas = createGraphics(image, brush.getStyle() == 43 ? 0 : 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);

		Pen pen = new Pen(brush.getForeground(), (float)scale);
		// Only style 43 gets the {1, 1} dash array; styles 4 and 48 draw solid lines.
		if (brush.getStyle() == 43) {
			pen.setDashPattern(dash);
		}

		canvas.drawLine(pen, 0.0F, size + 0.0F - 1.0F, size + 0.0F, size + 0.0F - 1.0F);
		canvas.drawLine(pen, size + 0.0F - 1.0F, 0.0F, size + 0.0F - 1.0F, size + 0.0F);

		canvas.dispose();
		return true;
	}

	/**
	 * Style 5 draws an X with antialiasing: one line from (0, 0) to (size, size) and an opposite
	 * diagonal whose end point depends on the parity of the size.
	 */
	private static boolean drawGrid(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		float scale = getScale(brush);

		Canvas2 canvas = createGraphics(image, 1, true);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);

		Pen pen = new Pen(brush.getForeground(), scale);

		canvas.drawLine(pen, 0.0F, 0.0F, size, size);
		// For an even integer size the opposite diagonal is pulled in by one unit. Size 8 gives
		// (7, 0) to (0, 7), while an odd size would use (size, 0) to (0, size).
		canvas.drawLine(pen, (int)size % 2 == 0 ? size - 1.0F : size, 0.0F, 0.0F, (int)size % 2 == 0 ? size - 1.0F : size);

		canvas.dispose();

		return true;
	}

	/**
	 * Serves styles 6 to 9 and 14 to 17 and places 1x1 squares at the midpoints of the four tile
	 * edges. Width and height come from the table, for example 4 by 2 for style 9 and 8 by 4 for
	 * style 16.
	 */
	private static boolean drawDiamonds(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		float height = getHeight(brush);
		SolidBrush2 innerBrush;
		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		// Styles 6 to 9 fill the background colour and draw foreground squares. Styles 14 to 17
		// swap the roles, filling the foreground and drawing background squares.
		switch (brush.getStyle()) {
		case 6:
		case 7:
		case 8:
		case 9:
			fillBackground(canvas, brush.getBackground(), (int)size, (int)height);
			innerBrush = new SolidBrush2(brush.getForeground());
			break;
		default:
			fillBackground(canvas, brush.getForeground(), (int)size, (int)height);
			innerBrush = new SolidBrush2(brush.getBackground());
		}

		GraphicsPath path = new GraphicsPath();

		// The squares sit at (0, h/2), (w/2, 0), (w/2, h) and (w, h/2). For style 9 (4 by 2) that
		// is (0, 1), (2, 0), (2, 2) and (4, 1); the last two start on the far edge coordinate.
		path.addRectangle(0.0F, height / 2.0F, 1.0F, 1.0F);
		path.addRectangle(size / 2.0F, 0.0F, 1.0F, 1.0F);
		path.addRectangle(size / 2.0F, height, 1.0F, 1.0F);
		path.addRectangle(size, height / 2.0F, 1.0F, 1.0F);

		canvas.fillPath(innerBrush, path);

		canvas.dispose();

		return true;
	}

	/**
	 * Serves styles 10, 13, 44 and 51. It draws corner-to-corner diagonals forming an X over a
	 * size-by-size tile, which is 4x4 for styles 10 and 13 and 8x8 for styles 44 and 51.
	 */
	private static boolean drawCrossLines(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		float scale = getScale(brush);

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		Pen pen;
		// Style 13 inverts the colours, filling the foreground and drawing the X with a background
		// pen. The other three styles fill the background and draw with the foreground.
		if (brush.getStyle() == 13) {
			fillBackground(canvas, brush.getForeground(), (int)size, (int)size);
			pen = new Pen(brush.getBackground(), scale);
		}
		else {
			fillBackground(canvas, brush.getBackground(), (int)size, (int)size);
			pen = new Pen(brush.getForeground(), scale);
		}

		canvas.drawLine(pen, 0.0F, 0.0F, size + 0.0F, size + 0.0F);
		canvas.drawLine(pen, size + 0.0F, 0.0F, 0.0F, size + 0.0F);

		// Style 44 then overdraws background-coloured vertical lines at every odd x. With size 8
		// the loop runs for i = 1, 3, 5 and 7, cutting through the X drawn above.
		if (brush.getStyle() == 44)
		{
			Pen verticalLines = new Pen(brush.getBackground(), scale);
			for (float i = 1.0F; i <= size; i += 2.0F) {
				canvas.drawLine(verticalLines, i, 0.0F, i, size);
			}
		}

		canvas.dispose();

		return true;
	}

	/**
	 * Style 11 on an 8x8 tile fills the whole tile with a style-12 PatternBrush of the same
	 * colours. It then cuts four background-coloured half discs centred on the edge midpoints.
	 */
	private static boolean drawCircles(ImageReader2 image, PatternBrush brush) {
		float size = getSize(brush);

		// The dot radius grows linearly with size. For size 8, 10 * 64 / 628.3185 is about 1.019,
		// so dotWidth and dotHeight are about 1.009.
		float dotWidth = (float)Math.sqrt(10.0D * size * size / 628.3185307179587D);

		float dotHeight = dotWidth;
		float eps = 2.0F;

		PatternBrush foregroundPattern = null;
		ImageReader2 bmp = new BitmapImage2((int)eps, (int)eps);
		if (bmp == null) {
			return false;
		}

		Canvas2 canvas = createGraphics(image, 1, false);

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);

		// This nested brush reuses this brush's colours with style 12, the drawSplitSquares style.
		// How Canvas2 paints with it depends on that class's handling of a PatternBrush.
		foregroundPattern = new PatternBrush(12, brush.getForeground(), brush.getBackground());
		canvas.fillRectangle(foregroundPattern, 0.0F, 0.0F, size, size);

		GraphicsPath dropShape = new GraphicsPath();
		SolidBrush2 backBrush = new SolidBrush2(brush.getBackground());

		dropShape = new GraphicsPath();
		// Each arc's bounding box is 2 * dotWidth square and centred on an edge midpoint: (0, 4),
		// (4, 0), (4, 8) and (8, 4) for size 8. The start angles are -90, 0, -180 and 90 degrees,
		// each with a 180-degree sweep.
		dropShape.addArc(0.0F - dotWidth, size / 2.0F - dotHeight, dotWidth * 2.0F, dotHeight * 2.0F, 
			(float)Math.toDegrees(-1.5707963267948966D), (float)Math.toDegrees(3.141592653589793D));
		canvas.fillPath(backBrush, dropShape);

		dropShape = new GraphicsPath();
		dropShape.addArc(size / 2.0F - dotWidth, 0.0F - dotHeight, dotWidth * 2.0F, dotHeight * 2.0F, (float)Math.toDegrees(0.0D), 
			(float)Math.toDegrees(3.141592653589793D));
		canvas.fillPath(backBrush, dropShape);

		dropShape = new GraphicsPath();
		dropShape.addArc(size / 2.0F - dotWidth, size - dotHeight, dotWidth * 2.0F, dotHeight * 2.0F, (float)Math.toDegrees(-3.141592653589793D), 
			(float)Math.toDegrees(3.141592653589793D));
		canvas.fillPath(backBrush, dropShape);

		dropShape = new GraphicsPath();
		dropShape.addArc(size - dotWidth, size / 2.0F - dotHeight, dotWidth * 2.0F, dotHeight * 2.0F, 
			(float)Math.toDegrees(1.5707963267948966D), (float)Math.toDegrees(3.141592653589793D));
		canvas.fillPath(backBrush, dropShape);

		canvas.dispose();

		return true;
	}

	/**
	 * Style 12 has a 2x2 tile. It fills the background, then fills the top-left quarter and a
	 * square starting at the centre in the foreground.
	 */
	private static boolean drawSplitSquares(ImageReader2 image, PatternBrush brush) {
		float size = getSize(brush);

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);
		SolidBrush2 solidBrush = new SolidBrush2(brush.getForeground());

		GraphicsPath path = new GraphicsPath();
		path.addRectangle(0.0F, 0.0F, size / 2.0F, size / 2.0F);
		// The second rectangle is size by size and begins at (size/2, size/2), so it extends past
		// the tile. For size 2 the foreground lands on pixels (0, 0) and (1, 1), giving a
		// checkerboard.
		path.addRectangle(size / 2.0F, size / 2.0F, size, size);

		canvas.fillPath(solidBrush, path);

		canvas.dispose();

		return true;
	}

	/**
	 * Serves styles 18 (4x4, pen 1) and 22 (8x8, pen 2) with the same geometry as
	 * drawDiagonalCross, but in float coordinates and without antialiasing. For size 4 the lines
	 * run from (-1, 1) to (2, 4) and from (1, -1) to (4, 2).
	 */
	private static boolean drawSlashes(ImageReader2 image, PatternBrush brush) {
		float size = getSize(brush);

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);

		Pen pen = new Pen(brush.getForeground(), getScale(brush));

		canvas.drawLine(pen, -1.0F, size / 2.0F + 0.0F - 1.0F, size / 2.0F + 0.0F, size + 0.0F);
		canvas.drawLine(pen, size / 2.0F + 0.0F - 1.0F, -1.0F, size + 0.0F, size / 2.0F + 0.0F);

		canvas.dispose();
		return true;
	}

	/**
	 * Styles 20 and 21 both use a 4x4 tile, and the rectangles below use fixed pixel coordinates
	 * that do not scale with size.
	 */
	private static boolean drawZigzag(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);
		SolidBrush2 solidBrush = new SolidBrush2(brush.getForeground());

		GraphicsPath path = new GraphicsPath();

		// Style 20 sets pixels x 0-1 on row 0, x 1-2 on row 1, x 2-3 on row 2, and x 0 and x 3 on
		// row 3. Together these form a stair that steps right by one pixel per row.
		if (brush.getStyle() == 20)
		{
			path.addRectangle(0.0F, 0.0F, 2.0F, 1.0F);
			path.addRectangle(1.0F, 1.0F, 2.0F, 1.0F);
			path.addRectangle(2.0F, 2.0F, 2.0F, 1.0F);
			path.addRectangle(0.0F, 3.0F, 1.0F, 1.0F);
			path.addRectangle(3.0F, 3.0F, 1.0F, 1.0F);
		}
		else
		{
			// Style 21 sets x 1-2 on row 3, x 2-3 on row 2, x 3 and x 0 on row 1, and x 0-1 on row
			// 0. This is the vertical mirror of style 20's stair.
			path.addRectangle(1.0F, 3.0F, 2.0F, 1.0F);
			path.addRectangle(2.0F, 2.0F, 2.0F, 1.0F);
			path.addRectangle(3.0F, 1.0F, 1.0F, 1.0F);
			path.addRectangle(0.0F, 1.0F, 1.0F, 1.0F);
			path.addRectangle(0.0F, 0.0F, 2.0F, 1.0F);
		}

		canvas.fillPath(solidBrush, path);

		canvas.dispose();
		return true;
	}

	/**
	 * Serves styles 19 (4x4, pen 1) and 23 (8x8, pen 2). For size 4 it draws down-left lines from
	 * (3, -1) to (0, 2) and from (5, 1) to (2, 4).
	 */
	private static boolean drawWaves(ImageReader2 image, PatternBrush brush) {
		float size = getSize(brush);
		float scale = getScale(brush);

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);

		Pen pen = new Pen(brush.getForeground(), scale);

		canvas.drawLine(pen, size / 2.0F + 0.0F + 1.0F, -1.0F, 0.0F, size / 2.0F + 0.0F);
		canvas.drawLine(pen, size + 0.0F + 1.0F, size / 2.0F + 0.0F - 1.0F, size / 2.0F + 0.0F, size + 0.0F);

		// Only style 23 has scale 2. It adds two 1-unit lines next to the first pair, shifted one
		// unit right or down.
		if (scale == 2.0D)
		{
			pen = new Pen(brush.getForeground(), 1.0F);
			canvas.drawLine(pen, size / 2.0F + 0.0F + 1.0F + 1.0F, -1.0F, 0.0F, size / 2.0F + 0.0F + 1.0F);
			canvas.drawLine(pen, size + 0.0F + 1.0F + 1.0F, size / 2.0F + 0.0F - 1.0F, size / 2.0F + 0.0F + 1.0F - 1.0F, size + 0.0F + 1.0F);
		}

		canvas.dispose();
		return true;
	}

	/**
	 * Styles 30 and 31 have a 4-wide, 8-tall tile, but the diagonal uses size for both
	 * coordinates. It therefore spans only the top 4x4 square: (4, 0) to (0, 4) for style 31, and
	 * (0, 0) to (4, 4) for style 30.
	 */
	private static boolean drawEdgeLines(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		float height = getHeight(brush);

		float scale = getScale(brush);

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)height);

		Pen pen = new Pen(brush.getForeground(), scale);

		if (brush.getStyle() == 31)
			canvas.drawLine(pen, size + 0.0F, 0.0F, 0.0F, size + 0.0F);
		else {
			canvas.drawLine(pen, 0.0F, 0.0F, size, size - 0.0F);
		}

		canvas.dispose();
		return true;
	}

	/**
	 * Style 32 on an 8x8 tile uses fixed tick length and offset 4. It draws a short line from (0,
	 * 2) to (3, 2) and another from (4, 6) to (8, 6).
	 */
	private static boolean drawTicksHorizontal(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		float height = getHeight(brush);

		float scale = getScale(brush);
		float tickWidth = 4.0F;
		float tickLength = 4.0F;

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)height);

		Pen pen = new Pen(brush.getForeground(), scale);

		canvas.drawLine(pen, 0.0F, tickWidth / 2.0F + 0.0F, (int)tickLength - 1, tickWidth / 2.0F + 0.0F);
		canvas.drawLine(pen, size - tickLength + 0.0F, height - tickWidth / 2.0F + 0.0F, size, height - tickWidth / 2.0F + 0.0F);

		canvas.dispose();
		return true;
	}

	/**
	 * Style 33 is the vertical counterpart of drawTicksHorizontal. On an 8x8 tile it draws from
	 * (2, 0) to (2, 3) and from (6, 4) to (6, 8).
	 */
	private static boolean drawTicksVertical(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		float height = getHeight(brush);

		float scale = getScale(brush);
		float tickWidth = 4.0F;
		float tickLength = 4.0F;

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)height);

		Pen pen = new Pen(brush.getForeground(), scale);

		canvas.drawLine(pen, tickWidth / 2.0F + 0.0F, 0.0F, tickWidth / 2.0F + 0.0F, tickLength - 0.0F - 1.0F);
		canvas.drawLine(pen, size - tickWidth / 2.0F + 0.0F, height - tickLength + 0.0F, size - tickWidth / 2.0F + 0.0F, height);

		canvas.dispose();
		return true;
	}

	/**
	 * Styles 34 and 35 both use an 8x8 tile. Style 35 uses 1.5-unit dots and shifts several
	 * positions by one or two units.
	 */
	private static boolean drawDots(ImageReader2 image, PatternBrush brush) {
		float size = getSize(brush);

		float dotSize = brush.getStyle() == 35 ? 1.5F : 1.0F;

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);
		SolidBrush2 dotBrush = new SolidBrush2(brush.getForeground());

		GraphicsPath path = new GraphicsPath();

		// For style 34 the eight dots fall at (0, 0), (1, 2), (3, 4), (2, 6), (4, 1), (6, 3), (7,
		// 5) and (5, 7), so each row and each column gets exactly one dot. For style 35 they are
		// (-1, 5), (1, 1), (3, 3), (2, 6), (5, -1), (6, 2), (7, 5) and (5, 7).
		if (brush.getStyle() != 35)
			path.addRectangle(0.0F, 0.0F, dotSize, dotSize);
		else {
			path.addRectangle(-size / 8.0F, 5.0F * size / 8.0F, dotSize, dotSize);
		}

		path.addRectangle(size / 8.0F, size / 4.0F - (brush.getStyle() != 35 ? 0 : 1), dotSize, dotSize);
		path.addRectangle(3.0F * size / 8.0F, size / 2.0F - (brush.getStyle() != 35 ? 0 : 1), dotSize, dotSize);
		path.addRectangle(size / 4.0F, 3.0F * size / 4.0F, dotSize, dotSize);
		path.addRectangle(size / 2.0F + (brush.getStyle() != 35 ? 0 : 1), size / 8.0F - (brush.getStyle() != 35 ? 0 : 2), dotSize, dotSize);
		path.addRectangle(3.0F * size / 4.0F, 3.0F * size / 8.0F - (brush.getStyle() != 35 ? 0 : 1), dotSize, dotSize);
		path.addRectangle(7.0F * size / 8.0F, 5.0F * size / 8.0F, dotSize, dotSize);
		path.addRectangle(5.0F * size / 8.0F, 7.0F * size / 8.0F, dotSize, dotSize);

		canvas.fillPath(dotBrush, path);

		canvas.dispose();

		return true;
	}

	/**
	 * Style 36 has an 8-wide, 4-tall tile. It draws from (0, 0) to (4, 4) and from (7, 0) to (4,
	 * 3), so the two lines converge near the bottom centre.
	 */
	private static boolean drawCorners(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		float height = getHeight(brush);

		float scale = getScale(brush);

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)height);

		Pen pen = new Pen(brush.getForeground(), scale);

		canvas.drawLine(pen, 0.0F, 0.0F, height + 0.0F, height + 0.0F);
		canvas.drawLine(pen, size - 1.0F + 0.0F, 0.0F, height - 0.0F, height + 0.0F - 1.0F);

		canvas.dispose();
		return true;
	}

	/**
	 * Style 37 is 8 by 4.5, so the bitmap and fill are 4 rows tall while the curve points are
	 * computed from 4.5 and truncated to ints.
	 */
	private static boolean drawTriangles(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		float height = getHeight(brush);

		float scale = getScale(brush);

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)height);

		Pen pen = new Pen(brush.getForeground(), scale);

		// The first curve passes through (1, 1), (2, 3) and (4, 2). The second passes through (4,
		// 2), (6, 1) and (7, 2), joining the first at (4, 2).
		canvas.drawCurve(pen, new IntPoint[] { new IntPoint(1, 1), new IntPoint((int)(size / 4.0D + 0.0D), (int)(height + 0.0F - 1.0F)), new IntPoint((int)(size / 2.0D + 0.0D), (int)(height / 2.0D + 0.0D)) });

		canvas.drawCurve(pen, new IntPoint[] { new IntPoint((int)(size / 2.0D + 0.0D), (int)(height / 2.0D + 0.0D)), new IntPoint((int)(3.0F * size / 4.0D + 0.0D), 1), new IntPoint((int)(size - 1.0D + 0.0D), (int)(height - 1.0D + 0.0D - 1.0D)) });

		canvas.dispose();
		return true;
	}

	/**
	 * Style 38 on an 8x8 tile draws a full anti-diagonal from (0, 7) to (7, 0) and a half diagonal
	 * from the centre (4, 4) to the corner (8, 8).
	 */
	private static boolean drawCrossedDiagonals(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		float scale = getScale(brush);

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);

		Pen pen = new Pen(brush.getForeground(), scale);

		canvas.drawLine(pen, 0.0F, size + 0.0F - 1.0F, size + 0.0F - 1.0F, 0.0F);
		canvas.drawLine(pen, size / 2.0F + 0.0F, size / 2.0F + 0.0F, size + 0.0F, size + 0.0F);

		canvas.dispose();
		return true;
	}

	/**
	 * Style 39 on an 8x8 tile draws full-width lines at y = 0 and y = 4. The vertical joints are
	 * at x = 0 in the upper half and at x = 4 in the lower half.
	 */
	private static boolean drawBrackets(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		float scale = getScale(brush);

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);

		Pen pen = new Pen(brush.getForeground(), scale);
		canvas.drawLine(pen, size + 0.0F, 0.0F, 0.0F, 0.0F);
		canvas.drawLine(pen, 0.0F, 0.0F, 0.0F, size / 2.0F + 0.0F);
		canvas.drawLine(pen, 0.0F, size / 2.0F + 0.0F, size + 0.0F, size / 2.0F + 0.0F);
		canvas.drawLine(pen, size / 2.0F + 0.0F, size / 2.0F + 0.0F, size / 2.0F + 0.0F, size + 0.0F);

		canvas.dispose();
		return true;
	}

	/**
	 * Style 40 draws six dashed segments on an 8x8 tile with a single-value dash array of 0.5. The
	 * first two form a peak from (0, 4) through (4, 0) to (8, 4).
	 */
	private static boolean drawCurves(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		float scale = getScale(brush);

		float[] dash1 = { 0.5F };

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);

		Pen pen = new Pen(brush.getForeground(), scale);

		pen.setDashPattern(dash1);

		canvas.drawLine(pen, 0.0F, size / 2.0F + 0.0F, size / 2.0F + 0.0F, 0.0F);
		canvas.drawLine(pen, size / 2.0F + 0.0F, 0.0F, size + 0.0F, size / 2.0F + 0.0F);

		canvas.drawLine(pen, 3.0F * size / 4.0F + 0.0F, size / 4.0F + 0.0F, 0.0F, size + 0.0F);
		canvas.drawLine(pen, 0.0F, 0.0F, size / 4.0F + 0.0F, size / 4.0F + 0.0F);
		canvas.drawLine(pen, size / 4.0F + 0.0F, 3.0F * size / 4.0F + 0.0F, size / 2.0F + 0.0F, size + 0.0F);
		canvas.drawLine(pen, size + 0.0F, size + 0.0F, size / 2.0F + 0.0F, size / 2.0F + 0.0F);

		canvas.dispose();
		return true;
	}

	/**
	 * Style 41 splits an 8x8 tile into three regions: the top half uses the style-12 nested brush,
	 * the bottom-left quarter is solid foreground, and the bottom-right quarter is solid
	 * background.
	 */
	private static boolean drawBitmapSquares(ImageReader2 image, PatternBrush brush)
	{
		ImageReader2 bfpSquares = null;

		float size = getSize(brush);

		float dotSize = 2.0F;
		PatternBrush foregroundPattern = null;

		bfpSquares = new BitmapImage2((int)dotSize, (int)dotSize);
		if (bfpSquares == null) {
			return false;
		}

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			bfpSquares.dispose();
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);

		// The same nested style-12 brush is used by drawCircles. Here it fills only the rectangle
		// (0, 0, size, size/2), which is (0, 0, 8, 4) for size 8.
		foregroundPattern = new PatternBrush(12, brush.getForeground(), brush.getBackground());

		GraphicsPath path = new GraphicsPath();
		path.addRectangle(0.0F, 0.0F, size, size / 2.0F);

		canvas.fillPath(foregroundPattern, path);

		SolidBrush2 foregroundBrush = new SolidBrush2(brush.getForeground());

		path = new GraphicsPath();
		path.addRectangle(0.0F, size / 2.0F, size / 2.0F, size / 2.0F);
		canvas.fillPath(foregroundBrush, path);

		SolidBrush2 backgroundBrush = new SolidBrush2(brush.getBackground());

		path = new GraphicsPath();
		path.addRectangle(size / 2.0F, size / 2.0F, size / 2.0F, size / 2.0F);
		canvas.fillPath(backgroundBrush, path);

		canvas.dispose();
		return true;
	}

	/**
	 * Style 42 ignores the pen width and uses the pen only for its foreground colour. It places
	 * two three-pixel marks in an 8x8 tile.
	 */
	private static boolean drawDotGrid(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		float scale = getScale(brush);

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);

		Pen pen = new Pen(brush.getForeground(), scale);

		float stripeStartX = size / 8.0F + 0.0F;
		float stripeStartY = size / 8.0F + 0.0F;

		GraphicsPath path = new GraphicsPath();

		// Starting at (size/8, size/8) = (1, 1), the first mark sets pixels (1, 1), (2, 2) and (1,
		// 3), forming a right-pointing chevron. After the shift by (5, 6), the second mark sets
		// (6, 7), (5, 6) and (6, 5), forming a left-pointing chevron.
		path.addRectangle(stripeStartX, stripeStartY, 1.0F, 1.0F);
		path.addRectangle(stripeStartX + 1.0F, stripeStartY + 1.0F, 1.0F, 1.0F);
		path.addRectangle(stripeStartX, stripeStartY + 2.0F, 1.0F, 1.0F);

		stripeStartX += 5.0F;
		stripeStartY += 6.0F;

		path.addRectangle(stripeStartX, stripeStartY, 1.0F, 1.0F);
		path.addRectangle(stripeStartX - 1.0F, stripeStartY - 1.0F, 1.0F, 1.0F);
		path.addRectangle(stripeStartX, stripeStartY - 2.0F, 1.0F, 1.0F);

		canvas.fillPath(new SolidBrush2(pen.getColor()), path);

		canvas.dispose();
		return true;
	}

	/**
	 * Style 52 on an 8x8 tile fills two closed triangles in the foreground. Their tips point
	 * toward the centre and stop at x = 3.5 and x = 4.5, leaving a one-unit gap.
	 */
	private static boolean drawHalfTriangles(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		float height = getHeight(brush);

		Canvas2 canvas = createGraphics(image, 0, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)height);
		SolidBrush2 foregroundBrush = new SolidBrush2(brush.getForeground());

		GraphicsPath path = new GraphicsPath();

		// The left triangle is (-0.5, 0.5), (3.5, 4), (0, 8), and the right triangle is (8, 0.5),
		// (4.5, 4), (8, 8). closeLastFigure closes each outline back to its first point before it
		// is filled.
		path.addLine(-0.5F, 0.5F, size / 2.0F - 0.5F, height / 2.0F + 0.0F);
		path.addLine(size / 2.0F - 0.5F, height / 2.0F + 0.0F, 0.0F, height);
		path.closeLastFigure();
		canvas.fillPath(foregroundBrush, path);

		path = new GraphicsPath();

		path.addLine(size, 0.5F, size / 2.0F + 0.5F, height / 2.0F);
		path.addLine(size / 2.0F + 0.5F, height / 2.0F, size, height);
		path.closeLastFigure();
		canvas.fillPath(foregroundBrush, path);

		canvas.dispose();
		return true;
	}

	/**
	 * Style 45 on an 8x8 tile draws, with a one-value dash array, a line from (0, 0) to (2, 2), a
	 * curve through (2, 2), (3, 3) and (5, 2), a line from (6, 1) to (7, 0), and an arc.
	 */
	private static boolean drawArcFan(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		float scale = getScale(brush);

		float[] dash1 = { 1.0F };

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);

		Pen pen = new Pen(brush.getForeground(), scale);

		pen.setDashPattern(dash1);

		canvas.drawLine(pen, 0.0F, 0.0F, size / 4.0F + 0.0F, size / 4.0F + 0.0F);

		canvas.drawCurve(pen, new PointF2[] { new PointF2(size / 4.0F + 0.0F, size / 4.0F + 0.0F), new PointF2(size / 2.0F + 0.0F - 1.0F, 
			size / 2.0F + 0.0F - 1.0F), new PointF2(3.0F * size / 4.0F + 0.0F - 1.0F, 
			size / 4.0F + 0.0F) });

		canvas.drawLine(pen, 3.0F * size / 4.0F + 0.0F, size / 4.0F + 0.0F - 1.0F, size + 0.0F - 1.0F, 0.0F);

		// The arc radius is the half-size scaled by the square root of 2 and rounded. For size 8,
		// 1.414 * 4 = 5.66 rounds to 6. The arc box is therefore (-5, 2, 12, 12), with a start
		// angle of -45 and a sweep of 45.
		float arcSize = Math.round((float)Math.sqrt(2.0D) * (size / 2.0F));

		canvas.drawArc(pen, -arcSize + 1.0F, (int)size - arcSize, arcSize * 2.0F, arcSize * 2.0F, -45.0F, 45.0F);

		canvas.dispose();
		return true;
	}

	/**
	 * Style 46 has a 4x4 tile. It fills the foreground and cuts two background bars, each half the
	 * width and a quarter of the height.
	 */
	private static boolean drawBars(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getForeground(), (int)size, (int)size);
		SolidBrush2 backgroundBrush = new SolidBrush2(brush.getBackground());

		GraphicsPath path = new GraphicsPath();

		// For size 4 the bars are (0, 1, 2, 1) and (2, 3, 2, 1): the left half of row 1 and the
		// right half of row 3.
		path.addRectangle(0.0F, size / 4.0F, size / 2.0F, size / 4.0F);
		path.addRectangle(size / 2.0F, 3.0F * size / 4.0F, size / 2.0F, size / 4.0F);

		canvas.fillPath(backgroundBrush, path);

		canvas.dispose();
		return true;
	}

	/**
	 * Style 47 has a 9x9 tile. It stamps a pre-rendered foreground disc at the four edge
	 * midpoints, then draws two short background strokes.
	 */
	private static boolean drawBitmapHatch(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);
		float scale = getScale(brush);

		// For size 9, symbolRadius = 9 / 4 + 0.5 = 2.75, and Math.round(4.5f) makes the disc
		// bitmap 5 by 5.
		float symbolRadius = size / 4.0F + 0.5F;

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);

		int realCircleDiameter = Math.round(size / 2.0F);

		BitmapImage2 bmp = new BitmapImage2(realCircleDiameter, realCircleDiameter);

		GraphicsPath path = new GraphicsPath();

		path.addEllipse(0, 0, realCircleDiameter, realCircleDiameter);

		SolidBrush2 foregroundBrush = new SolidBrush2(brush.getForeground());

		// The disc is drawn into its own buffered canvas with antialiasing off. That canvas is
		// disposed before the bitmap is drawn onto the tile.
		Canvas2 localGraphics = Canvas2.createBuffered(bmp);
		localGraphics.getGraphics2D().setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		localGraphics.fillPath(foregroundBrush, path);
		localGraphics.dispose();

		float halfSize = size / 2.0F;
		// The offsets centre the disc near each edge midpoint. With halfSize 4.5 the stamps land
		// at (-2.75, 1.75), (1.75, -2.75), (6.25, 1.75) and (1.75, 6.25).
		canvas.drawImage(bmp, -symbolRadius, halfSize - symbolRadius);
		canvas.drawImage(bmp, halfSize - symbolRadius, -symbolRadius);
		canvas.drawImage(bmp, size - symbolRadius, halfSize - symbolRadius);
		canvas.drawImage(bmp, halfSize - symbolRadius, size - symbolRadius);

		// The same four stamps are drawn again after switching the bitmap's colour mode to 6, and
		// once more after switching it to 4. The disc bitmap is disposed only after all twelve
		// draws.
		bmp.setColorMode(6);

		canvas.drawImage(bmp, -symbolRadius, halfSize - symbolRadius);
		canvas.drawImage(bmp, halfSize - symbolRadius, -symbolRadius);
		canvas.drawImage(bmp, size - symbolRadius, halfSize - symbolRadius);
		canvas.drawImage(bmp, halfSize - symbolRadius, size - symbolRadius);

		bmp.setColorMode(4);

		canvas.drawImage(bmp, -symbolRadius, halfSize - symbolRadius);
		canvas.drawImage(bmp, halfSize - symbolRadius, -symbolRadius);
		canvas.drawImage(bmp, size - symbolRadius, halfSize - symbolRadius);
		canvas.drawImage(bmp, halfSize - symbolRadius, size - symbolRadius);
		bmp.dispose();

		Pen pen = new Pen(brush.getBackground(), scale);
		// With symbolRadius 2.75, the first stroke is horizontal at y = 3.125 from x = 8 to 6.625.
		// The second is horizontal at y = 6.625 from x = 2.8125 to 4.1875.
		canvas.drawLine(pen, size - 1.0F, size / 2.0F - symbolRadius / 2.0F + 0.0F, size - symbolRadius / 2.0F + 0.0F - 1.0F, 
			size / 2.0F - symbolRadius / 2.0F + 0.0F);

		canvas.drawLine(pen, size / 2.0F - symbolRadius / 4.0F - 1.0F, size - symbolRadius / 2.0F - 1.0F, size / 2.0F + symbolRadius / 4.0F - 1.0F, 
			size - symbolRadius / 2.0F - 1.0F);

		canvas.dispose();
		return true;
	}

	/**
	 * Serves styles 49 (4x4) and 50 (8x8). It fills the top-left quarter and a size-by-size square
	 * starting at the centre, so for size 4 the foreground covers (0, 0, 2, 2) and everything from
	 * (2, 2) onward.
	 */
	private static boolean drawQuadrants(ImageReader2 image, PatternBrush brush)
	{
		float size = getSize(brush);

		Canvas2 canvas = createGraphics(image, 1, false);
		if (canvas == null) {
			return false;
		}

		fillBackground(canvas, brush.getBackground(), (int)size, (int)size);
		canvas.fillRectangle(new SolidBrush2(brush.getForeground()), 0.0F, 0.0F, size / 2.0F, size / 2.0F);

		canvas.fillRectangle(new SolidBrush2(brush.getForeground()), size / 2.0F, size / 2.0F, size, size);

		canvas.dispose();
		return true;
	}

	/**
	 * Each call renders a new bitmap. Nothing in this class keeps or disposes the returned image,
	 * and the result can be null when drawing fails.
	 */
	public ImageReader2 createCanvas() {
		return renderPattern(this);
	}

	// Renders one tile of the pattern; returns null when the style is not supported.
	private static ImageReader2 renderPattern(Brush2 brush)
	{
		boolean result;
		ImageReader2 image = null;

		// A null brush is rejected with ArgumentException3 before any bitmap is allocated.
		if (brush == null) {
			throw new ArgumentException3();
		}

		PatternBrush patternBrush = null;
		// renderPattern is private and called only from createCanvas with this, so the argument is
		// always a PatternBrush and the cast holds.
		patternBrush = (PatternBrush)brush;

		// The table values are truncated to whole pixels. Styles 24 and 25 (4.9) give 4x4, style
		// 47 gives 9x9, and style 37 (8 by 4.5) gives 8x4.
		int width = (int)getSize(patternBrush);
		int height = (int)getHeight(patternBrush);

		image = new BitmapImage2(width, height, 2498570);
		if (image == null) {
			return null;
		}

		// Several styles share one drawing routine, which then branches on the style itself. Every
		// index from 0 to 52 has a case here.
		switch (patternBrush.getStyle())
		{
		case 25:
		case 27:
		case 29:
		case 0:
			// Only the horizontal and vertical line styles log a message. It contains the style
			// number followed by the name EnumBase.getName finds for it in HatchStyle.
			DebugLog.logMessage("style=" + patternBrush.getStyle() + ":" + EnumBase.getName(HatchStyle.class, patternBrush.getStyle()));
			result = drawHorizontalLines(image, patternBrush);
			break;
		case 24:
		case 26:
		case 28:
		case 1:
			DebugLog.logMessage("style=" + patternBrush.getStyle() + ":" + EnumBase.getName(HatchStyle.class, patternBrush.getStyle()));
			result = drawVerticalLines(image, patternBrush);
			break;
		case 2:
			result = drawDiagonalCross(image, patternBrush);
			break;
		case 3:
			result = drawDiagonalHatch(image, patternBrush);
			break;
		case 43:
		case 48:
		case 4:
			result = drawDiagonalStripes(image, patternBrush);
			break;
		case 5:
			result = drawGrid(image, patternBrush);
			break;
		case 16:
		case 17:
		case 6:
		case 7:
		case 8:
		case 9:
		case 14:
		case 15:
			result = drawDiamonds(image, patternBrush);
			break;
		case 13:
		case 44:
		case 51:
		case 10:
			result = drawCrossLines(image, patternBrush);
			break;
		case 11:
			result = drawCircles(image, patternBrush);
			break;
		case 12:
			result = drawSplitSquares(image, patternBrush);
			break;
		case 18:
		case 22:
			result = drawSlashes(image, patternBrush);
			break;
		case 21:
		case 20:
			result = drawZigzag(image, patternBrush);
			break;
		case 19:
		case 23:
			result = drawWaves(image, patternBrush);
			break;
		case 30:
		case 31:
			result = drawEdgeLines(image, patternBrush);
			break;
		case 32:
			result = drawTicksHorizontal(image, patternBrush);
			break;
		case 33:
			result = drawTicksVertical(image, patternBrush);
			break;
		case 35:
		case 34:
			result = drawDots(image, patternBrush);
			break;
		case 36:
			result = drawCorners(image, patternBrush);
			break;
		case 37:
			result = drawTriangles(image, patternBrush);
			break;
		case 38:
			result = drawCrossedDiagonals(image, patternBrush);
			break;
		case 39:
			result = drawBrackets(image, patternBrush);
			break;
		case 40:
			result = drawCurves(image, patternBrush);
			break;
		case 41:
			result = drawBitmapSquares(image, patternBrush);
			break;
		case 42:
			result = drawDotGrid(image, patternBrush);
			break;
		case 52:
			result = drawHalfTriangles(image, patternBrush);
			break;
		case 45:
			result = drawArcFan(image, patternBrush);
			break;
		case 46:
			result = drawBars(image, patternBrush);
			break;
		case 47:
			result = drawBitmapHatch(image, patternBrush);
			break;
		case 49:
		case 50:
			result = drawQuadrants(image, patternBrush);
			break;
		default:
			result = false;
			break;
		}

		// A routine returns false when its canvas could not be created. The bitmap is then
		// disposed here, so the caller gets either a finished tile or null, never a partly drawn
		// bitmap.
		if (!result) {
			image.dispose();
			return null;
		}

		return image;
	}
}
