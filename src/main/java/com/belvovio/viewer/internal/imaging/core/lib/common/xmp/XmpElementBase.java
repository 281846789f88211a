/*
 * Holds an XMP element's attributes in a name-keyed dictionary shared with subclasses, and defines
 * equality and hashing over that set. addAttribute and getAttribute write and read the map, and
 * attributesEqual compares two maps by key and by value. equals and hashCode both rest on that
 * comparison, so subclasses that add their own fields combine it with their own checks.
 */
package com.belvovio.viewer.internal.imaging.core.lib.common.xmp;

import com.belvovio.viewer.internal.imaging.core.lib.common.collections2.TypeCast;
import com.belvovio.viewer.internal.collections3.Dictionary2;
import com.belvovio.viewer.internal.collections3.KeyValuePair2;
import com.belvovio.viewer.internal.imaging.core.lib.common.misc.Disposable;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringComparer;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.util.Iterator;
import java.util.Locale;

import static com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.nullToEmpty;

public abstract class XmpElementBase {
    /**
     * Keys are matched by the default string comparer, and subclasses read this map directly when
     * writing attributes out.
     */
    protected final Dictionary2<String, String> attributes = new Dictionary2<String, String>(StringComparer.getDefaultComparer());

    protected XmpElementBase() {
    }

    public void addAttribute(String name, String value) {
        if (!attributes.containsKey(name))
            attributes.insert(name, value);
        else
            attributes.add(name, value);
    }

    public String getAttribute(String name) {
        // A missing name gives null rather than an exception, so a caller cannot tell a missing
        // attribute from one stored with a null value.
        if (!attributes.containsKey(name)) {
            return null;
        } else {
            return attributes.get(name);
        }
    }

    public final boolean attributesEqual(XmpElementBase e) {
        if (e == null) {
            return false;
        }
        // The same dictionary object is equal to itself, which also covers comparing an element
        // with itself.
        if (ObjectUtils.areIdentical(attributes, e.attributes)) {
            return true;
        }
        // With equal sizes, finding every key of this map in the other with a matching value
        // proves both hold the same keys, so one pass in one direction is enough.
        if (attributes.size() != e.attributes.size()) {
            return false;
        }
        if (attributes.size() == 0) {
            return true;
        }
        Iterator iterator = attributes.iterateEntries();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                if (!e.attributes.containsKey((String) entry.getKey()))
                    return false;
                String ev = e.attributes.get((String) entry.getKey());
                // Values are compared with mode 5 of equalsWith, while keys go through the
                // dictionary's own comparer.
                if (!StringUtils.equalsWith((String) entry.getValue(), ev, (short) 5))
                    return false;
            }
        } finally {
            // Disposal runs on every exit, including the early false returns inside the loop.
            if (TypeCast.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object e) {
        if (e == null) {
            return false;
        }
        // Only attributes are compared here, so two different subclasses holding the same
        // attributes compare equal at this level.
        return attributesEqual(TypeCast.as(e, XmpElementBase.class));
    }

    private static final int PRIME_MULT = 13;

    @Override
    public int hashCode() {
        int hash = PRIME_MULT;
        Iterator iterator = attributes.iterateEntries();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 entry = (KeyValuePair2) iterator.next();
                // A plain sum does not depend on iteration order, so equal attribute sets hash the
                // same whichever order they come in. Null keys and values count as empty strings.
                // Values are upper-cased, as the mode 5 comparison ignores their case.
                hash += nullToEmpty((String) entry.getKey()).hashCode()
                        + nullToEmpty((String) entry.getValue()).toUpperCase(Locale.ROOT).hashCode();
            }
        } finally {
            if (TypeCast.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The class-name hash is added after the loop, so an element with no attributes hashes to
        // 13 plus that constant.
        hash += "XmpElementBase".hashCode();
        return hash;
    }
}
