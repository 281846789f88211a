/*
 * Declares how a lower and an upper double bound are computed for an Expression.
 */
package com.belvovio.viewer.internal.crypto.internal;

public interface Evaluator {

    double getLower(Expression expression) throws Exception;

    double getUpper(Expression expression) throws Exception;

}
