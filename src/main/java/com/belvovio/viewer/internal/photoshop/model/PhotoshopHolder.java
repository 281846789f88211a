/*
 * Wraps a single ShapeProperties value under the key Photoshop, readable and writable both through
 * getPhotoshop and setPhotoshop and through the one PropertyEntry added to the inherited items
 * list.
 */
package com.belvovio.viewer.internal.photoshop.model;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.vendor.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyEntry;

public class PhotoshopHolder extends PropertyContainer {
    private ShapeProperties photoshop;

    public final ShapeProperties getPhotoshop() {
        return this.photoshop;
    }

    public final void setPhotoshop(ShapeProperties value) {
        this.photoshop = value;
    }

    public PhotoshopHolder() {
        this.items.add(new PropertyEntry(new ResultActions.Func0<Object>() {
            @Override
            public Object execute() {
                return PhotoshopHolder.this.photoshop;
            }
        }, new ValueCallback<Object>() {
            @Override
            public void accept(Object o) {
                // The key string Photoshop stays the same if the field is renamed. The cast
                // rejects any value that is not a ShapeProperties with ClassCastException, while
                // null clears the field.
                PhotoshopHolder.this.photoshop = (ShapeProperties) o;
            }
        }, TypeHelper.of(ShapeProperties.class), "Photoshop"));
    }
}
