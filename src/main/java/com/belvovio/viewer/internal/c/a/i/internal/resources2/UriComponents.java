/*
 * Defines bit flags naming the parts of a URI: scheme, user info, host, port, path, query and
 * fragment, plus several marker bits. Combined masks are built from the single bits with bitwise
 * OR. The static block registers each constant's display name with `EnumBase` as a flags enum over
 * `Integer`. That registration runs once, when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resources2;

import com.belvovio.viewer.internal.sync.EnumBase;

@FlagsAttribute2
public final class UriComponents extends EnumBase {

    public static final int SCHEME = 0x0001;
    public static final int USER_INFO = 0x0002;
    public static final int HOST = 0x0004;
    public static final int PORT = 0x0008;
    public static final int PATH = 0x0010;
    public static final int QUERY = 0x0020;
    public static final int FRAGMENT = 0x0040;
    public static final int STRONG_PORT = 0x0080;
    /**
     * Occupies bit 30, far above the component bits, so it can be ORed onto any mask without
     * overlap.
     */
    public static final int KEEP_DELIMITER = 0x40000000;
    /**
     * Equals 0x84: the host bit plus `STRONG_PORT`, not the plain `PORT` bit.
     */
    public static final int HOST_AND_PORT = UriComponents.HOST | UriComponents.STRONG_PORT;
    public static final int STRONG_AUTHORITY = UriComponents.HOST_AND_PORT | UriComponents.USER_INFO;
    /**
     * Equals 0x7F, every component bit from `SCHEME` through `FRAGMENT`. It does not include
     * `STRONG_PORT` or `KEEP_DELIMITER`.
     */
    public static final int ABSOLUTE_URI = UriComponents.SCHEME | UriComponents.USER_INFO | UriComponents.HOST | UriComponents.PORT | UriComponents.PATH | UriComponents.QUERY | UriComponents.FRAGMENT;
    public static final int PATH_AND_QUERY = UriComponents.PATH | UriComponents.QUERY;
    /**
     * Equals 0x3D, which omits `USER_INFO` and `FRAGMENT`.
     */
    public static final int HTTP_REQUEST_URL = UriComponents.SCHEME | UriComponents.HOST | UriComponents.PORT | UriComponents.PATH | UriComponents.QUERY;
    public static final int SCHEME_AND_SERVER = UriComponents.SCHEME | UriComponents.HOST | UriComponents.PORT;
    /**
     * Only the sign bit is set. The `(long)` cast in the registration sign-extends it, so it is
     * registered as -2147483648.
     */
    public static final int SERIALIZATION_INFO_STRING = Integer.MIN_VALUE;

    static {
        // Composite masks are registered under their own names alongside the single bits, so one
        // numeric value can match several names.
        EnumBase.register(new EnumBase.FlagsEnumInfo(UriComponents.class, Integer.class) {
            {
                this.addConstant("Scheme", (long) SCHEME);
                this.addConstant("UserInfo", (long) USER_INFO);
                this.addConstant("Host", (long) HOST);
                this.addConstant("Port", (long) PORT);
                this.addConstant("Path", (long) PATH);
                this.addConstant("Query", (long) QUERY);
                this.addConstant("Fragment", (long) FRAGMENT);
                this.addConstant("StrongPort", (long) STRONG_PORT);
                this.addConstant("KeepDelimiter", (long) KEEP_DELIMITER);
                this.addConstant("HostAndPort", (long) HOST_AND_PORT);
                this.addConstant("StrongAuthority", (long) STRONG_AUTHORITY);
                this.addConstant("AbsoluteUri", (long) ABSOLUTE_URI);
                this.addConstant("PathAndQuery", (long) PATH_AND_QUERY);
                this.addConstant("HttpRequestUrl", (long) HTTP_REQUEST_URL);
                this.addConstant("SchemeAndServer", (long) SCHEME_AND_SERVER);
                this.addConstant("SerializationInfoString", (long) SERIALIZATION_INFO_STRING);
            }
        });
    }

    /**
     * Never instantiated; the class exists only to hold the constants and their registration.
     */
    private UriComponents() {
    }
}
