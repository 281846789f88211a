/*
 * Text renderer whose style is chosen at construction from a shared StyleMap, using the context's
 * ODF version as the key. The map holds a single entry, key 1, mapped to a TextStyle with all-null
 * arguments.
 */
package com.belvovio.viewer.internal.layout7;

final class StyleContext3 extends StyledTextRenderer
{
    private static StyleMap defaultMapping;
    
    StyleContext3(final TableContext context) {
        super(context);
        this.setStyle(StyleContext3.defaultMapping.resolve(context.getOdfVersion()));
    }
    
    static {
        (StyleContext3.defaultMapping = new StyleMap()).put(1, new TextStyle(null, null, null));
    }
}
