/*
 * A RuleTemplate matching "filepos=" followed by ten digits; BitmapKey.parse turns the matched
 * text into the rule.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

final class FilePosFilter extends RuleTemplate {
    FilePosFilter(CharsetInfo charset) {
        super(
                charset,
                "filepos=[0-9]{10}");
    }

    @Override
    protected final LinkReference createRule(String cssText) {
        return BitmapKey.parse(cssText);
    }
}
