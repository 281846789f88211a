/*
 * Builds the XML signature parts for a signed package: key and certificate info, an office details
 * object, optional qualifying properties, the SignedInfo block with digests of the other parts,
 * and the base64 signature value. configureAlgorithms must run first, because it sets the
 * signature and digest algorithm codes and the shared DigestMethod element that the digest, URI
 * and reference methods read. buildSignedInfo takes the package object, office object and
 * qualifying properties already built, serializes each one, canonicalizes and hashes it, and
 * records the result as a Reference. buildSignatureValue then canonicalizes that SignedInfo and
 * signs it with the certificate key.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.platform.system.ColorInfo;
import com.belvovio.viewer.internal.engine.core.shapes.platform.system.StringBuilderUtils;
import com.belvovio.viewer.internal.engine.core.shapes.platform.system.StringUtils;
import com.belvovio.viewer.internal.engine.core.shapes.platform.system.UnitConverter;
import com.belvovio.viewer.internal.engine.core.shapes.platform.system.ValueConverter;
import com.belvovio.viewer.internal.engine.core.shapes.platform.system.collections.ListUtils;
import com.belvovio.viewer.internal.engine.core.shapes.platform.system.io.OutputStream2;
import com.belvovio.viewer.internal.util.DateFormatter;
import com.belvovio.viewer.internal.engine.core.shapes.runtime.util.SecuritySettings;

class XmlSignatureBuilder {

    protected SignatureCollection signature;
    protected int defaultSignatureAlgorithm;
    protected int defaultDigestAlgorithm;
    /**
     * Codes 1 and 2 select the SHA-1 and SHA-256 variants in signatureMethodUri; any other value
     * makes that method throw.
     */
    protected int signatureAlgorithm;
    protected int digestAlgorithm;
    /**
     * One instance is appended to every Reference and to CertDigest, so a change to its attributes
     * shows up in all of them.
     */
    protected TagWriter digestMethod;

    /**
     * A null collection fails with FormatException2 code 6. Both defaults follow the same global
     * setting, so signature and digest always start out on the same hash family.
     */
    public XmlSignatureBuilder(SignatureCollection signatureCollection) throws Exception {
        if (signatureCollection == null) {
            throw new FormatException2(6, "Signatures can not be null");
        }
        this.signature = signatureCollection;
        // Use SHA-256 when the global setting selects it, SHA-1 otherwise
        if (SecuritySettings.defaultHashAlgorithm == 2)
        {
            defaultSignatureAlgorithm = 2;
            defaultDigestAlgorithm = 2;
        }
        else
        {
            defaultSignatureAlgorithm = 1;
            defaultDigestAlgorithm = 1;
        }
    }

    /**
     * The key type is checked before the algorithm code. Type 1 always gives DSA-SHA1, type 3
     * gives ECDSA and any other type gives RSA. For example, key type 2 with signatureAlgorithm 2
     * yields the rsa-sha256 URI.
     */
    protected String signatureMethodUri(int keyType)
    {
        String result = "";
        if (keyType == 1)
        {
            result = "http://www.w3.org/2000/09/xmldsig#dsa-sha1";
        }
        else if (keyType == 3)
        {
            if (signatureAlgorithm == 1)
            {
                result = "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha1";
            }
            else if (signatureAlgorithm == 2)
            {
                result = "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256";
            }
            else
            {
                throw new IllegalArgumentException("invalid signature method algorithm :" + signatureAlgorithm);
            }
        }
        else if (signatureAlgorithm == 1)
        {
            result = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";
        }
        else if (signatureAlgorithm == 2)
        {
            result = "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256";
        }
        else
        {
            throw new IllegalArgumentException("invalid signature method algorithm :" + signatureAlgorithm);
        }

        return result;
    }

    /**
     * Maps digestAlgorithm 1 to the SHA-1 URI and 2 to the SHA-256 URI, and throws for any other
     * value, so it fails if configureAlgorithms has not run yet.
     */
    protected String digestMethodUri()
    {
        String result = "";
        if (digestAlgorithm == 1)
        {
            result = "http://www.w3.org/2000/09/xmldsig#sha1";
        }
        else if (digestAlgorithm == 2)
        {
            result = "http://www.w3.org/2001/04/xmlenc#sha256";
        }
        else
        {
            throw new IllegalArgumentException("invalid signature method algorithm :" + signatureAlgorithm);
        }
        return result;
    }

    /**
     * Must run before digestMethodUri, the builders that attach digestMethod, and canonicalBytes,
     * which read the fields set here.
     */
    protected void configureAlgorithms(int keyType)
    {
        // DSA keys (key type 1) always use SHA-1
        if (keyType == 1)
        {
            signatureAlgorithm = 1;
            digestAlgorithm = 1;
        }
        else
        {
            signatureAlgorithm = defaultSignatureAlgorithm;
            digestAlgorithm = defaultDigestAlgorithm;
        }

        // Recreated on each call, so references built after a later call get a new element with
        // that call's algorithm.
        digestMethod = new TagWriter("DigestMethod");
        ListUtils.add(digestMethod.attributes, new NameValuePair("Algorithm", digestMethodUri()));
    }

    /**
     * Key type 3 gets no KeyValue child, only the X509Data with the base64 of the encoded
     * certificate. Other key types get both, with the public key XML as the KeyValue text.
     */
    protected XmlElement2 buildKeyInfo(SignatureInfo sigInfo) throws Exception {
        XmlElement2 keyInfo = new XmlElement2("KeyInfo", "");

        if (sigInfo.getSignature().getKeyType() != 3) {
            String value = sigInfo.getSignature().getPublicKeyXml();
            XmlElement2 keyValue = new XmlElement2("KeyValue", value);
            keyInfo.addChild(keyValue);
        }

        String cert = UnitConverter.toBase64(sigInfo.getSignature().getEncoded());
        XmlElement2 x509Certificate = new XmlElement2("X509Certificate", cert);
        XmlElement2 x509Data = new XmlElement2("X509Data", "");
        x509Data.addChild(x509Certificate);
        keyInfo.addChild(x509Data);

        return keyInfo;
    }

    /**
     * The signing-time property is assembled as literal markup, and the formatted date is placed
     * inside the Value element as is.
     */
    protected XmlElement2 buildSignatureProperties(SignatureInfo sigInfo) {
        String signingDate = formatDate(sigInfo.getSigningDate());
        String content = "<SignatureProperty Id=\"idSignatureTime\" Target=\"#idPackageSignature\">"
                + "<mdssi:SignatureTime>"
                + "<mdssi:Format>YYYY-MM-DDThh:mm:ssTZD</mdssi:Format>"
                + "<mdssi:Value>" + signingDate + "</mdssi:Value>"
                + "</mdssi:SignatureTime>"
                + "</SignatureProperty>";

        return new XmlElement2("SignatureProperties", content);
    }

    /**
     * Builds the Object with Id idOfficeObject. Its SignatureInfoV1 holds the setup id, text,
     * image, comments, fixed environment values, provider details, the manifest hash URI and the
     * signature type.
     */
    protected XmlElement2 buildOfficeObject(SignatureInfo sigInfo) {
        XmlElement2 officeObject = new XmlElement2("Object", "");
        ListUtils.add(officeObject.attributes, new NameValuePair("Id", "idOfficeObject"));

        XmlElement2 signatureProperties = new XmlElement2("SignatureProperties", "");
        officeObject.addChild(signatureProperties);

        XmlElement2 signatureProperty = new XmlElement2("SignatureProperty", "");
        ListUtils.add(signatureProperty.attributes, new NameValuePair("Id", "idOfficeV1Details"));
        ListUtils.add(signatureProperty.attributes, new NameValuePair("Target", "#idPackageSignature"));
        signatureProperties.addChild(signatureProperty);

        XmlElement2 signatureInfoV1 = new XmlElement2("SignatureInfoV1", "");
        ListUtils.add(signatureInfoV1.attributes, new NameValuePair("xmlns", "http://schemas.microsoft.com/office/2006/digsig"));
        signatureProperty.addChild(signatureInfoV1);

        // An empty signature type gives an empty SetupID; any other value is formatted and wrapped
        // in braces.
        XmlElement2 setupID = new XmlElement2("SetupID", sigInfo.getSignatureType().equals(ColorInfo.EMPTY) ? ""
                : "{" + StringBuilderUtils.format(sigInfo.getSignatureType()) + "}");
        signatureInfoV1.addChild(setupID);

        // Null or empty text becomes an empty element; otherwise &, < and > are escaped.
        XmlElement2 signatureText = new XmlElement2("SignatureText", StringUtils.isNullOrEmpty(sigInfo.getText()) ? "" : escapeXmlText(sigInfo.getText()));
        signatureInfoV1.addChild(signatureText);

        XmlElement2 signatureImage = new XmlElement2("SignatureImage", sigInfo.getImage() == null ? "" : UnitConverter.toBase64(sigInfo.getImage()));
        signatureInfoV1.addChild(signatureImage);

        XmlElement2 signatureComments = new XmlElement2("SignatureComments",
                StringUtils.isNullOrEmpty(sigInfo.getComments()) ? "" : escapeXmlText(sigInfo.getComments()));
        signatureInfoV1.addChild(signatureComments);

        // From here to ColorDepth the values are constants and do not depend on sigInfo.
        XmlElement2 windowsVersion = new XmlElement2("WindowsVersion", "5.1");
        signatureInfoV1.addChild(windowsVersion);

        XmlElement2 officeVersion = new XmlElement2("OfficeVersion", "12.0");
        signatureInfoV1.addChild(officeVersion);

        XmlElement2 applicationVersion = new XmlElement2("ApplicationVersion", "12.0");
        signatureInfoV1.addChild(applicationVersion);

        XmlElement2 monitors = new XmlElement2("Monitors", "1");
        signatureInfoV1.addChild(monitors);

        XmlElement2 horizontalResolution = new XmlElement2("HorizontalResolution", "1280");
        signatureInfoV1.addChild(horizontalResolution);

        XmlElement2 verticalResolution = new XmlElement2("VerticalResolution", "800");
        signatureInfoV1.addChild(verticalResolution);

        XmlElement2 colorDepth = new XmlElement2("ColorDepth", "32");
        signatureInfoV1.addChild(colorDepth);

        XmlElement2 signatureProviderId = new XmlElement2("SignatureProviderId", "{"
                + StringBuilderUtils.format(sigInfo.getFilterType()) + "}");
        signatureInfoV1.addChild(signatureProviderId);

        XmlElement2 signatureProviderUrl = new XmlElement2("SignatureProviderUrl", "");
        signatureInfoV1.addChild(signatureProviderUrl);

        XmlElement2 signatureProviderDetails = new XmlElement2("SignatureProviderDetails", ValueConverter.format(sigInfo.getFilterCode()));
        signatureInfoV1.addChild(signatureProviderDetails);

        // Calls digestMethodUri, so the algorithms must already be configured or this throws.
        XmlElement2 manifestHashAlgorithm = new XmlElement2("ManifestHashAlgorithm", digestMethodUri());
        signatureInfoV1.addChild(manifestHashAlgorithm);

        XmlElement2 signatureType = new XmlElement2("SignatureType", ValueConverter.format(sigInfo.getTypeCode()));
        signatureInfoV1.addChild(signatureType);

        return officeObject;
    }

    /**
     * Builds the Object that wraps xd:QualifyingProperties. Its first child is
     * xd:SignedProperties, and buildSignedInfo relies on that position to find it.
     */
    protected XmlElement2 buildQualifyingProperties(SignatureInfo sigInfo) throws Exception {

        // A zero index means no qualifying properties, and buildSignedInfo then adds no
        // SignedProperties reference.
        if (sigInfo.getIndex() == 0) {
            return null;
        }

        CertificateKey cert = sigInfo.getSignature();
        XmlElement2 obj = new XmlElement2("Object", "");

        XmlElement2 qualifyingProperties = new XmlElement2("xd:QualifyingProperties", "");
        ListUtils.add(qualifyingProperties.attributes, new NameValuePair("Target", "#idPackageSignature"));
        ListUtils.add(qualifyingProperties.attributes, new NameValuePair("xmlns:xd", "http://uri.etsi.org/01903/v1.3.2#"));
        obj.addChild(qualifyingProperties);

        XmlElement2 signedProperties = new XmlElement2("xd:SignedProperties", "");
        ListUtils.add(signedProperties.attributes, new NameValuePair("Id", "idSignedProperties"));
        qualifyingProperties.addChild(signedProperties);

        XmlElement2 signedSignatureProperties = new XmlElement2("xd:SignedSignatureProperties", "");
        signedProperties.addChild(signedSignatureProperties);

        XmlElement2 signingTime = new XmlElement2("xd:SigningTime", formatDate(sigInfo.getSigningDate()));
        signedSignatureProperties.addChild(signingTime);

        XmlElement2 signingCertificate = new XmlElement2("xd:SigningCertificate", "");
        signedSignatureProperties.addChild(signingCertificate);

        XmlElement2 certificateNode = new XmlElement2("xd:Cert", "");
        signingCertificate.addChild(certificateNode);

        XmlElement2 certDigest = new XmlElement2("xd:CertDigest", "");
        certificateNode.addChild(certDigest);

        certDigest.addChild(digestMethod);
        // The certificate digest uses the same digestAlgorithm as the DigestMethod appended just
        // above, so the element and the value agree.
        byte[] digest = CertificateKey.hash(cert.getEncoded(), digestAlgorithm);

        XmlElement2 digestValue = new XmlElement2("DigestValue", UnitConverter.toBase64(digest));
        certDigest.addChild(digestValue);

        XmlElement2 issuerSerial = new XmlElement2("xd:IssuerSerial", "");
        certificateNode.addChild(issuerSerial);

        XmlElement2 x509IssuerName = new XmlElement2("X509IssuerName", cert.getIssuerName());
        issuerSerial.addChild(x509IssuerName);

        XmlElement2 x509SerialNumber = new XmlElement2("X509SerialNumber", cert.getSerialNumber());
        issuerSerial.addChild(x509SerialNumber);

        XmlElement2 signaturePolicyIdentifier = new XmlElement2("xd:SignaturePolicyIdentifier", "");
        signedSignatureProperties.addChild(signaturePolicyIdentifier);

        TagWriter signaturePolicyImplied = new TagWriter("xd:SignaturePolicyImplied");
        signaturePolicyIdentifier.addChild(signaturePolicyImplied);

        XmlElement2 unsignedProperties = new XmlElement2("xd:UnsignedProperties", "");
        qualifyingProperties.addChild(unsignedProperties);

        TagWriter unsignedSignatureProperties = new TagWriter("xd:UnsignedSignatureProperties");
        unsignedProperties.addChild(unsignedSignatureProperties);

        return obj;
    }

    /**
     * Replaces only &, < and >; quotes pass through unchanged. For example, "a<b&c" becomes
     * "a&lt;b&amp;c". A null argument would fail on length, so callers check for empty first.
     */
    private static String escapeXmlText(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The pattern ends with a quoted literal Z after the seconds.
     */
    private String formatDate(CalendarDate date) {
        return DateFormatter.format(date, "yyyy-MM-dd'T'HH:mm:ss'Z'");
    }

    /**
     * Splits the base64 text into 72-character lines, each preceded by CRLF and four spaces. For
     * 150 characters the lines hold 72, 72 and 6. For exactly 144 the loop runs a third time on an
     * empty remainder, adding a final prefix with nothing after it. Empty input yields just one
     * prefix.
     */
    protected String wrapBase64(byte[] data) {
        String result = "";
        String base64 = UnitConverter.toBase64(data);
        int k = 72;
        int i = 0;
        while (true) {
            String s = base64.substring(i, i + Math.min(k, base64.length()));
            result += "\r\n    " + s;
            // A chunk shorter than 72 can only be the last one, so it ends the loop.
            if (s.length() < 72) {
                break;
            }
            // Drops the consumed chunk; i stays 0, so the next substring always starts at the
            // front of the remainder.
            base64 = base64.substring(72);
        }

        return result;
    }

    /**
     * The signature covers the canonical form of SignedInfo, not its raw serialization. The signed
     * bytes come from the same CryptoProvider conversion that canonicalBytes uses.
     */
    protected XmlElement2 buildSignatureValue(SignatureInfo sigInfo, XmlElement2 signedInfo) throws Exception {
        String s = "";
        String[] storeSignedInfo = new String[] { s };
        signedInfo.toXml(storeSignedInfo);
        s = storeSignedInfo[0];
        String temp = "";
        // The canonicalizer is driven through static reset and canonicalize calls, so the lock
        // keeps another thread from resetting it between these two steps.
        synchronized(XmlCanonicalizer.SYNC_ROOT) {
            XmlCanonicalizer.reset();
            String[] canonical = new String[] { temp };
            XmlCanonicalizer.canonicalize(s, canonical);
            s = canonical[0];}
        byte[] data = CryptoProvider.getInstance().getBytes(s);
        // Signs with signatureAlgorithm, which must match the algorithm named in the
        // SignatureMethod element of signedInfo.
        byte[] signatureValue = sigInfo.getSignature().sign(data, signatureAlgorithm);
        s = wrapBase64(signatureValue);
        return new XmlElement2("SignatureValue", s);
    }

    /**
     * Digests the package object and office object first, then builds SignedInfo with the c14n
     * method, the signature method for the key type, and one Reference per digested part. A third
     * Reference to the signed properties is added only when qualifyingProperties is non-null.
     */
    protected XmlElement2 buildSignedInfo(XmlElement2 packageObjects, XmlElement2 officeObject, XmlElement2 qualifyingProperties, SignatureInfo sigInfo) throws Exception {
        String s = "";
        String[] storePackageObject = new String[] { s };
        packageObjects.toXml(storePackageObject);
        s = storePackageObject[0];
        String temp = "";
        // Each part is reset and canonicalized under the same lock, so one part's state cannot
        // leak into the next.
        synchronized(XmlCanonicalizer.SYNC_ROOT) {
            XmlCanonicalizer.reset();
            String[] canonical = new String[] { temp };
            XmlCanonicalizer.canonicalize(s, canonical);
            s = canonical[0];}
        byte[] packageObjectDigest = canonicalBytes(s);

        s = "";
        temp = "";
        String[] storeOfficeObject = new String[] { s };
        officeObject.toXml(storeOfficeObject);
        s = storeOfficeObject[0];
        synchronized(XmlCanonicalizer.SYNC_ROOT) {
            XmlCanonicalizer.reset();
            String[] canonical = new String[] { temp };
            XmlCanonicalizer.canonicalize(s, canonical);
            s = canonical[0];}
        byte[] officeObjectDigest = canonicalBytes(s);

        XmlElement2 signedInfo = new XmlElement2("SignedInfo", "");
        TagWriter canonicalizationMethod = new TagWriter("CanonicalizationMethod");
        ListUtils.add(canonicalizationMethod.attributes, new NameValuePair("Algorithm", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315"));
        signedInfo.addChild(canonicalizationMethod);

        TagWriter signatureMethod = new TagWriter("SignatureMethod");
        // The key type of the signing certificate picks the DSA, ECDSA or RSA URI.
        ListUtils.add(signatureMethod.attributes, new NameValuePair("Algorithm", signatureMethodUri(sigInfo.getSignature().getKeyType())));
        signedInfo.addChild(signatureMethod);

        XmlElement2 packageReference = new XmlElement2("Reference", "");
        ListUtils.add(packageReference.attributes, new NameValuePair("URI", "#idPackageObject"));
        ListUtils.add(packageReference.attributes, new NameValuePair("Type", "http://www.w3.org/2000/09/xmldsig#Object"));
        packageReference.addChild(digestMethod);
        packageReference.addChild(new XmlElement2("DigestValue", UnitConverter.toBase64(packageObjectDigest)));
        signedInfo.addChild(packageReference);

        XmlElement2 officeRef = new XmlElement2("Reference", "");
        ListUtils.add(officeRef.attributes, new NameValuePair("URI", "#idOfficeObject"));
        ListUtils.add(officeRef.attributes, new NameValuePair("Type", "http://www.w3.org/2000/09/xmldsig#Object"));
        officeRef.addChild(digestMethod);
        officeRef.addChild(new XmlElement2("DigestValue", UnitConverter.toBase64(officeObjectDigest)));
        signedInfo.addChild(officeRef);

        if (qualifyingProperties != null) {
            s = "";
            // Takes the first child of the wrapper Object, xd:QualifyingProperties, and then its
            // first child, xd:SignedProperties, following the order set in
            // buildQualifyingProperties.
            XmlElement2 signedProperties = (XmlElement2) ((XmlElement2) qualifyingProperties.children.get(0)).children.get(0);
            temp = "";
            String[] storeSignedProperties = new String[] { s };
            // If the serialized text begins with "<xd:SignedProperties", that prefix is 20
            // characters long. The insert below then lands right after the tag name, before the Id
            // attribute.
            signedProperties.toXml(storeSignedProperties);
            // The signed properties are digested with the xd namespace declared on them
            s = StringUtils.insert(storeSignedProperties[0], 20,
                    " xmlns:xd=\"http://uri.etsi.org/01903/v1.3.2#\"");
            synchronized(XmlCanonicalizer.SYNC_ROOT) {
                XmlCanonicalizer.reset();
                String[] canonical = new String[] { temp };
                XmlCanonicalizer.canonicalize(s, canonical);
                s = canonical[0];}
            byte[] signedPropertiesDigest = canonicalBytes(s);

            XmlElement2 signedPropertiesRef = new XmlElement2("Reference", "");
            ListUtils.add(signedPropertiesRef.attributes, new NameValuePair("URI", "#idSignedProperties"));
            ListUtils.add(signedPropertiesRef.attributes, new NameValuePair("Type", "http://uri.etsi.org/01903#SignedProperties"));

            XmlElement2 transforms = new XmlElement2("Transforms", "");
            signedPropertiesRef.addChild(transforms);

            TagWriter transform = new TagWriter("Transform");
            ListUtils.add(transform.attributes, new NameValuePair("Algorithm", "http://www.w3.org/TR/2001/REC-xml-c14n-20010315"));
            transforms.addChild(transform);

            signedPropertiesRef.addChild(digestMethod);
            signedPropertiesRef.addChild(new XmlElement2("DigestValue", UnitConverter.toBase64(signedPropertiesDigest)));
            signedInfo.addChild(signedPropertiesRef);
        }

        return signedInfo;
    }

    /**
     * Hashes the stream content with the configured digest algorithm and builds a Reference with
     * only a URI, the shared DigestMethod and the base64 digest, with no Type attribute.
     */
    protected XmlElement2 buildReference(OutputStream2 stream, String uri) throws Exception {
        byte[] digest = CertificateKey.hashStream(stream, digestAlgorithm);
        XmlElement2 reference = new XmlElement2("Reference", "");
        ListUtils.add(reference.attributes, new NameValuePair("URI", uri));
        reference.addChild(digestMethod);

        XmlElement2 digestValue = new XmlElement2("DigestValue", UnitConverter.toBase64(digest));
        reference.addChild(digestValue);

        return reference;
    }

    /**
     * Returns the digest of the string's bytes under the configured digest algorithm, not the
     * bytes themselves, and buildSignedInfo uses it that way for each DigestValue.
     */
    protected byte[] canonicalBytes(String s) {
        byte[] data = CryptoProvider.getInstance().getBytes(s);
        return CertificateKey.hash(data, digestAlgorithm);
    }
}
