/*
 * An exception that carries a changeable integer error code and a settable array of PathElement
 * frames, both readable after it is caught. The code is ErrorCode.BASIC_ERROR unless a constructor
 * or setErrorCode supplies another. The nested ErrorCode class holds the known codes as int
 * constants and registers their names with the EnumBase machinery when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.exceptions;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.PathElement;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * The data exception.
 */
public class DataException extends CoefficientException
{
    private int errorCode = ErrorCode.BASIC_ERROR;
    /**
     * Transient, so default Java serialization drops the frames and a deserialized instance
     * returns null from getFrames.
     */
    private transient PathElement[] frames;

    public DataException(String message)
    {
        super(message);
    }

    public DataException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public DataException(String message, int errorCode)
    {
        super(message);
        this.errorCode = errorCode;
    }

    public DataException(String message, Throwable cause, int errorCode)
    {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode()
    {
        return this.errorCode;
    }

    public void setErrorCode(int value)
    {
        this.errorCode = value;
    }

    public PathElement[] getFrames()
    {
        return this.frames;
    }

    public void setFrames(PathElement[] value)
    {
        this.frames = value;
    }

    /**
     * The error code enum.
     */
    public static final class ErrorCode extends EnumBase
    {
        /**
         * The constant corresponds to the basic error.
         */
        public static final int BASIC_ERROR = 0;
        /**
         * The constant corresponds to the not enough data.
         */
        public static final int NOT_ENOUGH_DATA = 1;

        static
        {
            // Runs once, when ErrorCode is initialized, and registers the two names below.
            register(new ErrorCodeRegistration());
        }

        /**
         * Private, so ErrorCode is never instantiated and only holds constants.
         */
        private ErrorCode()
        {
        }

        private static final class ErrorCodeRegistration extends ConstantEnumBuilder
        {
            ErrorCodeRegistration()
            {
                // Integer.class is the value type of the int constants; each value is widened to
                // long for addConstant.
                super(ErrorCode.class, Integer.class);

                this.addConstant("BasicError", (long)BASIC_ERROR);
                this.addConstant("NotEnoughData", (long)NOT_ENOUGH_DATA);
            }
        }
    }
}
