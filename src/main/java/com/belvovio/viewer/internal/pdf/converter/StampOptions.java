package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.pdf.Annotation3;
import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.pdf.FormattedText;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PageMerger;
import com.belvovio.viewer.internal.pdf.PdfColor;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.RasterImage2;
import com.belvovio.viewer.internal.pdf.TextStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

/// <summary>
/// Basic settings of stamp.
/// </summary>
public final class StampOptions {
    private int[] pageIndexes;
    /// <summary>
    /// Gets or sets the rotation. 
    /// </summary>
    private int rotation = 0;
    /**
     * 1-based. setPage rejects values below 1, so the default 0 fails once a PDF stream or path is
     * set.
     */
    private int pageNumber = 0; // of source PDF document
    private TextFontSettings textSettings;
    private Stream imageStream;
    private String imagePath;
    private String pdfPath; // stamp PDF document
    private Stream pdfStream; // stamp PDF document
    private Page2 page; // stamp PDF document
    private double x;
    private double y;
    /**
     * -1 means unset. createStamp applies width and height only when they are above 0, so 0 or a
     * negative value leaves the image's size untouched.
     */
    private double width = -1;
    private double height = -1;
    private double opacity = 1.0;
    private boolean background = false;
    private float margin = 0;
    private int zIndex = 0;
    private int quality = 100;
    private int zOrder = 0;
    private TextStyle clipping;

    public int getZIndex() {
        return this.zIndex;
    }

    public int getQuality() {
        return this.quality;
    }

    /// <summary>
    /// Sets the stamp opacity, clamped to the range 0..1.
    /// </summary>
    public void setOpacity(float value) {
        // For example, 1.5 becomes 1, -0.2 becomes 0 and 0.4 stays 0.4. NaN fails both comparisons
        // and is stored as is.
        if (value < 0) {
            this.opacity = 0;
        } else if (value > 1) {
            this.opacity = 1;
        } else {
            this.opacity = value;
        }
    }

    public int getRotation() {
        return this.rotation;
    }

    public void setRotation(int value) {
        this.rotation = value;
    }

    /// <summary>
    /// Gets the page indexes, where stamp would be added.
    /// </summary>
    public int[] getPageIndexes() {
        // Returns the internal array itself, so a caller's changes affect these options.
        return pageIndexes;
    }

    /// <summary>
    /// Sets the margin around the stamp.
    /// </summary>
    public void setMargin(float value) {
        this.margin = value;
    }

    /// <summary>
    /// Gets a value indicating whether <see cref="StampOptions"/> is in background.
    /// </summary>
    public boolean isBackground() {
        return background;
    }

    /// <summary>
    /// Gets the order of stamp appearence in the apperances hierarchy. 
    /// </summary>
    public int getZOrder() {
        return zOrder;
    }

    /// <summary>
    /// Sets the order of stamp appearence in the apperances hierarchy. 
    /// </summary>
    public void setZOrder(int value) {
        zOrder = value;
    }

    /// <summary>
    /// Sets the text of stamp. When you use it set <see cref="T:TextFontSettings"/> options.
    /// </summary>
    public void setTextSettings(TextFontSettings value) {
        // reset() clears the image stream, page and PDF sources first so the text is the only
        // active source.
        reset();
        textSettings = value;
    }

    /// <summary>
    /// Sets the offsets relative to the bottom-left corner.
    /// </summary>
    /// <param name="offsetX">Offset relative to the bottom-left corner of the page along the x-axis</param>
    /// <param name="offsetY">Offset relative to the bottom-left corner of the page along the y-axis</param>
    public void setPosition(float offsetX, float offsetY) {
        x = (double)offsetX;
        y = (double)offsetY;
    }

	/**
	 * Source precedence is text, then image (stream before path), then PDF page. With none of
	 * them, ArgumentException3 is thrown. A PDF stream, preferred over a path, is opened and
	 * loaded into page on every call, even when text or an image wins.
	 */
	Annotation3 createStamp() {
        Annotation3 stamp = null;

        if (this.pdfStream != null) {
            this.setPage(new PdfDocument(this.pdfStream), this.pageNumber);
        } else if (this.pdfPath != null) {
            this.setPage(new PdfDocument(this.pdfPath), this.pageNumber);
        }

        if (textSettings != null) {
            stamp = new FormattedText(this.textSettings);
            // The clipping style is merged first, so the fill, stroke, font and size set below
            // override what it carried.
            if (this.clipping != null) {
                ((FormattedText)stamp).getTextFormat().mergeFrom(this.clipping);
            }
            TypeHelper.<FormattedText>cast(stamp, FormattedText.class).getTextFormat().setFillColor(PdfColor.fromAwtColor(this.textSettings.getSpec().toAwtColor()));
            TypeHelper.<FormattedText>cast(stamp, FormattedText.class).getTextFormat().setStrokeColor(PdfColor.fromAwtColor(this.textSettings.getSecondarySpec().toAwtColor()));
            TypeHelper.<FormattedText>cast(stamp, FormattedText.class).getTextFormat().setFont(this.textSettings.getFont());
            TypeHelper.<FormattedText>cast(stamp, FormattedText.class).getTextFormat().setFontSize(this.textSettings.getFontSize());
        } else if (this.imageStream != null || this.imagePath != null) {
            if (this.imageStream != null) {
                stamp = new RasterImage2(this.imageStream.toInputStream());
            } else {
                stamp = new RasterImage2(this.imagePath);
            }

            if (this.width > 0){
                TypeHelper.<RasterImage2>cast(stamp, RasterImage2.class).setWidth(this.width);
            }
            if (this.height > 0){
                TypeHelper.<RasterImage2>cast(stamp, RasterImage2.class).setHeight(this.height);
            }
            TypeHelper.<RasterImage2>cast(stamp, RasterImage2.class).setQuality(this.getQuality());
        } else if (page != null) {
            stamp = new PageMerger(page);
        } else {
            throw new ArgumentException3("Text, image or PDF page is not specified");
        }

        stamp.setOffsetX((double)this.x);
        stamp.setOffsetY((double)this.y);
        stamp.setOpacity(this.opacity);
        stamp.setForeground(this.isBackground());
        stamp.setRotation(this.margin);

        // A zIndex of 0 or below leaves the stamp id unset.
        if (this.zIndex > 0){
            stamp.setStampId((int)this.getZIndex());
        }

        return stamp;
    }

    private void reset() {
        imageStream = null;
        textSettings = null;
        page = null;
        pdfStream = null;
        pdfPath = null;
        pageNumber = 0;
    }

    private void setPage(Document2 document, int sourcePageNumber) {
        // The bound is getMetadata().size(). For a 3-page source, 1 to 3 are accepted, while 0 or
        // 4 throw ArgumentException2.
        if (sourcePageNumber < 1 || sourcePageNumber > document.getMetadata().size()) {
            throw new ArgumentException2("Invalid page number");
        }
        page = document.getMetadata().getPage(sourcePageNumber);
    }
}
