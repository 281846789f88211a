/*
 * Describes one shape layout with two Integer codes, a ShapeList of lines and a PhotoshopHolder,
 * which in turn wraps a ShapeProperties. Every field is exposed through typed accessors and
 * through a PropertyEntry in the inherited items list, keyed ShapeType, Procession, Lines and
 * Cookie. Both routes read and write the same field, so the object graph runs from this layout
 * through the holder to a ShapeProperties and its ShapeBase.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

public class ShapeLayout extends PropertyContainer {
    /**
     * shapeType and procession are Integer objects, so null means unset and is kept apart from
     * zero.
     */
    private Integer shapeType;
    private Integer procession;
    private ShapeList lines;
    private PhotoshopHolder cookie;

    public final Integer getShapeType() {
        return this.shapeType;
    }

    public final void setShapeType(Integer value) {
        this.shapeType = value;
    }

    public final Integer getProcession() {
        return this.procession;
    }

    public final void setProcession(Integer value) {
        this.procession = value;
    }

    public final ShapeList getLines() {
        return this.lines;
    }

    public final void setLines(ShapeList value) {
        this.lines = value;
    }

    public final PhotoshopHolder getCookie() {
        return this.cookie;
    }

    public final void setCookie(PhotoshopHolder value) {
        this.cookie = value;
    }

    /**
     * The four entries are appended in field order. Each writer casts directly, so there is no
     * conversion between numeric types, and a mismatched value throws ClassCastException.
     */
    public ShapeLayout() {
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return ShapeLayout.this.shapeType;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                ShapeLayout.this.shapeType = (Integer) o;
            }
        }, TypeHelper.of(Integer.class), "ShapeType"));
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return ShapeLayout.this.procession;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                ShapeLayout.this.procession = (Integer) o;
            }
        }, TypeHelper.of(Integer.class), "Procession"));
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return ShapeLayout.this.lines;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                // Lines uses the same ShapeList type as the Shapes entry of ShapeDocument.
                ShapeLayout.this.lines = (ShapeList) o;
            }
        }, TypeHelper.of(ShapeList.class), "Lines"));
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                // Returns the holder itself rather than its ShapeProperties, so callers going
                // through this entry must unwrap it with getPhotoshop.
                return ShapeLayout.this.cookie;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                ShapeLayout.this.cookie = (PhotoshopHolder) o;
            }
        }, TypeHelper.of(PhotoshopHolder.class), "Cookie"));
    }
}
