/*
 * Defines one state that processes content, reports its index and supplies the state that follows
 * it.
 */
package com.belvovio.viewer.internal.core.document.layout;

import com.belvovio.viewer.internal.crypto.internal.Content2;

abstract class StateHandler
{
	abstract void process(Content2 content);

	abstract int stateIndex();

	abstract StateHandler nextState();
}
