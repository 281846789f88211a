/*
 * A reusable holder for one parsed name: its prefix, local name and namespace URI, a hash supplied
 * by the caller, text values, a kind code, the source line and column, and an optional cache
 * entry. reset returns the name parts and value to empty strings and the position to zero so the
 * instance can be reused. The qualified name is built lazily and kept until the next reset.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

import com.belvovio.viewer.internal.core.platform.runtime.lib.arrays.StringUtil;

public class NameInfo
{
    private String prefix;
    private String localName;
    private String namespaceUri;
    /**
     * Cached result of getQualifiedName; null means it has not been built since the last reset.
     */
    private String qualifiedName;

    private String value;
    private String altValue;
    private int hash;

    /**
     * Kept across reset, which clears its contents through CacheEntry.reset rather than dropping
     * it.
     */
    private CacheEntry cacheEntry;

    private int kind;
    private int line;
    private int column;

    public NameInfo()
    {
        reset(0);
    }

    public NameInfo(int additionalKind)
    {
        reset(additionalKind);
    }

    /**
     * prefix
     */
    public final String getPrefix()
    {
        return prefix;
    }

    public final void setPrefix(String value)
    {
        prefix = value;
    }

    /**
     * Local name.
     */
    public final String getLocalName()
    {
        return localName;
    }

    public final void setLocalName(String value)
    {
        localName = value;
    }

    /**
     * Namespace uri.
     */
    public final String getNamespaceUri()
    {
        return namespaceUri;
    }

    public final void setNamespaceUri(String value)
    {
        namespaceUri = value;
    }

    /**
     * Qualified name, built once and interned in the given name table.
     */
    public final String getQualifiedName(NameTable nameTable)
    {
        // Built once and cached until reset clears it. An empty prefix yields the local name
        // itself; otherwise prefix, colon and local name are joined and interned.
        if( qualifiedName == null )
        {
            // The prefix must not be null here; the constructors and reset set it to the empty
            // string.
            if( prefix.length() == 0 )
            {
                qualifiedName = localName;
            }
            else
            {
                // Example: prefix "x" and local name "item" give "x:item", which is passed through
                // nameTable.intern before caching.
                qualifiedName =
                        nameTable.intern(StringUtil.concatStrings(new String[]{prefix, ":", localName}));
            }
        }
        return qualifiedName;
    }

    /**
     * Calculated hash code.
     */
    public final int getHash()
    {
        return hash;
    }

    public final void setHash(int value)
    {
        hash = value;
    }

    /**
     * Unparsed Text Value.
     */
    public final String getValue()
    {
        return value;
    }

    public final void setValue(String value)
    {
        this.value = value;
    }

    public final String getAltValue()
    {
        return altValue;
    }

    public final int getKind()
    {
        return kind;
    }

    public final void setKind(int value)
    {
        kind = value;
    }

    /**
     * Cached object.
     */
    public final CacheEntry getCacheEntry()
    {
        return cacheEntry;
    }

    public final void setCacheEntry(CacheEntry value)
    {
        cacheEntry = value;
    }

    public final int getLine()
    {
        return line;
    }

    public final int getColumn()
    {
        return column;
    }

    /**
     * Prepares the instance for a new name: kind takes the given code, the name parts and value
     * become empty, the cached qualified name is dropped and the position goes to 0,0.
     */
    public final void reset(int additionalKind)
    {
        kind = additionalKind;

        prefix = StringUtil.EMPTY;
        namespaceUri = StringUtil.EMPTY;
        localName = StringUtil.EMPTY;

        value = StringUtil.EMPTY;

        if( cacheEntry != null )
        {
            cacheEntry.reset();
        }

        qualifiedName = null;

        line = 0;
        column = 0;
    }

    /**
     * The first parameter is the line number and the second is the column.
     */
    public final void setPosition(int value, int column)
    {
        line = value;
        this.column = column;
    }

    /**
     * A null LineInfo leaves the current position unchanged.
     */
    public final void setPosition(LineInfo value)
    {
        if( value != null )
        {
            line = value.getLineNumber();
            column = value.getLinePosition();
        }
    }

    /**
     * Sets all three name parts and the hash in one call and clears value to empty, leaving
     * altValue as it was.
     */
    public final void setName(String prefix, String namespaceUri, String localName, int hash)
    {
        this.prefix = prefix;
        this.namespaceUri = namespaceUri;
        this.localName = localName;
        this.hash = hash;
        value = StringUtil.EMPTY;
    }

    /**
     * Stores the same string as both value and altValue.
     */
    public final void setValues(String value)
    {
        this.setValues(value, value);
    }

    public final void setValues(String value, String altValue)
    {
        this.value = value;
        this.altValue = altValue;
    }
}
