/*
 * Supplies IfcDateTime values through the shared IfcTypeFactory interface; each createType call
 * constructs and returns a separate, newly built IfcDateTime object.
 */
package com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDateTime;
import com.belvovio.viewer.internal.c.a.cd.g.factoryapi.IfcTypeFactory;

public class IfcDateTimeFactory implements IfcTypeFactory {
  @Override
  public final IIfcType createType() {
    return new IfcDateTime();
  }
}
