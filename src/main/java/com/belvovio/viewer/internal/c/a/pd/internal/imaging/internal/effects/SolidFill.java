/*
 * Acts as a stroke painter for solid colour fills; paint does nothing, and the class only moves a
 * ColorFill between itself and descriptor records. attachItem remembers a record and loads the
 * colour settings from it, and flush passes the settings and that same record to readSolidColor,
 * so attachItem must come first. attachRoot adds solid colour items to a separate root record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.ColorFill;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.FillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.LayerStyleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class SolidFill extends StrokePainter {
    private ComplexRecord shape;
    private ColorFill colorFillSettings;

    public final Color2 getColor() {
        return this.colorFillSettings.getColor();
    }

    public final void setColor(Color2 value) {
        // A copy of the colour is stored, so later changes to the caller's Color2 do not reach the
        // settings.
        this.colorFillSettings.setColor(value.Clone());
    }

    @Override
    public void paint(int[] e, Rectangle2 rect, int width, long colorValue, PsdLayer parentLayer) {
    }

    @Override
    public FillSettings getImage() {
        return this.colorFillSettings;
    }

    @Override
    public void setImage(FillSettings value) {
        // A null value also fails the instanceof test, so both null and other fill types are
        // rejected.
        if (!(value instanceof ColorFill)) {
            throw new ArgumentException2("Fill Settings must be not null and have type ColorFillSettings");
        }
        this.colorFillSettings = (ColorFill) value;
    }

    @Override
    public void attachItem(KeyedResource item) {
        this.shape = (ComplexRecord) item;
        this.colorFillSettings.load(item);
    }

    @Override
    public void attachRoot(ComplexRecord shape) {
        // The items are copied into a list so that addSolidColor can append to it; the result then
        // replaces the record's item array.
        ItemList items = new ItemList(shape.getItems());
        LayerStyleConverter.addSolidColor(this.colorFillSettings, items);
        shape.setItems((KeyedResource[]) items.toArray(new KeyedResource[0]));
    }

    public SolidFill() {
        this.colorFillSettings = ColorFill.create();
    }

    @Override
    public int getKind() {
        return 0;
    }

    @Override
    public void flush() {
        // shape is set only by attachItem, so this uses the record most recently attached.
        LayerStyleConverter.readSolidColor(this.colorFillSettings, this.shape);
    }
}
