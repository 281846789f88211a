/*
 * Holds static helpers for two separate jobs: building an RSA public key from base64 text, and
 * formatting a document's date with a converted pattern. createPublicKey decodes the modulus and
 * exponent, strips leading zero bytes, reads each as an unsigned BigInteger and passes the pair to
 * the RSA KeyFactory. formatDate rewrites the pattern through convertPattern, formats the
 * context's date with it, then passes the result to replaceZoneToken, which may swap a leftover
 * "ZZZZ" for a zone name and offset.
 */
package com.belvovio.viewer.internal.modules.core.crypto.helpers;

import com.belvovio.viewer.internal.modules.core.platform.datetime.CrossPaintContext;
import com.belvovio.viewer.internal.modules.core.platform.datetime.DateTime;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CryptoDateHelper {

    /**
     * Computed once, when the class loads, from DateTime.REFERENCE after normalize(); the methods
     * in this class never read it.
     */
    public static Date referenceDate = DateTime.toDate(DateTime.REFERENCE.normalize());

    /**
     * Creates public RSA key.
     *
     * @param pkN The modulus.
     * @param pkE The exponent.
     * @return PublicKey object.
     * @throws Exception If something went wrong.
     */
    public static PublicKey createPublicKey(String pkN, String pkE) throws Exception {

        final byte[] bits = TypeConverter.decodeBase64(pkN);
        final byte[] exponent = TypeConverter.decodeBase64(pkE);

        // Remove leading zeros
        byte[] adjustedBits = stripLeadingZeros(bits);
        byte[] adjustedExponent = stripLeadingZeros(exponent);

        // Signum 1 reads the bytes as an unsigned magnitude, so a first byte of 0x80 gives 128
        // rather than -128.
        final BigInteger modulus = new BigInteger(1, adjustedBits);
        final BigInteger exp = new BigInteger(1, adjustedExponent);

        // Create public key
        final RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exp);
        final KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        return keyFactory.generatePublic(keySpec);
    }

    /**
     * Returns the same array when it is empty or starts with a nonzero byte, and otherwise a
     * shorter copy. i ends on the last index of the leading zero run, so {0,0,5,7} leaves i=1,
     * which becomes 2 and yields {5,7}. An all-zero array yields an empty array.
     */
    private static byte[] stripLeadingZeros(byte[] array) {
        int i = -1;

        for (int len = array.length, j = 0; j < len; ++j) {
            if (array[j] != 0) {
                break;
            }

            i = j;
        }

        // Turns the index of the last leading zero into the number of zeros to drop; -1 becomes 0,
        // meaning no copy.
        i++;
        byte[] result = array;
        if (i > 0) {
            result = new byte[array.length - i];
            System.arraycopy(array, i, result, 0, result.length);
        }
        return result;
    }

    public static String formatDate(CrossPaintContext document, String date, boolean needTimeZone) {
        DateTime dateTime = document.getDateTime();
        String formatString = convertPattern(date, needTimeZone);
        // The formatted text comes from the context itself; dateTime, taken from the same context,
        // is used only for the zone substitution.
        String print = document.toString(formatString);

        return replaceZoneToken(print, dateTime, needTimeZone);
    }

    /**
     * Replaces only when a zone is wanted. SimpleDateFormat "zZ" writes the zone abbreviation
     * followed by the numeric offset in the JVM default time zone, e.g. "EST-0500".
     */
    private static String replaceZoneToken(String print, DateTime dateTime, boolean needTimeZone) {
        if (print.contains("ZZZZ") && needTimeZone) {
            SimpleDateFormat formatter = new SimpleDateFormat("zZ");
            String newZone = formatter.format(DateTime.toDate(dateTime));
            print = print.replace("ZZZZ", newZone);
        }

        return print;
    }

    /**
     * The chained replaces run longest-first per letter, so "EEE, dd MMM YYYY" becomes "ddd, dd
     * MMM yyyy". "SSSS" becomes "ffffff", because "SSS" and then the remaining "S" are each
     * replaced.
     */
    private static String convertPattern(String date, boolean needTimeZone) {
        String formatString = date.replace("EEEE", "dddd")
                .replace("EEE", "ddd")
                .replace("EE", "ddd")
                .replace("E", "ddd")
                .replace("SSS", "fff")
                .replace("SS", "fff")
                .replace("S", "fff")
                .replace("YYYY", "yyyy");

        // When no zone is wanted, "ZZZZ" turns into "zzz" here, so replaceZoneToken later finds
        // nothing to replace.
        if (!needTimeZone) {
            formatString = formatString.replace("ZZZZ", "zzz");
        }

        return formatString;
    }
}
