/*
 * Mutable holder pairing a TextStyle with a Color2 and an enabled flag; nothing is validated,
 * references start null and the flag starts false.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;

public class TextStyleHolder
{
    private TextStyle style;
    private Color2 font;
    private boolean enabled;
    
    /**
     * Returns whatever was last set, which may be null.
     */
    public TextStyle getStyle() {
        return this.style;
    }
    
    public void setStyle(final TextStyle value) {
        this.style = value;
    }
    
    public Color2 getFont() {
        return this.font;
    }
    
    public void setFont(final Color2 value) {
        this.font = value;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public void setEnabled(final boolean value) {
        this.enabled = value;
    }
}
