/*
 * Registers eight named values, NotDefined = 0 through ntInteractiveSequence = 7, with EnumHelper
 * under the NodeType class, backed by Integer.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

public final class NodeType extends EnumHelper {
    
    static {
        // The registration runs once, when the class is initialised, inside an instance
        // initializer of an anonymous SimpleEnumInfo.
        EnumHelper.register(new EnumHelper.SimpleEnumInfo(NodeType.class, Integer.class) {
            {
                this.addValue("NotDefined", 0L);
                this.addValue("ntDefault", 1L);
                this.addValue("ntOnClick", 2L);
                this.addValue("ntWithPrevious", 3L);
                this.addValue("ntAfterPrevious", 4L);
                this.addValue("ntTimingRoot", 5L);
                this.addValue("ntMainSequence", 6L);
                this.addValue("ntInteractiveSequence", 7L);
            }
        });
    }
    
    /**
     * The private constructor blocks instantiation; the class serves only as the registration key.
     */
    private NodeType() {
    }
}
