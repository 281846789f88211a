/*
 * Load options extended with one style name. copy carries the name, and toPayload turns it into a
 * FontStyle whose font name is that style name.
 */
package com.belvovio.viewer.internal.layout7;

public class NamedStyle extends LoadOptions2
{
    private String styleName;
    
    public NamedStyle() {
    }
    
    /**
     * Starts from existing options, with no style name set.
     */
    NamedStyle(final LoadOptions2 source) {
        super(source);
    }
    
    private NamedStyle(final NamedStyle source) {
        super(source);
        this.setStyleName(source.getStyleName());
    }
    
    /**
     * Uses the private constructor so the style name is copied along with the base options.
     */
    @Override
    final LoadOptions2 copy() {
        return new NamedStyle(this);
    }
    
    final FontStyle toPayload() {
        final FontStyle result = new FontStyle();
        result.fontName = this.getStyleName();
        return result;
    }
    
    public String getStyleName() {
        return this.styleName;
    }
    
    public void setStyleName(final String value) {
        this.styleName = value;
    }
}
