/*
 * Builds an RSA public key from modulus and exponent strings decoded with DecimalConverter. It
 * also tells whether a font family is one of the five logical Java font families.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DecimalConverter;

import java.awt.Font;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

public class RsaKeyUtil {
    private static String[] standardFamilies = new String[]{"Dialog", "DialogInput", "Monospaced", "Serif", "SansSerif"};

    public static PublicKey createPublicKey(String rsaModulus, String rsaPublicExponent) throws Exception {
        byte[] modulus = DecimalConverter.decode(rsaModulus);
        byte[] exponent = DecimalConverter.decode(rsaPublicExponent);

        byte[] modUnsigned = stripLeadingZeros(modulus);
        byte[] expUnsigned = stripLeadingZeros(exponent);


        // Signum 1 reads the bytes as a positive big-endian magnitude, so a first byte of 0x80 or
        // more does not make the value negative.
        BigInteger modulusBig = new BigInteger(1, modUnsigned);
        BigInteger exponentBig = new BigInteger(1, expUnsigned);

        RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulusBig, exponentBig);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // Throws if no RSA KeyFactory is available or the key spec is rejected.
        return keyFactory.generatePublic(keySpec);

    }

    private static byte[] stripLeadingZeros(byte[] ob) {
        int index = -1;
        int i = 0;
        // For [0, 0, 5, 7] the loop leaves index at 1, the increment makes it 2, and [5, 7] is
        // returned. With no leading zero, index becomes 0 and the same array comes back; all zeros
        // give an empty array.
        while (i < ob.length && ob[i] == 0) {
            index = i++;
        }
        if (++index > 0) {
            byte[] stripped = new byte[ob.length - index];
            System.arraycopy(ob, index, stripped, 0, stripped.length);
            ob = stripped;
        }
        return ob;
    }

    public static boolean isStandardFamily(String fontFamily) {
        String[] families = standardFamilies;
        int length = families.length;
        for (int i = 0; i < length; ++i) {
            String s = families[i];
            // The comparison is exact and case-sensitive, and fontFamily must not be null.
            if (fontFamily.equals(s)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isStandardFont(Font font) {
        return font == null ? false : isStandardFamily(font.getFamily());
    }
}
