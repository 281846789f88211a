/*
 * Holds a relationship's id, type and target; only id has a public setter.
 */
package com.belvovio.viewer.internal.shapes;

public class Relationship {
    String id;
    String type;
    String target;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        id = value;
    }

    public String getType() {
        return type;
    }
}
