/*
 * Supplies IfcDate values through the shared IfcTypeFactory interface; each createType call
 * constructs and returns a separate new IfcDate object.
 */
package com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDate;
import com.belvovio.viewer.internal.c.a.cd.g.factoryapi.IfcTypeFactory;

public class IfcDateFactory implements IfcTypeFactory {
  @Override
  public final IIfcType createType() {
    return new IfcDate();
  }
}
