package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.c.a.s.c.drawing2.StyledPen;
import com.belvovio.viewer.internal.units.PdfStrings;

public class ConnectorWriter extends WriterBase {
	public ConnectorWriter(ExportContext context) {
		super(context);
	}

	/**
	 * Line style record: a marker byte, the rounded width, cap and join in 2 bits each, fixed flag
	 * bits, the end cap, a miter limit only when the join code is 2, and then the stroke fill.
	 */
	public final void writeShape(StyledPen pen) {
		getWriter().writeByte(1);
		getWriter().writeShort(((short) (PdfStrings.toRoundedInt(pen.getWidth()))));
		getWriter().writeBits(toLineCap(pen.getDashCap()), 2, false);

		final int lineJoin = toLineJoin(pen.getLineJoin());
		getWriter().writeBits(lineJoin, 2, false);

		getWriter().writeBit(true, false);
		getWriter().writeBit(false, false);
		getWriter().writeBit(false, false);
		getWriter().writeBit(false, false);
		getWriter().writeBits(0, 5, false);

		getWriter().writeBit(false, false);
		getWriter().writeBits(toLineCap(pen.getEndCap()), 2, false);
		// Readers see the miter limit short only for join code 2.
		if (lineJoin == 2) {
			getWriter().writeShort(((short) (PdfStrings.toRoundedInt(pen.getMiterLimit()))));
		}

		// Write stroke fill style.
		ShapeWriter fill = new ShapeWriter(getContext());
		fill.writeChild(pen.getBrush());
	}

	/**
	 * Values not listed map to 1.
	 */
	private static int toLineCap(int dashed) {
		switch (dashed) {
			case 1:
			case 17:
				return 2;
			case 2:
			case 18:
				return 0;
			default:
				return 1;
		}
	}

	/**
	 * Values not listed map to 1, the same code as input 1.
	 */
	private static int toLineJoin(int join) {
		switch (join) {
			case 0:
			case 3:
				return 2;
			case 1:
				return 1;
			case 2:
				return 0;
			default:
				return 1;
		}
	}
}
