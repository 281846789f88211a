/*
 * Adapts TypedHandler's handle callback by passing each received value to consumeValue.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

public abstract class AbstractConsumer<T> extends TypedHandler<T> {
	public abstract void consumeValue(T o);

	@Override
	public void handle(T o) {
		consumeValue(o);
	}
}
