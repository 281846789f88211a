package com.belvovio.viewer.internal.c.a.pd.internal.sockets;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Net.Rect3;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.util.Objects;

/**
 * Holds an address and a port. Outside this package only the empty constructor is reachable, which
 * leaves address null and port 0.
 */
public class AddressPair extends CloneableBase {
    private Rect3 address;

    private int port;

    public AddressPair() {
    }

    AddressPair(Rect3 address, int port) {
        this.address = address;
        this.port = port;
    }

    public Rect3 getAddress() {
        return this.address;
    }

    public int getPort() {
        return this.port;
    }

    /**
     * Determines whether the specified Object is equal to the current Object.
     *
     * @param comparand The Object to compare with the current Object.
     * @return true if the specified Object is equal to the current Object; otherwise,
     * false.
     */
    @Override
    public boolean equals(Object comparand) {
        if (!TypeHelper.isInstance(comparand, AddressPair.class)) {
            return false;
        }

        // Shallow copy of the comparand. Ports are compared first, then addresses by equals.
        AddressPair asPair = TypeHelper.unbox(comparand, AddressPair.class).copy();
        if (asPair.port != this.port) {
            return false;
        }

        return Objects.equals(asPair.address, this.address);
    }

    /**
     * Serves as a hash function for a particular type. hashCode is suitable for
     * use in hashing algorithms and data structures like a hash table.
     *
     * @return A hash code for the current Object.
     */
    @Override
    public int hashCode() {
        // Sum of the address hash and the port. For example, an address hashing to 100 with port
        // 80 gives 180. Pairs with equal address and port always hash alike.
        return Objects.hashCode(this.address) + this.port;
    }

    /**
     * Determines whether two object instances are equal.
     *
     * @param a  Object, to compare with AddressPair b.
     * @param b AddressPair object to compare.
     * @return true if the specified AddressPair object equals the current AddressPair
     * object; otherwise, false.
     */
    public static boolean isEqual(AddressPair a, AddressPair b) {
        // b is boxed and passed to equals; a must not be null.
        return a.equals(TypeHelper.box(b));
    }

    /**
     * Determines whether two object instances are not equal.
     *
     * @param a  Object, to compare with AddressPair b.
     * @param b AddressPair object to compare.
     * @return true if the specified AddressPair object not equals the current
     * AddressPair object; otherwise, false.
     */
    public static boolean isNotEqual(AddressPair a, AddressPair b) {
        return !a.equals(TypeHelper.box(b));
    }

    /**
     * Copies the fields of the current AddressPair object into the target.
     */
    public void copyFieldsTo(AddressPair target) {
        target.address = this.address;

        target.port = this.port;
    }

    /**
     * Returns a copy of the AddressPair object.
     *
     * @return AddressPair
     */
    public AddressPair copy() {
        // Shallow: the copy refers to the same Rect3 instance.
        AddressPair newInstance = new AddressPair();

        this.copyFieldsTo(newInstance);

        return newInstance;
    }

    /**
     * Returns a copy of the AddressPair object.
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
     * @param a  First parameter, to compare with its counterpart.
     * @param b Second parameter, to compare with its counterpart.
     * @return true if these objects are equal.
     */
    public static boolean valuesEqual(AddressPair a, AddressPair b) {
        return a.equals(b);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * Copies the fields of the current AddressPair object into the target.
     */
    @Override
    public void CloneTo(Object target) {
        this.copyFieldsTo((AddressPair) target);
    }
}
