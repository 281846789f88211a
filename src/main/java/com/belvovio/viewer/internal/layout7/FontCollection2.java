/*
 * Keeps an ordered list of font definitions with a name-to-index map, an alias-to-index map and a
 * separate list of names. addFont is the one place entries are stored: it merges a definition into
 * an existing entry of the same name or appends the result of deepCopy, then records the name and
 * any unclaimed aliases. addNames keeps only the fonts referenced by the given names, found by
 * name or alias, and then appends new definitions for names that matched nothing. The three
 * boolean flags come from DocumentOptions or are copied between collections and play no part in
 * lookups here.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IndexMap;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.NameMap;
import com.belvovio.viewer.internal.crypto.internal.NodeCollection;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class FontCollection2 implements Iterable<FontDefinition> {

    private ArrayList<FontDefinition> fonts;
    private NameMap indexByName;
    /**
     * Grows by one entry on every addFont call, including merges and blank names, so a position
     * here need not equal the index of the same font in fonts.
     */
    private ArrayList<String> fontNames;
    /**
     * Maps alternative names to font indexes; the first font to claim an alias keeps it.
     */
    private NameMap indexByAlias;
    private boolean ignoreCase;
    private boolean useAlias;
    private boolean strictMatch;

    public int getCount() {
        return fonts.size();
    }

    /**
     * Looks up exact names only and returns null when the name is not mapped; aliases are
     * consulted only by addNames.
     */
    public FontDefinition findByName(String name) {
        int key = indexByName.get(name);
        if (NameMap.isMissing(key)) {
            return null;
        }

        return getFont(key);
    }

    public FontDefinition getFont(int index) {
        return fonts.get(index);
    }

    @Override
    public Iterator<FontDefinition> iterator() {
        return fonts.iterator();
    }

    public boolean contains(String name) {
        return indexByName.containsKey(name);
    }

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public boolean isUseAlias() {
        return useAlias;
    }

    public void setUseAlias(boolean value) {
        useAlias = value;
    }

    public boolean isStrictMatch() {
        return strictMatch;
    }

    FontCollection2() {
        clear();
    }

    /**
     * Adds a bare definition when the name is unknown; a blank unknown name stores nothing and
     * yields 0, as addFont shows.
     */
    final int getOrAddIndex(String name) {
        int index = indexByName.get(name);
        if (NameMap.isMissing(index)) {
            return addFont(new FontDefinition(name));
        }

        return index;
    }

    /**
     * Seeds a default font when the font list is empty so that fontNames is never empty, then maps
     * any out-of-range index to 0; for example, index 5 with three names returns the first name.
     */
    final String getFontName(int index) {
        if (fonts.size() == 0) {
            addFont(new FontDefinition("Times New Roman"));
        }

        if (index < 0 || index >= fontNames.size()) {
            index = 0;
        }

        return fontNames.get(index);
    }

    /**
     * An existing name merges the incoming definition into the stored one, and a new non-blank
     * name stores deepCopy rather than the argument. A blank name stores no font and returns 0,
     * yet its name and aliases are still recorded, with those aliases pointing at index 0.
     */
    final int addFont(FontDefinition font) {
        int index = 0;
        if (contains(font.getName())) {
            index = indexByName.get(font.getName());
            fonts.get(index).mergeFrom(font);
        } else if (StringUtils.hasText(font.getName())) {
            ListUtil.add(fonts, font.deepCopy());
            index = fonts.size() - 1;
            indexByName.set(font.getName(), index);
        }

        ListUtil.add(fontNames, font.getName());
        for (String altName : font.getAltNames()) {
            if (!indexByAlias.containsKey(altName)) {
                indexByAlias.set(altName, index);
            }
        }

        return index;
    }

    /**
     * The argument must be another collection, as in copy(), because addFont appends to the list
     * being iterated.
     */
    final void addFonts(FontCollection2 fonts) {
        for (FontDefinition font : fonts) {
            addFont(font);
        }
    }

    /**
     * Order matters: collectMissing reads the current maps, rebuild drops the unreferenced fonts
     * and renumbers the rest, and only then are unmatched names appended. Example: fonts [Arial,
     * Courier] with names {Courier, Foo} leave Courier at 0 and add Foo at 1.
     */
    final void addNames(NodeCollection<String> names) {
        ArrayList<String> missing = new ArrayList<String>();
        IndexMap<Integer, Integer> counts = new IndexMap<Integer, Integer>();
        collectMissing(names, missing, counts);
        rebuild(counts);
        addNameList(missing);
    }

    /**
     * The copy gets its fonts through addFont, so it holds deepCopy results and a fontNames list
     * with one entry per font.
     */
    final FontCollection2 copy() {
        FontCollection2 copy = new FontCollection2();
        copy.copyFlags(this);
        copy.addFonts(this);
        return copy;
    }

    /**
     * Normalizes the copy only, so this collection keeps its font data.
     */
    final FontCollection2 copyNormalized() {
        FontCollection2 copy = copy();
        copy.normalize();
        return copy;
    }

    final void normalize() {
        for (FontDefinition font : this) {
            font.clearFontData();
        }
    }

    /**
     * Returns true as soon as any definition carries font data, and false for an empty collection.
     */
    final boolean containsSubstitution() {
        for (FontDefinition font : this) {
            if (font.hasFontData()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Holds on to the old list before clear replaces every container, then re-adds only the fonts
     * whose old indexes are keys of orders; the values are ignored and the indexes restart from 0.
     */
    private void rebuild(IndexMap<Integer, Integer> orders) {
        ArrayList<FontDefinition> oldFonts = fonts;
        clear();

        for (Integer index : orders.getKeys()) {
            addFont(oldFonts.get(index));
        }
    }

    /**
     * Maps locked to ignoreCase, printed to useAlias and visibleSummary to strictMatch.
     */
    final void setOptions(DocumentOptions options) {
        this.ignoreCase = options.locked;
        this.useAlias = options.printed;
        this.strictMatch = options.visibleSummary;
    }

    private void copyFlags(FontCollection2 fonts) {
        this.ignoreCase = fonts.isIgnoreCase();
        this.useAlias = fonts.isUseAlias();
        this.strictMatch = fonts.isStrictMatch();
    }

    /**
     * Replaces the containers rather than emptying them, which lets rebuild keep reading the
     * previous font list.
     */
    private void clear() {
        fonts = new ArrayList<FontDefinition>();
        fontNames = new ArrayList<String>();
        indexByName = new NameMap(false);
        indexByAlias = new NameMap(false);
    }

    /**
     * Sorts a copy so that lookups run in name order and the input is left untouched. Example:
     * names [Foo, Arial, Arial] with Arial at index 2 give orders {2:0} and missing [Foo].
     */
    private void collectMissing(NodeCollection<String> names, ArrayList<String> missing, IndexMap<Integer, Integer> orders) {
        ArrayList<String> copied = new ArrayList<String>();
        for (String name : names) {
            ListUtil.add(copied, name);
        }

        Collections.sort(copied);

        // Known names record their font index once; unknown names are collected.
        for (String name : copied) {
            int index = indexByName.get(name);
            if (NameMap.isMissing(index)) {
                index = indexByAlias.get(name);
            }

            if (NameMap.isMissing(index)) {
                ListUtil.add(missing, name);
            } else if (!orders.containsKey(index)) {
                orders.add(index, 0);
            }
        }
    }

    /**
     * A name that appears more than once merges into the first definition added for it.
     */
    private void addNameList(ArrayList<String> names) {
        for (String name : names) {
            addFont(new FontDefinition(name));
        }
    }

}
