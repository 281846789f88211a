/*
 * Rule template whose pattern matches href attributes of the form kindle:pos:fid, four digits or
 * uppercase letters, :off:, then ten more. Each match is turned into a rule by
 * BookmarkEntry.create with the stored rules and targets.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

final class KindleLinkRewriter extends RuleTemplate {
    private EncryptionParameters[] rules;
    private RunLengthDecoder[] targets;

    KindleLinkRewriter(EncryptionParameters[] rules, RunLengthDecoder[] targets, CharsetInfo encoding) {
        super(encoding, "href=\"kindle:pos:fid:[0-9A-Z]{4}:off:[0-9A-Z]{10}\"");
        this.rules = rules;
        this.targets = targets;
    }

    @Override
    protected final TextBodyBlocks createRule(String value) {
        return BookmarkEntry.create(value, this.rules, this.targets);
    }
}
