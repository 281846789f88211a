/*
 * Indexes font conformity rule collections by normalized name and also feeds each one into the
 * ItemCache given at construction. addRule pushes a rule into the cache first, then stores it or
 * merges it with addAll into the collection already kept under that name. getRuleByName resolves a
 * name to a FontFamily2 through the cache and looks up that family's normalized font name,
 * returning null when no rule was added under it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.common.api.slides.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class FontConformityRegistry {
    private ItemCache rules = null;
    private Dictionary2<String, NodeCollection> rulesByName = null;

    FontConformityRegistry(ItemCache sourceFontConformity) {
        this.rules = sourceFontConformity;
        this.rulesByName = new Dictionary2<String, NodeCollection>();
    }

    /**
     * Null is rejected before the cache or map changes; a repeated name mutates the collection
     * stored first, not the one passed in.
     */
    final void addRule(NodeCollection sourceFontConformityRule) {
        if (sourceFontConformityRule == null) {
            throw new ArgumentNullException("sourceFontConformityRule",
                    "The source rule for adding doesn't specified!");
        }

        this.rules.updateFromList(sourceFontConformityRule);
        String tabName = StringUtil.normalizeName(sourceFontConformityRule.getName());
        if (this.rulesByName.containsKey(tabName)) {
            this.rulesByName.get_Item(tabName).addAll(sourceFontConformityRule, true);
        } else {
            this.rulesByName.addItem(tabName, sourceFontConformityRule);
        }

    }

    final NodeCollection getRuleByName(String name) {
        return this.lookupRule(this.rules.getOrCreate(name));
    }

    final NodeCollection lookupRule(FontFamily2 key) {
        if (key == null) {
            return null;
        } else {
            String tabName = StringUtil.normalizeName(key.getFontName());
            return this.rulesByName.containsKey(tabName) ? this.rulesByName.get_Item(tabName) : null;
        }
    }
}
