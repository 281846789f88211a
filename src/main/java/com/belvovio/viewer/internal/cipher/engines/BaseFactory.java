/*
 * Supplies a base for operator factories that refuse to work unless the module is ready and not
 * limited to approved-only mode, and that leave engine construction to a subclass's createEngine.
 * createOperator returns an encrypting OperatorHolder, whose withRandom makes a fresh holder and
 * engine carrying the given SecureRandom. createStreamOperator builds one decrypting engine and
 * returns an anonymous operator that wraps output streams around it. Both operators wrap the raw
 * StreamCipher when the engine's underlying cipher is one, and the engine itself otherwise, and
 * take output sizes straight from the engine.
 */
package com.belvovio.viewer.internal.cipher.engines;

import com.belvovio.viewer.internal.cipher.CaretAnnotation;
import com.belvovio.viewer.internal.cipher.ChartSeriesData;
import com.belvovio.viewer.internal.cipher.CipherStream;
import com.belvovio.viewer.internal.cipher.ModuleMode;
import com.belvovio.viewer.internal.cipher.OperatorFactory;
import com.belvovio.viewer.internal.cipher.OutputEncryptor;
import com.belvovio.viewer.internal.cipher.PbeParametersBase;
import com.belvovio.viewer.internal.cipher.RandomizedOperator;
import com.belvovio.viewer.internal.cipher.module.ModuleStatus;
import com.belvovio.viewer.internal.cipher.module.UnapprovedOperationError;
import com.belvovio.viewer.internal.cipher.primitives.Annotation2;
import com.belvovio.viewer.internal.cipher.primitives.StreamCipher;
import com.belvovio.viewer.internal.cipher.primitives.io.CipherStreamImpl;

import java.io.OutputStream;
import java.security.SecureRandom;

abstract class BaseFactory<T extends PbeParametersBase> implements OperatorFactory<T> {
    /**
     * Both checks run at construction, so no subclass can be instantiated before the module is
     * ready or while approved-only mode is on; each failure throws UnapprovedOperationError.
     */
    BaseFactory() {
        if ( !ModuleStatus.isReady() )
            throw new UnapprovedOperationError( "Module has not entered the ready state." );
        if (ModuleMode.isApprovedOnly())
            throw new UnapprovedOperationError("Attempt to create unapproved factory in approved mode");
    }

    public final OutputEncryptor<T> createOperator(ChartSeriesData key, T parameters) {
        // Checked again on every call, so the mode in force at call time decides and not only the
        // mode at construction; the error carries the requested algorithm.
        if (ModuleMode.isApprovedOnly())
            throw new UnapprovedOperationError("Attempt to create unapproved algorithm in approved mode", parameters.getAlgorithm());
        return new OperatorHolder(key, parameters, null);
    }

    public CaretAnnotation<T> createStreamOperator(ChartSeriesData key, final T parameters) {
        if (ModuleMode.isApprovedOnly())
            throw new UnapprovedOperationError("Attempt to create unapproved algorithm in approved mode", parameters.getAlgorithm());
        // One engine is built here, for decryption and with no SecureRandom, and it is shared by
        // every stream and size query of the returned operator.
        final Annotation2 engine = createEngine(false, key, parameters, null);
        return new CaretAnnotation<T>() {
            public CipherStreamImpl createCipherStream(OutputStream outputStream) {
                // When the engine's underlying cipher is a StreamCipher, the stream wraps that
                // cipher directly instead of the engine.
                if (engine.getUnderlyingCipher() instanceof StreamCipher)
                    return new CipherStreamImpl(outputStream, (StreamCipher) engine.getUnderlyingCipher());
                return new CipherStreamImpl(outputStream, engine);
            }

            public T getParameters() {
                return parameters;
            }

            public int getMaxOutputSize(int i) {
                return engine.getOutputSize(i);
            }

            public int getUpdateOutputSize(int i) {
                return engine.getUpdateOutputSize(i);
            }

            public CipherStream wrapStream(OutputStream outputStream) {
                return createCipherStream(outputStream);
            }
        };
    }

    /**
     * Subclasses build the engine for this key and these parameters; forEncryption picks the
     * direction, and secureRandom may be null, as both create methods above pass it.
     */
    protected abstract Annotation2 createEngine(boolean forEncryption, ChartSeriesData key, T parameters, SecureRandom secureRandom);

    private class OperatorHolder implements RandomizedOperator, OutputEncryptor<T> {
        private final T parameters;
        private final ChartSeriesData key;
        private final Annotation2 engine;

        public OperatorHolder(ChartSeriesData key, T parameters, SecureRandom secureRandom) {
            this.key = key;
            this.parameters = parameters;
            // Each holder owns one encrypting engine built here; withRandom never alters it but
            // builds a new holder, and so a new engine, with the given SecureRandom.
            this.engine = BaseFactory.this.createEngine(true, key, parameters, secureRandom);
        }

        public CipherStream getOutputStream(OutputStream outputStream) {
            if (engine.getUnderlyingCipher() instanceof StreamCipher)
                return new CipherStreamImpl(outputStream, (StreamCipher) engine.getUnderlyingCipher());
            return new CipherStreamImpl(outputStream, engine);
        }

        public OutputEncryptor<T> withRandom(SecureRandom secureRandom) {
            return new OperatorHolder(key, parameters, secureRandom);
        }

        public T getParameters() {
            return parameters;
        }

        public int getMaxOutputSize(int i) {
            return engine.getOutputSize(i);
        }

        public int getUpdateOutputSize(int i) {
            return engine.getUpdateOutputSize(i);
        }

        public Object withSecureRandom(SecureRandom secureRandom) {
            return withRandom(secureRandom);
        }
    }
}
