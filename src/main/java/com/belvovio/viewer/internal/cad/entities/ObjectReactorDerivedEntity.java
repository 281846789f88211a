/*
 * Adds nothing of its own; the constructor hands the object, base handle and header to
 * ObjectReactorNamedDerivedEntity, which supplies all reading and writing.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.CadPlaceholderObject;

/**
 * Derived object reactor entity.
 */
public class ObjectReactorDerivedEntity extends ObjectReactorNamedDerivedEntity {

    public ObjectReactorDerivedEntity(CadPlaceholderObject obj, int baseHandle, DrawingHeader header) {
        super(obj, baseHandle, header);
    }
}
