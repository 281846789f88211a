/*
 * Loads a record list from the buffer and copies chosen properties into the Context. From the
 * first record, numeric properties 2, 0x0E and 0x0F go to three string keys. From the second
 * record, every named property becomes a context entry, and then one named property, read as bytes
 * and decoded to text, goes to another key. With fewer records the matching steps are skipped, and
 * any records past the second are ignored.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;
import java.util.Map;

/**
 * Reads document properties from byte buffer into Context properties.
 */
class DocumentPropertiesReader {
    /**
     * Name of the named property read into tagKeyString72, decoded once when the class loads.
     */
    private final static String customPropertyKey = EncodedStrings.decode(new byte[]{-84, 23, -45, -125, -48, 23, 94, -5, 47, -92, 46, 125, -76});

    /**
     * Reads file properties.
     *
     * @param context   Context information
     * @param fontPairs Buffer holding properties streams
     */
    public final void readInto(Context context, byte[] fontPairs) {
        RecordListLoader loader = new RecordListLoader();

        loader.load(fontPairs);

        if (loader.getRecords().size() >= 1) {
            final int dpSummaryInformation = 0x00;
            PropertySetParser marshaller = (PropertySetParser) loader.getRecords().getAt(dpSummaryInformation);
            Map<Integer, String> info = marshaller.getNumericProperties();

            // An ID that is absent leaves the earlier value of its key in the context unchanged.
            if (info.containsKey(2)) {
                context.setValue(KeyTags.tagKeyString5.getTag(), info.get(2));
            }

            if (info.containsKey(0x0E)) {
                context.setValue(KeyTags.tagKeyString7.getTag(), info.get(0x0E));
            }

            if (info.containsKey(0x0F)) {
                context.setValue(KeyTags.tagKeyString6.getTag(), info.get(0x0F));
            }
        }

        if (loader.getRecords().size() >= 2) {
            final int dpDocumentSummarySummary = 1;

            PropertySetParser marshaller = (PropertySetParser) loader.getRecords().getAt(dpDocumentSummarySummary);

            EntryCollection entries = context.getEntries();
            // The entries are cleared before filling, so entries from an earlier read are dropped
            // even when the second record has no named properties.
            entries.clear();

            Iterator<? extends Map.Entry<String, ?>> entriesIterator = marshaller.getNamedProperties().entrySet().iterator();

            try {
                while (entriesIterator.hasNext()) {
                    Map.Entry<String, ?> pair = entriesIterator.next();

                    // Named properties are copied into the context entries
                    entries.createEntry(pair.getKey(), pair.getValue());
                }
            }
            finally {
                // The finally block closes the iterator only if it is closeable, and it runs even
                // when createEntry throws.
                if (TypeHelper.isSpecialIterator(entriesIterator, CloseableIterator.class))
                    ((CloseableIterator)entriesIterator).close();
            }

            // Custom document property, read after the entries are filled
            if (marshaller.getNamedProperties().containsKey(customPropertyKey)) {
                // The stored value is converted to byte[] before it is decoded as text.
                Object stream = marshaller.getNamedProperties().get(customPropertyKey);
                context.setValue(KeyTags.tagKeyString72.getTag(),
                        BinaryDates.decodeText(TypeHelper.convertToClass(stream, byte[].class))
                );
            }
        }
    }
}
