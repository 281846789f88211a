/*
 * Fill strategy for a single color. It keeps a SolidFill loaded from the descriptor given to
 * setShape and writes it back to that same descriptor on refresh. Its render step draws nothing,
 * and its fill type code is 0.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.Fill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.SolidFill;
import com.belvovio.viewer.internal.imaging.engine.ps.formats.psd.layers.resources.DescriptorItem;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.imaging.engine.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.imaging.engine.ps.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.engine.ps.util.collections.generic.EntryIterable;

class SolidColorFill extends FillStrategy {
    /**
     * Set by setShape and written by refresh, so setShape must be called before refresh.
     */
    private ObjectValue container;
    private SolidFill colorSettings;

    public SolidColorFill() {
        super();
        // Starts with a default SolidFill, so the getters work before setShape loads the
        // descriptor.
        colorSettings = new SolidFill();
    }

    public final Color2 getColor() {
        return colorSettings.getColor();
    }

    final void setColor(Color2 value) {
        colorSettings.setColor(value);
    }

    public final SolidFill getColorSettings() {
        return colorSettings;
    }

    @Override
    public void render(int[] argbArray, Rectangle2 bounds, int alpha, long mode, PsdLayer layer) {
    }

    @Override
    public Fill getFillSettings() {
        return colorSettings;
    }

    @Override
    public void setFillSettings(Fill value) {
        // Rejects null and any Fill that is not a SolidFill with an ArgumentException. This keeps
        // getColor and the descriptor writers working on the expected type.
        if (value == null || !TypeHelper.isInstanceOf(value, SolidFill.class)) {
            throw new ArgumentException("Fill Settings must be not null and have type ColorFillSettings");
        }
        colorSettings = (SolidFill) value;
    }

    @Override
    public void setShape(DescriptorItem fillShape) {
        this.container = (ObjectValue) fillShape;
        colorSettings.loadFrom(fillShape);
    }

    @Override
    public void writeSettings(ObjectValue value) {
        // addColorFill works on a list view of the items, and the list's contents then replace the
        // descriptor's item array.
        EntryIterable<DescriptorItem> items = new EntryIterable<DescriptorItem>(Array2.asList(value.getItemArray()));
        FillDescriptorMapper.addColorFill(colorSettings, items);
        value.setItems(items.toArray(new DescriptorItem[0]));
    }

    @Override
    public int getFillType() {
        // Matches case 0 in BorderEffect.strategyForType, which builds this class.
        return 0;
    }

    @Override
    public void refresh() {
        // Writes the current color settings into the container recorded by setShape.
        FillDescriptorMapper.writeSolidColorDescriptor(this.colorSettings, this.container);

    }
}
