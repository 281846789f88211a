/*
 * Keeps one shared UriScheme object per scheme name, so lookups for the same name return the same
 * instance. Two static tables hold these objects. knownSchemes is filled once from
 * WellKnownSchemes.NAMES, and each of its entries is flagged well-known. customSchemes grows as
 * forName meets other names. forName tries the exact string and then its trimmed lower-case form
 * against knownSchemes, and only after that uses the custom table, where it creates any missing
 * entry under syncLock.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.url;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.url.schemes.WellKnownSchemes;
import com.belvovio.viewer.internal.c.a.pd.internal.validation.ArgumentChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Equatable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class UriScheme implements Equatable<UriScheme> {
    private static final Dictionary3<String, UriScheme> knownSchemes;
    private static final Dictionary3<String, UriScheme> customSchemes;
    private static final Object syncLock;

    static {
        // This block must stay above the next static block: Java runs static initializers in
        // textual order, and registerScheme reads knownSchemes.
        knownSchemes = new Dictionary3<String, UriScheme>();
        customSchemes = new Dictionary3<String, UriScheme>();
        syncLock = new Object();
    }

    static {
        String[] supportedSchemes = WellKnownSchemes.NAMES;
        for (String scheme : supportedSchemes) {
            // registerScheme returns the existing entry for a repeated name, so a duplicate in
            // NAMES still leaves one instance.
            registerScheme(scheme).setWellKnown(true);
        }
    }

    private String name;
    private boolean wellKnown;

    private UriScheme(String name) {
        setName(name);
    }

    private static UriScheme registerScheme(String name) {
        if (knownSchemes.containsKey(name)) {
            return knownSchemes.get_Item(name);
        }
        UriScheme instance = new UriScheme(name);
        knownSchemes.addItem(instance.getName(), instance);
        return instance;
    }

    public static UriScheme forName(String schemeName) {
        ArgumentChecks.checkNotNull((Object) schemeName, "schemeName");
        if (knownSchemes.containsKey(schemeName)) {
            return knownSchemes.get_Item(schemeName);
        }
        // This is reached only when the raw string misses, so " HTTP " becomes "http" before the
        // second lookup. Custom entries are stored under this normalized key, so "Foo" and "foo "
        // share one instance.
        schemeName = StringHelper.toLowerCase(StringHelper.trim(schemeName));
        if (knownSchemes.containsKey(schemeName)) {
            return knownSchemes.get_Item(schemeName);
        }
        if (!customSchemes.containsKey(schemeName)) {
            synchronized (syncLock) {
                // The check is repeated under syncLock, so two callers that both missed the outer
                // check still create only one instance. Custom schemes keep wellKnown false.
                if (!customSchemes.containsKey(schemeName)) {
                    UriScheme instance = new UriScheme(schemeName);
                    customSchemes.addItem(schemeName, instance);
                    return instance;
                }
            }
        }
        return customSchemes.get_Item(schemeName);
    }

    public static UriScheme parse(String scheme) {
        return forName(scheme);
    }

    public static String getSchemeName(final UriScheme scheme) {
        return scheme.getName();
    }

    public String getName() {
        return name;
    }

    private void setName(String value) {
        name = value;
    }

    public boolean getWellKnown() {
        return wellKnown;
    }

    private void setWellKnown(boolean value) {
        wellKnown = value;
    }

    public boolean sameAs(UriScheme another) {
        return ObjectHelper.equals(this, another);
    }

    @Override
    public boolean equals(Object obj) {
        return sameAs(TypeHelper.<UriScheme>cast(obj, UriScheme.class));
    }

    @Override
    public int hashCode() {
        // The hash mixes in the well-known flag: a well-known scheme named "a" hashes to 97 * 31 +
        // 1 = 3008.
        return getName().hashCode() * 31 + (getWellKnown() ? 1 : 0);
    }

    @Override
    public String toString() {
        return getName();
    }
}
