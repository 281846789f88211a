/*
 * Value marker exposing its contents as a collection of boxed doubles.
 */
package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcCollection;

public interface ValueList extends ValueMarker {

    IfcCollection<Double> getValues();
}
