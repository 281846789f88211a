/*
 * Holds a certificate-style ASN.1 record of version, issuer name, serial number and an optional
 * extension list. It is built either from explicit values or by reading the children of a parsed
 * sequence. The parsing constructor walks children by index. A first child with tag 0 is taken as
 * an explicit version followed by the issuer; otherwise the version falls back to the shared
 * default and the issuer stays null. encode rebuilds a tag-48 sequence in the same order, so a
 * parsed record that carried a version keeps it on re-encoding.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.certificates;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.ocsp.certificate.GeneralName;
import com.belvovio.viewer.internal.c.a.pd.security.certificates.x509.extensions.Extension;
import com.belvovio.viewer.internal.c.a.pd.security.certificates.x509.extensions.ExtensionList;

public final class CertificateInfo extends Asn1Sequence {
    /**
     * Shared default version built from tag 2 and a single zero byte; encode compares against it
     * with equals to decide whether the version is written.
     */
    private static final Asn1Sequence defaultVersion = new Asn1Sequence(2, new byte[]{0});
    private Asn1Sequence version; // V1 by default
    private GeneralName issuer;
    private Asn1Sequence serialNumber;
    private ExtensionList extensions;
    /**
     * Set only when the parsed input carried a version child, which forces encode to write that
     * child even when it equals the default.
     */
    private boolean hasExplicitVersion;

    public Asn1Sequence getVersion() {
        return version;
    }

    public GeneralName getIssuer() {
        return issuer;
    }

    public Asn1Sequence getSerialNumber() {
        return serialNumber;
    }

    public ExtensionList getExtensions() {
        return extensions;
    }

    public CertificateInfo(GeneralName name, Asn1Sequence serialNumber, ExtensionList extensions) {
        version = defaultVersion;
        issuer = name;
        this.serialNumber = serialNumber;
        this.extensions = extensions;
    }

    public CertificateInfo(Asn1Sequence seq) {
        int seqStart = 0;
        Asn1Sequence spec = seq.getChild(0);
        // A first child with tag 0 marks an explicit version. Only in this branch is an issuer
        // read, from the child after the version, with its name type taken from the low eight bits
        // of that child's tag.
        if (spec.getTag() == 0) { // explicit version
            hasExplicitVersion = true;
            version = new Asn1Sequence(spec);
            seqStart++;
            issuer = new GeneralName(seq.getChild(seqStart).getTag() & 0xff, seq.getChild(seqStart));
            seqStart++;
        } else {
            version = defaultVersion;
        }
        // The serial number is child 0 without a version and child 2 with one; seqStart is then
        // advanced past it.
        serialNumber = seq.getChild(seqStart++);
        // Extensions are read only when exactly one child follows the serial number, and that
        // child's encoding becomes a one-item list. With zero or several remaining children,
        // extensions stays null and encode writes none.
        if (seq.count() == seqStart + 1) {
            extensions = new ExtensionList();
            extensions.addItem(new Extension(seq.getChild(seqStart).getEncoded()));
        }
    }

    public Asn1Sequence encode() {
        Asn1Sequence v = new Asn1Sequence(48);
        // The version is written when it differs from the default or was present in the parsed
        // input; the issuer follows only when it is non-null.
        if (!version.equals(defaultVersion) || hasExplicitVersion) {
            v.add(version);
        }

        if (issuer != null) {
            v.add(issuer);
        }
        v.add(serialNumber);
        if (extensions != null) {
            Asn1Sequence extensionSequence = new Asn1Sequence(48);
            for (Extension extension : (Iterable<Extension>) extensions) {
                extensionSequence.add(new Asn1Sequence(48));
            }

            // The collected extension sequence is wrapped under tag 162, using the inner
            // sequence's encoding as its content.
            v.add(new Asn1Sequence(162, extensionSequence.getEncoded()));
        }

        return v;
    }


}
