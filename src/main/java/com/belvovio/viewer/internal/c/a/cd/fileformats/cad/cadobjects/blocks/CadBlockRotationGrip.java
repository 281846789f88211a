package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.blocks;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

/**
 * The BlockRotationGrip class.
 **/
public class CadBlockRotationGrip extends CadBlockGrip {
    /**
     * Initializes a new instance of the {@link CadBlockRotationGrip} class.
     **/
    public CadBlockRotationGrip() {
        // The type name is fixed here. This grip adds no fields and differs from its base only in
        // type name and visitor dispatch.
        setTypeName(CadObjectTypeName.BLOCKROTATIONGRIP);
    }

    @Override
    public void accept(CadObjectVisitor2 entityVisitor) {
        entityVisitor.visit(this);
    }
}
