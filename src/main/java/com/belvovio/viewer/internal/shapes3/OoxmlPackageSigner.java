/*
 * Creates and checks package signatures for a presentation package. On writing, writeSignature
 * fills a Signature model with a package object (the signing time plus a manifest of per-part
 * digests), an office details object and a signed-properties object. It then has createSignature
 * serialize and sign that model, and copies the three computed object digests, the signature value
 * and the certificate back into it. On reading, checkSignature loads the certificate, time and
 * comments into the settings and recomputes each manifest digest through verifyParts; Sign then
 * runs applySignature to check the XML signature and set the settings' has-signature flag. For
 * relationship parts, both directions digest the same rebuilt XML, with entries sorted by Id and
 * targets made relative by relativePath, so a digest written here can be recomputed on read.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipsContentType;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.TargetMode;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.c.elements.Algorithm;
import com.belvovio.viewer.internal.c.a.s.c.elements.DigitalSignature;
import com.belvovio.viewer.internal.c.a.s.c.elements.DigitalSignatureInfo;
import com.belvovio.viewer.internal.c.a.s.c.elements.QualifyingProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ReferenceProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.Signature;
import com.belvovio.viewer.internal.c.a.s.c.elements.Signature2;
import com.belvovio.viewer.internal.c.a.s.c.elements.SignatureCommitment;
import com.belvovio.viewer.internal.c.a.s.c.elements.SignatureElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.SignatureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.elements.SignatureProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.SignatureProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.SignatureReference;
import com.belvovio.viewer.internal.c.a.s.c.elements.TransformList;
import com.belvovio.viewer.internal.c.a.s.c.encoding.TextEncoding;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.DateTimeFormatInfo;
import com.belvovio.viewer.internal.c.a.s.c.hex.HexConverter;
import com.belvovio.viewer.internal.c.a.s.c.sha512.BlockDigest;
import com.belvovio.viewer.internal.c.a.s.c.sha512.DigestBase;
import com.belvovio.viewer.internal.c.a.s.c.sha512.KeyedHashBase;
import com.belvovio.viewer.internal.c.a.s.c.sha512.Sha1Algorithm;
import com.belvovio.viewer.internal.c.a.s.c.sha512.Sha512Algorithm;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.x509.X509CertificateData;
import com.belvovio.viewer.internal.c.a.s.c.xmlenc.ObjectReference;
import com.belvovio.viewer.internal.c.a.s.c.xmlenc.SignedXmlBuilder;
import com.belvovio.viewer.internal.c.a.s.c.xmlenc.TransformItem;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.NamespaceResolver;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.xml3.NodeBase;
import com.belvovio.viewer.internal.xml3.XmlElementNode;

import java.util.Iterator;

class OoxmlPackageSigner {
    /**
     * Digest-method URIs in a fixed order. getHashAlgorithm switches on the position found here,
     * so reordering or inserting entries changes which hash object each URI yields.
     */
    private static final StringIndexMap algorithmUris = new StringIndexMap("http://www.w3.org/2000/09/xmldsig#sha1",
            "http://www.w3.org/2001/04/xmlenc#sha256", "http://www.w3.org/2001/04/xmldsig-more#sha384",
            "http://www.w3.org/2001/04/xmlenc#sha512");

    /**
     * Verifies a stored signature. The part metadata is checked first; the XML signature check
     * runs only if that passes and rootPart is not null. The part's stream is parsed and the first
     * element named Signature is handed to applySignature, so a part without such an element fails
     * there.
     */
    public static void Sign(SignatureSettings settings, Signature signature, RelationshipOwnerPart rootPart) {
        // checkSignature must run first. It stores the certificate that applySignature later reads
        // from settings, and it resets the has-signature flag to false.
        if (checkSignature(settings, signature, rootPart)
                && rootPart != null) {
            NodeBase node = new NodeBase();
            node.load(rootPart.getStream());
            applySignature(settings, (Node2) node.getElementsByTagName("Signature").item(0));
        }
    }

    /**
     * Copies signature metadata into settings and returns false only when a manifest reference
     * cannot be matched or its digest differs. Objects with other ids are ignored, and a signature
     * that has no package object still returns true.
     */
    public static boolean checkSignature(SignatureSettings settings, Signature signature, RelationshipOwnerPart rootPart) {
        // The certificate is read from the base64 text in KeyInfo/X509Data and decoded before any
        // other step. A signature without KeyInfo or X509Data therefore fails here, before any
        // part is examined.
        settings.setCertificate(new X509CertificateData(ObjectConverter.decodeBase64(signature.getKeyInfo().getX509Data().getX509Certificate())));
        // Starts as false so that only a later successful applySignature can set it to true.
        settings.setHasSignature(false);
        for (Signature2 sig : signature.getObjects()) {
            if ("idPackageObject".equals(sig.getId())) {
                for (SignatureElement element : sig.getSignatureProperties().getProperties()) {
                    // Only the idSignatureTime property is parsed. The break after it means any
                    // later properties in this object are not read.
                    if (!"idSignatureTime".equals(element.getId()))
                        continue;
                    DateTimeValue dt = new DateTimeValue();
                    // A one-element array acts as an out parameter for tryParseExact, and its
                    // result is copied back into dt after each attempt.
                    DateTimeValue[] _dt = new DateTimeValue[]{dt};
                    // The fixed format used by writeSignature is tried first, so signatures
                    // written by this class parse without consulting the stored format attribute.
                    boolean res = DateTimeValue.tryParseExact(element.getSignatureTime().getValue(), "yyyy-MM-ddTHH:mm:ssZ", DateTimeFormatInfo.getInvariantInfo(), 64, _dt);
                    _dt[0].copyTo(dt);
                    if (res)
                        settings.copyAttributesTo(dt.copy());
                    else {
                        // Resets the out slot to dt before the second attempt, which uses the
                        // format string stored on the SignatureTime element itself. If both
                        // attempts fail, settings keep whatever time they already held.
                        _dt[0] = dt;
                        boolean res2 = DateTimeValue.tryParseExact(element.getSignatureTime().getValue(), element.getSignatureTime().getFormat(), DateTimeFormatInfo.getInvariantInfo(), 64, _dt);
                        _dt[0].copyTo(dt);
                        if (res2)
                            settings.copyAttributesTo(dt.copy());
                    }
                    break;
                }
                // Part digests are checked only when a package is available. With a null rootPart,
                // only the certificate, time and comments are read.
                if (rootPart != null) {
                    // One failing manifest reference ends the whole check at once, and later
                    // objects such as the office details are not read.
                    if (!verifyParts(sig.getManifest().getReferences(), TypeUtil.cast(rootPart.getPackage(), PresentationParts2.class)))
                        return false;
                }
            } else if ("idOfficeObject".equals(sig.getId())) {
                for (SignatureElement currentSig : sig.getSignatureProperties().getProperties()) {
                    // Only the first idOfficeV1Details property supplies the comments.
                    if ("idOfficeV1Details".equals(currentSig.getId())) {
                        settings.setComments(currentSig.getSignatureInfoV1().getSignatureComments());
                        break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Rebuilds a signed-XML checker from the stored Signature element and validates it against the
     * certificate placed in settings by checkSignature. On failure the flag simply stays as
     * checkSignature left it, and nothing is thrown here.
     */
    public static void applySignature(SignatureSettings settings, Node2 signatureNode) {
        SignedXmlBuilder sXml = new SignedXmlBuilder();
        sXml.loadXml(signatureNode);
        if (sXml.checkSignature(settings.getCertificate(), true))
            settings.setHasSignature(true);
    }


    /**
     * Builds and signs a complete signature in place on the given model. Call order matters: the
     * objects must exist before createSignature serializes them, and the SignedInfo references are
     * appended only after signing, from the digests the signer computed.
     */
    public static void writeSignature(SignatureSettings settings, Signature signature, PresentationParts2 rootPart) {
        // The current time is stored in settings first. The package signature time and the signed
        // properties' SigningTime are both formatted from it in UTC, so the two values agree.
        settings.copyAttributesTo(DateTimeValue.getNow().copy());
        signature.setId("idPackageSignature");
        signature.getSignedInfo().getCanonicalizationMethod().setAlgorithm("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
        signature.getSignedInfo().getSignatureMethod().setAlgorithm("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
        Signature2 sig = signature.addObject();
        sig.setId("idPackageObject");
        SignatureElement element = sig.addSignatureProperties().addProperty();
        element.setId("idSignatureTime");
        element.setTarget("#idPackageSignature");
        element.createSignatureTime();
        element.getSignatureTime().setFormat("YYYY-MM-DDThh:mm:ssTZD");
        // Written in the fixed pattern that checkSignature tries first when reading.
        element.getSignatureTime().setValue(settings.getAttributes().toUniversalTime().toString("yyyy-MM-ddTHH:mm:ssZ"));
        // Without a package no manifest is added, so the package object then carries only the
        // signing time.
        if (rootPart != null)
            addPartReferences(rootPart, sig.addManifest());
        // The office object is added after the package object and before the signed properties, so
        // the objects appear in that order in the serialized Signature.
        writeOfficeObject((Comment3)settings, signature);
        writeSignedProperties(settings, signature);
        Signature signature1 = signature;
        // Signs a serialized copy of the model. The returned XML holds the computed SignedInfo,
        // whose digests are read back below.
        SignedXmlBuilder sXml = createSignature(settings, signature1);
        Node2 node = sXml.getXml();
        // The prefix dsig is bound to the XML-DSig namespace so the XPath queries below can select
        // namespaced elements.
        NamespaceResolver nsRes = new NamespaceResolver(node.getOwnerDocument().getNameTable());
        nsRes.addNamespace("dsig", "http://www.w3.org/2000/09/xmldsig#");
        // Each query finds the Reference whose URI names an object id and reads its DigestValue. A
        // missing reference would make selectSingleNode's result unusable here, and
        // createSignature always adds all three.
        String packageDigest = node.selectSingleNode("dsig:SignedInfo//dsig:Reference[@URI='#idPackageObject']//dsig:DigestValue", nsRes).getInnerText();
        String officeDigest = node.selectSingleNode("dsig:SignedInfo//dsig:Reference[@URI='#idOfficeObject']//dsig:DigestValue", nsRes).getInnerText();
        String signedPropertiesDigest = node.selectSingleNode("dsig:SignedInfo//dsig:Reference[@URI='#idSignedProperties']//dsig:DigestValue",
                nsRes).getInnerText();
        String signatureValue = node.selectSingleNode("dsig:SignatureValue", nsRes).getInnerText();
        // The references are appended to the model's SignedInfo in the same order that
        // createSignature added them to the signer: package, office, then signed properties.
        setPackageDigest(signature1, packageDigest);
        setOfficeDigest(signature1, officeDigest);
        setSignedPropertiesDigest(signature1, signedPropertiesDigest);
        signature1.getSignatureValue().setValue(signatureValue);
        // KeyInfo is added only now, after signing. createSignature also strips any KeyInfo before
        // signing, so the certificate element is never part of the signed objects.
        signature1.addKeyInfo().addX509Data().setX509Certificate(ObjectConverter.encodeBase64(settings.getCertificate().getRawData()));
    }

    /**
     * Recomputes every manifest digest from the package and compares it with the stored base64
     * value. A missing part, an unknown digest algorithm or any mismatch ends the check: the first
     * two by returning false or throwing, the last by returning false. An empty reference list
     * passes.
     */
    private static boolean verifyParts(SignatureReference[] references, PresentationParts2 packagePart) {
        for (SignatureReference reference : references) {
            // Resolved before the part lookup, so an unsupported algorithm URI throws
            // NotSupportedException2 even if the part would be missing.
            KeyedHashBase alg = getHashAlgorithm(reference.getDigestMethod().getAlgorithm());
            // Manifest URIs are written as path?ContentType=mime by addPartReferences, so the text
            // before the question mark is the part path.
            RelationshipOwnerPart part = packagePart.getPart(StringUtil.substring(reference.getUri(), 0, StringUtil.indexOf(reference.getUri(), "?")));
            if (part == null)
                return false;
            // Ordinary parts are hashed as their raw bytes. Relationship parts may have this
            // replaced by rebuilt XML below.
            byte[] data = part.getData();
            if (reference.getTransforms() != null) {
                // Records whether a c14n transform is listed. If so, each rebuilt Relationship
                // element also carries a TargetMode attribute, matching what addPartReferences
                // writes for parts it signs.
                boolean isNormalized = false;
                String content = "";
                Algorithm[] transforms = reference.getTransforms().getItems();
                int transformCount = transforms.length;
                for (int c = 0; c < transformCount; c++) {
                    Algorithm candidate = transforms[c];
                    if ("http://www.w3.org/TR/2001/REC-xml-c14n-20010315".equals(candidate.getAlgorithm())) {
                        isNormalized = true;
                        break;
                    }
                }
                Algorithm[] allTransforms = reference.getTransforms().getItems();
                for (Algorithm transform : allTransforms) {
                    if ("http://schemas.openxmlformats.org/package/2006/RelationshipTransform".equals(transform.getAlgorithm())) {
                        // Only relationships whose Ids were listed in the transform are digested.
                        // The Ids are sorted so the order matches the sorted order used when the
                        // digest was created, whatever order the part stores them in.
                        ItemList<String> sortedRels = new ItemList<String>();
                        for (DigitalSignatureInfo rel : transform.getRelationshipReferences()) {
                            sortedRels.addItem(rel.getSourceId());
                        }
                        sortedRels.sort();
                        Iterator iterator = sortedRels.getIterator();
                        try {
                            while (iterator.hasNext()) {
                                String id = (String) iterator.next();
                                Relationship targetRel = part.getRelationships().getById(id);
                                // Ids listed in the transform but absent from the part are skipped
                                // silently. The digest comparison then decides whether the
                                // remaining content still matches.
                                if (targetRel != null)
                                    content = StringUtil.concat(content, StringUtil.concatAll("<Relationship Id=\"",
                                            targetRel.getId(), "\" ", "Target=\"", targetRel.getTargetMode() == 1 ?
                                                    HexConverter.hexToDecimal(targetRel.getTarget()) :
                                                    relativePath(targetRel.getTarget(), part.getPath()), "\" ",
                                            isNormalized ? StringUtil.concatAll("TargetMode=\"", targetRel.getTargetMode() !=
                                                    -1 ? EnumConverter.getName(TargetMode.class, targetRel.getTargetMode()) : "Internal", "\" ") : "",
                                                    "Type=\"", targetRel.getType(), "\"></Relationship>"));
                            }
                        } finally {
                            // The iterator is disposed in finally if it supports Disposable, so it
                            // is released even when building the content throws.
                            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                                ((Disposable) iterator).dispose();
                        }
                        content = StringUtil.concatAll("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">",
                                content, "</Relationships>");
                        // The rebuilt XML, not the stored part bytes, is what gets hashed for this
                        // reference. The break means only the first relationship transform is
                        // applied.
                        data = TextEncoding.getUtf8().getBytes(content);
                        break;
                    }
                }
            }
            if (part == null || !StringUtil.equals(ObjectConverter.encodeBase64(alg.computeHash(data)),
                    reference.getDigestValue()))
                return false;
        }
        return true;
    }

    // Builds the path of absolutePath relative to the folder owning the relationships part relativeTo.
    private static String relativePath(String absolutePath, String relativeTo) {
        // Counts matching leading characters. The loop body is empty because the condition does
        // all the work, and it stops at the end of the shorter string.
        int matchedChars;
        for (matchedChars = 0; matchedChars < absolutePath.length() && matchedChars <
                relativeTo.length() && absolutePath.charAt(matchedChars) == relativeTo.charAt(matchedChars); matchedChars++) {
        }
        String relativeRoot = StringUtil.replace(StringUtil.remove(relativeTo, 0, StringUtil.lastIndexOf(StringUtil.substring(absolutePath, 0, matchedChars), "/") + 1), "_rels/", "");
        String absoluteRoot = StringUtil.remove(absolutePath, 0, StringUtil.lastIndexOf(StringUtil.substring(absolutePath, 0, matchedChars), "/") + 1);
        for (int x = StringUtil.indexOf(relativeRoot, "/"); x != -1; x = StringUtil.indexOfFrom(relativeRoot, "/", x + 1))
            absoluteRoot = StringUtil.concatAll("../", absoluteRoot);
        return absoluteRoot;
    }

    /**
     * Serializes the Signature model to XML and signs its objects with the certificate's private
     * key. The returned builder holds the generated SignedInfo and SignatureValue for
     * writeSignature to read.
     */
    private static SignedXmlBuilder createSignature(SignatureSettings settings, Signature signature) {
        NodeBase xmlDsigCore = new NodeBase();
        BufferStream stream = new BufferStream();
        try {
            TransitionalUriWriter xmlWriter = new TransitionalUriWriter(stream, TextEncoding.getUtf8());
            // The model is written in full, including any SignedInfo, SignatureValue or KeyInfo it
            // already carries. Those elements are removed again below.
            signature.write("", xmlWriter, "Signature");
            xmlWriter.flush();
            // The buffer is rewound after writing, or load would start reading at the end of the
            // written data.
            stream.setPosition(0L);
            xmlDsigCore.load(stream);
        } finally {
            // The stream is disposed in finally, so it is released even if writing or parsing
            // fails.
            if (stream != null)
                stream.dispose();
        }
        XmlElementNode signedInfoContainer = xmlDsigCore.getDocumentElement().getElementsByTagName("SignedInfo").item(0);
        XmlElementNode signatureValueContainer = xmlDsigCore.getDocumentElement().getElementsByTagName("SignatureValue").item(0);
        XmlElementNode keyInfoContainer = xmlDsigCore.getDocumentElement().getElementsByTagName("KeyInfo").item(0);
        // Only the first element of each of these three names is removed, and only if present.
        // What remains is the set of Object elements that the references below point to by id.
        if (signedInfoContainer != null)
            xmlDsigCore.getDocumentElement().removeChild(signedInfoContainer);
        if (signatureValueContainer != null)
            xmlDsigCore.getDocumentElement().removeChild(signatureValueContainer);
        if (keyInfoContainer != null)
            xmlDsigCore.getDocumentElement().removeChild(keyInfoContainer);
        SignedXmlBuilder xml = new SignedXmlBuilder(xmlDsigCore);
        // Signing needs the private key, so the certificate in settings must carry one. A
        // certificate read back by checkSignature is used only for verification.
        xml.setSigningKey(settings.getCertificate().getPrivateKey());
        // Each reference names an object by its Id attribute and uses SHA-1. The Ids must match
        // those set in writeSignature and writeOfficeObject, and the one set on the signed
        // properties.
        ObjectReference packageObjectReference = new ObjectReference();
        packageObjectReference.setUri("#idPackageObject");
        packageObjectReference.setType("http://www.w3.org/2000/09/xmldsig#Object");
        packageObjectReference.setDigestMethod("http://www.w3.org/2000/09/xmldsig#sha1");
        xml.addReference(packageObjectReference);
        ObjectReference officeObjectReference = new ObjectReference();
        officeObjectReference.setUri("#idOfficeObject");
        officeObjectReference.setType("http://www.w3.org/2000/09/xmldsig#Object");
        officeObjectReference.setDigestMethod("http://www.w3.org/2000/09/xmldsig#sha1");
        xml.addReference(officeObjectReference);
        ObjectReference signedPropertiesReference = new ObjectReference();
        signedPropertiesReference.setUri("#idSignedProperties");
        signedPropertiesReference.setType("http://uri.etsi.org/01903#SignedProperties");
        signedPropertiesReference.setDigestMethod("http://www.w3.org/2000/09/xmldsig#sha1");
        // Only the signed-properties reference gets a transform. setSignedPropertiesDigest matches
        // this by recording a c14n transform on the same reference in the model.
        signedPropertiesReference.getTransformChain().add(new TransformItem());
        xml.addReference(signedPropertiesReference);
        // Computes the three digests and the signature value. writeSignature then reads them back
        // from the returned builder's XML.
        xml.computeSignature();
        return xml;
    }

    /**
     * Appends a SignedInfo reference to the package object carrying the digest the signer
     * computed. It must use the same URI, type and method as the reference given to the signer.
     */
    private static void setPackageDigest(Signature signature, String digest) {
        SignatureReference packageReference = signature.getSignedInfo().addReference();
        packageReference.setUri("#idPackageObject");
        packageReference.setType("http://www.w3.org/2000/09/xmldsig#Object");
        packageReference.getDigestMethod().setAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
        packageReference.setDigestValue(digest);
    }

    /**
     * Adds the office details object. The comments come from settings, and every other field is a
     * fixed value written the same way on each call.
     */
    private static void writeOfficeObject(Comment3 settings, Signature signature) {
        Signature2 sig = signature.addObject();
        sig.setId("idOfficeObject");
        SignatureElement element = sig.addSignatureProperties().addProperty();
        element.setId("idOfficeV1Details");
        element.setTarget("#idPackageSignature");
        SignatureInfo2 info = element.createSignatureInfoV1();
        // SignatureInfoV1 is written in this namespace, separate from the XML-DSig elements around
        // it.
        info.setNamespace("http://schemas.microsoft.com/office/2006/digsig");
        info.setSignatureComments(settings.getComments());
        info.setManifestHashAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
        info.setSetupId("");
        info.setSignatureText("");
        info.setSignatureImage("");
        info.setWindowsVersion("5.1");
        info.setOfficeVersion("12.0");
        info.setApplicationVersion("12.0");
        info.setMonitors("1");
        info.setHorizontalResolution("1280");
        info.setVerticalResolution("800");
        info.setColorDepth("32");
        info.setSignatureProviderId("{00000000-0000-0000-0000-000000000000}");
        info.setSignatureProviderUrl("");

        // The empty strings and fixed numbers above are written as given. Nothing in this class
        // reads them back except SignatureComments, which checkSignature copies into settings.
        info.setSignatureProviderDetails("9");
        info.setSignatureType("1");
    }

    private static void setOfficeDigest(Signature signature, String digest) {
        SignatureReference packageReference = signature.getSignedInfo().addReference();
        packageReference.setUri("#idOfficeObject");
        packageReference.setType("http://www.w3.org/2000/09/xmldsig#Object");
        packageReference.getDigestMethod().setAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
        packageReference.setDigestValue(digest);
    }

    /**
     * Adds the signed-properties object: signing time, a digest and issuer/serial pair identifying
     * the certificate, an implied policy and a commitment type. Its Id, idSignedProperties, is
     * what createSignature references.
     */
    private static void writeSignedProperties(Comment3 settings, Signature signature) {
        QualifyingProperties qualifyingProperties = signature.addObject().addQualifyingProperties();
        qualifyingProperties.setTarget("#idPackageSignature");
        SignatureProperties2 signedProperties = qualifyingProperties.addSignedProperties();
        signedProperties.setId("idSignedProperties");
        SignatureProperties signatureProperties = signedProperties.addSignedSignatureProperties();
        signatureProperties.setSigningTime(((SignatureSettings) settings).getAttributes().toUniversalTime()
                .toString("yyyy-MM-ddTHH:mm:ssZ"));
        DigitalSignature signingCertificate = signatureProperties.addSigningCertificate().addCert();
        // The digest method is set first and then read back to choose the hash, so the certificate
        // digest always uses the URI recorded next to it.
        signingCertificate.getCertDigest().getDigestMethod().setAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
        signingCertificate.getCertDigest()
                .setDigestValue(ObjectConverter.encodeBase64(getHashAlgorithm(signingCertificate.getCertDigest().getDigestMethod().getAlgorithm())
                        .computeHash(((SignatureSettings) settings).getCertificate().getRawData())));
        signingCertificate.getIssuerSerial().setIssuerName((((SignatureSettings) settings).getCertificate()).getIssuerName().getName());
        signingCertificate.getIssuerSerial()
                .setSerialNumber(hexToDecimal(((SignatureSettings) settings).getCertificate().getSerialNumber()));
        signatureProperties.addSignaturePolicy().setSignaturePolicyImplied("");
        SignatureCommitment signatureCommitment = signedProperties.addSignedDataObjectProperties().addCommitmentTypeIndication();
        signatureCommitment.getCommitmentTypeId().setIdentifier("http://uri.etsi.org/01903/v1.2.2#ProofOfOrigin");
        signatureCommitment.getCommitmentTypeId().setDescription("");
        // An empty string is written as the element's value.
        signatureCommitment.setAllSignedDataObjects("");
    }

    /**
     * Records the signed-properties digest in SignedInfo with a c14n transform, mirroring the
     * transform added to the signer's reference for this object.
     */
    private static void setSignedPropertiesDigest(Signature signature, String digest) {
        SignatureReference packageReference = signature.getSignedInfo().addReference();
        packageReference.setUri("#idSignedProperties");
        packageReference.setType("http://uri.etsi.org/01903#SignedProperties");
        packageReference.getDigestMethod().setAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
        packageReference.setDigestValue(digest);
        TransformList c14n = packageReference.createTransforms();
        c14n.addTransform().setAlgorithm("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
    }

    /**
     * Adds one manifest reference per package part that passes the filter, each digested with
     * SHA-1. A relationships part is digested over rebuilt XML from the relationships it lists,
     * not over its stored bytes.
     */
    private static void addPartReferences(PresentationParts2 packagePart, ReferenceProperties signatureReferences) {
        for (RelationshipOwnerPart part : packagePart.getAllParts()) {
            // Skipped: parts under /_xmlsignatures and /docProps, any part under /ppt/_rels/
            // except presentation.xml.rels, and relationship parts with no relationships. The
            // content-type check treats every non-relationship part as eligible.
            if (!StringUtil.startsWith(part.getPath(), "/_xmlsignatures") &&
                    !StringUtil.startsWith(part.getPath(), "/docProps") && (!StringUtil.startsWith(part.getPath(), "/ppt/_rels/")
                    || "/ppt/_rels/presentation.xml.rels".equals(part.getPath())) && (
                    !TypeUtil.isInstance(part.getContentType(), RelationshipsContentType.class) ||
                            part.getRelationships().getCount() != 0)) {
                SignatureReference reference = signatureReferences.addReference();
                // The content type follows the question mark. verifyParts strips it off again to
                // look up the part by path.
                reference.setUri(StringUtil.concatAll(part.getPath(), "?ContentType=", part.getContentType().getMimeType()));
                reference.getDigestMethod().setAlgorithm("http://www.w3.org/2000/09/xmldsig#sha1");
                byte[] data = part.getData();
                if (TypeUtil.isInstance(part.getContentType(), RelationshipsContentType.class)) {
                    TransformList transforms = reference.createTransforms();
                    Algorithm relationshipTransform = transforms.addTransform();
                    relationshipTransform.setAlgorithm("http://schemas.openxmlformats.org/package/2006/RelationshipTransform");
                    String signatureRels = "";
                    ItemList<String> relIds = new ItemList<String>();
                    Iterator relIterator = part.getRelationships().iterator();
                    try {
                        while (relIterator.hasNext()) {
                            Relationship rel = (Relationship) relIterator.next();
                            // In the package root relationships part, only relationships targeting
                            // /ppt/presentation.xml are recorded and digested. All others there
                            // are left out of the transform.
                            if ("/_rels/.rels".equals(part.getPath()) && !"/ppt/presentation.xml".equals(rel.getTarget()))
                                continue;
                            // Each kept Id is recorded in the transform so verifyParts knows which
                            // relationships to rebuild.
                            relationshipTransform.addRelationship().setSourceId(rel.getId());
                            relIds.addItem(rel.getId());
                        }
                    } finally {
                        if (TypeUtil.isInstanceOf(relIterator, Disposable.class))
                            ((Disposable) relIterator).dispose();
                    }
                    // Sorting fixes the element order in the digested XML independently of storage
                    // order, and verifyParts sorts the same way.
                    relIds.sort();
                    Iterator idIterator = relIds.getIterator();
                    try {
                        while (idIterator.hasNext()) {
                            String relId = (String) idIterator.next();
                            Relationship targetRel = part.getRelationships().getById(relId);
                            if (targetRel != null)
                                signatureRels = StringUtil.concat(signatureRels, StringUtil.concatAll("<Relationship Id=\"",
                                        targetRel.getId(), "\" ", "Target=\"", targetRel.getTargetMode() == 1 ?
                                                HexConverter.hexToDecimal(targetRel.getTarget()) :
                                                relativePath(targetRel.getTarget(), part.getPath()), "\" ", "TargetMode=\"",
                                        targetRel.getTargetMode() !=
                                        -1 ? EnumConverter.getName(TargetMode.class, targetRel.getTargetMode()) : "Internal", "\" ",
                                        "Type=\"", targetRel.getType(), "\"></Relationship>"));
                        }
                    } finally {
                        if (TypeUtil.isInstanceOf(idIterator, Disposable.class))
                            ((Disposable) idIterator).dispose();
                    }
                    signatureRels = StringUtil.concatAll("<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">",
                            signatureRels, "</Relationships>");
                    // These UTF-8 bytes of the rebuilt XML replace the part's own data as the hash
                    // input.
                    data = TextEncoding.getUtf8().getBytes(signatureRels);
                    // The c14n transform is added after the relationship transform. Because it is
                    // present, verifyParts also writes TargetMode when rebuilding this content.
                    Algorithm c14n = transforms.addTransform();
                    c14n.setAlgorithm("http://www.w3.org/TR/2001/REC-xml-c14n-20010315");
                }
                // The hash is chosen from the URI just set on the reference, so the stored method
                // and the computed digest always correspond.
                reference.setDigestValue(ObjectConverter.encodeBase64(getHashAlgorithm(reference.getDigestMethod().getAlgorithm()).computeHash(data)));
            }
        }
    }

    /**
     * Maps a digest-method URI to a new hash object by its position in algorithmUris. Any other
     * URI throws NotSupportedException2, so verifyParts fails loudly on unknown methods.
     */
    private static KeyedHashBase getHashAlgorithm(String name) {
        switch (algorithmUris.indexOf(name)) {
            case 0:
                return Sha1Algorithm.create();
            case 1:
                return DigestBase.create();
            case 2:
                return BlockDigest.create();
            case 3:
                return Sha512Algorithm.create();
            default:
                throw new NotSupportedException2("Unknown hashing algorithm");
        }
    }

    // Converts a hexadecimal string to its decimal digits, least significant digit kept first until reversed.
    private static String hexToDecimal(String hex) {
        // Holds base-10 digits as boxed Integers, starting at a single zero, so an empty input
        // yields "0".
        ItemList decimal = new ItemList();
        decimal.addItem(0);
        for (int c = 0; c < hex.length(); c++) {
            // Each hex character is parsed on its own as a base-16 value and fed in as the initial
            // carry.
            int carry = ObjectConverter.toInt32(CharUtils.toString(hex.charAt(c)), 16);
            for (int d = 0; d < decimal.size(); d++) {
                // Multiplies the decimal number by 16 and adds the carry digit by digit. Example:
                // after "1" the list is [1]; for "F", 1*16+15 = 31 leaves digit 1 and carry 3,
                // which is then appended, giving [1,3].
                int tempVar = (Integer) decimal.get_Item(d) * 16 + carry;
                decimal.set_Item(d, tempVar % 10);
                carry = tempVar / 10;
            }
            // Any carry left after the last existing digit becomes new higher digits, one decimal
            // digit at a time.
            for (; carry > 0; carry /= 10)
                decimal.addItem(carry % 10);
        }
        // Reversing puts the most significant digit first, so [1,3] becomes 3,1 and the result is
        // "31".
        decimal.reverse();
        String decString = "";
        Iterator iterator = decimal.getIterator();
        try {
            while (iterator.hasNext()) {
                // Each digit is unboxed and appended as text.
                decString = StringUtil.concat(decString, IntUtils.toString(TypeUtil.unbox(iterator.next(), int.class).intValue()));
            }
        } finally {
            // The iterator is disposed in finally if it supports Disposable.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return decString;
    }
}
