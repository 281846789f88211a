/*
 * Declares a store of PathSink styles keyed by FormulaEvaluator, with lookup, insertion, a per-key
 * store and a count.
 */
package com.belvovio.viewer.internal.shapes;

interface StyleStore extends Handler {
    PathSink findStyle(FormulaEvaluator context);

    void putStyle(FormulaEvaluator context, PathSink style);

    StyleStore forKey(FormulaEvaluator context);

    int count();
}
