/*
 * Builds writer, token and wrapper objects around Stream2 targets or strings, and runs an
 * expression over a SparklineGroupCollection to gather the matching nodes. Two methods share one
 * pattern: the entries of a Hashtable2 are copied as string pairs into an EventListener bound to a
 * fresh GroupContainer, which is then handed to a DataWriter or to selectWith. Iterators are
 * disposed in finally blocks when they implement Disposable, so cleanup runs even if a cast fails
 * partway through a loop. Each token is given a null Resolver before it is returned.
 */
package com.belvovio.viewer.internal.c.a.i.internal.archive;

import com.belvovio.viewer.internal.c.a.i.internal.collections.AttributeEntry;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.ChildNode;
import com.belvovio.viewer.internal.c.a.i.internal.nodes.DataWriter;
import com.belvovio.viewer.internal.c.a.i.internal.nodes.EventListener;
import com.belvovio.viewer.internal.c.a.i.internal.nodes.FormattedWriter;
import com.belvovio.viewer.internal.c.a.i.internal.nodes.GroupContainer;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.NodeCollection;
import com.belvovio.viewer.internal.c.a.i.internal.nodes.Resolver;
import com.belvovio.viewer.internal.c.a.i.internal.nodes.ShapeWrapper;
import com.belvovio.viewer.internal.c.a.i.internal.nodes.SparklineGroupCollection;
import com.belvovio.viewer.internal.c.a.i.internal.nodes.Token;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.c.a.i.system.collections.generic.ItemCollection;
import com.belvovio.viewer.internal.c.a.i.system.collections.generic.ItemList;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.io.stream2.StreamWriter2;

import java.util.Iterator;

public final class WriterFactory {

    public static FormattedWriter createStreamWriter(final Stream2 stream, final Encoding2 encoding) {
        StreamWriter2 result = new StreamWriter2(stream, encoding);
        // Lines end in CR LF whatever the platform default is.
        result.setNewLine("\r\n");
        return new FormattedWriter(result);
    }

    public static Token createWriter(final Stream2 stream) {
        Token result = new Token(stream);
        result.setResolver((Resolver) null);
        return result;
    }

    public static Token createWriterWithProperties(final String stream, final Hashtable2 properties) {
        final GroupContainer parent = new GroupContainer();
        final EventListener attrList = new EventListener(parent);
        // A null map is allowed and leaves the attribute list empty.
        if (properties != null) {
            Iterator iterator = properties.iterator();
            try {
                while (iterator.hasNext()) {
                    AttributeEntry entry = (AttributeEntry) iterator.next();
                    // Keys and values are cast to String, so a non-string entry throws
                    // ClassCastException and stops the loop.
                    attrList.add((String) entry.getKey(), (String) entry.getValue());
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        DataWriter builder = new DataWriter(parent, attrList, null, 1);

        // The DataWriter built above carries the copied attributes into the token.
        Token result = new Token(stream, 0x09, builder);
        result.setResolver((Resolver) null);
        return result;
    }

    public static ShapeWrapper createNamedWriter(final String name, final boolean writeRawContent) {
        ShapeWrapper result = new ShapeWrapper();
        result.setWriteRawContent(writeRawContent);
        result.setName(name);
        return result;
    }

    public static ShapeWrapper createStreamBuffer(final Stream2 output) {
        ShapeWrapper result = new ShapeWrapper();
        result.setWriteRawContent(true);
        // Content is read from the given stream into the wrapper, with raw-content mode set
        // beforehand.
        result.readFrom(output);

        return result;
    }

    public static void writeString(final String text) {
        ShapeWrapper result = new ShapeWrapper();
        result.setResolver((Resolver) null);
        result.processText(text);
    }

    public static void setOutput(final ShapeWrapper wrapper, Stream2 output) {
        // The wrapper's content is written to the given stream, the reverse direction of
        // createStreamBuffer.
        wrapper.writeTo(output);
    }

    public static String getText(final ShapeWrapper wrapper) {
        return wrapper.getText();
    }

    public static ItemCollection collectItems(final SparklineGroupCollection rows, final String mathExpr, final Hashtable2 options) {
        NodeCollection data;
        // Without options the expression is evaluated directly. Otherwise the options become an
        // attribute list passed to selectWith, using the same copying and casting rules as
        // createWriterWithProperties.
        if (options == null) {
            data = rows.select(mathExpr);
        } else {
            GroupContainer ctx = new GroupContainer();
            EventListener es = new EventListener(ctx);
            Iterator iterator = options.iterator();
            try {
                while (iterator.hasNext()) {
                    AttributeEntry entry = (AttributeEntry) iterator.next();
                    es.add((String) entry.getKey(), (String) entry.getValue());
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            data = rows.selectWith(mathExpr, es);
        }

        ItemList results = new ItemList();
        Iterator iterator = data.iterator();
        try {
            while (iterator.hasNext()) {
                // Each matched node is cast to ChildNode and appended in iteration order, and an
                // empty selection yields an empty list rather than null.
                results.addItem((ChildNode) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return results;
    }

    private WriterFactory() {
    }
}
