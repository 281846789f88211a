/*
 * Holds the settings of a Phong shading technique as plain properties, one field for each child
 * element, each behind a final getter and setter pair. Each pair is tagged with ElementField and
 * the child's element name. The class carries MarkerAttribute and a TypeDeclaration with no
 * arguments, unlike its sibling element classes, which pass a type name. No method reads one
 * property while setting another, so the setters can run in any order, and a property that is
 * never set stays null.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.ElementField;
import com.belvovio.viewer.internal.c.a.cd.g.serialization.TypeDeclaration;

@MarkerAttribute
@TypeDeclaration()
public class TechniquePhong extends ColladaElement {
    /**
     * Emission, ambient, diffuse, specular and reflective use the color-or-texture type.
     * Shininess, reflectivity, transparency and index of refraction use the float-or-parameter
     * type, and transparent has a type of its own.
     */
    private FxCommonColorOrTexture emission;
    private FxCommonColorOrTexture ambient;
    private FxCommonColorOrTexture diffuse;
    private FxCommonColorOrTexture specular;
    private FxCommonFloatOrParameter shininess;
    private FxCommonColorOrTexture reflective;
    private FxCommonFloatOrParameter reflectivity;
    private FxCommonTransparent transparent;
    private FxCommonFloatOrParameter transparency;
    private FxCommonFloatOrParameter indexOfRefraction;

    @ElementField(b = "emission")
    public final FxCommonColorOrTexture getEmission() {
        return emission;
    }

    @ElementField(b = "emission")
    public final void setEmission(FxCommonColorOrTexture value) {
        emission = value;
    }

    @ElementField(b = "ambient")
    public final FxCommonColorOrTexture getAmbient() {
        return ambient;
    }

    @ElementField(b = "ambient")
    public final void setAmbient(FxCommonColorOrTexture value) {
        ambient = value;
    }

    @ElementField(b = "diffuse")
    public final FxCommonColorOrTexture getDiffuse() {
        return diffuse;
    }

    @ElementField(b = "diffuse")
    public final void setDiffuse(FxCommonColorOrTexture value) {
        diffuse = value;
    }

    @ElementField(b = "specular")
    public final FxCommonColorOrTexture getSpecular() {
        return specular;
    }

    @ElementField(b = "specular")
    public final void setSpecular(FxCommonColorOrTexture value) {
        specular = value;
    }

    @ElementField(b = "shininess")
    public final FxCommonFloatOrParameter getShininess() {
        return shininess;
    }

    @ElementField(b = "shininess")
    public final void setShininess(FxCommonFloatOrParameter value) {
        shininess = value;
    }

    @ElementField(b = "reflective")
    public final FxCommonColorOrTexture getReflective() {
        return reflective;
    }

    @ElementField(b = "reflective")
    public final void setReflective(FxCommonColorOrTexture value) {
        reflective = value;
    }

    @ElementField(b = "reflectivity")
    public final FxCommonFloatOrParameter getReflectivity() {
        return reflectivity;
    }

    @ElementField(b = "reflectivity")
    public final void setReflectivity(FxCommonFloatOrParameter value) {
        reflectivity = value;
    }

    @ElementField(b = "transparent")
    public final FxCommonTransparent getTransparent() {
        return transparent;
    }

    /**
     * Transparent and transparency are separate properties of different types, and setting one
     * leaves the other untouched.
     */
    @ElementField(b = "transparent")
    public final void setTransparent(FxCommonTransparent value) {
        transparent = value;
    }

    @ElementField(b = "transparency")
    public final FxCommonFloatOrParameter getTransparency() {
        return transparency;
    }

    @ElementField(b = "transparency")
    public final void setTransparency(FxCommonFloatOrParameter value) {
        transparency = value;
    }

    /**
     * The element name keeps its underscores (index_of_refraction) while the Java property is
     * camel case, and the getter and setter must carry the same string.
     */
    @ElementField(b = "index_of_refraction")
    public final FxCommonFloatOrParameter getIndexOfRefraction() {
        return indexOfRefraction;
    }

    @ElementField(b = "index_of_refraction")
    public final void setIndexOfRefraction(FxCommonFloatOrParameter value) {
        indexOfRefraction = value;
    }
}
