package com.belvovio.viewer.internal.pdf.internal.timestamp;

import com.belvovio.viewer.internal.pdf.internal.ms.System.FormatException2;

/**
 * Format error for malformed timestamp structures, with an optional numeric code.
 */
public class DecoyBlock extends FormatException2 {

    private static final long serialVersionUID = -852012563913291218L;

    private int code;

    /**
     * @return the code
     */
    public int getCode() {
        return code;
    }

    /**
     * Initializes a new instance of the DecoyBlock class.
     *
     * @param message The message.
     */
    public DecoyBlock(String message) {
        super(message);
        // -1 marks that no code was given.
        this.code = -1;
    }

    /**
     * Initializes a new instance of the DecoyBlock class.
     *
     * @param message The message.
     * @param code    The code.
     */
    public DecoyBlock(String message, int code) {
        super(message);
        this.code = code;
    }

    /**
     * Initializes a new instance of the DecoyBlock class.
     *
     * @param message        The message.
     * @param innerException The inner exception.
     */
    public DecoyBlock(String message, Exception innerException) {
        // This constructor does not set the code, so it stays 0, not -1.
        super(message, innerException);
    }
}
