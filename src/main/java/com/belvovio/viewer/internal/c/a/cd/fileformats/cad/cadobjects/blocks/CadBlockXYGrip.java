package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

/**
 * The BlockXYGrip class.
 **/
public class CadBlockXYGrip extends CadBlockGrip {
    /**
     * Initializes a new instance of the {@link CadBlockXYGrip} class.
     **/
    public CadBlockXYGrip() {
        // The type name is fixed here. This grip adds no fields beyond its base and only changes
        // the type name and visitor dispatch.
        setTypeName(CadObjectTypeName.BLOCKXYGRIP);
    }

    @Override
    public void accept(CadObjectVisitor2 entityVisitor) {
        entityVisitor.visit(this);
    }
}
