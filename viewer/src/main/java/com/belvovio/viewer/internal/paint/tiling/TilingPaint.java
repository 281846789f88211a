/*
 * Java2D Paint that repeats an image so that one copy exactly fills anchorRect and further copies
 * tile outward from it. createContext appends translate and scale to the device transform, then
 * asks a factory class looked up by reflection for the PaintContext, falling back to
 * TilingPaintContext when that lookup or call throws.
 */
package com.belvovio.viewer.internal.paint.tiling;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TilingPaint implements Paint {
	BufferedImage image;
	double offsetX;
	double offsetY;
	double scaleX;
	double scaleY;

	public TilingPaint(BufferedImage image, Rectangle2D anchorRect) {
		this.image = image;
		this.offsetX = anchorRect.getX();
		this.offsetY = anchorRect.getY();
		// Scale maps one image pixel onto the anchor size; a 100-unit-wide anchor over a
		// 50-pixel-wide image gives scaleX 2.
		this.scaleX = anchorRect.getWidth() / this.image.getWidth();
		this.scaleY = anchorRect.getHeight() / this.image.getHeight();
	}

	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
			AffineTransform xform, RenderingHints hints) {
		if (xform == null) {
			xform = new AffineTransform();
		} else {
			// Cloning keeps the caller's transform unchanged by the translate and scale below.
			xform = (AffineTransform) xform.clone();
		}
		// Translating first puts the image origin at the anchor corner in user units, and the
		// scale then applies about that corner.
		xform.translate(offsetX, offsetY);
		xform.scale(scaleX, scaleY);
		try {
			// Any exception, including one thrown inside the factory and wrapped by invoke,
			// selects the built-in context.
			return newDelegateContext(image, xform, hints, deviceBounds);
		} catch (Exception e) {
			// No factory available by reflection: use the built-in tiling context.
			return TilingPaintContext.createTilingContext(image, xform, hints, deviceBounds);
		}
	}

	private PaintContext newDelegateContext(BufferedImage img, AffineTransform xform, RenderingHints hints,
			Rectangle deviceBounds)
			throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
		Class<?> contextsFactoryClass = Class
				.forName("com.belvovio.viewer.internal.c.a.s.c.L.c");
		Method factoryMethod = contextsFactoryClass.getMethod("getContext", BufferedImage.class, AffineTransform.class,
				RenderingHints.class, Rectangle.class);
		return (PaintContext) factoryMethod.invoke(null, img, xform, hints, deviceBounds);
	}

	@Override
	public int getTransparency() {
		return image.getColorModel().getTransparency();
	}
}
