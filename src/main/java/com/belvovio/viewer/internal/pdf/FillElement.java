/*
 * Fill element that binds LinearElement, Reference, RadialGradient, SolidElement and XfaStipple
 * nodes from its parent and paints a path onto a canvas. paint returns early unless presence
 * allows drawing. Otherwise it sets the path's brush from a colour child or a fallback colour,
 * adds the path to the canvas, and then lets a Reference child paint over it.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;

class FillElement extends ElementContainer {
	private EnumLookup.VisibilityState presence = EnumLookup.VisibilityState.visible;

	/**
	 * Initializes a new instance of the FillElement class.
	 */
	FillElement() {
		// Presence defaults to visible, while use and usehref start empty.
		ElementAttributeFactory.createObjectAttribute(this, "presence", TypeHelper.toObject(EnumLookup.VisibilityState.visible));
		ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.EMPTY);
		ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.EMPTY);

	}

	/**
	 * Binds the attributes.
	 *
	 * @param context The context.
	 * @param parent  The parent.
	 */
	@Override
	void bindAttributes(ParseContext context, XmlNode2 parent) {
		// Nodes with these five tag names are bound through a NodeBinder before the inherited
		// attribute binding runs.
		NodeBinder nodeBinder = new NodeBinder(new String[] { LinearElement.getNodeName(), Reference.getElementName12(),
				RadialGradient.elementName(), SolidElement.getTagName(), XfaStipple.elementName() }, this);

		nodeBinder.bindNodes(context, parent, this);

		super.bindAttributes(context, parent);
	}

	@Override
	ContentElement2 newElement() {
		return new FillElement();
	}

	@Override
	String[] getChildNames() {
		return new String[] { ColorElement.getName68(), Extras.getName82() };

	}

	static String tagName() {
		return "fill";
	}

	@Override
	String getElementName() {
		return tagName();
	}

	void paint(Canvas2 canvas, PointF2 offset, SizeF2 size, Path2 path, DrColor backColor) {
		// The field check lets only visible and inactive through; the presence property read next
		// is checked separately.
		if (!this.presence.equals(EnumLookup.VisibilityState.visible)
				&& !this.presence.equals(EnumLookup.VisibilityState.inactive)) {
			return;
		}

		ValueHolder2 itemName = this.getProperty("presence");
		// A presence property that formats as hidden or inactive stops painting, so inactive
		// passes the field check but is still not painted when set on the property.
		if (itemName != null && (itemName.format().equals(EnumLookup.VisibilityState.hidden.getName())
				|| itemName.format().equals(EnumLookup.VisibilityState.inactive.getName()))) {
			return;
		}

		ColorElement color = TypeHelper.tryCast(this.getChildByName(ColorElement.getName68()), ColorElement.class);
		// Only a colour child whose colour space is empty supplies the brush; otherwise backColor
		// is used, or white when backColor is null.
		if (color != null && color.isColorSpaceEmpty()) {
			path.setBrush(new SolidBrush2(color.toColor()));
		} else {
			path.setBrush((backColor != null) ? new SolidBrush2(backColor) : new SolidBrush2(DrColor.WHITE));
		}

		// The path is added before the reference paints, so the reference draws over the filled
		// path; it receives the offset's transform and a copy of the size.
		canvas.addNode((ApsNode) path);
		Reference reference = TypeHelper.tryCast(this.getChildByName(Reference.getElementName12()), Reference.class);
		if (reference != null) {
			reference.paint(canvas, offset.getTransform(), size.copy(), path);
		}
	}
}
