/*
 * Subclass of TextElement2 that keeps the string passed to its constructor in a private field.
 */
package com.belvovio.viewer.internal.labels;

public class Label extends TextElement2 {
    private String label;
    public Label(String label){
        this.label=label;
    }
}
