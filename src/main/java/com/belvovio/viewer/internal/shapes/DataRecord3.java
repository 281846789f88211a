/*
 * Fills the body of a type-47 record with one of three password-protection layouts. These are a
 * fixed 54-byte salt and verifier block, a six-byte pair of password-derived values, or a
 * variable-length header that names a cipher provider. Each setter replaces both data and its
 * length, so the last setter called decides what the record holds.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ByteConverter2;

class DataRecord3 extends DataRecord2 {
   /**
    * Layout: marker words at 0, 2 and 4, then salt at 6, verifier at 22 and verifier hash at 38,
    * 16 bytes each, ending at 54. Each source array must hold at least 16 bytes.
    */
   void setKeyData(Codec enc) {
      this.setDataLengthFromInt(54);
      this.data = new byte[54];
      this.data[0] = 1;
      this.data[2] = 1;
      this.data[4] = 1;
      System.arraycopy(enc.getSalt(), 0, this.data, 6, 16);
      System.arraycopy(enc.encryptedVerifier, 0, this.data, 22, 16);
      System.arraycopy(enc.encryptedVerifierHash, 0, this.data, 38, 16);
   }

   void setHashes(String password) {
      this.setDataLengthFromInt(6);
      this.data = new byte[this.getDataLength()];
      // Bytes 0 and 1 stay zero, and the key and the verifier take two bytes each.
      System.arraycopy(ByteConverter2.getBytes(ChunkCodec.computeKey(password)), 0, this.data, 2, 2);
      System.arraycopy(ByteConverter2.getBytes(ChunkCodec.computeVerifier(password)), 0, this.data, 4, 2);
   }

   /**
    * Worked example: a 10-character provider name gives headerLength 36+20+2=58, and the name runs
    * from 46 to 66 with a two-byte gap up to 68. With a 16-byte salt and verifier and a 20-byte
    * hash, the total is 18+32+20+58=128.
    */
   void setObjectData(Cipher2 cipher) throws Exception {
      this.setDataLength((short)(18 + cipher.salt.length * 2 + cipher.encryptedVerifierHash.length));
      int headerLength = 36 + cipher.providerName.length() * 2 + 2;
      this.setDataLengthFromInt(this.getDataLength() + (short)headerLength);
      this.data = new byte[this.getDataLength()];
      this.data[0] = 1;
      this.data[2] = 2;
      this.data[4] = 2;
      this.data[6] = 12;
      int offset = 10;
      // Stores the header size less 4, which is the span from byte 14 to the end of the name's
      // terminator.
      System.arraycopy(ByteConverter2.getBytes(headerLength - 4), 0, this.data, offset, 4);
      offset += 4;
      this.data[offset] = 12;
      offset += 8;
      // CryptoAPI algorithm ids: RC4 and SHA-1
      System.arraycopy(ByteConverter2.getBytes(26625), 0, this.data, offset, 4);
      offset += 4;
      System.arraycopy(ByteConverter2.getBytes(32772), 0, this.data, offset, 4);
      offset += 4;
      System.arraycopy(ByteConverter2.getBytes(cipher.keySize), 0, this.data, offset, 4);
      offset += 4;
      System.arraycopy(ByteConverter2.getBytes(cipher.providerType), 0, this.data, offset, 4);
      offset += 12;
      byte[] encName = Encoding2.forUnicode().encode4(cipher.providerName);
      System.arraycopy(encName, 0, this.data, offset, encName.length);
      offset += encName.length;
      offset += 2;
      System.arraycopy(ByteConverter2.getBytes(cipher.salt.length), 0, this.data, offset, 4);
      offset += 4;
      System.arraycopy(cipher.salt, 0, this.data, offset, cipher.salt.length);
      offset += cipher.salt.length;
      // The verifier is copied using the salt's length, so it must be at least that long.
      System.arraycopy(cipher.encryptedVerifier, 0, this.data, offset, cipher.salt.length);
      offset += cipher.salt.length;
      System.arraycopy(ByteConverter2.getBytes(cipher.encryptedVerifierHash.length), 0, this.data, offset, 4);
      offset += 4;
      System.arraycopy(cipher.encryptedVerifierHash, 0, this.data, offset, cipher.encryptedVerifierHash.length);
   }

   public DataRecord3() {
      this.setTypeFromInt(47);
   }
}
