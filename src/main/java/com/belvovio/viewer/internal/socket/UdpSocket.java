package com.belvovio.viewer.internal.socket;

import com.belvovio.viewer.internal.common.runtime.bridge.system.net.BigNumber;
import com.belvovio.viewer.internal.common.runtime.bridge.system.net.ByteRecord;
import com.belvovio.viewer.internal.common.runtime.bridge.system.net.CrossPaintContext;
import com.belvovio.viewer.internal.common.runtime.bridge.system.sockettypes.Countable;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.bytes.ByteArrays;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

/**
 * UDP ethernet socket
 */
class UdpSocket implements SocketOperations
{
	/**
	 * UDP socket
	 */
	private DatagramSocket datagramSocket;
	/**
	 * UDP channel
	 */
	private DatagramChannel datagramChannel;
	/**
	 * Local address
	 */
	private InetSocketAddress localAddress;

	/**
	 * Default constructor
	 */
	public UdpSocket()
	{
		try
		{
			// The socket is taken from the channel, so both refer to one endpoint. An open failure
			// is rethrown unchecked because a constructor has no error-code out-parameter.
			datagramChannel = DatagramChannel.open();
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}
		datagramSocket = datagramChannel.socket();
	}

	/**
	 * Returns hash code
	 * @see Object.hashCode()
	 */
	@Override
	public int hashCode()
	{
		// if socket is closed return -1
		if (datagramSocket == null)
		{
			// A null socket marks the instance as closed, and every method checks for it first.
			return -1;
		}
		// return hash for open socket
		return datagramSocket.toString().hashCode();
	}

	/**
	 * Sets blocking mode
	 * @param mode Mode
	 * @param errorcode Error
	 */
	@Override
	public void setBlocking(boolean mode, int[] errorcode)
	{
		errorcode[0] = 0;
		// FIRST CHECK IF SOCKET IS CLOSED
		if (datagramSocket == null)
		{
			errorcode[0] = 10022;
			return;
		}
		// TRY TO SET BLOCKING MODE OF THE CHANNEL
		try
		{
			// No separate flag is kept, so later checks read the mode back from the channel.
			datagramChannel.configureBlocking(mode);
		}
		catch (Exception ex)
		{
			errorcode[0] = 10022;
			return;
		}
	}

	/**
	 * Bind
	 * @param addr Address
	 * @param errorcode Error
	 */
	@Override
	public void bind(CrossPaintContext addr, int[] errorcode)
	{
		errorcode[0] = 0;
		// CHECK IF GIVEN ADDRESS IS CORRECT
		final BigNumber endp = TypeHelper.castAs(addr, BigNumber.class);
		if (endp == null)
		{
			errorcode[0] = 10044;
			return;
		}
		// CHECK IF SOCKET IS ALREADY BOUND OR CONNECTED
		if (datagramSocket == null || datagramSocket.isBound() || datagramSocket.isConnected())
		{
			errorcode[0] = 10022;
			return;
		}
		// BIND SOCKET BASED ON GIVEN ADDRESS
		try
		{
			// RESOLVE THE LOCAL ADDRESS BY BINDING A TEMPORARY TCP SOCKET FIRST
			Socket socket = new Socket();
			// With port 0 the temporary socket gets a system-chosen port, and the datagram socket
			// then binds to that same local address.
			socket.bind(new InetSocketAddress(InetAddress.getByName(endp.getAddress().toString()), endp.getPort()));
			localAddress = (InetSocketAddress) socket.getLocalSocketAddress();
			socket.close();
			datagramSocket.bind(localAddress);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Every failure, including an unknown host, is reported as 10048.
			errorcode[0] = 10048;
			return;
		}
	}

	/**
	 * Close
	 * @param errorcode Error
	 */
	@Override
	public void close(int[] errorcode)
	{
		errorcode[0] = 0;
		// CHECK IF SOCKET IS ALREADY CLOSED
		if (datagramSocket == null)
		{
			// Closing twice does nothing and reports no error.
			return;
		}
		// CLOSE SOCKET AND CHANNEL
		try
		{
			datagramSocket.close();
		}
		catch (Exception ex)
		{
			errorcode[0] = 10022;
		}
		// The channel is closed even if closing the socket failed, and the later failure's code is
		// the one kept.
		try
		{
			datagramChannel.close();
		}
		catch (Exception ex)
		{
			errorcode[0] = 10022;
		}
		// Nulling both fields marks the instance closed for every other method.
		datagramSocket = null;
		datagramChannel = null;
	}

	/**
	 * Connect
	 */
	@Override
	public void connect(CrossPaintContext addr, int[] errorcode)
	{
		errorcode[0] = 0;
		// CHECK IF ADDRESS IS CORRECT
		final BigNumber endp = TypeHelper.castAs(addr, BigNumber.class);
		if (endp == null)
		{
			errorcode[0] = 10044;
			return;
		}
		// CHECK IF SOCKET IS CLOSED
		if (datagramSocket == null)
		{
			errorcode[0] = 10022;
			return;
		}
		// CHECK IF SOCKET IS CONNECTED
		if (datagramSocket.isConnected() || datagramChannel.isConnected())
		{
			errorcode[0] = 10056; // error code of alreadyconnected exception
			return;
		}
		// CONNECT CHANNEL
		try
		{
			// A connected datagram channel exchanges data with this one peer only. Send and
			// receive refuse to work until it is connected.
			datagramChannel.connect(new InetSocketAddress(InetAddress.getByName(endp.getAddress().toString()), endp.getPort()));
		}
		// PROCESS THROWN EXCEPTION
		catch (AlreadyConnectedException ex)
		{
			errorcode[0] = 10056;
		}
		catch (ConnectionPendingException ex)
		{
			errorcode[0] = 10036;
		}
		catch (UnresolvedAddressException ex)
		{
			errorcode[0] = 10039;
		}
		catch (UnsupportedAddressTypeException ex)
		{
			errorcode[0] = 10041;
		}
		catch (AsynchronousCloseException ex)
		{
			errorcode[0] = 10004;
		}
		catch (Exception ex)
		{
			// Exceptions not matched above, such as an unknown host from the name lookup, map to
			// 10061.
			errorcode[0] = 10061;
		}
	}

	/**
	 * Selects read or write channels
	 * @param mode Mode
	 * @param microSeconds Timeout
	 * @param stateObject State object
	 * @param errorcode Error
	 */
	@Override
	public boolean select(int mode, int microSeconds, Countable stateObject, int[] errorcode)
	{
		// INITIALIZE OPERATION RESULT
		boolean rv = false;
		errorcode[0] = 0;
		// CREATE SELECTOR
		Selector selector = null;
		try
		{
			selector = Selector.open();
		}
		catch (IOException ex)
		{
			errorcode[0] = 0;
		}
		// CALL METHOD FOR EXECUTION
		registerChannel(selector, (mode == 0) ? 0 : 1, stateObject, errorcode);
		// CHECK FOR ERROR
		if (errorcode[0] != 0)
		{
			// A registration error is not passed to the caller. The code is cleared, mode 2
			// answers true and the other modes answer false.
			errorcode[0] = 0;
			// CLOSE SELECTOR
			SocketFactory.closeSelector(selector);
			// RETURN ERROR VALUE
			return mode == 2;
		}
		int cnt = 0;
		// INITIALIZE TIMEOUT
		long timeitout = TypeHelper.toLong(1, 9);
		// The timeout arrives in microseconds. The value handed to toLong is 1 for 0 to 999,
		// microSeconds / 1000 above that (2500 gives 2), and 0 when negative.
		if (microSeconds < 0)
		{
			timeitout = TypeHelper.toLong(0, 9);
		}
		else if (microSeconds > 999)
		{
			timeitout = TypeHelper.toLong(microSeconds / 1000, 9);
		}
		// CALL SELECT
		try
		{
			cnt = selector.select(timeitout);
			// Mode 2 asks whether a connect failed, which never happens on a datagram channel.
			rv = cnt > 0 && mode != 2;
		}
		catch (Exception ex)
		{
			errorcode[0] = 10022;
		}
		// CLOSE SELECTOR
		SocketFactory.closeSelector(selector);
		// RETURN OPERATION RESULT
		return rv;
	}

	/**
	 * Register channel in selector
	 * @param selector Selector
	 * @param mode Mode
	 * @param stateObject State
	 * @param errorcode Error
	 */
	public void registerChannel(Selector selector, int mode, Countable stateObject, int[] errorcode)
	{
		errorcode[0] = 0;
		// PROCESS DEPENDING ON MODE
		try
		{
			// ONLY READ OR WRITE CASES
			int modeInt = SelectionKey.OP_READ;
			// Any positive mode waits for writability, since select passes 1 for both the write
			// and failed-connection modes.
			if (mode > 0)
			{
				modeInt = SelectionKey.OP_WRITE;
			}
			// SELECTOR REGISTRATION REQUIRES NON-BLOCKING MODE
			if (datagramChannel.isBlocking())
			{
				// Selector registration needs a non-blocking channel. The switch is never undone,
				// so later receive and send see the channel as non-blocking.
				datagramChannel.configureBlocking(false);
			}
			// REGISTER CHANNEL
			datagramChannel.register(selector, modeInt, stateObject);
		}
		catch (Exception ex)
		{
			errorcode[0] = 10022;
		}
	}

	/**
	 * Receives data
	 * @param buffer Buffer
	 * @param offset Offset
	 * @param size Size
	 * @param socketFlags Socket flags
	 * @param errorcode Error
	 * @return Returns the amount of received bytes
	 */
	@Override
	public int receive5(byte[] buffer, int offset, int size, int socketFlags, int[] errorcode)
	{
		errorcode[0] = 0;
		// INITIALIZE READ LENGTH
		int rdCnt = 0;
		// CHECK IF SOCKET IS CLOSED
		if (datagramSocket == null)
		{
			errorcode[0] = 10057;
			return rdCnt;
		}
		// TRY TO READ DATA FROM SOCKET
		try
		{
			// CHECK IF CHANNEL IS CONNECTED
			if (!datagramChannel.isConnected())
			{
				// Receiving works only after connect or sendTo has connected the channel.
				errorcode[0] = 10057;
				return rdCnt;
			}
			// The socket adaptor cannot receive on a non-blocking channel, so that one is read
			// directly.
			if (datagramChannel.isBlocking())
			{
				DatagramPacket packet = new DatagramPacket(buffer, offset, size);
				datagramChannel.socket().receive(packet);
				rdCnt = packet.getLength();
			}
			else
			{
				rdCnt = datagramChannel.read(ByteBuffer.wrap(buffer, offset, size));
			}
			if (rdCnt < 0)
			{
				rdCnt = 0;
			}
		}
		// PROCESS THROWN EXCEPTIONS
		catch (Exception ex)
		{
			errorcode[0] = 10054;
			rdCnt = 0;
		}
		// NOTHING RECEIVED IN NON-BLOCKING MODE
		if (rdCnt == 0 && !datagramChannel.isBlocking())
		{
			// In non-blocking mode a zero count is reported as 10035, replacing any code set
			// above.
			errorcode[0] = 10035;
		}
		return rdCnt;
	}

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
	@Override
	public int receiveFrom(byte[] buffer, int offset, int size, int socketFlags, ByteRecord[] epName, int[] errorcode)
	{
		// epName is not filled in; data comes only from the connected peer.
		return receive5(buffer, offset, size, socketFlags, errorcode);
	}

	/**
	 * Sends data
	 * @param buffer Buffer
	 * @param offset Offset
	 * @param size Size
	 * @param socketFlags Socket flags
	 * @param errorcode Error
	 * @return Returns the number of sent bytes
	 */
	@Override
	public int send(byte[] buffer, int offset, int size, int socketFlags, int[] errorcode)
	{
		errorcode[0] = 0;
		// INITIALIZE SEND LENGTH
		int rdCnt = 0;
		// CHECK IF SOCKET IS CLOSED
		if (datagramSocket == null)
		{
			errorcode[0] = 10057;
			return rdCnt;
		}
		// TRY TO SEND DATA
		try
		{
			// CHECK IF CHANNEL IS CONNECTED
			if (!datagramChannel.isConnected())
			{
				// An unconnected datagram channel cannot write, so the peer must first be set by
				// connect or sendTo.
				errorcode[0] = 10057;
				return rdCnt;
			}
			// CREATE DATA TO BE SENT
			ByteBuffer dst = ByteBuffer.wrap(ByteArrays.toByteArray(buffer), offset, size);
			rdCnt = datagramChannel.write(dst);
			if (rdCnt < 0)
			{
				rdCnt = 0;
			}
		}
		// PROCESS THROWN EXCEPTIONS
		catch (Exception ex)
		{
			errorcode[0] = 10054;
			rdCnt = 0;
		}
		// PROCESS NOT BLOCKING MODE AND ZERO BYTES SENT
		if (rdCnt == 0 && !datagramChannel.isBlocking())
		{
			errorcode[0] = 10035;
		}
		return rdCnt;
	}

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
	@Override
	public int sendTo(byte[] buffer, int offset, int size, int socketFlags, CrossPaintContext remoteEP, int[] errorcode)
	{
		// CONNECT THE CHANNEL ON FIRST USE SO THAT REPLIES ARRIVE ON THE SAME CHANNEL
		if (!datagramChannel.isConnected())
		{
			// Once connected, remoteEP is ignored and every later datagram goes to the first peer.
			// If the connect fails, send clears its code and then reports 10057 for the
			// unconnected channel.
			connect(remoteEP, errorcode);
		}
		return send(buffer, offset, size, socketFlags, errorcode);
	}

	/**
	 * Sets the option
	 * @param level Level
	 * @param optionName Option name
	 * @param optionValue Option value
	 * @param optionValueBA Option value as byte array
	 * @param optionLength Length
	 * @param errorcode Error
	 */
	@Override
	public void setOption(int level, int optionName, Object optionValue, byte[] optionValueBA, int optionLength, 
		int[] errorcode)
	{
		errorcode[0] = 0;
		// OPTION VALUE AS BYTE ARRAY IS NOT SUPPORTED
		if (optionValueBA != null)
		{
			// The code is set before throwing, so the out-parameter also shows the failure when
			// the exception is caught.
			errorcode[0] = -1;
			throw new NotImplementedException2();
		}
		// CHECK IF SOCKET IS CLOSED
		if (datagramSocket == null)
		{
			errorcode[0] = 10022;
			return;
		}
		// CHECK FOR OPTION LEVEL
		switch (level)
		{
		// Accepted levels fall through to the option-name switch. Level 41 is always rejected.
		case -1:
			break;
		case 0:
			// CHECK FOR OPTION NAME
			if (!(optionName == 1))
			{
				errorcode[0] = 10042;
				return;
			}
			break;
		case 6:
			if (!(optionName == 1))
			{
				errorcode[0] = 10022;
				return;
			}
			break;
		case 41:
		{
			errorcode[0] = 10042;
			return;
		}
		case 4103:
			break;
		case 65535:
			break;
		// Level 17 never applies an option: name 1 returns with no error, and any other name
		// returns 10022.
		case 17:
			if (!(optionName == 1))
			{
				errorcode[0] = 10022;
			}
			return;
		default:
			break;
		}
		// PROCESS THROWN EXCEPTIONS
		try
		{
			// SETBOOLVALUE PARAMETER
			boolean boolValue = false;
			// GETINTVALUE PARAMETER
			int intValue = 0;
			switch (optionName)
			{
			// For integer options a non-null optionValue wins; otherwise optionLength itself is
			// the value. With null and 5000, the timeout is set to 5000 ms.
			case (int) 0x1006:
				intValue = optionLength;
				if (optionValue != null)
				{
					intValue = TypeHelper.unbox(optionValue, int.class);
				}
				datagramSocket.setSoTimeout((int) intValue);

				break;
			case (int) 0x4:
				boolValue = false;
				if (optionValue != null)
				{
					// Nonzero means true. Without an optionValue, a nonzero optionLength turns the
					// option on.
					boolValue = (Integer) (TypeHelper.unbox(optionValue, int.class)) != 0;
				}
				else
				{
					boolValue = optionLength != 0;
				}
				datagramSocket.setReuseAddress(boolValue);
				break;
			case (int) 0x1001:
				intValue = optionLength;
				if (optionValue != null)
				{
					intValue = TypeHelper.unbox(optionValue, int.class);
				}
				datagramSocket.setSendBufferSize((int) intValue);
				break;
			case (int) 0x1002:
				intValue = optionLength;
				if (optionValue != null)
				{
					intValue = TypeHelper.unbox(optionValue, int.class);
				}
				datagramSocket.setReceiveBufferSize((int) intValue);
				break;
			// Option names not listed here are rejected with 10022 even though the level check
			// passed.
			default:
			{
				errorcode[0] = 10022;
				break;
			}
			}
		}
		catch (Exception ex)
		{
			errorcode[0] = 10022;
			ex = null;
		}
	}
}
