/*
 * Mutable pair of a name and a float weight; the constructor sets both through the setters with no
 * validation, so a null name or any float is accepted.
 */
package com.belvovio.viewer.internal.mime;

class WeightedName {
    private String name;
    private float weight;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final float getWeight() {
        return this.weight;
    }

    public final void setWeight(float value) {
        this.weight = value;
    }

    public WeightedName(String name, float weight) {
        this.setName(name);
        this.setWeight(weight);
    }
}
