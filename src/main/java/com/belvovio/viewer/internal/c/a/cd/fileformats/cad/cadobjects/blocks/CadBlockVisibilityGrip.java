package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

/**
 * The BlockVisibilityGrip class.
 **/
public class CadBlockVisibilityGrip extends CadBlockGrip {
    /**
     * Initializes a new instance of the {@link CadBlockVisibilityGrip} class.
     **/
    public CadBlockVisibilityGrip() {
        // The type name is fixed here. This grip adds no fields and differs from its base only in
        // type name and visitor dispatch.
        setTypeName(CadObjectTypeName.BLOCKVISIBILITYGRIP);
    }

    @Override
    public void accept(CadObjectVisitor2 entityVisitor) {
        entityVisitor.visit(this);
    }
}
