package com.belvovio.viewer.internal.outline;

/**
 * Writes shape paths.
 */
public class PathWriter extends WriterBase
{
	/**
	 * The cursor X.
	 */
	private int cursorX;

	/**
	 * The cursor Y.
	 */
	private int cursorY;

	/**
	 * Initializes a new instance for writing to the specified stream. 
	 */
	public PathWriter(ExportContext context)
	{
		super(context);
	}

	/**
	 * Ends a shape.
	 */
	public final void endShape()
	{
		// Write the end of shape marker
		getWriter().writeBit(false, false); // Edge flag
		// An edge flag of 0 followed by five zero flag bits is the end-of-shape record.
		getWriter().writeBits(0, 5, true); // Empty style setters
	}

	/**
	 * Moves the cursor.
	 * 
	 * @param x The X of the cursor.
	 * @param y The Y of the cursor.
	 */
	public final void moveTo(int x, int y)
	{
		getWriter().writeBit(false, false); // Edge flag
		getWriter().writeBit(false, false); // New style flag
		getWriter().writeBit(false, false); // Line style flag
		getWriter().writeBit(false, false); // Fill style one flag
		getWriter().writeBit(false, false); // Fill style zero flag
		// Only the move flag is set, so no style changes are encoded with this record.
		getWriter().writeBit(true, false); // Move flag

		// One bit width covers both coordinates and must fit the 5-bit field.
		int pointBits = BitStreamWriter.computeBitCount(new int[] { x, y });
		getWriter().writeBits(pointBits, 5, false); // Point bits
		getWriter().writeSignedBits(x, pointBits, false); // X
		getWriter().writeSignedBits(y, pointBits, false); // Y

		// Move coordinates are absolute, so the cursor is set here, whereas edges add to it.
		this.cursorX = x;
		this.cursorY = y;
	}

	/**
	 * Begins a path.
	 */
	public final void beginPath()
	{
		getWriter().writeBit(false, false); // Edge flag
		getWriter().writeBit(false, false); // New style flag
		// Only the line style flag is set, so exactly one 1-bit index follows, matching the one
		// border bit in ShapeRecordWriter.
		getWriter().writeBit(true, false); // Line style flag
		getWriter().writeBit(false, false); // Fill style one flag
		getWriter().writeBit(false, false); // Fill style zero flag
		getWriter().writeBit(false, false); // Move flag

		// Style index
		getWriter().writeBits(1, 1, false); // Line style index
	}

	/**
	 * Closes a path.
	 */
	public final void closePath()
	{
		getWriter().writeBit(false, false); // Edge flag
		getWriter().writeBit(false, false); // New style flag
		getWriter().writeBit(false, false); // Line style flag
		getWriter().writeBit(false, false); // Fill style one flag
		// Only the fill style zero flag is set, and it is followed by a 1-bit index.
		getWriter().writeBit(true, false); // Fill style zero flag
		getWriter().writeBit(false, false); // Move flag

		// Style index
		getWriter().writeBits(1, 1, false); // Fill style zero index
	}

	/**
	 * Writes a curved segment.
	 * 
	 * @param x1 X1
	 * @param y1 Y1
	 * @param x2 X2
	 * @param y2 Y2
	 */
	public final void cubicTo(int x1, int y1, int x2, int y2)
	{
		getWriter().writeBit(true, false); // Edge flag
		getWriter().writeBit(false, false); // Edge type

		int pointBits = BitStreamWriter.computeBitCount(new int[] { x1, y1, x2, y2 });
		// The width is stored minus 2 in 4 bits, so pointBits must be between 2 and 17.
		getWriter().writeBits(pointBits - 2, 4, false); // Stored with magnitude - 2 bit width
		getWriter().writeSignedBits(x1, pointBits, false); // X1
		getWriter().writeSignedBits(y1, pointBits, false); // Y1
		getWriter().writeSignedBits(x2, pointBits, false); // X2
		getWriter().writeSignedBits(y2, pointBits, false); // Y2

		// Track position 
		this.cursorX += (int) x1 + x2;
		this.cursorY += (int) y1 + y2;
	}

	/**
	 * Draws a line.
	 * 
	 * @param x X
	 * @param y Y
	 */
	public final void lineTo(int x, int y)
	{
		// A zero-length line writes no bits and leaves the cursor where it is.
		if (x == 0 && y == 0)
		{
			return;
		}

		// Write the line segment
		getWriter().writeBit(true, false); // Edge flag
		getWriter().writeBit(true, false); // Edge type

		// Determine the common data
		int pointBits = BitStreamWriter.computeBitCount(new int[] { x, y });
		// The width is stored minus 2 in 4 bits, so pointBits must be between 2 and 17.
		getWriter().writeBits(pointBits - 2, 4, false); // Stored with magnitude - 2 bit width

		// Store general line?
		boolean isGeneralLine = x != 0 && y != 0;
		// This only matters when exactly one delta is zero. For example, lineTo(0, 40) writes
		// general=0, vertical=1, and only the Y value.
		boolean isVerticalLine = x == 0;

		getWriter().writeBit(isGeneralLine, false);
		if (!isGeneralLine)
		{
			getWriter().writeBit(isVerticalLine, false);
		}

		// Write coordinates
		if (x != 0)
		{
			getWriter().writeSignedBits(x, pointBits, false);
		}

		// A zero coordinate is never written; the general and vertical flags say which value is
		// present.
		if (y != 0)
		{
			getWriter().writeSignedBits(y, pointBits, false);
		}

		// Track cursor
		this.cursorX += x;
		this.cursorY += y;
	}

	/**
	 * Gets Cursor X.
	 * 
	 * @return The value.
	 */
	public final int getCursorX()
	{
		return this.cursorX;
	}

	/**
	 * Gets Cursor Y
	 * 
	 * @return The value
	 */
	public final int getCursorY()
	{
		return this.cursorY;
	}
}
