/*
 * Lets callers that only hold the IfcTypeFactory interface obtain IfcDayInWeekNumber values; every
 * createType call returns a newly constructed instance that no other caller shares.
 */
package com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcDayInWeekNumber;
import com.belvovio.viewer.internal.c.a.cd.g.factoryapi.IfcTypeFactory;

public class IfcDayInWeekNumberFactory implements IfcTypeFactory {
  @Override
  public final IIfcType createType() {
    return new IfcDayInWeekNumber();
  }
}
