/*
 * Shared base for control nodes: it writes and reads the common attributes of a BaseTextNode and
 * leaves element name, extra attributes and the concrete control to subclasses. The write order is
 * common attributes, subclass extra properties, an optional nested CustomDraw subtree, Origin,
 * then subclass extra data; reading creates the control, applies each present attribute, the
 * CustomDraw canvas, then the subclass extras.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.BaseTextNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.DeferredEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.apsio.DocumentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public abstract class ControlSerializer extends NodeSerializer2 {
	@Override
	protected void writeProperties(ApsNode node, NodeSerializer writer) {
		BaseTextNode control = TypeHelper.as(node, BaseTextNode.class);
		writer.getWriter().writeAttribute("Name", control.getText());
		writer.getWriter().writeAttribute("IsEnabled", control.isVisible());
		writer.getWriter().writeAttribute("Action", control.getStyle());
		writer.getWriter().writeAttribute("UseCustomDraw", control.isHighlighted());
		writer.getWriter().writeAttribute("RotateAngle", control.getWidth());
		writeExtraProperties(control, writer);
		// The CustomDraw subtree is written only when the control is flagged as highlighted and
		// actually has a link; a highlighted control with a null link writes just the
		// UseCustomDraw flag.
		if (control.isHighlighted() && control.getLink() != null) {
			writer.getWriter().startNamedElement("CustomDraw");
			writeNodeTree(TypeHelper.as(control.getLink(), ApsNode.class), writer);
			writer.getWriter().closeElement();
		}

		writer.getWriter().writeAttribute("Origin", control.getPosition().copy());
		writeExtraData(control, writer);
	}

	protected void writeNodeTree(ApsNode node, NodeSerializer writer) {
		// Same recursion as ApsTreeWriter.writeNode, using the writer passed in; it must also be a
		// SerializationContext.
		SerializationContext context = (SerializationContext) writer;
		context.findSerializer(node).writeNode(node, writer);
		DeferredEntry entry = TypeHelper.as(node, DeferredEntry.class);
		if (entry != null) {
			writeChildren(entry, writer);
		}

		writer.getWriter().closeElement();
	}

	private void writeChildren(DeferredEntry entry, NodeSerializer writer) {
		for (int n = 0; n < entry.size(); n++) {
			writeNodeTree(entry.get(n), writer);
		}
	}

	protected abstract void writeExtraData(BaseTextNode node, NodeSerializer writer);

	protected abstract void writeExtraProperties(BaseTextNode node, NodeSerializer writer);

	protected abstract void readExtraProperties(BaseTextNode node, AttributeReader reader);

	/**
	 * Only the first node of the CustomDraw context is used, converted with TypeHelper.as to
	 * Canvas2.
	 */
	public void readCustomDraw(BaseTextNode control, AttributeReader reader) {
		final DocumentNode[] context = new DocumentNode[] { null };
		boolean hasCustomDraw = reader.findContext("CustomDraw", context);
		DocumentNode ctx = context[0];
		// The && keeps ctx from being dereferenced when findContext fails.
		if (hasCustomDraw && ctx.hasEntries()) {
			control.setLink(TypeHelper.as(ctx.getFirstNode(), Canvas2.class));
		}
	}

	protected abstract BaseTextNode createControl();

	@Override
	protected ApsNode createNode(AttributeReader reader) {
		BaseTextNode control = createControl();
		final String[] text = new String[] { null };
		if (reader.readString("Name", text)) {
			control.setText(text[0]);
		}

		// Each value is applied only when its attribute was read, so absent attributes keep the
		// defaults of the created control.
		final boolean[] visible = new boolean[] { false };
		if (reader.readBoolean("IsEnabled", visible)) {
			control.setVisible(visible[0]);
		}

		final String[] style = new String[] { null };
		if (reader.readString("Action", style)) {
			control.setStyle(style[0]);
		}

		final float[] angle = new float[] { 0.0f };
		if (reader.readFloat("RotateAngle", angle)) {
			control.setWidth(angle[0]);
		}

		final PointF2 point = new PointF2();
		final PointF2[] points = new PointF2[] { point };
		boolean hasOrigin = reader.readPoint("Origin", points);
		// the reader may replace the array element, so copy its value back into the local point
		points[0].copyTo(point);
		if (hasOrigin) {
			control.copyPositionTo(point.copy());
		}

		// Subclass extras are read last, after the common attributes and the custom draw link are
		// set.
		readCustomDraw(control, reader);
		readExtraProperties(control, reader);
		return control;
	}
}
