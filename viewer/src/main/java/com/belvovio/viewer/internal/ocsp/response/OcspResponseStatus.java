package com.belvovio.viewer.internal.ocsp.response;

/**
 * Wraps the raw status code. The constructor accepts any int, and value 4 has no named constant
 * here.
 */
public final class OcspResponseStatus {

    private int value;

    public int getValue() {
        return this.value;
    }

    public static final int SUCCESSFUL = 0x00;
    public static final int MALFORMED_REQUEST = 0x01;
    public static final int INTERNAL_ERROR = 0x02;
    public static final int TRY_LATER = 0x03;
    public static final int SIG_REQUIRED = 0x05;
    public static final int UNAUTHORIZED = 0x06;

    /**
     * Initializes a new instance of the {@link OcspResponseStatus} class.
     *
     * @param value The value.
     */
    public OcspResponseStatus(int value) {
        this.value = value;
    }

}
