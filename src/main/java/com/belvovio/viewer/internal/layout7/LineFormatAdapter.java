/*
 * Exposes a PathHandler's line format and format frame through the StrokeProperties and
 * ColorSettings interfaces. Line color, visibility and image methods go through getLineFormatData,
 * which reads owner.getLineFormat(). Fill, weight, dash, join, cap and other stroke methods go
 * through getFillFormatData, which reads owner.getFormatFrame(). Both helpers set this adapter as
 * owner of the data on each read. Most setters call owner.beginEdit() before writing. Data of kind
 * 3 is replaced with a new ElementSequence before a color is set or a fill is made visible.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

public class LineFormatAdapter implements StrokeProperties, ColorSettings {

    private PathHandler owner;

    @Override
    @Deprecated
    public void attach(ShapeFill2 lineFormat) {
        // Only ShapeFill5 data is accepted; when the cast yields null, an IllegalStateException is
        // thrown and nothing is stored.
        ShapeFill5 lineFormatData = ArchiveUtil.cast(lineFormat, ShapeFill5.class);
        if (lineFormatData != null)
            setLineFormatData(lineFormatData);
        else
            throw new IllegalStateException("Invalid fill type for this object.");
    }

    @Override
    @Deprecated
    public java.awt.Color getFillColor() {
        // Fill color and line color are the same value here; both read and write the line format.
        return getLineColor();
    }

    @Override
    @Deprecated
    public void setFillColor(java.awt.Color color) {
        setLineColor(color);
    }

    @Override
    @Deprecated
    public byte[] getImageBytes() {
        // Only fill data of kind 0 carries image content
        if (getLineFormatData().getKind() == 0) {
            // Kind 0 data is cast to ShapeFill4 to reach its content; other kinds return null.
            return ((ShapeFill4) getLineFormatData()).getContent().toBytes();
        } else {
            return null;
        }
    }

    @Override
    @Deprecated
    public java.awt.Color getLineColor() {
        DrColor2 originalColor = getLineFormatData().getFillColor();
        return originalColor.toOpaque().toAwtColor();
    }

    @Override
    @Deprecated
    public void setLineColor(java.awt.Color color) {
        owner.beginEdit();
        // A replaced kind 3 format also becomes the handler's line format through
        // setLineFormatData.
        if (getLineFormatData().getKind() == 3) {
            // Replace fill data of kind 3 before setting the color
            setLineFormatData(new ElementSequence());
        }
        getLineFormatData().setFillColor(DrColor2.fromAwtColor(color));
    }

    @Override
    @Deprecated
    public boolean isVisible() {
        return getLineFormatData().isVisible();
    }

    @Override
    @Deprecated
    public void setVisible(boolean value) {
        owner.beginEdit();
        getLineFormatData().setVisible(value);
    }

    @Override
    @Deprecated
    public ResourceTable getStyle() {
        // Falls back to the default theme when the owner has no resource table.
        if (owner.getResourceTable() != null) {
            return owner.getResourceTable();
        } else {
            return Theme.getDefaultInstance();
        }
    }

    @Override
    @Deprecated
    public DrColor2 getFill() {
        return getFillFormatData().getFillColor().toOpaque();
    }

    @Override
    @Deprecated
    public void setFill(DrColor2 value) {
        owner.beginEdit();
        // A kind 3 fill source is replaced first, as in setLineColor.
        if (getFillFormatData().getFillSource().getKind() == 3) {
            getFillFormatData().setFill(new ElementSequence());
        }
        getFillFormatData().setFill(value);
    }

    @Override
    @Deprecated
    public DrColor2 getStroke() {
        return getFillFormatData().getForeColor().toOpaque();
    }

    @Override
    @Deprecated
    public boolean isFillVisible() {
        return getFillFormatData().isVisible();
    }

    @Override
    @Deprecated
    public void setFillVisible(boolean value) {
        owner.beginEdit();
        getFillFormatData().setVisible(value);
        // Kind 3 is replaced only when turning the fill on; turning it off keeps the existing
        // source.
        if (value && getFillFormatData().getFillSource().getKind() == 3) {
            getFillFormatData().setFill(new ElementSequence());
        }
    }

    @Override
    @Deprecated
    public double getMiterLimit() {
        // The stored opacity is inverted: 0.25 gives 0.75.
        return 1.0d - getFillFormatData().getOpacity();
    }

    @Override
    @Deprecated
    public double getWeight() {
        // A visible fill without flag 0 set reports 0.75 whatever weight is stored; a hidden fill
        // or a set flag returns the stored weight.
        if (getFillFormatData().isVisible() && !getFillFormatData().isFlagSet(0)) {
            // Use default stroke width
            return 0.75;
        }

        return getFillFormatData().getWeight();
    }

    @Override
    @Deprecated
    public void setWeight(double value) {
        owner.beginEdit();
        getFillFormatData().setWeight(value);
    }

    @Override
    @Deprecated
    public int getDashStyle() {
        return getFillFormatData().getDashStyle();
    }

    @Override
    @Deprecated
    public void setDashStyle(int value) {
        owner.beginEdit();
        getFillFormatData().setDashStyle(value);
    }

    @Override
    @Deprecated
    public int getLineJoin() {
        return getFillFormatData().getLineJoin();
    }

    @Override
    @Deprecated
    public void setLineJoin(int lineJoin) {
        owner.beginEdit();
        getFillFormatData().setLineJoin(lineJoin);
    }

    @Override
    @Deprecated
    public int getEndCap() {
        return getFillFormatData().getEndCap();
    }

    @Override
    @Deprecated
    public int getStartCap() {
        return getFillFormatData().getStartCap();
    }

    @Override
    @Deprecated
    public void setStartCap(int value) {
        owner.beginEdit();
        getFillFormatData().setStartCap(value);
    }

    @Override
    @Deprecated
    public int getFillRule() {
        return getFillFormatData().getFillRule();
    }

    @Override
    @Deprecated
    public int getCompositeMode() {
        return getFillFormatData().getCompositeMode();
    }

    @Override
    @Deprecated
    public int getRenderHint() {
        return getFillFormatData().getRenderHint();
    }

    @Override
    @Deprecated
    public int getQuality() {
        return getFillFormatData().getQuality();
    }

    @Override
    @Deprecated
    public int getFlatness() {
        return getFillFormatData().getFlatness();
    }

    @Override
    @Deprecated
    public int getZIndex() {
        return getFillFormatData().getZIndex();
    }

    @Override
    @Deprecated
    public int getDashPhase() {
        return getFillFormatData().getDashPhase();
    }

    @Override
    @Deprecated
    public byte[] getDataBytes() throws Exception {
        return getFillFormatData().getBytes();
    }

    @Override
    @Deprecated
    public ResourceTable getClipPath() {
        return owner.getResourceTable();
    }

    @Override
    @Deprecated
    public void setTransform(ShapeFill5 value) {
        getFillFormatData().setFill(value);
    }

    /**
     * Re-binds the owner on every call, so each returned object has this adapter as its owner.
     */
    private ShapeFill5 getLineFormatData() {
        ShapeFill5 lineFormatData = owner.getLineFormat();
        lineFormatData.setOwner(this);
        return lineFormatData;
    }

    /**
     * owner.setLineFormat also receives null; only the setOwner call is skipped for it.
     */
    private void setLineFormatData(ShapeFill5 lineFormatData) {
        owner.setLineFormat(lineFormatData);
        if (lineFormatData != null) {
            lineFormatData.setOwner(this);
        }
    }

    /**
     * Only the fill source, not the frame itself, gets this adapter as owner.
     */
    private ContentFactory getFillFormatData() {
        ContentFactory fillData = owner.getFormatFrame();
        fillData.getFillSource().setOwner(this);
        return fillData;
    }
}
