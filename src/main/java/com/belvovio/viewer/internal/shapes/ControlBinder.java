/*
 * Holds two package-level helpers. The first reads a whole file into a byte array. The second
 * copies the state of a control element onto a shape, choosing what to copy from the shape's
 * runtime type.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.StreamUtils;
import com.belvovio.viewer.internal.core.cells.shapes.runtime.system.StringUtils;
import com.belvovio.viewer.internal.core.cells.shapes.runtime.system.ValueConverter;
import com.belvovio.viewer.internal.core.cells.shapes.runtime.system.io.OutputStream2;

class ControlBinder
{
	static byte[] loadBytes(String fileName) throws Exception
	{
		// A null or empty name, or a stream that fails to open, yields null rather than an
		// exception.
		if (StringUtils.isNullOrEmpty(fileName))
		{
			return null;
		}

		OutputStream2 file = StreamUtils.openFileStream(fileName);
		if (file != null)
		{
			// The buffer is sized from the stream length and filled by a single read call. The
			// stream is closed only on this path.
			byte[] buffer = new byte[(int) file.getLength()];
			file.read(buffer, 0, buffer.length);
			file.close();
			return buffer;
		}

		return null;
	}

	static void copyValueToControl(Shape2 shape, ControlElement element)
	{
		// Text is always copied first. For a TextShape it is then replaced by the element's
		// display text.
		shape.setText(element.text);

		if (shape instanceof TextShape)
		{
			TextShape button = (TextShape) shape;
			button.setText(element.getDisplayText());
		}
		else if (shape instanceof LineElement)
		{
			LineElement label = (LineElement) shape;
			// The element is cast to the type that matches the shape, so a mismatched pair throws
			// ClassCastException.
			label.setFillType(ShapeTypeMapper.parseFillType(((LineControlElement) element).value));
		}
		else if (shape instanceof CheckboxField)
		{
			CheckboxField cb = (CheckboxField) shape;
			cb.checked = ((CheckboxControlElement) element).checked;
		}
		else if (shape instanceof ComboBox)
		{
			// nothing :)
		}
		else if (shape instanceof StaticControl)
		{
			// nothing :)
		}
		else if (shape instanceof ScrollBar)
		{
			ScrollBar sb = (ScrollBar) shape;
			PictureFrame pict = (PictureFrame) element;

			sb.setMin(pict.min);
			sb.setMax(pict.getMax());
			sb.step = pict.getStep();
			// An empty or null value text gives a value of 0. Any other text is parsed as an int.
			sb.setValue(StringUtils.isNullOrEmpty(pict.valueText) ? 0 : ValueConverter.parseInt(pict.valueText));
		}
	}
}
