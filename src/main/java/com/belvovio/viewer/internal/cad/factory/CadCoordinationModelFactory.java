/*
 * Implements EntityFactory by returning a newly constructed CadCoordinationModel, typed as
 * CadEntityBase, on every call to createEntity.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCoordinationModel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

public class CadCoordinationModelFactory implements EntityFactory
{
  @Override
  public CadEntityBase createEntity()
  {
    return new CadCoordinationModel();
  }
}
