/*
 * Holds a type code given at construction and, on each create call, returns a new typed entity for
 * code 43, 44 or 45.
 */
package com.belvovio.viewer.internal.cad.factories;

import com.belvovio.viewer.internal.cad.engine.model.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgEntity;
import com.belvovio.viewer.internal.cad.engine.model.internal.entities.PrimaryTypedEntity;
import com.belvovio.viewer.internal.cad.engine.model.internal.entities.SecondaryTypedEntity;
import com.belvovio.viewer.internal.cad.engine.model.internal.entities.TertiaryTypedEntity;

public class TypedEntityFactory implements ObjectTypeEntry {

    private int typeCode;

    public TypedEntityFactory(int typeCode) {
        // The code is stored without checking, so an unsupported value fails only when create is
        // called.
        this.typeCode = typeCode;
    }

    @Override
    public final DwgEntity create() {
        switch (typeCode) {
            case 43:
                return new PrimaryTypedEntity();
            case 44:
                return new SecondaryTypedEntity();
            case 45:
                return new TertiaryTypedEntity();
            default:
                // Every code other than 43, 44 or 45 is rejected here.
                throw new ArgumentOutOfRangeException();
        }
    }
}
