package com.belvovio.viewer.internal.c.a.pd.internal.sockets;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Equatable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.IPEndPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

/**
 * Fields cannot be replaced from outside except through copyFieldsTo or CloneTo on a target.
 * Copies are shallow and share the same buffer array and end point.
 */
public class DatagramPacket2 extends CloneableBase implements Equatable<DatagramPacket2> {
    private byte[] buffer;
    private IPEndPoint remoteEndPoint;

    /**
     * Creates an empty packet.
     */
    public DatagramPacket2() {
    }

    /**
     * Creates a packet from a datagram and its source.
     *
     * @param buffer An array of bytes that is a datagram.
     * @param remoteEndPoint A datagram source, such as an IP address and a port
     *                       number.
     */
    public DatagramPacket2(byte[] buffer, IPEndPoint remoteEndPoint) {
        this();
        // Both arguments are required; an empty packet comes only from the no-argument
        // constructor.
        if (buffer == null) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2("buffer");
        }
        if (remoteEndPoint == null) {
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2("remoteEndPoint");
        }
        this.setBuffer(buffer);
        this.setRemoteEndPoint(remoteEndPoint);
    }

    /**
     * Gets a datagram.
     *
     * @return An array of bytes that is a datagram
     */
    public byte[] getBuffer() {
        return buffer;
    }

    /**
     * Sets a datagram.
     *
     * @param value An array of bytes that is a datagram
     */
    private void setBuffer(byte[] value) {
        this.buffer = value;
    }

    /**
     * Gets a datagram source.
     *
     * @return A IPEndPoint
     */
    public IPEndPoint getRemoteEndPoint() {
        return remoteEndPoint;
    }

    /**
     * Sets a datagram source.
     *
     * @param value A IPEndPoint
     */
    private void setRemoteEndPoint(IPEndPoint value) {
        this.remoteEndPoint = value;
    }

    /**
     * Gets the hash code of the current instance.
     *
     * @return This instance hash code.
     */
    @Override
    public int hashCode() {
        // Uses the array's identity hash, matching equalsPacket, which compares buffers by
        // reference.
        return this.getBuffer().hashCode() ^ this.getRemoteEndPoint().hashCode();
    }

    /**
     * Determines whether the specified object is equal to the current object.
     *
     * @param obj Another object, to compare with the current object.
     * @return true if the specified object is equal to the current object; otherwise, false.
     */
    @Override
    public boolean equals(Object obj) {
        if (!TypeHelper.isInstance(obj, DatagramPacket2.class)) {
            return false;
        } else {
            // The copy is shallow, so comparing it gives the same result as comparing obj itself.
            DatagramPacket2 castedObj = TypeHelper.unbox(obj, DatagramPacket2.class).copy();
            return equalsPacket(castedObj);
        }
    }

    /**
     * Determines whether the specified DatagramPacket2 is equal to the current object:
     * the same buffer instance and an equal remote end point.
     *
     * @param other Another object of type DatagramPacket2, to compare with the current object.
     * @return true if the specified object is equal to the current object; otherwise, false.
     */
    public boolean equalsPacket(DatagramPacket2 other) {
        // Reference comparison: two packets holding equal bytes in different arrays are not equal.
        if (this.getBuffer() != other.getBuffer()) {
            return false;
        }
        if (!ObjectHelper.areEqual(this.getRemoteEndPoint(), other.getRemoteEndPoint())) {
            return false;
        }
        return true;
    }

    /**
     * Determines whether two object instances are equal.
     *
     * @param a Object, to compare with DatagramPacket2 b.
     * @param b DatagramPacket2 object to compare.
     * @return true if the specified DatagramPacket2 object equals the current DatagramPacket2 object; otherwise, false.
     */
    public static boolean isEqual(DatagramPacket2 a, DatagramPacket2 b) {
        // a must not be null. b is copied shallowly, so the result matches valuesEqual.
        return a.equalsPacket(b.copy());
    }

    /**
     * Determines whether two object instances are not equal.
     *
     * @param a Object, to compare with DatagramPacket2 b.
     * @param b DatagramPacket2 object to compare.
     * @return true if the specified DatagramPacket2 object not equals the current DatagramPacket2 object; otherwise, false.
     */
    public static boolean isNotEqual(DatagramPacket2 a, DatagramPacket2 b) {
        return !a.equalsPacket(b.copy());
    }

    /**
     * Copies the fields of the current DatagramPacket2 object into the target.
     */
    public void copyFieldsTo(DatagramPacket2 target) {
        target.buffer = this.buffer;
        target.remoteEndPoint = this.remoteEndPoint;
    }

    /**
     * Returns a copy of the DatagramPacket2 object.
     *
     * @return DatagramPacket2
     */
    public DatagramPacket2 copy() {
        // Shallow: the copy shares buffer and end point with this packet, so it equals the
        // original.
        DatagramPacket2 newInstance = new DatagramPacket2();

        this.copyFieldsTo(newInstance);

        return newInstance;
    }

    /**
     * Returns a copy of the DatagramPacket2 object.
     *
     * @return Object
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Checks the parameters on equality of their values.
     *
     * @param a First parameter, to compare with its counterpart.
     * @param b Second parameter, to compare with its counterpart.
     * @return true if these objects are equal.
     */
    public static boolean valuesEqual(DatagramPacket2 a, DatagramPacket2 b) {
        return a.equalsPacket(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Copies the fields of the current DatagramPacket2 object into the target.
     */
    @Override
    public void CloneTo(Object target) {
        // target must be a DatagramPacket2; otherwise the cast throws ClassCastException.
        this.copyFieldsTo((DatagramPacket2) target);
    }
}
