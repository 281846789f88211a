/*
 * Parses XML digital signatures out of a document and checks them. verify creates an instance that
 * carries the optional warning visitor, then reads either a single Signature root or a
 * document-signatures container whose Signature children are reparsed from their text. For each
 * signature, readSignature gathers the algorithm, references, certificate, value, line images and
 * properties into a DigitalSignatureInfo. It then verifies the canonicalized SignedInfo against
 * the certificate and the digest of every reference. Results are appended to the caller's list,
 * and problems reach the visitor as warnings.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteArrayUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.CryptoUtil;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.FormatProvider;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.X509CertificateData;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;

/**
 * Represents the signature verifying routines.
 */
final class SignatureVerifier
{
    /**
     * Candidate timestamp patterns that parseDate passes together to parseExact, covering
     * plain-second, fractional-second and time-zone forms.
     */
    private static String[] dateFormats = new String[] {
        "yyyy-MM-ddTHH:mm:ss,FF",
        "yyyy-MM-ddTHH:mm:ssZ",
        "yyyy-MM-ddTHH:mm:sszzz",
        "yyyy-MM-ddTHH:mm:ss.fzzz",
        "yyyy-MM-ddTHH:mm:ss.fffzzz"
    };

    private ShapeVisitor visitor;

    private SignatureVerifier(ShapeVisitor visitor)
    {
        this.visitor = visitor;
    }

    /**
     * A fresh instance keeps the visitor for warnings, and reading starts with no caller
     * certificate, so each signature falls back to the certificate embedded in its own XML.
     */
    static void verify(Document3 document, ShapeCollection shapes, NamedItemList3 result, ShapeVisitor visitor)
        throws Exception
    {
        SignatureVerifier problemInformation = new SignatureVerifier(visitor);
        problemInformation.readSignatures(document, null, shapes, result);
    }


    /**
     * A null document adds nothing. A root named Signature is read directly; otherwise the
     * children of document-signatures are visited until the reader reports the container's end,
     * and the text of each Signature child is reparsed as its own document.
     */
    private void readSignatures(Document3 document, X509CertificateData certificate,
        ShapeCollection shapes, NamedItemList3 result) throws Exception
    {
        if (document == null)
            return;

        XmlNodeReader xmlReader = new XmlNodeReader(document);
        if ("Signature".equals(xmlReader.getLocalName()))
        {
            result.add(readSignature(document, certificate, shapes));
        }
        else if (xmlReader.seekElement("document-signatures"))
        {
            while (!xmlReader.isAttributeNamed("document-signatures"))
            {
                switch (elementNames.indexOf(xmlReader.getLocalName()))
                {
                    case 0:
                        String sigXML = xmlReader.readText();
                        // The signature's markup is turned back into bytes with the default
                        // charset so that readSignature can open it with a new reader.
                        Document3 sigDoc = new ByteBuffer2(CharsetInfo.getDefault().getBytes(sigXML));
                        result.add(readSignature(sigDoc, certificate, shapes));
                        break;

                    default:
                        xmlReader.skipElement();
                        break;
                }
            }
        }
    }

    /**
     * Reads a signature from elements of a document.
     */
    private DigitalSignatureInfo readSignature(Document3 document, X509CertificateData certificate,
        ShapeCollection shapes) throws Exception
    {
        // Fields are gathered in one pass over the descendants of Signature. Elements whose index
        // has no case are passed over without a warning, and for single-valued items the last
        // occurrence wins.
        DigitalSignatureInfo signature = new DigitalSignatureInfo(2);
        ElementList3 refs = new ElementList3(shapes);
        byte[] certBytes = null;
        byte[] value = null;
        // SignedInfo is read with its own reader before the main pass. An empty or missing
        // SignedInfo skips verification entirely and leaves validity unset.
        String signedInfo = readSignedInfo(document);
        String algorithmId = "";

        XmlNodeReader r = new XmlNodeReader(document);
        while (r.seekElement("Signature"))
        {
            switch (elementNames.indexOf(r.getLocalName()))
            {
                case 1:
                    // Signature algorithm.
                    algorithmId = r.getAttributeValue("Algorithm", "");
                    break;

                case 2:
                    // A reference to signed content.
                    refs.add(new XmlSignatureReference(r));
                    break;

                case 3:
                    // Signer certificate.
                    certBytes = ArchiveUtil.fromBase64(r.getText());
                    break;

                case 4:
                    // Digital Signature Value.
                    value = ArchiveUtil.fromBase64(r.getText());
                    break;

                case 5:
                    // Signature line images.
                    String id = r.getAttributeValue("Id", "");
                    // Only Object elements with one of these two Id values carry images; any other
                    // Object is ignored here.
                    if ("idValidSigLnImg".equals(id))
                    {
                        signature.setHashBytes(ArchiveUtil.fromBase64(r.getText()));
                    }
                    else if ("idInvalidSigLnImg".equals(id))
                    {
                        signature.setEncodedData(ArchiveUtil.fromBase64(r.getText()));
                    }

                    break;

                case 6:
                    // Additional signature properties block.
                    readProperties(r, signature);
                    break;

                case 7:
                    signature.setSignTime(parseDate(r.getText()));
                    break;

            }
        }

        // Check signatures
        if (StringUtils.isNotEmpty(signedInfo))
        {
            // Prefer the certificate passed by the caller over the one specified in the XML signature.
            X509CertificateData cert = (certificate == null)
                ? CryptoUtil.loadCertificate(certBytes)
                : certificate;

            // The chosen certificate is stored on the result before checking, whether or not
            // verification succeeds.
            signature.replaceCertificateData(cert);

            boolean isValid = verifyValue(signedInfo, algorithmId, cert, value);
            // The &= operator does not short-circuit, so every reference is checked and marked
            // even after an earlier failure. Local references are hashed from the shapes, and the
            // others from elements of this XML document.
            for (XmlSignatureReference reference : refs)
            {
                isValid &= (reference.isLocal())
                    ? verifyReference(reference, shapes)
                    : verifyReferenceInDocument(reference, document);
            }

            signature.setValid(isValid);
            if (!signature.isValid())
                addWarning(16777216, 0, "Digital signature is invalid, document content was tampered.");
        }

        return signature;
    }

    /**
     * Reads the SignedInfo element from an XML signature.
     */
    private static String readSignedInfo(Document3 document)
        throws Exception
    {
        XmlNodeReader r = new XmlNodeReader(document);

        // Returns SignedInfo's text only if it is the element reached by the first seek step;
        // otherwise it returns null.
        r.seekElement("Signature");
        return ("SignedInfo".equals(r.getLocalName()))
            ? r.readText()
            : null;
    }

    /**
     * Canonicalizes the string and verifies signature value in XML signature with the certificate.
     * If the specified hash algorithm is not supported, false is returned.
     */
    private boolean verifyValue(String signedInfo, String hashAlgorithm,
        X509CertificateData certificate, byte[] value)
        throws Exception
    {
        // Canonicalize SignedInfo element.
        byte[] signedInfoBytes = canonicalize(signedInfo);

        // A code of 0 means getAlgorithmCode found the URI unsupported and has already raised a
        // warning.
        int algorithmType;
        if ((algorithmType = getAlgorithmCode(hashAlgorithm)) == 0)
            return false;

        return CryptoUtil.verifySignature(certificate, algorithmType, signedInfoBytes, value);
    }

    /**
     * Verifies digest value to make sure the content was not tampered.
     * If the specified hash algorithm is not supported, false is returned.
     */
    private boolean verifyDigest(byte[] content, String hashIdentifier, byte[] expectedDigest)
    {
        int algorithmId;
        if ((algorithmId = getAlgorithmCode(hashIdentifier)) == 0)
            return false;

        byte[] actualDigest = ArchiveUtil.computeHash(CryptoUtil.createHashAlgorithm(algorithmId), content);
        // Lengths are compared first so that areEqual, given actualDigest.length, never runs on a
        // shorter expected array; for example, a 20-byte expected digest against a 32-byte actual
        // one fails here.
        return expectedDigest.length == actualDigest.length
            && ByteArrayUtil.areEqual(expectedDigest, actualDigest, actualDigest.length);
    }

    private boolean verifyReference(XmlSignatureReference reference, ShapeCollection shapes)
        throws Exception
    {
        // Data referenced from the shapes is run through the reference's transforms, hashed with
        // its digest method and compared with the Base64 digest. The outcome is stored on the
        // reference and returned.
        reference.setResolved(
            verifyDigest(reference.getTransforms().apply(shapes.getReferencedData(reference)).toByteArray(),
                reference.getDigestMethod(),
                ArchiveUtil.fromBase64(reference.getDigestValue())));

        return reference.isResolved();
    }

    private boolean verifyReferenceInDocument(XmlSignatureReference reference, Document3 document)
        throws Exception
    {
        String node = findElementById(document, reference.getUri());
        // A missing or empty element leaves the reference unresolved without any hashing, because
        // && stops before verifyDigest.
        reference.setResolved(StringUtils.isNotEmpty(node) &&
            verifyDigest(canonicalize(node),
                reference.getDigestMethod(),
                ArchiveUtil.fromBase64(reference.getDigestValue())));

        return reference.isResolved();
    }

    /**
     * Encodes the XML with the default charset and rewrites it through XmlCopier with the XML-DSig
     * namespace as the default. The resulting bytes are what gets hashed or signature-checked.
     */
    private static byte[] canonicalize(String xml)
        throws Exception
    {
        ByteBuffer2 signedInfo = new ByteBuffer2(CharsetInfo.getDefault().getBytes(xml));

        XmlCopier converter = new XmlCopier();
        converter.setDefaultNamespace("http://www.w3.org/2000/09/xmldsig#");

        return converter.transform(signedInfo).toByteArray();
    }

    /**
     * Maps both signature-method and digest URIs through elementNames: the SHA-1 entries give 1,
     * the SHA-256 entries 3 and the SHA-512 entries 5. Any other string, including element names
     * from the same index, raises a warning and returns 0, which callers treat as failure.
     */
    private int getAlgorithmCode(String hashAlgorithmId)
    {
        switch (elementNames.indexOf(hashAlgorithmId))
        {
            case 13:
            case 14:
            case 15:
                return 1;

            case 10:
            case 11:
            case 12:
                return 3;

            case 8:
            case 9:
                return 5;

            default:
                addWarning(16777216, 0,
                    StringUtil.format("Unsupported AlgorithmId value '{0}'.", hashAlgorithmId));
                return 0;
        }
    }

    /**
     * id must have at least one character, because substring(1) throws on an empty string; for
     * example "#obj1" becomes "obj1". The first element with a matching non-empty Id returns its
     * text, and null means no element matched.
     */
    private static String findElementById(Document3 document, String id)
        throws Exception
    {
        // Cut off the hash in the URI.
        id = id.substring(1);

        XmlNodeReader r = new XmlNodeReader(document);

        // Search the whole document below the document element.
        String searchedElementName = r.getLocalName();
        while (r.seekElement(searchedElementName))
        {
            String attrValue;
            if (StringUtils.isNotEmpty(attrValue = r.getAttributeValue("Id", "")))
            {
                if (StringUtil.areEqual(attrValue, id))
                    return r.readText();
            }
        }

        return null;
    }

    /**
     * Reads additional signature properties which contain signature metadata.
     */
    private void readProperties(XmlNodeReader reader, DigitalSignatureInfo signature)
    {
        // SigningTime, date and the Value inside SignatureTime all call setSignTime, so whichever
        // is read last sets the stored time. Any other child is reported and skipped.
        while (reader.seekElement("SignatureProperty"))
        {
            switch (elementNames.indexOf(reader.getLocalName()))
            {
                case 16:
                    readSignatureTime(reader, signature);
                    break;
                case 17:
                    readSignatureInfo(reader, signature);
                    break;
                case 18:
                    signature.setSignTime(parseDate(reader.getText()));
                    break;
                default:
                    skipUnsupported(reader);
                    break;
            }
        }
    }

    /**
     * Reads signature time and saves it in the signature object.
     */
    private void readSignatureTime(XmlNodeReader reader, DigitalSignatureInfo signature)
    {
        // Only the Value child is used; anything else inside SignatureTime is warned about and
        // skipped.
        while (reader.seekElement("SignatureTime"))
        {
            switch (elementNames.indexOf(reader.getLocalName()))
            {
                case 19:
                    signature.setSignTime(parseDate(reader.getText()));
                    break;

                default:
                    skipUnsupported(reader);
                    break;
            }
        }
    }


    /**
     * Reads the SignatureInfoV1 data such as comments, setup id, provider id and signature image.
     */
    private static void readSignatureInfo(XmlNodeReader reader, DigitalSignatureInfo signature)
    {
        // Because this method is static it cannot call addWarning, so unknown children are skipped
        // silently. Empty text for the setup id, provider id or image stores EMPTY or null instead
        // of being parsed.
        while (reader.seekElement("SignatureInfoV1"))
        {
            switch (elementNames.indexOf(reader.getLocalName()))
            {
                case 20:
                    signature.setComments(reader.getText());
                    break;

                case 21:
                    String text = reader.getText();
                    signature.setDigestAlgorithm(StringUtils.isNotEmpty(text) ? new ArchiveOptions2(text) : ArchiveOptions2.EMPTY);
                    break;

                case 22:
                    reader.getText();
                    break;

                case 23:
                    // Trusted is set only when the type text is exactly "2"; any other value,
                    // including empty, clears it.
                    signature.setTrusted("2".equals(reader.getText()));
                    break;

                case 24:
                    text = reader.getText();
                    signature.setSignatureBytes(StringUtils.isNotEmpty(text) ? ArchiveUtil.fromBase64(text) : null);
                    break;

                case 25:
                    text = reader.getText();
                    signature.setSignatureAlgorithm(StringUtils.isNotEmpty(text) ? new ArchiveOptions2(text) : ArchiveOptions2.EMPTY);
                    break;

                default:
                    reader.skipElement();
                    break;
            }
        }
    }

    /**
     * The invariant format provider keeps parsing independent of the current locale.
     */
    private static FixedDecimal parseDate(String str)
    {
        return FixedDecimal.parseExact(str, dateFormats, FormatProvider.getInvariant(),
            0x10);
    }

    /**
     * Warnings are delivered only when a visitor was supplied; with a null visitor they are
     * dropped.
     */
    private void addWarning(int problemType, int sourceOffset, String description)
    {
        if (visitor != null)
            visitor.visit(new WarningInfo(16777216, 0, description));
    }

    /**
     * The warning names the element, and the whole element is then skipped so the enclosing loop
     * can continue.
     */
    private void skipUnsupported(XmlNodeReader reader)
    {
        addWarning(16777216, 0,
            StringUtil.format("Import of element '{0}' is not supported by Aspose.Words.",
                reader.getLocalName()));

        reader.skipElement();
    }

    /**
     * Each name's position in this list is the number every switch above tests, for example
     * SignatureMethod is 1 and SigningTime is 7, so inserting or reordering names shifts every
     * case.
     */
    private static final NameIndex elementNames = new NameIndex(
        "Signature",
        "SignatureMethod",
        "Reference",
        "X509Certificate",
        "SignatureValue",
        "Object",
        "SignatureProperty",
        "SigningTime",
        "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512",
        "http://www.w3.org/2001/04/xmlenc#sha512",
        "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256",
        "http://www.w3.org/2001/04/xmlenc#sha256",
        "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256",
        "http://www.w3.org/2000/09/xmldsig#dsa-sha1",
        "http://www.w3.org/2000/09/xmldsig#rsa-sha1",
        "http://www.w3.org/2000/09/xmldsig#sha1",
        "SignatureTime",
        "SignatureInfoV1",
        "date",
        "Value",
        "SignatureComments",
        "SetupID",
        "SignatureText",
        "SignatureType",
        "SignatureImage",
        "SignatureProviderId");
}
