/*
 * Pairs an Integer version with a ShapeList of shapes and registers both as PropertyEntry objects,
 * keyed Version and Shapes, whose readers and writers share the fields behind the typed accessors.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

public class ShapeDocument extends PropertyContainer {
	private Integer version;
	private ShapeList shapes;

	public final Integer getVersion() {
		return this.version;
	}

	public final void setVersion(Integer value) {
		this.version = value;
	}

	public final ShapeList getShapes() {
		return this.shapes;
	}

	public final void setShapes(ShapeList value) {
		this.shapes = value;
	}

	/**
	 * Version is appended before Shapes. Because the field is an Integer object, an unset version
	 * reads back as null rather than zero.
	 */
	public ShapeDocument() {
		this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
			@Override
			public Object execute() {
				return ShapeDocument.this.version;
			}
		}, new ValueCallback<Object>() {
			@Override
			public void accept(Object o) {
				// A Long or Double throws ClassCastException here, because the cast does no
				// numeric conversion.
				ShapeDocument.this.version = (Integer) o;
			}
		}, TypeHelper.of(Integer.class), "Version"));
		this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
			@Override
			public Object execute() {
				return ShapeDocument.this.shapes;
			}
		}, new ValueCallback<Object>() {
			@Override
			public void accept(Object o) {
				ShapeDocument.this.shapes = (ShapeList) o;
			}
		}, TypeHelper.of(ShapeList.class), "Shapes"));
	}
}
