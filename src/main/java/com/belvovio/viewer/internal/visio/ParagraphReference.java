package com.belvovio.viewer.internal.visio;

/**
 * Represents a paragraph reference within field text.
 */
public class ParagraphReference extends FormatTxt {
    
    private int index;

    /**
     * Initializes a new instance of the {@link ParagraphReference} class.
     * 
     * @param index Index of paragraph.
     */
    public ParagraphReference(final int index) {
        this.index = index;
    }

    /**
     * Gets the text value.
     */
    @Override
    public String getValue() {
        // Builds an empty pp tag whose IX attribute is the index as formatted by IntConverter.
        return "<pp IX='" + com.belvovio.viewer.internal.visio.util.convert.IntConverter.format(index) + "'/>";
    }

    /**
     * Double dispatch: the builder's applyCharacterByIndex receives this reference.
     */
    @Override
    void accept(final FieldTextBuilder fieldTextBuilder)
         throws Exception {
        fieldTextBuilder.applyCharacterByIndex(this);
    }
}
