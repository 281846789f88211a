/*
 * Fills a ConvertOptions from XML bytes. apply stores the bytes as the source data and calls
 * reload. It then copies five boolean flags and two integers from the main settings element and
 * appends one entry for each child of the sub settings element. The order matters: both readers
 * query the tree that reload has just rebuilt.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.XmlNode2;

import java.util.Iterator;

/**
 Reads the flags, numbers and entries of the source from its XML data.
 */
final class PageInfoReader extends DocumentLoader {

    public PageInfoReader(ConvertOptions source) {
        super(source);
    }

    /**
     * True only when the attribute equals the decoded constant, as compared by
     * StringHelper.areEqual.
     */
    private boolean hasFlag(PropertyContext context, String name) {
        return StringHelper.areEqual(context.getAttribute(name), StringDecoder.decode(new byte[]{}));
    }

    /**
     * The success result of tryParse is ignored; the method returns whatever tryParse left in
     * out[0], which starts as 0.
     */
    private int readIntAttr(PropertyContext context, String name) {
        int value = 0;
        int[] out = new int[1];
        String raw = context.getAttribute(name);
        IntFormatter.tryParse(raw, out);
        return out[0];
    }

    public final void apply(ByteSlice2 from) {
        ConvertOptions source = getSource();
        // Overwrites the source's data before reload, so the tree is parsed from these bytes
        // rather than the earlier ones.
        source.setData(from.toByteArray());
        reload();
        applyDimensions();
        // Entries are appended without clearing the existing list, so calling apply twice on the
        // same source accumulates both sets.
        readEntries();
    }

    private void applyDimensions() {
        PropertyContext main = getMainSettings();
        getSource().setVisible13(hasFlag(main, StringDecoder.decode(new byte[]{})));
        getSource().setLocked(hasFlag(main, StringDecoder.decode(new byte[]{})));
        getSource().setEnabled(hasFlag(main, StringDecoder.decode(new byte[]{})));
        getSource().setDirty(hasFlag(main, StringDecoder.decode(new byte[]{})));
        getSource().setReady(hasFlag(main, StringDecoder.decode(new byte[]{})));
        getSource().setLevel(readIntAttr(main, StringDecoder.decode(new byte[]{})));
        getSource().setCount(readIntAttr(main, StringDecoder.decode(new byte[]{})));
    }

    private void addEntry(PropertyContext context) {
        ConvertOptions.Entry entry = new ConvertOptions.Entry();
        entry.setIndex(readIntAttr(context, StringDecoder.decode(new byte[]{})));
        entry.setSelected(hasFlag(context, StringDecoder.decode(new byte[]{})));
        getSource().getEntries().addItem(entry);
    }

    private void readEntries() {
        PropertyContext subSettings = getSubSettings();
        Iterator iterator = subSettings.getChildNodes().nodeIterator();
        try {
            while (iterator.hasNext()) {
                Object o = iterator.next();

                XmlNode2 node = (XmlNode2) o;
                // Every child is cast to PropertyContext; a child of another node type throws
                // ClassCastException and stops the remaining entries from being added.
                PropertyContext context = (PropertyContext) node;
                addEntry(context);
            }

        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).close();
        }
    }
}
