/*
 * Holds a shape's optional sub-formats (fill, effect, text and data), an index and a name. Each
 * sub-format is created lazily by its ensure method. isDefault reports whether none has been set.
 * applyShadow rebuilds the text format with kind 2, which makes isActiveMode true, and
 * applyBorderStyle pushes that state onto the owning asset. copyFrom and isSameAs copy and compare
 * the sub-formats one by one.
 */
package com.belvovio.viewer.internal.shapes;

class ShapeFormat4
{
    /**
     * The source must be a Binding or a ShapeFormat5. Both getWorkbook and applyBorderStyle cast
     * anything that is not a Binding to ShapeFormat5.
     */
    Object source;
    
    ShapeFormat4(final Object source) {
        this.source = source;
        // An index of -1 means unset, and isDefault requires that value.
        this.index = -1;
    }
    
    Workbook2 getWorkbook() {
        if (this.source instanceof Binding) {
            return ((Binding)this.source).getWorkbook();
        }
        return ((ShapeFormat5)this.source).container;
    }
    
    String name;
    private VisibilityState fillFormat;
    private EffectFormat effectFormat;
    TypedValue textFormat;
    PageSetup2 dataFormat;
    private int index;
    
    boolean isDefault() {
        // A format is default only when all of these hold: no fill format, text kind 0 or no text
        // format, a data format that is absent or of type 0, index -1, and an effect format that
        // is absent or empty.
        return this.fillFormat == null && !this.isTextVisible() && (this.dataFormat == null || this.dataFormat.getType() == 0) && this.index == -1 && (this.effectFormat == null || this.effectFormat.isEmpty());
    }
    
    VisibilityState ensureFillFormat() {
        if (this.fillFormat == null) {
            this.fillFormat = new VisibilityState();
        }
        return this.fillFormat;
    }
    
    VisibilityState getFillFormat() {
        return this.fillFormat;
    }
    
    EffectFormat ensureEffectFormat() {
        if (this.effectFormat == null) {
            // The new effect format is given this object as its owner, as the text format is in
            // ensureTextFormat.
            this.effectFormat = new EffectFormat(this);
        }
        return this.effectFormat;
    }
    
    EffectFormat getEffectFormat() {
        return this.effectFormat;
    }
    
    void clearTextFormat() {
        this.textFormat = null;
    }
    
    TypedValue ensureTextFormat() {
        if (this.textFormat == null) {
            this.textFormat = new TypedValue(this);
        }
        return this.textFormat;
    }
    
    public boolean isTextVisible() {
        if (this.textFormat == null) {
            return false;
        }
        // Text kind 0 counts as not visible, and so does a missing text format.
        return this.textFormat.getKind() != 0;
    }
    
    void applyBorderStyle() {
        Object asset = null;
        if (this.source instanceof Binding) {
            // The asset comes from the binding's source, or otherwise from the ShapeFormat5
            // target. Assets of any other kind are left unchanged.
            asset = ((Binding)this.source).source;
        }
        else {
            asset = ((ShapeFormat5)this.source).target;
        }
        if (asset instanceof BaseShapeNode) {
            ((BaseShapeNode)asset).setActiveMode(this.isActiveMode());
        }
        else if (asset instanceof Chart2) {
            ((Chart2)asset).setVisible(this.isActiveMode());
        }
        else if (asset instanceof DrawingContext) {
            ((DrawingContext)asset).setVisible(this.isActiveMode());
        }
    }
    
    boolean isActiveMode() {
        if (this.textFormat == null) {
            return false;
        }
        return this.textFormat.getKind() == 2;
    }
    
    void applyShadow(final boolean enabled) {
        // The text format is always cleared first, so disabling leaves no text format at all and
        // enabling starts from a fresh one.
        this.clearTextFormat();
        if (!enabled) {
            return;
        }
        // Both ensureTextFormat calls return the same instance, because the first call creates it
        // and the second finds it set.
        this.ensureTextFormat().setKind(2);
        final TypeTwo typeTwo = this.ensureTextFormat().asTypeTwo();
        final ColorHolder colorHolder = new ColorHolder(this.getWorkbook());
        // The shadow colour is taken from black's ARGB value, with the workbook taken from this
        // format's source.
        colorHolder.color.setArgb(2, ArgbColor.black().toArgb());
        typeTwo.setColor(colorHolder);
        typeTwo.angle = 2700000;
        typeTwo.scale = 35921;
        typeTwo.mode = 2;
    }
    
    PageSetup2 ensureDataFormat() {
        if (this.dataFormat == null) {
            this.dataFormat = new PageSetup2();
        }
        return this.dataFormat;
    }
    
    int getIndex() {
        return this.index;
    }
    
    void setIndex(final int index) {
        this.index = index;
    }
    
    void copyFrom(final ShapeFormat4 other, final CopyContext copyContext) {
        this.name = other.name;
        // When the other format has a name, only the name is copied and everything else on this
        // object is left as it was.
        if (other.name != null) {
            return;
        }
        // Each sub-format that is present on the other format is rebuilt as a new instance, with
        // this object as owner where one is needed, and then filled with copyFrom. The text copy
        // also receives the copy context.
        if (other.fillFormat != null) {
            (this.fillFormat = new VisibilityState()).copyFrom(other.fillFormat);
        }
        if (other.effectFormat != null) {
            (this.effectFormat = new EffectFormat(this)).copyFrom(other.effectFormat);
        }
        if (other.textFormat != null) {
            (this.textFormat = new TypedValue(this)).copyFrom(other.textFormat, copyContext);
        }
        if (other.dataFormat != null) {
            (this.dataFormat = new PageSetup2()).copyFrom(other.dataFormat);
        }
        this.index = other.index;
    }
    
    boolean isSameAs(final ShapeFormat4 other) {
        // The four sub-formats follow the same rule: both null passes, exactly one null fails, and
        // both present are compared in depth. The name does not take part in the comparison.
        if (this.fillFormat != null || other.fillFormat != null) {
            if (this.fillFormat == null || other.fillFormat == null) {
                return false;
            }
            if (!this.fillFormat.sameAs(other.fillFormat)) {
                return false;
            }
        }
        if (this.effectFormat != null || other.effectFormat != null) {
            if (this.effectFormat == null || other.effectFormat == null) {
                return false;
            }
            if (!this.effectFormat.isSameAs(other.effectFormat)) {
                return false;
            }
        }
        if (this.textFormat != null || other.textFormat != null) {
            if (this.textFormat == null || other.textFormat == null) {
                return false;
            }
            if (!this.textFormat.isEqualTo(other.textFormat)) {
                return false;
            }
        }
        if (this.dataFormat != null || other.dataFormat != null) {
            if (this.dataFormat == null || other.dataFormat == null) {
                return false;
            }
            if (!this.dataFormat.isSameAs(other.dataFormat)) {
                return false;
            }
        }
        return this.index == other.index;
    }
}
