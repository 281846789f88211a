/*
 * Keeps a PatternFill in step with a descriptor structure: setShape stores the structure and reads
 * the pattern settings from it, refresh writes them back, and writeSettings appends them to
 * another descriptor's items. Nothing listens to the settings here, so edits reach the structure
 * only when refresh is called.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.Annotation2;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.Fill;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.PatternFill;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.Structure;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.fillcodec.FillDescriptorMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.lang.collections.generic.EntryIterable;

class PatternFillStrategy extends FillStrategy {
    private ObjectValue patternShape;
    private PatternFill patternSettings;

    public PatternFillStrategy() {
        patternSettings = new PatternFill();
        // Default settings get a fixed source name, so they carry one even if no shape is ever
        // read.
        patternSettings.setSourceName("Ptrn");
    }

    @Override
    public void writeSettings(ObjectValue fillDescriptor) {
        // Copies the items, lets the mapper add the pattern entries, then replaces the
        // descriptor's item array with the result.
        EntryIterable descriptorItems = new EntryIterable<>(Array2.asEnumerable(fillDescriptor.getItemArray()));
        FillDescriptorMapper.addPatternFill(patternSettings, descriptorItems);
        fillDescriptor.setItems((Structure[]) descriptorItems.toArray(new Structure[0]));
    }

    @Override
    public int getFillType() {
        // Pattern code 2, matching the pattern branch of StrokeRenderer.fillMask.
        return 2;
    }

    @Override
    public void render(int[] buffer, Rectangle2 bounds, int inputMode, long zoom, Annotation2 zoomRect) {
    }

    @Override
    public void refresh() {
        FillDescriptorMapper.writePatternDescriptor(patternSettings, patternShape);
    }

    @Override
    public Fill getFillSettings() {
        return patternSettings;
    }

    @Override
    public void setFillSettings(Fill value) {
        if (value == null || !TypeHelper.isInstanceOf(value, PatternFill.class)) {
            throw new ImageException("Fill Settings must be not null and have type PatternFillSettings");
        }

        // Any PatternFill, including the current one, is just stored; the structure is not updated
        // until refresh.
        patternSettings = (PatternFill) value;
    }

    @Override
    public void setShape(Structure rec) {
        // A structure that is not an ObjectValue fails the cast before any reading.
        patternShape = (ObjectValue) rec;
        FillDescriptorMapper.readPatternFill(patternSettings, rec);
    }
}
