/*
 * Holds a 3D scene as lists of faces, points and markers plus a forest of SceneNode trees, and
 * turns it into a 2D raster image element. Nodes refer to faces by index, and bounds are found by
 * walking every node tree, composing transforms from the root down and widening a min/max box with
 * each indexed vertex. computeBounds fills the cache that getBounds reads, while expandBounds runs
 * the same walk through the viewport and perspective matrices. renderWith rasterizes the scene
 * into a bitmap, encodes it and sizes the image element to the scene's projected extent.
 */
package com.belvovio.viewer.internal.geometry5;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.ElementVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.core.api.drawing.render.path.PathPoint;
import com.belvovio.viewer.internal.c.a.cd.g.rasterizer.PrimitiveDispatch;
import com.belvovio.viewer.internal.c.a.cd.g.rasterizer.Rasterizer2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.raster2.PixelWriter;
import com.belvovio.viewer.internal.core.api.drawing.render.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;

import java.util.Iterator;

@MarkerAttribute
public class Scene2 extends Element2 {

	/**
	 * Set only by computeBounds; nothing in this class clears it, so getBounds returns the same
	 * box after the lists change until computeBounds runs again.
	 */
	private Nullable<BoundingBox> boundsCache = new Nullable<BoundingBox>();
	/**
	 * Root transform applied before each node's own transform in every bounds walk.
	 */
	public Matrix4 transform = Matrix4.identity().copy();
	/**
	 * Roots of the node trees; the values in SceneNode.indices are positions in faces.
	 */
	public final ItemList<SceneNode> meshes;
	public final ItemList<Part> faces;
	public final ItemList<Edge> points;
	public final ItemList<ForceElement> markers;
	public Triangle3D perspective;
	/**
	 * Used as the rasterizer's clear color in renderWith.
	 */
	public Color2 renderSettings = new Color2(ArgbColor.presetColor35().copy());

	public final BoundingBox getBounds() {
		if (!boundsCache.hasValue()) {
			computeBounds();
		}
		return boundsCache.getValue();
	}

	public final boolean hasMarkers() {
		return this.markers.size() > 0;
	}

	public final boolean hasPerspective() {
		return this.perspective != null;
	}

	public Scene2() {
		this.meshes = new ItemList<SceneNode>();
		this.faces = new ItemList<Part>();
		this.points = new ItemList<Edge>();
		this.markers = new ItemList<ForceElement>();
	}

	private static <T> int addToList(T item, ItemList<T> list) {
		list.addItem(item);
		return list.size() - 1;
	}

	/**
	 * Composes parentTransform * node.transform, so a node's own transform acts on vertices before
	 * its ancestors' transforms. It widens min[0] and max[0] in place with every vertex named by
	 * some index buffer of a referenced face; positions that no buffer uses do not count. Children
	 * recurse with the composed matrix.
	 */
	private void accumulateBounds(SceneNode node, Matrix4 parentTransform, Vector3[] min, Vector3[] max) {
		Matrix4 nodeTransform = Matrix4.multiply(parentTransform, node.transform).copy();
		for (int i = 0; i < node.indices.size(); i++) {
			int partIndex = node.indices.get_Item(i);
			Part surface = this.faces.get_Item(partIndex);
			for (int j = 0; j < surface.attributes.getFaceCount(); j++) {
				IndexBuffer ib = surface.attributes.getFace(j);
				for (int k = 0; k < ib.indices.size(); k++) {
					int idx = ib.indices.get_Item(k);
					Vector3 vtx = Vector3.transform(nodeTransform.copy(), surface.positions.get_Item(idx).copy()).copy();
					min[0].x = MathOps.min(min[0].x, vtx.x);
					min[0].y = MathOps.min(min[0].y, vtx.y);
					min[0].z = MathOps.min(min[0].z, vtx.z);
					max[0].x = MathOps.max(max[0].x, vtx.x);
					max[0].y = MathOps.max(max[0].y, vtx.y);
					max[0].z = MathOps.max(max[0].z, vtx.z);
				}
			}
		}
		Iterator iterator = node.children.iterator();
		try {
			while (iterator.hasNext()) {
				accumulateBounds((SceneNode)iterator.next(), nodeTransform.copy(), min, max);
			}
		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable)iterator).dispose();
			}
		}
	}

	/**
	 * Starts from an inverted box (min at Float.MAX_VALUE, max at -Float.MAX_VALUE); with no
	 * meshes or no indexed vertices, the box stays inverted and is cached as it is.
	 */
	public final BoundingBox computeBounds() {
		Vector3 min = new Vector3(Float.MAX_VALUE);
		Vector3 max = new Vector3(-3.4028235E+38F);

		Iterator iterator = this.meshes.iterator();
		try {
			while (iterator.hasNext()) {
				SceneNode node = (SceneNode)iterator.next();
				Vector3[] _min = new Vector3[]{min};
				Vector3[] _max = new Vector3[]{max};
				this.accumulateBounds(node, this.transform.copy(), _min, _max);
				min = _min[0].copy();
				max = _max[0].copy();
			}
		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable)iterator).dispose();
			}
		}

		this.boundsCache = new Nullable<BoundingBox>(new BoundingBox(min.copy(), max.copy()));
		return this.boundsCache.getValue();
	}

	public final boolean isPointIndexValid(int index) {
		return index >= 0 && index < this.points.size();
	}

	public final boolean isFaceIndexValid(int index) {
		return index >= 0 && index < this.faces.size();
	}

	public final int addFace(Part face) {
		return addToList(face, this.faces);
	}

	public final int addPoint(Edge point) {
		return addToList(point, this.points);
	}

	/**
	 * Adds a marker only when markers is empty, and later calls do nothing; the marker is a
	 * SpringElement at a copy of position with restC set to zero.
	 */
	public final void addMarker(Vector3 position) {
		if (hasMarkers()) {
			return;
		}
		SpringElement markerElement = new SpringElement(position.copy());
		markerElement.restC = new Vector3(0);
		this.markers.addItem(markerElement);
	}

	/**
	 * Creates the perspective once from this scene and distance; later calls keep the first one.
	 */
	public final void initPerspective(float distance) {
		if (hasPerspective()) {
			return;
		}
		this.perspective = OrthographicCamera.fromViewport(this, distance);
	}

	/**
	 * Needs perspective set through initPerspective, since getTotalNormal is called on it. The 2D
	 * affine viewport a..f becomes a 4x4 matrix that leaves Z alone. Each vertex then goes through
	 * transform, then the perspective, then the viewport, and only the X and Y of the result widen
	 * the caller's minPoints[0] and maxPoints[0].
	 */
	@Override
	public void expandBounds(PathPoint[] minPoints, PathPoint[] maxPoints, Matrix2 viewport, boolean ignoreZ) {
		Vector3 min = new Vector3(Float.MAX_VALUE);
		Vector3 max = new Vector3(-3.4028235E+38F);

		float a = (float)viewport.getA();
		float b = (float)viewport.getB();
		float c = (float)viewport.getC();
		float d = (float)viewport.getD();
		float e = (float)viewport.getE();
		float f = (float)viewport.getF();
		Matrix4 viewportAndCamTransform = Matrix4.multiply(Matrix4.multiply(new Matrix4(a, b, 0, c, d, e, 0, f, 0, 0f, 1, 0, 0, 0, 0, 1), this.perspective.getTotalNormal()), this.transform).copy();
		Iterator iterator = this.meshes.iterator();
		try {
			while (iterator.hasNext()) {
				SceneNode node = (SceneNode)iterator.next();
				Vector3[] _min = new Vector3[]{min};
				Vector3[] _max = new Vector3[]{max};
				this.accumulateBounds(node, viewportAndCamTransform.copy(), _min, _max);
				min = _min[0].copy();
				max = _max[0].copy();
			}
		} finally {
			if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
				((Disposable)iterator).dispose();
			}
		}

		minPoints[0].setX(MathOps.min(min.x, minPoints[0].getX()));
		minPoints[0].setY(MathOps.min(min.y, minPoints[0].getY()));

		maxPoints[0].setX(MathOps.max(max.x, maxPoints[0].getX()));
		maxPoints[0].setY(MathOps.max(max.y, maxPoints[0].getY()));
	}

	@Override
	public void accept(ElementVisitor visitor) {
		if (this.isVisible()) {
			visitor.visitScene(this);
		}
	}

	public final ImageElement render(Matrix2 viewport) {
		return renderWith(viewport, null);
	}
	public final ImageElement renderWith(Matrix2 viewport, ImageFormat2 format) {
		if (format == null) {
			format = ImageFormat2.getPng();
		}
		float a = (float)viewport.getA();
		float b = (float)viewport.getB();
		float c = (float)viewport.getC();
		float d = (float)viewport.getD();
		float e = (float)viewport.getE();
		float f = (float)viewport.getF();
		Matrix4 viewportTransform = new Matrix4(a, b, 0, c, d, e, 0, f, 0, 0, 1, 0, 0, 0, 0, 1);
		// Bitmap size comes from AngleMath.baseAngle and apexAngle of the viewport matrix,
		// converted by TypeHelper.toInt below.
		float width = AngleMath.baseAngle(viewportTransform.copy());
		float height = AngleMath.apexAngle(viewportTransform.copy());
		float hw = width * 0.5f ;
		float hh = height * 0.5f;
		// Maps [-1, 1] onto [0, width] and [0, height]: x' = hw*x + hw, so with width 200, x = -1
		// lands at 0 and x = 1 at 200.
		Matrix4 windowTransform = new Matrix4(hw, 0, 0, hw, 0, hh, 0, hh, 0, 0, 1, 0, 0, 0, 0, 1);
		RasterBitmap bitmap = new RasterBitmap(TypeHelper.toInt(width), TypeHelper.toInt(height));
		try {
			Rasterizer2 rasterer = new Rasterizer2(windowTransform.copy(), new PixelWriter(bitmap));
			rasterer.setClearColor(this.renderSettings.copy());
			rasterer.enableDepthBuffer();
			PrimitiveDispatch.drawScene(rasterer, this);

			// Initial capacity of four bytes per pixel; saveAs writes the encoded image into this
			// stream.
			ByteStream stream = new ByteStream(bitmap.getWidth() * bitmap.getHeight() * 4);
			try {
				bitmap.saveAs(stream, format);

				PathPoint min = new PathPoint(Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE);
				PathPoint max = new PathPoint(-1.7976931348623157E308, -1.7976931348623157E308, -1.7976931348623157E308);
				PathPoint[] _min = new PathPoint[]{min};
				PathPoint[] _max = new PathPoint[]{max};
				// The extent comes from expandBounds with a new Matrix2, so rendering also needs
				// perspective set.
				expandBounds(_min, _max, new Matrix2(), false);
				min = _min[0];
				max = _max[0];

				float aspectW = (float)MathOps.abs(max.getX() - min.getX());
				float aspectH = (float)MathOps.abs(max.getY() - min.getY());
				float aspectBmp = (float)bitmap.getWidth() / (float)bitmap.getHeight();
				// Grows the shorter side so the box matches the bitmap's aspect ratio: bounds of 4
				// x 2 with a 200 x 200 bitmap give 4 / 2 = 2 > 1, so aspectH becomes 4.
				if (aspectW / aspectH > aspectBmp) {
					aspectH = aspectW / aspectBmp;
				} else {
					aspectW = aspectH * aspectBmp;
				}

				// Centers the image on the origin and takes the encoded bytes through toArray
				// before the finally blocks dispose the stream and the bitmap.
				ImageElement imageElement = new ImageElement(new PathPoint(-aspectW / 2, -aspectH / 2), new FloatDimension(aspectW, aspectH), stream.toArray());
				imageElement.setParent(this.getParent());
				return imageElement;
			} finally {
				if (stream != null) stream.dispose();
			}
		} finally {
			if (bitmap != null) bitmap.dispose();
		}
	}
}
