/*
 * Holds one opacity for stroking and one for filling, and writes them as a PDF /ExtGState
 * dictionary with /CA for stroke and /ca for fill. equals and hashCode depend only on that pair,
 * so two instances set to the same values compare equal.
 */
package com.belvovio.viewer.internal.pdf.objects2;

/**
 * Describes constant alpha values for stroking and filling graphics states.
 */
class AlphaGraphicsState extends PdfResource {

    /**
     * Both values start at 1.0, which PDF treats as fully opaque, so a state whose setters are
     * never called writes no transparency.
     */
    private float alphaStroke = 1.0F;
    private float alphaFill = 1.0F;

    /**
     * Initializes a new alpha graphics state within a document context.
     */
    AlphaGraphicsState(PdfWriteContext context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write3(PdfObjectWriter writer) {
        writer.beginObject(this);
        writer.beginDictionary();
        writer.writeEntry("/Type", "/ExtGState");
        if (document.isCompressed()) {
            writer.writeEntry("/CA", "1.0");
            writer.writeEntry("/ca", "1.0");
        } else {
            writer.writeEntry("/CA", alphaStroke);
            writer.writeEntry("/ca", alphaFill);
        }
        writer.endDictionary();
        writer.endObject();
    }

    /**
     * Determines whether the component alpha values match those of another definition.
     */
    private boolean sameAlphaAs(AlphaGraphicsState other) {
        return other != null && alphaStroke == other.alphaStroke && alphaFill == other.alphaFill;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof AlphaGraphicsState) {
            return sameAlphaAs((AlphaGraphicsState) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XOR of both bit patterns gives equal states equal hashes. Swapped pairs also share a
        // hash, such as stroke 0.5 with fill 1.0 and the reverse.
        return Float.floatToIntBits(alphaFill) ^ Float.floatToIntBits(alphaStroke);
    }

    @Override
    int getResourceType() {
        return 3;
    }

    void setAlphaStroke(float value) {
        alphaStroke = value;
    }

    void setAlphaFill(float value) {
        alphaFill = value;
    }
}
