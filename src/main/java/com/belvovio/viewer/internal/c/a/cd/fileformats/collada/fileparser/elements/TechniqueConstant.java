/*
 * Holds the six parameters of a COLLADA constant shading technique: emission and reflective as
 * color-or-texture values, reflectivity, transparency and index_of_refraction as
 * float-or-parameter values, and transparent with its own type. Its members are those of
 * TechniqueLambert without ambient and diffuse, and each shares its element name with the Lambert
 * and Blinn classes.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.TypeSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@TypeSpec
public class TechniqueConstant extends ColladaElement {
    /**
     * All six fields start null; a parameter whose element is never set stays null and is not
     * replaced by a default.
     */
    private FxCommonColorOrTexture emission;
    private FxCommonColorOrTexture reflective;
    private FxCommonFloatOrParameter reflectivity;
    /**
     * transparent and transparency are distinct children of different types and are stored
     * independently.
     */
    private FxCommonTransparent transparent;
    private FxCommonFloatOrParameter transparency;
    private FxCommonFloatOrParameter indexOfRefraction;

    @GeometrySpec(name = "emission")
    public final FxCommonColorOrTexture getEmission() {
        return emission;
    }

    @GeometrySpec(name = "emission")
    public final void setEmission(FxCommonColorOrTexture value) {
        emission = value;
    }

    @GeometrySpec(name = "reflective")
    public final FxCommonColorOrTexture getReflective() {
        return reflective;
    }

    @GeometrySpec(name = "reflective")
    public final void setReflective(FxCommonColorOrTexture value) {
        reflective = value;
    }

    @GeometrySpec(name = "reflectivity")
    public final FxCommonFloatOrParameter getReflectivity() {
        return reflectivity;
    }

    @GeometrySpec(name = "reflectivity")
    public final void setReflectivity(FxCommonFloatOrParameter value) {
        reflectivity = value;
    }

    @GeometrySpec(name = "transparent")
    public final FxCommonTransparent getTransparent() {
        return transparent;
    }

    @GeometrySpec(name = "transparent")
    public final void setTransparent(FxCommonTransparent value) {
        transparent = value;
    }

    @GeometrySpec(name = "transparency")
    public final FxCommonFloatOrParameter getTransparency() {
        return transparency;
    }

    @GeometrySpec(name = "transparency")
    public final void setTransparency(FxCommonFloatOrParameter value) {
        transparency = value;
    }

    /**
     * The underscore form in the annotation, not the camel-case method name, is the element name
     * this pair uses.
     */
    @GeometrySpec(name = "index_of_refraction")
    public final FxCommonFloatOrParameter getIndexOfRefraction() {
        return indexOfRefraction;
    }

    @GeometrySpec(name = "index_of_refraction")
    public final void setIndexOfRefraction(FxCommonFloatOrParameter value) {
        indexOfRefraction = value;
    }
}
