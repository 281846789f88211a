package com.belvovio.viewer.internal.c.a.i.internal.svg;

import com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgdom.SvgElement;
import com.belvovio.viewer.internal.c.a.i.internal.geometry.Region;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.Matrix;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;

import java.util.Iterator;

/**
 * Implements the root node for all svg document parsing tree.
 * The class is used to collect paths from all child nodes, apply transformations and union them.
 * Returned path is a summ of all document path.
 */
public class NodeCollector extends SvgElement {
	//region Private fields
	private boolean dirty = true;
	private GraphicsPath cache = null;
	private final int nodeType = 0;
	private final GraphicsPath fillPath = new GraphicsPath();
	//endregion

	//region Private methods

	/// <summary>
	/// Collects paths from all child elements recursively.
	/// </summary>
	private void collectPaths(SvgElement elem, GraphicsPath path) {
		if ((elem == null))
			return;

		// Only elements with a fill contribute. The fill mode is set on the whole accumulated
		// path, so the node type of the last filled element decides it.
		if (elem.getFillPaint() != null) {
			// The fill mode depends on the element's node type
			path.setFillMode(elem.getNodeType() == 0 ? 1 : 0);

			GraphicsPath current = elem.getFillPaint();

			// Only the element's own transforms are applied, in iteration order. Parent transforms
			// are not passed down to children.
			if (elem.renderables != null) {
				Iterator iterator = elem.renderables.iterator();
				while (iterator.hasNext()) {
					DictionaryEntry2 transform = (DictionaryEntry2) iterator.next();
					current.transform((Matrix) transform.getValue());
				}
			}

			path.addPath(current, false);
		}

		// The parent's path is added before its children's paths.
		for (SvgElement c : elem.children.getChildren()) {
			collectPaths(c, path);
		}
	}
	//endregion

	public Region parseStyleAttribute(SvgElement elem) {
		// The argument is not used. Only this method clears dirty, so once the path is built every
		// later call reuses it. Each call still wraps it in a new Region.
		if (cache == null || dirty) {
			cache = new GraphicsPath();
			for (SvgElement child : children.getChildren()) {
				collectPaths(child, cache);
			}
			dirty = false;
		}

		return new Region(cache);
	}

	@Override
	public int getNodeType() {
		return nodeType;
	}

	@Override
	public GraphicsPath getFillPaint() {
		return fillPath;
	}
}
