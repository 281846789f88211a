/*
 * Implements EntityFactory by returning a newly constructed CadDimensionOrdinate, typed as
 * CadEntityBase, on every call to createEntity.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionOrdinate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

public class CadDimensionOrdinateFactory implements EntityFactory
{
  @Override
  public CadEntityBase createEntity()
  {
    return new CadDimensionOrdinate();
  }
}
