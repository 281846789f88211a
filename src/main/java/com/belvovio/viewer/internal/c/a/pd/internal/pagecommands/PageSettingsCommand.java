/*
 * Collects up to ten page-setup attributes and converts some of them into one PageAttributes
 * element for text processing, while compose leaves composer state alone. Only orientation, media
 * source, media size, custom media size with its units, and media type are read there; media
 * destination and the simplex and duplex fields are only stored and written back. applyAttribute
 * fills the fields as attributes arrive, and writeTo emits all ten in a fixed order ahead of the
 * opcode byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagecommands;

import com.belvovio.viewer.internal.c.a.pd.internal.textcommands.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.BytesOperand;
import com.belvovio.viewer.internal.c.a.pd.internal.pageattributes.PageAttributes;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.MeasureUnit;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.util.PCLCalculator;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PageSettingsCommand extends PclCommand {
    public static final int OPCODE = 0x43;

    /**
     * Each field holds the last attribute with the matching id, or null if none arrived.
     */
    private Attribute2 orientation;
    private Attribute2 mediaSize;
    private Attribute2 customMediaSize;
    private Attribute2 customMediaSizeUnits;
    private Attribute2 mediaType;
    private Attribute2 mediaSource;
    private Attribute2 mediaDestination;
    private Attribute2 simplexPageMode;
    private Attribute2 duplexPageMode;
    private Attribute2 duplexPageSide;

    @Override
    public List<TextElement2> toCommandList() {
        // Always returns a one-element list; with no attributes set, the element carries only what
        // a new PageAttributes starts with.
        List<TextElement2> res = new ArrayList<TextElement2>();

        PageAttributes pageAttribs = new PageAttributes();
        if (this.orientation != null) {
            int orientationCode = toInt(this.orientation);
            // Codes outside 0..3 are dropped without error and leave orientation unset; for
            // example 2 is stored but 5 is ignored.
            if (orientationCode >= 0 && orientationCode <= 3) {
                pageAttribs.setOrientationCode(orientationCode);
            }
        }

        if (this.mediaSource != null) {
            // The media source integer is placed in the symbol-set id slot.
            pageAttribs.setSymbolSetId(toInt(this.mediaSource));
        }

        if (this.mediaSize != null) {
            // A byte-string media size is stored as the font name, and a numeric one becomes the
            // font index.
            if (this.mediaSize instanceof BytesOperand) {
                pageAttribs.setFontName(toStringValue(this.mediaSize));
            } else {
                pageAttribs.setFontIndex(toInt(this.mediaSize));
            }
        }

        MeasureUnit mu = MeasureUnit.INCH;
        if (this.customMediaSizeUnits != null) {
            // Custom size is read only when a valid unit code is present. A code of -1, or one
            // equal to the length of MeasureUnit.getUnits(), skips both size values, and a custom
            // size arriving without units is ignored too.
            int unitCode = toInt(this.customMediaSizeUnits);
            if (unitCode >= 0 && unitCode < MeasureUnit.getUnits().length) {
                mu = MeasureUnit.getUnits()[unitCode];
                if (this.customMediaSize != null) {
                    // The pair is taken as vertical then horizontal: the first value, converted
                    // with the chosen unit, becomes the line length, and the second becomes the
                    // char width.
                    float[] vertHorPair = toFloatPair(this.customMediaSize);
                    pageAttribs.setLineLength(PCLCalculator.convert(vertHorPair[0], mu));
                    pageAttribs.setCharWidth(PCLCalculator.convert(vertHorPair[1], mu));
                }
            }
        }

        // Runs after the media size step, so a media type overwrites any font name set from a
        // byte-string media size.
        if (this.mediaType != null) {
            pageAttribs.setFontName(toStringValue(this.mediaType));
        }

        res.add(pageAttribs);
        return res;
    }

    /**
     * Overridden as a no-op, so composing this command changes no composer state.
     */
    @Override
    public void compose(PclComposer pclComposer) {
    }

    @Override
    protected void applyAttribute(Attribute2 attribute2) {
        // Ids are matched one at a time. Any id outside these ten is ignored, and a repeated id
        // replaces the stored attribute.
        if (attribute2.getId().equals(AttributeId.Orientation)) {
            this.orientation = attribute2;
        } else if (attribute2.getId().equals(AttributeId.MediaSize)) {
            this.mediaSize = attribute2;
        } else if (attribute2.getId().equals(AttributeId.CustomMediaSize)) {
            this.customMediaSize = attribute2;
        } else if (attribute2.getId().equals(AttributeId.CustomMediaSizeUnits)) {
            this.customMediaSizeUnits = attribute2;
        } else if (attribute2.getId().equals(AttributeId.MediaType)) {
            this.mediaType = attribute2;
        } else if (attribute2.getId().equals(AttributeId.MediaSource)) {
            this.mediaSource = attribute2;
        } else if (attribute2.getId().equals(AttributeId.MediaDestination)) {
            this.mediaDestination = attribute2;
        } else if (attribute2.getId().equals(AttributeId.SimplexPageMode)) {
            this.simplexPageMode = attribute2;
        } else if (attribute2.getId().equals(AttributeId.DuplexPageMode)) {
            this.duplexPageMode = attribute2;
        } else if (attribute2.getId().equals(AttributeId.DuplexPageSide)) {
            this.duplexPageSide = attribute2;
        }
    }

    @Override
    public String getName() {
        return toHex(OPCODE);
    }

    @Override
    public void writeTo(DataOutput out) throws IOException {
        // Fields are written in this fixed order whatever order they arrived in, then the opcode
        // byte follows.
        writeAttribute(this.orientation, out);
        writeAttribute(this.mediaSize, out);
        writeAttribute(this.customMediaSize, out);
        writeAttribute(this.customMediaSizeUnits, out);
        writeAttribute(this.mediaType, out);
        writeAttribute(this.mediaSource, out);
        writeAttribute(this.mediaDestination, out);
        writeAttribute(this.simplexPageMode, out);
        writeAttribute(this.duplexPageMode, out);
        writeAttribute(this.duplexPageSide, out);

        out.writeByte(OPCODE);
    }

    public Attribute2 getOrientation() {
        return orientation;
    }

    public void setOrientation(Attribute2 orientation) {
        this.orientation = orientation;
    }

    public Attribute2 getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(Attribute2 mediaSize) {
        this.mediaSize = mediaSize;
    }

    public Attribute2 getCustomMediaSize() {
        return customMediaSize;
    }

    public void setCustomMediaSize(Attribute2 customMediaSize) {
        this.customMediaSize = customMediaSize;
    }

    public Attribute2 getCustomMediaSizeUnits() {
        return customMediaSizeUnits;
    }

    public void setCustomMediaSizeUnits(Attribute2 customMediaSizeUnits) {
        this.customMediaSizeUnits = customMediaSizeUnits;
    }

    public Attribute2 getMediaType() {
        return mediaType;
    }

    public void setMediaType(Attribute2 mediaType) {
        this.mediaType = mediaType;
    }

    public Attribute2 getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(Attribute2 mediaSource) {
        this.mediaSource = mediaSource;
    }

    public Attribute2 getMediaDestination() {
        return mediaDestination;
    }

    public void setMediaDestination(Attribute2 mediaDestination) {
        this.mediaDestination = mediaDestination;
    }

    public Attribute2 getSimplexPageMode() {
        return simplexPageMode;
    }

    public void setSimplexPageMode(Attribute2 simplexPageMode) {
        this.simplexPageMode = simplexPageMode;
    }

    public Attribute2 getDuplexPageMode() {
        return duplexPageMode;
    }

    public void setDuplexPageMode(Attribute2 duplexPageMode) {
        this.duplexPageMode = duplexPageMode;
    }

    public Attribute2 getDuplexPageSide() {
        return duplexPageSide;
    }

    public void setDuplexPageSide(Attribute2 duplexPageSide) {
        this.duplexPageSide = duplexPageSide;
    }
}
