/*
 * Wraps a page tree rendered from a line's metafile source in a new Shape3 that carries the line's
 * crop border, placement transform and effect. Page trees are cached by source hash in shapeCache
 * for the builder's lifetime. Repeated builds of the same source therefore reuse the first tree
 * whatever sizes or options are passed later. The metafile array is a one-element holder whose
 * slot 0 is the tree that gets attached.
 */
package com.belvovio.viewer.internal.core.api.rendering.engine.builders;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Line2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.dithering.CropInsets;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.metafile5.Metafile2;

public class ShapeBuilder {
	private final Dictionary2<Integer, Shape3> shapeCache;

	public ShapeBuilder() {
		shapeCache = new Dictionary2<Integer, Shape3>();
	}

	public final Shape3 build(Line2 line, RenderOptions options, Shape3[] metafile) {
		// This overload uses a square image size of 21600 per side, the metafile's bounds as
		// PictureSize, and a rectangle at the origin of the metafile's default size as bounds.
		int size = 21600;
		Metafile2 mf = new Metafile2(line.getSource());
		return build(line, options, new SizeF2(size, size), mf.getBounds().copy(), new RectangleF2(FloatPoint.origin.copy(), mf.getDefaultSize().duplicate()), metafile);
	}

	public final Shape3 build(Line2 line, RenderOptions options, SizeF2 imageSize, RectangleF2 PictureSize, RectangleF2 bounds, Shape3[] metafile) {

		int lineKey = CropInsets.hashOf(line.getSource(), null);

		// the page tree is built once per source and reused from the cache
		if (!shapeCache.tryGetValue(lineKey, metafile)) {
			metafile[0] = PageContentBuilder.createPageTree(new Metafile2(line.getSource()), imageSize.duplicate(), PictureSize.copy(), options, bounds.copy());

			shapeCache.set_Item(lineKey, metafile[0]);
		}

		Shape3 shape = new Shape3();

		shape.addChild(metafile[0]);

		// The border starts as the full image rectangle. Only when crop insets are set is it
		// replaced by the cropped rectangle, which also becomes the shape's border path.
		RectangleF2 border = new RectangleF2(0, 0, imageSize.getWidth(), imageSize.getHeight());

		if (!CropInsets.isEmpty(line.getCropInsets())) {
			line.getCropInsets().cropRectF(border.copy()).copyTo(border);
			shape.setBorder(Path2.fromShape(border.copy()));
		}

		shape.setTransform(new Matrix2());

		shape.getTransform().translate(line.getOffset().getX(), line.getOffset().getY(), 0);

		// The line's scale is divided by the border size, so the bordered area maps onto the
		// target size. Example: a 21600-square border with scale 216 by 108 gives factors 0.01 and
		// 0.005.
		shape.getTransform().scale(line.getScale().getWidth() / border.getWidth(), line.getScale().getHeight() / border.getHeight(), 0);

		shape.getTransform().translate(-border.getX(), -border.getY(), 0);

		shape.setEffect(line.getEffect());

		return shape;
	}
}
