/*
 * Implements EntityFactory by returning a new Cad2LineAngularDimension, typed as CadEntityBase,
 * each time createEntity is called by its users.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2LineAngularDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

public class Cad2LineAngularDimensionFactory implements EntityFactory {
    @Override
    public CadEntityBase createEntity() {
        return new Cad2LineAngularDimension();
    }
}
