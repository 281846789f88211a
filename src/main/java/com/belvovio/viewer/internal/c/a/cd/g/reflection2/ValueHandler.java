/*
 * Abstract Delegate whose subclasses handle a value together with a Marker-typed argument.
 */
package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.core.shared.runtime.common.Delegate;

public abstract class ValueHandler<T extends Marker> extends Delegate {	public abstract void handle(Object value, T marker);
}
