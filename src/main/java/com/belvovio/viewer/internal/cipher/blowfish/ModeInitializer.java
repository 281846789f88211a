/*
 * Maps an optional algorithm parameter spec onto the wrapped mode. It returns mode parameters that
 * carry an IV taken from the spec, plus a MAC size for AEAD or GCM specs. Both entry points share
 * one path, since initParameters forwards to initCipher. With no spec, a random IV is made only
 * when encrypting and the mode reports that its IV is generated; otherwise the mode comes back as
 * is.
 */
package com.belvovio.viewer.internal.cipher.blowfish;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;

import com.belvovio.viewer.internal.cipher.spec.AeadParameterSpec;
import com.belvovio.viewer.internal.encoding.gcm.GcmParameters;
import com.belvovio.viewer.internal.params.Mode;
import com.belvovio.viewer.internal.params.ModeParameters;
import com.belvovio.viewer.internal.params.Parameters;

/**
 * Initializes a cipher mode from algorithm parameter specs.
 *
 * @param <T> mode type.
 */
class ModeInitializer<T extends Mode> implements CipherInitializer, ParametersInitializer {

        /**
         * The mode every call starts from; each branch derives its result through this mode's
         * with-methods.
         */
        private final Mode<Mode> mode;

        ModeInitializer(Mode mode) {
               this.mode = mode;
        }

        @Override
        public ModeParameters getMode() {
               return mode;
        }

        @Override
        public ModeParameters initCipher(boolean forEncryption, AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
               // Spec types are tested in a fixed order, so an AEAD spec is handled before the
               // plain IV and GCM checks.
               if (params instanceof AeadParameterSpec) {
                   AeadParameterSpec gpsMode = (AeadParameterSpec) params;
                   return (ModeParameters) mode.withIv(gpsMode.getNonce()).withMacSize(gpsMode.getMacSizeInBits());
               } else if (params instanceof IvParameterSpec) {
                   return mode.withIv(((IvParameterSpec) params).getIV());
               } else if (DefaultState.isGcmSpec(params)) {
                   // Any failure while reading the GCM spec is rethrown as
                   // InvalidAlgorithmParameterException with the cause kept; for example, a
                   // 16-byte ICV becomes a 128-bit MAC size.
                   try {
                       GcmParameters gpsJava = DefaultState.toGcmSpec(params);
                       // ICV length is given in bytes, MAC size in bits
                       return (ModeParameters) mode.withIv(gpsJava.getNonce()).withMacSize(gpsJava.getIcvLen() * 8);
                   } catch (Exception e) {
                       throw new InvalidAlgorithmParameterException("Cannot process GCMParameterSpec: " + e.getMessage(), e);
                   }
               } else if (params instanceof RC2ParameterSpec) {
                   return mode.withIv(((RC2ParameterSpec) params).getIV());
               } else if (params != null) {
                   // Only a null spec gets past this branch, so the fallbacks below apply only
                   // when no spec was given.
                   throw new InvalidAlgorithmParameterException("Unknown AlgorithmParameterSpec found: " + params.getClass().getName());
               } else if (forEncryption && mode.getInfo().isIvGenerated()) {
                   // generate random
                   return mode.withRandomIv(random);
               } else {
                   // Decryption without a spec, or a mode whose IV is not generated, keeps the
                   // mode unchanged.
                   return mode;
               }
        }

        @Override
        public Parameters initParameters(boolean forEncryption,
                                 AlgorithmParameterSpec params,
                                 SecureRandom random) throws InvalidAlgorithmParameterException {
               return initCipher(forEncryption, params, random);
        }
}
