/*
 * Gives the IfcTypeFactory interface a way to make IfcFontStyle values; each createType call
 * returns a separate newly constructed object.
 */
package com.belvovio.viewer.internal.c.a.cd.g.ifc4typefactory;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.types.IfcFontStyle;
import com.belvovio.viewer.internal.c.a.cd.g.factoryapi.IfcTypeFactory;

public class IfcFontStyleFactory implements IfcTypeFactory {
  @Override
  public final IIfcType createType() {
    return new IfcFontStyle();
  }
}
