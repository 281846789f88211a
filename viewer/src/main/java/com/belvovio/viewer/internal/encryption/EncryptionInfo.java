/*
 * Mutable holder for one archive entry's encryption settings, which EncryptedSource looks up by
 * exact entry name. Salt and IV are kept as strings and passed on as they are.
 */
package com.belvovio.viewer.internal.encryption;

public class EncryptionInfo {
   private String name;
   private String algorithm;
   private String salt;
   private String iv;
   private int iterationCount;
   /**
    * EncryptedSource decrypts the entry only when this is true; false, the default for a new
    * instance, makes it open the entry as stored.
    */
   private boolean valid;

   public final String getName() {
      return this.name;
   }

   public final void setName(String value) {
      this.name = value;
   }

   public final String getAlgorithm() {
      return this.algorithm;
   }

   public final void setAlgorithm(String value) {
      this.algorithm = value;
   }

   public final String getSalt() {
      return this.salt;
   }

   public final void setSalt(String value) {
      this.salt = value;
   }

   public final String getIv() {
      return this.iv;
   }

   public final void setIv(String value) {
      this.iv = value;
   }

   public final int getIterationCount() {
      return this.iterationCount;
   }

   public final void setIterationCount(int value) {
      this.iterationCount = value;
   }

   public final boolean isValid() {
      return this.valid;
   }

   public final void setValid(boolean value) {
      this.valid = value;
   }
}
