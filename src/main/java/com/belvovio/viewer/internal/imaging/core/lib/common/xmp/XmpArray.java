/*
 * Holds an ordered list of string values for an XMP array of one of three RDF container kinds and
 * serializes it as an XML fragment. The constructor turns the numeric kind into a container
 * element name through XmpArrayTypes, and addItem appends further values. toXml wraps each value
 * in an rdf:li element inside that container, while toString gives a plain listing of the raw
 * values.
 */
package com.belvovio.viewer.internal.imaging.core.lib.common.xmp;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.external.lib.engine.core.misc.Disposable;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.imaging.engine.common.base.xmlhelpers.XmlNamespaceHelper;

import java.util.Iterator;

public class XmpArray implements XmpNode {
    /// <summary>
    /// XMP type name.
    /// </summary>
    protected String typeName;
    /// <summary>
    /// Values array.
    /// </summary>
    private final ArrayList2<String> items;

    /// <summary>
    /// Creates an instance of XMPArray class.
    /// </summary>
    /// <param name="type">Type of array.</param>
    public XmpArray(int type, String[] initialItems) {
        // Resolved first, so an unknown kind throws before any list is built; 0, 1 and 2 give
        // rdf:Bag, rdf:Seq and rdf:Alt.
        typeName = XmpArrayTypes.getTypeName(type);
        // A null array yields an empty list; otherwise the list starts with the given items in
        // array order.
        items = (initialItems == null)
                ? new ArrayList2<String>()
                : new ArrayList2<String>(SystemArray.toList(initialItems));
    }

    /// <summary>
    /// Creates an instance of XMPArray class.
    /// </summary>
    /// <param name="type">Type of array.</param>
    public XmpArray(int type) {
        this(type, null);
    }

    /// <summary>
    /// Adds item into array.
    /// </summary>
    /// <param name="item">The item.</param>
    public final void addItem(String item) {
        items.add(item);
    }

    public final String toXml() {
        TextBuffer output = new TextBuffer("<");
        output.append(typeName);
        output.appendChar('>');
        Iterator iterator = items.createItemEnumerator();
        try {
            while (iterator.hasNext()) {
                String s = (String) iterator.next();
                // Each item becomes one rdf:li element, its text passed through decodeName rather
                // than written raw; kind 1 with two items gives
                // <rdf:Seq><rdf:li>…</rdf:li><rdf:li>…</rdf:li></rdf:Seq>, and with no items just
                // <rdf:Seq></rdf:Seq>.
                output.appendFormat("<{0}>", new Object[]{"rdf:li"});
                output.append(XmlNamespaceHelper.decodeName(s, false));
                output.appendFormat("</{0}>", new Object[]{"rdf:li"});
            }
        } finally {
            // release the enumerator if it holds resources
            if (CharFactory.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        output.append("</");
        output.append(typeName);
        output.appendChar('>');
        return output.toString();
    }

    @Override
    public String toString() {
        TextBuffer output = new TextBuffer();
        output.append(StringUtils.concat(new String[]{"type: ", typeName, "|"}));
        Iterator iterator = items.createItemEnumerator();
        try {
            while (iterator.hasNext()) {
                String s = (String) iterator.next();
                // Items are written raw, each after a space, so kind 0 with items a and b gives
                // "type: rdf:Bag| a b".
                output.appendFormat(" {0}", new Object[]{s});
            }
        } finally {
            // release the enumerator if it holds resources
            if (CharFactory.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return output.toString();
    }
}
