package com.belvovio.viewer.internal.socket;

import com.belvovio.viewer.internal.common.runtime.bridge.system.sockettypes.Countable;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;

/**
 * Socket factory
 */
public class SocketFactory
{
	/**
	 * Creates the socket
	 * @param family Address family
	 * @param type Socket type
	 * @param protocol Protocol type
	 * @param errorcode Error code
	 * @return Returns socket implementation or null in case of failure
	 */
	public static SocketOperations create(int family, int type, int protocol, int[] errorcode)
	{
		// FOR TCP SOCKETS
		if (family == 2 && (type == 1 || type == -1) && (protocol == 6 || protocol == -1 || protocol == 0))
		{
			// The out-parameter is a one-element array. It is cleared on success so no earlier
			// code is left in it.
			errorcode[0] = 0;
			// Besides the explicit values, this branch also accepts -1 for type, and -1 or 0 for
			// protocol.
			return new TcpSocket();
		}
		// FOR UDP SOCKETS
		else if (family == 2 && type == 2 && protocol == 17)
		{
			errorcode[0] = 0;
			return new UdpSocket();
		}
		// Any other combination returns null, so callers must check the null or the code.
		errorcode[0] = 10044;
		return null;
	}

	/**
	 * Closes the selector
	 * @param selector Selector
	 */
	static void closeSelector(Selector selector)
	{
		// Each key is cancelled, and its pending state object is completed before the selector
		// closes, so anything waiting on that object is released.
		for(SelectionKey key : selector.keys())
		{
			// signal attached state object
			Countable socketThreadState = (Countable) key.attachment();
			key.cancel();
			try
			{
				// A null attachment or a failing state object lands in the catch, so the remaining
				// keys are still handled.
				if (socketThreadState.isPending())
				{
					socketThreadState.setCompleted(true);
				}
			}
			catch (RuntimeException ex)
			{
			}
		}
		// close selector
		try
		{
			// Close failures are ignored because the selector is discarded either way.
			selector.close();
		}
		catch (Exception ex)
		{
		}
	}
}
