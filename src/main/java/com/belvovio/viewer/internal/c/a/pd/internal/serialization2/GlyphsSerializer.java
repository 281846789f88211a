/*
 * Maps a GlyphsNode to a Glyphs element with font, origin, text, size, paint, optional transform,
 * clip, hyperlink, text runs and tag. Writing emits each optional value only when present; reading
 * needs Font, Origin, Text, Size and CharSpace, then a brush or outline, or failing those a plain
 * color, and returns null when any of these is missing. The text runs travel as a byte resource
 * named Indices, written from and read back into a TextFormat through a memory stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Destination2;
import com.belvovio.viewer.internal.foundation.rendering.GlyphsNode;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.TextFormat;
import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrRectangle;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class GlyphsSerializer extends NodeSerializer2 {
	@Override
	protected String getElementName() {
		return "Glyphs";
	}

	@Override
	public boolean canSerialize(ApsNode node) {
		return node instanceof GlyphsNode;
	}

	@Override
	protected void writeProperties(ApsNode node, NodeSerializer writer) {
		GlyphsNode glyphs = TypeHelper.as(node, GlyphsNode.class);
		writer.getWriter().writeAttribute("OutlineWidth", glyphs.getFontSize());
		writer.getWriter().writeAttribute("CharSpace", glyphs.getScale());
		// A zero BidiLevel is omitted; on reading, an absent BidiLevel leaves the flags as the
		// constructor set them.
		if (glyphs.getRenderFlags() != 0) {
			writer.getWriter().writeAttribute("BidiLevel", glyphs.getRenderFlags());
		}

		if (glyphs.getMatrix() != null) {
			writer.getWriter().writeAttribute("RenderTransform", glyphs.getMatrix());
		}

		writer.getWriter().writeAttribute("Font", glyphs.getFont());
		writer.getWriter().writeAttribute("Origin", glyphs.getPosition().copy());
		writer.getWriter().writeStringOrEmpty("Text", glyphs.getTextValue());
		writer.getWriter().writeAttribute("Size", glyphs.getSize().copy());
		if (glyphs.getFillBrush() != null) {
			writer.getWriter().writeAttribute("Brush", glyphs.getFillBrush());
		}

		if (glyphs.getOutline() != null) {
			writer.getWriter().writeAttribute("Outline", glyphs.getOutline());
		}

		if (glyphs.getPath() != null) {
			writer.getWriter().writeAttribute("Clip", glyphs.getPath());
		}

		if (glyphs.getAnnotation() != null) {
			writer.getWriter().writeAttribute("Hyperlink", glyphs.getAnnotation());
		}

		if (glyphs.getRuns() != null) {
			// The runs are handed to writeTextFormat first, then serialized into a memory stream
			// whose bytes become the Indices attribute; the finally block disposes the stream even
			// if writing fails.
			writer.getWriter().writeTextFormat(glyphs.getRuns());
			MemoryStream2 stream = new MemoryStream2();
			try {
				glyphs.getRuns().writeTo(stream);
				writer.getWriter().writeAttribute("Indices", stream.toArray());
			} finally {
				if (stream != null) {
					stream.dispose();
				}
			}
		}

		// A Tag of any other type is not written.
		if (glyphs.getTag() != null && TypeHelper.isInstance(glyphs.getTag(), String.class)) {
			writer.getWriter().writeStringOrEmpty("Tag", (String) glyphs.getTag());
		}
	}

	@Override
	protected ApsNode createNode(AttributeReader reader) {
		final DrRectangle[] font = new DrRectangle[] { null };
		final PointF2 point = new PointF2();
		final PointF2[] points = new PointF2[] { point };
		final String[] text = new String[] { null };
		final SizeF2 size = new SizeF2();
		final SizeF2[] sizes = new SizeF2[] { size };
		final float[] charSpace = new float[] { 0.0f };
		final int[] bidiLevel = new int[] { 0 };
		// The && chain stops at the first missing attribute, leaving success false and the later
		// out values unread.
		boolean success = reader.readFont("Font", font) && reader.readPoint("Origin", points)
				&& reader.readStringOrEmpty("Text", text) && reader.readSize("Size", sizes)
				&& reader.readFloat("CharSpace", charSpace);
		// the reader may replace the array elements, so copy their values back into the locals
		points[0].copyTo(point);
		sizes[0].copyTo(size);
		// Everything below runs only when all five required attributes were read.
		if (success) {
			final Brush2[] brush = new Brush2[] { null };
			final Pen[] outline = new Pen[] { null };
			// both attributes are always read, hence the non-short-circuit operator
			boolean hasPaint = reader.readBrush("Brush", brush) | reader.readStrokeStyle("Outline", outline);
			GlyphsNode glyphs;
			// With only a Brush present, outline[0] stays null and is passed as such; the reverse
			// holds for an Outline alone.
			if (hasPaint) {
				glyphs = new GlyphsNode(font[0], brush[0], outline[0], point.copy(), text[0], size.copy(), charSpace[0]);
			} else {
				// without brush or outline the glyphs need at least one plain color
				final DrColor[] color = new DrColor[] { null };
				final DrColor[] outlineColor = new DrColor[] { null };
				// For example, an element with Color but no OutlineColor gives hasColor true and
				// builds the node with a null outline color.
				boolean hasColor = reader.readColor("Color", color) | reader.readColor("OutlineColor", outlineColor);
				if (!hasColor) {
					return null;
				}

				glyphs = new GlyphsNode(font[0], color[0], outlineColor[0], point.copy(), text[0], size.copy(), charSpace[0]);
			}

			if (reader.readInt("BidiLevel", bidiLevel)) {
				glyphs.setRenderFlags(bidiLevel[0]);
			}

			final Matrix2[] matrix = new Matrix2[] { null };
			if (reader.readMatrix("RenderTransform", matrix)) {
				glyphs.setMatrix(matrix[0]);
			}

			final Path2[] clip = new Path2[] { null };
			if (reader.readNode("Clip", clip)) {
				glyphs.setPath(clip[0]);
			}

			final Destination2[] hyperlink = new Destination2[] { null };
			if (reader.readDestination("Hyperlink", hyperlink)) {
				glyphs.setAnnotation(hyperlink[0]);
			}

			final byte[][] indices = new byte[][] { null };
			// The bytes are parsed into a TextFormat; runs that come out empty are dropped, and
			// resources are resolved before the runs are attached.
			if (reader.readResource("Indices", indices)) {
				final TextFormat runs = new TextFormat();
				MemoryStream2 stream = new MemoryStream2(indices[0]);
				try {
					runs.read(stream);
					if (!runs.isEmpty()) {
						reader.resolveResources(runs);
						glyphs.setRuns(runs);
					}
				} finally {
					if (stream != null) {
						stream.dispose();
					}
				}
			}

			final String[] tag = new String[] { null };
			// Tag is optional and read with readStringOrEmpty, matching writeStringOrEmpty on the
			// write side.
			if (reader.readStringOrEmpty("Tag", tag)) {
				glyphs.setTag(tag[0]);
			}

			return glyphs;
		}

		// Reached when a required attribute is missing.
		return null;
	}
}
