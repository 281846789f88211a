/*
 * Reads three vertex indices from a FontDataReader and, when written, builds a closed triangle
 * from the palette entries at those indices and adds it to the context's current layer.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.engine.core.visio.pdf.converters.ColorConverter2;
import com.belvovio.viewer.internal.engine.core.visio.pdf.converters.PaletteConverter;
import com.belvovio.viewer.internal.drawing.style.PointF2;

public class TriangleShape extends ObjectArrayWriter {

	private long firstIndex;
	private long secondIndex;
	private long thirdIndex;
	private PageCanvas context;

	public TriangleShape(FontDataReader reader, PageCanvas context) throws Exception {
		// Vertex indices are stored as unsigned 32-bit values
		this.firstIndex = reader.readInt32() & 0xFFFFFFFFL;
		this.secondIndex = reader.readInt32() & 0xFFFFFFFFL;
		this.thirdIndex = reader.readInt32() & 0xFFFFFFFFL;
		this.context = context;
	}

	@Override
	public void writeAll(PaletteEntry[] entries) {
		// An index above Integer.MAX_VALUE turns negative on the int cast, so the array access
		// throws.
		PathShape shape = PathShape.fromTriangle(
				new PointF2(entries[(int) this.firstIndex].originX, entries[(int) this.firstIndex].originY),
				new PointF2(entries[(int) this.secondIndex].originX, entries[(int) this.secondIndex].originY),
				new PointF2(entries[(int) this.thirdIndex].originX, entries[(int) this.thirdIndex].originY));
		// The stroke colour comes from the first vertex alone, with its alpha forced to 0xFF.
		shape.setStrokeStyle(new DirectObject(ColorConverter2.convertColor(Color.withAlpha(0xFF, entries[(int) this.firstIndex].fillColor))));
		// Reads a matrix from the context's reader on every call, so successive calls consume that
		// reader in order.
		shape.setClip(PaletteConverter.convertPalette(this.context.getReader().readMatrix()));
		this.context.getCurrentLayer().add(shape);
	}
}
