/*
 * Defines volume as a named-value property whose keywords run from silent through x-loud. Parsing
 * is inherited from NamedValueHandler, and this class supplies only its keyword cache.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class VolumeProperty extends NamedValueHandler {
    /**
     * Holds six keywords, filled once in the static initializer and shared by every instance.
     */
    private static final StringKeyedCache<Node2> keywords;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getKeyword() {
        return "volume";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getCode() {
        return 282;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return VolumeProperty.keywords;
    }
    
    static {
        (keywords = new StringKeyedCache<Node2>()).put("silent", CssConstants.Values.silent);
        VolumeProperty.keywords.put("x-soft", CssConstants.Values.xSoft);
        VolumeProperty.keywords.put("soft", CssConstants.Values.soft);
        // medium is also a column-rule-width keyword, and both properties map it to the same
        // CssConstants node.
        VolumeProperty.keywords.put("medium", CssConstants.Values.medium);
        VolumeProperty.keywords.put("loud", CssConstants.Values.loud);
        VolumeProperty.keywords.put("x-loud", CssConstants.Values.xLoud);
    }
}
