/*
 * Single-color fill of type 0 that raises a change event when its color reference changes.
 * loadFrom can read the color from a descriptor object.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.fill;

import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.resources.ResourceBase;

public class SolidFill extends Fill implements ColorFill {

    private Color2 color = Color2.getEmpty();

    @Override
    public final Color2 getColor() {
        return color;
    }

    @Override
    public final void setColor(Color2 value) {
        // Compares references, so a new but equal Color2 instance still counts as a change.
        if (this.color != value) {
            this.color = value;
            raiseChanged();
        }
    }

    @Override
    public int getFillType() {
        return 0;
    }

    private static final FunctionNameTable colorKey = new FunctionNameTable("Clr ");
    private ObjectValue fillData;

    /**
     * Casts the argument to ObjectValue and keeps it, then scans its items. For each key the table
     * maps to id 0, it decodes the color, and a later match overwrites an earlier one. The field
     * is set directly, so loading raises no change event.
     */
    public final void loadFrom(ResourceBase fillData) {
        this.fillData = (ObjectValue) fillData;
        for (ResourceBase r : this.fillData.getItemArray()) {
            String key = r.getKeyName().getClassName();
            switch (colorKey.getId(key)) {
                case 0:
                    this.color = FillDescriptorMapper.colorFromDescriptor((ObjectValue) r);
                    break;
            }
        }
    }

}
