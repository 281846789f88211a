package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * Ruby text inclusion type.
 */
public final class RubyInclusion extends EnumHelper {

    static {
        // ExcludeRuby holds 0, so a zero value keeps ruby text from adding inter-character space.
        // IncludeRuby, 1, lets ruby text take part in that spacing.
        register(new SimpleEnumInfo(RubyInclusion.class, Integer.class) {
            {
                /**
                 * Ruby text is always excluded from influencing inter-character space. This keyword indicates that there is never
                 * any extra space added due to ruby text layout.
                 */
                addConstant("ExcludeRuby", 0L);

                /**
                 * Ruby text is always included in influencing inter-character space. This keyword indicates that a ruby with
                 * multi-glyph content is not affected by inter-character justifications.
                 */
                addConstant("IncludeRuby", 1L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link RubyInclusion} class.
     */
    private RubyInclusion() {
    }
}
