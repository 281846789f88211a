/*
 * Holds four ordered lists (rules, media rules, imports and font faces) plus a name. Each add
 * method appends an item and returns its index. Each get method clamps the index it is given: an
 * empty list yields a new default object, and an index past the end yields the last item. copy
 * clones the sheet and then gives the clone its own lists, copying rules, media rules and imports
 * item by item, while font faces go through ListUtil.copyList.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class StyleSheet implements Cloneable {
    private ArrayList<ShapeFill5> rules = new ArrayList<ShapeFill5>();
    private ArrayList<ShapeFill5> mediaRules = new ArrayList<ShapeFill5>();
    private ArrayList<ContentFactory> imports = new ArrayList<ContentFactory>();
    private ArrayList<EffectStyleList> fontFaces = new ArrayList<EffectStyleList>();
    private String name;

    final StyleSheet copy() {
        // The clone copies every field, including name and the list references, so the lists are
        // replaced below to keep the copy from sharing them with this sheet.
        StyleSheet sl = (StyleSheet) memberwiseClone();
        sl.rules = new ArrayList<ShapeFill5>();
        for (ShapeFill5 c : rules) {
            ListUtil.addItem(sl.rules, c.copyFill());
        }
        sl.mediaRules = new ArrayList<ShapeFill5>();
        for (ShapeFill5 c : mediaRules) {
            ListUtil.addItem(sl.mediaRules, c.copyFill());
        }
        sl.imports = new ArrayList<ContentFactory>();
        for (ContentFactory rf : imports) {
            ListUtil.addItem(sl.imports, rf.copy());
        }
        // Font faces are copied with copyList rather than by copying each item as the lists above
        // are.
        sl.fontFaces = ListUtil.copyList(fontFaces);
        return sl;
    }

    final ShapeFill5 getRule(int index) {
        if (rules.size() == 0) {
            // The NoFillStyle is newly made on every call and never added to the list, so changes
            // to it are not kept.
            return new NoFillStyle();
        }
        // For example, with 3 rules, index 7 returns rules.get(2). A negative index is not clamped
        // and makes get throw.
        if (index >= rules.size()) {
            index = rules.size() - 1;
        }
        return rules.get(index);
    }

    final int addRule(ShapeFill5 rule) {
        ListUtil.addItem(rules, rule);
        // The returned value is the new rule's position, for example 0 for the first rule, and is
        // the index to pass to getRule later.
        return rules.size() - 1;
    }

    final ShapeFill5 getMediaRule(int index) {
        if (mediaRules.size() == 0) {
            return new NoFillStyle();
        }
        if (index >= mediaRules.size()) {
            index = mediaRules.size() - 1;
        }
        return mediaRules.get(index);
    }

    final int addMediaRule(ShapeFill5 mediaRule) {
        ListUtil.addItem(mediaRules, mediaRule);
        return mediaRules.size() - 1;
    }

    final ContentFactory getImport(int index) {
        if (imports.size() == 0) {
            return new ContentFactory();
        }
        if (index >= imports.size()) {
            index = imports.size() - 1;
        }
        return imports.get(index);
    }

    final int addImport(ContentFactory importRule) {
        ListUtil.addItem(imports, importRule);
        return imports.size() - 1;
    }

    final EffectStyleList getFontFace(int index) {
        if (fontFaces.size() == 0) {
            return new EffectStyleList();
        }
        if (index >= fontFaces.size()) {
            index = fontFaces.size() - 1;
        }
        return fontFaces.get(index);
    }

    final int addFontFace(EffectStyleList fontFace) {
        ListUtil.addItem(fontFaces, fontFace);
        return fontFaces.size() - 1;
    }

    final String getName() {
        return name;
    }

    final void setName(String s) {
        name = s;
    }

    final int getRuleCount() {
        return rules.size();
    }

    final int getMediaRuleCount() {
        return mediaRules.size();
    }

    final int getImportCount() {
        return imports.size();
    }

    final int getFontFaceCount() {
        return fontFaces.size();
    }

    /**
     * StyleSheet implements Cloneable, so clone does not throw here; the catch only satisfies the
     * checked exception.
     */
    private Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
