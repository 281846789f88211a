/*
 * Base for glyph identifiers that makes subclasses define toString and hashCode and supplies one
 * shared equality rule. Two objects are equal only when both are GlyphId with the same index, or
 * both are GlyphName with equal names. Any other pairing, including a GlyphId compared with a
 * GlyphName, is unequal.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public abstract class FontObject {
    
    @Override
    public abstract String toString();
    
    @Override
    public abstract int hashCode();
    
    /**
     * Inequality that tolerates null: two nulls are equal, a single null is unequal, and otherwise
     * the left object's equals decides.
     */
    public static boolean notEquals(FontObject left, Object right) {
        if (left != null) {
            return !left.equals(right);
        }
        
        if (right == null) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public boolean equals(Object obj) {
        final GlyphId one = TypeUtil.<GlyphId>cast(this, GlyphId.class);
        final GlyphId second = TypeUtil.<GlyphId>cast(obj, GlyphId.class);
        
        if (second != null && one != null) {
            return one.getIndex() == second.getIndex();
        }
        
        final GlyphName firstName = TypeUtil.<GlyphName>cast(this, GlyphName.class);
        final GlyphName secondName = TypeUtil.<GlyphName>cast(obj, GlyphName.class);
        
        if (firstName != null && secondName != null) {
            return StringUtil.equals(firstName.getName(), secondName.getName());
        }
        
        return false;
    }
    
}
