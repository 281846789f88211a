/*
 * Holds a font family, line height and language, and copies them with a shallow clone. Because the
 * fields are Strings and an int, a copy can be changed through its setters without affecting the
 * original.
 */
package com.belvovio.viewer.internal.layout7;

final class PropertyState implements Cloneable
{
    private String fontFamily;
    private int lineHeight;
    private String language;
    
    final PropertyState copy() {
        return (PropertyState)this.memberwiseClone();
    }
    
    final String getFontFamily() {
        return this.fontFamily;
    }
    
    final void setFontFamily(final String fontFamily) {
        this.fontFamily = fontFamily;
    }
    
    final int getLineHeight() {
        return this.lineHeight;
    }
    
    final void setLineHeight(final int lineHeight) {
        this.lineHeight = lineHeight;
    }
    
    final String getLanguage() {
        return this.language;
    }
    
    final void setLanguage(final String language) {
        this.language = language;
    }
    
    /**
     * The class implements Cloneable, so Object.clone does not throw here; the checked exception
     * is wrapped only to satisfy its signature.
     */
    private Object memberwiseClone() {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
  
}
