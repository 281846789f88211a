/*
 * Owned marker exposing a collection of value lists as its items.
 */
package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcCollection;

public interface ItemHolder extends OwnedMarker {

    IfcCollection<ValueList> getItems();
}
