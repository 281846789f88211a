/*
 * Stores text-frame and shape layout settings for a TextBody owner and reports most changes to it
 * through markModified. Two bit fields carry most of the state. flags packs enumerated codes
 * (pattern, line cap, wrap code, vertical and horizontal alignment). flagsSet and flagValues hold
 * boolean options plus markers for which settings were assigned explicitly. Getters translate
 * packed codes back to public values and fall back to defaults when nothing was set, and border
 * and text-body data are created on demand and resolved when they carry a reference or name.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.runtime.MathUtil;
import com.belvovio.viewer.internal.shapes.core.runtime.StringHelper;
import com.belvovio.viewer.internal.shapes.core.runtime.TypeUtils;

public class ShapeFormat2
{
    String name;
    TextBody owner;
    /**
     * Read by getPointsValue through UnitConverter.fromUnits.
     */
    int angle;
    int scaleLimit;
    int spacing;
    /**
     * Stays null until ensureBorderData runs; getBorderWidth reports 202 while it is null.
     */
    IndexedState borderData;
    ShapeEffects textBody;
    private int indent;
    private int leftInset;
    private int topInset;
    private int rightInset;
    private int bottomInset;
    /**
     * Packed codes: bits 0 to 2 pattern, 3 to 5 line cap, 6 to 9 wrap code, 10 and 11 vertical
     * alignment, 12 and 13 horizontal alignment.
     */
    private int flags;
    int tileMode;
    /**
     * Values of the boolean options at bits 1, 2, 128, 256, 512, 1024, 4096 and 16384, meaningful
     * only where flagsSet has the same bit.
     */
    int flagValues;
    /**
     * Gets the bit of every assigned boolean option. Bits 4, 8, 16, 32, 64, 2048 and 8192 only
     * mark that a packed or plain setting was assigned, and they do not overlap the boolean option
     * bits.
     */
    int flagsSet;
    
    /**
     * Inset defaults are in the units UnitConverter.emuToPoints reads: 45720 for left and top,
     * 91440 for right and bottom. The aspect-lock option is explicitly set true, so isAspectLocked
     * starts true.
     */
    ShapeFormat2(final TextBody owner) {
        this.angle = 0;
        this.scaleLimit = 100000;
        this.spacing = 0;
        this.borderData = null;
        this.leftInset = 45720;
        this.topInset = 45720;
        this.rightInset = 91440;
        this.bottomInset = 91440;
        this.owner = owner;
        this.tileMode = 1;
        this.setFlag(2, true);
    }
    
    boolean isLocked() {
        return this.getFlagValue(4096, false);
    }
    
    void setLocked(final boolean b) {
        this.setFlag(4096, b);
        this.owner.markModified();
    }
    
    boolean isHidden() {
        return this.getFlagValue(16384, false);
    }
    
    void setHidden(final boolean b) {
        this.setFlag(16384, b);
        this.owner.markModified();
    }
    
    public boolean isVisible() {
        return this.getFlagValue(1, true);
    }
    
    public void setVisible(final boolean b) {
        this.owner.markModified();
        this.setFlag(1, b);
    }
    
    public boolean isUnanchored() {
        return !this.isAnchored();
    }
    
    /**
     * Stores the inverse of b in the bit 512 option, so isUnanchored afterwards returns b. It then
     * syncs the owning Shape2 when the owner's parent is one.
     */
    public void setAnchoredAndSync(final boolean b) {
        this.setAnchored(!b);
        final Shape2 shape = TypeUtils.safeCast(this.owner.parent, Shape2.class);
        if (shape != null) {
            new ShapeSync(shape).syncAnchor(b);
        }
    }
    
    boolean isAnchored() {
        return this.getFlagValue(512, false);
    }
    
    void setAnchored(final boolean b) {
        this.setFlag(512, b);
        this.owner.markModified();
    }
    
    /**
     * Returns 2 when marker bit 64 was never set or bits 10 and 11 hold neither code; 0x400 gives
     * 0 and 0x800 gives 1.
     */
    public int getVerticalAlign() {
        if (!this.isFlagSet(64)) {
            return 2;
        }
        switch (this.flags & 0xC00) {
            case 1024: {
                return 0;
            }
            case 2048: {
                return 1;
            }
            case 0: {
                return 2;
            }
            default: {
                return 2;
            }
        }
    }
    
    /**
     * Clears bits 10 and 11 first, so any value other than 0 or 1 stores nothing and reads back as
     * 2. For example, setVerticalAlign(1) leaves 0x800 set and getVerticalAlign returns 1.
     */
    public void setVerticalAlign(final int n) {
        this.flags &= 0xFFFFF3FF;
        switch (n) {
            case 0: {
                this.flags |= 0x400;
                break;
            }
            case 1: {
                this.flags |= 0x800;
                break;
            }
        }
        this.markFlag(64);
        this.owner.markModified();
    }
    
    /**
     * Same scheme on bits 12 and 13 with marker bit 32: 0x1000 gives 0, 0x2000 gives 1, anything
     * else 2.
     */
    public int getHorizontalAlign() {
        if (!this.isFlagSet(32)) {
            return 2;
        }
        switch (this.flags & 0x3000) {
            case 4096: {
                return 0;
            }
            case 8192: {
                return 1;
            }
            case 0: {
                return 2;
            }
            default: {
                return 2;
            }
        }
    }
    
    public void setHorizontalAlign(final int n) {
        this.flags &= 0xFFFFCFFF;
        switch (n) {
            case 0: {
                this.flags |= 0x1000;
                break;
            }
            case 1: {
                this.flags |= 0x2000;
                break;
            }
        }
        this.markFlag(32);
        this.owner.markModified();
    }
    
    /**
     * The name is taken first, and when the source has one nothing else is copied, so this
     * instance keeps its other settings. Otherwise every field except owner and tileMode is
     * copied. Border data and text body are duplicated into new objects when the source has them
     * and left as they are when it has none.
     */
    void copyFrom(final ShapeFormat2 shapeFormat, final CopyContext copyContext) {
        this.name = shapeFormat.name;
        if (this.name != null) {
            return;
        }
        this.flagValues = shapeFormat.flagValues;
        this.flags = shapeFormat.flags;
        this.flagsSet = shapeFormat.flagsSet;
        this.indent = shapeFormat.indent;
        if (shapeFormat.textBody != null) {
            (this.textBody = new ShapeEffects(this)).copyFrom(shapeFormat.textBody, copyContext);
        }
        if (shapeFormat.borderData != null) {
            (this.borderData = new IndexedState()).copyFrom(shapeFormat.borderData);
        }
        this.topInset = shapeFormat.topInset;
        this.rightInset = shapeFormat.rightInset;
        this.bottomInset = shapeFormat.bottomInset;
        this.angle = shapeFormat.angle;
        this.leftInset = shapeFormat.leftInset;
        this.scaleLimit = shapeFormat.scaleLimit;
        this.spacing = shapeFormat.spacing;
    }
    
    /**
     * Converts angle with UnitConverter.fromUnits and rounds to three decimals.
     */
    public double getPointsValue() {
        return MathUtil.round(UnitConverter.fromUnits(this.angle), 3);
    }
    
    /**
     * Decodes bits 6 to 9 without checking marker bit 16. Codes 0 to 6 map to 1, 5, 6, 0, 4, 3 and
     * 2, and codes 7 to 15 give 1.
     */
    public int getWrapType() {
        switch ((this.flags & 0x3C0) >> 6) {
            default: {
                return 1;
            }
            case 6: {
                return 2;
            }
            case 3: {
                return 0;
            }
            case 5: {
                return 3;
            }
            case 4: {
                return 4;
            }
            case 2: {
                return 6;
            }
            case 0: {
                return 1;
            }
            case 1: {
                return 5;
            }
        }
    }
    
    /**
     * Inverse of getWrapType; a value without a case stores code 0, which reads back as 1. For
     * example, setWrapType(3) stores 5 << 6 = 320, and getWrapType decodes 320 >> 6 = 5 back to 3.
     */
    public void setWrapType(final int n) {
        int n2 = 0;
        switch (n) {
            case 1: {
                n2 = 0;
                break;
            }
            case 0: {
                n2 = 3;
                break;
            }
            case 3: {
                n2 = 5;
                break;
            }
            case 4: {
                n2 = 4;
                break;
            }
            case 6: {
                n2 = 2;
                break;
            }
            case 2: {
                n2 = 6;
                break;
            }
            case 5: {
                n2 = 1;
                break;
            }
        }
        this.flags &= 0xFFFFFC3F;
        this.flags |= n2 << 6;
        this.markFlag(16);
        this.owner.markModified();
    }
    
    public boolean isAspectLocked() {
        return this.getFlagValue(2, false);
    }
    
    public void setAspectLocked(final boolean b) {
        this.setFlag(2, b);
        this.owner.markModified();
    }
    
    /**
     * Sets the bit 128 option that isFlipped reads, then syncs the owning Shape2 when the owner's
     * parent is one.
     */
    public void setAutoSize(final boolean b) {
        this.setFlipped(b);
        final Shape2 shape = TypeUtils.safeCast(this.owner.parent, Shape2.class);
        if (shape != null) {
            new ShapeSync(shape).syncAutoSize(b);
        }
    }
    
    boolean isFlipped() {
        return this.getFlagValue(128, false);
    }
    
    void setFlipped(final boolean b) {
        this.setFlag(128, b);
        this.owner.markModified();
    }
    
    void setRotated(final boolean b) {
        this.setFlag(256, b);
        this.owner.markModified();
    }
    
    /**
     * Does not create border data: with none it returns 202, otherwise it resolves any pending
     * reference and returns the index.
     */
    public int getBorderWidth() throws Exception {
        if (this.borderData == null) {
            return 202;
        }
        return this.ensureBorderData().index;
    }
    
    /**
     * New border data starts at index 202. A non-null reference is resolved through IndexResolver
     * on every call, not only on creation.
     */
    IndexedState ensureBorderData() throws Exception {
        if (this.borderData == null) {
            (this.borderData = new IndexedState()).index = 202;
        }
        if (this.borderData.reference != null) {
            IndexResolver.resolve(this.borderData.reference, this.borderData);
        }
        return this.borderData;
    }
    
    ShapeEffects ensureTextBody() {
        if (this.textBody == null) {
            this.textBody = new ShapeEffects(this);
        }
        return this.textBody;
    }
    
    /**
     * Like ensureTextBody, but also resolves the text body through FormatUtil when it has a
     * reference or a name.
     */
    ShapeEffects ensureTextBodyValid() throws Exception {
        if (this.textBody == null) {
            this.textBody = new ShapeEffects(this);
        }
        if (this.textBody.reference != null || this.textBody.name != null) {
            FormatUtil.resolve(this.textBody);
        }
        return this.textBody;
    }
    
    int getIndent() {
        return this.indent;
    }
    
    void setIndent(final int indent) {
        this.markFlag(2048);
        this.indent = indent;
        this.owner.markModified();
    }
    
    int getLeftInset() {
        return this.leftInset;
    }
    
    /**
     * Each inset setter also sets word wrap to false, which marks the owner modified. The public
     * variants convert through UnitConverter.pointsToEmu and emuToPoints and go through these
     * setters.
     */
    void setLeftInset(final int leftInset) {
        this.leftInset = leftInset;
        this.setWordWrap(false);
    }
    
    public double getLeftInsetInches() {
        return UnitConverter.emuToPoints(this.getLeftInset());
    }
    
    public void setLeftInsetInches(final double n) {
        this.setLeftInset(UnitConverter.pointsToEmu(n));
    }
    
    int getTopInset() {
        return this.topInset;
    }
    
    void setTopInset(final int topInset) {
        this.topInset = topInset;
        this.setWordWrap(false);
    }
    
    public double getTopInsetInches() {
        return UnitConverter.emuToPoints(this.getTopInset());
    }
    
    public void setTopInsetInches(final double n) {
        this.setTopInset(UnitConverter.pointsToEmu(n));
    }
    
    int getRightInset() {
        return this.rightInset;
    }
    
    void setRightInset(final int rightInset) {
        this.rightInset = rightInset;
        this.setWordWrap(false);
    }
    
    public double getRightInsetInches() {
        return UnitConverter.emuToPoints(this.getRightInset());
    }
    
    public void setRightInsetInches(final double n) {
        this.setRightInset(UnitConverter.pointsToEmu(n));
    }
    
    int getBottomInset() {
        return this.bottomInset;
    }
    
    void setBottomInset(final int bottomInset) {
        this.bottomInset = bottomInset;
        this.setWordWrap(false);
    }
    
    public double getBottomInsetInches() {
        return UnitConverter.emuToPoints(this.getBottomInset());
    }
    
    public void setBottomInsetInches(final double n) {
        this.setBottomInset(UnitConverter.pointsToEmu(n));
    }
    
    /**
     * Defaults to true until assigned, and any inset change sets it to false.
     */
    public boolean isWordWrap() {
        return this.getFlagValue(1024, true);
    }
    
    public void setWordWrap(final boolean b) {
        this.setFlag(1024, b);
        this.owner.markModified();
    }
    
    /**
     * Decodes bits 0 to 2; code 0 and codes 5 to 7 give 257.
     */
    int getPattern() {
        switch (this.flags & 0x7) {
            default: {
                return 257;
            }
            case 1: {
                return 259;
            }
            case 4: {
                return 807;
            }
            case 2: {
                return 1802;
            }
            case 3: {
                return 1821;
            }
            case 0: {
                return 257;
            }
        }
    }
    
    /**
     * Unknown values store code 0, which reads back as 257; marker bit 4 is set either way.
     */
    void setPattern(final int n) {
        int n2 = 0;
        switch (n) {
            case 257: {
                n2 = 0;
                break;
            }
            case 259: {
                n2 = 1;
                break;
            }
            case 807: {
                n2 = 4;
                break;
            }
            case 1802: {
                n2 = 2;
                break;
            }
            case 1821: {
                n2 = 3;
                break;
            }
        }
        this.markFlag(4);
        this.flags &= 0xFFFFFFF8;
        this.flags |= n2;
        this.owner.markModified();
    }
    
    /**
     * Decodes bits 3 to 5; code 0 and codes 5 to 7 give 512.
     */
    int getLineCap() {
        switch ((this.flags & 0x38) >> 3) {
            default: {
                return 512;
            }
            case 0: {
                return 512;
            }
            case 1: {
                return 528;
            }
            case 4: {
                return 807;
            }
            case 2: {
                return 1802;
            }
            case 3: {
                return 1821;
            }
        }
    }
    
    /**
     * Unknown values store code 0, which reads back as 512. For example, setLineCap(1802) stores 2
     * << 3 = 16, and getLineCap decodes 16 >> 3 = 2 back to 1802.
     */
    void setLineCap(final int n) {
        int n2 = 0;
        switch (n) {
            case 512: {
                n2 = 0;
                break;
            }
            case 528: {
                n2 = 1;
                break;
            }
            case 807: {
                n2 = 4;
                break;
            }
            case 1802: {
                n2 = 2;
                break;
            }
            case 1821: {
                n2 = 3;
                break;
            }
        }
        this.markFlag(8);
        this.flags &= 0xFFFFFFC7;
        this.flags |= n2 << 3;
        this.owner.markModified();
    }
    
    /**
     * Derived from the wrap type: 5 and 6 give 3; 0, 2 and 3 give 0; 4 gives 1; 1 and anything
     * else give 2.
     */
    int getWrapSide() {
        switch (this.getWrapType()) {
            default: {
                return 2;
            }
            case 5:
            case 6: {
                return 3;
            }
            case 0:
            case 2:
            case 3: {
                return 0;
            }
            case 4: {
                return 1;
            }
        }
    }
    
    /**
     * Picks a wrap type that getWrapSide maps back to n. Side 3 sets type 5 unless the type is
     * already 6, which also reads as 3, and sides 2, 1 and 0 set types 1, 4 and 3. Other values
     * change nothing.
     */
    void setWrapSide(final int n) {
        switch (n) {
            case 3: {
                if (this.getWrapType() != 6) {
                    this.setWrapType(5);
                    break;
                }
                break;
            }
            case 2: {
                this.setWrapType(1);
                break;
            }
            case 1: {
                this.setWrapType(4);
                break;
            }
            case 0: {
                this.setWrapType(3);
                break;
            }
        }
    }
    
    /**
     * Returns 2 only for wrap type 6, otherwise 1.
     */
    int getTextFlowKind() {
        if (this.getWrapType() == 6) {
            return 2;
        }
        return 1;
    }
    
    /**
     * Only 2 has an effect, so passing 1 leaves a wrap type of 6 in place.
     */
    void setTextFlowKind(final int n) {
        if (n == 2) {
            this.setWrapType(6);
        }
    }
    
    public void setTileMode(final int tileMode) {
        this.tileMode = tileMode;
        this.markFlag(8192);
        this.owner.markModified();
    }
    
    // flagsSet marks which bits were explicitly assigned; flagValues holds their values.
    boolean getFlagValue(final int n, final boolean b) {
        // Returns the default b while the bit was never assigned, so an explicit false differs
        // from an unset bit.
        if (this.isFlagSet(n)) {
            return (this.flagValues & n) != 0x0;
        }
        return b;
    }
    
    boolean isFlagSet(final int n) {
        return (this.flagsSet & n) != 0x0;
    }
    
    /**
     * Records the bit as assigned in flagsSet, then sets or clears it in flagValues.
     */
    void setFlag(final int n, final boolean b) {
        this.flagsSet |= n;
        if (b) {
            this.flagValues |= n;
        }
        else {
            this.flagValues &= ~n;
        }
    }
    
    /**
     * Only records the bit as assigned; flagValues is left unchanged.
     */
    void markFlag(final int n) {
        this.flagsSet |= n;
    }
    
    /**
     * Compares packed flags, insets, indent, angle and name, with borderData and textBody compared
     * by reference. flagsSet, flagValues, scaleLimit, spacing and tileMode are not compared.
     */
    @Override
    public boolean equals(final Object o) {
        final ShapeFormat2 shapeFormat = TypeUtils.safeCast(o, ShapeFormat2.class);
        return shapeFormat != null && (this.flags == shapeFormat.flags && this.topInset == shapeFormat.topInset && this.indent == shapeFormat.indent && this.rightInset == shapeFormat.rightInset && this.bottomInset == shapeFormat.bottomInset && this.angle == shapeFormat.angle && this.borderData == shapeFormat.borderData && this.textBody == shapeFormat.textBody && this.leftInset == shapeFormat.leftInset && StringHelper.areEqual(this.name, shapeFormat.name));
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
