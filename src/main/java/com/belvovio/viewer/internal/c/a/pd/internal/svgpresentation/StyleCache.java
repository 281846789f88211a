/*
 * Serves a render element's SVG presentation properties through the IStyleContext getters,
 * resolving each property name at most once per cache lifetime. Every getter hands a fixed key
 * string to getOrLoad. On a miss, getOrLoad asks SvgPropertyHandler.resolveProperty for the
 * element's value and stores it, and later calls return the stored object. dispose drops the
 * element, disposes cached values that are Disposable and empties the cache, so a getter called
 * afterwards resolves again with a null element.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgpresentation;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IStyleContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGMarkerElement;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.IBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Numeric;
import com.belvovio.viewer.internal.c.a.pd.internal.render4.RenderNode;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class StyleCache implements IStyleContext {
	/**
	 * Resolved values keyed by property name; getOrLoad only adds entries, and dispose's clear
	 * removes them.
	 */
	private final Dictionary3<String, Object> values;

	/**
	 * Element the resolver reads from; dispose sets it to null.
	 */
	private RenderContext2 element;

	public StyleCache(RenderContext2 element) {
		this.values = new Dictionary3<String, Object>();
		this.element = element;
	}

	// resolves a property on first request and caches the result
	public <T> T getOrLoad(String key) {
		Object value;

		// A miss is decided by containsKey, not by a null check, so whatever resolveProperty
		// returns for a key is stored and reused until dispose clears the cache.
		if (!this.values.containsKey(key)) {
			value = SvgPropertyHandler.resolveProperty(this.element, key);
			this.values.addItem(key, value);
		} else
			value = this.values.get_Item(key);

		// The cast to T is unchecked, so a cached value of the wrong type fails with
		// ClassCastException where the caller casts or assigns it, not here.
		return (T) value;
	}

	@Override
	public void dispose() {
		if (this.element != null) {
			this.element = null;
		}

		// Only values that castAs yields as Disposable are disposed; the others are just dropped
		// by clear.
		Iterator iterator = this.values.getValues().iterator();
		try {
			while (iterator.hasNext()) {
				Disposable disposable = TypeHelper.castAs(iterator.next(), Disposable.class);
				if (disposable != null) {
					disposable.dispose();
				}
			}
		} finally {
			// the iterator itself may own resources
			if (TypeHelper.isInstance(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}
		// Reached only when every dispose call returned normally; if one throws, the finally block
		// still disposes the iterator, but the entries stay cached while element is already null.
		this.values.clear();
	}

	@Override
	public IBrush getForegroundBrush() {
		return (IBrush) this.getOrLoad("fill");
	}

	@Override
	public IBrush getBackgroundBrush() {
		return (IBrush) this.getOrLoad("stroke");
	}

	@Override
	public Matrix2 getBorder() {
		return (Matrix2) this.getOrLoad("transform");

	}

	/**
	 * Each getter returns whatever is cached under its key string; the key, not the method name,
	 * decides the property, so this getter yields the width value.
	 */
	@Override
	public Numeric getMarginTop() {
		return this.getOrLoad("width");
	}

	@Override
	public Numeric getPaddingLeft() {
		return this.getOrLoad("height");
	}

	@Override
	public Numeric getPaddingRight() {
		return this.getOrLoad("font-size");
	}

	@Override
	public Numeric getX() {
		return this.getOrLoad("x");
	}

	@Override
	public Numeric getPaddingBottom() {
		return this.getOrLoad("y");
	}

	@Override
	public Numeric getTextIndent() {
		return this.getOrLoad("cx");
	}

	@Override
	public Numeric getLetterSpacing() {
		return this.getOrLoad("cy");
	}

	@Override
	public Numeric getBorderWidth() {
		return this.getOrLoad("rx");
	}

	@Override
	public Numeric getBorderRadius() {
		return this.getOrLoad("ry");
	}

	@Override
	public Numeric getWordSpacing() {
		return this.getOrLoad("r");
	}

	/**
	 * The int getters unbox the cached object, so a null value throws NullPointerException and a
	 * non-Integer value throws ClassCastException.
	 */
	@Override
	public int getFillRule() {
		return (int) this.getOrLoad("fill-rule");
	}

	@Override
	public int getFontStyle() {
		return (int) this.getOrLoad("clip-rule");
	}

	@Override
	public int getTextAlign() {
		return (int) this.getOrLoad("stroke-linejoin");
	}

	@Override
	public Numeric getMarginBottom() {
		return this.getOrLoad("stroke-width");
	}

	/**
	 * The float getters unbox through Float, so a cached Double or Integer fails with
	 * ClassCastException.
	 */
	@Override
	public float getOpacity() {
		return (float) this.getOrLoad("stroke-miterlimit");
	}

	@Override
	public int getDisplay() {
		return (int) this.getOrLoad("stroke-linecap");
	}

	@Override
	public Numeric getLineHeight() {
		return this.getOrLoad("stroke-dashoffset");
	}

	/**
	 * Returns the cached array object itself, so writes into it change what later calls return.
	 */
	@Override
	public float[] getDashArray() {
		return (float[]) this.getOrLoad("stroke-dasharray");
	}

	@Override
	public CSSValue getVerticalAlign() {
		return (CSSValue) this.getOrLoad("visibility");
	}

	@Override
	public float getLineScale() {
		return (float) this.getOrLoad("fill-opacity");
	}

	@Override
	public float getScaleX() {
		return (float) this.getOrLoad("stroke-opacity");
	}

	@Override
	public float getScaleY() {
		return (float) this.getOrLoad("opacity");
	}

	@Override
	public CSSValue getTransform() {
		return (CSSValue) this.getOrLoad("display");
	}

	@Override
	public Numeric getOutlineWidth() {
		return this.getOrLoad("letter-spacing");
	}

	@Override
	public Numeric getFontSize() {
		return this.getOrLoad("word-spacing");
	}

	@Override
	public SVGMarkerElement getMarkerStart() {
		return (SVGMarkerElement) this.getOrLoad("marker-start");
	}

	@Override
	public SVGMarkerElement getMarkerMid() {
		return (SVGMarkerElement) this.getOrLoad("marker-mid");
	}

	@Override
	public SVGMarkerElement getMarkerEnd() {
		return (SVGMarkerElement) this.getOrLoad("marker-end");
	}

	@Override
	public RenderNode getClipPath() {
		return (RenderNode) this.getOrLoad("clip-path");
	}

	@Override
	public CSSValue getCursor() {
		return (CSSValue) this.getOrLoad("overflow");
	}

	@Override
	public CSSValueList getTransitions() {
		return (CSSValueList) this.getOrLoad("paint-order");
	}
}
