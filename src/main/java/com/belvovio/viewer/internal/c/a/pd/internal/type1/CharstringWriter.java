/*
 * Encodes path segments as Type 1 charstring bytes on the given stream. Each path call writes its
 * operands as rounded deltas from a tracked current point, then a one-byte command, then passes
 * the call on to the base class. The current point holds the sum of the rounded deltas actually
 * written, so rounding errors do not build up along a path. writeHsbw sets the starting x to the
 * side bearing, so it is expected before the first path call, and writeEndChar ends the glyph.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.type1;

import com.belvovio.viewer.internal.c.a.pd.internal.path.AbstractPathWriter;

import java.awt.Shape;
import java.io.IOException;
import java.io.OutputStream;

public class CharstringWriter extends AbstractPathWriter 
{
	/**
	 * Results of selectLineMode, saying which coordinates differ from the current point after
	 * rounding; moveTo and lineTo use them to pick the horizontal, vertical or general form of
	 * their command.
	 */
	private static final int NO_CHANGE = 0;
	private static final int HORIZONTAL_CHANGE = 1;
	private static final int VERTICAL_CHANGE = 2;
	private static final int BOTH_CHANGE = 3;

	private OutputStream output;
	/**
	 * Current point in rounded integer charstring units; every relative operand is taken against
	 * it.
	 */
	private int currentX2;
	private int currentY2;

	/**
	 * Math.round rounds half up, so 2.5 becomes 3 and -2.5 becomes -2. The rounded value is
	 * returned so callers move the current point by exactly what was encoded.
	 */
	private int writeRounded(double x) throws IOException
	{
		int value = (int) Math.round(x);
		writeNumber(value);
		return value;
	}

	/**
	 * Type 1 number encoding: values from -107 to 107 take one byte holding value + 139, so 0 is
	 * written as 139.
	 */
	private void writeNumber(int number) throws IOException
	{
		if (number >= -107 && number <= 107)
		{
			output.write(number + 139);
		}
		else if (number >= 108 && number <= 1131)
		{
			// Example: 300 gives 300 - 108 = 192 and multiplier 0, so the bytes are 247 and 192;
			// 1131 gives 1023, multiplier 3, bytes 250 and 255.
			int multiplier = (number - 108) / 256;
			output.write(multiplier + 247);
			output.write((number - 108) - multiplier * 256);
		}
		else if (number >= -1131 && number <= -108)
		{
			// Java division truncates toward zero, so the multiplier is zero or negative: -300
			// gives -192 and multiplier 0, bytes 251 and 192; -1131 gives multiplier -3, bytes 254
			// and 255.
			int multiplier = (number + 108) / 256;
			output.write(-multiplier + 251);
			output.write(-((number + 108) - multiplier * 256));
		}
		else
		{
			// Values outside ±1131 take a 255 marker and then the full int as four big-endian
			// two's-complement bytes.
			output.write(255);
			output.write((int) (number >>> 24) & 0xff);
			output.write((int) (number >>> 16) & 0xff);
			output.write((int) (number >>> 8) & 0xff);
			output.write((int) (number >>> 0) & 0xff);
		}
	}

	/**
	 * Only values below 31 are written; byte values from 32 up would be read back as numbers.
	 */
	private void writeCommand(int command) throws IOException
	{
		if (command >= 31)
		{
			throw new IOException("Charstring command out of range: " + command);
		}

		output.write(command);
	}

	/**
	 * Two-byte commands use 12 as an escape byte followed by the command code.
	 */
	private void writeEscapedCommand(int command) throws IOException
	{
		output.write(12);
		output.write(command);
	}

	/**
	 * Example: current x 10 and target 12.6 give delta 2.6, which writes 3 and moves current x to
	 * 13.
	 */
	private void writeRelativePoint(double x, double y) throws IOException
	{
		currentX2 += writeRounded(x - currentX2);
		currentY2 += writeRounded(y - currentY2);
	}

	private void writeRelativeX(double x) throws IOException
	{
		currentX2 += writeRounded(x - currentX2);
	}

	private void writeRelativeY(double y) throws IOException
	{
		currentY2 += writeRounded(y - currentY2);
	}

	/**
	 * Writes side bearing, width and command 13. Current x becomes the rounded side bearing, and
	 * current y keeps its value, which is zero after construction.
	 */
	public void writeHsbw(double sidebearingX, double widthX) throws IOException
	{
		currentX2 = writeRounded(sidebearingX);
		writeRounded(widthX);
		writeCommand(13);
	}

	public void writeEndChar() throws IOException
	{
		writeCommand(14);
	}

	/**
	 * Compares the rounded target with the current point and writes only the operands the chosen
	 * mode needs. Example: current (10, 20) and target (10.4, 35) round x to 10, so only dy 15 is
	 * written and VERTICAL_CHANGE is returned.
	 */
	private int selectLineMode(double x, double y) throws IOException
	{
		int xEquals = (int) (Math.round(x));
		int yEquals = (int) (Math.round(y));

		if (xEquals == currentX2)
		{
			if (yEquals == currentY2)
			{
				return NO_CHANGE;
			}

			writeRelativeY(y);
			return VERTICAL_CHANGE;
		}
		else if (yEquals == currentY2)
		{
			writeRelativeX(x);
			return HORIZONTAL_CHANGE;
		}
		else
		{
			writeRelativePoint(x, y);
			return BOTH_CHANGE;
		}
	}

	public CharstringWriter(OutputStream output)
	{
		this.output = output;

		currentX2 = currentY2 = 0;
	}

	@Override
	public void moveTo(double x, double y) throws IOException 
	{
		// With NO_CHANGE no bytes at all are written, so a move that rounds to the current point
		// is left out of the charstring but still reaches the base class.
		switch (selectLineMode(x, y))
		{
		case NO_CHANGE:
			break;

		case HORIZONTAL_CHANGE:
			writeCommand(22); // HMOVETO
			break;

		case VERTICAL_CHANGE:
			writeCommand(4); // VMOVETO
			break;

		case BOTH_CHANGE:
			writeCommand(21); // RMOVETO
			break;
		}

		super.moveTo(x, y);
	}

	@Override
	public void lineTo(double x, double y) throws IOException 
	{
		switch (selectLineMode(x, y))
		{
		case NO_CHANGE:
			break;

		case HORIZONTAL_CHANGE:
			writeCommand(6); // HLINETO
			break;

		case VERTICAL_CHANGE:
			writeCommand(7); // VLINETO
			break;

		case BOTH_CHANGE:
			writeCommand(5); // RLINETO
			break;
		}

		super.lineTo(x, y);
	}

	@Override
	public void cubicTo(double x1, double y1, double x2, double y2, double x3,
			double y3) throws IOException 
	{
		// Each control point is encoded relative to the point before it, and the current point
		// moves after each one, giving the six chained deltas that command 8 reads. Zero deltas
		// are still written here.
		writeRelativePoint(x1, y1);
		writeRelativePoint(x2, y2);
		writeRelativePoint(x3, y3);
		writeCommand(8); // RRCURVETO

		super.cubicTo(x1, y1, x2, y2, x3, y3);
	}

	@Override
	public void closePath() throws IOException 
	{
		writeCommand(9);
		super.closePath();
	}

	public void writeShape(Shape shape) throws IOException
	{
		writePath(shape);
	}

}
