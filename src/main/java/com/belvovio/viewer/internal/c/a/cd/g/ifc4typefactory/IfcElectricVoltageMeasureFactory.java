/*
 * Implements IfcTypeFactory for IfcElectricVoltageMeasure: createType holds no fields and simply
 * constructs and returns a new IfcElectricVoltageMeasure each time it is called.
 */
package com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcElectricVoltageMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.factoryapi.IfcTypeFactory;

public class IfcElectricVoltageMeasureFactory implements IfcTypeFactory {
  @Override
  public final IIfcType createType() {
    return new IfcElectricVoltageMeasure();
  }
}
