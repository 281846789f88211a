/*
 * Holds a set of CSS properties keyed by numeric property codes and turns them into one CSS rule
 * block. Every setter goes through putProperty into a PropertyMap. That map keeps insertion order
 * for output and caches an order-independent hash. equals, hashCode and isEqualTo use that hash to
 * reject unequal styles quickly before comparing entries. toCss looks up each code's text name in
 * CssPropertyNames while writing.
 */
package com.belvovio.viewer.internal.css;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.MessageBuilder;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.PlatformInfo;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Represents a CSS style. This class cannot be inherited.
 */
public final class CssStyle {
    /**
     * Owned by this style; every setter writes here, and its insertion order is the order toCss
     * writes declarations in.
     */
    private CssStyle.PropertyMap properties = new CssStyle.PropertyMap();

    /**
     * Sets a property to a specific given value.
     *
     * @param key The key.
     * @param value The value.
     */
    public void setProperty(int key, String value) {
        this.putProperty(key, value);
    }

    /**
     * Sets the -Position- property.
     *
     * @param value Can either be either of: static/relative/fixed/absolute
     *              /inherit property.
     */
    public void setPosition(String value) {
        // Key 43 is position in CssPropertyNames; setting it again replaces the value but keeps
        // its first place in the output.
        this.putProperty(43, value);
    }

    /**
     * Sets the -Top- property.
     *
     * @param value Any valid value of top property; including the unit; if any.
     */
    public void setTop(String value) {
        // Key 47 is top in CssPropertyNames.
        this.putProperty(47, value);
    }

    /**
     * Sets the -Vertical-Align- property.
     *
     * @param value Any valid value of vertical-align property; including the unit; if any.
     */
    public void setVerticalAlign(String value) {
        // Key 45 is vertical-align in CssPropertyNames.
        this.putProperty(45, value);
    }

    private void putProperty(int key, String value) {
        this.properties.put(key, value);
    }

    @Override
    public boolean equals(Object obj) {
        // Delegates to isEqualTo with the result of TypeCast.cast, so the comparison rests on the
        // property maps alone.
        return this.isEqualTo(TypeCast.cast(obj, CssStyle.class));
    }

    @Override
    public int hashCode() {
        // Uses the map's cached XOR hash, so two styles with the same entries hash alike whatever
        // order they were set in.
        return properties.hashCode();
    }

    public boolean isEqualTo(CssStyle other) {
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        } else {
            // Unequal hashes prove the maps differ, so the entry-by-entry check runs only when
            // they agree.
            if (this.properties.hashCode() != other.properties.hashCode()) {
                return false;
            } else {
                return this.properties.equals(other.properties);
            }
        }
    }

    public String toCss(String name) {
        // An empty style yields an empty string, not an empty block with braces.
        if (this.properties.size() == 0) {
            return StringUtils.EMPTY;
        } else {
            MessageBuilder writer = new MessageBuilder();
            writer.appendLine(StringUtils.concat(name, " {"));
            // Writes one declaration per entry in insertion order; for example, setTop with 10px
            // on a style named .a01 gives a .a01 { line, a top: 10px; declaration and a closing
            // brace line.
            for (Map.Entry entry : properties) {
                writer.appendFormat("\t{0}: {1};{2}", CssPropertyNames.nameOf(((Integer) entry.getKey()).intValue()), entry.getValue(), PlatformInfo.getVersion());
            }

            writer.appendLine("}");
            return writer.toString();
        }
    }

    /**
     * Wraps a LinkedHashMap from property code to value and caches its hash, which every put marks
     * as stale through the dirty flag.
     */
    private static class PropertyMap implements Iterable<Map.Entry<Integer, String>> {
        private Map<Integer, String> entries = new LinkedHashMap<Integer, String>();
        /**
         * Starts false with cachedHash 0, which is already the correct hash of an empty map.
         */
        private boolean dirty = false;
        private int cachedHash;

        public PropertyMap() {
        }

        public void put(int key, String value) {
            // Re-putting a key replaces its value in place, because LinkedHashMap keeps the key's
            // original position.
            this.entries.put(key, value);
            this.dirty = true;
        }

        public int size() {
            return this.entries.size();
        }

        @Override
        public Iterator<Map.Entry<Integer, String>> iterator() {
            return this.entries.entrySet().iterator();
        }

        @Override
        public boolean equals(Object obj) {
            CssStyle.PropertyMap m = TypeCast.cast(obj, CssStyle.PropertyMap.class);
            if (ObjectUtils.referenceEquals(null, m)) {
                return false;
            } else if (this.hashCode() != m.hashCode()) {
                return false;
            } else {
                for (Map.Entry entry : this.entries.entrySet()) {
                    // Each entry of this map must exist in m with an equal value, and a null value
                    // matches only a null in m.
                    if (!m.entries.containsKey(entry.getKey()) || !(entry.getValue() == null
                            ? m.entries.get(entry.getKey()) == null
                            : ((String) entry.getValue()).equals(m.entries.get(entry.getKey())))) {
                        return false;
                    }
                }

                return true;
            }
        }

        // The hash is recomputed only after the map has changed.
        @Override
        public int hashCode() {
            if (this.dirty) {
                int h = 0;

                Map.Entry entry;
                // XORs each entry's key hash with its value hash, counting a null value as 0. For
                // example, key 43 with value a gives 43 ^ 97 = 74. XOR makes the result
                // independent of insertion order.
                for (Iterator iterator = this.entries.entrySet().iterator(); iterator.hasNext(); h ^= ((Integer) entry.getKey()).hashCode() ^ (entry.getValue() == null ? 0 : ((String) entry.getValue()).hashCode())) {
                    entry = (Map.Entry) iterator.next();
                }

                this.cachedHash = h;
                this.dirty = false;
            }

            return this.cachedHash;
        }


    }

}
