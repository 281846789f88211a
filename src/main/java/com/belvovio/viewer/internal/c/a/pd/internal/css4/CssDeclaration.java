/*
 * Stores CSS property values keyed by integer property IDs and renders them either as inline CSS
 * or as a complete rule. Every public accessor funnels into getValue and setValue, which read and
 * write one PropertyMap. That map keeps insertion order for output and caches a hash that does not
 * depend on order. Equality and hashCode both go through the map, so two declarations match when
 * they hold the same ID and value pairs, whatever order those were set in. toCssString and
 * toRuleString walk the map in insertion order and turn each ID into a name through
 * PropertyNames.nameOf.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css4;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Represents an abstraction for CSS declaration.
 */
public final class CssDeclaration {
    /**
     * Sole state of the declaration; every getter, setter, comparison and rendering method reads
     * or writes this map.
     */
    private PropertyMap properties = new PropertyMap();

    /**
     * Generic access by ID with no range check, so any int can be used as a key and an ID that was
     * never set reads as null.
     */
    public String getProperty(int property) {
        return getValue(property);
    }

    /**
     * Setting an ID that is already present replaces its value but keeps its first position in the
     * output order; a null value is still stored as a key and counted by size.
     */
    public void setProperty(int property, String value) {
        setValue(property, value);
    }

    /**
     * Each fixed getPropertyN/setPropertyN pair below passes its own literal ID N, so it behaves
     * exactly like getProperty(N) or setProperty(N, value); the IDs used are not contiguous.
     */
    public String getProperty0() {
        return getValue(0);
    }

    public void setProperty0(String value) {
        setValue(0, value);
    }

    public String getProperty1() {
        return getValue(1);
    }

    public void setProperty1(String value) {
        setValue(1, value);
    }

    public String getProperty2() {
        return getValue(2);
    }

    public void setProperty2(String value) {
        setValue(2, value);
    }

    public String getProperty3() {
        return getValue(3);
    }

    public void setProperty3(String value) {
        setValue(3, value);
    }

    public String getProperty4() {
        return getValue(4);
    }

    public void setProperty4(String value) {
        setValue(4, value);
    }

    public String getProperty5() {
        return getValue(5);
    }

    public void setProperty5(String value) {
        setValue(5, value);
    }

    public String getProperty11() {
        return getValue(11);
    }

    public void setProperty11(String value) {
        setValue(11, value);
    }

    public String getProperty21() {
        return getValue(21);
    }

    public void setProperty21(String value) {
        setValue(21, value);
    }

    public String getProperty22() {
        return getValue(22);
    }

    public void setProperty22(String value) {
        setValue(22, value);
    }

    public String getProperty23() {
        return getValue(23);
    }

    public void setProperty23(String value) {
        setValue(23, value);
    }

    public String getProperty24() {
        return getValue(24);
    }

    public void setProperty24(String value) {
        setValue(24, value);
    }

    public String getProperty12() {
        return getValue(12);
    }

    public void setProperty12(String value) {
        setValue(12, value);
    }

    public String getProperty13() {
        return getValue(13);
    }

    public void setProperty13(String value) {
        setValue(13, value);
    }

    public String getProperty14() {
        return getValue(14);
    }

    public void setProperty14(String value) {
        setValue(14, value);
    }

    public String getProperty25() {
        return getValue(25);
    }

    public void setProperty25(String value) {
        setValue(25, value);
    }

    public String getProperty15() {
        return getValue(15);
    }

    public void setProperty15(String value) {
        setValue(15, value);
    }

    public String getProperty16() {
        return getValue(16);
    }

    public void setProperty16(String value) {
        setValue(16, value);
    }

    public String getProperty26() {
        return getValue(26);
    }

    public void setProperty26(String value) {
        setValue(26, value);
    }

    public String getProperty19() {
        return getValue(19);
    }

    public void setProperty19(String value) {
        setValue(19, value);
    }

    public String getProperty20() {
        return getValue(20);
    }

    public void setProperty20(String value) {
        setValue(20, value);
    }

    public String getProperty28() {
        return getValue(28);
    }

    public void setProperty28(String value) {
        setValue(28, value);
    }

    public String getProperty29() {
        return getValue(29);
    }

    public void setProperty29(String value) {
        setValue(29, value);
    }

    public String getProperty30() {
        return getValue(30);
    }

    public void setProperty30(String value) {
        setValue(30, value);
    }

    public String getProperty31() {
        return getValue(31);
    }

    public void setProperty31(String value) {
        setValue(31, value);
    }

    public String getProperty32() {
        return getValue(32);
    }

    public void setProperty32(String value) {
        setValue(32, value);
    }

    public String getProperty35() {
        return getValue(35);
    }

    public void setProperty35(String value) {
        setValue(35, value);
    }

    public String getProperty36() {
        return getValue(36);
    }

    public void setProperty36(String value) {
        setValue(36, value);
    }

    public String getProperty34() {
        return getValue(34);
    }

    public void setProperty34(String value) {
        setValue(34, value);
    }

    public String getProperty37() {
        return getValue(37);
    }

    public void setProperty37(String value) {
        setValue(37, value);
    }

    public String getProperty38() {
        return getValue(38);
    }

    public void setProperty38(String value) {
        setValue(38, value);
    }

    public String getProperty39() {
        return getValue(39);
    }

    public void setProperty39(String value) {
        setValue(39, value);
    }

    public String getProperty40() {
        return getValue(40);
    }

    public void setProperty40(String value) {
        setValue(40, value);
    }

    public String getProperty41() {
        return getValue(41);
    }

    public void setProperty41(String value) {
        setValue(41, value);
    }

    public String getProperty43() {
        return getValue(43);
    }

    public void setProperty43(String value) {
        setValue(43, value);
    }

    public String getProperty44() {
        return getValue(44);
    }

    public void setProperty44(String value) {
        setValue(44, value);
    }

    public String getProperty17() {
        return getValue(17);
    }

    public void setProperty17(String value) {
        setValue(17, value);
    }

    public String getProperty46() {
        return getValue(46);
    }

    public void setProperty46(String value) {
        setValue(46, value);
    }

    public String getProperty47() {
        return getValue(47);
    }

    public void setProperty47(String value) {
        setValue(47, value);
    }

    public String getProperty45() {
        return getValue(45);
    }

    public void setProperty45(String value) {
        setValue(45, value);
    }

    public String getProperty48() {
        return getValue(48);
    }

    public void setProperty48(String value) {
        setValue(48, value);
    }

    public String getProperty18() {
        return getValue(18);
    }

    public void setProperty18(String value) {
        setValue(18, value);
    }

    public String getProperty49() {
        return getValue(49);
    }

    public void setProperty49(String value) {
        setValue(49, value);
    }

    public String getProperty50() {
        return getValue(50);
    }

    public void setProperty50(String value) {
        setValue(50, value);
    }

    public String getProperty54() {
        return getValue(54);
    }

    public void setProperty54(String value) {
        setValue(54, value);
    }

    public String getProperty55() {
        return getValue(55);
    }

    public void setProperty55(String value) {
        setValue(55, value);
    }

    public String getProperty56() {
        return getValue(56);
    }

    public void setProperty56(String value) {
        setValue(56, value);
    }

    public String getProperty53() {
        return getValue(53);
    }

    public void setProperty53(String value) {
        setValue(53, value);
    }

    public String getProperty57() {
        return getValue(57);
    }

    public void setProperty57(String value) {
        setValue(57, value);
    }

    /**
     * Get property value.
     *
     * @param property - property ID.
     * @return CSS property value.
     */
    private String getValue(int property) {
        // Returns null both for an ID that was never set and for one that was set to null, so
        // callers cannot tell the two apart here.
        return properties.get(property);
    }

    /**
     * Set property value.
     *
     * @param property - property ID.
     * @param value    - CSS property value.
     */
    private void setValue(int property, String value) {
        // Goes through PropertyMap.put rather than the inner map so the cached hash is marked
        // stale.
        properties.put(property, value);

    }

    @Override
    public boolean equals(Object obj) {
        // The cast result goes straight to equalsDeclaration, which returns false when it is null.
        CssDeclaration d2 = TypeHelper.cast(obj, CssDeclaration.class);
        return this.equalsDeclaration(d2);
    }

    @Override
    public int hashCode() {
        // Delegates to the map's cached XOR hash, so declarations that equalsDeclaration reports
        // as equal get the same value; any later setter call can change the result.
        return properties.hashCode();
    }

    /**
     * Compares with another object.
     *
     * @param obj - object to compare.
     * @return <b>true</b> if objects are equals, <b>false</b> otherwise.
     */
    public boolean equalsDeclaration(CssDeclaration obj) {
        // A null argument is rejected first, and the identity check below skips all map work when
        // both sides are the same object.
        if (ObjectHelper.referenceEquals(null, obj))
            return false;

        if (ObjectHelper.referenceEquals(this, obj))
            return true;

        // Cheap rejection using the cached hashes; only declarations whose hashes match reach the
        // entry-by-entry comparison.
        if (properties.hashCode() != obj.properties.hashCode())
            return false;

        return properties.equals(obj.properties);
    }

    /**
     * Convert declaration to inline css.
     *
     * @return Inline CSS declaration.
     */
    public String toCssString() {
        // With no properties the result is an empty string rather than a string of separators.
        if (properties.size() == 0)
            return StringHelper.EMPTY;

        TextBuilder value = new TextBuilder();
        // Insertion order drives the output; for example setProperty(3, "x") then setProperty(1,
        // "y") yields the name for 3 followed by ":x;" and then the name for 1 followed by ":y;",
        // with no spaces or line breaks.
        for (Entry<Integer, String> entry : properties) {
            value.appendFormat("{0}:{1};", PropertyNames.nameOf(entry.getKey().intValue()),
                    entry.getValue());
        }

        return value.toString();
    }


    /**
     * Convert declaration to CSS rule with selectors.
     *
     * @param selector - selector to start rule, e.g. <font>background</font>.
     *                 <font>.c01</font> or <font>.c01.special</font>.
     * @return CSS rule.
     */
    public String toRuleString(String selector) {
        // With no properties nothing is produced at all, not even the selector and braces.
        if (properties.size() == 0)
            return StringHelper.EMPTY;

        TextBuilder seed = new TextBuilder();
        // The selector is used as given, so the caller must supply any leading dot.
        seed.appendLine(StringHelper.concat(selector, " {"));
        for (Entry<Integer, String> entry : properties) {
            // Each entry goes on its own tab-indented line with a space after the colon; with
            // selector ".c01" and ID 3 set to "x" the result is ".c01 {", a tab plus the name for
            // 3 and ": x;", and then a closing brace line.
            seed.appendFormat("\t{0}: {1};{2}",
                    PropertyNames.nameOf(entry.getKey().intValue()), entry.getValue(), Environment2.getNewLine());
        }

        seed.appendLine("}");
        return seed.toString();
    }

    /**
     * Represent class to store declarations in any type of map.
     */
    private static class PropertyMap implements Iterable<Entry<Integer, String>> {

        /**
         * LinkedHashMap keeps the first-insertion order that both render methods rely on.
         */
        private Map<Integer, String> entries = new LinkedHashMap<Integer, String>();
        /**
         * Set by each put and cleared when hashCode recomputes; it starts false because a hash of
         * 0 is already correct for the empty map.
         */
        private boolean dirty = false;
        /**
         * Cached result of hashCode, valid only while dirty is false.
         */
        private int hash;

        /**
         * Push property in map.
         *
         * @param key   - property ID.
         * @param value - CSS property value.
         */
        public void put(int key, String value) {
            entries.put(key, value);
            // Marks the cached hash stale so the next hashCode call rebuilds it.
            dirty = true;
        }

        /**
         * Get property from map.
         *
         * @param key - property ID.
         * @return CSS property value.
         */
        public String get(int key) {
            // Same result as a plain get: null when the key is absent or when it is stored with a
            // null value.
            if (entries.containsKey(key))
                return entries.get(key);

            return null;
        }

        /**
         * Get entries count.
         *
         * @return the count of entries.
         */
        public int size() {
            return entries.size();
        }

        /**
         * Walk through map.
         *
         * @return Returns an iterator by list of declarations.
         */
        @Override
        public Iterator<Entry<Integer, String>> iterator() {
            return entries.entrySet().iterator();
        }

        /**
         * Tests for map equality.
         *
         * @param obj - object to compare with.
         * @return <b>true</b> if objects are equals, <b>false</b> otherwise.
         */
        @Override
        public boolean equals(Object obj) {
            // A null cast result means there is no map to compare with, so the answer is false.
            PropertyMap d2 = TypeHelper.cast(obj, PropertyMap.class);
            if (ObjectHelper.referenceEquals(null, d2))
                return false;

            // Different hashes prove the maps differ, so the loop is skipped.
            if (hashCode() != d2.hashCode())
                return false;

            // Every entry of this map must exist in d2 with an equal value, where a null value
            // matches only a null value.
            for (Entry<Integer, String> entry : entries.entrySet()) {
                if (!d2.entries.containsKey(entry.getKey()) || !(entry.getValue() == null
                        ? d2.entries.get(entry.getKey()) == null
                        : entry.getValue().equals(d2.entries.get(entry.getKey()))))
                    return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            // Recomputes only after a put, so repeated hashing of an unchanged map reuses the
            // cached value.
            if (dirty) {
                int hc = 0;
                for (Entry<Integer, String> entry : entries.entrySet()) {
                    // Each entry contributes key hash XOR value hash, with a null value counting
                    // as 0, and the contributions are combined by XOR so order does not matter;
                    // for example {3:"x"} gives 3 ^ 120 = 123, and adding {1:null} gives 123 ^ 1 =
                    // 122.
                    hc ^= entry.getKey().hashCode() ^ (entry.getValue() == null ? 0 : entry.getValue().hashCode());
                }
                hash = hc;
                dirty = false;
            }
            return hash;
        }

    }

}
