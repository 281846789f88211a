/*
 * Keeps cookies in insertion order and finds them by name. A name matches either by equality or,
 * for names that begin with a fixed prefix, by containing a dot followed by the searched name.
 * Lookup, replacement and single removal all go through indexOfName, so they agree on which cookie
 * comes first. getAllByName also copies a value from a related cookie into the domain of each
 * prefixed match.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.lib.mail.mime.runtime.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.lib.mail.mime.runtime.exceptions.ArgumentOutOfRangeException2;

class CookieCollection extends ItemList<Cookie> {
    public final boolean containsName(String str) {
        return indexOfName(str) > -1;
    }

    /**
     * Linear scan that returns the first matching index, or -1. For a name that begins with the
     * prefix, "." plus the searched name must occur after its first character, so searching "x"
     * matches a prefixed name ending in ".x".
     */
    public final int indexOfName(String str) {
        for (int i = 0; i < size(); i++) {
            if (StringHelper.equalsWithComparison(get_Item(i).getName(), str, (short) 5) || (StringHelper.startsWithComparison(get_Item(i).getName(), XorStrings.decode(new byte[]{}), (short) 5) && StringHelper.indexOfWithComparison(get_Item(i).getName(), StringHelper.concatStrings(new String[]{".", str}), (short) 5) > 0)) {
                return i;
            }
        }
        return -1;
    }

    public final void removeName(String str) {
        removeAt(indexOfName(str));
    }

    @Override
    public final boolean isReadOnly() {
        return false;
    }

    /**
     * A missing name throws ArgumentOutOfRangeException2 rather than returning null.
     */
    public final Cookie getByName(String str) {
        int indexOfName = indexOfName(str);
        if (indexOfName < 0) {
            throw new ArgumentOutOfRangeException2(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        }
        return get_Item(indexOfName);
    }

    /**
     * A null cookie throws before any lookup. Otherwise the first match is replaced in place and
     * keeps its position; with no match the cookie is appended.
     */
    public final void putByName(String str, Cookie cookie) {
        if (cookie == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        }
        int indexOfName = indexOfName(str);
        if (indexOfName < 0) {
            add(cookie);
        } else {
            set_Item(indexOfName, cookie);
        }
    }

    /**
     * Returns every match in collection order, not just the first.
     */
    public final Cookie[] getAllByName(String str) {
        ItemList itemList = new ItemList();
        for (int i = 0; i < size(); i++) {
            if (StringHelper.equalsWithComparison(get_Item(i).getName(), str, (short) 5) || (StringHelper.startsWithComparison(get_Item(i).getName(), XorStrings.decode(new byte[]{}), (short) 5) && StringHelper.indexOfWithComparison(get_Item(i).getName(), StringHelper.concatStrings(new String[]{".", str}), (short) 5) > 0)) {
                Cookie cookie = get_Item(i);
                // Only prefixed names that split into exactly two dot-separated parts take a
                // domain. The domain is set on the stored cookie itself, and only when the
                // looked-up cookie has non-empty value text.
                if (StringHelper.startsWithComparison(cookie.getName(), XorStrings.decode(new byte[]{}), (short) 5)) {
                    String[] split = StringHelper.split(cookie.getName(), '.');
                    if (split.length == 2) {
                        String prefix = split[0];
                        Cookie findFirstByName = findFirstByName(StringHelper.concatStrings(new String[0]));
                        if (findFirstByName != null && !StringHelper.isNullOrEmpty(findFirstByName.getValueText())) {
                            cookie.setDomain(findFirstByName.getValueText());
                        }
                    }
                }
                itemList.addItem(cookie);
            }
        }
        return (Cookie[]) itemList.toArray(new Cookie[0]);
    }

    private Cookie findFirstByName(String str) {
        for (int i = 0; i < size(); i++) {
            if (StringHelper.equalsWithComparison(get_Item(i).getName(), str, (short) 5)) {
                return get_Item(i);
            }
        }
        return null;
    }

    /**
     * Rescans from the start after each removal, since removing shifts later indices, and stops
     * once indexOfName returns -1. A name with no match leaves the list unchanged.
     */
    public final void removeAllByName(String str) {
        while (true) {
            int indexOfName = indexOfName(str);
            if (indexOfName >= 0) {
                removeAt(indexOfName);
            } else {
                return;
            }
        }
    }
}
