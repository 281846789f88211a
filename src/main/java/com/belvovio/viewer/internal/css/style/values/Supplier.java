/*
 * A Delegate subclass whose provide method produces the value that Lazy stores.
 */
package com.belvovio.viewer.internal.css.style.values;

import com.belvovio.viewer.internal.lib.core.port.runtime.Delegate;

public abstract class Supplier<T> extends Delegate {
    public abstract T provide();

}
