/*
 * Writes a PDF form XObject. After the base entries, its dictionary adds /Type, /Subtype /Form,
 * /FormType 1, the bounding box, an optional /Matrix and the context's resources. The body comes
 * from the MemoryStream2 in the colorSpace field; write copies it in just before the base class
 * writes, so that field must be set before write is called.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.drawing5.Matrix2;
import com.belvovio.viewer.internal.drawing6.RectF;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

class FormXObject extends PdfImageBase
{
	/**
	 * Starts as a copy, so changes made through getBBox never touch the shared EMPTY instance.
	 */
	private final RectF bbox = RectF.EMPTY.copy();
	private Matrix2 matrix;
	private MemoryStream2 colorSpace;

	public FormXObject(PdfContext context)

	{
		super(context);
	}

	@Override
	void writeDictionary(PdfWriter2 writer)

	{
		super.writeDictionary(writer);
		writer.writeName("/Type", "/XObject");
		writer.writeName("/Subtype", "/Form");
		writer.writeEntry("/FormType", 1);
		writer.writeEntry("/BBox", bbox);
		// When the matrix is null, the /Matrix entry is left out.
		if (this.matrix != null)
		{
			writer.writeEntry("/Matrix", this.matrix);
		}

		context.getResources().write(writer, "/Resources");
	}

	@Override
	public void write(PdfWriter2 writer)

	{
		// Copy the buffered form content into the stream before writing it.
		writeBytes(colorSpace.getBuffer(), 0, (int)colorSpace.getLength());
		super.write(writer);
	}

	RectF getBBox()

	{
		// This is the live rectangle, so changes to it change the written /BBox.
		return bbox;
	}

	void copyBBoxTo(RectF destination)

	{
		destination.copyFrom(bbox);
	}

	Matrix2 getMatrix()

	{
		return matrix;
	}

	void setMatrix(Matrix2 value)

	{
		matrix = value;
	}

	MemoryStream2 getColorSpace()

	{
		return colorSpace;
	}

	void setColorSpace(MemoryStream2 value)

	{
		colorSpace = value;
	}
}
