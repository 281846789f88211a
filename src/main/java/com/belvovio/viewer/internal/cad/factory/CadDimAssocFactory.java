/*
 * Implements ObjectFactory by returning a newly constructed CadDimAssoc, typed as CadBaseObject,
 * on every createObject call.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;

public class CadDimAssocFactory implements ObjectFactory
{
  @Override
  public CadBaseObject createObject()
  {
    return new CadDimAssoc();
  }
}
