package com.belvovio.viewer.internal.socket;

import com.belvovio.viewer.internal.common.runtime.bridge.system.net.ByteRecord;
import com.belvovio.viewer.internal.common.runtime.bridge.system.net.CrossPaintContext;
import com.belvovio.viewer.internal.common.runtime.bridge.system.sockettypes.Countable;

/**
 * Socket interface
 */
public interface SocketOperations
{
	/**
	 * Sets blocking mode
	 * @param mode Mode
	 * @param errorcode Error
	 */
	void setBlocking(boolean mode, int[] errorcode);

	/**
	 * Bind
	 * @param addr Address
	 * @param errorcode Error
	 */
	void bind(CrossPaintContext addr, int[] errorcode);

	/**
	 * Close
	 * @param errorcode Error
	 */
	void close(int[] errorcode);

	/**
	 * Connect
	 * @param addr Address
	 * @param errorcode Error
	 */
	void connect(CrossPaintContext addr, int[] errorcode);

	/**
	 * Selects read or write channels
	 * @param mode Mode: 0 read, 1 write, 2 failed connection check
	 * @param microSeconds Timeout
	 * @param stateObject State object
	 * @param errorcode Error code
	 * @return true if the given socket is ready for the given mode, otherwise false
	 */
	boolean select(int mode, int microSeconds, Countable stateObject, int[] errorcode);

	/**
	 * Receives data
	 * @param buffer Buffer
	 * @param offset Offset
	 * @param size Size
	 * @param socketFlags Socket flags
	 * @param errorcode Error
	 * @return Returns the amount of received bytes
	 */
	int receive5(byte[] buffer, int offset, int size, int socketFlags, int[] errorcode);

	/**
	 * Receives data from
	 * @param buffer Buffer
	 * @param offset Offset
	 * @param size Size
	 * @param socketFlags Socket flags
	 * @param epName Address
	 * @param errorcode Error
	 * @return Returns the amount of received bytes
	 */
	int receiveFrom(byte[] buffer, int offset, int size, int socketFlags, ByteRecord[] epName, int[] errorcode);

	/**
	 * Sends data
	 * @param buffer Buffer
	 * @param offset Offset
	 * @param size Size
	 * @param socketFlags Socket flags
	 * @param errorcode Error
	 * @return Returns the number of sent bytes
	 */
	int send(byte[] buffer, int offset, int size, int socketFlags, int[] errorcode);

	/**
	 * Send data to
	 * @param buffer Buffer
	 * @param offset Offset
	 * @param size Size
	 * @param socketFlags Socket flags
	 * @param remoteEP End point
	 * @param errorcode Error
	 * @return Returns the number of sent bytes
	 */
	int sendTo(byte[] buffer, int offset, int size, int socketFlags, CrossPaintContext remoteEP, int[] errorcode);

	/**
	 * Sets the option
	 * @param level Level
	 * @param optionName Option name
	 * @param optionValue Option value
	 * @param optionValueBA Option value as byte array
	 * @param optionLength Length
	 * @param errorcode Error
	 */
	void setOption(int level, int optionName, Object optionValue, byte[] optionValueBA, int optionLength, int[] errorcode);
}
