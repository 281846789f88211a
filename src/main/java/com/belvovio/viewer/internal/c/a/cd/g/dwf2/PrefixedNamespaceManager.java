/*
 * Supplies namespace prefixes on demand. When the base manager has no prefix for a URI, one is
 * made by appending a counter to a base string, which is a fixed default when the constructor gets
 * null or empty. The prefix is registered with the base class through addMapping and also recorded
 * in prefixMap, keyed by URI. The counter and prefixMap belong to one instance, so prefixes are
 * unique only within that manager.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dwf2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.IndexField;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.NamespaceManager;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class PrefixedNamespaceManager extends NamespaceManager {
    private String namespaceUri;

    private String getNamespaceUri() {
        return namespaceUri;
    }

    private void setNamespaceUri(String namespaceUri) {
        this.namespaceUri = namespaceUri;
    }

    /**
     * Holds the next number to try; it goes up on every attempt, including attempts whose prefix
     * was already bound.
     */
    private int counter;

    private int getCounter() {
        return counter;
    }

    private void setCounter(int counter) {
        this.counter = counter;
    }

    private Dictionary2<String, ItemList<String>> prefixMap;

    public final Dictionary2<String, ItemList<String>> getPrefixMap() {
        return prefixMap;
    }

    private void setPrefixMap(Dictionary2<String, ItemList<String>> prefixMap) {
        this.prefixMap = prefixMap;
    }

    public PrefixedNamespaceManager(IndexField indexField) {
        this(indexField, null);
    }

    public PrefixedNamespaceManager(IndexField indexField, String namespaceUri) {
        super(indexField);
        setNamespaceUri(Strings.isNullOrEmpty(namespaceUri) ? "http://missing.namespace.prefix.net/2023/" : namespaceUri);
        setPrefixMap(new Dictionary2<String, ItemList<String>>());
    }

    private void addNamespace(String namespaceUri) {
        if (Strings.isNullOrEmpty(namespaceUri)) return;

        // Generate numbered prefixes until one is not yet in use
        String prefix;
        // With counter at 0, the first try is the base followed by the formatted 0. If
        // lookupNamespace finds that prefix already bound, the loop moves on to 1, and so on until
        // it finds a free one.
        do {
            int count = getCounter();
            setCounter(count + 1);
            prefix = Strings.concat(new String[]{getNamespaceUri(), IntFormatter.format(count)});
        } while (lookupNamespace(prefix) != null);

        // Registering with the base class is what lets the second super.lookupPrefix call in
        // lookupPrefix find the new prefix.
        addMapping(namespaceUri, prefix);
        MultiValueMaps.addValue(getPrefixMap(), namespaceUri, prefix);
    }

    @Override
    public String lookupPrefix(String namespaceUri) {
        // A null or empty URI makes addNamespace return without adding anything, so the second
        // lookup just repeats the base class's answer.
        if (super.lookupPrefix(namespaceUri) == null) {
            addNamespace(namespaceUri);
        }
        return super.lookupPrefix(namespaceUri);
    }
}
