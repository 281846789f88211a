/*
 * Reads an ACSH history object from a bit stream into a CadAcshHistoryClass and writes it back in
 * the same field order. read stores three bit-long values and two single bits as raw parameters
 * with codes 90, 91, 92, 280 and 281, then collects the trailing handle references; write finds
 * those parameters by code and emits them, followed by the collected handles. Empty protected
 * hooks sit at matching points of both sequences, so subclasses can consume or emit extra fields
 * there. After loading, populateReferences turns one owning handle into a code 360 parameter.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshHistoryClass;
import com.belvovio.viewer.internal.lib.imaging.cad.fileformats.cad.cadparameters.CadIntParameter;
import com.belvovio.viewer.internal.lib.imaging.cad.fileformats.cad.cadparameters.CadParameter;
import com.belvovio.viewer.internal.lib.imaging.cad.fileformats.cad.cadparameters.CadShortParameter;
import com.belvovio.viewer.internal.lib.imaging.cad.fileformats.cad.cadparameters.CadStringParameter;
import com.belvovio.viewer.internal.lib.imaging.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.lib.imaging.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.Tag;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class AcshHistoryClassWriter extends CadObjectLoader {
    private CadAcshHistoryClass acshHistory;

    public AcshHistoryClassWriter(final CadAcshHistoryClass acshHistoryClass, final int bitPos,
                                  final DrawingHeader header) {
        super(acshHistoryClass, bitPos, header);
        this.acshHistory = acshHistoryClass;
        // Starts empty; beforeRead appends the handle references, and populateReferences and
        // readXdata consume them in that collected order.
        setHandles(new ItemList<IndexEntry>());
    }

    @Override
    public void populateReferences(final CadObjectCollection objects) {
        super.populateReferences(objects);
        // first hard-ownership handle that points to a dictionary, an evaluation graph or to nothing
        final IndexEntry handle = (IndexEntry) getHandles().find(new FuncDelegate<IndexEntry>() {
            @Override
            public boolean invoke(IndexEntry entry) {
                if (entry.getIndex() != HandleCodes.HARD_OWNERSHIP_REFERENCE) {
                    return false;
                }
                // The lookup uses the entry's raw offset, and a missing object counts as a match,
                // so a hard-ownership handle to an object that was not loaded is still recorded.
                final CadObjectLoader ownership = objects.getObject(entry.getOffset());
                return ownership == null
                        || TypeHelper.isAssignable(ownership, DictionaryObject.class)
                        || TypeHelper.isAssignable(ownership, CadEvaluationGraphEntity.class);
            }
        });
        if (handle == null) {
            return;
        }
        // The 360 parameter sits in the same raw list as the read values; write looks up only
        // codes 90 to 92, 280 and 281, so it is not written back.
        CadStringParameter param = new CadStringParameter(360);
        param.setValue(CadHandleFactory.createHandle(handle.getOffset(), "X"));
        acshHistory.getAcshHistoryClassParametersRaw().addItem(param);
    }

    @Tag(text = "CadAcshHistoryClass")
    public final CadAcshHistoryClass getAcshHistoryClass() {
        return acshHistory;
    }

    @Tag(text = "Handles")
    final protected ItemList<IndexEntry> getHandles() {
        return handles;
    }

    @Tag(text = "Handles")
    final protected void setHandles(ItemList<IndexEntry> value) {
        handles = value;
    }

    private ItemList<IndexEntry> handles;

    @Override
    public void populateOwner(CadDocument cadDocument) {
        cadDocument.getObjects().addItem(acshHistory);
    }

    @Override
    public void read() {
        acshHistory.setObjectHandle(CadHandleFactory.createHandle(getBaseHandle(), "X"));
        readXData(acshHistory.getXdataContainer());
        // Hook point between the xdata and the discarded bit long; write calls onStart at the
        // matching position.
        onPrepare();
        // Read and dropped; write puts a zero bit long at this position.
        readBitLong();
        onWriteFlags();
        getXdataHandler().endHandles();


        // The three values are read in 90, 91, 92 order, which write reproduces by looking each
        // one up by code.
        final CadIntParameter param90 = new CadIntParameter(90);
        param90.setValue(this.readBitLong());
        final CadIntParameter param91 = new CadIntParameter(91);
        param91.setValue(this.readBitLong());
        final CadIntParameter param92 = new CadIntParameter(92);
        param92.setValue(this.readBitLong());

        acshHistory.getAcshHistoryClassParametersRaw().addItem(param90);
        acshHistory.getAcshHistoryClassParametersRaw().addItem(param91);
        acshHistory.getAcshHistoryClassParametersRaw().addItem(param92);
        final CadShortParameter flag280 = new CadShortParameter(280);
        flag280.setValue(HandleConverter.toShort(this.readBit()));
        acshHistory.getAcshHistoryClassParametersRaw().addItem(flag280);
        final CadShortParameter flag281 = new CadShortParameter(281);
        flag281.setValue(HandleConverter.toShort(this.readBit()));
        acshHistory.getAcshHistoryClassParametersRaw().addItem(flag281);
        onFinish();
        beforeRead();
    }

    @Override
    public void write(BitBuffer buffer) {
        // Each step mirrors read: xdata, onStart, a zero bit long, onFinishFlags, the five
        // parameters, onEnd and the handle list, so a change to one sequence must be made in the
        // other.
        writer.writeXData(acshHistory.getXdataContainer());
        onStart();
        writer.writeBitLong(0);
        onFinishFlags();
        getObjectHandleRef().setHandleRequired(false);
        // find locates the parameter by code; the cast and getValue assume all five codes are
        // present, since a missing one leaves null here.
        CadIntParameter param90 =
                (CadIntParameter) acshHistory.getAcshHistoryClassParametersRaw().find(new FuncDelegate() {

                    @Override
                    public boolean invoke(Object param) {
                        return ((CadParameter) param).getType() == 90;
                    }
                });

        writer.writeBitLong(param90.getValue());
        CadIntParameter param91 =
                (CadIntParameter) acshHistory.getAcshHistoryClassParametersRaw().find(new FuncDelegate() {

                    @Override
                    public boolean invoke(Object param) {
                        return ((CadParameter) param).getType() == 91;
                    }
                });
        writer.writeBitLong(param91.getValue());
        CadIntParameter param92 =
                (CadIntParameter) acshHistory.getAcshHistoryClassParametersRaw().find(new FuncDelegate() {

                    @Override
                    public boolean invoke(Object param) {
                        return ((CadParameter) param).getType() == 92;
                    }
                });
        writer.writeBitLong(param92.getValue());
        CadShortParameter flag280 =
                (CadShortParameter) acshHistory.getAcshHistoryClassParametersRaw().find(new FuncDelegate() {

                    @Override
                    public boolean invoke(Object param) {
                        return ((CadParameter) param).getType() == 280;
                    }
                });
        // Any nonzero value writes a set bit, so 1 and 2 both come out as true.
        writer.writeBit(flag280.getValue() != 0);

        CadShortParameter flag281 =
                (CadShortParameter) acshHistory.getAcshHistoryClassParametersRaw().find(new FuncDelegate() {

                    @Override
                    public boolean invoke(Object param) {
                        return ((CadParameter) param).getType() == 281;
                    }
                });
        writer.writeBit(flag281.getValue() != 0);

        onEnd();
        // This call writes every collected handle reference after the data fields, matching where
        // beforeRead found them.
        readXdata(buffer);
    }

    /**
     * Empty in the base class; the reactor variant reads an int here, right after the xdata.
     */
    protected void onPrepare() {
    }

    /**
     * Empty here; the named variant consumes one extra bit after the two flags, paired with onEnd
     * in write.
     */
    protected void onFinish() {
    }

    /**
     * Empty here; the flag variant skips one bit after the discarded bit long, paired with
     * onFinishFlags in write.
     */
    protected void onWriteFlags() {
    }

    @Override
    protected void beforeRead() {
        // handle references fill the stream up to its last 24 bits
        int streamEnding = 24;
        // Checked before each read, so the last handle may run into the final 24 bits; a stream
        // shorter than 24 yields no handles.
        while (getBitPosition() < (getStream().length() - streamEnding)) {
            IndexEntry entry = readHandleRef();
            getHandles().addItem(entry);
        }
    }

    @Override
    protected void readXdata(BitBuffer stream) {
        Iterator iterator = getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry handle = (IndexEntry) iterator.next();
                writer.writeHandle(handle);
            }
        } finally {
            // The iterator is disposed even when writeHandle throws, but only if it implements
            // Disposable.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Write-side counterpart of onPrepare; the reactor variant writes a zero long here.
     */
    protected void onStart() {
    }

    protected void onEnd() {
    }

    protected void onFinishFlags() {
    }

}
