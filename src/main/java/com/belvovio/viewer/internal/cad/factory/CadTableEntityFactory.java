/*
 * Implements EntityFactory by returning a newly constructed CadTableEntity, typed as
 * CadEntityBase, on every call to createEntity.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableEntity;

public class CadTableEntityFactory implements EntityFactory
{
  @Override
  public CadEntityBase createEntity()
  {
    return new CadTableEntity();
  }
}
