package com.belvovio.viewer.internal.visio;

/**
 * Represents hyperlink value fields.
 */
class HyperlinkFields extends ComplexFieldRecord {
    /**
     * Initializes a new instance of the HyperlinkFields class.
     *
     * @param stream Data stream.
     * @param pos    Stream position.
     * @param r      The fields factory.
     */
    public HyperlinkFields(byte[] stream, int pos, ComplexFieldsFactory r) {
        super(stream, pos, r);
    }

    @Override
    protected String getPattern() {
        // Names take the form Hyperlink.{0}.{1}; ComplexFieldRecord fills in both placeholders.
        return "Hyperlink.{0}.{1}";
    }

}
