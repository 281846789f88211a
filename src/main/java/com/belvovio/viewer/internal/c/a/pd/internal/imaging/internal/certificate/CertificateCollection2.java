/*
 * Holds certificates in an ObjectArrayList. Each Certificate2 is wrapped in a CertificateElement
 * on add, and elements come back through indexed get, array copies and a
 * CertificateCollectionIterator over the same list. Size and synchronization queries go straight
 * to the list, which is the only state the collection keeps.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.certificate;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ObjectArrayList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.Collection2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.ElementMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.core.api.pdf.internal.imaging.internal.lang.TypeHelper;

public final class CertificateCollection2 implements Collection2, ElementMap {
    private ObjectArrayList items = new ObjectArrayList();

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean isSynchronized() {
        return items.isSynchronized();
    }

    public CertificateElement get(int index) {
        return (CertificateElement) items.get(index);
    }

    @Override
    public Object getSyncRoot() {
        return items.getSyncRoot();
    }

    // Copies the elements into the given array, starting at index.
    public void addRange(CertificateElement[] array, int index) {
        items.copyTo(TypeHelper.wrapArray(array, ArrayUtils.class), index);
    }

    @Override
    public void copyTo(ArrayUtils array, int index) {
        items.copyTo(array, index);
    }

    @Override
    public CertificateCollectionIterator iterator() {
        // Each call builds a fresh iterator over the current list, starting from its first
        // element.
        return new CertificateCollectionIterator(items);
    }

    /**
     * Appends without calling contains, so the same certificate can be stored more than once.
     */
    public void add(Certificate2 certificate) {
        items.add(new CertificateElement(certificate));
    }

    public void clear() {
        items.clear();
    }

    /**
     * Scans linearly and asks the argument whether it matches each stored element's certificate.
     * The first match ends the scan, and an empty collection returns false.
     */
    public boolean contains(Certificate2 certificate) {
        for (int i = 0; i < items.size(); i++) {
            if (certificate.matches(TypeHelper.safeCast(items.get(i), CertificateElement.class).getCertificate()))
                return true;
        }
        return false;
    }
}
