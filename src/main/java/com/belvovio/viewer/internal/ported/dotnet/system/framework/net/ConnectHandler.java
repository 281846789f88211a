/*
 * Callback that, when executed, connects the owning operation's outer connector to its end point,
 * stores the socket on that outer object, then completes the owner's result, or fails it with any
 * InvalidStateException thrown.
 */
package com.belvovio.viewer.internal.ported.dotnet.system.framework.net;

import com.belvovio.viewer.internal.ported.dotnet.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.AsyncInvoker;
import com.belvovio.viewer.internal.arrays2.ValueSource;

class ConnectHandler extends AsyncInvoker {
	final ConnectOperation owner;

	ConnectHandler(ConnectOperation owner) {
		this.owner = owner;
	}

	@Override
	public void execute(ValueSource value) {
		try {
			// The socket is stored before completion so code resumed by complete can already read
			// it.
			owner.outer.socket = owner.outer.connector.connect(owner.outer.endPoint, false, value);
			owner.result.complete(false);
		} catch (InvalidStateException ex) {
			owner.result.fail(false, ex);
		}
	}
}
