/*
 * Maps each EMF+ record type name to its 16-bit code through EnumBase registration in the static
 * initializer. The codes run from 0x4001 to 0x403A with no gaps, so a name's code is 0x4000 plus
 * its one-based position in the list; EmfPlusObject, the eighth entry, is 0x4008.
 */
package com.belvovio.viewer.internal.lib.graphics.render.core.emfplus;

import com.belvovio.viewer.internal.c.a.a.c.misc.EnumBase;

/**
 * Specifies the EMF+ record types.
 */
public final class EmfPlusRecordType extends EnumBase {
    static {
        // Registered with Short as the value type; the largest code, 0x403A (16442), still fits in
        // a signed short.
        EnumBase.register(new EnumInfo(EmfPlusRecordType.class, Short.class) {{
            // Records that frame the file: header, end of file, comment and device-context access.
            this.addEntry("EmfPlusHeader", 0x4001L);
            this.addEntry("EmfPlusEndOfFile", 0x4002L);
            this.addEntry("EmfPlusComment", 0x4003L);
            this.addEntry("EmfPlusGetDC", 0x4004L);
            // Multi-format start, section and end form a group of three consecutive codes, 0x4005
            // to 0x4007.
            this.addEntry("EmfPlusMultiFormatStart", 0x4005L);
            this.addEntry("EmfPlusMultiFormatSection", 0x4006L);
            this.addEntry("EmfPlusMultiFormatEnd", 0x4007L);
            // Object definition and clear come first, followed from 0x400A by the fill and draw
            // shape records.
            this.addEntry("EmfPlusObject", 0x4008L);
            this.addEntry("EmfPlusClear", 0x4009L);
            this.addEntry("EmfPlusFillRects", 0x400AL);
            this.addEntry("EmfPlusDrawRects", 0x400BL);
            this.addEntry("EmfPlusFillPolygon", 0x400CL);
            this.addEntry("EmfPlusDrawLines", 0x400DL);
            this.addEntry("EmfPlusFillEllipse", 0x400EL);
            this.addEntry("EmfPlusDrawEllipse", 0x400FL);
            this.addEntry("EmfPlusFillPie", 0x4010L);
            this.addEntry("EmfPlusDrawPie", 0x4011L);
            this.addEntry("EmfPlusDrawArc", 0x4012L);
            this.addEntry("EmfPlusFillRegion", 0x4013L);
            this.addEntry("EmfPlusFillPath", 0x4014L);
            this.addEntry("EmfPlusDrawPath", 0x4015L);
            this.addEntry("EmfPlusFillClosedCurve", 0x4016L);
            this.addEntry("EmfPlusDrawClosedCurve", 0x4017L);
            this.addEntry("EmfPlusDrawCurve", 0x4018L);
            this.addEntry("EmfPlusDrawBeziers", 0x4019L);
            // Image and string drawing records, 0x401A to 0x401C.
            this.addEntry("EmfPlusDrawImage", 0x401AL);
            this.addEntry("EmfPlusDrawImagePoints", 0x401BL);
            this.addEntry("EmfPlusDrawString", 0x401CL);
            // Rendering state records from 0x401D to 0x4024; each one names the single graphics
            // property it sets.
            this.addEntry("EmfPlusSetRenderingOrigin", 0x401DL);
            this.addEntry("EmfPlusSetAntiAliasMode", 0x401EL);
            this.addEntry("EmfPlusSetTextRenderingHint", 0x401FL);
            this.addEntry("EmfPlusSetTextContrast", 0x4020L);
            this.addEntry("EmfPlusSetInterpolationMode", 0x4021L);
            this.addEntry("EmfPlusSetPixelOffsetMode", 0x4022L);
            this.addEntry("EmfPlusSetCompositingMode", 0x4023L);
            this.addEntry("EmfPlusSetCompositingQuality", 0x4024L);
            // Save, restore and container records, 0x4025 to 0x4029.
            this.addEntry("EmfPlusSave", 0x4025L);
            this.addEntry("EmfPlusRestore", 0x4026L);
            this.addEntry("EmfPlusBeginContainer", 0x4027L);
            this.addEntry("EmfPlusBeginContainerNoParams", 0x4028L);
            this.addEntry("EmfPlusEndContainer", 0x4029L);
            // World transform records from 0x402A to 0x402F, then the page transform at 0x4030.
            this.addEntry("EmfPlusSetWorldTransform", 0x402AL);
            this.addEntry("EmfPlusResetWorldTransform", 0x402BL);
            this.addEntry("EmfPlusMultiplyWorldTransform", 0x402CL);
            this.addEntry("EmfPlusTranslateWorldTransform", 0x402DL);
            this.addEntry("EmfPlusScaleWorldTransform", 0x402EL);
            this.addEntry("EmfPlusRotateWorldTransform", 0x402FL);
            this.addEntry("EmfPlusSetPageTransform", 0x4030L);
            // Clip records from 0x4031 to 0x4035.
            this.addEntry("EmfPlusResetClip", 0x4031L);
            this.addEntry("EmfPlusSetClipRect", 0x4032L);
            this.addEntry("EmfPlusSetClipPath", 0x4033L);
            this.addEntry("EmfPlusSetClipRegion", 0x4034L);
            this.addEntry("EmfPlusOffsetClip", 0x4035L);
            // The remaining records run through 0x403A; the position rule above only holds while
            // the list stays contiguous.
            this.addEntry("EmfPlusDrawDriverString", 0x4036L);
            this.addEntry("EmfPlusStrokeFillPath", 0x4037L);
            this.addEntry("EmfPlusSerializableObject", 0x4038L);
            this.addEntry("EmfPlusSetTSGraphics", 0x4039L);
            this.addEntry("EmfPlusSetTSClip", 0x403AL);
        }});
    }

    /**
     * Private, so the class is only a registry of codes and is never instantiated.
     */
    private EmfPlusRecordType() {
    }
}
