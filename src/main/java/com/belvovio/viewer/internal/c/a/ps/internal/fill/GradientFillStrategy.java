/*
 * Keeps a GradientFill in step with a descriptor structure. setShape stores the structure and
 * reads the gradient settings out of it, refresh writes the settings back into it, and
 * writeSettings appends them to the items of another descriptor. A handler on the settings'
 * points-count event calls refresh, so each change in the number of gradient points is written
 * into the structure stored by the last setShape call. render does nothing in this strategy.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.Annotation2;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.Fill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.GradientFill;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.Structure;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.lang.collections.generic.EntryIterable;

class GradientFillStrategy extends FillStrategy {
    private ObjectValue shape;
    private GradientFill gradientSettings;

    public GradientFillStrategy() {
        gradientSettings = new GradientFill();
        // Each change in the number of gradient points of the current settings rewrites the shape
        // through refresh.
        subscribe(gradientSettings);
    }

    /**
     * The handler keeps a reference to the source it was registered on, so it can later tell
     * whether that source is still the current settings.
     */
    private void subscribe(final GradientFill source) {
        source.pointsCountChanged.add(new Binding() {
            @Override
            public String getDelegateId() {
                return
                        "Aspose.PSD.FileFormats.Psd.Layers.LayerResources.Lfx2Resources.StrokeGradientFillEntity.FillSettingsPointsCountChanged(System.Object,System.EventArgs)";
            }

            @Override
            public void invoke(Object sender, BaseValue e) {
                // Handlers on earlier settings are never removed, so this identity check stops a
                // replaced settings object from still triggering refresh.
                if (GradientFillStrategy.this.gradientSettings == source) {
                    GradientFillStrategy.this.onPointsCountChanged(sender, e);
                }
            }
        });
    }

    private void onPointsCountChanged(Object sender, BaseValue e) {
        refresh();
    }

    @Override
    public void render(int[] buffer, Rectangle2 bounds, int inputMode, long zoom, Annotation2 zoomRect) {
    }

    @Override
    public Fill getFillSettings() {
        return gradientSettings;
    }

    @Override
    public void setFillSettings(Fill value) {
        // Null or any other fill type is rejected with an ImageException before the current
        // settings are touched.
        if (value == null || !TypeHelper.isInstanceOf(value, GradientFill.class)) {
            throw new ImageException("Fill Settings must be not null and have type GradientFillSettings");
        }

        // Passing the current instance again does nothing, so it never gets a second handler that
        // would refresh twice per change.
        if (value != gradientSettings) {
            gradientSettings = (GradientFill) value;
            subscribe(gradientSettings);
        }
    }

    @Override
    public void setShape(Structure rec) {
        // The cast runs first, so a structure that is not an ObjectValue fails before any settings
        // are read; otherwise the current settings are overwritten from it.
        shape = (ObjectValue) rec;
        FillDescriptorMapper.readGradientFill(gradientSettings, rec);
    }

    @Override
    public void writeSettings(ObjectValue fillDescriptor) {
        // The descriptor's items are copied into a mutable sequence, the mapper adds the gradient
        // entries there, and the result replaces the descriptor's item array.
        EntryIterable descriptorItems = new EntryIterable<>(Array2.asEnumerable(fillDescriptor.getItemArray()));
        FillDescriptorMapper.addGradientFill(gradientSettings, descriptorItems);
        fillDescriptor.setItems((Structure[]) descriptorItems.toArray(new Structure[0]));
    }

    @Override
    public void refresh() {
        FillDescriptorMapper.writeGradientDescriptor(gradientSettings, shape);
    }

    @Override
    public int getFillType() {
        // Gradient code 1, the same number that StrokeRenderer.fillMask maps to its gradient
        // branch.
        return 1;
    }
}
