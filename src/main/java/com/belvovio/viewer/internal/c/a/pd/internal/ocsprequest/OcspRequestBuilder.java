/*
 * Collects certificate ids and turns them into an unsigned OCSP request. Each addRequest stores an
 * entry. build walks the entries in insertion order, converts each into a SingleRequest and
 * gathers their ASN.1 forms into one sequence. It then joins that sequence with the certificates
 * set through setCertificates to form the to-be-signed part. Each call to build works from the
 * current list, and with no entries the request list is an empty sequence.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ocsprequest;

import com.belvovio.viewer.internal.c.a.pd.internal.certificates.CertificateInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.certificate.OcspRequestWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ocsp.CertificateId;
import com.belvovio.viewer.internal.c.a.pd.internal.ocsp.OcspException;
import com.belvovio.viewer.internal.ocsp.certificate.GeneralName;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.ArcTo;

import java.util.Iterator;

public final class OcspRequestBuilder {
    // Fields
    private final IGenericList<RequestEntry> requests = new GenericList<RequestEntry>();
    private ArcTo certificates;
    /**
     * Never assigned anything else, so the to-be-signed part is always built with null extensions.
     */
    private final GeneralName requestExtensions = null;

    // Methods
    public void addRequest(CertificateId certId) {
        // Entries made here carry no certificates, so their single requests encode only the
        // certificate id.
        requests.addItem(new RequestEntry(certId, null));
    }

    public void setCertificates(ArcTo value) {
        certificates = value;
    }

    private OcspRequestWrapper buildTbsRequest() {
        Asn1Sequence sequence = new Asn1Sequence(48);

        Iterator<RequestEntry> iterator = requests.iterator();
        while (iterator.hasNext()) {
            RequestEntry entry = iterator.next();

            try {
                SingleRequest request = entry.toSingleRequest();
                sequence.add(request.toAsn1());
            } catch (RuntimeException ex) {
                // A runtime failure while converting or encoding an entry, such as SingleRequest
                // rejecting a null id, is rethrown as an OcspException with the original as cause,
                // and no request is returned.
                throw new OcspException("Error while creating Request", ex);
            }
        }

        CertificateInfo certificateInfo = new CertificateInfo(requestExtensions, sequence, certificates);

        // The request gets no signature, so its encoding holds only the to-be-signed part.
        return new OcspRequestWrapper(new OcspRequest(certificateInfo, null));
    }

    public OcspRequestWrapper build() {
        return buildTbsRequest();
    }

    // Embedded Types
    private static class RequestEntry {
        // Fields
        private final CertificateId request;
        private final ArcTo certificates;

        // Methods
        public RequestEntry(CertificateId value, ArcTo value2) {
            request = value;
            certificates = value2;
        }

        public SingleRequest toSingleRequest() {
            return new SingleRequest(request.getCertificateId(), certificates);
        }
    }
}
