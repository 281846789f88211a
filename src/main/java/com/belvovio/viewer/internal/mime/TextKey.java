package com.belvovio.viewer.internal.mime;

// Use a string name as a token
class TextKey extends TokenBase {
    private final String text;

    // Make a text token
    public TextKey(String name) {
        super(XorStrings.decode(new byte[]{}));
        text = NameNormalizer.unquote(name);
    }

    // Get the key
    @Override
    protected String getKey() {
        return text;
    }

}
