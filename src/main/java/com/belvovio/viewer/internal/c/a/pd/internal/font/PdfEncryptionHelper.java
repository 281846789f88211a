/*
 * Runs key material through an RSA engine and a block and decoder pipeline, with static byte
 * helpers for trimming, right-aligning and padding. encryptDocument strips the key's leading zeros
 * and processes the rest with RSA. It right-aligns the result to the modulus byte length minus one
 * and builds a padded hash block of that length from the password. It then feeds the RSA output
 * and that block through Block2 and Decoder in a fixed order. Length mismatches only call
 * RenderSettings2.setDepth and do not stop processing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

class PdfEncryptionHelper {
    /**
     * Scans while bytes are zero and returns the tail from the first nonzero byte: {0,0,5,7} stops
     * with n at 3, which drops to 2, giving {5,7}. An all-zero array keeps its last byte ({0,0}
     * gives {0}). An array with no leading zero comes back as the same instance, and an empty
     * array fails on data[0].
     */
    static byte[] stripLeadingZeros(byte[] data) {
        byte[] init = data;
        int n = 0;
        while (com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToInt(Byte.valueOf(data[n++]), 6) == 0 && n < com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.fromJava(data).getLength()) ;
        if (--n > 0) {
            data = new byte[com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.fromJava(data).getLength() - n];
            System.arraycopy(init, n, data, 0, data.length);
        }
        return data;
    }

    /**
     * Right-aligns data in a zero-filled array, so {5,7} with length 4 gives {0,0,5,7}. If data is
     * longer than length, the negative destination offset makes System.arraycopy throw.
     */
    static byte[] padLeft(byte[] data, int length) {
        byte[] result = new byte[length];
        System.arraycopy(data, 0, result, result.length - data.length, data.length);
        return result;
    }

    static byte[] applyRsa(RsaEngine rsa, byte[] data) {
        return rsa.process(data);
    }

    static void encryptDocument(byte[] modulus, byte[] exponent, byte[] password, byte[] key) {
        // A key whose length differs from the modulus only triggers setDepth(1); the method
        // carries on with the same inputs.
        if (com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.fromJava(key).getLength() != com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.fromJava(modulus).getLength()) {
            RenderSettings2.setDepth(1);
        }
        byte[] password1 = stripLeadingZeros(key);
        RsaEngine rsa = new RsaEngine(modulus, exponent);
        byte[] engineData1 = applyRsa(rsa, password1);
        // The right-aligned copy is used for its length, which sizes the password block, and as
        // Decoder input; the unpadded RSA output goes to Block2, the stream and the int copy.
        byte[] engineData2 = padLeft(engineData1, rsa.getModulus().toByteArray().length - 1);
        byte[] passwordData = buildPasswordPad(password, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.fromJava(engineData2).getLength());
        Block2 block = new Block2(engineData1);
        // patchHeader is given the stripped key length and the padded block length, both fixed
        // before any block data is written.
        block.patchHeader(password1.length, passwordData.length, false);
        MemoryStream2 padStream = new MemoryStream2();
        padStream.write(engineData1, 0, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.fromJava(engineData1).getLength());
        block.writeBlock(padStream, passwordData, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.fromJava(password1).getLength());
        if (block.isFlag()) {
            // When the key had no leading zeros, password1 is the caller's key array, so these
            // writes change key itself. A stripped key shorter than two bytes throws here.
            password1[0] = com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(0), 9);
            password1[1] = com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(17), 9);
        }
        Decoder decoder = new Decoder(block, engineData2, true, block.isFlag());
        // The RSA output is widened byte by byte into an int array of the same length for the
        // decoder.
        int[] bytes = new int[engineData1.length];
        com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.copy(com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.fromJava(engineData1), 0, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.fromJava(bytes), 0, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.fromJava(engineData1).getLength());
        decoder.attach(bytes, block);
        decoder.applyKey(null, true);
        decoder.flush(true);
        // The flag is forced on only after the first applyKey and flush, so the second applyKey
        // and appendString run with it set whatever writeBlock left.
        block.setFlag(true);
        decoder.applyKey("1234567890ABCDEF", false);
        decoder.appendString(engineData1, "Aspose.Words");
    }

    // Builds a type 1 padded block: 00 01 FF...FF 00, followed by the prefixed hash.
    static byte[] buildPasswordPad(byte[] password, int length) {
        // The password hash is appended after a fixed 15-byte prefix, and that whole prefixed hash
        // forms the tail of the block.
        byte[] hash = new Md5Hasher().computeHash(password);
        MemoryStream2 stream = new MemoryStream2();
        byte[] header = new byte[]{com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(48), 9), com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(33), 9), com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(48), 9), com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(9), 9), com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(6), 9), com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(5), 9), com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(43), 9), com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(14), 9), com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(3), 9), com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(2), 9), com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(26), 9), com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(5), 9), com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(0), 9), com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(4), 9), com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(20), 9)};
        stream.write(header, 0, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.fromJava(header).getLength());
        stream.write(hash, 0, com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil.fromJava(hash).getLength());
        // The limit allows three framing bytes plus at least eight fill bytes. A shorter length
        // only triggers setDepth(11) and the block is still built.
        if (length < stream.getLength() + com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.convert(11, 9)) {
            RenderSettings2.setDepth(11);
        }
        MemoryStream2 stream2 = new MemoryStream2();
        stream2.writeByte(com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(0), 9));
        stream2.writeByte(com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(1), 9));
        // The fill count makes the output exactly length bytes. With a 16-byte hash the prefixed
        // hash is 31 bytes, and length 64 gives 64 − 31 − 3 = 30 fill bytes, so 2 + 30 + 1 + 31 =
        // 64. If length is below the prefixed hash length plus 3, the count is negative, no fill
        // is written and the result is longer than length.
        int idx = length - com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToInt(stream.getLength(), 11) - 3;
        for (int i = 0; i < idx; ++i) {
            stream2.writeByte(com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(255), 9));
        }
        stream2.writeByte(com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper.castToByte(Integer.valueOf(0), 9));
        stream.writeTo(stream2);
        return stream2.toArray();
    }
}
