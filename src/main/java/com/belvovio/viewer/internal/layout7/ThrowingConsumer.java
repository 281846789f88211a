/*
 * A callback that takes a BinaryOutput and may throw any exception.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;

interface ThrowingConsumer
{
	void accept(BinaryOutput t) throws Exception;
}
