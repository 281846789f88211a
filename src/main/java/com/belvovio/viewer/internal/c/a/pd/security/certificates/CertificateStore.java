/*
 * Wraps a named certificate store at a user or machine location and mirrors its contents in an
 * in-memory CertificateCollection. The constructors only record a name and a location. open
 * resolves the name, mapping "Root" to "Trust", and gets a CertificateStorage from the matching
 * provider. It then copies each stored entry, with its private key, into the collection. addRange
 * and remove need an open store whose flags mark it writable, and they update both the backing
 * storage and the collection; close drops the storage reference and empties the collection.
 */
package com.belvovio.viewer.internal.c.a.pd.security.certificates;

import com.belvovio.viewer.internal.c.a.pd.internal.certstores.CertificateStorage;
import com.belvovio.viewer.internal.c.a.pd.internal.certstores.StoreProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.certstores.StoreProviders;
import com.belvovio.viewer.internal.c.a.pd.internal.certstores.StoredCertificate;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

import java.util.Iterator;

public final class CertificateStore {
    private String storeName;
    private int storeLocation;
    private CertificateCollection certificates;
    private int openFlags;
    private CertificateStorage store;
    private static final NameIndex rootNameIndex = new NameIndex("Root");

    public CertificateStore() {
        // The default is the store named "MY" at location 1, which getProvider maps to the user
        // provider.
        this("MY", 1);
    }

    public CertificateStore(short name, int location) {
        // The name is checked before the location, so when both are out of range the exception
        // names storeName; valid names are 1 to 8 and valid locations are 1 to 2.
        if (name >= 1 && name <= 8) {
            if (location >= 1 && location <= 2) {
                // Value 3 is stored as "CA"; every other value takes its StoreName constant name
                // from EnumHelper.getName.
                switch (name) {
                    case 3:
                        this.storeName = "CA";
                        break;
                    default:
                        this.storeName = EnumHelper.getName(StoreName.class, name);
                }

                this.storeLocation = location;
            } else {
                throw new ArgumentException3("storeLocation");
            }
        } else {
            throw new ArgumentException3("storeName");
        }
    }

    public CertificateStore(String name, int location) {
        // Any name is accepted here, including null or empty; that case is only rejected later,
        // when open runs.
        if (location >= 1 && location <= 2) {
            this.storeName = name;
            this.storeLocation = location;
        } else {
            throw new ArgumentException3("storeLocation");
        }
    }

    public CertificateCollection getCertificates() {
        // The collection is created lazily. While no storage is open, an existing collection is
        // cleared on each call, so a closed store reports no certificates.
        if (this.certificates == null) {
            this.certificates = new CertificateCollection();
        } else if (this.store == null) {
            this.certificates.clear();
        }

        return this.certificates;
    }

    private StoreProvider getProvider() {
        // Location 1 selects the user provider; any other value selects the machine provider, and
        // only 2 can reach here through the constructors.
        return this.storeLocation == 1 ? StoreProviders.getUserProvider() : StoreProviders.getMachineProvider();
    }

    private boolean isOpen() {
        return this.store != null;
    }

    private boolean isReadOnly() {
        // Bit 1 of the open flags marks the store writable. Flags of 0, or the initial value
        // before open, mean read-only.
        return (this.openFlags & 1) == 0;
    }

    public CertificateStorage getStore() {
        return this.store;
    }

    public void addRange(CertificateCollection certificatesToAdd) {
        // A null argument throws. An empty collection returns before the open and read-only
        // checks, so adding nothing to a closed store succeeds silently.
        if (certificatesToAdd == null) {
            throw new ArgumentNullException2("certificates");
        } else if (certificatesToAdd.size() == 0) {
            return;
        }

        if (!this.isOpen()) {
            throw new CryptographicException(StringHelper.format("Store isn't opened.", new Object[0]));
        } else if (this.isReadOnly()) {
            throw new CryptographicException(StringHelper.format("Store is read-only.", new Object[0]));
        } else {
            Iterator iterator = certificatesToAdd.iterator();

            while (true) {
                while (iterator.hasNext()) {
                    Certificate certificate = (Certificate) iterator.next();

                    // isAlreadyStored may first remove an existing copy that differs only in
                    // whether it has a private key, so that this certificate replaces it.
                    if (!this.isAlreadyStored(certificate)) {
                        // The finally block adds the certificate to the in-memory collection
                        // however the try ends, so a failed storage add still updates the
                        // collection before the exception propagates.
                        try {
                            if (certificate.getImpl() == null) {
                                throw new CryptographicException("Input data cannot be coded as a valid certificate.");
                            }

                            this.store.add(certificate.getImpl());
                        } finally {
                            this.getCertificates().addCertificate(certificate);
                        }
                    }
                }

                return;
            }
        }
    }

    public void close() {
        // Nulling the storage is what isOpen tests, and it makes later addRange or remove calls
        // report "Store isn't opened".
        this.store = null;
        if (this.certificates != null) {
            this.certificates.clear();
        }
    }

    public void open(int flags) {
        if (StringHelper.isNullOrEmpty(this.storeName)) {
            throw new CryptographicException(StringHelper.format("Invalid store name (null or empty).", new Object[0]));
        } else {
            byte storeKind;
            // Index 0 means the name matched "Root"; any other result is handled as an ordinary
            // store name.
            switch (rootNameIndex.indexOf(this.storeName)) {
                case 0:
                    storeKind = 1;
                    break;
                default:
                    storeKind = 0;
            }

            // the "Root" store is opened under the name "Trust"
            String systemName;
            switch (storeKind) {
                case 1:
                    systemName = "Trust";
                    break;
                default:
                    systemName = this.storeName;
            }

            // Flag bit 4 decides the second openStore argument: flags 4 pass false, and flags 1
            // pass true. A null result means the store does not exist.
            this.store = this.getProvider().openStore(systemName, (flags & 4) != 4);
            if (this.store == null) {
                throw new CryptographicException(StringHelper.format("Store {0} doesn't exists.", new Object[]{this.storeName}));
            } else {
                // The flags are recorded only after the storage opens, so a failed open keeps the
                // previous flags.
                this.openFlags = flags;
                Iterator iterator = this.store.getCertificates().iterator();

                while (iterator.hasNext()) {
                    StoredCertificate entry = (StoredCertificate) iterator.next();
                    // Each entry is rebuilt as a Certificate from its raw bytes, and its private
                    // key is attached before it joins the collection.
                    Certificate certificate = new Certificate(entry.getRawData());
                    certificate.setPrivateKey(entry.getPrivateKey());
                    this.getCertificates().addCertificate(certificate);
                }

            }
        }
    }

    public void remove(Certificate certificate) {
        // The checks run in this order: null, open, contains, read-only. A certificate that is not
        // present returns quietly even on a read-only store.
        if (certificate == null) {
            throw new ArgumentNullException2("certificate");
        } else if (!this.isOpen()) {
            throw new CryptographicException(StringHelper.format("Store isn't opened.", new Object[0]));
        } else if (!this.contains(certificate)) {
            return;
        } else if (this.isReadOnly()) {
            throw new CryptographicException(StringHelper.format("Store is read-only.", new Object[0]));
        } else {
            try {
                // Storage removal matches on a StoredCertificate built from the raw bytes. The
                // finally block drops the certificate from the collection even if the storage call
                // throws.
                this.store.remove(new StoredCertificate(certificate.getRawData()));
            } finally {
                this.getCertificates().removeCertificate(certificate);
            }

        }
    }

    private boolean contains(Certificate certificate) {
        // This is a linear scan using matches. It gives false when the store is closed, the
        // collection is missing or the argument is null.
        if (this.store != null && this.certificates != null && certificate != null) {
            Iterator iterator = this.certificates.iterator();

            do {
                if (!iterator.hasNext()) {
                    return false;
                }
            } while (!certificate.matches((Certificate) iterator.next()));

            return true;
        } else {
            return false;
        }
    }

    // a stored copy that differs only in having a private key is removed so it can be replaced
    private boolean isAlreadyStored(Certificate certificate) {
        // The first match with the same private-key presence returns true. Otherwise the last
        // match with different presence is removed through remove, which needs a writable store.
        // For example, adding a keyed certificate whose stored copy has no key removes that copy
        // and returns false, so addRange stores the new one.
        if (this.store != null && this.certificates != null && certificate != null) {
            Certificate mismatched = null;
            Iterator iterator = this.certificates.iterator();

            while (iterator.hasNext()) {
                Certificate stored = (Certificate) iterator.next();
                if (certificate.matches(stored)) {
                    if (certificate.hasPrivateKey() == stored.hasPrivateKey()) {
                        return true;
                    }
                    mismatched = stored;
                }
            }

            if (mismatched != null) {
                this.remove(mismatched);
            }

            return false;
        } else {
            return false;
        }
    }
}
