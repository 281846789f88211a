/*
 * A hatch codec built from an entity, handle and header whose applyColor and afterSplineWrite
 * overrides have empty bodies, so neither does anything here.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class PatternHatchCodec extends HatchObject {
    public PatternHatchCodec(CadHatch entity, int handle, DrawingHeader header) {
        super(entity, handle, header);
    }

    @Override
    protected void applyColor() {
    }

    @Override
    protected void afterSplineWrite() {
    }
}
