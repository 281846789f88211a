/*
 * Abstract Delegate subclass whose single operation decides whether a value is accepted, given a
 * ConditionalOperand, an AutoShape2 and an integer index.
 */
package com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.filters;

import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.x509.AutoShape2;
import com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.x509.ConditionalOperand;

abstract public class AbstractMatchFilter extends Delegate {

    abstract public boolean accept(Object value, ConditionalOperand operand, AutoShape2 shape, int index);
}
