/*
 * Abstract 384-bit hash base; getInstance and forName fetch an instance by name through
 * GradientSpec.create and cast it.
 */
package com.belvovio.viewer.internal.digest.sha2;

public abstract class Sha384Digest extends HashAlgorithm {
   protected Sha384Digest() {
      this.hashSizeValue = 384;
   }

   public static Sha384Digest getInstance() {
      return forName("System.Security.Cryptography.SHA384");
   }

   public static Sha384Digest forName(String algName) {
      return (Sha384Digest)GradientSpec.create(algName);
   }
}
