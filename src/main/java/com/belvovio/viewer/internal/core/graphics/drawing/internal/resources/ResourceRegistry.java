/*
 * Stores resources in a two-level map, first by category and then by key, and lets callers add,
 * test, fetch, remove and wildcard-search them. setResource creates a category on first use, and
 * no method here ever removes a category, even after its last key is gone. Lookups return results
 * through one-element arrays used as out-parameters. Every public method rejects a null or empty
 * category, key or key template with ArgumentException before it touches the map.
 */
package com.belvovio.viewer.internal.core.graphics.drawing.internal.resources;

import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.regex.TextSearch;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.DictionaryEntry2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class ResourceRegistry {

    /**
     * Outer map from a category name to that category's key-to-resource map.
     */
    private final Dictionary2<String, Dictionary2<String, Object>> resources;
    /**
     * These are the argument names reported in ArgumentException when a category or key is null or
     * empty.
     */
    private final String categoryName = "category";
    private final String keyName = "key";

    public ResourceRegistry() {
        resources = new Dictionary2<String, Dictionary2<String, Object>>();
    }

    public final void setResource(String category, String key, Object resource) {
        Dictionary2<String, Object>[] entries = new Dictionary2[1];
        boolean newCategory;
        Dictionary2<String, Object> categoryResources;

        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException(categoryName);
        }
        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentException(keyName);
        }
        if (resource == null) {
            throw new ArgumentNullException("resource");
        }

        // On a hit, tryGetValue leaves the found map in entries[0]; on a miss, a new map is
        // created and registered before the store below.
        newCategory = !resources.tryGetValue(category, entries);

        categoryResources = entries[0];
        if (newCategory) {
            categoryResources = new Dictionary2<String, Object>();
            resources.addItem(category, categoryResources);
        }

        categoryResources.set_Item(key, resource);
    }

    public final boolean hasResource(String category, String key) {
        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException(categoryName);
        }
        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentException(keyName);
        }

        // The holder is thrown away, so only whether both the category and the key were found is
        // returned.
        return tryGetResource(category, key, new Object[]{null});
    }

    public final boolean tryGetResource(
            String category, String key, Object[] resource) {
        Dictionary2<String, Object>[] entries = new Dictionary2[1];

        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException(categoryName);
        }
        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentException(keyName);
        }

        // The holder is cleared first, so a caller never sees a stale value when the category is
        // missing and the key lookup is skipped; the holder must have at least one slot.
        resource[0] = null;
        return resources.tryGetValue(category, entries)
                && entries[0].tryGetValue(key, resource);
    }

    public final ObjectList<DictionaryEntry2<String, Object>> findResources(
            String category, String keyTemplate) {
        Dictionary2<String, Object>[] entries = new Dictionary2[1];

        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException(categoryName);
        }
        if (StringHelper.isNullOrEmpty(keyTemplate)) {
            throw new ArgumentException("keyTemplate");
        }

        // An unknown category yields a new empty list rather than null.
        return resources.tryGetValue(category, entries)
                ? matchResources(entries[0], keyTemplate)
                : new ObjectList<DictionaryEntry2<String, Object>>();
    }

    public final void removeResource(String category, String key) {
        Dictionary2<String, Object>[] entries = new Dictionary2[1];
        boolean categoryExist;
        Dictionary2<String, Object> categoryResources;

        if (StringHelper.isNullOrEmpty(category)) {
            throw new ArgumentException(categoryName);
        }
        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentException(keyName);
        }

        // An unknown category is a no-op, and the category's map stays in place even when this
        // removes its last key.
        categoryExist = resources.tryGetValue(category, entries);
        categoryResources = entries[0];
        if (categoryExist) {
            categoryResources.removeItemByKey(key);
        }
    }

    // turns a wildcard pattern ('?' and '*') into an anchored regular expression
    private static String toRegexPattern(String searchPattern) {
        // The template is regex-escaped first, and then the escaped forms \? and \* become . and
        // .*; for example, Font* becomes ^Font.*$, so the whole key must match.
        return StringHelper.concat(new String[]{
                "^",
                StringHelper.replace(
                        StringHelper.replace(
                                TextSearch.escape(searchPattern), "\\?", "."),
                        "\\*",
                        ".*"),
                "$"});
    }

    private static ObjectList<DictionaryEntry2<String, Object>>
            matchResources(Dictionary2<String, Object> entries,
                    String keyTemplate) {
        ObjectList entryList;
        TextSearch pattern;

        entryList = new ObjectList();
        // The pattern is built once per search and tested against each key in the category.
        pattern = new TextSearch(toRegexPattern(keyTemplate));

        Iterator it = entries.iterator();
        try {
            while (it.hasNext()) {
                DictionaryEntry2 entry = (DictionaryEntry2) it.next();
                if (pattern.isMatch((String) entry.getKey())) {
                    // Each match is added through entry.copy(), not as the entry the iterator
                    // returned.
                    entryList.addItem(entry.copy());
                }
            }
        } finally {
            // Because this runs in finally, the iterator is disposed even when a match throws, but
            // only when it implements Disposable.
            if (TypeHelper.isOfType(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return entryList;
    }
}
