/*
 * Adapts a java.nio client SocketChannel, which can later be swapped for a ServerSocketChannel, to
 * the SocketHandle interface, and reports most failures as numbers in errorCode[0] instead of
 * throwing. A handle starts as an open, unconnected client channel. bind fixes a local address,
 * and setNonBlocking then replaces the client pair with a listening server pair bound to that
 * address. After that swap, accept, register, close and the option calls take their server
 * branches, chosen by whether serverSocket is non-null. A non-blocking connect is finished later
 * through finishConnect in isReady, isPending, receive6 or send. useEndPoint can layer TLS over
 * the connected socket.
 */
package com.belvovio.viewer.internal.c.a.i.internal.socket;

import com.belvovio.viewer.internal.core.platform.system.internal.Exceptions.ApplicationException;
import com.belvovio.viewer.internal.core.platform.system.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.core.platform.system.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.core.platform.system.internal.net.Dns;
import com.belvovio.viewer.internal.core.platform.system.internal.net.EndPoint;
import com.belvovio.viewer.internal.core.platform.system.internal.net.HostEntry;
import com.belvovio.viewer.internal.core.platform.system.internal.net.IPEndPoint;
import com.belvovio.viewer.internal.core.platform.system.internal.net.ControlBuffer;
import com.belvovio.viewer.internal.net.internal.socket.LingerOption;
import com.belvovio.viewer.internal.net.internal.socket.SocketContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Segment;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.platform.system.internal.bytes.ByteArrays;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.TaskHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.Channels;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

// errorCode[0] receives Winsock error numbers (0 on success)
class NetSocket implements SocketHandle {

  /**
   * Client channel, paired with socket. Both are set to null by close, or by setNonBlocking once
   * it replaces them, and most methods test socket for null to decide whether a client connection
   * can exist.
   */
  private SocketChannel channel;
  private Socket socket;
  /**
   * Set only by setNonBlocking. While serverSocket is non-null, close, setBlocking, register,
   * getLocalEndPoint and the option methods act on the server pair.
   */
  private ServerSocketChannel serverChannel;
  private ServerSocket serverSocket;
  /**
   * Set only by bind, and it holds the concrete port the system picked. getLocalEndPoint prefers
   * it, and setNonBlocking binds the server socket to it.
   */
  private InetSocketAddress localAddress;
  /**
   * The mode the caller asked for on the client channel. It stays unchanged when register makes
   * the channel non-blocking, so restoreBlocking can switch the channel back, and receive6 and
   * send read it to decide on 10035.
   */
  private boolean blocking = true;

  /**
   * Opens an unconnected, blocking client channel. A constructor has no errorCode slot, so an I/O
   * failure is rethrown unchecked.
   */
  public NetSocket() {
    try {
      channel = SocketChannel.open();
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }
    socket = channel.socket();
  }

  /**
   * Wraps a channel returned by accept. The blocking field still starts as true, whatever mode
   * that channel is in.
   */
  public NetSocket(SocketChannel channel) {
    this.channel = channel;
    this.socket = channel.socket();
  }

  @Override
  public int hashCode() {
    // The hash comes from the string form of whichever socket is current. It therefore changes
    // after setNonBlocking swaps the sockets, and it is -1 once close has cleared both.
    if (socket != null || serverSocket != null) {
      if (serverSocket != null)
        return serverSocket.toString().hashCode();
      else
        return socket.toString().hashCode();
    }
    return -1;
  }

  @Override
  public int getAvailable(int[] errorCode) {
    errorCode[0] = 0;
    int available = 0;
    // An unconnected or closed handle reports 0 bytes with code 0. Only a failure of the stream
    // query gives 10054.
    if (socket != null && socket.isConnected()) {
      try {
        available = socket.getInputStream().available();
      } catch (Exception e) {
        errorCode[0] = 10054;
        available = 0;
      }
    }
    return available;
  }

  @Override
  public void setBlocking(boolean blocking, int[] errorCode) {
    errorCode[0] = 0;
    if (socket == null && serverSocket == null) {
      errorCode[0] = 10022;
      return;
    }
    try {
      // A listening handle changes only the server channel, and the blocking field keeps tracking
      // the client channel alone.
      if (serverSocket != null)
        serverChannel.configureBlocking(blocking);
      else {
        channel.configureBlocking(blocking);
        this.blocking = blocking;
      }
    } catch (Exception e) {
      errorCode[0] = 10022;
    }
  }

  @Override
  public EndPoint getLocalEndPoint(int[] errorCode) {
    errorCode[0] = 0;
    InetSocketAddress address = null;
    try {
      // The address stored by bind wins over what the socket reports. If both sockets are null,
      // the resulting exception is caught and the method returns null.
      if (localAddress != null)
        address = localAddress;
      else if (serverSocket != null)
        address = (InetSocketAddress) serverSocket.getLocalSocketAddress();
      else
        address = (InetSocketAddress) socket.getLocalSocketAddress();
    } catch (Exception e) {
      address = null;
    }
    // A missing address returns null but leaves the code at 0, unlike getRemoteEndPoint, which
    // sets 10057 when the peer address is missing.
    if (address == null || address.getAddress() == null || address.getPort() < 0) {
      return null;
    }
    // The numeric address is resolved as it stands, so no reverse lookup is needed.
    HostEntry hostEntry = Dns.getHostEntry(address.getAddress().getHostAddress());
    return new IPEndPoint(hostEntry.getAddressList()[0], address.getPort());
  }

  @Override
  public EndPoint getRemoteEndPoint(int[] errorCode) {
    errorCode[0] = 0;
    InetSocketAddress address = null;
    // An unbound or closed client socket returns null with code 0. A bound socket without a peer
    // returns null with 10057.
    if (socket != null && socket.isBound()) {
      try {
        address = (InetSocketAddress) socket.getRemoteSocketAddress();
      } catch (Exception e) {
        address = null;
      }
    } else
      return null;
    if (address == null || address.getAddress() == null || address.getPort() <= 0) {
      errorCode[0] = 10057;
      return null;
    }
    HostEntry hostEntry = Dns.getHostEntry(address.getAddress().getHostAddress());
    // The end point takes the first address that Dns.getHostEntry lists for the numeric peer
    // address.
    return new IPEndPoint(hostEntry.getAddressList()[0], address.getPort());
  }

  @Override
  public SocketHandle accept(int[] errorCode) {
    errorCode[0] = 0;
    // Only a handle turned into a listener by setNonBlocking can accept, and any other handle
    // throws instead of setting a code.
    if (serverSocket == null) {
      throw new InvalidOperationException("You must call Bind and Listen before calling Accept.");
    }
    try {
      SocketChannel newChannel = serverChannel.accept();
      // A non-blocking server channel returns null when no connection is waiting, and that is
      // reported as 10035 rather than as an error.
      if (newChannel == null) {
        errorCode[0] = 10035;
        return null;
      }
      return new NetSocket(newChannel);
    } catch (AsynchronousCloseException e) {
      errorCode[0] = 10004;
    } catch (Exception e) {
      errorCode[0] = 10061;
    }
    return null;
  }

  @Override
  public void bind(EndPoint endPoint, int[] errorCode) {
    errorCode[0] = 0;
    IPEndPoint addr = TypeHelper.asType(endPoint, IPEndPoint.class);
    // Any end point that is not an IPEndPoint is rejected with 10044 before the socket state is
    // checked.
    if (addr == null) {
      errorCode[0] = 10044;
      return;
    }
    // Binding is allowed only once, on an open client socket that is neither connected nor in the
    // middle of connecting. A listening or closed handle fails here with 10022.
    if (socket == null || socket.isBound() || socket.isConnected() || channel.isConnectionPending()) {
      errorCode[0] = 10022;
      return;
    }
    try {
      // bind a temporary socket to resolve the actual local address (e.g. an ephemeral port)
      Socket tmp = new Socket();
      tmp.bind(new InetSocketAddress(InetAddress.getByName(addr.getAddress().toString()), addr.getPort()));
      localAddress = (InetSocketAddress) tmp.getLocalSocketAddress();
      tmp.close();
      // The real socket binds to the address the temporary one resolved. A requested port of 0
      // therefore ends up as the concrete port saved in localAddress.
      socket.bind(localAddress);
    } catch (Exception e) {
      // Every failure, including name resolution, reports 10048, and localAddress may already hold
      // the resolved value.
      errorCode[0] = 10048;
      return;
    }
  }

  @Override
  public void close(int[] errorCode) {
    errorCode[0] = 0;
    // Only one pair is closed: the server pair if present, otherwise the client pair. Both halves
    // are attempted even if the first close fails, and a second close finds everything null and
    // returns code 0.
    if (serverSocket != null) {
      try {
        serverSocket.close();
      } catch (Exception e) {
        errorCode[0] = 10022;
      }
      try {
        serverChannel.close();
      } catch (Exception e) {
        errorCode[0] = 10022;
      }
      serverSocket = null;
      serverChannel = null;
    } else {
      if (socket != null) {
        try {
          socket.close();
        } catch (Exception e) {
          errorCode[0] = 10022;
        }
        try {
          channel.close();
        } catch (Exception e) {
          errorCode[0] = 10022;
        }
        socket = null;
        channel = null;
      }
    }
  }

  @Override
  public void connect(EndPoint remoteEndpoint, int[] errorCode) {
    errorCode[0] = 0;

    IPEndPoint addr = TypeHelper.asType(remoteEndpoint, IPEndPoint.class);
    if (addr == null) {
      errorCode[0] = 10044;
      return;
    }

    if (socket == null) {
      errorCode[0] = 10022;
      return;
    }

    // A connected or connecting channel is refused with 10056 before connect is tried, so the
    // exception mappings below also cover races with other threads.
    if (socket.isConnected() || channel.isConnectionPending()) {
      errorCode[0] = 10056;
      return;
    }

    try {
      boolean connected = channel.connect(new InetSocketAddress(InetAddress.getByName(addr.getAddress().toString()), addr.getPort()));
      // In non-blocking mode connect usually returns false and the attempt stays pending. The
      // caller must later complete it with isReady, isPending, receive6 or send.
      if (!connected)
        errorCode[0] = 10035;
    } catch (AlreadyConnectedException e) {
      errorCode[0] = 10056;
    } catch (ConnectionPendingException e) {
      errorCode[0] = 10036;
    } catch (UnresolvedAddressException e) {
      errorCode[0] = 10039;
    } catch (UnsupportedAddressTypeException e) {
      errorCode[0] = 10041;
    } catch (AsynchronousCloseException e) {
      errorCode[0] = 10004;
    } catch (Exception e) {
      errorCode[0] = 10061;
    }
  }

  @Override
  public void setNonBlocking(int backlogSize, int[] errorCode) {
    errorCode[0] = 0;

    // Converting to a listener requires a bound, idle client socket, and in practice bind is what
    // sets localAddress for the server bind below.
    if (socket == null || !socket.isBound()) {
      errorCode[0] = 10022;
      return;
    }

    if (socket.isConnected() || channel.isConnectionPending()) {
      errorCode[0] = 10056;
      return;
    }

    // replace the client channel by a server channel bound to the same local address
    boolean blocking = channel.isBlocking();
    // The blocking mode and address-reuse flag are read before the client channel is closed, so
    // the server channel can copy them.
    boolean reuseAddress = false;
    try {
      reuseAddress = socket.getReuseAddress();
    } catch (SocketException e) {
      reuseAddress = false;
    }
    try {
      // The client pair is closed first so its local address is free for the server socket. Close
      // failures are ignored because the objects are dropped anyway.
      socket.close();
    } catch (Exception e) {
    }
    try {
      channel.close();
    } catch (Exception e) {
    }
    socket = null;
    channel = null;
    try {
      serverChannel = ServerSocketChannel.open();
      serverSocket = serverChannel.socket();
      // backlogSize becomes the server socket's listen backlog. A bind failure reports 10048.
      serverSocket.bind(localAddress, backlogSize);
      serverChannel.configureBlocking(blocking);
      serverSocket.setReuseAddress(reuseAddress);
    } catch (Exception e) {
      errorCode[0] = 10048;
      return;
    }
  }

  @Override
  public boolean isReady(int mode, int timeout, SocketContext context, int[] errorCode) {
    errorCode[0] = 0;
    // Mode 2 is only meaningful while a connect is pending. Without one it returns false without
    // opening a selector.
    if (mode == 2) {
      if (channel == null || !channel.isConnectionPending()) {
        return false;
      }
    }
    Selector selector = null;
    try {
      selector = Selector.open();
    } catch (IOException e) {
      errorCode[0] = 0;
    }
    // Mode 0 registers with events 0, so register picks read or accept interest. Other modes
    // register with events 1, so register picks connect or write interest.
    register(selector, mode == 0 ? 0 : 1, context, errorCode);
    // A registration failure is reported as success with code 0, and the result is true only for
    // mode 2.
    if (errorCode[0] != 0) {
      errorCode[0] = 0;
      SocketHelper.closeSelector(selector);
      return mode == 2;
    }
    boolean isReady = false;
    // Only three values reach select. Timeouts from 0 to 999 keep the default from
    // TypeHelper.toLong(1, 9), so 0 and 500 wait the same. A negative timeout uses
    // TypeHelper.toLong(0, 9), and 2500 passes 2500 / 1000 = 2 to TypeHelper.toLong.
    long selectTimeout = TypeHelper.toLong(1, 9);
    if (timeout < 0) {
      selectTimeout = TypeHelper.toLong(0, 9);
    } else if (timeout > 999) {
      selectTimeout = TypeHelper.toLong(timeout / 1000, 9);
    }
    int num = 0;
    try {
      num = selector.select(selectTimeout);
    } catch (Exception e) {
      errorCode[0] = 10022;
    }
    // No ready key, or a failed select that leaves code 10022, gives false.
    if (num <= 0) {
      isReady = false;
    } else {
      // A readied pending connect is finished here. On success the result is true except in mode
      // 2; on failure it is true only in mode 2. For example, mode 1 on a connect that completes
      // gives true and leaves the channel connected.
      if (socket != null && channel.isConnectionPending()) {
        boolean connected = false;
        try {
          connected = channel.finishConnect();
        } catch (Exception e) {
          connected = false;
        }
        if (connected) {
          isReady = mode != 2;
        } else {
          isReady = mode == 2;
        }
      } else {
        isReady = true;
      }
    }
    SocketHelper.closeSelector(selector);
    return isReady;
  }

  @Override
  public void register(Selector selector, int events, SocketContext context, int[] errorCode) {
    errorCode[0] = 0;
    // A listener registers only for accept and only when events is 0. Any other events value
    // returns code 0 with nothing registered.
    if (serverSocket != null) {
      if (events != 0)
        return;
      try {
        if (serverChannel.isBlocking())
          serverChannel.configureBlocking(false);
        serverChannel.register(selector, SelectionKey.OP_ACCEPT, context);
      } catch (Exception e) {
        errorCode[0] = 10022;
      }
      return;
    }
    try {
      // Events 0 or negative mean read interest. A positive value means connect interest while a
      // connect is pending, and write interest otherwise.
      int selectionOp = SelectionKey.OP_READ;
      if (events > 0)
        if (channel.isConnectionPending())
          selectionOp = SelectionKey.OP_CONNECT;
        else
          selectionOp = SelectionKey.OP_WRITE;
      // A selector accepts only non-blocking channels, so registering leaves the channel
      // non-blocking even though the blocking field is unchanged. receive6 and send switch it
      // back.
      if (channel.isBlocking())
        channel.configureBlocking(false);
      channel.register(selector, selectionOp, context);
    } catch (Exception e) {
      errorCode[0] = 10022;
      return;
    }
  }

  @Override
  public boolean isConnected2() {
    return false;
  }

  @Override
  public boolean isPending() {
    boolean connected = true;
    // Returns true when no connect is pending. Otherwise it tries to finish the connect and
    // returns the result, so false means still in progress or failed.
    if (socket != null && channel.isConnectionPending()) {
      try {
        connected = channel.finishConnect();
      } catch (Exception e) {
        connected = false;
      }
    }
    return connected;
  }

  @Override
  public boolean isListening() {
    return false;
  }

  @Override
  public TaskHandle beginAccept(SocketContext connectionSocket, int receiveSize, AsyncCallback callback, Object state) {
    return null;
  }

  @Override
  public SocketContext endAccept(byte[][] buffer, int[] errorCode, TaskHandle res) {
    return null;
  }

  /**
   * register leaves the channel non-blocking, so a blocking handle is switched back before it
   * reads or writes.
   */
  private void restoreBlocking() {
    try {
      if (channel != null && blocking && !channel.isBlocking())
        channel.configureBlocking(true);
    } catch (Exception e) {
    }
  }

  @Override
  public int receive6(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode) {
    errorCode[0] = 0;
    int result = 0;
    if (socket == null) {
      errorCode[0] = 10057;
      return result;
    }
    try {
      // A pending connect must finish before data moves. An unfinished one gives 10022, and a
      // channel that is simply unconnected gives 10057.
      if (channel.isConnectionPending()) {
        if (!channel.finishConnect()) {
          errorCode[0] = 10022;
          return 0;
        }
      } else if (!channel.isConnected()) {
        errorCode[0] = 10057;
        return result;
      }
      restoreBlocking();
      // The byte buffer is bounded by offset and size, so at most size bytes are read into the
      // given range.
      ByteBuffer byteBuffer = ByteBuffer.wrap(ByteArrays.convert(buffer), offset, size);
      // The socket stream cannot read a non-blocking channel, so that one is read directly.
      ReadableByteChannel readableChannel = channel.isBlocking()
          ? Channels.newChannel(channel.socket().getInputStream()) : channel;
      int read = readableChannel.read(byteBuffer);
      // End of stream (-1) is reported as 0 bytes read with code 0, also in non-blocking mode.
      if (read < 0)
        return 0;
      result = read;
    } catch (Exception e) {
      errorCode[0] = 10054;
      result = 0;
    }
    // In non-blocking mode any other zero result, including a caught failure, ends with 10035 in
    // errorCode.
    if (result == 0 && !blocking) {
      errorCode[0] = 10035;
    }
    return result;
  }

  @Override
  public TaskHandle beginReceive(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode, AsyncCallback callback, Object state) {
    return null;
  }

  @Override
  public TaskHandle beginReceiveList(Collection3<Segment<Byte>> buffers, int socketFlags, int[] errorCode, AsyncCallback callback, Object state) {
    return null;
  }

  @Override
  public int endReceive(TaskHandle res, int[] errorCode) {
    return 0;
  }

  @Override
  public int receiveMessage(byte[] buffer, int offset, int size, int socketFlags, ControlBuffer[] controlBuffers, int[] errorCode) {
    // The control buffers and flags are ignored, and this behaves exactly like receive6.
    return receive6(buffer, offset, size, socketFlags, errorCode);
  }

  @Override
  public int send(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode) {
    errorCode[0] = 0;
    int result = 0;
    if (socket == null) {
      errorCode[0] = 10057;
      return result;
    }
    try {
      // The same pending-connect and connected checks as receive6 apply, with the same codes.
      if (channel.isConnectionPending()) {
        if (!channel.finishConnect()) {
          errorCode[0] = 10022;
          return 0;
        }
      } else if (!channel.isConnected()) {
        errorCode[0] = 10057;
        return result;
      }
      restoreBlocking();
      ByteBuffer byteBuffer = ByteBuffer.wrap(ByteArrays.convert(buffer), offset, size);
      // A single write call is made. In non-blocking mode it may write fewer than size bytes, and
      // the caller must send the rest.
      int written = channel.write(byteBuffer);
      if (written < 0)
        written = 0;
      result = written;
    } catch (Exception e) {
      errorCode[0] = 10054;
      result = 0;
    }
    // As in receive6, a zero result in non-blocking mode ends with 10035, including one from a
    // caught failure.
    if (result == 0 && !blocking) {
      errorCode[0] = 10035;
    }
    return result;
  }

  @Override
  public TaskHandle beginSend(byte[] buffer, int offset, int size, int socketFlags, int[] errorCode, AsyncCallback callback, Object state) {
    return null;
  }

  @Override
  public TaskHandle beginSendList(Collection3<Segment<Byte>> buffers, int socketFlags, int[] errorCode, AsyncCallback callback, Object state) {
    return null;
  }

  @Override
  public int endSend(TaskHandle res, int[] errorCode) {
    return 0;
  }

  @Override
  public int sendTo(byte[] buffer, int offset, int size, int socketFlags, EndPoint remoteEndPoint, int[] errorCode) {
    // The end point is ignored, and data goes over the already connected channel through send.
    return send(buffer, offset, size, socketFlags, errorCode);
  }

  @Override
  public void setOption(int optionLevel, int optionName, Object optionValue, byte[] optionValueBytes, int optionValueInt,
      int[] errorCode) {
    errorCode[0] = 0;
    // Raw byte option values set errorCode to -1 and then throw, so callers see both.
    if (optionValueBytes != null) {
      errorCode[0] = -1;
      throw new NotImplementedException();
    }
    if (socket == null && serverSocket == null) {
      errorCode[0] = 10022;
      return;
    }

    // option level: 0 = IP, 6 = TCP, 17 = UDP, 41 = IPv6
    switch (optionLevel) {
      case 0:
        if (optionName != 1) {
          errorCode[0] = 10042;
          return;
        }
        break;
      case 6:
        if (optionName != 1) {
          errorCode[0] = 10022;
          return;
        }
        break;
      case 17:
        if (optionName == 1)
          errorCode[0] = 10042;
        else
          errorCode[0] = 10022;
        return;
      case 41:
        errorCode[0] = 10042;
        return;
    }

    try {
      boolean enable = false;
      int nativeValue = 0;

      // For flag options, a non-null optionValue cast to int wins over optionValueInt, and any
      // non-zero value enables the flag. For example, optionValue 0 with optionValueInt 1 disables
      // it.
      switch (optionName) {
        case 1:
          if (optionValue != null)
            enable = TypeHelper.castTo(optionValue, int.class) != 0;
          else
            enable = optionValueInt != 0;
          // Options 1, 8, 256, 4097, 128 and -129 act only on the client socket. On a listening
          // handle socket is null, so they end in the catch with 10022.
          socket.setTcpNoDelay(enable);
          break;
        case 4:
          if (optionValue != null)
            enable = TypeHelper.castTo(optionValue, int.class) != 0;
          else
            enable = optionValueInt != 0;
          if (serverSocket != null)
            serverSocket.setReuseAddress(enable);
          else
            socket.setReuseAddress(enable);
          break;
        case 8:
          if (optionValue != null)
            enable = TypeHelper.castTo(optionValue, int.class) != 0;
          else
            enable = optionValueInt != 0;
          socket.setKeepAlive(enable);
          break;
        case 256:
          if (optionValue != null)
            enable = TypeHelper.castTo(optionValue, int.class) != 0;
          else
            enable = optionValueInt != 0;
          socket.setOOBInline(enable);
          break;
        case 4098:
          nativeValue = optionValueInt;
          if (optionValue != null)
            nativeValue = TypeHelper.castTo(optionValue, int.class);
          if (serverSocket != null)
            serverSocket.setReceiveBufferSize(nativeValue);
          else
            socket.setReceiveBufferSize(nativeValue);
          break;
        case 4102:
          nativeValue = optionValueInt;
          if (optionValue != null)
            nativeValue = TypeHelper.castTo(optionValue, int.class);
          if (serverSocket != null)
            serverSocket.setSoTimeout(nativeValue);
          else
            socket.setSoTimeout(nativeValue);
          break;
        case 4097:
          nativeValue = optionValueInt;
          if (optionValue != null)
            nativeValue = TypeHelper.castTo(optionValue, int.class);
          socket.setSendBufferSize(nativeValue);
          break;
        case 128:
          // Option 128 needs a LingerOption object, and a null or differently typed value gives
          // 10022.
          LingerOption lingerOption = TypeHelper.asType(optionValue, LingerOption.class);
          if (lingerOption != null)
            socket.setSoLinger(lingerOption.isEnabled(), lingerOption.getLingerTime());
          else
            errorCode[0] = 10022;
          break;
        case -129:
          // Option -129 always turns linger off, and any value passed is ignored.
          socket.setSoLinger(false, 0);
          break;
        default:
          errorCode[0] = 10022;
          break;
      }
    } catch (Exception e) {
      errorCode[0] = 10022;
      optionValue = null;
    }
  }

  @Override
  public void getOption(int optionLevel, int optionName, Object[] optionValue, int[] errorCode) {
    // The output slot is cleared first, so every error path leaves it null unless a later branch
    // sets it.
    optionValue[0] = null;
    errorCode[0] = 0;

    if (socket == null && serverSocket == null) {
      errorCode[0] = 10022;
      return;
    }

    // option level: 0 = IP, 6 = TCP, 17 = UDP, 41 = IPv6
    switch (optionLevel) {
      case 0:
        if (optionName != 1) {
          errorCode[0] = 10042;
          return;
        }
        break;
      case 6:
        if (optionName != 1) {
          errorCode[0] = 10022;
          return;
        }
        break;
      case 17:
        if (optionName == 1)
          errorCode[0] = 10042;
        else
          errorCode[0] = 10022;
        return;
      case 41:
        errorCode[0] = 10042;
        return;
    }

    try {
      boolean hui = false;
      int hui1 = 0;
      switch (optionName) {
        case -129:
          // Option -129 reports 1 when linger is disabled, which is when getSoLinger returns -1,
          // and 0 when linger is set.
          if (socket.getSoLinger() == -1)
            optionValue[0] = 1;
          else
            optionValue[0] = 0;
          break;
        case 1:
          optionValue[0] = socket.getTcpNoDelay() ? 1 : 0;
          break;
        case 4:
          if (serverSocket != null)
            hui = serverSocket.getReuseAddress();
          else
            hui = socket.getReuseAddress();
          optionValue[0] = hui ? 1 : 0;
          break;
        case 8:
          optionValue[0] = socket.getKeepAlive() ? 1 : 0;
          break;
        case 256:
          optionValue[0] = socket.getOOBInline() ? 1 : 0;
          break;
        case 4098:
          if (serverSocket != null)
            hui1 = serverSocket.getReceiveBufferSize();
          else
            hui1 = socket.getReceiveBufferSize();
          optionValue[0] = hui1;
          break;
        case 4102:
          if (serverSocket != null)
            hui1 = serverSocket.getSoTimeout();
          else
            hui1 = socket.getSoTimeout();
          optionValue[0] = hui1;
          break;
        case 4097:
          optionValue[0] = socket.getSendBufferSize();
          break;
        case 128:
          // A disabled linger (-1) is mapped to 0, so disabled gives LingerOption(false, 0) and a
          // linger of 5 gives LingerOption(true, 5).
          int timeout = socket.getSoLinger();
          if (timeout == -1)
            timeout = 0;
          optionValue[0] = new LingerOption(timeout != 0, timeout);
          break;
        default:
          errorCode[0] = 10022;
          break;
      }
    } catch (Exception e) {
      errorCode[0] = 10022;
      optionValue[0] = null;
    }
  }

  @Override
  public void getRawOption(int optionLevel, int optionName, byte[][] optionValue, int[] errorCode) {
    errorCode[0] = -1;
    throw new NotImplementedException();
  }

  @Override
  public int control(int controlCode, byte[] optionInValue, byte[] optionInValueOut, int[] errorCode) {
    errorCode[0] = -1;
    throw new NotImplementedException();
  }

  @Override
  public void shutdown(int how, int[] errorCode) {
    errorCode[0] = 0;
    // Only a connected client handle can shut down. Listening, closed or unconnected handles get
    // 10057.
    if (serverSocket != null || socket == null || !socket.isConnected()) {
      errorCode[0] = 10057;
      return;
    }
    // A how value outside 0 to 2 matches no case and returns with code 0 without shutting anything
    // down.
    try {
      // how: 0 = receive, 1 = send, 2 = both
      switch (how) {
        case 2:
          socket.shutdownInput();
          socket.shutdownOutput();
          break;
        case 0:
          socket.shutdownInput();
          break;
        case 1:
          socket.shutdownOutput();
          break;
      }
    } catch (Exception e) {
      errorCode[0] = 10022;
    }
  }

  private FileInputStream openDefaultKeyStore() {
    try {
      // Builds the path of the JRE's default cacerts store from the java.home property. A missing
      // property, a missing file or any error gives null.
      String fsep = System.getProperty("java.home");
      if (fsep == null)
        return null;
      String fname = StringHelper.concat(new String[] { fsep, "/lib/security/cacerts" });
      File f = new File(fname);
      if (!f.exists())
        return null;
      return new FileInputStream(f);
    } catch (Exception e) {
    }
    return null;
  }

  private SSLSocketFactory createSslSocketFactory() {
    FileInputStream jssecacerts = null;
    SSLSocketFactory factory = null;
    try {
      String keyStoreName = System.getProperty("javax.net.ssl.keyStore");
      jssecacerts = null;
      // A keystore path named by javax.net.ssl.keyStore is used only if that file exists;
      // otherwise the JRE default store is tried.
      if (keyStoreName != null) {
        File fileKeyStore = new File(keyStoreName);
        if (fileKeyStore.exists())
          jssecacerts = new FileInputStream(fileKeyStore);
        else
          jssecacerts = openDefaultKeyStore();
      } else
        jssecacerts = openDefaultKeyStore();
      // The keystore password property is used when set, and a fixed default applies otherwise.
      String password = System.getProperty("javax.net.ssl.keyStorePassword");
      if (password == null)
        password = "changeit";
      char[] passwordArray = StringHelper.toCharArray(password);
      SSLContext context = SSLContext.getInstance("TLS");
      KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      KeyStore keyStore = KeyStore.getInstance("JKS");
      // With no store file, an empty keystore is created, so the factory then has no keys and no
      // trusted certificates.
      if (jssecacerts != null)
        keyStore.load(jssecacerts, passwordArray);
      else
        keyStore.load(null, null);
      keyManagerFactory.init(keyStore, passwordArray);
      // The same keystore supplies both the key managers and the trust managers. Any failure in
      // this chain makes the method return null.
      trustManagerFactory.init(keyStore);
      context.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);
      factory = context.getSocketFactory();
    } catch (Exception e) {
      factory = null;
    }
    return factory;
  }

  @Override
  public SocketHandle useEndPoint(EndPoint endpoint) {
    // TLS is supported only on an open client channel in blocking mode. The other cases throw
    // rather than set a code.
    if (socket == null)
      throw new InvalidOperationException("The underlying socket is null");
    if (!channel.isBlocking())
      throw new NotImplementedException("The SSL Socket for non-blocking mode is not supported");
    SSLSocketFactory factory = createSslSocketFactory();
    if (factory == null)
      throw new ApplicationException("Can't get SSL Socket Factory");
    Socket result = null;
    IPEndPoint ep = TypeHelper.asType(endpoint, IPEndPoint.class);
    IPEndPoint epLocal = null;
    // An end point that is not an IPEndPoint falls back to the connected peer's address, and any
    // error there leaves no end point.
    if (ep == null) {
      int[] errorCode = new int[] { 0 };
      ep = (IPEndPoint) getRemoteEndPoint(errorCode);
      if (errorCode[0] != 0)
        ep = null;
    }
    try {
      if (ep != null) {
        if (epLocal != null) {
          result = factory.createSocket(InetAddress.getByName(ep.getAddress().toString()), ep.getPort(),
              InetAddress.getByName(epLocal.getAddress().toString()), epLocal.getPort());
        } else {
          // layer TLS over the already connected socket
          result = factory.createSocket(socket, ep.getAddress().toString(), ep.getPort(), false);
        }
        // Client mode is set and the handshake runs right away, so a failed handshake lands in the
        // catch and the method returns null.
        if (result != null) {
          String[] protocols = new String[] { "TLSv1", "SSLv3" };
          ((SSLSocket) result).setUseClientMode(true);
          ((SSLSocket) result).startHandshake();
        }
      } else {
        // Without an end point, the factory creates an unconnected TLS socket that is separate
        // from this handle's socket.
        result = factory.createSocket();
      }
    } catch (Exception e) {
      result = null;
    }
    // The TLS socket is wrapped in a new NetSocketHandle. This handle keeps its own plain socket,
    // and the layered socket was created with autoClose false.
    return result == null ? null : new NetSocketHandle(result);
  }
}
