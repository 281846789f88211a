/*
 * Resolves style rules for XML nodes in two ways: rules naming an id are indexed by that id at
 * construction, and the remaining selectors get a RuleMatcher. resolve looks up the node's id
 * attribute in the index first, then runs each matcher in rule order, merging all hits into one
 * StyleSet2. Ids pass through normalizeId both when indexed and when looked up, so in mode 2 the
 * index and the lookups agree.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.util.ValueHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

final class StyleResolver3 {
    /**
     * Normalized id to the style sheets of the rules naming it, in rule order; a rule naming one
     * id twice adds its sheet twice.
     */
    private HashMap<String, ArrayList<StyleDeclarations>> idIndex = new HashMap();
    private RuleMatcher[] matchers;
    private int mode;

    StyleResolver3(Collection<StyleBinding> items, int layoutMode) {
        this.mode = layoutMode;
        ArrayList<RuleMatcher> temp = new ArrayList<RuleMatcher>(items.size());
        for (StyleBinding rule : items) {
            // Rules with id selectors are indexed by id; the rest of their selectors still get a matcher.
            if (this.indexIdRules(rule)) {
                StyleOwner[] itemList;
                // A rule whose only item is an id selector needs no matcher, because the index
                // covers it fully.
                if (rule.getItems().length <= 1) continue;
                ArrayList<StyleOwner> nonIdItems = new ArrayList<StyleOwner>();
                StyleOwner[] styleOwnerArray = itemList = rule.getItems();
                int n = styleOwnerArray.length;
                int styleOwner = 0;
                while (styleOwner < n) {
                    StyleOwner item;
                    if (!((item = styleOwnerArray[styleOwner]) instanceof IdSelector)) {
                        ListUtil.add(nonIdItems, item);
                    }
                    ++styleOwner;
                }
                // Example: items [#a, .b] index the sheet under a and get a matcher over [.b]
                // only; [#a, #b] index under both ids and get no matcher.
                if (nonIdItems.size() <= 0) continue;
                rule = new StyleBinding((StyleOwner[])nonIdItems.toArray(new StyleOwner[0]), rule.getStyleSheet());
                ListUtil.add(temp, new RuleMatcher(rule, layoutMode));
                continue;
            }
            ListUtil.add(temp, new RuleMatcher(rule, layoutMode));
        }
        this.matchers = temp.toArray(new RuleMatcher[0]);
    }

    final StyleSet2 resolve(XmlNode2 node) {
        RuleMatcher[] ruleMatcherArray;
        StyleSet2 result = this.matchById(node);

        RuleMatcher matcher;
        int length = (ruleMatcherArray = this.matchers).length;
        int i = 0;
        while (i < length) {
            ArrayList<StyleOwner> temp;
            matcher = ruleMatcherArray[i];
            if ((temp = matcher.match(node)) != null) {
                if (result == null) {
                    result = new StyleSet2();
                }
                result.add(temp, matcher.getStyleSheet());
            }
            ++i;
        }
        // Never returns null: id hits come first, matcher hits follow, and a node with neither
        // gets the shared StyleSet2.EMPTY.
        return result != null ? result : StyleSet2.EMPTY;
    }

    /**
     * Calls applyRule on each matcher in rule order; rules made only of id selectors have no
     * matcher and are not reached.
     */
    final void applyAll() {
        RuleMatcher[] ruleMatcherArray;
        int length = (ruleMatcherArray = this.matchers).length;
        int i = 0;
        while (i < length) {
            RuleMatcher ruleMatcher = ruleMatcherArray[i];
            ruleMatcher.applyRule();
            ++i;
        }
    }

    private boolean indexIdRules(StyleBinding rule) {
        rule.getItems();
        boolean hasId = false;
        StyleOwner[] itemList = rule.getItems();
        int n = itemList.length;
        int item = 0;
        while (item < n) {
            StyleOwner s;
            if ((s = itemList[item]) instanceof IdSelector) {
                String id = this.normalizeId(((IdSelector)s).getIdentifier());
                ValueHolder<ArrayList<StyleDeclarations>> rules = new ValueHolder<ArrayList<StyleDeclarations>>(null);
                // The bucket is created and stored the first time an id is seen, then reused by
                // later rules naming it.
                boolean missing = !ArchiveUtil.tryGet(this.idIndex, id, rules);
                ArrayList<StyleDeclarations> bucket = rules.get();
                if (missing) {
                    bucket = new ArrayList<StyleDeclarations>();
                    ArchiveUtil.put(this.idIndex, id, bucket);
                }
                ListUtil.add(bucket, rule.getStyleSheet());
                hasId = true;
            }
            ++item;
        }
        return hasId;
    }

    /**
     * Returns null when the node has no id attribute or its id is not indexed; otherwise each
     * indexed sheet is added with its own one-element list holding the same IdSelector.
     */
    private StyleSet2 matchById(XmlNode2 node) {
        StyleSet2 result = null;
        String value;
        if ((value = node.getAttribute("id")) != null) {
            String id = this.normalizeId(value);
            ValueHolder<ArrayList<StyleDeclarations>> rules = new ValueHolder<ArrayList<StyleDeclarations>>(null);
            boolean exists = ArchiveUtil.tryGet(this.idIndex, id, rules);
            ArrayList<StyleDeclarations> bucket = rules.get();
            if (exists) {
                result = new StyleSet2();
                IdSelector selector = new IdSelector(id);
                for (StyleDeclarations rule : bucket) {
                    ArrayList<StyleOwner> selectors;
                    (selectors = new ArrayList<StyleOwner>()).add(selector);
                    result.add(selectors, rule);
                }
            }
        }
        return result;
    }

    private String normalizeId(String value) {
        return this.mode == 2 ? StringUtil.normalize(value) : value;
    }
}
