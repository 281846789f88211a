/*
 * Holds the namespace declarations in effect at one level of the markup being written. The root
 * scope maps the XML namespace to the prefix "xml" and starts at depth 1. A child scope records
 * its parent and takes the parent's default namespace and depth. It also builds new prefix lists
 * from the parent's, so adding a prefix in the child leaves the parent's lists as they were.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markupwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

public class NamespaceScope {
    public NamespaceScope parent;
    public String defaultNamespace;
    /**
     * Maps a namespace URI to its prefixes; a single URI can have several.
     */
    public Dictionary3<String, GenericList<String>> prefixMap = new Dictionary3<String, GenericList<String>>();
    public TextBuilder namespaces = new TextBuilder();
    public int depth;

    public NamespaceScope() {
        this.defaultNamespace = null;
        GenericList<String> list = new GenericList<String>();
        list.addItem("xml");
        this.prefixMap.addItem(MimeTypes.Namespaces.XML, list);
        this.depth = 1;
    }

    public NamespaceScope(NamespaceScope scope) {
        this.parent = scope;
        this.defaultNamespace = scope.defaultNamespace;

        Iterator iterator = scope.prefixMap.iterator();
        try {
            while (iterator.hasNext()) {
                DictionaryEntry2<String, GenericList<String>> v = (DictionaryEntry2<String, GenericList<String>>) iterator.next();
                // Each child gets a new list built from the parent's list, not the parent's list
                // object.
                this.prefixMap.addItem(v.getKey(), new GenericList<String>(v.getValue()));
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The depth is inherited unchanged; this constructor does not increment it.
        this.depth = scope.depth;
    }
}
