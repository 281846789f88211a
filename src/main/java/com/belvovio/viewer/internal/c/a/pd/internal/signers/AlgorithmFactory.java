/*
 * Produces hash-style output calculators for algorithms that are not approved. The constructor and
 * createEngine both refuse to proceed in approved-only mode. After those checks, createEngine asks
 * the subclass's createCore for one HashEngine and wraps it in an anonymous OutputCalculator whose
 * methods all delegate to that engine. Data is fed through getCalculator, then collected with
 * getResult or writeResult, and reset clears the engine.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.signers;

import com.belvovio.viewer.internal.pdf.internal.status.Environment2;
import com.belvovio.viewer.internal.pdf.internal.status.UnapprovedOperationError;
import com.belvovio.viewer.internal.pdf.internal.api.List2;
import com.belvovio.viewer.internal.pdf.internal.api.OutputCalculatorFactory;
import com.belvovio.viewer.internal.pdf.internal.api.OutputCalculator;
import com.belvovio.viewer.internal.pdf.internal.api.Calculator;
import com.belvovio.viewer.internal.c.a.pd.internal.signers.CipherInitializer;
import com.belvovio.viewer.internal.pdf.internal.api.Parameters;
import com.belvovio.viewer.internal.pdf.internal.crypto.HashEngine;
import com.belvovio.viewer.internal.pdf.internal.calculators.HashCalculator;

abstract class AlgorithmFactory<T extends Parameters> implements OutputCalculatorFactory<T> {

    /**
     * Environment2.ensureReady runs before the mode check, so no subclass can be built without it,
     * and construction throws UnapprovedOperationError in approved-only mode.
     */
    AlgorithmFactory() {
        Environment2.ensureReady();
        if (List2.isApprovedOnlyMode()) {
            throw new UnapprovedOperationError("Attempt to create unapproved factory in approved only mode");
        }
    }

    public final OutputCalculator<T> createEngine(CipherInitializer initializer, T param) {
        // The mode is checked again on every call, not only at construction, and the algorithm
        // from param is passed into the error.
        if (List2.isApprovedOnlyMode()) {
            throw new UnapprovedOperationError("Attempt to create unapproved algorithm in approved only mode", param.getAlgorithm());
        }

        // A single core is created per call, and every method of the returned calculator closes
        // over it.
        final HashEngine core = createCore(initializer, param);

        return new OutputCalculator<T>() {
            public T getParameters() {
                return param;
            }

            public int getOutputSize() {
                return core.getDigestSize();
            }

            public Calculator getCalculator() {
                // Each call wraps the same core, so all calculators taken from one
                // OutputCalculator feed one shared state.
                return new HashCalculator(core);
            }

            public byte[] getResult() {
                // The buffer is sized by getDigestSize so that writing at offset 0 fills it
                // exactly; a 32-byte digest gives a 32-byte array.
                byte[] rv = new byte[core.getDigestSize()];

                writeResult(rv, 0);

                return rv;
            }

            public int writeResult(byte[] out, int outOff) {
                // Returns the count reported by core.doFinal, so out needs at least getOutputSize
                // bytes free from outOff.
                return core.doFinal(out, outOff);
            }

            public void reset() {
                core.reset();
            }

            public Object getParameterObject() {
                return getParameters();
            }
        };
    }

    protected abstract HashEngine createCore(CipherInitializer initializer, T param);

    protected abstract int getSize(T param);
}
