/*
 * Holds the ten parameters of a COLLADA Blinn shading technique, each a child element with a
 * getter and setter pair annotated by the same element name. Five are color-or-texture values,
 * four are float-or-parameter values and one, transparent, has its own type. The class only stores
 * these references; it declares no shading computation and no createGeometry override.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.TypeSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@TypeSpec
public class TechniqueBlinn extends ColladaElement {
    /**
     * Every field starts null, so a caller must treat any parameter whose element was never set as
     * absent rather than as a zero color or value.
     */
    private FxCommonColorOrTexture emission;
    private FxCommonColorOrTexture ambient;
    private FxCommonColorOrTexture diffuse;
    private FxCommonColorOrTexture specular;
    /**
     * Shininess and specular are the two members that TechniqueLambert lacks; the other eight
     * match it name for name.
     */
    private FxCommonFloatOrParameter shininess;
    private FxCommonColorOrTexture reflective;
    private FxCommonFloatOrParameter reflectivity;
    /**
     * transparent and transparency are separate children: the first uses FxCommonTransparent, the
     * second a float-or-parameter, so each is set and read independently.
     */
    private FxCommonTransparent transparent;
    private FxCommonFloatOrParameter transparency;
    private FxCommonFloatOrParameter indexOfRefraction;

    /**
     * Emission is the first of five members typed FxCommonColorOrTexture, so the same value type
     * can be assigned to any of emission, ambient, diffuse, specular or reflective.
     */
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

    @GeometrySpec(name = "specular")
    public final FxCommonColorOrTexture getSpecular() {
        return specular;
    }

    @GeometrySpec(name = "specular")
    public final void setSpecular(FxCommonColorOrTexture value) {
        specular = value;
    }

    @GeometrySpec(name = "shininess")
    public final FxCommonFloatOrParameter getShininess() {
        return shininess;
    }

    @GeometrySpec(name = "shininess")
    public final void setShininess(FxCommonFloatOrParameter value) {
        shininess = value;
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
     * The method name is camel case while the annotated element name uses underscores; the
     * annotation string, not the method name, carries the element name, so renaming the method
     * leaves it unchanged.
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
