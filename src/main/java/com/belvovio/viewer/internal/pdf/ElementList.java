/*
 * Exposes the entries of an array held by a PDF dictionary as numbered items, each wrapped in an
 * ImageStore that shares the dictionary and parent. getPageCount reports the array length, or zero
 * when the array is absent. getItem wraps any index without checking it. findItem scans the
 * entries for a dictionary whose name matches, marks that entry through PdfDocument.select and
 * returns its wrapper.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfobjects.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

class ElementList extends DictionaryNode {


    @Override
    public int getPageCount() {
        PdfArray array = getOptionalContent();
        if (array != null) {
            return array.size();
        }
        return 0;
    }

    @Override
    public ElementKeyNode getItem(int index) {
        return new ImageStore(dictionary, index, parent);
    }

    @Override
    public ElementKeyNode findItem(String name) {
        if (getOptionalContent() != null) {
            // Entries are counted from 1, so the first entry yields position 1, while getItem uses
            // its argument as given. A null entry is skipped but still advances the counter.
            int counter = 1;
            for (PdfObject item : getOptionalContent()) {
                if (item != null) {
                    if (item.isDictionary() && StringHelper.areEqual(item.asDictionary().getName(), name)) {
                        PdfDocument.select(dictionary, counter);
                        return new ImageStore(dictionary, counter, parent);
                    } else if (item.isArray()) {
                        if (item.getArray().size() == 1) {
                            if (item.getArray().get(0) != null && item.getArray().get(0).isDictionary()
                                    && StringHelper.areEqual(item.getArray().get(0).asDictionary().getName(), name)) {
                                PdfDocument.select(dictionary, counter);
                                return new ImageStore(dictionary, counter, parent);
                            }
                        } else if (item.getArray().size() == 2) {
                            if ((item.getArray().get(0) != null && item.getArray().get(0).isDictionary()
                                        && StringHelper.areEqual(item.getArray().get(0).asDictionary().getName(), name))
                                    || (item.getArray().get(1) != null && item.getArray().get(1).isDictionary()
                                        && StringHelper.areEqual(item.getArray().get(1).asDictionary().getName(), name))) {
                                PdfDocument.select(dictionary, counter);
                                return new ImageStore(dictionary, counter, parent);
                            }
                        }
                    }
                }

                counter ++;
            }
        }

        // Returns null when the array is absent or no entry matches.
        return null;
    }

    ElementList(PdfDictionary dictionary, FormField parent) {
        super(dictionary, parent);
    }
}
