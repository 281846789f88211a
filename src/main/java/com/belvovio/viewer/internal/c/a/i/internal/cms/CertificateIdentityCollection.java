/*
 * Typed list of CertificateIdentity objects that hands storage, size, copying, synchronization and
 * removal to one internal ItemList. The get and copyTo overloads cast or wrap to
 * CertificateIdentity, and the iterator is built over that same list.
 */
package com.belvovio.viewer.internal.c.a.i.internal.cms;

import com.belvovio.viewer.internal.c.a.i.internal.collections.IEnumerable2;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ValueCollection;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.x509.X509Cert;
import com.belvovio.viewer.internal.c.a.i.internal.x509.X509CertCollection;

public final class CertificateIdentityCollection implements ValueCollection, IEnumerable2 {
    private ItemList items = new ItemList();

    public CertificateIdentityCollection() {
    }

    public CertificateIdentityCollection(CertificateIdentity identifier) {
        this();
        this.items.add(identifier);
    }

    /**
     * Wraps each certificate with the same type; since CertificateIdentity rejects null
     * certificates and maps type 0 to 1, a null element throws ArgumentNullException and aborts
     * construction.
     */
    public CertificateIdentityCollection(int certificateType, X509CertCollection certificates) {
        this();
        for (X509Cert certificate : (Iterable<X509Cert>) certificates) {
            CertificateIdentity identity = new CertificateIdentity(certificateType, certificate);
            this.items.add(identity);
        }
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public boolean isSynchronized() {
        return this.items.isSynchronized();
    }

    public CertificateIdentity get(int index) {
        // The cast holds only while every stored item is a CertificateIdentity, which the typed
        // add and constructors keep true.
        return ((CertificateIdentity) this.items.get(index));
    }

    @Override
    public Object getSyncRoot() {
        return this.items.getSyncRoot();
    }

    public int add(CertificateIdentity identity) {
        return this.items.add(identity);
    }

    @Override
    public void copyTo(Array2 array, int index) {
        this.items.copyTo(array, index);
    }

    public void copyTo(CertificateIdentity[] array, int index) {
        // Wraps the typed array as an Array2 and then copies the same way as copyTo(Array2, int).
        this.items.copyTo(Array2.wrap((Object) array), index);
    }

    @Override
    public BasicAllocator iterator() {
        return new BasicAllocator(this.items);
    }

    public void remove(CertificateIdentity identity) {
        this.items.remove(identity);
    }
}
