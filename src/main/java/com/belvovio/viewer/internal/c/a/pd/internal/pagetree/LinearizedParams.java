/*
 * Presents a PDF indirect object whose dictionary holds the linearization parameters, with a
 * getter and setter per entry that read through getOrDefault and write through set on that one
 * dictionary. One constructor binds to an existing reference; the other creates a new object
 * numbered from the store's count and fills the dictionary with initial entries. The hint stream
 * offset getter falls back to a shared static zero number, which clearCache discards and
 * getEmptyValue recreates on demand.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

/**
 * Contains parameters from the linearization dictionary.
 */
public class LinearizedParams extends IndirectObject implements PageTreeNode {
    /**
     * A shared zero created when the class loads. getHintStreamOffset returns this one instance
     * whenever its entry is absent.
     */
    private static PdfNumber cachedEmpty = PdfObjectFactory.createInteger(0);

    public LinearizedParams(PdfReference reference) {
        // The reference is passed as the store through TypeHelper.castTo, together with its object
        // number, generation and string form.
        super(TypeHelper.<EngineObjectStore>castTo(reference, EngineObjectStore.class), reference.getObjectNumber(), reference.getGeneration(), reference.asString());
    }

    public LinearizedParams(EngineObjectStore context) {
        // The new object takes the store context's current count as its object number, with
        // generation 0.
        super(context, context.getContext().getCount(), 0);

        PdfDictionary2 dict = PdfObjectFactory.createDictionary(context);
        // The dictionary is attached as the primitive before it is filled, so getDictionary reads
        // the same instance back through asDictionary.
        setPrimitive(dict);
        // Linearized starts at 1. The other entries start as integers and an empty number array,
        // with the last entry set to 1.
        dict.put("Linearized", PdfObjectFactory.createInteger(1));
        dict.put("", PdfObjectFactory.createInteger(0));
        dict.put("", PdfObjectFactory.createArray(context, new double[]{}));
        dict.put("", PdfObjectFactory.createInteger(0));
        dict.put("", PdfObjectFactory.createInteger(0));
        dict.put("", PdfObjectFactory.createInteger(0));
        dict.put("", PdfObjectFactory.createInteger(0));
        dict.put("", PdfObjectFactory.createInteger(1));
    }

    public PdfDictionary2 getDictionary() {
        return asDictionary();
    }

    @Override
    public PdfNumber getLinearized() {
        // Each getter converts whatever getOrDefault returns with asNumberValue or asArray, so the
        // stored entry must be of that kind.
        return getDictionary().getOrDefault("Linearized").asNumberValue();
    }

    public void setLinearized(PdfNumber value) {
        getDictionary().set("Linearized", value);
    }

    @Override
    public PdfNumber getFirstPage() {
        return getDictionary().getOrDefault("").asNumberValue();
    }

    @Override
    public void setFirstPage(PdfNumber value) {
        getDictionary().set("", value);
    }

    @Override
    public PdfArray getPageOffsets() {
        return getDictionary().getOrDefault("").asArray();
    }

    @Override
    public void setPageOffsets(PdfArray value) {
        getDictionary().set("", value);
    }

    @Override
    public PdfNumber getFirstPageEnd() {
        return getDictionary().getOrDefault("").asNumberValue();
    }

    @Override
    public void setFirstPageEnd(PdfNumber value) {
        getDictionary().set("", value);
    }

    @Override
    public PdfNumber getPageCountValue() {
        return getDictionary().getOrDefault("").asNumberValue();
    }

    @Override
    public void setPageCountValue(PdfNumber value) {
        getDictionary().set("", value);
    }

    @Override
    public PdfNumber getMainXrefOffset() {
        return getDictionary().getOrDefault("").asNumberValue();
    }

    @Override
    public void setMainXrefOffset(PdfNumber value) {
        getDictionary().set("", value);
    }

    @Override
    public PdfNumber getFileLength() {
        return getDictionary().getOrDefault("").asNumberValue();
    }

    @Override
    public void setFileLength(PdfNumber value) {
        getDictionary().set("", value);
    }

    /**
     * Falls back to a shared zero value when the entry is absent.
     */
    @Override
    public PdfNumber getHintStreamOffset() {
        // The key is checked first so an absent entry yields the shared zero rather than whatever
        // getOrDefault would give.
        if (getDictionary().containsKey("")) {
            return getDictionary().getOrDefault("").asNumberValue();
        }

        return getEmptyValue();
    }

    @Override
    public void setHintStreamOffset(PdfNumber value) {
        getDictionary().set("", value);
    }

    private static PdfNumber getEmptyValue() {
        // The cache is null only after clearCache; the next call creates a fresh zero and stores
        // it for later calls.
        if (cachedEmpty == null) {
            cachedEmpty = PdfObjectFactory.createInteger(0);
        }
        return cachedEmpty;
    }

    /**
     * Drops the cached default value; it is recreated on next use.
     */
    public static void clearCache() {
        cachedEmpty = null;
    }
}
