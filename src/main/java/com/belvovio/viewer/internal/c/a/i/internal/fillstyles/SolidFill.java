/*
 * Stroke fill that holds a solid colour setting and moves it between a descriptor object and code.
 * attach binds the setting to a descriptor and remembers it. reset writes the setting back into
 * that descriptor, so attach must run before reset. initialize appends solid-colour items to a
 * descriptor's item list.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.ColorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.FillFormatBase;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class SolidFill extends StrokeRenderer {
    private com.belvovio.viewer.internal.c.a.i.internal.gradient.SolidFill
        fillSettings =
            com.belvovio.viewer.internal.c.a.i.internal.gradient.SolidFill.
                create();
    private ObjectItem shape;

    @Override
    public void paint(
        int[] pixels,
        Rectangle2 size,
        int width,
        long depth,
        PsdLayer layer) {
    }

    @Override
    public FillFormatBase getColor() {
        return fillSettings;
    }

    @Override
    public void setColor(FillFormatBase fillSettings) {
        // Only the gradient-package SolidFill type is accepted; null also fails the instanceof
        // test, so both throw.
        if (!(fillSettings instanceof
            com.belvovio.viewer.internal.c.a.i.internal.gradient.SolidFill)) {
            throw new InvalidOperationException2(
                "Fill Settings must be not null and have type ColorFillSettings");
        }
        this.fillSettings =
            (com.belvovio.viewer.internal.c.a.i.internal.gradient.SolidFill) fillSettings;
    }

    public final Color2 getColor3() {
        return fillSettings.getMatrix();
    }

    public final void setColor(Color2 fillSettings) {
        this.fillSettings.setMatrix(fillSettings.copy());
    }

    @Override
    public void attach(ResourceBlock2 shape) {
        this.shape = (ObjectItem) shape;
        fillSettings.bindGroup(shape);
    }

    @Override
    public void initialize(ObjectItem shape) {
        // The items are copied into a list, extended by ColorFactory and set back as a new array,
        // so shape's item array is replaced rather than edited.
        ObjectList<ResourceBlock2> objectList =
            new ObjectList<ResourceBlock2>(shape.getItems());
        ColorFactory.addSolidSettings(fillSettings, objectList);
        shape.setItems(objectList.toArray(new ResourceBlock2[0]));
    }

    @Override
    public int getType() {
        // Type code 0, where PatternFill reports 2.
        return 0;
    }

    @Override
    public void reset() {
        // Writes into the descriptor given to attach; before attach, shape is null.
        ColorFactory.updateSolidSettings(fillSettings, shape);
    }
}
