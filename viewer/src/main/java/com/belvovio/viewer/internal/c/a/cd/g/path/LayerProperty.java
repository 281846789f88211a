/*
 * Mutable name/value pair stored by PropertyMap. Only this package can construct one, and
 * afterwards only the value can change.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

public class LayerProperty {
    public static String LAYER_NAME = "LayerName";

    LayerProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    private String name;

    public String getName() {
        return name;
    }

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
