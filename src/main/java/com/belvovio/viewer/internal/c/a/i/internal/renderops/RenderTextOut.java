/*
 * Renders a text record by copying its length, text, options, bounds, reference position and
 * per-character spacing into a TextOutRecord, which the canvas drawText call draws. Before
 * drawing, it may add glyph indices built from the text bytes. It may also re-decode the text with
 * the charset of the font on the canvas splitNode. The same drawText call serves both passes. In
 * the gather pass, the rectangles it returns are added to the render context bounds.
 */
package com.belvovio.viewer.internal.c.a.i.internal.renderops;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.emf.objects.records.TextOutRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.RecordType2610;
import com.belvovio.viewer.internal.core.graphics.imaging.fileformats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.bundled.engine.imaging.internal.rendering.EmfCanvas;
import com.belvovio.viewer.internal.drawing3.internal.rendering.RenderContext2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.encoding.Encodings;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.internal.io.GraphicsIoUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class RenderTextOut extends RecordHandler
{
	@Override
	public void render(WmfRecord obj, boolean gather, RenderContext2 renderContext2)
	{
		// castOrNull returns null for any other record type, and the ArgumentException below names
		// this handler and that type.
		RecordType2610 recordObj = TypeHelper.castOrNull(obj, RecordType2610.class);
		if (recordObj == null)
		{
			throw new ArgumentException(StringHelper.concat(new String[] {TypeNames.typeOf(this).getName(), " don't render object ", 
																	TypeNames.typeOf(obj).getName()}));
		}
		// A zero-length string produces no drawing and no gathered bounds in either pass.
		if (recordObj.getStringLength() == 0)
			return;

		// Convert to a text output record
		TextOutRecord record = new TextOutRecord();
		record.setStringLength(recordObj.getStringLength());
		record.setOutputString(recordObj.getText());
		record.setOptions(recordObj.getOptions());
		record.setBounds(recordObj.getBounds());
		record.setReference(recordObj.getPosition());
		short[] spacing = recordObj.getSpacing();
		// Spacing is optional. When it is null or empty, no Dx array is set.
		if (spacing != null && spacing.length > 0)
		{
			int[] convertedSpacing = new int[spacing.length];
			record.setDx(convertedSpacing);
			int offset = 0;
			for (short s : spacing)
			{
				// Each short widens to an int with its sign kept, so -3 stays -3.
				convertedSpacing[offset++] = s;
			}
		}
		// glyph index option set?
		if ((record.getOptions() & 0x10) == 16)
		{
			// The text is encoded with encoding 1250, giving one glyph index per resulting byte.
			// This happens before any charset re-decoding below, so the indices reflect the text
			// as stored.
			byte[] codePage1250 = Encodings.getEncoding(1250).getBytes(record.getOutputString());
			int[] glyphs = new int[codePage1250.length];
			for (int i = 0; i < glyphs.length; ++i)
			{
				// Masking with 255 turns signed bytes into 0..255, so byte -23 becomes index 233.
				glyphs[i] = codePage1250[i] & 255;
			}
			record.setGlyphIndices(glyphs);
		}
		EmfCanvas canvas = renderContext2.getCanvas();
		byte charset = canvas.splitNode().getFont().getCharset();
		// Charset 0 keeps the text as stored. Any other value re-encodes the text with encoding
		// 1250 and decodes those bytes with the charset GraphicsIoUtils returns for it.
		if (charset != 0)
		{
			byte[] bytes = Encodings.getEncoding(1250).getBytes(record.getOutputString());
			String text = GraphicsIoUtils.charsetFor(charset).getString(bytes);
			record.setOutputString(text);
		}

		// drawText runs in both passes. Its returned rectangles are used only when gather is set,
		// and ignored otherwise.
		Rectangle2[] rects = canvas.drawText(record, 1, 0.0F, 0.0F, gather);
		if (gather)
		{
			for (Rectangle2 rect : rects)
			{
				renderContext2.include(rect);
			}
		}
	}
}
