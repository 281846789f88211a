/*
 * Solid-color fill for a stroke. bind keeps the descriptor and loads its colors into a
 * ColorSettings, which also serves as the brush. commit writes those colors back into the kept
 * descriptor, so bind must come before commit.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.c.a.cd.g.gradient.ColorSettings;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientConverter;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ObservableElement;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class SolidFill extends FillBase {
    private NamedArrayValue descriptor;
    /**
     * Created with the object, so getBrush and saveChildren have settings to use before any bind.
     */
    private ColorSettings colorSettings = ColorSettings.create();

    @Override
    public ObservableElement getBrush() {
        return this.colorSettings;
    }

    @Override
    public void bind(KeyedResource node) {
        this.descriptor = (NamedArrayValue) node;
        this.colorSettings.loadColors(node);
    }

    @Override
    public void saveChildren(NamedArrayValue root) {
        // Copies the root's items into a list, appends the color items, and replaces the root's
        // items with the enlarged array.
        ItemList items = new ItemList<>(root.getItems());
        GradientConverter.appendColor(this.colorSettings, items);
        root.setItems((KeyedResource[]) items.toArray(new KeyedResource[0]));
    }

    @Override
    public void commit() {
        GradientConverter.writeColorSection(this.colorSettings, this.descriptor);
    }
}
