/*
 * Implements ObjectFactory by returning a newly constructed CadDictionaryWithDefault, typed as
 * CadBaseObject, each time createObject is called by users.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;

public class CadDictionaryWithDefaultFactory implements ObjectFactory
{
  @Override
  public CadBaseObject createObject()
  {
    return new CadDictionaryWithDefault();
  }
}
