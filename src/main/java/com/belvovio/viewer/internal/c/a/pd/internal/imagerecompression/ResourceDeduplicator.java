/*
 * Finds resource objects that duplicate one another and redirects links to a single copy, with
 * ReferenceWalker doing the traversal. resolveReference handles every reference to a stream, to a
 * resource dictionary (one with a Font or XObject key), or to a Font or FontDescriptor dictionary.
 * For each, it computes a SHA-512 based signature of the content down to a fixed depth, caches it
 * by object number, and remembers the first reference met for each signature. A later reference
 * with the same signature is compared in detail with that first one; if they match, it is recorded
 * in replacementsById and returned in its place, so the walker rewrites the link. Callers read the
 * collected replacements through getReplacements.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagerecompression;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.SHA512Managed;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

/*
 * Remove duplicate resources in document.
 */
public class ResourceDeduplicator extends ReferenceWalker {
    /**
     * Signature to the first reference met with it; despite the name, it also holds streams and
     * resource dictionaries.
     */
    private LookupDictionary<String, PdfReference> fontsByName = new LookupDictionary<>();
    // Duplicate id -> Original reference
    private LookupDictionary<Integer, PdfReference> replacementsById = new LookupDictionary<>();
    /**
     * Object number to signature, so each object is hashed at most once per deduplicator.
     */
    private LookupDictionary<Integer, String> signatureCache = new LookupDictionary<>();
    private boolean keepContents = false;

    public final boolean isKeepContents() {
        return keepContents;
    }

    public final void setKeepContents(boolean value) {
        keepContents = value;
    }

    @Override
    protected boolean isKeyIncluded(PdfDictionary2 dict, String key) {
        // Page content streams are not walked unless keepContents is set.
        if (!isKeepContents() && "Contents".equals(key)) {
            return false;
        }

        return true;
    }

    /**
     * Maps a nibble value from 0 to 15 to an uppercase hex digit: 5 gives '5', 11 gives 'B'.
     */
    private static char toHexDigit(byte b) {
        if ((b & 0xFF) > 9) {
            return (char) (('A')
                    + ((b & 0xFF) - 0x0A));
        } else {
            return (char) (('0')
                    + (b & 0xFF));
        }
    }

    /**
     * A SHA-512 digest is 64 bytes, and each byte is split into a high and a low nibble, giving
     * 128 characters; e.g. byte 0xAB gives "AB".
     */
    private String sha512Hex(byte[] bytes) {
        byte[] hash = SHA512Managed.create().computeHash(bytes);

        String result = StringHelper.Empty;
        TextBuilder hex = new TextBuilder();

        for (byte b : hash) {
            hex.append(toHexDigit((byte) ((b & 0xFF) >> 4)));
            hex.append(toHexDigit((byte) ((b & 0xFF) & 0x0F)));
        }

        return hex.toString();
    }

    /**
     * A stream's signature hashes its raw data, joins that with its dictionary's signature, and
     * hashes the result again. The data is read whole, either directly from a MemoryStream2 or by
     * one read sized to the stream length. The stream data is disposed once hashed.
     */
    private String computeSignature(Array2 stream, int depth) {
        byte[] data = null;
        if (TypeHelper.isInstanceOf(stream.getStreamData().getStream(), MemoryStream2.class)) {
            data = TypeHelper.castTo(stream.getStreamData().getStream(), MemoryStream2.class).toArray();
        } else {
            data = new byte[(int) stream.getStreamData().getStream().getLength()];

            stream.getStreamData().getStream().read(data, 0, data.length);
        }

        String streamSignature = sha512Hex(data);

        data = null;
        stream.getStreamData().dispose();

        // The dictionary gets depth - 1, so its values are signed at depth - 2 relative to the
        // stream.
        String dictSignature = dictionarySignature(stream, depth - 1);

        return hashString(StringHelper.concat(new String[]{streamSignature, dictSignature}));
    }

    private String hashString(String str) {
        return sha512Hex(Encoding2.getInstance().getBytes(StringHelper.toCharArray(str)));
    }

    /**
     * Keys are sorted so the signature does not depend on entry order. /Name is left out, so
     * dictionaries that differ only there hash the same. Each value contributes its own signature
     * at depth - 1.
     */
    private String dictionarySignature(PdfDictionary2 dictionary, int depth) {
        // At depth 0 or below, descent stops and the empty constant is returned unhashed.
        if (depth <= 0) {
            return StringHelper.Empty;
        }

        GenericList<String> keys = new GenericList<>(dictionary.getEntries());
        keys.sort();

        TextBuilder str = new TextBuilder();
        Iterator keyIterator = keys.iterator();
        while (keyIterator.hasNext()) {
            Object key = keyIterator.next();
            if ("Name".equals((String) key)) {
                continue;
            }

            str.append(StringHelper.concat(new String[]{" ", (String) key, " ",
                    objectSignature(dictionary.get((String) key), depth - 1)}));
        }

        return hashString(str.toString());
    }

    /**
     * Items contribute in their array order, each after a space, so the same items in another
     * order give a different hash.
     */
    private String arraySignature(PdfArray array, int depth) {
        String str = "";
        Iterator itemIterator = (array).iterator();
        while (itemIterator.hasNext()) {
            PdfObject obj = (PdfObject) itemIterator.next();
            str = StringHelper.concat(str, StringHelper.concat(new String[]{" ", objectSignature(obj, depth - 1)}));
        }

        return hashString(str);
    }

    /**
     * Kinds are tested in the order stream, dictionary, array, name, string, number. Names,
     * strings and numbers return their text unhashed, and anything unmatched gives a single space.
     */
    private String objectSignature(PdfObject obj, int depth) {
        // A value reached at depth 0 contributes nothing, which bounds the work on deep or cyclic
        // graphs.
        if (depth == 0) {
            return "";
        }

        if (obj.asStream() != null) {
            return computeSignature(obj.asStream(), depth);
        }

        if (obj.asDictionary() != null) {
            return dictionarySignature(obj.asDictionary(), depth);
        }

        if (obj.asArray() != null) {
            return arraySignature(obj.asArray(), depth);
        }

        if (obj.asName() != null) {
            return obj.asName().toString();
        }

        if (obj.asString() != null) {
            return obj.asString().getValue();
        }

        if (obj.asNumber() != null) {
            return DoubleHelper.toString(obj.asNumber().toDouble());
        }

        return " ";
    }

    /**
     * Signatures are computed at depth 10 and cached by object number, so a reference met again is
     * not rehashed.
     */
    private String getSignature(PdfReference reference) {
        if (signatureCache.containsKey(reference.getNumber())) {
            return signatureCache.getValue(reference.getNumber());
        }

        String sign = objectSignature(reference, 10);
        signatureCache.setValue(reference.getNumber(), sign);

        return sign;
    }

    @Override
    protected PdfReference resolveReference(PdfReference reference) {
        // && binds tighter than ||, so any stream qualifies, while a dictionary qualifies only
        // under the listed conditions. Every other object passes through unchanged.
        PdfReference result = reference;
        // If object is Stream
        if (reference.asStream() != null ||
                // If object is Dictionary:
                // 1) A dictionary that has a /Font key is considered as resource
                // dictionary
                // 2) A dictionary that has a /XObject key is considered as resource
                // dictionary
                // 3) A dictionary that is /Type /Font
                // 4) A dictionary that is /Type /FontDescriptor
                reference.asDictionary() != null &&
                        (reference.asDictionary().containsKey("Font") || reference.asDictionary().containsKey("XObject") ||
                                (reference.asDictionary().get("Type") != null &&
                                        reference.asDictionary().get("Type").asName() != null &&
                                        ("Font".equals(reference.asDictionary().get("Type").asName().toString()) ||
                                                "FontDescriptor".equals(
                                                        reference.asDictionary().get("Type").asName().toString()))))) {
            // An object already known to be a duplicate goes straight to its recorded replacement.
            if (replacementsById.getValue(reference.getNumber()) != null) {
                result = TypeHelper.castTo(
                        replacementsById.getValue(reference.getNumber()), PdfReference.class);
            } else {
                String sign = getSignature(result);
                // The first reference with a given signature becomes the kept copy; later matches
                // point at it.
                if (fontsByName.getValue(sign) == null) {
                    fontsByName.setValue(sign, reference);
                } else {
                    result = TypeHelper.castTo(
                            fontsByName.getValue(sign), PdfReference.class);

                    // Compare objects of our object and potential replacement
                    if (!PdfFactory.compareDictionaries(reference.asDictionary(), result.asDictionary(), 15)) {
                        // Return back this object - it is different from potential replacement
                        result = reference;
                    } else if (result.getNumber() != reference.getNumber()) {
                        // If signatures are equal, we have to replace objects if their numbers
                        // differs.
                        replacementsById.setValue(reference.getNumber(), result);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Remove all duplicate resources in document
     *
     * @param obj Root object of document
     */
    public final void deduplicate(PdfObject obj) {
        // Meant to be called repeatedly, once per page. visited and the tables persist between
        // calls, so objects shared by pages are checked once.
        collectReachable(obj);
    }

    /**
     * Returns the live table, not a copy.
     */
    public final LookupDictionary<Integer, PdfReference> getReplacements() {
        return replacementsById;
    }
}
