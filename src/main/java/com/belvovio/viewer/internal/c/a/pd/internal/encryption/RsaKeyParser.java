/*
 * Parses an ASN.1 private-key container. The constructor reads from an Asn1Sequence a version
 * byte, a name string, the inner key bytes and optional attribute items. toRsaParameters then
 * parses the inner bytes again as a sequence of RSA integers and fits their lengths to the modulus
 * with trimLeadingZero and padToLength. It imports the result into a new RsaCryptoProvider.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encryption;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.RsaCryptoProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.RsaKeyComponents;

class RsaKeyParser {
    private byte[] data;
    private int version;
    private String name;
    private GenericList<Asn1Sequence> items = new GenericList<>();

    public int getVersion() {
        return this.version;
    }

    public String getName() {
        return this.name;
    }

    public GenericList<Asn1Sequence> getItems() {
        return this.items;
    }

    public byte[] getData() {
        return this.data;
    }

    private byte[] trimLeadingZero(byte[] value) {
        // Drops at most one leading zero byte, such as a signed ASN.1 integer carries; a 129-byte
        // value starting with 0 becomes 128 bytes. An empty array throws at value[0].
        int offset = value[0] == 0 ? 1 : 0;
        byte[] result = new byte[value.length - offset];
        ArrayUtil.copy(ArrayUtil.wrap(value), offset, ArrayUtil.wrap(result), 0, result.length);
        return result;
    }

    private byte[] padToLength(byte[] value, int length) {
        // An exact fit returns the same array, not a copy.
        if (value.length == length) {
            return value;
        } else if (value.length > length) {
            // Longer values lose only one leading zero, so a value that is two or more bytes too
            // long stays longer than length.
            return this.trimLeadingZero(value);
        } else {
            byte[] result = new byte[length];
            // A shorter value is right-aligned in a zero-filled array; for example, 127 bytes into
            // 128 gives one zero byte followed by the value. The copy count works out to
            // value.length.
            ArrayUtil.copy(ArrayUtil.wrap(value), 0, ArrayUtil.wrap(result), length - value.length, length - (length - value.length));
            return result;
        }
    }

    public RsaCryptoProvider toRsaParameters() {
        Asn1Sequence sequence = new Asn1Sequence(this.getData());
        // At least nine elements are needed because indices 1 to 8 are read below.
        if (sequence.size() < 9L) {
            throw new ArgumentException2("Invalid private key, too less parameters");
        } else {
            RsaKeyComponents components = new RsaKeyComponents();
            components.modulus = this.trimLeadingZero(sequence.get(1).getBytes());
            // Sizes come from the trimmed modulus; a 256-byte modulus pads d to 256 bytes and p,
            // q, dp, dq and inverseQ to 128.
            int modulusLength = components.modulus.length;
            int halfLength = modulusLength >> 1;
            components.d = this.padToLength(sequence.get(3).getBytes(), modulusLength);
            components.dp = this.padToLength(sequence.get(6).getBytes(), halfLength);
            components.dq = this.padToLength(sequence.get(7).getBytes(), halfLength);
            // The public exponent at index 2 is only trimmed, never padded.
            components.exponent = this.trimLeadingZero(sequence.get(2).getBytes());
            components.inverseQ = this.padToLength(sequence.get(8).getBytes(), halfLength);
            components.p = this.padToLength(sequence.get(4).getBytes(), halfLength);
            components.q = this.padToLength(sequence.get(5).getBytes(), halfLength);
            RsaCryptoProvider provider = RsaCryptoProvider.create();
            provider.importParameters(components.toParameters());
            return provider;
        }
    }

    public RsaKeyParser(byte[] encoded) {
        Asn1Sequence sequence = new Asn1Sequence(encoded);
        // The mask reads the first byte as unsigned, 0-255.
        this.version = sequence.get(0).getBytes()[0] & 255;
        this.name = sequence.get(1).get(0).getString();
        this.data = sequence.get(2).getBytes();
        // Element 3 is optional, and each of its children is appended to items in order.
        if (sequence.size() > 3L) {
            Asn1Sequence attributes = sequence.get(3);

            for(int i = 0; i < attributes.size(); ++i) {
                this.items.addItem(attributes.get(i));
            }
        }

    }
}
