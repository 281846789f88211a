/*
 * Base for read steps that report how many items to read and whether they are ready.
 */
package com.belvovio.viewer.internal.layout7;

abstract class AbstractReadStep extends TypedNodeBase {
	AbstractReadStep(int type) {
		super(0);
	}

	abstract int readCount() throws Exception;

	abstract boolean isReady() throws Exception;
}
