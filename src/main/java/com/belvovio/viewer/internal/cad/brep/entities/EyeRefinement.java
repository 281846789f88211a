/*
 * An entity with nothing beyond the base class except its type name.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

public class EyeRefinement extends Entity2 {

    @Override
    public String getTypeName() {
        return "eye_refinement";
    }

}
