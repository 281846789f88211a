/*
 * Reads one PageMetrics2 entry from each source document, then copies the width ticks, depth ticks
 * and row count of one chosen entry into the shared context. The chosen entry is the one whose
 * index matches the id of the node stored under tagKeyCategory21, which LayoutTask's loadSettings
 * fills; when no node is stored there, the first entry is used. readItem ignores its document
 * argument and returns obj unchanged.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

class PageMetricsTask extends AbstractValueReader<Object> {

    public PageMetricsTask(
            Context context,
            PathExpression expression,
            ItemCollection<PropertyContext> sourceDocs) {
        super(context, expression);
        this.sourceDocs = sourceDocs;
    }

    private final ItemCollection<PropertyContext> sourceDocs;
    /**
     * Entries are kept in source-document order, so entry 0 belongs to the first document. The
     * list is never cleared, so another readItem call appends further entries.
     */
    private final com.belvovio.viewer.internal.collections7.VersionedList<PageMetrics2> metrics = new com.belvovio.viewer.internal.collections7.VersionedList<PageMetrics2>();

    @Override
    public Object readItem(PropertyContext d, Object obj) {
        Iterator<PropertyContext> iterator = sourceDocs.getIterator();

        try {
            while (iterator.hasNext()) {
                PropertyContext doc = iterator.next();
                PageMetrics2 info = new PageMetrics2();

                // The index is always parsed, but each dimension is set only when its text is
                // non-empty; otherwise it keeps the 0.0 default of a new PageMetrics2.
                info.setIndex(ValueHelpers.parseInt(ValueHelpers.getTextValue(
                        doc,
                        StringDecoder.decode(new byte[]{}))));

                if (!StringHelper.isNullOrEmpty(ValueHelpers.getTextValue(
                        doc,
                        StringDecoder.decode(new byte[]{}))))
                    info.setWidth(ValueHelpers.parseDouble(ValueHelpers.getTextValue(
                            doc,
                            StringDecoder.decode(new byte[]{}))));

                if (!StringHelper.isNullOrEmpty(ValueHelpers.getTextValue(
                        doc,
                        StringDecoder.decode(new byte[]{}))))
                    info.setHeight(ValueHelpers.parseDouble(ValueHelpers.getTextValue(
                            doc,
                            StringDecoder.decode(new byte[]{}))));

                if (!StringHelper.isNullOrEmpty(ValueHelpers.getTextValue(
                        doc,
                        StringDecoder.decode(new byte[]{}))))
                    info.setDepth(ValueHelpers.parseDouble(ValueHelpers.getTextValue(
                            doc,
                            StringDecoder.decode(new byte[]{}))));

                if (!StringHelper.isNullOrEmpty(ValueHelpers.getTextValue(
                        doc,
                        StringDecoder.decode(new byte[]{}))))
                    info.setScale(ValueHelpers.parseDouble(ValueHelpers.getTextValue(
                            doc,
                            StringDecoder.decode(new byte[]{}))));

                metrics.addItem(info);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class))
                ((CloseableIterator) iterator).close();
        }

        // The selection runs only after every document has been read, so the index lookup sees all
        // entries.
        isLegacyMode();
        return obj;
    }

    private void isLegacyMode() {
        // When a category node is set but no entry has its id, nothing is written and the
        // first-entry fallback is not tried.
        if (getContext().getValue(KeyTags.tagKeyCategory21.getCode()) != null) {
            PageMetrics2 info = LayoutTreeUtils.findByIndex(
                    ((LayoutNode2) getContext().getValue(KeyTags.tagKeyCategory21.getCode())).getId(),
                    metrics);

            if (info == null)
                return;

            getContext().setProperty(KeyTags.tagKeyInteger25.getCode(), info.getWidthTicks());
            getContext().setProperty(KeyTags.tagKeyInteger26.getCode(), info.getDepthTicks());
            getContext().setProperty(KeyTags.tagKeyInteger27.getCode(), info.rowCount());

            return;
        }

        // When no node is set and no documents were read, the context is left unchanged.
        if (metrics.size() <= 0)
            return;

        PageMetrics2 info = metrics.getAt(0);

        getContext().setProperty(KeyTags.tagKeyInteger25.getCode(), info.getWidthTicks());
        getContext().setProperty(KeyTags.tagKeyInteger26.getCode(), info.getDepthTicks());
        getContext().setProperty(KeyTags.tagKeyInteger27.getCode(), info.rowCount());
    }
}
