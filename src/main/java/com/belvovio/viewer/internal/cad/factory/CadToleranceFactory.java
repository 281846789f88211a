/*
 * Implements EntityFactory by returning a new CadTolerance on every call; createEntity is final,
 * so subclasses cannot override it.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTolerance;

public class CadToleranceFactory implements EntityFactory
{
  @Override
  public final CadEntityBase createEntity()
  {
    return new CadTolerance();
  }
}
