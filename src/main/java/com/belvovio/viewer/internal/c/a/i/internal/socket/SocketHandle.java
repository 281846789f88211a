/*
 * Declares the operations a socket implementation offers to the network layer: synchronous
 * connect, bind, send and receive, option access, shutdown, registration with a java.nio Selector,
 * and begin/end pairs where the TaskHandle returned by a begin call is handed to the matching end
 * call. Results other than the return value come back through one-element arrays: error[0] carries
 * a status code, and arrays such as optionValue carry outputs.
 */
package com.belvovio.viewer.internal.c.a.i.internal.socket;

import com.belvovio.viewer.internal.common.platform.runtime.internal.network.ControlBuffer;
import com.belvovio.viewer.internal.common.platform.runtime.internal.network.EndPoint;
import com.belvovio.viewer.internal.net.internal.socket.SocketContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Segment;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.TaskHandle;

import java.nio.channels.Selector;

public interface SocketHandle {

    int getAvailable(int[] error);

    void setBlocking(boolean blocking, int[] error);

    EndPoint getLocalEndPoint(int[] error);

    EndPoint getRemoteEndPoint(int[] error);

    SocketHandle accept(int[] error);

    void bind(EndPoint localEP, int[] error);

    void close(int[] error);

    void connect(EndPoint remoteEP, int[] error);

    /**
     * Implementations write the result into optionValue[0]; NetSocketHandle stores an Integer or a
     * LingerOption there and leaves null on failure.
     */
    void getOption(int level, int optionName, Object[] optionValue, int[] error);

    void getRawOption(int level, int optionName, byte[][] optionValue, int[] error);

    int control(int optionName, byte[] inBuffer, byte[] outBuffer, int[] error);

    void setNonBlocking(int mode, int[] error);

    boolean isReady(int direction, int timeoutMicroseconds, SocketContext ctx, int[] error);

    int receive6(byte[] buffer, int offset, int size, int flags, int[] error);

    int receiveMessage(byte[] buffer, int offset, int size, int flags, ControlBuffer[] controlBuffers, int[] error);

    int send(byte[] buffer, int offset, int size, int flags, int[] error);

    int sendTo(byte[] buffer, int offset, int size, int flags, EndPoint remoteEP, int[] error);

    void setOption(int level, int optionName, Object optionValue, byte[] rawOptionValue, int optionLength, int[] error);

    void shutdown(int how, int[] error);

    /**
     * SocketHelper.select passes the context's group number as id and the context itself, and
     * later casts each selection key's attachment back to SocketContext, so registrations must
     * attach ctx.
     */
    void register(Selector selector, int id, SocketContext ctx, int[] error);

    /**
     * SocketHelper.select asks this for connectable keys: true files the context with the writable
     * ones, false with the connectable ones.
     */
    boolean isPending();

    SocketHandle useEndPoint(EndPoint remoteEP);

    boolean isConnected2();

    boolean isListening();

    TaskHandle beginAccept(SocketContext e, int numericAddresses, AsyncCallback callback, Object state);

    SocketContext endAccept(byte[][] buffer, int[] error, TaskHandle task);

    TaskHandle beginReceive(byte[] buffer, int offset, int size, int flags, int[] error, AsyncCallback callback, Object state);

    TaskHandle beginReceiveList(Collection3<Segment<Byte>> buffers, int flags, int[] error, AsyncCallback callback, Object state);

    int endReceive(TaskHandle task, int[] error);

    TaskHandle beginSend(byte[] buffer, int offset, int size, int flags, int[] error, AsyncCallback callback, Object state);

    TaskHandle beginSendList(Collection3<Segment<Byte>> buffers, int flags, int[] error, AsyncCallback callback, Object state);

    int endSend(TaskHandle task, int[] error);

}
