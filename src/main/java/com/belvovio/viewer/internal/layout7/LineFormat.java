/*
 * Exposes a line's stroke settings over a StrokeProperties object, reading and writing it
 * directly, with a cached StrokeStyle as the only local state. Several accessors map to target
 * members with different names: transparency reads getMiterLimit, compound style reads and writes
 * line join, and the arrow settings read fill rule, composite mode, render hint, quality, flatness
 * and z-index. The deprecated ColorSettings members treat fill color as line color and reject
 * fills whose kind is not 5, 1 or 3. getStrokeStyle builds its result once from the arrow, end cap
 * and weight values, checking each and throwing on out-of-range input.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.document.model.internal.ArrowHead;
import com.belvovio.viewer.internal.core.document.model.internal.ColorConstants;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.core.document.model.internal.StrokeStyle;

import java.awt.Color;

public class LineFormat implements ColorSettings
{
    private StrokeProperties target;
    private StrokeStyle strokeStyle;

    LineFormat(StrokeProperties data)
    {
        target = data;
    }

    public boolean checkVisible()
    {
        // The same flag as getVisible and the deprecated isVisible; all of them read isVisible7.
        return getVisible();
    }

    public void changeVisible(boolean value)
    {
        setVisible(value);
    }

    public boolean getVisible()
    {
        return target.isVisible7();
    }

    public void setVisible(boolean value)
    {
        target.setVisible14(value);
    }

    public double getTransparency()
    {
        // Read from the target's miter limit slot; getOpacity is derived from this value.
        return target.getMiterLimit();
    }

    public double getWeight()
    {
        return target.getWeight();
    }

    public void setWeight(double value)
    {
        target.setWeight(value);
    }

    public int getDashStyle()
    {
        return target.getDashStyle();
    }

    public void setDashStyle(int value)
    {
        target.setDashStyle(value);
    }

    public int getCompoundStyle()
    {
        return target.getLineJoin();
    }

    public void setCompoundStyle(int value)
    {
        target.setLineJoin(value);
    }

    public int getEndCap()
    {
        return target.getEndCap();
    }

    public int getStartCap()
    {
        return target.getStartCap();
    }

    public void setStartCap(int value)
    {
        target.setStartCap(value);
    }

    public int getBeginArrowType()
    {
        return target.getFillRule();
    }

    public int getEndArrowType()
    {
        return target.getCompositeMode();
    }

    public int getBeginArrowWidth()
    {
        return target.getRenderHint();
    }

    public int getBeginArrowLength()
    {
        return target.getQuality();
    }

    public int getEndArrowWidth()
    {
        return target.getFlatness();
    }

    public int getEndArrowLength()
    {
        return target.getZIndex();
    }

    public double getOpacity()
    {
        // The complement of transparency: a transparency of 0.25 gives an opacity of 0.75.
        return 1d - getTransparency();
    }

    public byte[] toBytes() throws Exception
    {
        return target.getDataBytes();
    }

    @Override
    @Deprecated
    public void attach(ShapeFill2 fill)
    {
        ShapeFill5 shapeFill;
        // safeCast yields null for a fill that is not a ShapeFill5, so the kind checks run only on
        // a ShapeFill5, and only kinds 5, 1 and 3 pass.
        if ((shapeFill = ArchiveUtil.safeCast(fill, ShapeFill5.class)) != null
                && (shapeFill.getKind() == 5 || shapeFill.getKind() == 1 || shapeFill.getKind() == 3))
        {
            // The fill gets this object as its owner before it is stored on the target.
            shapeFill.setOwner(this);
            target.setTransform(shapeFill);
        }
        else
        {
            throw new IllegalStateException("Invalid fill type for this object.");
        }
    }

    @Override
    @Deprecated
    public Color getFillColor()
    {
        // Fill color is the line color here, and both go through the target's fill.
        return getLineColor();
    }

    @Override
    @Deprecated
    public void setFillColor(Color value)
    {
        setLineColor(value);
    }

    @Override
    @Deprecated
    public byte[] getImageBytes()
    {
        // Always null for this type.
        return null;
    }

    @Override
    @Deprecated
    public Color getLineColor()
    {
        // An invisible line reports ColorConstants.DEFAULT instead of its stored fill; a visible
        // one reports the fill after toOpaque, so it does not return the stored alpha.
        return (isVisible() ? target.getFill().toOpaque().toAwtColor() :
                ColorConstants.DEFAULT);
    }

    @Override
    @Deprecated
    public void setLineColor(Color value)
    {
        target.setFill(DrColor2.fromAwtColor(value));
    }

    @Override
    @Deprecated
    public boolean isVisible()
    {
        return target.isVisible7();
    }

    @Override
    @Deprecated
    public void setVisible15(boolean value)
    {
        target.setVisible14(value);
    }

    @Override
    @Deprecated
    public ResourceTable getStyle()
    {
        return target.getClipPath();
    }

    final DrColor2 getNativeFill()
    {
        return target.getFill();
    }

    final void setNativeFill(DrColor2 value)
    {
        target.setFill(value);
    }

    final DrColor2 getNativeGradient()
    {
        return target.getStroke();
    }

    final int getNativeAlignment()
    {
        return target.getDashPhase();
    }

    final StrokeStyle getStrokeStyle()
    {
        // Built on the first call and then cached. No setter here clears the cache, so later
        // changes to weight, caps or arrows are not reflected in the returned object.
        if (strokeStyle == null)
        {
            initStrokeStyle();
        }
        return strokeStyle;
    }

    final boolean hasArrowHeads()
    {
        // True when either end has a nonzero arrow type.
        if (getBeginArrowType() == 0 && getEndArrowType() == 0) return false;
        else return true;
    }

    private void initStrokeStyle()
    {
        ArrowHead startArrow;
        ArrowHead endArrow;
        (startArrow = new ArrowHead()).setType(validateLineType(getBeginArrowType()));
        startArrow.setLength(validateArrowLength(getBeginArrowLength()));
        startArrow.setWidth(validateArrowWidth(getBeginArrowWidth()));
        (endArrow = new ArrowHead()).setType(validateLineType(getEndArrowType()));
        endArrow.setLength(validateArrowLength(getEndArrowLength()));
        endArrow.setWidth(validateArrowWidth(getEndArrowWidth()));
        int endCap = toNativeEndCap(getEndCap());
        // Weight is narrowed from double to float for StrokeStyle.
        float weight = (float)getWeight();
        strokeStyle = new StrokeStyle(startArrow, endArrow, endCap, weight);
    }

    private static int validateLineType(int value)
    {
        // Types 0 through 5 pass unchanged; any other value throws.
        switch (value)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return value;
            default:
            break;
        }
        throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: type");
    }

    private static int validateArrowWidth(int value)
    {
        // Widths 0 to 2 pass; length below uses the same range.
        switch (value)
        {
            case 0:
            case 1:
            case 2:
                return value;
            default:
                break;
        }
        throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: width");
    }

    private static int validateArrowLength(int value)
    {
        switch (value)
        {
            case 0:
            case 1:
            case 2:
                return value;
            default:
                break;
        }
        throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: length");
    }

    // Maps the public end cap value to the native stroke cap value.
    private static int toNativeEndCap(int value)
    {
        // Not an identity mapping: 0 becomes 2, 1 becomes 0, 2 becomes 1, and any other value
        // throws.
        switch (value)
        {
            case 0:
                return 2;
            case 1:
                return 0;
            case 2:
                return 1;
            default:
                break;
        }
        throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: endCap");
    }
}
