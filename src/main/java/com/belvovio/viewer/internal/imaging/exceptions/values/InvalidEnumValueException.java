package com.belvovio.viewer.internal.imaging.exceptions.values;

import com.belvovio.viewer.internal.core.api.imaging.internal.enums.BitsPerPixel;
import com.belvovio.viewer.internal.sync.EnumUtils;
import com.belvovio.viewer.internal.imaging.exceptions.DataFormatException;

/**
 * The Invalid Enum value. The class contains original int data.
 */
public class InvalidEnumValueException extends DataFormatException {

    /**
     * The raw int that could not be mapped. It is 0 when a constructor without a value was used.
     */
    private int value;

    /**
     * Initializes a new instance of the {@link InvalidEnumValueException} class.
     *
     * @param message The error message that explains the reason for the exception.
     */
    public InvalidEnumValueException(String message) {
        super(message);
    }

    /**
     * Initializes a new instance of the {@link InvalidEnumValueException} class.
     *
     * @param message The error message that explains the reason for the exception.
     * @param cause   The inner exception.
     */
    public InvalidEnumValueException(String message,
            com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.Exception cause) {
        super(message, cause);
    }

    /**
     * Initializes a new instance of the {@link InvalidEnumValueException} class.
     *
     * @param message The error message that explains the reason for the exception.
     * @param value   The original exception data.
     */
    public InvalidEnumValueException(String message, int value) {
        super(message);
        this.value = value;
    }

    /**
     * Initializes a new instance of the {@link InvalidEnumValueException} class.
     *
     * @param value The original data.
     */
    public InvalidEnumValueException(int value) {
        // The message is always the value rendered by EnumUtils against BitsPerPixel, whichever
        // enum the value was read for. The raw number stays available from getValue.
        super(EnumUtils.toString(BitsPerPixel.class, value));
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
