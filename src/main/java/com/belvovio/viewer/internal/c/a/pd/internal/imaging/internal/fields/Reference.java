/*
 * Stores a CSS value either as a keyword converted to ScanMode or as a number read through
 * TagHandler.fromNumber. isKeyword and getKeyword, inherited from PathSegment4, decide which
 * branch runs, and exactly one of target or value is filled from the source.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters.HandlerRegistry;
import com.belvovio.viewer.internal.imaging.internal.enums.ScanMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.units.CssNumber;
import com.belvovio.viewer.internal.imaging.internal.tiff.TiffRationalReader;

public class Reference extends PathSegment4
{
    public static Reference create(CssValue source) {
        return new Reference(source);
    }

    private final boolean direct;
    private ScanMode target;
    private TiffRationalReader value;

    private Reference(CssValue source) {
        super(source);
        // Default target, kept for numeric sources so getTarget does not return null for them.
        this.target = new ScanMode();
        this.direct = !isKeyword();
        if (!this.direct) {
            this.target = (ScanMode) HandlerRegistry.getSyncHandler(ScanMode.class).convert(getKeyword());
        } else {
            // For numeric sources value is set; for keyword sources it stays null, so check
            // isDirect before using getValue.
            this.value = TagHandler.fromNumber((CssNumber) source);
        }
    }

    public boolean isDirect() {
        return this.direct;
    }

    public boolean isIndirect() {
        return !this.direct;
    }

    public ScanMode getTarget() {
        return this.target;
    }

    public TiffRationalReader getValue() {
        return this.value;
    }
}
