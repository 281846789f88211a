/*
 * Implements ObjectFactory by returning a newly constructed CadDictionaryVar, typed as
 * CadBaseObject, on every createObject call.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;

public class CadDictionaryVarFactory implements ObjectFactory
{
  @Override
  public CadBaseObject createObject()
  {
    return new CadDictionaryVar();
  }
}
