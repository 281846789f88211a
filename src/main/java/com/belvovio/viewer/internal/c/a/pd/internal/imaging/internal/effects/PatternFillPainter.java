/*
 * Acts as a stroke painter for pattern fills; it paints nothing itself and only moves a
 * PatternFill between itself and descriptor records. attachItem remembers a record and reads the
 * pattern overlay from it. flush writes the settings back into that remembered record, so
 * attachItem must run before flush. attachRoot adds pattern overlay items to a separate root
 * record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.FillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.LayerStyleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class PatternFillPainter extends StrokePainter {
    private ComplexRecord shape;

    private com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.PatternFill fillSettings;

    @Override
    public void attachRoot(ComplexRecord shape) {
        // The items are copied into a list so that addPatternOverlay can append to it; the result
        // then replaces the record's item array.
        ItemList items = new ItemList(shape.getItems());
        LayerStyleConverter.addPatternOverlay(this.fillSettings, items);
        shape.setItems((KeyedResource[]) items.toArray(new KeyedResource[0]));
    }

    public PatternFillPainter() {
        this.fillSettings = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.PatternFill.create();
        // A new painter starts with the pattern name "Ptrn" before any record is read.
        this.fillSettings.setPatternName("Ptrn");
    }

    @Override
    public int getKind() {
        return 2;
    }

    @Override
    public void paint(int[] e, Rectangle2 rect, int width, long colorValue, PsdLayer parentLayer) {
    }

    @Override
    public void flush() {
        // shape is set only by attachItem, so this writes into the record most recently attached.
        LayerStyleConverter.writeEffectFields(this.fillSettings, this.shape);
    }

    @Override
    public FillSettings getImage() {
        return this.fillSettings;
    }

    @Override
    public void setImage(FillSettings value) {
        // A null value, or one that is not a PatternFill, is rejected with ArgumentException2, and
        // the current settings are kept.
        if (value != null && TypeHelper.isInstanceOf(value, com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.PatternFill.class)) {
            this.fillSettings = (com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.PatternFill) value;
        } else {
            throw new ArgumentException2("Fill Settings must be not null and have type PatternFillSettings");
        }
    }

    @Override
    public void attachItem(KeyedResource item) {
        this.shape = (ComplexRecord) item;
        LayerStyleConverter.readPatternOverlay(this.fillSettings, item);
    }
}
