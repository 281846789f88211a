/*
 * Holds the eight parameters of a COLLADA Lambert shading technique, each bound to a child element
 * through matching getter and setter annotations. emission, ambient, diffuse and reflective are
 * color-or-texture values, reflectivity, transparency and index_of_refraction are
 * float-or-parameter values, and transparent has its own type. The member set equals
 * TechniqueBlinn minus specular and shininess, and TechniqueConstant plus ambient and diffuse.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.TypeSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@TypeSpec
public class TechniqueLambert extends ColladaElement {
    /**
     * Each field starts null and is changed only by its setter, so an absent parameter reads back
     * as null.
     */
    private FxCommonColorOrTexture emission;
    private FxCommonColorOrTexture ambient;
    private FxCommonColorOrTexture diffuse;
    /**
     * Same color-or-texture type as emission, ambient and diffuse; its float counterpart is
     * reflectivity.
     */
    private FxCommonColorOrTexture reflective;
    private FxCommonFloatOrParameter reflectivity;
    /**
     * transparent and transparency are independent children of different types; setting one leaves
     * the other unchanged.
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

    @GeometrySpec(name = "ambient")
    public final FxCommonColorOrTexture getAmbient() {
        return ambient;
    }

    @GeometrySpec(name = "ambient")
    public final void setAmbient(FxCommonColorOrTexture value) {
        ambient = value;
    }

    @GeometrySpec(name = "diffuse")
    public final FxCommonColorOrTexture getDiffuse() {
        return diffuse;
    }

    @GeometrySpec(name = "diffuse")
    public final void setDiffuse(FxCommonColorOrTexture value) {
        diffuse = value;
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
     * The annotation gives the underscore name index_of_refraction while the method uses camel
     * case; the two differ, and the annotation string is the one that matches the element.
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
