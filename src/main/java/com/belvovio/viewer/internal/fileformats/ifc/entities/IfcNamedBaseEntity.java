package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * A base named entity.
 *
 */
public interface IfcNamedBaseEntity extends TypedEntity {
    /**
     * Returns the name.
     * @return the name.
     */
    String getName();
}
