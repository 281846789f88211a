/*
 * Serializes a dictionary variable: write emits XData, the header-field hook, the reactor count,
 * the extra-flag hook, a false flag, the schema number and the value string, then beforeWrite
 * writes the handle entries. collectOwnerHandles has to run before write, or there are no entries
 * to write. Subclasses in this package fill the two hooks or change string encoding.
 */
package com.belvovio.viewer.internal.c.a.cd.core.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class DictionaryVariableWriter extends ObjectWriterBase {

    private CadDictionaryVar dictionaryVar;
    /**
     * Filled only by collectOwnerHandles and read only by beforeWrite.
     */
    private final ItemList<IndexEntry> entries;

    final CadDictionaryVar getDictionaryVar() {
        return dictionaryVar;
    }

    final void setDictionaryVar(CadDictionaryVar value) {
        dictionaryVar = value;
    }

    public DictionaryVariableWriter(BitBuffer stream, CadDictionaryVar dictionaryVar, DrawingHeader header) {
        super(86, header);
        setStream(stream);
        setDictionaryVar(dictionaryVar);
        this.entries = new ItemList<IndexEntry>();
    }

    @Override
    public void write() {
        writeXData(getDictionaryVar().getXdataContainer());

        // BufferWriter writes a zero bit-long-long here. The base writes nothing.
        writeHeaderFields();

        writeModularInt(getDictionaryVar().getNumreactors());

        // FlaggedDictionaryVariableWriter writes a true bit here. The base writes nothing.
        writeExtraFlag();

        getStreamWriter().writeFlag(false);

        // The byte cast keeps only the low 8 bits, so a schema number of 300 would be written as
        // 44.
        writeByte((byte) getDictionaryVar().getObjectSchemaNumber());
        writeString(getDictionaryVar().getValue());
        beforeWrite();
    }

    @Override
    public void collectOwnerHandles(HandleEntityCollection handles) {
        // Only a soft owner is collected. A hex string such as "1A" becomes 26, and the same entry
        // is added again when there are reactors.
        if (!Strings.isNullOrEmpty(getDictionaryVar().getSoftOwner())) {
            long value = HandleConverter.parseLong(getDictionaryVar().getSoftOwner(), 16);
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            indexEntry.setCount(countHandleBytes(value));
            indexEntry.setOffset(value);
            this.entries.addItem(indexEntry);
            if (getDictionaryVar().getNumreactors() > 0) {
                this.entries.addItem(indexEntry);
            }
        }
    }

    @Override
    public void writeString(String data) {
        // Subclasses such as ChartTypes override this to write raw text instead.
        writeTextEntry(data);
    }

    protected void writeHeaderFields() {
    }

    protected void writeExtraFlag() {
    }

    @Override
    protected void beforeWrite() {
        Iterator<IndexEntry> iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                writeIndexEntry(iterator.next());
            }
        } finally {
            // Release the iterator when it holds resources
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
