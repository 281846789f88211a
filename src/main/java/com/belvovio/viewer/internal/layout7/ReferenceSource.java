package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;

/**
 * Supplies style references resolved by name and parameters from outside the current source.
 */
interface ReferenceSource
{
    /**
     * Get reference defined in an additional source.
     */
    StyleState resolveReference(String name, String parameters, boolean important);
    
    /**
     * Gets a list of all available references
     */
    ArrayList<StyleState> getReferences();
}
