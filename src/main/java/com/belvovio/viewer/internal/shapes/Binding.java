/*
 * Binds one source object to a set of formats, where the integer kind picks the concrete type of
 * the source and which of its accessors to use. The binding lazily owns up to three formats of its
 * own: paragraph, fill and effect. It reaches two more through the source: a part typed AxisTitle
 * and a fill typed AxisFormat2. Each of those has a primary accessor, used when reading and
 * comparing, and a secondary accessor, used as the target when copying. The constructor may create
 * a paragraph format straight away when the source reports itself visible.
 */
package com.belvovio.viewer.internal.shapes;

public class Binding
{
    private Chart owner;
    /**
     * Workbook of the owning chart's container, handed to every FillFormat this binding creates.
     */
    private Workbook2 options;
    /**
     * Its runtime type depends on kind, and every switch below casts it accordingly, so kind and
     * source must agree or a ClassCastException follows.
     */
    Object source;
    /**
     * Selects the source type and accessor set. For example, 0 to 2 are ChartAxis, 8, 16 and 19
     * are Chart2, and 12 to 15 are CellFormat. A kind without a case gives null for both part and
     * fill.
     */
    int kind;
    private FillFormat fillFormat;
    private EffectFormat effectFormat;
    private ShapeFormat4 paragraphFormat;
    
    /**
     * Stores source and kind first, because checkAutoFlag casts the source according to kind to
     * read its visibility.
     */
    Binding(final Chart owner, final Object source, final int kind) {
        this.owner = owner;
        this.options = owner.getContainer().getWorkbook();
        this.source = source;
        this.kind = kind;
        this.checkAutoFlag();
    }
    
    /**
     * Only kind 8 (Chart2) and kind 5 (DrawingContext) consult visibility; for any other kind
     * visible stays false and nothing changes. A visible source whose paragraph format is absent
     * or inactive gets one through setParagraphBreak(true).
     */
    private void checkAutoFlag() {
        boolean visible = false;
        if (this.kind == 8) {
            visible = ((Chart2)this.source).isVisible();
        }
        else if (this.kind == 5) {
            visible = ((DrawingContext)this.source).isVisible();
        }
        if (visible && !this.hasParagraphFormat()) {
            this.setParagraphBreak(true);
        }
    }
    
    Workbook2 getOptions() {
        return this.options;
    }
    
    FillFormat getFillFormat() {
        return this.fillFormat;
    }
    
    /**
     * Creates the fill format on first use, bound to the workbook options and this binding; later
     * calls return the same instance, as do the other ensure methods for their formats.
     */
    FillFormat ensureFillFormat() {
        if (this.fillFormat == null) {
            this.fillFormat = new FillFormat(this.options, this);
        }
        return this.fillFormat;
    }
    
    EffectFormat getEffectFormat() {
        return this.effectFormat;
    }
    
    EffectFormat ensureEffectFormat() {
        if (this.effectFormat == null) {
            this.effectFormat = new EffectFormat(this);
        }
        return this.effectFormat;
    }
    
    ShapeFormat4 getParagraphFormat() {
        return this.paragraphFormat;
    }
    
    ShapeFormat4 ensureParagraphFormat() {
        if (this.paragraphFormat == null) {
            this.paragraphFormat = new ShapeFormat4(this);
        }
        return this.paragraphFormat;
    }
    
    /**
     * Replaces each local format with a fresh copy only when the other binding has one. A format
     * missing there leaves this binding's current value in place rather than clearing it.
     */
    void copyFrom(final Binding binding) {
        if (binding.paragraphFormat != null) {
            (this.paragraphFormat = new ShapeFormat4(this)).copyFrom(binding.paragraphFormat, null);
        }
        if (binding.fillFormat != null) {
            (this.fillFormat = new FillFormat(this.options, this)).copyFrom(binding.fillFormat);
        }
        if (binding.effectFormat != null) {
            (this.effectFormat = new EffectFormat(this)).copyFrom(binding.effectFormat);
        }
    }
    
    /**
     * After the local formats, the other binding's primary part and primary fill are copied into
     * this binding's secondary part and fill. Nothing is copied for a component when either side
     * returns null.
     */
    void copyFromWithContext(final Binding binding, final CopyContext copyContext) {
        this.copyFrom(binding);
        if (binding.getPrimaryPart() != null) {
            final AxisTitle secondaryPart = this.getSecondaryPart();
            if (secondaryPart != null) {
                secondaryPart.copyFrom(binding.getPrimaryPart(), copyContext);
            }
        }
        if (binding.getPrimaryFill() != null) {
            final AxisFormat2 secondaryFill = this.getSecondaryFill();
            if (secondaryFill != null) {
                secondaryFill.copyFrom(binding.getPrimaryFill(), copyContext);
            }
        }
    }
    
    /**
     * Five components are checked in turn: paragraph, fill and effect formats, then the primary
     * part and primary fill. For each, both absent counts as equal, exactly one absent returns
     * false, and both present must pass their own equality test. For example, two bindings that
     * differ only in that one has an effect format return false at the third check.
     */
    boolean matches(final Binding binding, final PathPlaceholder placeholder) {
        if (this.paragraphFormat != null || binding.paragraphFormat != null) {
            if (this.paragraphFormat == null || binding.paragraphFormat == null) {
                return false;
            }
            if (!this.paragraphFormat.isSameAs(binding.paragraphFormat)) {
                return false;
            }
        }
        if (this.fillFormat != null || binding.fillFormat != null) {
            if (this.fillFormat == null || binding.fillFormat == null) {
                return false;
            }
            if (!this.fillFormat.isEqualTo(binding.fillFormat)) {
                return false;
            }
        }
        if (this.effectFormat != null || binding.effectFormat != null) {
            if (this.effectFormat == null || binding.effectFormat == null) {
                return false;
            }
            if (!this.effectFormat.isEqualTo(binding.effectFormat)) {
                return false;
            }
        }
        if (this.getPrimaryPart() != null || binding.getPrimaryPart() != null) {
            if (this.getPrimaryPart() == null || binding.getPrimaryPart() == null) {
                return false;
            }
            if (!this.getPrimaryPart().isEqualTo(binding.getPrimaryPart(), placeholder)) {
                return false;
            }
        }
        if (this.getPrimaryFill() != null || binding.getPrimaryFill() != null) {
            if (this.getPrimaryFill() == null || binding.getPrimaryFill() == null) {
                return false;
            }
            if (!this.getPrimaryFill().isEqualTo(binding.getPrimaryFill())) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * True only when a paragraph format exists and reports active mode; an existing but inactive
     * one counts as absent.
     */
    boolean hasParagraphFormat() {
        return this.paragraphFormat != null && this.paragraphFormat.isActiveMode();
    }
    
    /**
     * false discards the paragraph format entirely, so getParagraphFormat then returns null; true
     * creates it if needed and passes true to applyShadow.
     */
    void setParagraphBreak(final boolean b) {
        if (!b) {
            this.paragraphFormat = null;
            return;
        }
        this.ensureParagraphFormat().applyShadow(b);
    }
    
    /**
     * Creates the fill format when absent, then sets its type to 2.
     */
    void resetFillFormat() {
        this.ensureFillFormat().setType(2);
    }
    
    /**
     * Reads through the source's peek or internal accessor for the kind. Kinds 5 and 8 return null
     * when their chart kind is skipped, and unlisted kinds return null.
     */
    AxisTitle getPrimaryPart() {
        switch (this.kind) {
            case 0: {
                return ((ChartAxis)this.source).peekTitle();
            }
            case 4: {
                return ((Marker2)this.source).getShadingInternal();
            }
            case 5: {
                if (this.isSkippedTarget((DrawingContext)this.source)) {
                    return null;
                }
                return ((DrawingContext)this.source).peekBrush();
            }
            case 8: {
                if (this.isSkippedSource((Chart2)this.source)) {
                    return null;
                }
                return ((Chart2)this.source).peekBrush();
            }
            case 9: {
                return ((ElementFormat)this.source).peekFrameFormat();
            }
            case 10: {
                return (AxisTitle)this.source;
            }
            case 11:
            case 17: {
                return ((BaseShapeNode)this.source).peekBrush();
            }
            case 18: {
                return ((StyleHolder)this.source).getCellStyles();
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Tests the chart kind of the drawing object's source, not of the drawing object itself.
     */
    private boolean isSkippedTarget(final DrawingContext drawingObject) {
        return this.isSkippedKind(drawingObject.getSource().getTypeInfo().getKind());
    }
    
    private boolean isSkippedSource(final Chart2 chart) {
        return this.isSkippedKind(chart.getTypeInfo().getKind());
    }
    
    // Chart kinds for which the primary part is not taken from the source.
    private boolean isSkippedKind(final int kind) {
        // Pie and doughnut kinds are skipped except 43, and every surface kind is skipped along
        // with 57 and 58; kind 43 is still skipped if it also counts as a surface type.
        final boolean b = ChartTypes.isPieType(kind) || ChartTypes.isDoughnutType(kind);
        final boolean l = ChartTypes.isSurfaceType(kind);
        return (b && kind != 43) || l || kind == 57 || kind == 58;
    }
    
    /**
     * Target-side counterpart of getPrimaryPart, using get and ensure accessors. Unlike there,
     * kind 5 has no skip check, so the drawing context's brush is returned for every chart kind.
     */
    AxisTitle getSecondaryPart() {
        switch (this.kind) {
            case 0: {
                return ((ChartAxis)this.source).getTitle();
            }
            case 4: {
                return ((Marker2)this.source).getShading();
            }
            case 5: {
                return ((DrawingContext)this.source).getBrush();
            }
            case 8: {
                if (this.isSkippedSource((Chart2)this.source)) {
                    return null;
                }
                return ((Chart2)this.source).getBrush();
            }
            case 9: {
                return ((ElementFormat)this.source).getFrameFormat();
            }
            case 10: {
                return (AxisTitle)this.source;
            }
            case 11:
            case 17: {
                return ((BaseShapeNode)this.source).getBrush();
            }
            case 18: {
                return ((StyleHolder)this.source).ensureCellStyles();
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Maps each kind to what the source exposes through its peek or internal accessor. Kinds 6 and
     * 7 are the fill themselves, and kind 10 uses getTextBody here and in getSecondaryFill alike.
     */
    AxisFormat2 getPrimaryFill() {
        switch (this.kind) {
            case 0: {
                return ((ChartAxis)this.source).peekAxisLine();
            }
            case 1: {
                return ((ChartAxis)this.source).peekMajorGridlines();
            }
            case 2: {
                return ((ChartAxis)this.source).peekMinorGridlines();
            }
            case 3: {
                return ((TextStyle2)this.source).peekBorders();
            }
            case 4: {
                return ((Marker2)this.source).getFontSettingsInternal();
            }
            case 5: {
                return ((DrawingContext)this.source).peekFont();
            }
            case 6: {
                return (AxisFormat2)this.source;
            }
            case 7: {
                return (AxisFormat2)this.source;
            }
            case 8: {
                return ((Chart2)this.source).peekFont();
            }
            case 9: {
                return ((ElementFormat)this.source).peekParagraphFormat();
            }
            case 10: {
                return ((ShapeFormat)this.source).getTextBody();
            }
            case 11:
            case 17: {
                return ((BaseShapeNode)this.source).peekFont();
            }
            case 12: {
                return ((CellFormat)this.source).peekTopBorder();
            }
            case 13: {
                return ((CellFormat)this.source).peekBottomBorder();
            }
            case 14: {
                return ((CellFormat)this.source).peekLeftBorder();
            }
            case 15: {
                return ((CellFormat)this.source).peekRightBorder();
            }
            case 16: {
                return ((Chart2)this.source).peekLineFormat();
            }
            case 18: {
                return ((StyleHolder)this.source).getFontStyles();
            }
            case 19: {
                return ((Chart2)this.source).peekBorderFormat();
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Same kind mapping as getPrimaryFill but through get and ensure accessors;
     * copyFromWithContext writes into the object returned here.
     */
    AxisFormat2 getSecondaryFill() {
        switch (this.kind) {
            case 0: {
                return ((ChartAxis)this.source).getAxisLine();
            }
            case 1: {
                return ((ChartAxis)this.source).getMajorGridlines();
            }
            case 2: {
                return ((ChartAxis)this.source).getMinorGridlines();
            }
            case 3: {
                return ((TextStyle2)this.source).getBorders();
            }
            case 4: {
                return ((Marker2)this.source).getFontSettings();
            }
            case 5: {
                return ((DrawingContext)this.source).getFont();
            }
            case 6: {
                return (AxisFormat2)this.source;
            }
            case 7: {
                return (AxisFormat2)this.source;
            }
            case 8: {
                return ((Chart2)this.source).getFont();
            }
            case 9: {
                return ((ElementFormat)this.source).getParagraphFormat();
            }
            case 10: {
                return ((ShapeFormat)this.source).getTextBody();
            }
            case 11:
            case 17: {
                return ((BaseShapeNode)this.source).getFont();
            }
            case 12: {
                return ((CellFormat)this.source).getTopBorder();
            }
            case 13: {
                return ((CellFormat)this.source).getBottomBorder();
            }
            case 14: {
                return ((CellFormat)this.source).getLeftBorder();
            }
            case 15: {
                return ((CellFormat)this.source).getRightBorder();
            }
            case 16: {
                return ((Chart2)this.source).getLineFormat();
            }
            case 18: {
                return ((StyleHolder)this.source).ensureFontStyles();
            }
            case 19: {
                return ((Chart2)this.source).getBorderFormat();
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Creates the paragraph format if absent before committing, so a binding without one ends up
     * with a new, committed paragraph format.
     */
    void applyChanges() {
        this.ensureParagraphFormat().commit();
    }
}
