/*
 * Keeps a set of named string properties and gives element subclasses value semantics: equality
 * and hashing depend only on these properties. deepCopy creates a new instance of the runtime
 * class by reflection and fills it through copyFrom. setProperty keeps one entry per key, and
 * subclasses may also read and write the protected dictionary directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmp2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.XmpException;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.AliasEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CultureStringComparer2;

import java.util.Iterator;

public abstract class XmpElementBase implements DeepCloneable<XmpElementBase> {
    /**
     * Keys are matched with the comparer from CultureStringComparer2.getOrdinalIgnoreCase; the
     * same comparer decides the key lookups in equalsProperties.
     */
    protected final Dictionary2<String, String> properties = new Dictionary2<String, String>(CultureStringComparer2.getOrdinalIgnoreCase());
	
    protected XmpElementBase() {
    }

    public void setProperty(String property, String value) {
        // A new key is added and an existing key has its value overwritten, so a name never has
        // two entries.
        if (!this.properties.containsKey(property)) {
            this.properties.addItem(property, value);
        } else {
            this.properties.set_Item(property, value);
        }
    }

    public String getProperty(String property) {
        // Returns null both when the key is missing and when the key is stored with a null value.
        if (!this.properties.containsKey(property)) {
            return null;
        } else {
            return this.properties.get_Item(property);
        }
    }

    
    public void clearProperties() {
        this.properties.clear();
    }


    public boolean equalsProperties(XmpElementBase other) {
        if (other == null) {
            return false;
        }
        // Dictionaries that ObjectUtils.equals reports as equal return true at once; otherwise the
        // sizes must match before the per-entry walk.
        if (ObjectUtils.equals(this.properties, other.properties)) {
            return true;
        }
        if (this.properties.size() != other.properties.size()) {
            return false;
        }
        if (this.properties.size() == 0) {
            return true;
        }
        // The sizes are equal and every key here must exist in other, so a true result means the
        // key sets match. Values are compared with StringUtils.equalsWith, using the comparison
        // option passed here.
        Iterator<AliasEntry<String, String>> iterator = this.properties.iterator();
        try {
            while (iterator.hasNext()) {
                AliasEntry<String, String> entry = iterator.next();
                if (!other.properties.containsKey(entry.getKey())) {
                    return false;
                }
                String otherValue = other.properties.get_Item(entry.getKey());
                if (!StringUtils.equalsWith(entry.getValue(), otherValue, (short) 5)) {
                    return false;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator,Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return true;
    }

   @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof XmpElementBase)) {
            return false;
        }

        return this.equalsProperties((XmpElementBase) obj);
    }


    @Override
    public int hashCode() {
        // Summing makes the result independent of iteration order, and int overflow simply wraps.
        // Example: with no properties the result is 13 plus the hash of the class-name literal.
        int hashCode = 13;

        Iterator<AliasEntry<String, String>> iterator = this.properties.iterator();
        try {
            while (iterator.hasNext()) {
                AliasEntry<String, String> entry = iterator.next();
                hashCode += StringUtils.normalize(entry.getKey()).hashCode() + StringUtils.normalize(entry.getValue()).hashCode();
            }
        } finally {
            if (TypeHelper.isInstance(iterator,Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        hashCode += "XmpElementBase".hashCode();
        return hashCode;
    }

    public void copyFrom(XmpElementBase other) {
        // Existing entries are discarded first, so afterwards this holds exactly the entries of
        // other. A null other throws a NullPointerException when its dictionary is read, after
        // this has already been cleared.
        this.properties.clear();

        Iterator<AliasEntry<String, String>> iterator = other.properties.iterator();
        try {
            while (iterator.hasNext()) {
                AliasEntry<String, String> entry = iterator.next();
                this.properties.addItem(entry.getKey(), entry.getValue());
            }
        } finally {
            if (TypeHelper.isInstance(iterator,Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final XmpElementBase deepCopy()
    {
        XmpElementBase result;
        try
        {
            // The runtime subclass needs a no-argument constructor that this class can reach.
            // Instantiation and access failures are rethrown as XmpException with the original
            // exception as the cause.
            result = this.getClass().newInstance();
        }        
		catch (InstantiationException e)
        {
            throw new XmpException(e.getMessage(),e);
        }
		catch (IllegalAccessException e)
        {
			throw new XmpException(e.getMessage(),e);
        }
		
		// Property values are strings, so copying the entries into the new instance's own
		// dictionary is enough.
		result.copyFrom(this);
        return result;
    }
}
