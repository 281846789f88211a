/*
 * Value under MARKER_NAME that holds its string with surrounding quotes removed by
 * Strings.unquote; INSTANCE_A and INSTANCE_B are shared instances built once at class load.
 */
package com.belvovio.viewer.internal.mime;

class Marker2 extends AbstractValue {
    public static final Marker2 INSTANCE_A = new Marker2(XorStrings.decode(new byte[] {}));
    public static final Marker2 INSTANCE_B = new Marker2(XorStrings.decode(new byte[] {}));
    private final String value;

    public Marker2(String str) {
        super(MARKER_NAME);
        value = Strings.unquote(str);
    }

    @Override
    protected String getValue() {
        return value;
    }
}
