/*
 * Implements EntityFactory by returning a new CadText, typed as CadEntityBase, on every
 * createEntity call.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;

public class CadTextFactory implements EntityFactory
{
  @Override
  public CadEntityBase createEntity()
  {
    return new CadText();
  }
}
