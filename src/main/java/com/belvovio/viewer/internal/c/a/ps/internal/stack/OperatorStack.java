/*
 * A Stack2 of PathOperator values, passed to each operator's prepare alongside the operand stack.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.stack;

import com.belvovio.viewer.internal.c.a.ps.internal.pathoperators.PathOperator;

public interface OperatorStack extends Stack2<PathOperator> {
}
