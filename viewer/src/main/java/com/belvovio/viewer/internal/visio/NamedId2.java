/*
 * Pair of an integer id and a text label, set once in the constructor and read through getters.
 */
package com.belvovio.viewer.internal.visio;

class NamedId2 {
    private int id;
    private String text = "";

    public NamedId2(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getId() {
        return id;
    }
}
