/*
 * Collects CSS declarations keyed by an integer property code and renders them as one rule block
 * in toCss, in the order the keys were first set. The three symbol setters store under the char
 * codes of '+', '/' and '-' through the same addEntry path as setProperty. Storage lives in the
 * nested StyleMap, a LinkedHashMap wrapper that caches an XOR hash and recomputes it only after a
 * put. Style's equals and hashCode delegate to that map, which compares cached hashes before it
 * compares entries.
 */
package com.belvovio.viewer.internal.c.a.t.b.css2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Platform;
import com.belvovio.viewer.internal.libs.shared.graphics.core.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Style
{
    /**
     * Setting a key again replaces its value but keeps its first position, because LinkedHashMap
     * insertion order ignores re-insertion.
     */
    private StyleMap entries = new StyleMap();

    public void setProperty(int pName, String value)
    {
        addEntry(pName, value);
    }

    public void setPlus(String value)
    {
        // The char widens to 43, so these keys share one key space with setProperty codes;
        // setProperty(43, v) would overwrite this entry.
        addEntry('+', value);
    }

    public void setSlash(String value)
    {
        addEntry('/', value);
    }

    public void setMinus(String value)
    {
        addEntry('-', value);
    }
    private void addEntry(int pName, String value)
    {
        entries.put(pName, value);
    }

    @Override
    public boolean equals(Object obj)
    {
        Style that = TypeHelper.safeCast(obj, Style.class);
        return this.equalsStyle(that);
    }

    @Override
    public int hashCode()
    {
        return entries.hashCode();
    }

    public boolean equalsStyle(Style that)
    {
        if (ObjectUtils.referenceEquals(null, that)) return false;
        if (ObjectUtils.referenceEquals(this, that)) return true;
        // Equal maps always have equal hashes, so a mismatch rejects the pair without walking the
        // entries.
        if(this.entries.hashCode()!=that.entries.hashCode()) return false;

        return this.entries.equals(that.entries);
    }

    public String toCss(String id)
    {
        // With no declarations the result is StringHelper.EMPTY, not an id followed by empty
        // braces.
        if (entries.size()==0) return StringHelper.EMPTY;
        TextBuilder style = new TextBuilder();
        style.appendLine(StringHelper.concatStrings(new String[]{id , " {"}));
        // Each entry becomes a tab, the name CssProperties.nameOf gives for its code, a colon, the
        // value and a semicolon, followed by the text of Platform.getPlatformName().
        for(Map.Entry<Integer,String> entry : entries)
            style.appendFormat("\t{0}: {1};{2}",CssProperties.nameOf(entry.getKey()), entry.getValue(), Platform.getPlatformName());
        style.appendLine("}");
        return style.toString();
    }

    private static class StyleMap implements Iterable<Map.Entry<Integer, String>>
    {
        private Map<Integer, String> declarations;
        /**
         * A new map is not dirty and cachedHash is 0, which is exactly the XOR over no entries, so
         * the first hashCode call needs no pass.
         */
        private boolean dirty = false;
        private int cachedHash;

        public StyleMap(){ declarations = new LinkedHashMap<Integer, String>(); }

        public void put(int key, String value)
        {
            declarations.put(key, value);
            // Any put marks the hash stale, even one that stores an identical value.
            dirty=true;
        }

        public int size(){ return declarations.size(); }

        @Override
        public Iterator<Map.Entry<Integer, String>> iterator()
        {
            return declarations.entrySet().iterator();
        }

        @Override
        public boolean equals(Object obj)
        {
            StyleMap that = TypeHelper.safeCast(obj, StyleMap.class);
            if (ObjectUtils.referenceEquals(null, that)) return false;
            if(this.hashCode()!=that.hashCode()) return false;
            // Every key of this map must exist in that one with an equal value; values must be
            // non-null, because both this loop and hashCode call methods on them.
            for(Map.Entry<Integer, String> declaration: declarations.entrySet())
                if(!that.declarations.containsKey(declaration.getKey())) return false;
                else if(!declaration.getValue().equals(that.declarations.get(declaration.getKey())))
                    return false;

            return true;
        }

        @Override
        public int hashCode()
        {
            // Recomputed only after the map changed.
            if(dirty)
            {
                int result = 0;
                for(Map.Entry<Integer, String> declaration: declarations.entrySet())
                    result ^= declaration.getKey().hashCode()^declaration.getValue().hashCode();
                cachedHash = result;
                dirty=false;
            }

            return cachedHash;
        }
    }
}
