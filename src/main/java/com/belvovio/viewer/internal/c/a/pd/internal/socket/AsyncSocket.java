/*
 * Adapts an asynchronous socket channel (AsyncSocket2) and a listening channel (DefaultBlock) to
 * SocketOps, reporting failures as integer codes written into a one-element error array. An
 * instance holds a channel in socket until listen closes it and switches to a listener in
 * listener; close releases whichever of the two is set. Begin methods start an operation with a
 * SubjectBlock handler that either completes a SocketEventArgs or fills an AsyncOperation subclass
 * and posts it to a ScheduledAction. The matching end methods wait on that result's handle,
 * rethrow any stored failure and read its fields. Segment lists are flattened into one byte array
 * for the channel and copied back afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.socket;

import com.belvovio.viewer.internal.c.a.pd.internal.messaging.DigestRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.ManualResetEvent;
import com.belvovio.viewer.internal.threading2.WaitHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.sockets.AsyncState;
import com.belvovio.viewer.internal.c.a.pd.internal.sockets.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.sockets.SocketEventArgs;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.ControlBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Dns;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.EndPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.HostEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.IPEndPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Delegate;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.AlreadyConnectedException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ConnectionPendingException;
import java.nio.channels.NotYetBoundException;
import java.nio.channels.NotYetConnectedException;
import java.nio.channels.Selector;
import java.nio.channels.UnresolvedAddressException;
import java.nio.channels.UnsupportedAddressTypeException;

public class AsyncSocket implements SocketOps {

  /**
   * Set only once listen creates it; getLocalEndPoint, isListening and close use it ahead of
   * socket, while isBound checks socket first.
   */
  private DefaultBlock listener;
  /**
   * The channel used for bind, connect, send and receive. listen closes it and sets it to null,
   * and setSocket replaces it with an accepted channel; the accept handlers read it on another
   * instance to start the first receive.
   */
  AsyncSocket2 socket;

  /**
   * Opens a fresh channel; an IOException is rethrown unchecked, so construction either sets
   * socket or fails.
   */
  public AsyncSocket() {
    super();
    try {
      this.socket = AsyncSocket2.createInstance();
    } catch (IOException ex) {
      throw new RuntimeException("Cannot open AsynchronousSocketChannel", ex);
    }
  }

  /**
   * Wraps an existing channel, as accept and beginAcceptAsync do for an accepted connection; s is
   * stored as given.
   */
  public AsyncSocket(AsyncSocket2 s) {
    super();
    this.socket = s;
  }

  /**
   * Releases what this instance currently holds through close (its listener if set, otherwise its
   * channel) before adopting s; the error code from that close is discarded.
   */
  private void setSocket(AsyncSocket2 s) {
    this.close(new int[1]);
    this.socket = s;
  }

  @Override
  public void setBlocking(boolean blocking, int[] error) {
    // Do nothing
  }

  @Override
  public int getAvailable(int[] error) {
    return 0;
  }

  @Override
  public void getOptionArray(int level, int optname, Object[] result,
      int[] error) {
    // Do nothing
  }

  @Override
  public EndPoint getLocalEndPoint(int[] error) {
    // Reset first; only a closed channel changes it, so other lookup failures return null with
    // error still 0.
    error[0] = 0;

    InetSocketAddress asyncEndPoint = null;

    try {
      if (this.listener != null) {
        asyncEndPoint = this.listener.getLocalEndPoint();
      } else if (this.socket != null) {
        asyncEndPoint = this.socket.getLocalEndPoint();
      }
    } catch (ClosedChannelException ex) {
      error[0] = 10057;
    } catch (IOException ex) {
      asyncEndPoint = null;
    }

    // A missing address or a port of 0 or less yields null rather than an endpoint, keeping
    // whatever error was set above.
    if (asyncEndPoint == null || asyncEndPoint.getAddress() == null
        || asyncEndPoint.getPort() <= 0) {
      return null;
    }

    // The address literal is resolved and only the first address in the list is used.
    HostEntry host = Dns.resolve(asyncEndPoint.getAddress().getHostAddress());
    IPEndPoint point = new IPEndPoint(
        host.getAddressList()[0],
        asyncEndPoint.getPort());
    return point;
  }

  @Override
  public void getOptionBytes(int level, int optname, byte[][] result,
      int[] error) {
    // Do nothing
  }

  @Override
  public EndPoint getRemoteEndPoint(int[] error) {
    // Unlike getLocalEndPoint, this sets 10057 whenever no usable remote address is found, not
    // only for a closed channel.
    error[0] = 0;

    InetSocketAddress asyncEndPoint = null;

    if (this.socket != null) {
      try {
        asyncEndPoint = this.socket.getRemoteEndPoint();
      } catch (ClosedChannelException ex) {
        error[0] = 10057;
      } catch (IOException ex) {
        asyncEndPoint = null;
      }
    }

    if (asyncEndPoint == null || asyncEndPoint.getAddress() == null
        || asyncEndPoint.getPort() <= 0) {
      error[0] = 10057;
      return null;
    }

    // The address is passed to Dns.resolve as a literal string, and the first entry of the
    // resulting address list is paired with the port.
    HostEntry host = Dns.resolve(asyncEndPoint.getAddress().getHostAddress());
    IPEndPoint point = new IPEndPoint(
        host.getAddressList()[0],
        asyncEndPoint.getPort());
    return point;
  }

  @Override
  public int ioControl(int ioControlCode, byte[] optionInval,
      byte[] optionOutval, int[] error) {
    return 0;
  }

  @Override
  public void shutdown(int how, int[] error) {
    // Do nothing
  }

  @Override
  public void bind(EndPoint localEndPoint, int[] error) {
    // Checks run in order and each failure sets one code and returns: wrong endpoint type gives
    // 10044, no channel gives 10022, then exceptions from the channel bind are mapped below.
    error[0] = 0;

    IPEndPoint endPoint = TypeHelper.tryCast(localEndPoint, IPEndPoint.class);
    if (endPoint == null) {
      error[0] = 10044;
      return;
    }

    if (this.socket == null) {
      error[0] = 10022;
      return;
    }

    // Catch order matters: ClosedChannelException and UnknownHostException are IOException
    // subclasses, so they must precede the IOException catch, which reports 10048.
    try {
      this.socket.bind(new InetSocketAddress(
          InetAddress.getByName(endPoint.getAddress().toString()),
          endPoint.getPort()));
    } catch (ConnectionPendingException ex) {
      error[0] = 10037;
    } catch (InvalidAddressException ex) {
      error[0] = 10022;
    } catch (UnsupportedAddressTypeException ex) {
      error[0] = 10049;
    } catch (ClosedChannelException ex) {
      error[0] = 10058;
    } catch (UnknownHostException ex) {
      error[0] = 11001;
    } catch (IOException ex) {
      error[0] = 10048;
    }
  }

  @Override
  public void connect(EndPoint remoteEP, int[] error) {
    // Do nothing
  }

  @Override
  public void registerSelector(Selector sel, int eventMask,
      AsyncState callObject, int[] error) {
    // Do nothing
  }

  @Override
  public void listen(int backlog, int[] error) {
    // Requires a channel, normally already bound, because its local address becomes the listener's
    // address.
    error[0] = 0;

    if (this.socket == null) {
      error[0] = 10022;
      return;
    }

    // The bound address is read before the channel is closed; a failure here escapes as an
    // unchecked exception rather than an error code.
    InetSocketAddress localAddress = null;
    try {
      localAddress = this.socket.getLocalEndPoint();
    } catch (IOException ex) {
      throw new RuntimeException(ex);
    }

    // The channel is closed and dropped before the listener is created; from here on the instance
    // acts only as a listener, and the accept methods rely on listener being set.
    try {
      this.socket.close();
    } catch (IOException ex) {
      // Do nothing
    }
    this.socket = null;
    // If createInstance fails, listener stays null; if listen fails, listener stays set. In both
    // cases socket is already null, so there is no channel to fall back to.
    try {
      this.listener = DefaultBlock.createInstance();
      this.listener.listen(localAddress, backlog);
    } catch (ConnectionPendingException ex) {
      error[0] = 10037;
    } catch (InvalidAddressException ex) {
      error[0] = 10022;
    } catch (UnsupportedAddressTypeException ex) {
      error[0] = 10049;
    } catch (ClosedChannelException ex) {
      error[0] = 10058;
    } catch (UnknownHostException ex) {
      error[0] = 11001;
    } catch (IOException ex) {
      error[0] = 10048;
    }
  }

  @Override
  public SocketOps accept(int[] error) {
    error[0] = 0;

    // Checked before any I/O: accept on an instance that has not completed listen throws instead
    // of setting an error code.
    if (this.listener == null) {
      throw new InvalidOperationException(
          "You must call Bind and Listen before calling Accept.");
    }

    try {
      // The outcome of the listener's accept is taken through get(); a null channel is reported as
      // 10035, and any exception is translated by mapAcceptError.
      AsyncSocket2 accepted = this.listener.accept().get();
      if (accepted == null) {
        error[0] = 10035;
        return null;
      }

      // Each accepted channel gets its own AsyncSocket, separate from this listening instance.
      return new AsyncSocket(accepted);
    } catch (Exception ex) {
      error[0] = this.mapAcceptError(ex);
      return null;
    }
  }

  @Override
  public boolean poll(int microSeconds, int mode, AsyncState callerObject,
      int[] error) {
    return false;
  }

  @Override
  public int receive(byte[] buffer, int offset,
      int size, int socketFlags, int[] error) {
    return 0;
  }

  @Override
  public int receiveFrom(byte[] buffer, int offset,
      int size, int socketFlags, ControlBuffer[] controlBufferArray, int[] error) {
    return 0;
  }

  @Override
  public int send(byte[] buffer, int offset, int size,
      int socketFlags, int[] error) {
    return 0;
  }

  @Override
  public int sendTo(byte[] buffer, int offset, int size,
      int socketFlags, EndPoint remoteEP, int[] error) {
    return 0;
  }

  @Override
  public boolean isConnected() {
    return false;
  }

  @Override
  public boolean isBound() {
    // A failure to read the local address counts as not bound rather than an error.
    if (this.socket != null) {
      try {
        return (this.socket.getLocalEndPoint() != null);
      } catch (IOException ex) {
        return false;
      }
    } else if (this.listener != null) {
      try {
        return (this.listener.getLocalEndPoint() != null);
      } catch (IOException ex) {
        return false;
      }
    } else {
      return false;
    }
  }

  @Override
  public boolean isListening() {
    // True only when a listener exists and reports a local address; a bound channel alone is never
    // listening.
    if (this.listener != null) {
      try {
        return (this.listener.getLocalEndPoint() != null);
      } catch (IOException ex) {
        return false;
      }
    } else {
      return false;
    }
  }

  @Override
  public int getHandle() {
    throw new NotSupportedException();
  }

  @Override
  public SocketOps createAccepted(EndPoint localEndPoint) {
    return null;
  }

  @Override
  public void ioctlAsync(int level, int optname, Object callObject, byte[] buffer, int length,
      int[] error) {
    // Do nothing
  }

  /**
   * The outcome is reported only through args (setErrorCode, then complete); error covers only
   * failures while starting the accept. args.getState().getSocket() must be an AsyncSocket, and
   * it, not this listener, receives the accepted channel.
   */
  public void beginAccept(int[] error, final SocketEventArgs args) {
    error[0] = 0;

    // The catches below handle only exceptions thrown while starting the accept, in order, with
    // the catch-all giving 10061; a null listener throws inside the try and lands there too. Later
    // failures arrive through onFailed.
    try {
      this.listener.beginAccept(null, new SubjectBlock<AsyncSocket2, Object>() {

        @Override
        public void onCompleted(AsyncSocket2 result, Object state) {
          // setSocket closes whatever that instance held before adopting the accepted channel, so
          // the connection replaces its previous channel or listener.
          AsyncSocket socket = (AsyncSocket) args.getState().getSocket();
          socket.setSocket(result);

          // A null buffer or 64 bytes or fewer leaves nothing to receive under the 64-byte reserve
          // below, so the operation completes at once.
          if (args.getBuffer() == null || args.getCount() <= 64) {
            // Complete directly since there is no buffer space to transfer into
            args.setErrorCode(0); // No error
            args.complete(args);
            return;
          }

          // Transfer the initial bytes into all but the last 64 bytes of the buffer
          int count = args.getCount() - 64;
          // Example: count 100 at offset 10 receives at most 36 bytes into positions 10 to 45,
          // leaving the final 64 bytes of the range untouched. Count 64 completes above without
          // any receive.
          ByteBuffer buffer = ByteBuffer.wrap(args.getBuffer(),
              args.getOffset(), count);
          // The first receive runs on the accepted channel now held by socket; bytes transferred
          // comes from this receive alone.
          socket.socket.beginReceive(buffer, null,
              new SubjectBlock<Integer, Object>() {

                @Override
                public void onCompleted(Integer bytesSent, Object attachment) {
                  args.setBytesTransferred((bytesSent));
                  args.setErrorCode(0); // No error
                  args.complete(args);
                }

                @Override
                public void onFailed(Throwable exc, Object attachment) {
                  // A receive failure reports zero bytes and 10061, the same code used for a
                  // failed accept.
                  args.setBytesTransferred((0));
                  args.setErrorCode(10061);
                  args.complete(args);
                }
              });
          return;
        }

        @Override
        public void onFailed(Throwable exc, Object attachment) {
          // Bytes transferred is left unset when the accept itself fails.
          args.setErrorCode(10061);
          args.complete(args);
        }

      });
    } catch (PendingOperationException ex) {
      error[0] = 10037;
    } catch (NotYetBoundException ex) {
      error[0] = 10022;
    } catch (OperationAbortedException ex) {
      error[0] = 995;
    } catch (Exception ex) {
      error[0] = 10061;
    }

  }

  /**
   * Returns null with error set when the accept cannot be started. Otherwise the callback is
   * posted when the accept finishes, and a success wraps the new connection in its own AsyncSocket.
   */
  public AsyncResult beginAcceptAsync(int[] error, final ScheduledAction callback,
      Object state) {
    error[0] = 0;

    if (this.listener == null) {
      throw new InvalidOperationException(
          "You must call Bind and Listen before calling Accept.");
    }

    try {
      // The result is created before the accept starts and returned at once; the handler fills it
      // later.
      final AcceptResult result = new AcceptResult(state);
      this.listener.beginAccept(null, new SubjectBlock<AsyncSocket2, Object>() {

        @Override
        public void onCompleted(AsyncSocket2 accepted, Object attachment) {
          // The accepted socket is stored before setCompleted wakes any endAccept waiter, and the
          // callback is posted last, so both see a complete result.
          result.setAccepted(new AsyncSocket(accepted));
          result.setCompleted(true);
          callback.post(result);
        }

        @Override
        public void onFailed(Throwable exc, Object attachment) {
          result.setException(exc);
          callback.post(result);
        }

      });
      return result;
    } catch (PendingOperationException ex) {
      error[0] = 10037;
    } catch (NotYetBoundException ex) {
      error[0] = 10022;
    } catch (OperationAbortedException ex) {
      error[0] = 995;
    } catch (Exception ex) {
      error[0] = 10061;
    }

    return null;
  }

  /**
   * Unlike the other begin methods, this reports start-up failures by throwing ImageRenderer with
   * the code instead of filling an error array. The accepted channel goes into asyncState's
   * socket, and a new array of count bytes is received over it. That array and the byte count
   * become the result's data and count.
   */
  @Override
  public AsyncResult beginAcceptAndReceive(final AsyncState asyncState,
      final int count, final ScheduledAction callback, Object state) {
    // There is no listener check here: a null listener throws inside the try and surfaces as
    // ImageRenderer(10061).
    try {
      final AcceptAndReceiveResult result = new AcceptAndReceiveResult(
          asyncState, state);
      this.listener.beginAccept(null, new SubjectBlock<AsyncSocket2, Object>() {

        @Override
        public void onCompleted(AsyncSocket2 accepted, Object attachment) {
          AsyncSocket socket = (AsyncSocket) asyncState.getSocket();
          socket.setSocket(accepted);

          // A fresh array of exactly count bytes is allocated for each accept; the received data
          // starts at index 0.
          final byte[] data = new byte[count];

          ByteBuffer buffer = ByteBuffer.wrap(data, 0, count);
          socket.socket.beginReceive(buffer, null,
              new SubjectBlock<Integer, Object>() {

                @Override
                public void onCompleted(Integer bytesSent, Object attachment) {
                  // data and count are set before setCompleted, so endAcceptAndReceive reads them
                  // filled once its wait ends; count can be smaller than data.length.
                  result.setData(data);
                  result.setCount(bytesSent);
                  result.setCompleted(true);
                  callback.post(result);
                }

                @Override
                public void onFailed(Throwable exc, Object attachment) {
                  result.setException(exc);
                  callback.post(result);
                }
              });
        }

        @Override
        public void onFailed(Throwable exc, Object attachment) {
          result.setException(exc);
          callback.post(result);
        }
      });
      return result;
    } catch (PendingOperationException ex) {
      throw new ImageRenderer(10037);
    } catch (NotYetBoundException ex) {
      throw new ImageRenderer(10022);
    } catch (OperationAbortedException ex) {
      throw new ImageRenderer(995);
    } catch (Exception ex) {
      throw new ImageRenderer(10061);
    }
  }

  public SocketOps endAccept(AsyncResult asyncResult) {
    // Handles results from both beginAcceptAsync and beginAcceptAndReceive; any other AsyncResult
    // type throws ArgumentException.
    if (asyncResult == null) {
      throw new ArgumentNullException(
          "result");
    }

    // Results from beginAcceptAndReceive are handled first: their data goes into throwaway arrays
    // and the socket comes from the AsyncState given at begin time.
    AcceptAndReceiveResult receiveAndSentResult = TypeHelper.tryCast(
        asyncResult, AcceptAndReceiveResult.class);
    if (receiveAndSentResult != null) {
      AsyncState state = this.endAcceptAndReceive(
          new byte[][]{new byte[0]}, new int[]{0}, receiveAndSentResult);
      return state.getSocket();
    }

    AcceptResult result = TypeHelper.tryCast(asyncResult, AcceptResult.class);
    if (result == null) {
      throw new ArgumentException(
          "Invalid IAsyncResult", "result");
    }

    // Waits on the lazily created handle only when the result is not yet completed.
    if (!asyncResult.isCompleted()) {
      asyncResult.getAsyncWaitHandle().waitOne();
    }

    // Rethrows the recorded failure unchecked before returning; on success getAccepted holds the
    // new AsyncSocket.
    result.rethrowException();
    return result.getAccepted();
  }

  @Override
  public AsyncState endAcceptAndReceive(byte[][] buffer, int[] size,
      AsyncResult asyncResult) {
    if (asyncResult == null) {
      throw new ArgumentNullException(
          "result");
    }

    AcceptAndReceiveResult result = TypeHelper.tryCast(asyncResult,
        AcceptAndReceiveResult.class);
    if (result == null) {
      throw new ArgumentException(
          "Invalid IAsyncResult", "result");
    }

    if (!asyncResult.isCompleted()) {
      asyncResult.getAsyncWaitHandle().waitOne();
    }
    result.rethrowException();
    // buffer and size act as out parameters and each needs at least one element. The returned
    // AsyncState is the one given to beginAcceptAndReceive, whose socket now holds the accepted
    // channel.
    buffer[0] = result.getData();
    size[0] = result.getCount();
    return result.getEndPoint();
  }

  /**
   * As with beginAccept, error covers only start-up failures and the outcome goes through args: 0
   * on success, 10061 on any connect failure.
   */
  public void beginConnect(int[] error, final SocketEventArgs args) {
    error[0] = 0;

    try {
      // The remote address is cast to IPEndPoint and rebuilt as an InetSocketAddress from the
      // string form of its address and its port.
      IPEndPoint remoteEP = TypeHelper.tryCast(args.getRemoteAddress(),
          IPEndPoint.class);
      // Async connect to the remote endpoint
      this.socket.beginConnect(new InetSocketAddress(
          InetAddress.getByName(remoteEP.getAddress().toString()),
          remoteEP.getPort()), null, new SubjectBlock<Void, Object>() {

        @Override
        public void onCompleted(Void unused, Object attachment) {
          args.setErrorCode(0); // No error
          args.complete(args);
        }

        @Override
        public void onFailed(Throwable exc, Object attachment) {
          args.setErrorCode(10061);
          args.complete(args);
        }
      });
    } catch (AlreadyConnectedException ex) {
      error[0] = 10056;
    } catch (ConnectionPendingException ex) {
      error[0] = 10037;
    } catch (UnresolvedAddressException ex) {
      error[0] = 10039;
    } catch (UnsupportedAddressTypeException ex) {
      error[0] = 10041;
    } catch (OperationAbortedException ex) {
      error[0] = 995;
    } catch (SecurityException ex) {
      error[0] = 10013;
    } catch (Exception ex) {
      error[0] = 10061;
    }
  }

  /**
   * Accepts any AsyncOperation, since beginConnectTo returns a plain AsyncOperation with no
   * subclass.
   */
  public void endConnect(AsyncResult asyncResult) {
    if (asyncResult == null) {
      throw new ArgumentNullException(
          "result");
    }

    AsyncOperation result = TypeHelper.tryCast(asyncResult,
        AsyncOperation.class);
    if (result == null) {
      throw new ArgumentException(
          "Invalid IAsyncResult", "result");
    }

    if (!asyncResult.isCompleted()) {
      asyncResult.getAsyncWaitHandle().waitOne();
    }

    // Only rethrows; a connect has no payload to return.
    result.rethrowException();
  }

  /**
   * Returns null with error set when the connect cannot be started. Otherwise the callback is
   * posted when the connect finishes, and endConnect rethrows any recorded failure.
   */
  public AsyncResult beginConnectTo(EndPoint remoteEP, int[] error,
      final ScheduledAction callback, Object state) {
    error[0] = 0;

    try {
      // A plain AsyncOperation carries no payload; completion alone signals a finished connect.
      final AsyncOperation result = new AsyncOperation(state);

      IPEndPoint endPoint = TypeHelper.tryCast(remoteEP,
          IPEndPoint.class);
      this.socket.beginConnect(new InetSocketAddress(
          InetAddress.getByName(endPoint.getAddress().toString()),
          endPoint.getPort()), null, new SubjectBlock<Void, Object>() {

        @Override
        public void onCompleted(Void unused, Object attachment) {
          result.setCompleted(true);
          callback.post(result);
        }

        @Override
        public void onFailed(Throwable exc, Object attachment) {
          result.setException(exc);
          callback.post(result);
        }

      });
      return result;
    } catch (AlreadyConnectedException ex) {
      error[0] = 10056;
    } catch (ConnectionPendingException ex) {
      error[0] = 10037;
    } catch (UnresolvedAddressException ex) {
      // could be a DNS lookup error
      error[0] = 10039;
    } catch (UnsupportedAddressTypeException ex) {
      error[0] = 10041;
    } catch (OperationAbortedException ex) {
      error[0] = 995;
    } catch (SecurityException ex) {
      error[0] = 10013;
    } catch (Exception ex) {
      error[0] = 10061;
    }

    return null;
  }

  /**
   * error is set to 0 now, but close writes into the same array when the task runs, so its final
   * value is known only after the task has run.
   */
  public AsyncResult beginDisconnect(final int[] error, final boolean reuseSocket,
      final ScheduledAction callback, Object state) {
    error[0] = 0;

    // Closes the socket asynchronously
    return TaskRunner.run(new TaskAction(callback, callback, state) {

      @Override
      protected void execute() {
        // close releases the listener if set, otherwise the channel, and clears that field.
        close(error);
      }

    });
  }

  /**
   * Only a DigestRegistry result is accepted; anything else throws ArgumentException.
   * TaskRunner.end then finishes the task through the result's async delegate.
   */
  public void endDisconnect(AsyncResult asyncResult) {
    DigestRegistry result = TypeHelper.tryCast(asyncResult,
        DigestRegistry.class);
    if (result == null) {
      throw new ArgumentException(
          "Invalid IAsyncResult", "result");
    }

    TaskRunner.end((Delegate) result.getAsyncDelegate(), asyncResult);
  }

  /**
   * The outcome reaches the caller through args; error covers only failures while starting the
   * receive.
   */
  public void beginReceive(int[] error, final SocketEventArgs args) {
    error[0] = 0;

    try {
      ByteBuffer buffer;
      // A single buffer is wrapped in place, so bytes land straight in args' array; otherwise the
      // segment list is flattened into a temporary array sized to the sum of segment counts.
      if (args.getBuffer() != null) {
        buffer = ByteBuffer.wrap(args.getBuffer(), args.getOffset(),
            args.getCount());
      } else {
        byte[] bytes = toByteArray(args.getBufferList());
        buffer = ByteBuffer.wrap(bytes, 0, bytes.length);
      }
      this.socket.beginReceive(buffer, null,
          new SubjectBlock<Integer, Object>() {

            @Override
            public void onCompleted(Integer bytesRead, Object attachment) {
              // Only the list path copies back, and only when bytes arrived; copyToList fills
              // segments in list order from the start of the temporary array.
              if (args.getBuffer() == null && bytesRead > 0) {
                copyToList(buffer.array(), bytesRead, args.getBufferList());
              }
              args.setBytesTransferred((bytesRead));
              args.setErrorCode(0); // No error
              args.complete(args);
            }

            @Override
            public void onFailed(Throwable exc, Object attachment) {
              args.setBytesTransferred((0));
              args.setErrorCode(10061);
              args.complete(args);
            }
          });
    } catch (ReceivePendingException ex) {
      error[0] = 10037;
    } catch (NotYetConnectedException ex) {
      error[0] = 10057;
    } catch (OperationAbortedException ex) {
      error[0] = 995;
    } catch (Exception ex) {
      error[0] = 10061;
    }
  }

  /**
   * Delegates unchanged to beginReceive.
   */
  public void beginReceiveCompat(int[] error, final SocketEventArgs args) {
    beginReceive(error, args);
  }

  @Override
  public AsyncResult beginReceiveBytes(byte[] buffer, int offset, int size,
      int socketFlags, int[] error, final ScheduledAction callback,
      Object state) {
    // Wraps the caller's array over offset to offset+size so data lands there directly; a range
    // outside the array makes ByteBuffer.wrap throw, which the catch-all reports as 10061.
    try {
      ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, offset, size);
      final ReceiveResult result = new ReceiveResult(state);
      this.socket.beginReceive(byteBuffer, null,
          new SubjectBlock<Integer, Object>() {

            @Override
            public void onCompleted(Integer bytesRead, Object attachment) {
              result.setBytesReceived((bytesRead));
              result.setCompleted(true);
              callback.post(result);
            }

            @Override
            public void onFailed(Throwable exc, Object attachment) {
              result.setException(exc);
              callback.post(result);
            }
          });
      return result;
    } catch (ReceivePendingException ex) {
      error[0] = 10037;
    } catch (NotYetConnectedException ex) {
      error[0] = 10057;
    } catch (OperationAbortedException ex) {
      error[0] = 995;
    } catch (Exception ex) {
      error[0] = 10061;
    }

    return null;
  }

  @Override
  public AsyncResult beginReceiveList(IGenericList<ArraySegment<Byte>> list,
      int socketFlags, int[] error, final ScheduledAction callback, Object state) {
    try {
      // bytes is a flattened copy sized to the segments' total count; incoming data lands there
      // first and reaches the list only through copyToList.
      final byte[] bytes = toByteArray(list);
      ByteBuffer byteBuffer = ByteBuffer.wrap(bytes, 0, bytes.length);
      final ReceiveResult result = new ReceiveResult(state);
      this.socket.beginReceive(byteBuffer, null,
          new SubjectBlock<Integer, Object>() {

            @Override
            public void onCompleted(Integer bytesRead, Object attachment) {
              // Segments are filled before setCompleted, so an endReceive waiter finds the data in
              // place. Example: segments of 3 and 5 bytes with 4 received get all 3 in the first
              // and 1 in the second.
              if (bytesRead > 0) {
                copyToList(bytes, bytesRead, list);
              }
              result.setBytesReceived((bytesRead));
              result.setCompleted(true);
              callback.post(result);
            }

            @Override
            public void onFailed(Throwable exc, Object attachment) {
              result.setException(exc);
              callback.post(result);
            }
          });
      return result;
    } catch (ReceivePendingException ex) {
      error[0] = 10037;
    } catch (NotYetConnectedException ex) {
      error[0] = 10057;
    } catch (OperationAbortedException ex) {
      error[0] = 995;
    } catch (Exception ex) {
      error[0] = 10061;
    }

    return null;
  }

  @Override
  public int endReceive(AsyncResult asyncResult, int[] error) {
    if (asyncResult == null) {
      throw new ArgumentNullException(
          "result");
    }

    ReceiveResult result = TypeHelper.tryCast(asyncResult,
        ReceiveResult.class);
    if (result == null) {
      throw new ArgumentException(
          "Invalid IAsyncResult", "result");
    }

    if (!asyncResult.isCompleted()) {
      asyncResult.getAsyncWaitHandle().waitOne();
    }
    result.rethrowException();
    error[0] = result.getErrorCode();
    return result.getBytesReceived();
  }

  @Override
  public void close(int[] error) {
    error[0] = 0;

    if (this.listener != null) {
      try {
        this.listener.close();
      } catch (IOException ex) {
        error[0] = 10022;
      }
      this.listener = null;
    } else if (this.socket != null) {
      try {
        this.socket.close();
      } catch (IOException ex) {
        error[0] = 10022;
      }
      this.socket = null;
    }
  }

  /**
   * Like beginReceive, the outcome reaches the caller through args and error covers only start-up
   * failures.
   */
  public void beginSend(int[] error, final SocketEventArgs args) {
    error[0] = 0;

    try {
      // Declared final so the completion handler can read the same buffer's backing array.
      final ByteBuffer buffer;
      if (args.getBuffer() != null) {
        buffer = ByteBuffer.wrap(args.getBuffer(), args.getOffset(),
            args.getCount());
      } else {
        // A segment list is flattened into a new array covering every segment's range in list
        // order.
        buffer = ByteBuffer.wrap(toByteArray(args.getBufferList()));
      }

      this.socket.beginSend(buffer, null,
          new SubjectBlock<Integer, Object>() {

            @Override
            public void onCompleted(Integer bytesSent, Object attachment) {
              if (args.getBufferList() != null) {
                // Copy the transferred bytes from the java array back into the segments
                copyToList(buffer.array(), bytesSent, args.getBufferList());
              }

              args.setBytesTransferred((bytesSent));
              args.setErrorCode(0); // No error
              args.complete(args);
            }

            @Override
            public void onFailed(Throwable exc, Object attachment) {
              args.setBytesTransferred((0));
              args.setErrorCode(10061);
              args.complete(args);
            }
          });
    } catch (IllegalArgumentException ex) {
      error[0] = 10022;
    } catch (SendPendingException ex) {
      error[0] = 10037;
    } catch (NotYetConnectedException ex) {
      error[0] = 10057;
    } catch (OperationAbortedException ex) {
      error[0] = 995;
    } catch (Exception ex) {
      error[0] = 10061;
    }
  }

  /**
   * Starts a send through beginSend with the same arguments rather than ending one.
   */
  public void endSendCompat(int[] error, SocketEventArgs args) {
    this.beginSend(error, args);
  }

  @Override
  public AsyncResult beginSendBytes(byte[] buffer, int offset, int size,
      int socketFlags, int[] error, final ScheduledAction callback,
      Object state) {
    try {
      // Sends straight from the caller's array between offset and offset+size; an
      // IllegalArgumentException during start maps to 10022.
      ByteBuffer byteBuffer = ByteBuffer.wrap(buffer, offset, size);
      final SendResult result = new SendResult(state);
      this.socket.beginSend(byteBuffer, null,
          new SubjectBlock<Integer, Object>() {

            @Override
            public void onCompleted(Integer bytesSent, Object attachment) {
              result.setBytesSent((bytesSent));
              result.setCompleted(true);
              callback.post(result);
            }

            @Override
            public void onFailed(Throwable exc, Object attachment) {
              result.setException(exc);
              callback.post(result);
            }
          });
      return result;
    } catch (IllegalArgumentException ex) {
      error[0] = 10022;
    } catch (SendPendingException ex) {
      error[0] = 10037;
    } catch (NotYetConnectedException ex) {
      error[0] = 10057;
    } catch (OperationAbortedException ex) {
      error[0] = 995;
    } catch (Exception ex) {
      error[0] = 10061;
    }

    return null;
  }

  @Override
  public AsyncResult beginSendList(IGenericList<ArraySegment<Byte>> list,
      int socketFlags, int[] error, final ScheduledAction callback, Object state) {
    try {
      ByteBuffer byteBuffer = ByteBuffer.wrap(toByteArray(list));
      // The result keeps the segment list and flattened buffer, so setBytesSent copies the sent
      // prefix back into the segments.
      final SendResult result = new SendResult(state, list, byteBuffer);
      this.socket.beginSend(byteBuffer, null,
          new SubjectBlock<Integer, Object>() {

            @Override
            public void onCompleted(Integer bytesSent, Object attachment) {
              // setBytesSent runs that copy before setCompleted releases any endSend waiter.
              result.setBytesSent((bytesSent));
              result.setCompleted(true);
              callback.post(result);
            }

            @Override
            public void onFailed(Throwable exc, Object attachment) {
              result.setException(exc);
              callback.post(result);
            }
          });
      return result;
    } catch (IllegalArgumentException ex) {
      error[0] = 10022;
    } catch (SendPendingException ex) {
      error[0] = 10037;
    } catch (NotYetConnectedException ex) {
      error[0] = 10057;
    } catch (OperationAbortedException ex) {
      error[0] = 995;
    } catch (Exception ex) {
      error[0] = 10061;
    }

    return null;
  }

  @Override
  public int endSend(AsyncResult asyncResult, int[] error) {
    if (asyncResult == null) {
      throw new ArgumentNullException(
          "result");
    }

    SendResult result = TypeHelper.tryCast(asyncResult,
        SendResult.class);
    if (result == null) {
      throw new ArgumentException(
          "Invalid IAsyncResult", "result");
    }

    if (!asyncResult.isCompleted()) {
      asyncResult.getAsyncWaitHandle().waitOne();
    }
    result.rethrowException();
    error[0] = result.getErrorCode();
    return result.getBytesSent();
  }

  /**
   * Used by accept: 10037 for a pending operation, 10022 when the listener is not bound, 10061 for
   * any other exception.
   */
  private int mapAcceptError(Exception ex) {
    if (ex instanceof PendingOperationException) {
      return 10037;
    } else if (ex instanceof NotYetBoundException) {
      return 10022;
    } else {
      return 10061;
    }
  }

  private int mapConnectError(Exception ex) {
    if (ex instanceof ConnectionPendingException) {
      return 10037;
    } else if (ex instanceof InvalidAddressException) {
      return 10022;
    } else if (ex instanceof UnsupportedAddressTypeException) {
      return 10049;
    } else if (ex instanceof ClosedChannelException) {
      return 10058;
    } else if (ex instanceof UnknownHostException) {
      return 11001;
    } else if (ex instanceof IOException) {
      return 10048;
    } else {
      return 10061;
    }
  }

  /**
   * Two passes over the list: the first sums each segment's count, the second copies each
   * segment's range in list order. Example: segments (offset 2, count 3) and (offset 0, count 2)
   * give 5 bytes, elements 2 to 4 of the first then 0 to 1 of the second. Null Byte elements
   * become 0; an empty list gives an empty array.
   */
  private static byte[] toByteArray(IGenericList<ArraySegment<Byte>> arrays) {
    int size = 0;
    for (ArraySegment<Byte> array : arrays) {
      size = size + array.getCount();
    }
    byte[] data = new byte[size];
    int i = 0;
    for (ArraySegment<Byte> array : arrays) {
      Byte[] intarray = (Byte[]) array.getArray();
      int start = array.getOffset();
      int end = start + array.getCount();
      for (int t = start; t < end; t++) {
        if (intarray[t] == null) {
          data[i++] = 0;
        } else {
          data[i++] = intarray[t];
        }
      }
    }
    return data;
  }

  /**
   * Inverse of toByteArray: writes data[0..length) across the segments' ranges in list order. The
   * length test follows each store, so at least one byte is copied; the receive paths pass only
   * positive lengths. If the segments hold fewer than length bytes, copying stops when they run
   * out.
   */
  private static void copyToList(byte[] data, int length,
      IGenericList<ArraySegment<Byte>> arrays) {
    int i = 0;
    for (ArraySegment<Byte> array : arrays) {
      Byte[] intarray = (Byte[]) array.getArray();
      int start = array.getOffset();
      int end = start + array.getCount();
      for (int t = start; t < end; t++) {
        intarray[t] = data[i++];
        if (i >= length) {
          return;
        }
      }
    }
  }

  /**
   * Result object shared by the begin/end pairs: a completion handler records the outcome, and the
   * end method waits on the handle, then rethrows or reads the subclass fields.
   */
  private static class AsyncOperation implements AsyncResult {

    private Object state;
    /**
     * Created only on first request; it starts signaled when the operation has already completed,
     * so a late waiter does not wait.
     */
    private WaitHandle waitHandle;
    private boolean completed = false;
    private Throwable exception;
    private int errorCode = 0;

    private AsyncOperation(Object state) {
      super();
      this.state = state;
    }

    @Override
    public Object getAsyncState() {
      return state;
    }

    @Override
    public WaitHandle getAsyncWaitHandle() {
      // The lock pairs with setCompleted: either the handle is created after completion and starts
      // signaled, or it exists at completion and is signaled there.
      synchronized (this) {
        if (waitHandle == null) {
          waitHandle = new ManualResetEvent(
              completed);
        }
      }
      return waitHandle;
    }

    @Override
    public boolean getCompletedSynchronously() {
      // Reports false in every case, whatever the timing of completion.
      return false;
    }

    @Override
    public boolean isCompleted() {
      return completed;
    }

    /**
     * Signals only when marking completed and a handle already exists; passing false never resets
     * a handle.
     */
    public void setCompleted(boolean completed) {
      this.completed = completed;
      synchronized (this) {
        if (waitHandle != null && completed) {
          ((ManualResetEvent) waitHandle).signal();
        }
      }
    }

    /**
     * A failure also marks the operation completed, so the end* methods wake up and rethrow it.
     * The begin* failure handlers then post to the caller's callback.
     */
    public void setException(Throwable ex) {
      this.exception = ex;
      this.setCompleted(true);
    }

    /**
     * Checked exceptions are wrapped in RuntimeException so end methods can throw them without
     * declaring them; runtime exceptions are thrown as is.
     */
    public void rethrowException() {
      if (this.exception != null) {
        if (this.exception instanceof RuntimeException) {
          throw (RuntimeException) this.exception;
        } else {
          throw new RuntimeException(this.exception);
        }
      }
    }

    public int getErrorCode() {
      return errorCode;
    }

  }

  /**
   * Adds the AsyncSocket wrapping the accepted channel; it stays null unless the accept succeeds.
   */
  private static class AcceptResult extends AsyncOperation {

    private AsyncSocket accepted;

    private AcceptResult(Object state) {
      super(state);
    }

    public void setAccepted(AsyncSocket accepted) {
      this.accepted = accepted;
    }

    public AsyncSocket getAccepted() {
      return accepted;
    }

  }

  /**
   * Holds the received array and byte count plus the AsyncState passed to beginAcceptAndReceive,
   * which endAcceptAndReceive returns.
   */
  static class AcceptAndReceiveResult extends AsyncOperation {

    private byte[] data;
    private int count;
    /**
     * The AsyncState whose socket receives the accepted channel; endAccept returns that socket.
     */
    private AsyncState endPoint;

    private AcceptAndReceiveResult(AsyncState endPoint, Object state) {
      super(state);
      this.endPoint = endPoint;
    }

    public byte[] getData() {
      return data;
    }

    public void setData(byte[] data) {
      this.data = data;
    }

    public int getCount() {
      return count;
    }

    public void setCount(int count) {
      this.count = count;
    }

    public AsyncState getEndPoint() {
      return endPoint;
    }

  }

  /**
   * The one-argument constructor serves plain array sends; the other also keeps a segment list and
   * its flattened buffer for copying back.
   */
  private static class SendResult extends AsyncOperation {

    private int bytesSent;
    private IGenericList<ArraySegment<Byte>> segments;
    private ByteBuffer byteBuffer;

    private SendResult(Object state) {
      super(state);
    }

    private SendResult(Object state, IGenericList<ArraySegment<Byte>> segments,
        ByteBuffer byteBuffer) {
      super(state);
      this.segments = segments;
      this.byteBuffer = byteBuffer;
    }

    public int getBytesSent() {
      return bytesSent;
    }

    public void setBytesSent(int bytesSent) {
      this.bytesSent = bytesSent;
      // Only results built with a segment list copy back, taking the first bytesSent bytes of the
      // flattened buffer.
      if (segments != null) {
        AsyncSocket.copyToList(byteBuffer.array(), bytesSent, segments);
      }
    }

  }

  /**
   * Carries the byte count of a beginReceiveBytes or beginReceiveList receive; segment copying
   * happens in the handler, not here.
   */
  private static class ReceiveResult extends AsyncOperation {

    private int bytesReceived;

    private ReceiveResult(Object state) {
      super(state);
    }

    public int getBytesReceived() {
      return bytesReceived;
    }

    public void setBytesReceived(int bytesReceived) {
      this.bytesReceived = bytesReceived;
    }

  }

}
