package com.belvovio.viewer.internal.socket;

import com.belvovio.viewer.internal.common.runtime.bridge.system.net.BigNumber;
import com.belvovio.viewer.internal.common.runtime.bridge.system.net.ByteRecord;
import com.belvovio.viewer.internal.common.runtime.bridge.system.net.CrossPaintContext;
import com.belvovio.viewer.internal.common.runtime.bridge.system.sockettypes.Countable;
import com.belvovio.viewer.internal.common.runtime.bridge.system.sockettypes.GraphicsState;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.bytes.ByteArrays;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.Channels;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

/**
 * TCP ethernet socket
 */
class TcpSocket implements SocketOperations
{
	/**
	 * TCP socket
	 */
	private Socket socket;
	/**
	 * Server socket
	 */
	private ServerSocket serverSocket;
	/**
	 * Socket channel
	 */
	private SocketChannel socketChannel;
	/**
	 * Server socket channel
	 */
	private ServerSocketChannel serverChannel;
	/**
	 * Blocking mode indicator
	 */
	private boolean blocking = true;
	/**
	 * Local address
	 */
	private InetSocketAddress localAddress;

	/**
	 * Default constructor
	 */
	public TcpSocket()
	{
		try
		{
			// The socket is taken from the channel, so both refer to one endpoint. An open failure
			// is rethrown unchecked because the constructor has no error-code out-parameter.
			socketChannel = SocketChannel.open();
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}
		socket = socketChannel.socket();
	}

	/**
	 * Returns hash code
	 * @see java.lang.Object.hashCode()
	 */
	@Override
	public int hashCode()
	{
		// The instance is closed only when both the client and server sockets are null. A server
		// socket takes precedence for the hash.
		if (socket == null && serverSocket == null)
		{
			return -1;
		}
		if (serverSocket != null)
		{
			return serverSocket.toString().hashCode();
		}
		else
		{
			return socket.toString().hashCode();
		}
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
		if (socket == null && serverSocket == null)
		{
			errorcode[0] = 10022;
			return;
		}
		// SET BLOCKING MODE FOR SOCKET
		try
		{
			if (serverSocket != null)
			{
				// The server channel's mode is not recorded in blocking; that field tracks the
				// client channel only.
				serverChannel.configureBlocking(mode);
			}
			else
			{
				// SET CHANNEL BLOCKING MODE
				// REMEMBER BLOCKING MODE FOR RECEIVE AND SEND
				socketChannel.configureBlocking(mode);
				// This is kept apart from the channel because registerChannel switches the channel
				// to non-blocking for select. receive5 and send test this flag to decide whether a
				// zero count becomes 10035.
				blocking = mode;
			}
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
		// CHECK IF SOCKET IS CLOSED, ALREADY BOUND, CONNECTED OR CONNECTING
		if (socket == null || socket.isBound() || socket.isConnected() || socketChannel.isConnectionPending())
		{
			errorcode[0] = 10022;
			return;
		}
		// TRY TO BIND SOCKET
		try
		{
			// RESOLVE THE LOCAL ADDRESS BY BINDING A TEMPORARY TCP SOCKET FIRST
			Socket socket = new Socket();
			// With port 0 the temporary socket gets a system-chosen port, and the real socket then
			// binds to that same local address.
			socket.bind(new InetSocketAddress(InetAddress.getByName(endp.getAddress().toString()), endp.getPort()));
			localAddress = (InetSocketAddress) socket.getLocalSocketAddress();
			// The temporary socket is closed first, so it no longer holds the address the real
			// socket binds to.
			socket.close();
			// The field is named explicitly because the local variable above shadows it.
			this.socket.bind(localAddress);
		}
		catch (Exception ex)
		{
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
		// CLOSE SOCKET AND CHANNEL
		if (serverSocket != null)
		{
			// When a server socket exists, only the server pair is closed on this call; the client
			// pair is left as is.
			try
			{
				serverSocket.close();
			}
			catch (Exception ex)
			{
				errorcode[0] = 10022;
			}
			try
			{
				serverChannel.close();
			}
			catch (Exception ex)
			{
				errorcode[0] = 10022;
			}
			// Nulling the fields marks them closed, so a second close skips this branch.
			serverSocket = null;
			serverChannel = null;
		}
		else if (socket != null)
		{
			try
			{
				socket.close();
			}
			catch (Exception ex)
			{
				errorcode[0] = 10022;
			}
			try
			{
				socketChannel.close();
			}
			catch (Exception ex)
			{
				errorcode[0] = 10022;
			}
			socket = null;
			socketChannel = null;
		}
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
		if (socket == null)
		{
			errorcode[0] = 10022;
			return;
		}
		// CHECK IF SOCKET IS CONNECTED OR CONNECTING
		if (socket.isConnected() || socketChannel.isConnectionPending())
		{
			errorcode[0] = 10056; // error code of alreadyconnected exception
			return;
		}
		// TRY TO CONNECT CHANNEL
		try
		{
			// A NON-BLOCKING CONNECT MAY STILL BE IN PROGRESS
			if (!socketChannel.connect(new InetSocketAddress(InetAddress.getByName(endp.getAddress().toString()), endp.getPort())))
			{
				// A non-blocking connect that has not completed returns false, and 10035 tells the
				// caller to wait. select, receive5 or send later complete it through
				// finishConnect.
				errorcode[0] = 10035;
			}
		}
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
			// Exceptions not matched above, including an unknown host, map to 10061.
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
		// MODE 2 ONLY REPORTS FAILED CONNECTIONS
		if (mode == 2)
		{
			// NO PENDING CONNECTION, NOTHING TO REPORT
			if (!socketChannel.isConnectionPending())
			{
				return false;
			}
		}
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
			// A registration error is not passed on. The code is cleared, and only mode 2 answers
			// true.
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
		}
		catch (Exception ex)
		{
			// cnt stays 0 here, so the result is false while 10022 is returned.
			errorcode[0] = 10022;
		}
		// SET RESULT TRUE IF AT LEAST ONE SOCKET RUNNING IN SELECT STATE
		if (cnt > 0)
		{
			// PROCESS CONNECT CASE
			if (socket != null && socketChannel.isConnectionPending())
			{
				rv = false;
				boolean conn = false;
				try
				{
					// finishConnect completes the connect started earlier. An exception leaves
					// conn false and counts as a failed connection.
					conn = socketChannel.finishConnect();
				}
				catch (Exception ex)
				{
				}
				if (conn)
				{
					// CONNECTION COMPLETED: READY FOR READ OR WRITE, NO FAILURE
					rv = mode != 2;
				}
				else
				{
					// CONNECTION FAILED: ONLY MODE 2 REPORTS IT
					rv = mode == 2;
				}
			}
			else
			{
				// Without a pending connect, any ready key means the requested readiness,
				// including accept on a server socket.
				rv = true;
			}
		}
		// CLOSE SELECTOR
		SocketFactory.closeSelector(selector);
		// RETURN OPERATION RESULT
		return rv;
	}

	/**
	 * Register channel
	 * @param selector Selector
	 * @param mode Mode
	 * @param stateObject State
	 * @param errorcode Error
	 */
	public void registerChannel(Selector selector, int mode, Countable stateObject, int[] errorcode)
	{
		errorcode[0] = 0;
		// PROCESS DEPENDING ON CHANNEL TYPE (SERVER SOCKET OR SOCKET)
		if (serverSocket != null)
		{
			// FOR SERVER SOCKET WE CAN USE ONLY OPERATION 0 AND IT SHOULD BE
			// READ MODE
			if (mode != 0)
			{
				// OTHER MODES ARE IGNORED FOR A SERVER SOCKET
				return;
			}
			// PROCESS REGISTERING
			try
			{
				// Registration needs non-blocking mode, and the server channel stays non-blocking
				// afterwards.
				if (serverChannel.isBlocking())
				{
					serverChannel.configureBlocking(false);
				}
				// REGISTER CHANNEL FOR ACCEPT
				serverChannel.register(selector, SelectionKey.OP_ACCEPT, stateObject);
			}
			catch (Exception ex)
			{
				errorcode[0] = 10022;
			}
		}
		else
		{
			// PROCESS DEPENDING ON MODE
			try
			{
				// ONLY READ OR WRITE CASES
				int modeInt = SelectionKey.OP_READ;
				// select passes 1 for both write and failed-connection checks. While a connect is
				// pending, OP_CONNECT is awaited so that finishConnect can decide the outcome.
				if (mode > 0)
				{
					if (socketChannel.isConnectionPending())
					{
						// WAIT FOR THE PENDING CONNECTION TO COMPLETE
						modeInt = SelectionKey.OP_CONNECT;
					}
					else
					{
						modeInt = SelectionKey.OP_WRITE;
					}
				}
				// SELECTOR REGISTRATION REQUIRES NON-BLOCKING MODE
				if (socketChannel.isBlocking())
				{
					// The blocking field still holds the mode the caller asked for, and receive5 and
					// send switch the channel back to it.
					socketChannel.configureBlocking(false);
				}
				// REGISTER CHANNEL
				socketChannel.register(selector, modeInt, stateObject);
			}
			catch (Exception ex)
			{
				errorcode[0] = 10022;
			}
		}
	}

	/**
	 * Switches a blocking socket's channel back to blocking after registerChannel left it
	 * non-blocking
	 */
	private void restoreBlocking()
	{
		try
		{
			if (socketChannel != null && blocking && !socketChannel.isBlocking())
			{
				socketChannel.configureBlocking(true);
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Receives the data
	 * @param buffer Buffer
	 * @param offset Offset
	 * @param size Size
	 * @param socketFlags Socket flags
	 * @param errorcode Error
	 * @return Returns the number of received bytes
	 */
	@Override
	public int receive5(byte[] buffer, int offset, int size, int socketFlags, int[] errorcode)
	{
		errorcode[0] = 0;
		// INITIALIZE READ LENGTH
		int rdCnt = 0;
		// CHECK IF SOCKET IS CLOSED
		if (socket == null)
		{
			errorcode[0] = 10057;
			return rdCnt;
		}
		// TRY TO READ DATA
		try
		{
			// CHECK IF CHANNEL IS CONNECTED
			if (socketChannel.isConnectionPending())
			{
				// PROCESS CONNECTION PROCEDURE
				if (!socketChannel.finishConnect())
				{
					// The pending connect has not finished yet, so no data is read.
					errorcode[0] = 10022;
					return 0;
				}
			}
			else if (!socketChannel.isConnected())
			{
				errorcode[0] = 10057;
				return rdCnt;
			}
			restoreBlocking();
			// CONVERT BYTE ARRAY TO BYTEBUFFER
			ByteBuffer dst = ByteBuffer.wrap(ByteArrays.toByteArray(buffer), offset, size);
			// READ DATA THROUGH THE SOCKET INPUT STREAM, OR THE CHANNEL WHEN IT IS NON-BLOCKING
			if (socketChannel.isBlocking())
			{
				rdCnt = Channels.newChannel(socketChannel.socket().getInputStream()).read(dst);
			}
			else
			{
				rdCnt = socketChannel.read(dst);
			}
			// End of stream (-1) is reported as 0 bytes with code 0, also in non-blocking mode.
			if (rdCnt < 0)
			{
				return 0;
			}
		}
		// PROCESS ERROR
		catch (Exception ex)
		{
			errorcode[0] = 10054;
			rdCnt = 0;
		}
		// NOTHING RECEIVED IN NON-BLOCKING MODE
		if (rdCnt == 0 && !blocking)
		{
			// In non-blocking mode any other zero count, including a failure, is reported as
			// 10035.
			errorcode[0] = 10035;
		}
		return rdCnt;
	}

	/**
	 * Receives the data from
	 * @param buffer Bufer
	 * @param offset Offset
	 * @param size Size
	 * @param socketFlags Socket flags
	 * @param epName Address
	 * @param errorcode Error
	 */
	@Override
	public int receiveFrom(byte[] buffer, int offset, int size, int socketFlags, ByteRecord[] epName, int[] errorcode)
	{
		// epName is not filled in; TCP data always comes from the connected peer.
		return receive5(buffer, offset, size, socketFlags, errorcode);
	}

	/**
	 * Sends data
	 * @param buffer Buffer
	 * @param offset Offset
	 * @param size Size
	 * @param socketFlags Socket flags
	 * @param errorcode Error
	 * @return Returns the amount of send bytes
	 */
	@Override
	public int send(byte[] buffer, int offset, int size, int socketFlags, int[] errorcode)
	{
		errorcode[0] = 0;
		// INITIALIZE SEND LENGTH
		int rdCnt = 0;
		// CHECK IF SOCKET IS CLOSED
		if (socket == null)
		{
			errorcode[0] = 10057;
			return rdCnt;
		}
		// TRY TO SEND DATA
		try
		{
			// CHECK IF CHANNEL IS CONNECTED
			if (socketChannel.isConnectionPending())
			{
				// PROCESS CONNECTION PROCEDURE
				if (!socketChannel.finishConnect())
				{
					// The pending connect has not finished yet, so nothing is sent.
					errorcode[0] = 10022;
					return 0;
				}
			}
			else if (!socketChannel.isConnected())
			{
				errorcode[0] = 10057;
				return rdCnt;
			}
			restoreBlocking();
			// CREATE DATA TO BE SENT
			ByteBuffer dst = ByteBuffer.wrap(ByteArrays.toByteArray(buffer), offset, size);
			// In non-blocking mode fewer than size bytes may be written, and the actual count is
			// returned.
			rdCnt = socketChannel.write(dst);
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
		if (rdCnt == 0 && !blocking)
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
	 * @param remoteEP End point address
	 * @param errorcode Error
	 */
	@Override
	public int sendTo(byte[] buffer, int offset, int size, int socketFlags, CrossPaintContext remoteEP, int[] errorcode)
	{
		// remoteEP is ignored; data goes to the connected peer.
		return send(buffer, offset, size, socketFlags, errorcode);
	}

	/**
	 * Sets option
	 * @param level Level
	 * @param optionName Option name
	 * @param optionValue Option value
	 * @param optionValueBA Option value as byte array
	 * @param optionLength Option length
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
		if (socket == null && serverSocket == null)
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
		case 17:
			// Level 17 is always rejected: name 1 with 10042, any other name with 10022.
			if (optionName == 1)
			{
				errorcode[0] = 10042;
				return;
			}
			else
			{
				errorcode[0] = 10022;
				return;
			}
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
			case (int) 0x0080:
				// Linger settings must arrive as a GraphicsState in optionValue, and optionLength
				// is not used.
				GraphicsState l = TypeHelper.castAs(optionValue, GraphicsState.class);
				if (l != null)
				{
					socket.setSoLinger((boolean) (l.isEnabled()), (int) (l.getLingerTime()));
				}
				else
				{
					errorcode[0] = 10022;
				}
				break;
			// 0xFFFFFF7F is the bitwise complement of 0x0080 (~0x80), and it turns linger off.
			case (int) (int) 0xFFFFFF7F:
				socket.setSoLinger(false, (int) 0);
				break;
			// TCP_NODELAY
			case (int) 0x0001:
				boolValue = false;
				if (optionValue != null)
				{
					// Nonzero means true. Without an optionValue the option follows optionLength,
					// so 1 enables it and 0 disables it.
					boolValue = (Integer) (TypeHelper.unbox(optionValue, int.class)) != 0;
				}
				else
				{
					boolValue = optionLength != 0;
				}
				socket.setTcpNoDelay((boolean) boolValue);
				break;
			case (int) 0x0100:
				boolValue = false;
				if (optionValue != null)
				{
					boolValue = (Integer) (TypeHelper.unbox(optionValue, int.class)) != 0;
				}
				else
				{
					boolValue = optionLength != 0;
				}
				socket.setOOBInline((boolean) boolValue);
				break;
			// KEEPALIVE
			case (int) 0x0008:
				boolValue = false;
				if (optionValue != null)
				{
					boolValue = (Integer) (TypeHelper.unbox(optionValue, int.class)) != 0;
				}
				else
				{
					boolValue = optionLength != 0;
				}
				socket.setKeepAlive((boolean) boolValue);
				break;
			case (int) 0x4:
				boolValue = false;
				if (optionValue != null)
				{
					boolValue = (Integer) (TypeHelper.unbox(optionValue, int.class)) != 0;
				}
				else
				{
					boolValue = optionLength != 0;
				}
				// Reuse-address, receive buffer and timeout go to the server socket when one
				// exists. The other options always target the client socket.
				if (serverSocket != null)
				{
					serverSocket.setReuseAddress(boolValue);
				}
				else
				{
					socket.setReuseAddress(boolValue);
				}
				break;
			case (int) 0x1001:
				// A non-null optionValue wins; otherwise optionLength is the value. With null and
				// 65536, the buffer is set to 65536 bytes.
				intValue = optionLength;
				if (optionValue != null)
				{
					intValue = TypeHelper.unbox(optionValue, int.class);
				}
				socket.setSendBufferSize((int) intValue);
				break;
			case (int) 0x1002:
				intValue = optionLength;
				if (optionValue != null)
				{
					intValue = TypeHelper.unbox(optionValue, int.class);
				}
				if (serverSocket != null)
				{
					serverSocket.setReceiveBufferSize((int) intValue);
				}
				else
				{
					socket.setReceiveBufferSize((int) intValue);
				}
				break;
			case (int) 0x1006:
				intValue = optionLength;
				if (optionValue != null)
				{
					intValue = TypeHelper.unbox(optionValue, int.class);
				}
				if (serverSocket != null)
				{
					serverSocket.setSoTimeout((int) intValue);
				}
				else
				{
					socket.setSoTimeout((int) intValue);
				}
				break;
			default:
			{
				// Option names not listed here are rejected with 10022 even though the level check
				// passed.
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
