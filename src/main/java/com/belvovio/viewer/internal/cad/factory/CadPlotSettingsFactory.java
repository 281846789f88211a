/*
 * Builds plot-settings objects for ObjectFactory, choosing between the plain CadPlotSettings
 * constructor and the static CadPlotSettings.b according to the type fixed at construction.
 */
package com.belvovio.viewer.internal.cad.factory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPlotSettings;

public class CadPlotSettingsFactory implements ObjectFactory
{
  private CadObjectTypeName objectType;

  public CadPlotSettingsFactory(CadObjectTypeName objectType)
  {
    this.objectType = objectType;
  }

  public CadPlotSettingsFactory()
  {
    this.objectType = CadObjectTypeName.NONE;
  }

  @Override
  public CadBaseObject createObject()
  {
    // NONE, whether set by the no-argument constructor or passed in explicitly, takes the plain
    // constructor; every other value is handed to CadPlotSettings.b.
    if (this.objectType == CadObjectTypeName.NONE)
    {
      return new CadPlotSettings();
    }
    else
    {
      return CadPlotSettings.b(this.objectType);
    }
  }
}
