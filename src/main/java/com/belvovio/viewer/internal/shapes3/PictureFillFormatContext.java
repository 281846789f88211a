/*
 * Routes picture-fill settings to exactly one of two property targets, chosen by which constructor
 * built the instance. Each constructor throws ArgumentNullException3 on a null argument and sets
 * the other target to null. Each setter first calls validateSingleOwner, which throws
 * ImageFormatException unless exactly one target is non-null, and then passes the value unchanged
 * to that target. Nothing is converted, range-checked or cached here.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawPageProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties;
import com.belvovio.viewer.internal.core.formats.slides.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.formats.slides.exceptions.ImageFormatException;

/**
 * Passes picture fill settings to either graphic properties or drawing page properties.
 */
class PictureFillFormatContext {
    /**
     * Both targets are final, so the one chosen at construction cannot change, and the other stays
     * null for the object's lifetime.
     */
    private final GraphicProperties graphicProperties;
    private final DrawPageProperties drawingPageProperties;

    public PictureFillFormatContext(GraphicProperties graphicProperties) {
        // Null is rejected before assignment, so this constructor never leaves both targets null.
        if (graphicProperties == null) throw new ArgumentNullException3("graphicProperties");
        this.graphicProperties = graphicProperties;
        // A final field must be assigned in every constructor, hence the explicit null.
        this.drawingPageProperties = null;
    }

    public PictureFillFormatContext(DrawPageProperties drawingPageProperties) {
        if (drawingPageProperties == null) throw new ArgumentNullException3("drawingPageProperties");
        this.graphicProperties = null;
        this.drawingPageProperties = drawingPageProperties;
    }

    /**
     * Both null checks run, but with one target set only one write happens; a null string is
     * forwarded as it is.
     */
    public final void setFillImageName(String value) {
        validateSingleOwner();

        if (graphicProperties != null) graphicProperties.setFillImageName(value);
        if (drawingPageProperties != null) drawingPageProperties.setFillImageName(value);

    }

    /**
     * The opacity is forwarded unchanged; no range is enforced here.
     */
    public final void setFillOpacity(int value) {
        validateSingleOwner();

        if (graphicProperties != null) this.graphicProperties.setFillOpacity(value);
        if (drawingPageProperties != null) this.drawingPageProperties.setFillOpacity(value);

    }

    /**
     * Type, style, size and offset are strings passed through verbatim; their format is left to
     * the target.
     */
    public final void setFillImageType(String value) {
        validateSingleOwner();

        if (this.graphicProperties != null) this.graphicProperties.setFillImageType(value);
        if (this.drawingPageProperties != null) this.drawingPageProperties.setFillImageType(value);

    }

    public final void setFillImageStyle(String value) {
        validateSingleOwner();

        if (this.graphicProperties != null) this.graphicProperties.setFillImageStyle(value);
        if (this.drawingPageProperties != null) this.drawingPageProperties.setFillImageStyle(value);

    }

    public final void setFillImageSize(String value) {
        validateSingleOwner();

        if (this.graphicProperties != null) this.graphicProperties.setFillImageSize(value);
        if (this.drawingPageProperties != null) this.drawingPageProperties.setFillImageSize(value);
    }

    public final void setFillImageOffset(String value) {
        validateSingleOwner();

        if (this.graphicProperties != null) this.graphicProperties.setFillImageOffset(value);
        if (this.drawingPageProperties != null) this.drawingPageProperties.setFillImageOffset(value);
    }

    /**
     * Width and height go to the target as given, with no check for zero or negative values.
     */
    public final void setFillImageWidth(int value) {
        validateSingleOwner();

        if (this.graphicProperties != null) this.graphicProperties.setFillImageWidth(value);
        if (this.drawingPageProperties != null) this.drawingPageProperties.setFillImageWidth(value);

    }

    public final void setFillImageHeight(int value) {
        validateSingleOwner();

        if (this.graphicProperties != null) this.graphicProperties.setFillImageHeight(value);
        if (this.drawingPageProperties != null) this.drawingPageProperties.setFillImageHeight(value);

    }

    /**
     * The link string is forwarded unchanged; it is not resolved or validated here.
     */
    public final void setFillImageHref(String value) {
        validateSingleOwner();

        if (this.graphicProperties != null) this.graphicProperties.setFillImageHref(value);
        if (this.drawingPageProperties != null) this.drawingPageProperties.setFillImageHref(value);
    }

    public final void setFillImageTitle(String value) {
        validateSingleOwner();

        if (this.graphicProperties != null) this.graphicProperties.setFillImageTitle(value);
        if (this.drawingPageProperties != null) this.drawingPageProperties.setFillImageTitle(value);
    }

    public final void setFillImageAlt(String value) {
        validateSingleOwner();

        if (this.graphicProperties != null) this.graphicProperties.setFillImageAlt(value);
        if (this.drawingPageProperties != null) this.drawingPageProperties.setFillImageAlt(value);
    }

    public final void setFillImageDescription(String value) {
        validateSingleOwner();

        if (this.graphicProperties != null) this.graphicProperties.setFillImageDescription(value);
        if (this.drawingPageProperties != null) this.drawingPageProperties.setFillImageDescription(value);
    }

    /**
     * Counts the non-null targets and throws unless the count is exactly 1, so no setter writes
     * when neither or both targets are set.
     */
    private void validateSingleOwner() {
        int totalSingleOwners = 0;
        if (this.graphicProperties != null) totalSingleOwners++;
        if (this.drawingPageProperties != null) totalSingleOwners++;
        if (totalSingleOwners != 1)
            throw new ImageFormatException("Only single owner of OdpPictureFillFormatSerializationContext allowed");

    }
}
