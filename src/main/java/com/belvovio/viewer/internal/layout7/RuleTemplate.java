/*
 * Base for rule-driven text rewriting, where a subclass turns each regex match found in a rules
 * string into an HtmlAnchor. parseRules must run before applyRules because it builds rulesByKey,
 * which groups anchors by kind, and replacements, which maps each title to its href attribute.
 * applyRules then runs the anchors for one character id against a text block. It returns that
 * block's text with every matched title replaced. One pattern serves both to split the rules
 * string and to find titles in the text.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.core.layout.model.internal.KeyedMap;
import com.belvovio.viewer.internal.core.layout.model.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.core.layout.model.internal.TextBlock;
import com.belvovio.viewer.internal.core.layout.model.util.ValueHolder;

import java.util.ArrayList;
import java.util.HashMap;

abstract class RuleTemplate {
    private CharsetInfo source;
    private Regex2 pattern;
    private KeyedMap<ArrayList<HtmlAnchor>> rulesByKey;
    private HashMap<String, String> replacements;

    protected RuleTemplate(CharsetInfo source, String rule) {
        this.source = source;
        this.pattern = new Regex2(rule);
    }

    final void parseRules(String rules) {
        IntegerList rulesList = new IntegerList<>();

        RegexMatch enumerator = pattern.match(rules);
        while (enumerator.isSuccess()) {
            // only the first rule for each level is kept
            HtmlAnchor rule = createRule(enumerator.getValue());
            if (rule != null && !rulesList.containsKey(rule.getLevel())) {
                rulesList.add(rule.getLevel(), rule);
            }

            enumerator = enumerator.nextMatch();
        }

        rulesByKey = new KeyedMap<ArrayList<HtmlAnchor>>();
        replacements = new HashMap<String, String>(rulesList.getCount());
        // Anchors are added to each kind's list in the order the IntegerList returns them.
        for (int i = 0; i < rulesList.getCount(); i++) {
            HtmlAnchor rule = (HtmlAnchor) rulesList.getValueAt(i);

            ArrayList<HtmlAnchor> kindRules;
            if ((kindRules = rulesByKey.get(rule.getKind())) == null) {
                kindRules = new ArrayList<HtmlAnchor>();

                rulesByKey.put(rule.getKind(), kindRules);
            }
            ListUtil.addItem(kindRules, rule);
            ArchiveUtil.putValue(replacements, rule.getTitle(), rule.hrefAttribute());
        }
    }

    final String applyRules(TextBlock block, int charId) {
        runRules(block, charId);
        return substitute(block);
    }

    protected abstract HtmlAnchor createRule(String raw);

    private void runRules(TextBlock block, int charId) {
        ArrayList rules;
        // With no rules registered for charId, the block is left as it is.
        if ((rules = rulesByKey.get(charId)) == null) return;

        // The list is walked from its end, so the last anchor added runs first.
        for (int i = rules.size() - 1; i >= 0; i--) {
            HtmlAnchor rule = (HtmlAnchor) rules.get(i);

            if (!rule.isInRange(block)) continue;

            // The anchor moves past its position before inserting, and anchors whose range
            // excludes the block are skipped.
            rule.advancePastAnchor(block);
            rule.insertAnchor(block, source);
        }
    }

    private String substitute(TextBlock block) {
        String text = source.getText(block.getId());
        StringBuilder builder = new StringBuilder(text.length());

        int lastPos = 0;

        RegexMatch enumerator = pattern.match(text);
        while (enumerator.isSuccess()) {
            ValueHolder<String> replacement = new ValueHolder<String>(null);

            // A match with no replacement is not copied here; its text stays in the gap that is
            // copied by the next append.
            if (ArchiveUtil.tryGetValue(replacements, enumerator.getValue(), replacement)) {
                // The end index simplifies to the match index. For the text "a X b" with "X"
                // matched at 2, this appends "a " and the replacement, then sets lastPos to 3.
                builder.append(text, lastPos, lastPos + (enumerator.getIndex() - lastPos));
                ArchiveUtil.appendText(builder, replacement.get());
                lastPos = enumerator.getIndex() + enumerator.getLength();
            }

            enumerator = enumerator.nextMatch();
        }
        // Adds the remaining chars in the string
        builder.append(text, lastPos, lastPos + (text.length() - lastPos));

        return builder.toString();
    }
}
