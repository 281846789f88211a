/*
 * Implements EntityFactory by returning a newly constructed CadDiametricDimension, typed as
 * CadEntityBase, on every call to createEntity.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDiametricDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

public class CadDiametricDimensionFactory implements EntityFactory
{
  @Override
  public CadEntityBase createEntity()
  {
    return new CadDiametricDimension();
  }
}
