package com.belvovio.viewer.internal.c.a.s.c.css;

import com.belvovio.viewer.internal.lib.core.markup.errors.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents a container for rules that are applied only with specified media type.
 */
public class MediaRule2 extends AtRule implements com.belvovio.viewer.internal.c.a.s.c.svgstyle.ImageStyle {
    private RuleCollection rules;
    private MediaQueryList mediaQuery;

    /**
     * Initializes new instance of the class.
     *
     * @param context The style sheet context this media rule belongs to.
     * @param parent  The parent element.
     */
    public MediaRule2(StyleContext context, com.belvovio.viewer.internal.c.a.s.c.svgstyle.Element2 parent) {
        super(context, parent, (short) 4);
        // The nested rules share this rule's context.
        this.rules = new RuleCollection(context);
        this.mediaQuery = new MediaQueryList();
    }

    /**
     * Gets or sets current data bind ted to the at-rule node.
     * The format should fit the style type and type of node.
     *
     * @return String reference to the local data bind ted to the at-rule.
     */
    @Override
    public String getLabel() {
        // The label is rebuilt on each call. "{{" is an escaped literal brace, so the text reads
        // "@media <query> { <rules> }".
        return StringUtil
                .format("@media {0} {{ {1} }}", new Object[]{getMediaQuery().toText(), getRules()});
    }

    /**
     * Gets or sets current data bind ted to the at-rule node.
     * The format should fit the style type and type of node.
     *
     * @param value String reference to the local data bind ted to the at-rule.
     */
    @Override
    public void setLabel(String value) {
        // The label cannot be set. Change the media query and the rules collection instead.
        throw new NotSupportedException2();
    }

    /**
     * Gets a description of the media the rules apply to.
     *
     * @return The media type and media features that apply to the media rule.
     */
    public final MediaQueryList getMediaQuery() {
        return mediaQuery;
    }

    /**
     * Gets collection of rules that are applied.
     *
     * @return The object representing the rule of style sheets.
     */
    public final com.belvovio.viewer.internal.c.a.s.c.svgstyle.Timeline getRules() {
        // This returns the live collection, so rules added to it appear in later labels.
        return rules;
    }

}
