package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * Describes a named selection entry
 */
public interface NamedSelectExtended extends NamedSelect {

    /**
     * Gets Details of the select.
     *
     * @return Details of the select.
     */
    BoundingRange getDetails();

    /**
     * Gets Label of the select.
     *
     * @return Label of the select.
     */
    String getLabel();
}
