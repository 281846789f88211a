/*
 * Implements EntityFactory by returning a new CadTrace, typed as CadEntityBase, on every
 * createEntity call.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTrace;

public class CadTraceFactory implements EntityFactory
{
  @Override
  public CadEntityBase createEntity()
  {
    return new CadTrace();
  }
}
