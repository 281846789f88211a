/*
 * Standalone interface exposing one IfcSelect; TextStyleEntity returns it.
 */
package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcSelect;

public interface SelectHolder {

    IfcSelect getSelect();
}
