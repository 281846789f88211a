/*
 * Holds a type code given at construction and, on each create call, returns a new definition
 * object for code 40, 41, 42 or 76.
 */
package com.belvovio.viewer.internal.cad.factories;

import com.belvovio.viewer.internal.cad.engine.model.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.cad.engine.model.internal.definitions.PrimaryDefinition;
import com.belvovio.viewer.internal.cad.engine.model.internal.definitions.SecondaryDefinition;
import com.belvovio.viewer.internal.cad.engine.model.internal.definitions.TertiaryDefinition;
import com.belvovio.viewer.internal.c.a.i.internal.underlays.UnderlayDefinition;
import com.belvovio.viewer.internal.cad.dxf.entities.DwgCompositeObject;

public class ObjectTableFactory implements TableEntry {
    private int typeCode;


    public ObjectTableFactory(int typeCode) {
        // The code is not checked here, so an unsupported code fails only when create is called.
        this.typeCode = typeCode;
    }

    @Override
    public final DwgCompositeObject create() {
        switch (typeCode) {
            case 40:
                return new PrimaryDefinition();
            case 41:
                return new SecondaryDefinition();
            case 42:
                return new TertiaryDefinition();
            case 76:
                return new UnderlayDefinition();
            default:
                // Every code other than the four listed ends here, and nothing is created.
                throw new ArgumentOutOfRangeException();
        }
    }
}
