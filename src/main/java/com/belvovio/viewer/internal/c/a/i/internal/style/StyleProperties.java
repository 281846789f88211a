/*
 * Holds a text style's names, file references, comment, bounds and two DateTime values behind the
 * StyleInfo getters. String fields are stored by reference and stay null until set. The Bounds and
 * both DateTime objects are created once and kept for the object's lifetime, and their setters
 * copy into them instead of replacing them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.style;

import com.belvovio.viewer.internal.cad.dxf.entities.StyleInfo;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.resources2.Bounds;
import com.belvovio.viewer.internal.cad.drawing.dxf.internal.resources2.DateTime;

/**
 * Represents style properties.
 */
public class StyleProperties implements StyleInfo {
    private String name;
    private String description;
    private String fontFamily;
    private String fontFile;
    private String bigFontFile;
    private String shapeFile;
    private String textFile;
    private String comment;
    private Bounds bounds;
    private DateTime matrix;
    private DateTime inverseMatrix;

    /**
     * Initializes a new instance of the {@link StyleProperties} class.
     */
    public StyleProperties() {
        // These instances must exist before any setter runs, because setBounds, setMatrix and
        // setInverseMatrix copy into them.
        this.bounds = new Bounds();
        this.matrix = new DateTime();
        this.inverseMatrix = new DateTime();
    }

    @Override
    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    @Override
    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    @Override
    public final String getFontFamily() {
        return this.fontFamily;
    }

    public final void setFontFamily(String value) {
        this.fontFamily = value;
    }

    @Override
    public final String getFontFile() {
        return this.fontFile;
    }

    public final void setFontFile(String value) {
        this.fontFile = value;
    }

    @Override
    public final String getBigFontFile() {
        return this.bigFontFile;
    }

    public final void setBigFontFile(String value) {
        this.bigFontFile = value;
    }

    @Override
    public final String getShapeFile() {
        return this.shapeFile;
    }

    public final void setShapeFile(String value) {
        this.shapeFile = value;
    }

    @Override
    public final String getTextFile() {
        return this.textFile;
    }

    public final void setTextFile(String value) {
        this.textFile = value;
    }

    @Override
    public final String getComment() {
        return this.comment;
    }

    public final void setComment(String value) {
        this.comment = value;
    }

    @Override
    public final Bounds getBounds() {
        // Returns the held instance itself, so a caller that changes it also changes this object.
        return this.bounds;
    }

    public final void setBounds(Bounds value) {
        // The reference to value is not kept, so swapping value for another object later leaves
        // this one alone; a null value throws NullPointerException.
        value.copyTo(this.bounds);
    }

    @Override
    public final DateTime getMatrix() {
        return this.matrix;
    }

    public final void setMatrix(DateTime value) {
        // Copies into the held matrix like setBounds, so references already handed out by
        // getMatrix keep pointing at the current value.
        value.copyTo(this.matrix);
    }

    @Override
    public final DateTime getInverseMatrix() {
        return this.inverseMatrix;
    }

    public final void setInverseMatrix(DateTime value) {
        // Set separately from matrix, since this class derives neither value from the other.
        value.copyTo(this.inverseMatrix);
    }
}
