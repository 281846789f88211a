/*
 * Holds the stroke and fill opacity for an ExtGState resource and writes them as /CA and /ca. For
 * PDF/A output both are written as 1.0, whatever the setters stored. equals and hashCode look only
 * at the two alphas, so two states with the same opacity count as equal even though they carry
 * different object numbers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

class ExtendedGraphicsState extends PdfObject
{
    /**
     * Both alphas start at 1.0, fully opaque, until setStrokeAlpha or setFillAlpha changes them.
     */
    private float strokeAlpha = 1.0f;
    private float fillAlpha = 1.0f;

    ExtendedGraphicsState(PageContext document)
    {
        super(document);
    }

    @Override
    public void write(PdfWriter writer)
    {
        writer.beginObject(this);
        writer.beginDictionary();

        writer.writeEntry("/Type", "/ExtGState");

        if (document.isPdfaCompliant())
        {
            writer.writeEntry("/CA", "1.0");
            writer.writeEntry("/ca", "1.0");
        }
        else
        {
            writer.writeEntry("/CA", strokeAlpha);
            writer.writeEntry("/ca", fillAlpha);
        }

        writer.endDictionary();
        writer.endObject();
    }

    private boolean isSameAs(ExtendedGraphicsState other)
    {
        return other != null &&
               strokeAlpha == other.strokeAlpha &&
               fillAlpha == other.fillAlpha;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof ExtendedGraphicsState))
            return false;

        return isSameAs((ExtendedGraphicsState)obj);
    }

    @Override
    public int hashCode()
    {
        // XOR is symmetric, so stroke 0.5 with fill 1.0 hashes like stroke 1.0 with fill 0.5,
        // though equals tells them apart.
        return (Float.floatToIntBits(fillAlpha) ^ Float.floatToIntBits(strokeAlpha));
    }

    @Override
    int getResourceType()
    {
        // A non-zero type makes the PdfObject constructor treat this as a resource and give it a
        // generated name.
        return 3;
    }

    void setStrokeAlpha(float strokeAlpha)
    {
        this.strokeAlpha = strokeAlpha;
    }

    void setFillAlpha(float fillAlpha)
    {
        this.fillAlpha = fillAlpha;
    }
}
