/*
 * Static helpers that build and take apart node trees through the factory from
 * FontFactory.getInstance().getFactory(). wrapInForm and createPageForm put the given nodes in a
 * collection inside a colored text line, and createPageForm then places that line in an element.
 * createFormXObject puts the nodes straight into such an element. Each element sits at the page
 * context's anchor, is sized from its matrix and is shifted by a translation built from pivot and
 * center. unwrapApsNode walks element, text line and collection back down to the first leaf. Null
 * node arrays give null rather than an exception.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.apsnodes;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ColoredQuad;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ElementCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.ImageItem;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Polyline2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.PageContext;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;

public class ApsNodes {

	/**
	 * Private constructor keeps the class from being instantiated, since every member is static.
	 */
	private ApsNodes() {
	}

	/**
	 * A null nodes array returns null, but an empty array still yields a wrapper. A null
	 * foreground becomes black before the text line is built.
	 */
	public static Node2 wrapInForm(Color2 foreground, Node2... nodes) {
		if (nodes == null) {
			return null;
		}

		ElementCollection nodesCollection = FontFactory.getInstance().getFactory().createCollection(nodes);
		if (foreground == null) {
			foreground = Color2.BLACK;
		}
		TextLine apsTextLine = FontFactory.getInstance().getFactory().createLine(foreground,
				new Node2[] { nodesCollection });
		return FontFactory.getInstance().getFactory().createNode(apsTextLine);
	}

	/**
	 * Builds element, then text line, then collection, the same nesting unwrapApsNode walks back;
	 * with createBrush the line also gets a solid brush of the same color. pageContext must not be
	 * null. The translation is dx = center.x - pivot.x and dy = pivot.y - center.y, so pivot
	 * (10,20) and center (50,60) give (40,-40); a missing pivot counts as (0,0).
	 */
	public static Node2 createPageForm(PageContext pageContext, Color2 color, boolean createBrush,
			Node2... nodes) {
		if (nodes == null) {
			return null;
		}
		ElementCollection nodesCollection = FontFactory.getInstance().getFactory().createCollection(nodes);
		if (color == null) {
			color = Color2.BLACK;
		}
		TextLine apsTextLine = FontFactory.getInstance().getFactory().createLine(color,
				new Node2[] { nodesCollection });
		if (createBrush) {
			apsTextLine.setBrush(new SolidBrush2(color));
		}
		PointF2 location = new PointF2(pageContext.getAnchor().x,
				pageContext.getAnchor().y);
		Element2 apsElement = FontFactory.getInstance().getFactory().createElement(location,
				new SizeF2(pageContext.getMatrix().getSize()), new Node2[] { apsTextLine });
		// translate the element from the page pivot to its center
		apsElement.setMatrix(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, -((pageContext.getPivot() == null)
				? 0.0f : pageContext.getPivot().x) + pageContext.getCenter().x,
				((pageContext.getPivot() == null) ? 0.0f : pageContext.getPivot().y)
						- pageContext.getCenter().y));
		return apsElement;

	}

	/**
	 * Looks only at index 0 at each level. An image item directly under the element is returned at
	 * once. Otherwise a non-element, or a wrong text line or collection in between, returns null.
	 */
	public static Node2 unwrapApsNode(Node2 apsRoot) {
		if (!(apsRoot instanceof Element2)) {
			return null;
		}

		if (((Element2) apsRoot).get(0) instanceof ImageItem) {
			return ((Element2) apsRoot).get(0);
		}

		if (!(((Element2) apsRoot).get(0) instanceof TextLine)) {
			return null;
		}

		TextLine apsTextLine = (TextLine) ((Element2) apsRoot).get(0);

		if (!(apsTextLine.get(0) instanceof ElementCollection)) {
			return null;
		}

		ElementCollection nodesCollection = (ElementCollection) apsTextLine.get(0);

		if ((nodesCollection.get(0) instanceof Polyline2)
				|| (nodesCollection.get(0) instanceof ColoredQuad)) {
			return nodesCollection.get(0);
		}

		// Reached only when the whole nesting matched but the leaf is neither a polyline nor a
		// colored quad, so this case throws while other mismatches return null.
		throw new ArgumentException3(
				"Specified 'apsNode' can NOT be unwrapped: " + apsRoot);
	}

	/**
	 * Null passes through as null; any other node is wrapped by the factory.
	 */
	public static Node2 wrapContent(Node2 apsRoot) {
		if (apsRoot == null) {
			return null;
		}

		return FontFactory.getInstance().getFactory().wrap(apsRoot);
	}

	/**
	 * Unlike createPageForm, there is no text line or collection around the nodes, and an empty
	 * array also returns null. unwrapApsNode only gets past the first level of the result when the
	 * first node is an image item or a text line.
	 */
	public static Node2 createFormXObject(PageContext pageContext, Node2... nodes) {
		if ((nodes == null) || (nodes.length == 0)) {
			return null;
		}

		PointF2 location = new PointF2(pageContext.getAnchor().x,
				pageContext.getAnchor().y);
		Element2 apsElement = FontFactory.getInstance().getFactory()
				.createElement(location, new SizeF2(pageContext.getMatrix().getSize()), nodes);
		// translate the element from the page pivot to its center
		apsElement.setMatrix(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, -((pageContext.getPivot() == null)
				? 0.0f : pageContext.getPivot().x) + pageContext.getCenter().x,
				((pageContext.getPivot() == null) ? 0.0f : pageContext.getPivot().y)
						- pageContext.getCenter().y));
		return apsElement;
	}

	/**
	 * Null or empty input returns null; combining any other input is left entirely to the factory.
	 */
	public static Node2 combineNodes(Node2... nodes) {
		if ((nodes == null) || (nodes.length == 0)) {
			return null;
		}

		return FontFactory.getInstance().getFactory().combine(nodes);
	}

}
