/*
 * Creates a Dgn, Dwf or Pdf underlay entity, chosen by the CadEntityTypeName given to the
 * constructor, and returns it through the EntityFactory interface as a CadEntityBase.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDgnUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDwfUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPdfUnderlay;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public class CadUnderlayEntityFactory implements EntityFactory
{
  private CadEntityTypeName entityType;

  public CadUnderlayEntityFactory(CadEntityTypeName entityType)
  {
    this.entityType = entityType;
  }

  @Override
  public CadEntityBase createEntity()
  {
    // A fresh instance is returned on each call, and a null type throws NullPointerException at
    // this switch.
    switch (this.entityType)
    {
    case DGNUNDERLAY:
      return new CadDgnUnderlay();
    case DWFUNDERLAY:
      return new CadDwfUnderlay();
    case PDFUNDERLAY:
      return new CadPdfUnderlay();
    default:
      // Any entity type besides the three underlay cases is rejected here, at creation time rather
      // than in the constructor.
      throw new ArgumentOutOfRangeException2();
    }
  }
}
