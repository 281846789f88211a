/*
 * Decodes a RapidRTRenderSettings object from a bit stream, then collects the handle references
 * that follow its fields and uses them to fill in owner data and register the object with a
 * document. read fills the wrapped settings object field by field and ends by calling beforeRead,
 * which appends handle references to the items list. populateOwner later scans that list, and
 * populateReferences adds the settings object to the document's objects. The constructor creates
 * the items list empty, so populateOwner on an unread instance does nothing.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.unmappedextra.RapidRTRenderSettings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.engine.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class DictionaryObject2 extends CadObjectLoader {
    /**
     * The settings object that every read step writes into; the same object goes to the base
     * loader and to the document.
     */
    private final RapidRTRenderSettings dictionary;

    private ItemList<IndexEntry> items;

    protected final ItemList<IndexEntry> getItems() {
        return items;
    }

    protected final void setItems(ItemList<IndexEntry> value) {
        items = value;
    }

    public DictionaryObject2(RapidRTRenderSettings dictionary, int objectType, DrawingHeader header) {
        super(dictionary, objectType, header);
        this.dictionary = dictionary;
        setItems(new ItemList<IndexEntry>());
    }

    @Override
    public void read() {
        // The object handle comes from the base handle rather than from the stream, so it is
        // assigned before any field is decoded.
        dictionary.setObjectHandle(CadHandleFactory.create(getBaseHandle(), "X"));
        readXData(dictionary.getXdataContainer());
        // The reactor count is read between begin and end of the xdata handler, and the result is
        // then committed; keep these calls in this order around the readBitLong.
        getXdataHandler().begin();
        dictionary.setNumreactors(readBitLong());
        getXdataHandler().end();
        getXdataHandler().commit();
        // The remaining reads must follow the stream layout exactly: each read advances the bit
        // position, so swapping two calls or changing a read width, such as readBitShort for
        // refraction depth, shifts every later field.
        dictionary.setVersion(readBitLong());
        dictionary.setName(readString());
        dictionary.setUseGlobalIllumination(readBit());
        dictionary.setUseCaustics(readBit());
        dictionary.setUseFinalGather(readBit());
        dictionary.setUseShadows(readBit());
        dictionary.setLightProfile(readString());
        dictionary.setPhotonMapName(readString());
        dictionary.setMaxTraceDepth(readBitLong());
        dictionary.setReflectionDepth(readBitLong());
        dictionary.setRefractionDepth(readBitShort());
        dictionary.setSamplesPerPixel(readBitLong());
        dictionary.setMinSamples(readBitLong());
        dictionary.setShadingType(readBitShort());
        dictionary.setTraceType(readBitShort());
        dictionary.setGamma(readDouble());
        dictionary.setExposure(readDouble());
        dictionary.setUseTransparency(readBit());
        // Runs last because it takes whatever follows the fixed fields as handle references.
        beforeRead();
    }

    @Override
    public void populateOwner(CadObjectCollection objects) {
        {
            Iterator<IndexEntry> item = getItems().iterator();
            try {
                while (item.hasNext()) {
                    IndexEntry index = item.next();
                    // Only the first soft-pointer entry is used: once the soft owner is set, the
                    // isNullOrEmpty test fails and later matches are skipped.
                    if (index.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && Strings.isNullOrEmpty(dictionary.getSoftOwner())) {
                        dictionary.setSoftOwner(CadHandleFactory.create(index.getOffset(), "X"));
                    }
                }
            } finally {
                // The iterator is disposed in finally, and only when it implements Disposable, so
                // it is released even if a step in the loop throws.
                if (TypeHelper.is(item, Disposable.class)) {
                    ((Disposable) item).dispose();
                }
            }
        }
    }

    @Override
    public void populateReferences(CadDocument document) {
        document.getObjects().addItem(dictionary);
    }

    @Override
    protected void beforeRead() {
        // Appends one handle reference per pass until the bit position reaches the stream length
        // minus 24; if the position is already there, no entry is added.
        while (getBitPosition() < getStream().getLength() - 24) {
            getItems().addItem(readHandleRef());
        }
    }
}
