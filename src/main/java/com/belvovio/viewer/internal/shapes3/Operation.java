/*
 * Abstract callback whose subclasses apply some change to an SvgElement.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.svg.style2.SvgElement;
import com.belvovio.viewer.internal.arrays2.Delegate;

abstract class Operation extends Delegate {
    public abstract void apply(SvgElement element);
}
