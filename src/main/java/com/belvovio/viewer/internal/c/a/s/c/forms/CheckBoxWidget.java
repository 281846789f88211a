/*
 * Check box widget that prebuilds two appearance streams sized to its rectangle: an off state with
 * only the border and an on state with the border plus a cross. writeAttributes publishes both
 * under /AP /N and selects the current one in /AS from the shape's checked state; writeAppearance
 * then writes both stream objects.
 */
package com.belvovio.viewer.internal.c.a.s.c.forms;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Arc;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PageWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfDocumentWriter;
import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfTextWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.drawing8.RectangleF2;

public class CheckBoxWidget extends WidgetAnnotation {
	private boolean checked = false;
	private AppearanceStream onAppearance;
	private AppearanceStream offAppearance;

	public CheckBoxWidget(PageWriter parent, Arc widget) {
		super(parent, widget);
		checked = widget.isChecked();
		// The superclass constructor has already set the rectangle, so the appearance boxes built
		// here get the widget's width and height.
		buildAppearances();
	}

	@Override
	protected int getFieldType() {
		// PdfNameValues.getFieldTypeName maps this to a field type name when the widget object is
		// written.
		return 0;
	}

	@Override
	protected void writeAttributes(PdfDocumentWriter writer) {
		if (checked) {
			writer.writeEntry("/DV", checked ? "/On" : "/Off");
		}

		writer.write("/AP");
		writer.writeDictStart();

		writer.write("/N");
		writer.writeDictStart();

		writer.writeToken("/Off");
		writer.writeToken(offAppearance.getReference());

		writer.writeToken("/On");
		writer.writeToken(onAppearance.getReference());

		writer.writeDictEnd();
		writer.writeDictEnd();

		// /AS names which /N entry is shown, so it must match one of the two keys written above.
		writer.writeEntry("/AS", checked ? "/On" : "/Off");
	}

	@Override
	protected void writeAppearance(PdfDocumentWriter writer) {
		onAppearance.writeTo(writer);
		offAppearance.writeTo(writer);
	}

	private void buildAppearances() {
		RectangleF2 bbox = new RectangleF2(0, 0, getRect().getWidth(), getRect().getHeight());

		offAppearance = new AppearanceStream(document);
		offAppearance.setBbox(bbox.Clone());
		offAppearance.setContents(new BufferStream());

		PdfTextWriter writer = new PdfTextWriter(offAppearance.getContents());
		drawBorder(writer, offAppearance.getBbox().Clone());

		onAppearance = new AppearanceStream(document);
		onAppearance.setBbox(bbox.Clone());
		onAppearance.setContents(new BufferStream());

		writer = new PdfTextWriter(onAppearance.getContents());
		drawBorder(writer, bbox.Clone());
		drawCross(writer, bbox.Clone());
	}

	/**
	 * Strokes both diagonals in black with close-and-stroke. For a box from 0,0 to 20,20 it draws
	 * 0,0 to 20,20 and then 0,20 to 20,0.
	 */
	private static void drawCross(PdfTextWriter writer, RectangleF2 bbox) {
		writer.write("0 G ");
		writer.writeReal(bbox.getLeft());
		writer.writeSpace();
		writer.writeReal(bbox.getTop());
		writer.write(" m ");
		writer.writeReal(bbox.getRight());
		writer.writeSpace();
		writer.writeReal(bbox.getBottom());
		writer.write(" l s ");
		writer.writeReal(bbox.getLeft());
		writer.writeSpace();
		writer.writeReal(bbox.getBottom());
		writer.write(" m ");
		writer.writeReal(bbox.getRight());
		writer.writeSpace();
		writer.writeReal(bbox.getTop());
		writer.write(" l s ");
	}
}
