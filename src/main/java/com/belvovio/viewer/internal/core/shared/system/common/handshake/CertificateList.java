/*
 * Builds an outgoing handshake message that carries the client's certificate chain. The
 * certificate is chosen lazily on first access by the context's certificate selector and recorded
 * in the client settings. processTls or processLegacy then writes the chain, each entry prefixed
 * by a 24-bit length and the whole list by its own 24-bit total. The chain grows by matching each
 * certificate's issuer to the subject of another configured certificate, stopping at a self-issued
 * one or when no match exists. The message resets after sending.
 */
package com.belvovio.viewer.internal.core.shared.system.common.handshake;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.tls.handshake.HandshakeMessage;
import com.belvovio.viewer.internal.core.shared.system.common.tls.ArcTo;
import com.belvovio.viewer.internal.core.shared.system.common.tls.Bounds;
import com.belvovio.viewer.internal.core.shared.system.common.tls.CategoryItem;
import com.belvovio.viewer.internal.core.shared.system.common.x509.ConditionalOperand;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class CertificateList extends HandshakeMessage {

    /**
     * Set once loadCertificates has run, so selection happens at most once even when it yields
     * null.
     */
    private boolean loaded;
    private ConditionalOperand certificates;

    public CertificateList(Bounds context) {
        super(context, (byte) 11);
    }

    public ConditionalOperand getCertificates() {
        if (!loaded) {
            loadCertificates();
            loaded = true;
        }
        return certificates;
    }

    @Override
    public void send() {
        super.send();
        reset();
    }

    private void loadCertificates() {
        CategoryItem ctx = (CategoryItem) getContext();

        // Selection happens only when certificates are configured. Otherwise certificates stays
        // null, and null is stored as the client certificate.
        if (ctx.getClientSettings().getCertificates() != null
                && ctx.getClientSettings().getCertificates()
                .size() > 0) {
            // The selector receives the configured list, the encoded first certificate from the
            // context's certificate settings, and the target host.
            certificates = ctx
                    .getCertificateSelector()
                    .select(getContext().getClientSettings().getCertificates(),
                            new ConditionalOperand(getContext()
                                    .getCertificateSettings().getCertificates().get(0)
                                    .getEncoded()),
                            getContext().getClientSettings().getTargetHost(), null);
        }
        ctx.getClientSettings().setClientCertificate(certificates);
    }

    private void sendCertificates() {
        // Entries are gathered in a separate buffer first, because the list's total length must be
        // written ahead of them.
        ArcTo certs = new ArcTo();

        ConditionalOperand cert = getCertificates();

        // A leaf issued by an intermediate, which is issued by a self-issued root, writes three
        // entries with the leaf first, when all three are configured.
        while (cert != null) {
            byte[] cb = cert.getRawData();

            // certificate length
            certs.writeInt24(cb.length);
            // certificate
            certs.write(cb);

            cert = nextCertificate(cert);
        }

        // certificate list length
        this.writeInt24(TypeUtil.toInt(
                certs.getLength(), 11));

        write(certs.toArray());
    }

    @Override
    protected void processTls() {
        if (getCertificates() != null) {
            sendCertificates();
        }

    }

    @Override
    protected void processLegacy() {
        if (getCertificates() != null) {
            sendCertificates();
        } else {
            // The legacy path always sends a list, an empty one as a zero 24-bit length, whereas
            // processTls writes nothing when no certificate was selected.
            writeInt24(0);
        }
    }

    @SuppressWarnings("unchecked")
    private ConditionalOperand nextCertificate(ConditionalOperand current) {
        // A certificate whose issuer equals its subject ends the chain.
        if (StringUtil.equals(current.getIssuerName(), current.getSubjectName())) {
            return null;
        }

        Iterable<ConditionalOperand> certs = (Iterable<ConditionalOperand>) getContext().getClientSettings()
                .getCertificates();

        // The first configured certificate whose subject matches the current issuer is taken; if
        // none matches, the chain ends.
        for (ConditionalOperand cert : certs) {
            if (StringUtil.equals(
                    current.getIssuerName(), cert.getSubjectName()
            )) {
                return cert;
            }
        }

        return null;
    }
}
