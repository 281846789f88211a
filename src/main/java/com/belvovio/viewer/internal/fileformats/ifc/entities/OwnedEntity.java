package com.belvovio.viewer.internal.fileformats.ifc.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IIfcSelect;
import com.belvovio.viewer.internal.common.lib.cad.fileformats.ifc.IfcCollection;

/**
 * Represents an item that can be owned by another one
 */
public interface OwnedEntity extends OwnedMarker {

    /**
     * Gets the root entity that owns this item.
     */
    IfcRootEntity getOwner();

    /**
     * Gets attributes of the item.
     *
     * @return Attributes of the item.
     */
    IfcCollection<IIfcSelect> getAttributes();

    /**
     * Gets the items; like the attributes, they are select values to unwrap.
     */
    IfcCollection<IIfcSelect> getItems();

    /**
     * Gets a value indicating whether desired property is enabled or disabled.
     *
     * @return Enabled/Disabled state.
     */
    boolean isEnabled();
}
