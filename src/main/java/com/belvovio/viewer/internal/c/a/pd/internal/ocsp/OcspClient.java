/*
 * Builds OCSP requests for a user and subject certificate pair and interprets the answers. The
 * request identifies the subject certificate but carries the user certificate's serial number. Its
 * URL comes from the options holder when that is set, and otherwise from an extension of the user
 * certificate. buildRequest encodes the request and hands it to postRequest, and the returned
 * bytes go to parseResponse, which accepts only a getVersion value of 0. The PFX entry points take
 * the certificates from a Pkcs12Reader. The checking path reads a status only from a response with
 * exactly one single response, after matching that response's certificate id against a freshly
 * built one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.ocsp;

import com.belvovio.viewer.internal.pdf.ValueHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.certificate.OcspRequest;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Asn1Sequence;
import com.belvovio.viewer.internal.c.a.pd.internal.encryption.Pkcs12Reader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ocsprequest.OcspRequestBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.l13k.OcspResponse;
import com.belvovio.viewer.internal.c.a.pd.internal.l13k.ResponseData;
import com.belvovio.viewer.internal.c.a.pd.internal.l13k.SingleResponse;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.ANSI_ENCODING;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.ArcTo;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.CrossPaintContext;
import com.belvovio.viewer.internal.c.a.pd.security.cryptography.x509.certificates.ParseException2;

import java.math.BigInteger;

/**
 * The OCSP client.
 */
public final class OcspClient {
    /**
     * OCSP options.
     */
    private ValueHolder options;

    /**
     * Initializes a new instance of OCSP client with specified options.
     * 
     * @param options
     *            OCSP options.
     */
    public OcspClient(ValueHolder options) {
        // The options may be null, in which case buildRequest falls back to the URL found in the
        // user certificate.
        this.options = options;
    }

    /**
     * Returns the parsed response data without comparing certificate ids, unlike
     * checkCertificates.
     */
    ResponseData sendRequest(CrossPaintContext u, CrossPaintContext s) {
        byte[] data = buildRequest(u, s);
        ResponseData response = parseResponse(data);
        return response;
    }

    public ResponseData checkPfx(Pkcs12Reader pfx) {
        if (pfx == null) {
            throw new OcspException("Input pfx file is null.");
        }
        // Both contexts are created from the first certificate's raw data, so user and subject
        // here are the same certificate.
        CrossPaintContext u = new CrossPaintContext(pfx.getCertificates().get(0).getRawCertData());
        CrossPaintContext s = new CrossPaintContext(pfx.getCertificates().get(0).getRawCertData());
        return sendRequest(u, s);
    }

    Blend checkPfxChain(Pkcs12Reader pfx) {
        if (pfx == null) {
            throw new OcspException("Input pfx file is null.");
        }
        // The first certificate is the user and the second is the subject. checkPfxStream ensures
        // there are at least two, but a direct call does not check this.
        CrossPaintContext u = new CrossPaintContext(pfx.getCertificates().get(0).getRawCertData());
        CrossPaintContext s = new CrossPaintContext(pfx.getCertificates().get(1).getRawCertData());
        return checkCertificates(u, s);
    }

    Blend checkPfxStream(Stream inStream, String password) {
        Pkcs12Reader pfx = new Pkcs12Reader(inStream, password);
        // Fewer than two certificates, including none, fails with OcspException before any request
        // is built.
        if (pfx.getCertificates().size() < 2)
            throw new OcspException("No certificates were found in pfx container.");
        return checkPfxChain(pfx);
    }

    /**
     * Builds the request and then verifies the response's certificate id. The result is null when
     * the response does not hold exactly one single response.
     */
    private Blend checkCertificates(CrossPaintContext user, CrossPaintContext subject) {
        byte[] data = buildRequest(user, subject);
        return parseAndVerify(user, subject, data);
    }

    private byte[] postRequest(String url, byte[] data, String inputType, String outputType) {
        throw new NotSupportedException4();
    }

    private byte[] readAll(Stream s) {

        MemoryStream2 ms = new MemoryStream2();
        try {
            // Reads at most 32 * 1024 = 32768 bytes per call until read returns zero or less. The
            // memory stream is disposed even when a read throws.
            int OCSP_BUFFER_SIZE = 32 * 1024;
            byte[] buffer = new byte[OCSP_BUFFER_SIZE];
            int read;
            while ((read = s.read(buffer, 0, ArrayUtil.of(buffer).length())) > 0) {
                ms.write(buffer, 0, read);
            }
            return ms.toArray();
        } finally {
            if (ms != null)
                ms.dispose();
        }
    }

    private static String getOcspUrl(CrossPaintContext cert) {
        // Starts empty and is returned empty when the extension is missing, is not tag 16, or has
        // no items, so callers must test for the empty string.
        String url = StringHelper.EMPTY;

        try {
            // Get the certificate extension
            Asn1Sequence aia = findExtension(cert, "1.3.6.1.5.5.7.1.1");
            if (aia == null) {
                return url;
            } else if (aia.getTag() != 16 || aia.size() == 0) {
                return url;
            }
            Asn1Sequence descriptions = aia;
            // Each item of the extension is treated as a description. The outer loop stops at the
            // first description that yields a non-empty URL, so earlier descriptions win.
            for (int j = 0; j < descriptions.size() && StringHelper.isEqual(url, StringHelper.EMPTY); j++) {
                aia = descriptions.get(j);
                int i = 0;
                for (; i < aia.size(); i++) {
                    // The location is the item directly after the matching OID item. If that OID is
                    // the last item, the loop stops and the url stays empty for this description.
                    if (aia.get(i).getTag() == 6 && "1.3.6.1.5.5.7.48.1".equals(aia.get(i).getStringValue())) {
                        if (aia.size() <= i + 1)
                            break;

                        byte[] b = aia.get(i + 1).getBytes();
                        url = decodeString(b);
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            // Any runtime failure while walking the extension is rethrown as OcspException with
            // the cause kept.
            throw new OcspException("Error parsing AIA.", e);
        }
        return url;
    }

    private static String decodeString(byte[] value) {
        // Decodes the whole array with the default Encoding2 encoding.
        return Encoding2.getDefault().getString(value, 0, ArrayUtil.of(value).length());
    }

    /**
     * 
     * @param cert
     *            Certificate.
     * @param oid
     *            Oid.
     * @return Asn1Sequence object.
     */
    private static Asn1Sequence findExtension(CrossPaintContext cert, String oid) {
        // Returns the first extension whose OID value matches, re-parsed from its raw data, or
        // null when none matches.
        for (ParseException2 ext : (Iterable<ParseException2>) cert.getExtensions()) {
            if (StringHelper.isEqual(ext.getOid().getValue(), oid)) {
                return new Asn1Sequence(ext.getRawData());
            }
        }
        return null;
    }

    private byte[] buildRequest(CrossPaintContext user, CrossPaintContext subject) {
        String url;
        // A non-null, non-empty option value overrides the certificate's URL. An option holding ""
        // still falls through to getOcspUrl.
        if (this.options != null && this.options.getValue() != null
                && !StringHelper.isEqual(this.options.getValue(), StringHelper.EMPTY)) {
            url = this.options.getValue();
        } else {
            url = getOcspUrl(user);
        }
        if (url == null || StringHelper.isEqual(url, StringHelper.EMPTY))
            throw new OcspException("No OCSP url found in client certificate.");

        // The request is built for the subject certificate but uses the user certificate's serial
        // number. The request and response media types are passed along with the encoded bytes.
        byte[] serializedRequest = postRequest(url, createRequest(subject, new BigInteger(user.getSerialNumber()))
                .getEncoded(), "application/ocsp-request", "application/ocsp-response");
        return serializedRequest;
    }

    private ResponseData parseResponse(byte[] data) {
        // parse OCSP response
        OcspResponse response = new OcspResponse(data);

        // check response status
        switch (response.getVersion()) {
        // Only a response whose getVersion is 0 is accepted. Any other value, such as 1, raises
        // ArgumentException2 with "Unknow status '1'".
        case 0:
            break;
        default:
            throw new ArgumentException2(
                    StringHelper.concat(new String[] { "Unknow status '", IntParser.format(response.getVersion()), "'" }));
        }

        return TypeHelper.as(response.getContent(), ResponseData.class);
    }

    private Blend parseAndVerify(CrossPaintContext user, CrossPaintContext subject, byte[] data) {

        ResponseData respData = parseResponse(data);

        // Verify certificate status
        Blend status = null;
        // The status stays null unless exactly one single response is present. With zero or two
        // responses, verification is skipped and null is returned.
        if (ArrayUtil.of((Object) respData.getSingleResponses()).length() == 1) {
            SingleResponse singleResp = respData.getSingleResponses()[0];

            // Compare cert IDs
            CertificateId userId = singleResp.getCertificateId();
            this.verifyCertId(user, subject, userId);

            // Return cert status
            status = singleResp.getStatus();
        }
        return status;
    }

    private void verifyCertId(CrossPaintContext user, CrossPaintContext subject, CertificateId certIdRes) {
        // The request-side id is rebuilt with the same hash name and serial source that
        // createRequest uses, so its values can be compared with the response's id.
        final String hashName = "1.3.14.3.2.26";

        CertificateId certIdReq = new CertificateId(hashName, subject, new BigInteger(user.getSerialNumber()));

        // compare the issuer name hashes of the request and the response
        if (!bytesEqual(certIdReq.getIssuerNameHash(), certIdRes.getIssuerNameHash()))
            throw new OcspException("Invalid certificate Issuer in response.");

        // compare serial numbers
        if (!certIdReq.getSerialNumber().equals(certIdRes.getSerialNumber()))
            throw new OcspException("Invalid certificate ID in response.");
    }

    private OcspRequest createRequest(CrossPaintContext subject, BigInteger serialNumber) {
        final String hashName = "1.3.14.3.2.26";
        return buildOcspRequest(new CertificateId(hashName, subject, serialNumber));
    }

    private OcspRequest buildOcspRequest(CertificateId id) {

        // Create the OCSP request generator
        OcspRequestBuilder ocspRequestGen = new OcspRequestBuilder();

        // add request
        ocspRequestGen.addRequest(id);

        // add extension
        final ArcTo extensions = new ArcTo();

        // The extension content is a fixed byte array wrapped as a tag 4 item. Its encoding is
        // added to an ArcTo that is passed through setCertificates.
        Asn1Sequence extID = new Asn1Sequence(4, new byte[] { 1, 3, 6, 1, 5, 5, 7, 48, 1, 1 });
        extensions.addItem(new ANSI_ENCODING(extID.getEncoded()));
        ocspRequestGen.setCertificates(extensions);

        return ocspRequestGen.build();
    }

    private static boolean bytesEqual(byte[] s1, byte[] s2) {
        // The same reference, including both being null, counts as equal, and exactly one null
        // does not. After that, the lengths and then every byte must match.
        if (s1 == s2)
            return true;
        if (s1 == null || s2 == null)
            return false;

        if (ArrayUtil.of(s1).length() != ArrayUtil.of(s2).length())
            return false;

        for (int i = 0; i < ArrayUtil.of(s1).length(); i++)
            if (s1[i] != s2[i])
                return false;

        return true;
    }

    private static final int BUFFER_SIZE = 32 * 1024;
}
