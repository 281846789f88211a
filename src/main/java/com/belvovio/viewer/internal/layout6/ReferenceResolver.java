/*
 * Turns record ids into cells for a writer, creating and registering definitions on first use when
 * the message catalog knows the id. loadEntries resolves every keyed slice of a store, while
 * collectPrimary and collectSecondary add references for the keys in their arrays that match a
 * span list; both arrays start empty until a subclass sets them.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.shared.layout6.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.collections7.KeyValuePair2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

abstract class ReferenceResolver {
    private final int typeCode;
    private final Context context;
    private final RecordParser2 resolver = new RecordParser2();
    private FontKey[] primaryEntries;
    private FontKey[] secondaryEntries;

    protected ReferenceResolver(Context context, int typeCode) {
        this.context = context;
        setSecondaryEntries(new FontKey[0]);
        setPrimaryEntries(new FontKey[0]);
        this.typeCode = typeCode;
    }

    /**
     * Returns null for ids the catalog lacks; otherwise the new definition is named after the
     * formatted id, given a pending value derived from typeCode and the id, and added to the
     * context so later findById calls return it.
     */
    private Definition createRecord(int recordId) {
        if (!MessageCatalog.getInstance().containsId(recordId)) {
            return null;
        }

        Definition cat = new Definition();
        cat.setDocument(getContext());
        cat.setQualifiedName(IntFormatter.format(recordId));
        cat.setPending(CodePointChecks.resolve(typeCode, recordId));
        getContext().getDefinitions().add(cat);
        return cat;
    }

    protected final Context getContext() {
        return this.context;
    }

    protected final FontKey[] getPrimaryEntries() {
        return this.primaryEntries;
    }

    protected final void setPrimaryEntries(FontKey[] value) {
        this.primaryEntries = value;
    }

    protected final FontKey[] getSecondaryEntries() {
        return this.secondaryEntries;
    }

    protected final void setSecondaryEntries(FontKey[] value) {
        this.secondaryEntries = value;
    }

    /**
     * A null store is a no-op; nodes that come back null or blank are skipped, and closeable
     * iterators are disposed even on failure.
     */
    public final void loadEntries(BinaryWriter elm, IndexedStore<ByteSlice2> items) {
        if (items == null) {
            return;
        }

        Iterator iterator = items.getIterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2 item = (KeyValuePair2) iterator.next();
                Cell node = resolveEntry(((Integer) item.getKey()).intValue(), ((ByteSlice2) item.getValue()).copy(), items);

                if (node != null && !node.isBlank()) {

                    elm.add(node);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    private Cell resolveEntry(int recordId, ByteSlice2 span, IndexedStore<ByteSlice2> dict) {
        // The empty-span check comes first, so an empty slice returns null even for an id that
        // would otherwise throw.
        if (!span.isNotEmpty()) {
            return null;
        }

        // Ids from 65535 up are accepted: 70000 passes, 100 throws.
        if (recordId < 65535) {
            throw new ArgumentException2(StringDecoder.decode(new byte[] {}), StringDecoder.decode(new byte[] {}));
        }

        Definition cat = getContext().getDefinitions().findById(recordId);

        if (cat == null) {
            cat = createRecord(recordId);
        }

        Definition scheme = cat;
        if (scheme == null) {
            return null;
        }

        Cell node = scheme.createRef();

        // A successful matchAndApply returns the node at once; otherwise the handler registered
        // for the definition's category runs, and with no handler the bare reference is returned.
        if (!GuidUtils.isEmptyOrNil(scheme.getDefaultValue())) {

            if (resolver.matchAndApply(getContext().getOptions(), node, span.copy(), dict)) {

                return node;
            }
        }

        RecordParser2.Handler transform =
                BufferLookup.getValueOrNull(RecordParser2.getHandlers(), scheme.getCategory());
        if (transform != null) {
            transform.handle(node, span.copy(), dict);
        }

        return node;
    }

    /**
     * Matching keys whose definition exists or can be created add a reference marked through
     * setBoolValue(true); keys the catalog lacks are skipped.
     */
    public void collectPrimary(BinaryWriter elm, ByteSlice2 spanList) {
        for (int i = 0; i < getPrimaryEntries().length; i++) {

            FontKey msg = getPrimaryEntries()[i];

            if (!msg.matches(spanList.copy())) {
                continue;
            }

            Definition cat = getContext().getDefinitions().findById(msg.getExtra());

            if (cat == null) {
                cat = createRecord(msg.getExtra());
            }

            Definition scheme = cat;

            if (scheme != null) {
                Cell node = scheme.createRef();
                node.setBoolValue(true);
                elm.add(node);
            }
        }
    }

    /**
     * Same lookup as collectPrimary, but the reference is built with createRefWithFlag(true)
     * instead.
     */
    public void collectSecondary(BinaryWriter elm, ByteSlice2 spanList) {
        for (int i = 0; i < getSecondaryEntries().length; i++) {

            FontKey msg = getSecondaryEntries()[i];

            if (!msg.matches(spanList.copy())) {
                continue;
            }

            Definition cat = getContext().getDefinitions().findById(msg.getExtra());

            if (cat == null) {
                cat = createRecord(msg.getExtra());
            }

            Definition scheme = cat;

            if (scheme != null) {

                elm.add(scheme.createRefWithFlag(true));
            }
        }
    }
}
