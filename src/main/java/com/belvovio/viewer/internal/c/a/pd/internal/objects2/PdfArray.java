/*
 * Declares the contract for an ordered, index-addressed list of PDF objects that is itself a PDF
 * object and an object store, and can be iterated over its items. Note that insert takes the
 * object before the index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public interface PdfArray extends EngineObjectStore, PdfObject, Iterable<PdfObject>
    {

        PdfObject get(int i);

        void set(int i, PdfObject value);

        int itemCount();

        void add(PdfObject o);

        void addAll(PdfObject... args);

        void insert(PdfObject o, int index);

        void remove(PdfObject o);

        void removeAt(int index);

        void clear();

        int indexOf(PdfObject o);

        GenericList<PdfObject> getItems();

        GenericList<PdfObject> getItemsSnapshot();

        void setItems(GenericList<PdfObject> items);

    }
