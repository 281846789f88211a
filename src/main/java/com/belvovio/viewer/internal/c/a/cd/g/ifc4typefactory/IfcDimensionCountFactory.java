/*
 * Creates IfcDimensionCount values on demand for the IfcTypeFactory interface; createType returns
 * a new object on every call and keeps no state.
 */
package com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDimensionCount;
import com.belvovio.viewer.internal.c.a.cd.g.factoryapi.IfcTypeFactory;

public class IfcDimensionCountFactory implements IfcTypeFactory {
  @Override
  public final IIfcType createType() {
    return new IfcDimensionCount();
  }
}
