/*
 * Describes one argument as a type plus a signed byte size. The private constructor is reached
 * only through the two factories: createSized permits later size changes through setSize, while
 * createUnsized starts the size at zero and blocks them.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;

class ArgumentDescriptor {
    private ArgumentType type;
    private byte size;
    private final boolean sizeFixed;

    final byte getSize() {
        return size;
    }

    /**
     * The sizeFixed check runs before the range check, so an unsized descriptor throws
     * ImageFormatException even for an in-range value, while a sized one accepts -2 through 2
     * inclusive.
     */
    final void setSize(byte value) {
        if (!sizeFixed)
            throw new ImageFormatException("The argument size cannot be changed on that argument by specification");
        if ((value < -2) || (value > 2))
            throw new ArgumentOutOfRangeException2("ArgumentSize");

        size = value;
    }

    public final ArgumentType getType() {
        return type;
    }

    public final void setType(ArgumentType value) {
        type = value;
    }

    private ArgumentDescriptor(ArgumentType argType, boolean isSizeFixed, byte contentSize) {
        setType(argType);
        sizeFixed = isSizeFixed;
        size = contentSize;
    }

    public static ArgumentDescriptor createSized(ArgumentType type, byte size) {
        return new ArgumentDescriptor(type, true, size);
    }

    public static ArgumentDescriptor createUnsized(ArgumentType type) {
        return new ArgumentDescriptor(type, false, (byte) 0);
    }
}
