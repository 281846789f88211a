/*
 * Generic consumer that accepts inputs one at a time and can be reset.
 */
package com.belvovio.viewer.internal.layout6;

interface Sink<T> {

	void reset();

	void accept(T input);

}
