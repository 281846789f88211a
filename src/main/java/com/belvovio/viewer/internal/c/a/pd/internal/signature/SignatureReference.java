/*
 * Models one signature reference: a transform method with its parameters, a digest method, and the
 * Data, DigestValue and DigestLocation entries. fromDictionary reads one from a parsed dictionary
 * and returns null when required entries are missing. toDictionary writes one into an object
 * store, filling Data, DigestValue and DigestLocation itself for the MDP methods. The digest
 * helpers pick MD5 or SHA1 from the stored digest method name, hash either the whole document
 * bytes or the text of a byte-range array, and return the hash as hex text. digestMethod must be
 * set before toDictionary or any digest helper is called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.signature;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.Catalog;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.MD5;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA1;

import java.io.ByteArrayOutputStream;

public class SignatureReference {

    private PdfName2 type;
    private PdfName2 transformMethod;
    private TransformParams transformParams;
    private PdfReference data;
    private PdfName2 digestMethod;
    private EngineReference digestValue;
    private PdfArray digestLocation;

    public PdfName2 getType() {
        return this.type;
    }

    public void setType(PdfName2 value) {
        this.type = value;
    }

    public PdfName2 getTransformMethod() {
        return this.transformMethod;
    }

    public void setTransformMethod(PdfName2 value) {
        this.transformMethod = value;
    }

    public TransformParams getTransformParams() {
        return this.transformParams;
    }

    public void setTransformParams(TransformParams value) {
        this.transformParams = value;
    }

    public PdfReference getData() {
        return this.data;
    }

    public void setData(PdfReference value) {
        this.data = value;
    }

    public PdfName2 getDigestMethod() {
        return this.digestMethod;
    }

    public void setDigestMethod(PdfName2 value) {
        this.digestMethod = value;
    }

    public EngineReference getDigestValue() {
        return this.digestValue;
    }

    public void setDigestValue(EngineReference value) {
        this.digestValue = value;
    }

    public PdfArray getDigestLocation() {
        return this.digestLocation;
    }

    public void setDigestLocation(PdfArray value) {
        this.digestLocation = value;
    }

    public SignatureReference() {
    }

    /**
     * Each argument is checked before any field is set, so a failing call throws
     * ArgumentException3 naming the bad parameter and leaves no half-built state; Data,
     * DigestValue and DigestLocation stay null here.
     */
    public SignatureReference(String type, String transformMethod, TransformParams transformParams, String digestMethod) {
        if (StringHelper.isNullOrEmpty(type)) {
            throw new ArgumentException3("Must not be null or empty", "type");
        }
        if (StringHelper.isNullOrEmpty(transformMethod)) {
            throw new ArgumentException3("Must not be null or empty", "transformMethod");
        }
        if (transformParams == null) {
            throw new ArgumentException3("Must not be null", "transformParams");
        }
        if (StringHelper.isNullOrEmpty(digestMethod)) {
            throw new ArgumentException3("Must not be null or empty", "digestMethod");
        }

        this.type = new PdfName(type);
        this.transformMethod = new PdfName(transformMethod);
        this.transformParams = transformParams;
        this.digestMethod = new PdfName(digestMethod);
    }

    /**
     * Reads entries in a fixed order and returns null for a null dict, a missing TransformMethod,
     * TransformParams that TransformParams.create cannot build, or a DigestValue under DocMDP or
     * FieldMDP without DigestLocation.
     */
    public static SignatureReference fromDictionary(PdfDictionary2 dict) {
        if (dict == null) return null;

        SignatureReference signatureReference = new SignatureReference();
        // Type is optional and is read before the TransformMethod check, though the object is
        // dropped if that check fails.
        if (dict.containsKey("Type")) signatureReference.setType(dict.get("Type").asName());
        if (!dict.containsKey("TransformMethod")) return null;

        signatureReference.setTransformMethod(dict.get("TransformMethod").asName());
        if (dict.containsKey("TransformParams")) {
            PdfDictionary2 dictionary = dict.get("TransformParams").asDictionary();
            // create returns null for methods other than DocMDP and FieldMDP, so a reference with,
            // say, Identity and a TransformParams entry is rejected as a whole.
            TransformParams params = TransformParams.create(signatureReference.getTransformMethod(), dictionary);
            if (params == null) {
                return null;
            }
            signatureReference.setTransformParams(params);
        }

        String transformMethod = signatureReference.getTransformMethod().toString();
        if (dict.containsKey("Data")) {
            signatureReference.setData(dict.get("Data").asIndirect());
        }
        if (dict.containsKey("DigestMethod")) {
            signatureReference.setDigestMethod(dict.get("DigestMethod").asName());
        }
        boolean containingDigestValue = false;

        if (dict.containsKey("DigestValue")) {
            signatureReference.setDigestValue(dict.get("DigestValue").asReference());
            containingDigestValue = true;
        }

        // DigestLocation is only required, and only read, when a DigestValue is present under
        // DocMDP or FieldMDP; for other methods it is ignored.
        if (containingDigestValue && (StringHelper.equals(transformMethod, TransformMethod.DOC_MDP)
                || StringHelper.equals(transformMethod, TransformMethod.FIELD_MDP))) {
            if (!dict.containsKey("DigestLocation")) {
                return null;
            }

            signatureReference.setDigestLocation(dict.get("DigestLocation").asArray());
        }

        return signatureReference;
    }

    /**
     * Builds the dictionary from the fields; a null store gives null. For DocMDP and FieldMDP it
     * overwrites digestValue, and when the store is a Catalog it overwrites data, so this object
     * changes as a side effect.
     */
    public PdfDictionary2 toDictionary(EngineObjectStore store) {
        if (store == null) return null;

        PdfDictionary2 dict = new PdfDictionary(store);
        dict.put("Type", this.type);
        dict.put("TransformMethod", this.transformMethod);

        String transformMethod = this.transformMethod.toString();
        String digestMethod = this.digestMethod.toString();

        // TransformParams is written for every method except FieldMDP, using transformParams with
        // no field array, so that field must be set for those methods.
        if (!StringHelper.equals(transformMethod, "FieldMDP")) {
            PdfDictionary2 transformParamsDict = this.transformParams.toDictionary(store, (PdfArray) null);
            dict.put("TransformParams", transformParamsDict);
        }

        if (StringHelper.equals(transformMethod, TransformMethod.FIELD_MDP)
                || StringHelper.equals(transformMethod, TransformMethod.DOC_MDP)
                || StringHelper.equals(transformMethod, TransformMethod.IDENTITY)) {
            // Data points at the store itself, and only when the store is a Catalog; otherwise no
            // Data key is written, even for the listed methods.
            Catalog catalog = TypeHelper.tryCast(store, Catalog.class);
            if (catalog != null) {
                data = catalog;
                dict.put("Data", data);
            }
        }

        dict.put("DigestMethod", this.digestMethod);

        if (StringHelper.equals(transformMethod, TransformMethod.DOC_MDP)
                || StringHelper.equals(transformMethod, TransformMethod.FIELD_MDP)) {
            // The value is formatted from zero with a pattern of "D" followed by a count: "D16"
            // for MD5 and "D20" for any other digest name, including SHA1.
            String val = "";
            if (StringHelper.equals(digestMethod, DigestMethod.MD5_ALGORITHM)) {
                val = IntParser.format(0, StringHelper.concat(new String[]{"D", IntParser.toString(16)}));
            } else {
                val = IntParser.format(0, StringHelper.concat(new String[]{"D", IntParser.toString(20)}));
            }
            this.digestValue = new PdfString(store, val, true);
        }
        // For methods other than DocMDP and FieldMDP the existing digestValue is written
        // unchanged, which is null for a reference built by the constructor.
        dict.put("DigestValue", this.digestValue);

        if (StringHelper.equals(transformMethod, TransformMethod.DOC_MDP)
                || StringHelper.equals(transformMethod, TransformMethod.FIELD_MDP)) {
            // Both entries hold the same text, "Unknown" + method + "Val"; for DocMDP that is
            // "UnknownDocMDPVal" twice.
            dict.put("DigestLocation", new PdfArrayWrapper(store, new PdfObject[]{
                    new PdfString(store, StringHelper.concat(new String[]{"Unknown", transformMethod, "Val"})),
                    new PdfString(store, StringHelper.concat(new String[]{"Unknown", transformMethod, "Val"}))
            }));
        }

        return dict;
    }

    /**
     * Only the exact name "MD5" selects MD5; SHA1 and any unrecognised name both select SHA1.
     */
    private static HashAlgorithm createHashAlgorithm(String digestMethod) {
        if (StringHelper.equals(digestMethod, DigestMethod.MD5_ALGORITHM)) {
            return MD5.create();
        } else {
            return SHA1.create();
        }
    }

    /**
     * Emits each byte through the {0:x2} pattern, with capacity reserved at two characters per
     * byte, so a 20-byte hash reserves 40; an empty buffer gives an empty string.
     */
    private static String toHexString(byte[] buf) {
        TextBuilder str = new TextBuilder(ArrayUtil.wrap(buf).length() * 2);
        for (byte b : buf) {
            str.appendFormat("{0:x2}", new Object[]{b});
        }
        return str.toString();
    }

    /**
     * Hashes the text of the byte-range array rather than the bytes it addresses: each element's
     * string form is encoded and appended with no separator between elements.
     */
    public String computeDigestOf(PdfArray byteRangeArray) {
        HashAlgorithm hashAlgorithm = createHashAlgorithm(digestMethod.toString());
        byte[] hash = new byte[0];
        ByteArrayOutputStream allBytes = new ByteArrayOutputStream();

        for (PdfObject byteRangeElement : byteRangeArray) {
            byte[] byteRangeBytes = Encoding2.getInstance().getBytes(byteRangeElement.toString());
            if (ArrayUtil.wrap(byteRangeBytes).length() > 0) {
                allBytes.write(byteRangeBytes, 0, byteRangeBytes.length);
            }
        }
        // An array whose elements all encode to nothing is not hashed, and the result is then the
        // empty string.
        if (allBytes.size() > 0) {
            hash = hashAlgorithm.computeHash(allBytes.toByteArray());
        }

        return toHexString(hash);
    }

    /**
     * Hashes the whole of documentBytes, but only when transformParams is a DocMDP parameter set
     * with a permission of 1, 2 or 3; any other case returns the empty string. Permissions must be
     * set on DocMDP parameters, since toInt is called on it.
     */
    public String computeDigest(byte[] documentBytes) {
        HashAlgorithm hashAlgorithm = createHashAlgorithm(digestMethod.toString());
        DocMdpTransformParams docMdpTransformParams = TypeHelper.tryCast(transformParams, DocMdpTransformParams.class);

        byte[] hash = new byte[0];
        if (docMdpTransformParams != null) {
            switch (docMdpTransformParams.getPermissions().toInt()) {
                case 1: // no changes are permitted
                    hash = hashAlgorithm.computeHash(documentBytes);
                    break;
                case 2: // only form-filling
                    hash = hashAlgorithm.computeHash(documentBytes);
                    break;
                case 3: // annotation-filling
                    hash = hashAlgorithm.computeHash(documentBytes);
                    break;
            }
        }

        return toHexString(hash);
    }

    public int getDigestLength() {
        // Returns 34 for "MD5" and 42 for every other digest name.
        return StringHelper.equals(digestMethod.toString(), DigestMethod.MD5_ALGORITHM) ? 34 : 42;
    }

}
