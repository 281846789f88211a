/*
 * Holds three optional FontDefinition names, a map of custom StringPair values and a dirty flag;
 * copy produces a set that shares none of these objects with the original.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

import java.util.HashMap;
import java.util.Map;

public class PropertySet implements Cloneable
{
    PropertySet()
    {
    }

    /**
     * The clone is shallow, so each non-null FontDefinition is replaced by its deepCopy and the
     * map is rebuilt with copied values; otherwise the copy and the original would share them. The
     * dirty flag carries over through the clone.
     */
    final PropertySet copy()
    {
        final PropertySet obj = (PropertySet)this.memberwiseClone();
        if (this.primaryName != null)
        {
            obj.primaryName = this.primaryName.deepCopy();
        }
        if (this.secondaryName != null)
        {
            obj.secondaryName = this.secondaryName.deepCopy();
        }
        if (this.tertiaryName != null)
        {
            obj.tertiaryName = this.tertiaryName.deepCopy();
        }
        obj.customValues = new HashMap<String, StringPair>();
        for (final Map.Entry<String, StringPair> kvp : this.customValues.entrySet())
        {
            ArchiveUtil.putEntry(obj.customValues, kvp.getKey(), kvp.getValue().copy());
        }
        return obj;
    }

    /**
     * Each name getter returns "" when its definition is null.
     */
    public String getTertiaryName()
    {
        if (this.tertiaryName != null)
        {
            return this.tertiaryName.getName();
        }
        return "";
    }

    public String getSecondaryName()
    {
        if (this.secondaryName != null)
        {
            return this.secondaryName.getName();
        }
        return "";
    }

    public String getPrimaryName()
    {
        if (this.primaryName != null)
        {
            return this.primaryName.getName();
        }
        return "";
    }

    /**
     * Returns the live map, so changes made through it alter this set.
     */
    final Map<String, StringPair> getCustomValues()
    {
        return this.customValues;
    }

    final boolean isDirty()
    {
        return this.dirty;
    }

    /**
     * The class implements Cloneable, so the checked exception is not expected and is rethrown
     * unchecked.
     */
    protected Object memberwiseClone()
    {
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private boolean dirty;
    private HashMap<String, StringPair> customValues = new HashMap<String, StringPair>();

    FontDefinition primaryName;
    FontDefinition secondaryName;
    FontDefinition tertiaryName;
}
