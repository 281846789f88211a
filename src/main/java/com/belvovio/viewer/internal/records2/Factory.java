/*
 * Produces a T, either from an EvaluationWatermark or with no input.
 */
package com.belvovio.viewer.internal.records2;

public interface Factory<T> {
    T createFrom(EvaluationWatermark watermark);

    T create();
}
