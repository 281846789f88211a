/*
 * Creates key wrappers and unwrappers for unapproved algorithms around a WrapEngine from the
 * subclass's createEngine, which takes wrapMode true for wrapping and false for unwrapping. The
 * constructor checks readiness and rejects approved-only mode, and each wrap or unwrap first runs
 * AlgorithmGuard.check on the parameters' algorithm. Unwrappers get their engine at creation,
 * while wrappers build theirs on first wrap. withSecureRandom yields a new wrapper that builds its
 * own engine with the given random.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.signers;

import com.belvovio.viewer.internal.pdf.internal.status.Environment2;
import com.belvovio.viewer.internal.pdf.internal.status.UnapprovedOperationError;
import com.belvovio.viewer.internal.pdf.internal.api.List2;
import com.belvovio.viewer.internal.pdf.internal.api.ASN1Encodable2;
import com.belvovio.viewer.internal.pdf.internal.api.AlgorithmIdentifier;
import com.belvovio.viewer.internal.pdf.internal.api.InvalidWrappingException;
import com.belvovio.viewer.internal.pdf.internal.api.KeyUnwrapper;
import com.belvovio.viewer.internal.pdf.internal.api.KeyWrapper;
import com.belvovio.viewer.internal.pdf.internal.api.KeyWrapperProvider;
import com.belvovio.viewer.internal.pdf.internal.api.RandomizedKeyWrapper;
import com.belvovio.viewer.internal.pdf.internal.api.AsymmetricKeyParam;
import com.belvovio.viewer.internal.pdf.internal.crypto.WrapEngine;

import java.security.SecureRandom;

abstract class WrapperFactory<T extends AsymmetricKeyParam, K extends ASN1Encodable2> implements KeyWrapperProvider<T, K> {

    WrapperFactory() {
        Environment2.ensureReady();
        if (List2.isApprovedOnlyMode()) {
            throw new UnapprovedOperationError("Attempt to create unapproved factory in approved only mode");
        }
    }

    public KeyWrapper<T> createKeyWrapper(K key, T param) {
        // The wrapper starts with a null SecureRandom, which reaches createEngine unless
        // withSecureRandom is used to supply one.
        return new Wrapper(key, param, null);
    }

    public KeyUnwrapper<T> createKeyUnwrapper(K key, T param) {
        // Unlike wrapping, the engine is built eagerly here, so errors from createEngine come out
        // of this call rather than from unwrap.
        return new Unwrapper(param.getAlgorithm(), param, createEngine(false, key, param, null));
    }

    protected abstract WrapEngine createEngine(boolean wrapMode, K key, T param, SecureRandom random);

    private class Unwrapper implements KeyUnwrapper<T> {

        private final AlgorithmIdentifier k;
        private final T p;
        private final WrapEngine e;

        Unwrapper(AlgorithmIdentifier k, T p, WrapEngine e) {
            this.k = k;
            this.p = p;
            this.e = e;
        }

        public T getParameters() {
            return p;
        }

        @Override
        public byte[] unwrap(byte[] in, int inOff, int inLen) throws InvalidWrappingException {
            // The guard runs before the engine is touched, on every unwrap.
            AlgorithmGuard.check(k);

            try {
                return e.unwrap(in, inOff, inLen);
            } catch (Exception e) {
                throw new InvalidWrappingException("Unable to unwrap key: " + e.getMessage(), e);
            }
        }
    }

    private class Wrapper implements RandomizedKeyWrapper {

        private final AlgorithmIdentifier k;
        private final K key;
        private final T p;
        private final SecureRandom r;

        // Created lazily on first wrap.
        private WrapEngine e;

        Wrapper(K key, T p, SecureRandom r) {
            this.k = p.getAlgorithm();
            this.key = key;
            this.p = p;
            this.r = r;
        }

        void initEngine() {
            // The engine is built only while e is null, so later wraps reuse the first engine and
            // the random it was built with.
            if (e == null) {
                e = createEngine(true, key, p, r);
            }
        }

        public T getParameters() {
            return p;
        }

        public byte[] wrap(byte[] input, int inOff, int inLen) {
            AlgorithmGuard.check(k);

            initEngine();

            return e.wrap(input, inOff, inLen);
        }

        public RandomizedKeyWrapper<T> withSecureRandom(SecureRandom r) {
            // This returns a fresh wrapper rather than changing this one, so an engine already
            // built here keeps its original random.
            return new Wrapper(key, p, r);
        }

        public Object withRandom(SecureRandom random) {
            // Untyped entry point that simply forwards to withSecureRandom.
            return withSecureRandom(random);
        }
    }
}
