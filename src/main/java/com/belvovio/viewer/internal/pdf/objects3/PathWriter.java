package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.visio.SafeXmlWriter;
import com.belvovio.viewer.internal.diagram.engine.visio.render.util.FloatFormat;
import com.belvovio.viewer.internal.diagram.engine.visio.system.core.ArgumentFormatter;

/**
 * Path writing methods.
 * 
 * 
 */
public class PathWriter {
	/**
	 * Writes a path.
	 * 
	 * @param propertyWriter
	 *            The property writer.
	 * @param resources
	 *            The resources.
	 * @param path
	 *            The path.
	 * @return Whether the path was written.
	 * @throws Exception
	 */
	public static boolean writePath(PropertyWriter propertyWriter,
			PdfResourceRegistry resources, PathShape path) throws Exception {
		PathDataWriter dataWriter = new PathDataWriter();
		String data = dataWriter.write(path);
		// Empty data, or a lone "Z", opens no element and returns false. On true the Path element
		// is left open, and the caller must close it with finish.
		if (!PdfHelper.isNotEmpty(data)  || "Z".equals(data)) {
			return false;
		}
		propertyWriter.beginElement("Path");
		if (path.getPen() != null) {
			// Pen width is scaled by 72, so 0.5 becomes 36.
			propertyWriter.setFloat("StrokeThickness",
					path.getPen().getWidth() * 72F);
			propertyWriter.writeAttribute("StrokeLineJoin",
					StrokeValues.toLineJoin(path.getPen().getLineJoin()));
			// A miter limit is written only for line joins 0 and 3. Other joins leave it out.
			if ((path.getPen().getLineJoin() == 0)
					|| (path.getPen().getLineJoin() == 3)) {
				propertyWriter.setFloat("StrokeMiterLimit",
						path.getPen().getMiterLimit());
			}
			propertyWriter.writeAttribute("StrokeStartLineCap",
					StrokeValues.toLineCap(path.getPen()
							.getStartCap()));
			propertyWriter.writeAttribute("StrokeEndLineCap",
					StrokeValues.toLineCap(path.getPen()
							.getEndCap()));
			// Dash offset, cap and array are written only for a non-zero dash style.
			if (path.getPen().getDashStyle() != 0) {
				propertyWriter.setFloat("StrokeDashOffset", path
						.getPen().getDashOffset());
				propertyWriter.writeAttribute("StrokeDashCap",
						StrokeValues.toDashCap(path.getPen()
								.getDashCap()));
				propertyWriter.writeAttribute("StrokeDashArray", joinNumbers(path.getPen()
						.getDashPatternValues()));
			}
		}
		if (path.getTransform() != null) {
				propertyWriter.setMatrix("RenderTransform", path.getTransform());
		}
		// Every attribute must be written before the Path.Fill and Path.Stroke child elements
		// below, because XML attributes cannot follow child content.
		propertyWriter.writeAttribute("Data", data);
		if (path.getClip() != null) {
			propertyWriter.writeAttribute("Clip", dataWriter.write(path.getClip()));
		}
		if (path.getFill() != null) {
				writeFill(propertyWriter, resources,path.getFill());
		}
		if (path.getPen() != null) {
				writeStroke(propertyWriter, resources, path.getPen());
		}
		return true;
	}

	/**
	 * Finishes the paths.
	 * 
	 * @param xmlWriter
	 *            The XML writer.
	 * @throws Exception
	 */
	public static void finish(SafeXmlWriter xmlWriter) throws Exception {
		xmlWriter.writeEndElement();
	}

	/**
	 * Joins numbers with space.
	 * 
	 * @param values
	 *            The float values.
	 * @return The joined text.
	 */
	private static String joinNumbers(float[] values) {
		StringBuilder builder = new StringBuilder();
		// Values are separated by single spaces with no trailing space. An empty array yields an
		// empty string.
		for (int index = 0; index < values.length; index++) {
			builder.append(FloatFormat.format(values[index]));
			if (index < values.length - 1) {
                builder.append(" " );
			}
		}
		return ArgumentFormatter.asString(builder);
	}

	/**
	 * Writes the brush.
	 * 
	 * @param propertyWriter
	 *            The writer.
	 * @param resources
	 *            The resources.
	 * @param pen
	 *            The pen.
	 * @throws Exception
	 */
	public static void writeStroke(PropertyWriter propertyWriter,	PdfResourceRegistry resources, Pen pen)
			throws Exception {
		// The brush is wrapped in a Path.Stroke property element, which is closed before
		// returning.
		propertyWriter.beginElement("Path.Stroke");
		BrushWriter.write(propertyWriter, resources, pen.getBrush());
		propertyWriter.endElement();
	}

	/**
	 * Writes the fill.
	 * 
	 * @param propertyWriter
	 *            The writer.
	 * @param resources
	 *            The resources.
	 * @param fill
	 *            The fill.
	 * @throws Exception
	 */
	public static void writeFill(PropertyWriter propertyWriter, PdfResourceRegistry resources, PathFill fill)
			throws Exception {
		propertyWriter.beginElement("Path.Fill");
		BrushWriter.write(propertyWriter, resources, fill);
		propertyWriter.endElement();
	}
}
