/*
 * Abstract DWF drawable that wraps one StyleElement; subclasses supply raw points through
 * createPoints, and this class colours, transforms and bounds them. The first getMinPoint or
 * getMaxPoint call runs computeBounds. That step transforms the output of createPoints with
 * computeTransform, a deep clone of the matrix multiplied by each of the primitive's items, and
 * folds the vertices into cached min and max points. setMatrix has to be called before bounds or
 * transforms are requested, because computeTransform calls deepClone on the stored matrix
 * directly.
 */
package com.belvovio.viewer.internal.graphics.tessellation;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.core.converters.DrawableConverter;
import com.belvovio.viewer.internal.c.a.cd.core.drawing.DefaultDrawableConverter;
import com.belvovio.viewer.internal.c.a.cd.g.records4.LineSegment;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public abstract class PrimitiveDrawable extends DwfWhipDrawable {

	private Matrix4x4 matrix;
	private StyleElement primitive;

	protected PrimitiveDrawable(final StyleElement localPrimitive) {
		setPrimitive(localPrimitive);
		setVisible(true);
	}

	@Override
	public Color2 getColor() {
		// Uses the format's colour value only when the format and its colour settings exist and
		// the value is not -1; otherwise the default colour is returned.
		if ((this.getPrimitive().getFormat() != null) && (this.getPrimitive().getFormat().getColorSettings() != null)
				&& (this.getPrimitive().getFormat().getColorSettings().getValue() != -1)) {
			return Color2.fromValue(this.getPrimitive().getFormat().getColorSettings().getValue());
		}

		return Color2.getDefault();
	}

	@Override
	public Cad3DPoint getMinPoint() {
		// Bounds are computed once and cached, so later changes to the matrix or primitive are not
		// reflected while minPoint stays set.
		if (this.minPoint == null) {
			this.computeBounds();
		}

		return this.minPoint;
	}

	@Override
	public Cad3DPoint getMaxPoint() {
		if (this.maxPoint == null) {
			this.computeBounds();
		}

		return this.maxPoint;
	}

	public final Matrix4x4 getMatrix() {
		return this.matrix;
	}

	public final void setMatrix(Matrix4x4 value) {
		this.matrix = value;
	}

	@Override
	public DrawableConverter createConverter() {
		return new DefaultDrawableConverter();
	}

	public final StyleElement getPrimitive() {
		return this.primitive;
	}

	private void setPrimitive(StyleElement value) {
		this.primitive = value;
	}

	/**
	 * Calls transform on each vertex and ignores its return value, then returns the same list
	 * object it was given rather than a new one.
	 */
	public final ItemList<Vector4> applyTransform(final ItemList<Vector4> vertices) {
		Matrix4x4 transform = this.computeTransform();

		Iterator iterator = vertices.iterator();
		try {
			while (iterator.hasNext()) {
				((Vector4) iterator.next()).transform(transform);
			}
		} finally {
			// Disposes the iterator when it implements Disposable, even if a transform throws.
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		return vertices;
	}

	public final Matrix4x4 computeTransform() {
		Matrix4x4 transform = (Matrix4x4) this.getMatrix().deepClone();

		// Each item is cast to LineSegment and contributes the matrix from toBuffer. For items A
		// then B the result is multiply(multiply(clone, A), B). A null item list leaves the clone
		// unchanged.
		if (this.getPrimitive().getItems() != null) {
			Iterator iterator = this.getPrimitive().getItems().iterator();
			try {
				while (iterator.hasNext()) {
					transform = Matrix4x4.multiply(transform, ((LineSegment) iterator.next()).toBuffer());
				}
			} finally {
				if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
					((Disposable) iterator).dispose();
				}
			}
		}
		return transform;
	}

	public abstract ItemList<Vector4> createPoints();

	private void computeBounds() {
		ItemList<Vector4> vertices = this.applyTransform(this.createPoints());

		// Seeded with extreme values so the first vertex replaces both; with no vertices, min
		// stays at MAX_VALUE and max at -MAX_VALUE.
		this.minPoint = new Cad3DPoint(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
		this.maxPoint = new Cad3DPoint(-Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);

		Iterator iterator = vertices.iterator();
		try {
			while (iterator.hasNext()) {
				Vector4 vertex = (Vector4) iterator.next();
				this.minPoint.setX(MathOps.min(this.minPoint.getX(), vertex.getX()));
				// Y is negated before comparing, so the Y bounds describe the mirrored vertices; a
				// vertex at y = 3 is counted as -3.
				this.minPoint.setY(MathOps.min(this.minPoint.getY(), -vertex.getY()));
				this.minPoint.setZ(MathOps.min(this.minPoint.getZ(), vertex.getZ()));
				this.maxPoint.setX(MathOps.max(this.maxPoint.getX(), vertex.getX()));
				this.maxPoint.setY(MathOps.max(this.maxPoint.getY(), -vertex.getY()));
				this.maxPoint.setZ(MathOps.max(this.maxPoint.getZ(), vertex.getZ()));
			}
		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
	}
}
