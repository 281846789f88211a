/*
 * Handles a handle record by looking up its id in the object table. Only when that object is a
 * ColorPalette2 does it record the id, not the object, as the state's palette reference. Any other
 * object leaves the previous reference in place.
 */
package com.belvovio.viewer.internal.pageops;

import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ColorPalette2;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ContentRenderer;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.HandleRecord;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Stores the referenced object as the current palette when it is a palette.
 */
public class ClearIfPresentHandler extends ContentRenderer {

    @Override
    public void paintBody(DocumentObject r, GraphicsState s) {
        HandleRecord rec = (HandleRecord) r;
        DeepCopyable obj = s.getObjectTable().getObject(rec.getId());

        if (TypeUtil.isInstance(obj, ColorPalette2.class)) {
            s.setPaletteRef(rec.getId());
        }
    }
}
