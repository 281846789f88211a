/*
 * A token under the KIND key whose value is unquoted at construction. Four shared instances are
 * created when the class loads, and the public constructor can build other kinds.
 */
package com.belvovio.viewer.internal.mime;

/*internal*/ class PropertyKind extends TokenBase
{
    public static final PropertyKind FIRST_KIND = new PropertyKind(XorStrings.decode(new byte[] {}));
    public static final PropertyKind SECOND_KIND = new PropertyKind(XorStrings.decode(new byte[] {}));
    public static final PropertyKind THIRD_KIND = new PropertyKind(XorStrings.decode(new byte[] {}));
    public static final PropertyKind FOURTH_KIND = new PropertyKind(XorStrings.decode(new byte[] {}));
    private final String value;

    /**
     * Every instance uses KIND as its token whatever its value, so instances differ only in the
     * stored value.
     */
    public PropertyKind(String value) {
        super(KIND);
        this.value = Strings.unquote(value);
    }

    @Override
    protected String readValue() {
        return this.value;
    }
}
