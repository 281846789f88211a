/*
 * Chooses a mode number from a Mask record and passes it to restoreState on the render context;
 * only the set flag and the shifted value decide which number is used.
 */
package com.belvovio.viewer.internal.drawing.ops;

import com.belvovio.viewer.internal.core.media.graphics.lib.handlers.RecordHandler;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.t.b.records4.Mask;
import com.belvovio.viewer.internal.c.a.t.b.records4.StyleBase;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;

public class ModeSelectHandler implements RecordHandler {
    @Override
    public void process(StyleBase record, MetafileRenderer renderer, Metafile2 metafile) throws ImageException2 {
        Mask linearGradientUseShapeRecord = (Mask) record;
        // a set flag and mode 5 both fall back to mode 4
        if (linearGradientUseShapeRecord.isSet()) {
            renderer.getRenderContext().restoreState(4);
        } else {
            // With the flag clear, a shifted value of 2 reaches restoreState unchanged while 5 is
            // replaced by 4; getShiftedValue is read twice on this path.
            if (linearGradientUseShapeRecord.getShiftedValue() == 5) {
                renderer.getRenderContext().restoreState(4);
            } else {
                renderer.getRenderContext().restoreState(linearGradientUseShapeRecord.getShiftedValue());
            }
        }
    }
}
