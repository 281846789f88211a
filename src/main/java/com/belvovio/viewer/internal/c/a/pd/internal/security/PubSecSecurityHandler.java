package com.belvovio.viewer.internal.c.a.pd.internal.security;

import com.belvovio.viewer.internal.pdf.EncryptionAlgorithm;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeCast;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

/**
 * PubSec security handler.
 */
class PubSecSecurityHandler extends SecurityHandler {

    /**
     * Constructor of PubSec security handler.
     *
     * @param parameters Settings for security handler.
     */
    public PubSecSecurityHandler(final SecurityParameters parameters) {
        super(parameters);
    }

    /**
     * Initialize the handler and check the encryption dictionary for the correct values of the SubFilter, version, name of crypt filter, count of recipients.
     */
    @Override
    public void initialize3() {
        final PdfDictionary2 dic = super.getParameters().getTrailer().getEncryptionDictionary();
        final String subItem = dic.getOrDefault("SubFilter").toString();
        switch (SUBFILTERS.indexOf(subItem)) {
            case 0:
            case 1: {
                final PdfArray arr = TypeCast.tryCast(dic.getOrDefault("Recipients"), PdfArray.class);
                if (((arr == null) || (arr.size25() == 0))) {
                    throw new NotSupportedException3("Recipients list");
                }
                applyRecipients(arr);
                break;
            }
            case 2: {
                if (dic.getOrDefault("V").toNumber().intValue() != 4) {
                    throw new NotSupportedException3("Version");
                }
                final PdfName2 stmF = dic.getOrDefault("StmF").toName();
                if (stmF == null) {
                    throw new NotSupportedException3("The name of crypt filter to decrypt streams");
                }
                final PdfName2 strF = dic.getOrDefault("StrF").toName();
                if (strF == null) {
                    throw new NotSupportedException3("The name of crypt filter to decrypt strings");
                }
                if (!StringHelper.areEqual(stmF.toString(), strF.toString())) {
                    throw new NotSupportedException3("Names for decryption of streams and string are not equal");
                }
                final String cryptFilterName = strF.toString();
                final PdfDictionary2 cf = dic.getOrDefault("CF").toDictionary();
                if (((cf == null) || (cf.getValues().size() == 0))) {
                    throw new NotSupportedException3("Crypt filter dictionary");
                }
                if (cf.getOrDefault(cryptFilterName) == null) {
                    throw new NotSupportedException3("Crypt filter name");
                }
                final PdfDictionary2 cryptFilter = TypeCast.tryCast(cf.getOrDefault(cryptFilterName),
                        PdfDictionary2.class);
                if (cryptFilter == null) {
                    throw new NotSupportedException3("Crypt filter dictionary");
                }
                if ("V2".equals(cryptFilter.getOrDefault("CFM").toString())) {
                    getParameters().setCryptoAlgorithm(EncryptionAlgorithm.RC4x128);
                } else if ("AESV2".equals(cryptFilter.getOrDefault("CFM").toString())) {
                    getParameters().setCryptoAlgorithm(EncryptionAlgorithm.AESx128);
                } else {
                    throw new NotSupportedException3("CryptoMode");
                }
                if ((cryptFilter.containsKey("Length") && (IntParser.parse(cryptFilter.getOrDefault("Length").toString()) % 8 > 0))) {
                    throw new NotSupportedException3("Length");
                }
                if ((cryptFilter.containsKey("Type") && !"CryptFilter".equals(cryptFilter.getOrDefault("Type").toString()))) {
                    throw new NotSupportedException3("Crypt filter type");
                }
                final PdfArray recip = TypeCast.tryCast(cryptFilter.getOrDefault("Recipients"),
                        PdfArray.class);
                if (recip == null || recip.size25() == 0) {
                    throw new NotSupportedException3("Recipients list");
                }
                applyRecipients(recip);
                break;
            }
            default: {
                throw new NotSupportedException3(StringHelper.concat(new String[]{"SubFilter type ", subItem}));
            }
        }
    }

    private static final StringSwitchMap SUBFILTERS = new StringSwitchMap("adbe.pkcs7.s3", "adbe.pkcs7.s4", "adbe.pkcs7.s5");

    /**
     * Processes the recipients list. Does nothing.
     *
     * @param arr Recipients array.
     */
    private void applyRecipients(final PdfArray arr) {
    }

    /**
     * Encrypts the data.
     * Not supported.
     *
     * @param data   Data for encryption.
     * @param objNum An object number.
     * @param gen    An object generation.
     * @return Encrypted data.
     */
    @Override
    public byte[] encryptData(final byte[] data, final int objNum, final int gen) {
        throw new NotSupportedException4();
    }

    @Override
    public byte[] decryptData(final byte[] data, final int objNum, final int gen) {
        throw new NotSupportedException4();
    }

    /**
     * Gets the encryption dictionary.
     * Not supported.
     */
    @Override
    public PdfDictionary2 getEncryptDictionary() {
        throw new NotSupportedException4();
    }
}
