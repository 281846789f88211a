/*
 * Creates one of four underlay-definition object kinds, chosen by the CadObjectTypeName given to
 * the constructor, and returns it through the ObjectFactory interface as a CadBaseObject.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadDgnDefinition;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadDwfDefinition;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadPdfDefinition;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadUnderlayDefinition;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public class CadUnderlayDefinitionFactory implements ObjectFactory
{
  /**
   * The type is stored unchecked, so an unsupported value only fails when createObject is called,
   * not when the factory is built.
   */
  private CadObjectTypeName objectType;

  public CadUnderlayDefinitionFactory(CadObjectTypeName objectType)
  {
    this.objectType = objectType;
  }

  @Override
  public CadBaseObject createObject()
  {
    // Each call makes a new instance; a null type throws NullPointerException here, since
    // switching on a null enum does.
    switch (this.objectType)
    {
    case DGNDEFINITION:
      return new CadDgnDefinition();
    case DWFDEFINITION:
      return new CadDwfDefinition();
    case PDFDEFINITION:
      return new CadPdfDefinition();
    case UNDERLAYDEFINITION:
      return new CadUnderlayDefinition();
    default:
      // Every CadObjectTypeName other than the four listed cases lands here, so callers must pass
      // one of those four.
      throw new ArgumentOutOfRangeException2();
    }
  }
}
