/*
 * Keeps an ordered list of child elements, setting each child's parent when it is added or
 * inserted, and forwards visitor traversal and bounds expansion to the children in order. hitTest
 * runs the protected hooks prepareGeometry, clipRange, adjustFlag, adjustDistance and
 * adjustClipArea in that order before scanning the children, and calls applyClip at the end when
 * flattening. The base hooks pass their inputs through, so subclasses change behaviour by
 * overriding them. computeBounds walks up the composite parent chain and replays prepareGeometry
 * and clipRange from the outermost ancestor down.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Pen;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.render.copy.ElementCache;
import com.belvovio.viewer.internal.geometry5.Scene2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

@MarkerAttribute
public abstract class CompositeElement extends Element2 {
	private final ItemList<Element2> children = new ItemList<>();
	/**
	 * Once applyClip has set this, hitTest counts every visible non-composite child as a hit
	 * without measuring it, and it no longer wraps transformed CanvasGroup children.
	 */
	protected boolean flattened = false;

	public final boolean isFlattened() {
		return flattened;
	}

	public final void setFlattened(boolean flattened) {
		this.flattened = flattened;
	}

	public int getChildCount() {
		return children.size();
	}

	public Element2 getChild(int index) {
		return children.get_Item(index);
	}

	@Override
	public void accept(ElementVisitor visitor) {
		if (isVisible()) {
			for (int i = 0; i < getChildCount(); i++) {
				Element2 child = getChild(i);
				try {
					child.accept(visitor);
				} catch (RuntimeException re) {
					throw new ArgumentException2(Strings.concat(DelegateUtils.getTypeInfo(child), " : ",
							re.getMessage(), "[ ", re.getStackTrace(), "]"), re);
				}
			}
		}
	}

	/**
	 * The parent is set before the child goes into the list, and unlike addChild there is no null
	 * check, so the child must be non-null.
	 */
	public void insertChild(int index, Element2 child) {
		child.setParent(this);
		children.insertItem(index, child);
	}

	public int addChild(Element2 child) {
		// A null child is ignored and reported as -1; otherwise the result is the new child's
		// index, e.g. 3 when three children were already present.
		if (child == null) {
			return -1;
		}
		child.setParent(this);
		children.add(child);
		return children.size() - 1;
	}

	public void removeChild(Element2 child) {
		// Removal matches by indexOf; an element that is not a child is left untouched, including
		// its parent link.
		int i = children.indexOf(child);
		if (i != -1) {
			child.setParent(null);
			children.removeAt(i);
		}
	}

	public final void addChildren(Element2[] items) {
		for (int i = 0; i < items.length; i++) {
			addChild(items[i]);
		}
	}

	public void clearChildren() {
		// Unlike removeChild, this does not reset the parent of the children it drops.
		children.clear();
	}

	@Override
	public void expandBounds(Vector3[] min, Vector3[] max, Matrix2 matrix, boolean addText) {
		// The element's own contribution is added first, then each child's in order, all under the
		// same matrix.
		super.expandBounds(min, max, matrix, addText);

		for (int i = 0; i < getChildCount(); i++) {
			getChild(i).expandBounds(min, max, matrix, addText);
		}
	}

	// Returns true when no visible child meets the tested range; in flatten mode (target 2)
	// transformed groups and images are wrapped so that the clip can be applied to them.
	@Override
	public boolean hitTest(Vector3 positionMin, Vector3 positionMax, Matrix2 matrix, double distance, Pen pen,
			boolean append, ElementCache cache, int target, double dpi) {
		if (!isVisible()) {
			return true;
		}
		boolean hit = false;
		// Target 2 requests flatten mode, and for any nonzero target prepareGeometry can also
		// switch it on through its one-element output array.
		boolean forceFlatten = target == 2;
		boolean[] forceFlattenChg = new boolean[1];
		boolean forceFlatten2 = false;

		Matrix2 matrix2 = prepareGeometry(matrix, target, dpi, forceFlattenChg);

		forceFlatten2 = forceFlattenChg[0];
		if (forceFlatten2 && target != 0) {
			forceFlatten = true;
		}

		Vector3 positionMinTest = positionMin;
		Vector3 positionMaxTest = positionMax;

		Vector3[] positionMinTestT1 = new Vector3[1];
		Vector3[] positionMaxTestT1 = new Vector3[1];

		positionMinTestT1[0] = positionMinTest;
		positionMaxTestT1[0] = positionMaxTest;

		// clipRange writes the narrowed test range back through the one-element arrays; the base
		// hook returns the inputs unchanged.
		clipRange(positionMin, positionMax, matrix2, positionMinTestT1, positionMaxTestT1);

		positionMinTest = positionMinTestT1[0];
		positionMaxTest = positionMaxTestT1[0];

		boolean appendTest = adjustFlag(append);

		double distanceTest = adjustDistance(distance);
		double tolerance = computeTolerance(distanceTest, matrix2);

		Pen penTest = adjustClipArea(pen, matrix2);

		for (int i = 0; i < children.size(); i++) {
			Element2 child = children.get_Item(i);
			boolean shouldRemove = false;

			if (child.isVisible()) {
				if ((TypeHelper.isInstanceOf(child, CompositeElement.class))) {
					CompositeElement composite = TypeHelper.asType(child, CompositeElement.class);

					// The group is replaced in place by a GraphicsPath that carries its children,
					// the clip pen, its transform as tag and its content. This happens only when
					// flattening, when this element is not already flattened and when a pen
					// exists.
					if ((TypeHelper.isInstanceOf(composite, CanvasGroup.class))
							&& (((CanvasGroup) composite).getTransform() != null) && forceFlatten && !flattened
							&& penTest != null) {
						GraphicsPath graphicsPath = new GraphicsPath();
						// addChildren reparents the group's children to the new path through
						// addChild, while the group's own list still holds them.
						graphicsPath.addChildren(composite.children.toArray(new Element2[0]));
						graphicsPath.setPen(penTest);
						graphicsPath.setTag(((CanvasGroup) composite).getTransform());
						graphicsPath.setContent(((CanvasGroup) composite).getContent());
						children.set_Item(i, graphicsPath);
						composite = graphicsPath;
					}

					// Nested composites recurse with the same narrowed range, and in flatten mode
					// they are forced to target 2. A false result marks a hit; a true result marks
					// the child for removal when appending and the child has at least one child of
					// its own.
					if (!composite.hitTest(positionMinTest, positionMaxTest, matrix2, distanceTest, penTest, appendTest,
							cache, forceFlatten ? 2 : target, dpi)) {
						hit = true;
					} else if ((appendTest) && (composite.getChildCount() > 0)) {
						shouldRemove = true;
					}
				} else {
					// Outside flatten mode, text with a transparent-white fill or an empty
					// bounding box is skipped: it neither hits nor is removed.
					if ((TypeHelper.isInstanceOf(child, TextElement3.class)) && (!forceFlatten)
							&& ((((TextElement3) child).getFillBrush() == Color2.TransparentWhite)
									|| (((TextElement3) child).getBoundingBox().isEmpty()))) {
						continue;
					}

					// The box starts inverted, so a child that adds no bounds keeps min above max
					// and fails the overlap test below.
					Vector3 minBoundRes = new Vector3(Double.MAX_VALUE, Double.MAX_VALUE);
					Vector3 maxBoundRes = new Vector3(-1.7976931348623157E308, -1.7976931348623157E308);

					if (!flattened) {
						Vector3[] minBoundRes0 = new Vector3[1];
						Vector3[] maxBoundRes0 = new Vector3[1];

						minBoundRes0[0] = minBoundRes;
						maxBoundRes0[0] = maxBoundRes;

						child.expandBounds(minBoundRes0, maxBoundRes0, matrix2, forceFlatten);

						minBoundRes = minBoundRes0[0];
						maxBoundRes = maxBoundRes0[0];

						// The child misses when its box lies wholly left of, right of, above or
						// below the test range widened by tolerance on each side; e.g. with a
						// range of x 10 to 20 and tolerance 6, a box whose right edge is at x 4
						// still hits.
						if ((maxBoundRes.getX() < positionMinTest.getX() - tolerance)
								|| (minBoundRes.getX() > positionMaxTest.getX() + tolerance)
								|| (minBoundRes.getY() > positionMaxTest.getY() + tolerance)
								|| (maxBoundRes.getY() < positionMinTest.getY() - tolerance)) {
							if (appendTest) {
								shouldRemove = true;
							}
						} else {
							hit = true;
							// In flatten mode an image or scene that hits is moved into a new
							// CanvasGroup that carries the prepared matrix as its render
							// transform, and the group takes the child's slot.
							if (((TypeHelper.isInstanceOf(child, ImageElement.class))
									|| (TypeHelper.isInstanceOf(child, Scene2.class))) && (forceFlatten)) {
								CanvasGroup group = new CanvasGroup();
								group.setRenderTransform(matrix2.toTransform());
								group.addChild(child);
								children.set_Item(i, group);
							}
						}
					} else {
						hit = true;
					}
				}
				// Pruning happens only outside flatten mode. A child with an EntityID property,
				// whose parent is a root, is removed, and i steps back so the next child, now
				// shifted into this slot, is not skipped; every other marked child is only hidden.
				if (shouldRemove && !forceFlatten) {
					PropertySet ps = child.getProperties();

					if (ps.hasProperty("EntityID")) {
						if ((child.getParent() != null) && (child.getParent().getParent() == null)) {
							removeChild(child);
							i--;
						} else {
							child.setVisible(false);
						}
					} else {
						child.setVisible(false);
					}
				}
			}
		}
		if (forceFlatten) {
			// applyClip runs only after every child has been tested, and its base version sets
			// flattened.
			applyClip(penTest, matrix2, cache);
		}
		return !hit;
	}

	protected Pen adjustClipArea(Pen pen, Matrix2 matrix) {
		return pen;
	}

	protected void applyClip(Pen pen, Matrix2 matrix, ElementCache cache) {
		if (!flattened) {
			flattened = true;
		}
	}

	/**
	 * The chain holds this element and its composite ancestors and stops at the first parent that
	 * is not a composite. Each link runs prepareGeometry with target 0 and the largest double as
	 * dpi, then clipRange. Each result matrix feeds the next link, and min[0] and max[0] are read
	 * as the range and then overwritten with the clipped result.
	 */
	public Matrix2 computeBounds(Vector3[] min, Vector3[] max) {
		ItemList<Element2> chain = new ItemList<>();
		Element2 elem = this;
		while (elem != null) {
			chain.addItem(elem);
			if (!(TypeHelper.isInstanceOf(elem.getParent(), CompositeElement.class))) {
				break;
			}
			elem = TypeHelper.asType(elem.getParent(), CompositeElement.class);
		}
		// Apply the geometry of each ancestor, from the root down to this element.
		Matrix2 result = new Matrix2();
		Vector3 minBoundTest = null;
		Vector3 maxBoundTest = null;
		for (int i = chain.size() - 1; i >= 0; i--) {
			CompositeElement elem0 = TypeHelper.asType(chain.get_Item(i), CompositeElement.class);
			if (elem0 != null) {
				int target = 0;
				boolean[] forceFlatten = new boolean[1];
				result = elem0.prepareGeometry(result, target, 1.7976931348623157E308D, forceFlatten);
				boolean forceFlatten2 = forceFlatten[0];

				Vector3[] minBoundTest0 = new Vector3[1];
				Vector3[] maxBoundTest0 = new Vector3[1];

				minBoundTest0[0] = minBoundTest;
				maxBoundTest0[0] = maxBoundTest;

				elem0.clipRange(min[0], max[0], result, minBoundTest0, maxBoundTest0);

				minBoundTest = minBoundTest0[0];
				maxBoundTest = maxBoundTest0[0];

				min[0] = minBoundTest;
				max[0] = maxBoundTest;
			}
		}
		return result;
	}

	protected double adjustDistance(double distance) {
		return distance;
	}

	/**
	 * The larger absolute axis scale is used, so the tolerance covers the more stretched axis;
	 * e.g. distance 1.5 with scales 2 and -4 gives 6.
	 */
	protected final double computeTolerance(double distance, Matrix2 matrix) {
		double scaleX = MathOps.abs(matrix.getScaleX());
		double scaleY = MathOps.abs(matrix.getScaleY());
		double scale = scaleX > scaleY ? scaleX : scaleY;
		return distance * scale;
	}

	protected boolean adjustFlag(boolean append) {
		return append;
	}

	protected void clipRange(Vector3 positionMin, Vector3 positionMax, Matrix2 matrix2, Vector3[] positionMinTest,
			Vector3[] positionMaxTest) {
		positionMinTest[0] = positionMin;
		positionMaxTest[0] = positionMax;
	}

	protected Matrix2 prepareGeometry(Matrix2 matrix, int target, double dpi, boolean[] forceFlatten) {
		// The base version never requests flattening and replaces a null matrix with a new default
		// Matrix2.
		forceFlatten[0] = false;
		if (matrix == null) {
			matrix = new Matrix2();
		}
		return matrix;
	}
}
