/*
 * Holds a text's scale, rotation and skew as plain floats, all zero in a new instance;
 * TextStyle.copy calls copy() so a copied style gets its own transform.
 */
package com.belvovio.viewer.internal.text.style2;

public class TextTransform {
    private float scaleX;

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float value) {
        scaleX = value;
    }

    private float rotation;

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float value) {
        rotation = value;
    }

    private float scaleY;

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float value) {
        scaleY = value;
    }

    private float skewX;

    public float getSkewX() {
        return skewX;
    }

    public void setSkewX(float value) {
        skewX = value;
    }

    private float skewY;

    public float getSkewY() {
        return skewY;
    }

    public void setSkewY(float value) {
        skewY = value;
    }

    /**
     * Copies all five fields; any field added later must be copied here too, or copies will come
     * back with it at zero.
     */
    public TextTransform copy() {
        TextTransform obj = new TextTransform();
        obj.scaleX = this.scaleX;
        obj.rotation = this.rotation;
        obj.scaleY = this.scaleY;
        obj.skewX = this.skewX;
        obj.skewY = this.skewY;
        return obj;
    }
}
