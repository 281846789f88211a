/*
 * Holds an ArgbColor, read and written through getTransform and setTransform, and a float weight,
 * both as plain unchecked fields.
 */
package com.belvovio.viewer.internal.shapes;

class TransformHolder {
    private ArgbColor color;
    private float weight;

    public ArgbColor getTransform() {
        return this.color;
    }

    public void setTransform(ArgbColor color) {
        this.color = color;
    }

    public float getWeight() {
        return this.weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
