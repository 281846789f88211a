/*
 * Keeps `FileRecord` rules in insertion order. When `addRule` is called with merge set, a rule
 * whose two names match an existing one is not added. Instead, the given range is deleted from the
 * `PieceTable`, so only the first rule with those names is kept.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class RuleList {
    private final ItemList<FileRecord> rules = new ItemList<FileRecord>(8);

    public final FileRecord getRule(int index) {
        return rules.get_Item(index);
    }

    public final void addRule(String clazz, String name, String body, int start, int length, PieceTable out, boolean merge) {
        if (merge) {
            for (int i = 0; i < rules.size(); i++) {
                FileRecord rule = rules.get_Item(i);
                if (StringUtil.equals(clazz, rule.primaryName) && StringUtil.equals(name, rule.secondaryName)) {
                    out.deleteRange(start, length - start);
                    return;
                }
            }
        }

        rules.addItem(new FileRecord(clazz, name, body, start, length));
    }

    public final int count() {
        return rules.size();
    }

    public final void clear() {
        rules.clear();
    }
}
