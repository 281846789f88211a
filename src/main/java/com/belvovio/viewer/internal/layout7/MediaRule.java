/*
 * Pairs a MediaQuery with its nested FlaggedItem rules and renders them as CSS-like text.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.render.html.css.internal.ObjectUtil;

final class MediaRule extends FlaggedItem {
    private MediaQuery mediaQuery;
    private FlaggedItem[] rules;

    MediaRule(MediaQuery mediaQuery, FlaggedItem[] rules) {
        super(2);
        this.mediaQuery = mediaQuery;
        this.rules = rules;
    }

    final MediaQuery getMediaQuery() {
        return this.mediaQuery;
    }

    final FlaggedItem[] getRules() {
        return this.rules;
    }

    @Override
    final String getDisplayName() {
        StringBuilder result;
        ObjectUtil.append(result = new StringBuilder(), "@media ");
        ObjectUtil.appendValue(result, this.mediaQuery);
        ObjectUtil.append(result, " { ");
        boolean first = true;
        for (FlaggedItem rule : this.rules) {
            // The first flag keeps a space from appearing before the first rule.
            if (!first) {
                result.append(' ');
            }
            first = false;
            ObjectUtil.append(result, rule.getDisplayName());
        }
        ObjectUtil.append(result, " }");
        return result.toString();
    }
}
