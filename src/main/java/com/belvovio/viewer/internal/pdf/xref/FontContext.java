/*
 * Declares the operations a store of cross-reference records offers: adding, resolving,
 * renumbering and removing objects given as PdfReference, reading and releasing XRefEntry records,
 * allocating object numbers and handling object streams. It also exposes three boolean modes
 * (strict, cacheable, incremental) as getter and setter pairs, a pending-entry collection, a
 * repair call and a stream cache. No behavior is fixed here; implementations decide ordering and
 * caching.
 */
package com.belvovio.viewer.internal.pdf.xref;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.ObjectStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.SparseItemCollection;

/*
<summary>
Provides basic methods for work with the cross-reference
table.</summary>
 */
public interface FontContext {
    FontRepository getFontRepository();

    SparseItemCollection getSparseItems();

    void addObject(PdfReference ref);

    PdfReference resolveObject(PdfReference ref);

    void renumberObject(PdfReference ref, int objNumber);

    void removeObject(PdfReference ref);

    void addObjectStream(ObjectStream objectStream);

    void clearCache();

    PdfReference getObjectByNumber(int objNo, int genNo);

    /**
     * Unlike getObjectByNumber, this variant takes an extra needReconstruct flag, and the
     * implementation decides what that flag changes.
     */
    PdfReference getObjectInternal(int objNo, int genNo, boolean needReconstruct);

    ObjectStream getObjectStream(int objNo);

    void clearObjectStreams();

    void removeAllExcept(int count);

    boolean containsObject(PdfReference ref);

    int allocateObjectNumber();

    int getEntryCount();

    void flush();

    Document2 getListener();

    int getNewObjectNumber(int objectNumber);

    XRefEntry getEntry(int num, int offset);

    XRefEntry getEntryOf(PdfReference ref);

    PdfReference getObject(XRefEntry entry);

    void renumberEntry(int num, int offset, int newNumber);

    void releaseEntry(XRefEntry entry);

    boolean isInUse(PdfReference ref);

    void setInUse(PdfReference ref, boolean value);

    XRefEntry[] getEntries();

    boolean isStrict();

    void setStrict(boolean value);

    boolean isCacheable();

    void setCacheable(boolean value);

    boolean isIncremental();

    void setIncremental(boolean value);

    SparseItemCollection getPendingEntries();

    void readEntry(XRefEntry entry);

    void repair();

    /**
     * Both stream-cache methods address an entry by the pair of object number and generation
     * number.
     */
    PdfObject getStreamCache(int objectNumber, int generationNumber);

    void putStreamCache(int objectNumber, int generationNumber, PdfObject stream);
}
