package com.belvovio.viewer.internal.shapes;

/**
 * A leaf node whose written text, built text and both serialized forms are all its stored value,
 * with nothing added here.
 */
class TextValue extends DocumentNode {
    /// <summary>
    /// Initializes a new instance of <see cref="TextValue"/> class.
    /// </summary>
    /// <param name="document">The node document.</param>
    public TextValue(DocumentNode document) {
        super(document, 3);
    }

    @Override
    public void writeNode(XmlWriter xWriter) throws Exception {
        xWriter.writeString(value);
    }

    @Override
    public String buildText() {
        return value;
    }

    @Override
    public String serializeContent() {
        return value;
    }

    @Override
    public String serialize() {
        return value;
    }
}
