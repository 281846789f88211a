package com.belvovio.viewer.internal.c.a.pd.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfkeys.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp2.XmpSchema;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.TextValue;
import com.belvovio.viewer.internal.c.a.pd.internal.l59y.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.xmp.types.BagValue;

/// <summary>
/// PDF schema for XMP metadata part.
/// </summary>
public final class PdfSchema extends XmpSchema {
    /**
     * Constructor
     */
    public PdfSchema() {
        // Fixes the pdf prefix and namespace; this class has no constructor taking a custom
        // prefix.
        super("pdf", "http://ns.adobe.com/pdf/1.3/");
    }

    /**
     * Set property by key and string value.
     *
     * @param key   key
     * @param value value to set
     */
    @Override
    public void setProperty(String key, String value) {
        // The key is checked before lowercasing, so null and empty both throw here.
        if (StringUtils.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key", "Pdf property could not be null");
        }
        // The incoming key is lowercased first, so it routes to the boolean setter only if it
        // equals the trapped constant as written; every other key goes to the base class
        // unchanged.
        if (PaintFactory.trapped.equals(StringUtils.toLowerInvariant(key))) {
            setBooleanProperty(key, value);
        } else {
            super.setProperty(key, value);
        }
    }

    /**
     * Sets keywords of the document.
     *
     * @param keywords XMP keywords
     */
    public void setKeywords(String keywords) {
        setProperty(PaintFactory.keywords, new TextValue(keywords));
    }

    /**
     * Sets version of PDF specification used.
     *
     * @param pdfVersion PDF version
     */
    public void setPdfVersion(String pdfVersion) {
        setProperty(PaintFactory.pdfVersion, new TextValue(pdfVersion));
    }

    /**
     * Sets document's producer.
     *
     * @param producer Document's producer
     */
    public void setProducer(String producer) {
        // Producer is stored as a bag value, while keywords and version are plain text.
        setProperty(PaintFactory.producer, new BagValue(producer));
    }

    /**
     * Sets whether the document has been trapped.
     *
     * @param trapped Trapping flag
     */
    public void setTrapped(boolean trapped) {
        setProperty(PaintFactory.trapped, new BooleanValue(trapped));
    }
}
