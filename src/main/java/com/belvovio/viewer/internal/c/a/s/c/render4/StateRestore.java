/*
 * Sets the state's units from a UnitsRecord and rebuilds the unit transform so that it matches the
 * new units.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.core.common.system.graphics.records8.UnitsRecord;

public class StateRestore extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        UnitsRecord unitsRecord = (UnitsRecord) record;
        state.setUnits(unitsRecord.getUnits());
        // Order matters: the transform is recalculated after setUnits, not before.
        state.calculateUnitTransform();
    }
}
