/*
 * Pairs a text string with a DateTime value; the DateTime passes through copy() on both reads and
 * writes, while text is stored as given.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DateTime;

public class TextSettings
{
    private DateTime settings;
    private String text;
    
    public TextSettings() {
        this.settings = new DateTime();
    }
    
    DateTime getSettings() {
        return this.settings.copy();
    }
    
    void setSettings(final DateTime value) {
        this.settings = value.copy();
    }
    
    public String getText() {
        return this.text;
    }
    
    public void setText(final String value) {
        this.text = value;
    }
}
