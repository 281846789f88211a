/*
 * A single positioned text run. create builds it from a text box and returns null when the box has
 * no visible content, when the first reference's effective fill type is 3, or when case conversion
 * yields null. The text is measured with the run's font, and the resulting offset is stored as the
 * z of the position. draw passes the text, a zero-size rectangle at the stored position and the
 * run properties to the renderer.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;

class TextElement2 extends AbstractFrame {
	private final TextRunProperties paint;
	public final String text;
	private final float shiftY;

	public TextElement2(String text, Vector3F lineFormat, TextRunProperties paint, float shiftY) {
		this.text = text;
		this.paint = paint;
		setLineFormat(lineFormat.copy());
		this.shiftY = shiftY;
	}

	@Override
	public void applyFont(PointF2 font, boolean flag, float value) {
	}

	@Override
	public void draw(BaseTextRenderer renderer) {
		// shiftY is added to the x coordinate, and the line format's x is added to the y
		// coordinate.
		renderer.drawText(
				text,
				new RectangleF2(
						getFillFormat().pointX + shiftY,
						getFillFormat().pointY + getLineFormat().x,
						(float) 0.0f,
						(float) 0.0f),
				paint);
	}

	public static TextElement2 create(TextBox textBox, RunBuilder runBuilder, TextLayoutEngine layoutEngine, float scale, PointF4 origin) {
		if (!CellValueFormatter.hasVisibleContent(textBox)) return null;
		// Only the first reference is consulted, so the box must have at least one reference once
		// its content counts as visible.
		NamedRef firstRef = (NamedRef) textBox.getReferences().get_Item(0);

		if (firstRef.source.getFormat().getFillFormat().getEffective().getFillType() == 3) return null;

		TextRunProperties runProperties = runBuilder.buildRunForShape(textBox, firstRef, scale);
		String text = TextMetrics.convertCase(textBox.getText(), textBox.textFormat.getTextCase());
		if (text == null) return null;

		FontSpec2 font = runProperties.getOrCreateFont();
		Vector3 measured = new Vector3();
		Vector3[] measuredHolder = new Vector3[] { measured };
		SizeF2 size = layoutEngine.layoutText(text, font, runProperties, true, Integer.MIN_VALUE, measuredHolder).duplicate();
		measuredHolder[0].copyTo(measured);
		// The offset, derived from the measured width, becomes the z of the position vector, while
		// the origin supplies x and y.
		float offset = TextMetrics.clampedOffset(textBox, size.getWidth());
		float shift = TextMetrics.visibleHeight(textBox.textFormat);
		Vector3F position = new Vector3F(origin.pointX, origin.pointY);
		position.z = offset;
		return new TextElement2(text, position.copy(), runProperties, shift);
	}
}
