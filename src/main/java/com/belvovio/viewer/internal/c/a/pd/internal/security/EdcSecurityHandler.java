package com.belvovio.viewer.internal.c.a.pd.internal.security;

import com.belvovio.viewer.internal.c.a.pd.internal.encryption.AesCipher;
import com.belvovio.viewer.internal.collections6.StringCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.hashing.DigestAlgorithm;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Group;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Match2;
import com.belvovio.viewer.internal.c.a.pd.internal.regex.Regex2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * EDC security handler.
 */
class EdcSecurityHandler extends SecurityHandler {
    private static final Logger LOGGER = Diagnostics.createLogger(EdcSecurityHandler.class.getName());
    /**
     * Version from the encryption dictionary.
     */
    private int version;

    /**
     * Constructor of EDC security handler.
     *
     * @param parameters Settings for security handler.
     */
    public EdcSecurityHandler(SecurityParameters parameters) {
        super(parameters);
    }

    /**
     * Initialization of the EDC security handler.
     * Applies the default crypt filter, reads the version and requests the principal key
     * from the issuing authority. Always ends with an exception.
     */
    @Override
    public void initialize3() {
        final PdfDictionary2 dic = super.getParameters().getTrailer().getEncryptionDictionary();
        final PdfDictionary2 cf = dic.getOrDefault("CF").toDictionary();
        if (cf == null) {
            throw new UnsupportedOperationException();
        }
        final PdfDictionary2 defaultcfilter = cf.getOrDefault("DefaultCryptFilter").toDictionary();
        if (defaultcfilter == null) {
            throw new UnsupportedOperationException();
        }
        applyCryptMode(defaultcfilter);

        final PdfObject encryptMetadata = dic.getOrDefault("EncryptMetadata");
        if (encryptMetadata != null) {
            if ((encryptMetadata.isBoolean() && !encryptMetadata.toBoolean().getValue())
                    || (encryptMetadata.isReference() && !encryptMetadata.toReference().getTarget().toBoolean().getValue())) {
                super.setEncryptMetadata(false);
            }
        }
        final PdfObject v = dic.getOrDefault("V");
        if (v != null) {
            this.version = v.toNumber().intValue();
        }

        final PdfObject edcData = dic.getOrDefault("EDCData");
        final PdfObject pgcLic = dic.getOrDefault("PDRLLic");

        final Match2 serverNameMatch = Regex2.match(Encoding2.getInstance().getString(ValueConverter.fromBase64String(pgcLic.toString())), "<IssuingAuthority[^>]*>(.*?)</IssuingAuthority\\>");
        if (!serverNameMatch.isSuccess() || serverNameMatch.getGroups().getCount() < 2) {
            throw new IllegalStateException("No issuing authority was found");
        }

        final String serverName = serverNameMatch.getGroups().get(1).getValue();

        dic.getOrDefault("PDRLPol");

        final byte[] offlineKeyBytes = ValueConverter.fromBase64String(edcData.toString());
        final String offlineKey = Encoding2.getInstance().getString(offlineKeyBytes);
        final StringCollection lines = new StringCollection();
        for (final String str : StringHelper.split(offlineKey, '\n')) {
            lines.add(str);
        }

        final byte[] principalKey = requestPrincipalKey(serverName);
        final byte[] hash = new DigestAlgorithm().computeHash(principalKey);
        // The decrypted offline key is not used; initialization always fails here.
        AesCipher.decrypt(ValueConverter.fromBase64String(lines.get(9)), null, hash, false);
        throw new IllegalStateException("Offline key cannot be decrypted, redownload pdf file");
    }

    @Override
    public PdfDictionary2 getEncryptDictionary() {
        throw new NotSupportedException4();
    }

    /**
     * Requests the principal key from the issuing authority server.
     *
     * @param serverName Issuing authority.
     * @return Principal key.
     */
    private byte[] requestPrincipalKey(final String serverName) {
        String xml = StringHelper.concat(new String[]{"<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
                "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\" ",
                "xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\" ",
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ",
                "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" ",
                "xmlns:tns1=\"http://edc.adobe.com/edcwebservice\" ",
                "xmlns:impl=\"http://localhost:8080/axis/services/urn:EDCLicenseService\" ",
                "xmlns:ns2=\"http://common.edc.adobe.com\" ",
                "xmlns:ns1=\"http://ns.adobe.com/PolicyServer/ws\">",
                "<SOAP-ENV:Header><EDCSecurity>&lt;wsse:Security ",
                "xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\"&gt;"
                        + "&lt;wsse:UsernameToken&gt;&lt;wsse:Username&gt;edc_anonymous&lt;/wsse:Username&gt;&lt;",
                "wsse:Password Type=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile"
                        + "-1.0#PasswordText\"&gt;edc_anonymous&lt;/wsse:Password&gt;&lt;/wsse:UsernameToken&gt;&lt;"
                        + "/wsse:Security&gt;</EDCSecurity>",
                "<Version>9.0.3</Version><Locale>en-US</Locale></SOAP-ENV:Header>",
                "<SOAP-ENV:Body><impl:synchronize><SynchronizationRequest>",
                "<firstTime>1</firstTime><licenseSeqNum>17419262</licenseSeqNum>",
                "<policySeqNum>16777434</policySeqNum><revocationSeqNum>17419241</revocationSeqNum>",
                "<watermarkTemplateSeqNum>16777217</watermarkTemplateSeqNum>",
                "</SynchronizationRequest></impl:synchronize></SOAP-ENV:Body>", "</SOAP-ENV:Envelope>"});
        byte[] bytes = Encoding2.getInstance().getBytes(xml);

        OutputStream os = null;
        URL url = null;
        HttpURLConnection con = null;
        try {
            url = new URL(serverName);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("User-Agent", "Mozilla/3.0 (compatible; Acrobat EDC SOAP 1.0)");
            con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            con.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            con.setRequestProperty("Accept", "*/*");
            con.setRequestProperty("SOAPAction", StringHelper.EMPTY);
            con.setUseCaches(false);
            os = con.getOutputStream();
            os.write(bytes, 0, bytes.length);
        } catch (MalformedURLException ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
        } catch (IOException ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.INFO, "Exception occur", ex);
                }
            }
        }

        InputStream stream = null;
        byte[] responseBuf = null;
        try {
            stream = con.getInputStream();
            if (stream != null) {
                MemoryStream2 mem = new MemoryStream2();
                try {
                    byte[] buffer = new byte[32 * 1024];
                    int read;
                    while ((read = stream.read(buffer, 0, ArrayUtil.wrap(buffer).getLength())) > 0) {
                        mem.write(buffer, 0, read);
                    }
                    responseBuf = mem.toArray();
                } finally {
                    if (mem != null) {
                        mem.dispose();
                    }
                }
            } else {
                throw new IllegalStateException(StringHelper.concat(new String[]{"Could not read response from ", url.getHost()}));
            }

        } catch (IOException ex) {
            LOGGER.log(Level.INFO, "Exception occur", ex);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ex) {
                    LOGGER.log(Level.INFO, "Exception occur", ex);
                }
            }
        }

        final Match2 serverNameMatch = Regex2.match(Encoding2.getInstance().getString(responseBuf), "PricipalKey((?!<key>).)*<key[^>]*>(((?!</key>).)*)</key>");
        if (serverNameMatch.isSuccess()) {
            for (final Group g : (Iterable<Group>) (Iterable) serverNameMatch.getGroups()) {
                if (!StringHelper.areEqual(g.getValue(), StringHelper.EMPTY) && g.getValue().charAt(g.getValue().length() - 1) == '=') {
                    return ValueConverter.fromBase64String(g.getValue());
                }
            }
        }
        throw new IllegalStateException(StringHelper.concat(new String[]{"Could not get pricial key from server ", url.getHost()}));
    }

    /**
     * Gets the encryption key for the object.
     *
     * @param objNum An object number.
     * @param gen    An object generation.
     * @return Encryption key.
     */
    @Override
    protected byte[] getObjectKey(final int objNum, final int gen) {
        if ((this.version != 1) && (this.version != 2) && (this.version != 4)) {
            throw new IllegalStateException("Version is not supported");
        }
        return super.getObjectKey(objNum, gen);
    }
}
