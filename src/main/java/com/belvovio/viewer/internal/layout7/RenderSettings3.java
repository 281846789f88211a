/*
 * Holds one set of render properties: indent, line spacing, wrapping flags, font size, maximum
 * width, alignment, visibility and two format objects. New instances start from shared static
 * defaults read from CellStyle. Every setter calls ensureMutable before assigning. equals and
 * copyState cover the same ten values, so a new field must be added to both. intern collapses
 * equal settings that carry reference maps into a single pooled instance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class RenderSettings3 extends RenderContext8
{
    /**
     * Can be set to null; getFontInfo then builds a replacement on first read.
     */
    private BorderWidthSet fontInfo;
    private BorderFormat2 font;
    private int alignment;
    private int maxWidth;
    private int fontSize;
    private boolean autoWrap;
    private boolean wrapText;
    private int lineSpacing;
    private int indent;
    private boolean visible;
    /**
     * The four static defaults are shared by every instance until a setter replaces them.
     */
    private static BorderWidthSet defaultFontInfo;
    private static BorderFormat2 defaultFont;
    private static int defaultMaxWidth;
    private static int baseSize;
    private static boolean showBorders;
    private static boolean showHeaders;
    private static int counter;

    static {
        // The shared default font info is built with null reference maps.
        RenderSettings3.defaultFontInfo = new BorderWidthSet(null, true);
        RenderSettings3.defaultFont = BorderFormat2.emptyFormat;
        RenderSettings3.defaultMaxWidth = (int)CellStyle.getDefaultValue(4010);
        // The stored default is scaled by 50, so a default of 10 gives a font size of 500.
        RenderSettings3.baseSize = (int)CellStyle.getDefaultValue(4340) * 50;
        RenderSettings3.showBorders = (boolean)CellStyle.getDefaultValue(4360);
        RenderSettings3.showHeaders = (boolean)CellStyle.getDefaultValue(4040);
        RenderSettings3.counter = 0;
    }

    /**
     * visible is not assigned here, so it starts false.
     */
    RenderSettings3(final ReferenceMaps referenceMaps) {
        super(referenceMaps);
        this.fontInfo = RenderSettings3.defaultFontInfo;
        this.font = RenderSettings3.defaultFont;
        this.alignment = 0;
        this.maxWidth = RenderSettings3.defaultMaxWidth;
        this.fontSize = RenderSettings3.baseSize;
        this.autoWrap = RenderSettings3.showBorders;
        this.wrapText = RenderSettings3.showHeaders;
        this.lineSpacing = 0;
        this.indent = 0;
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Type and hash checks reject unequal objects before any field is compared.
        if (!this.isSameType(o)) {
            return false;
        }
        if (this.hashCode() != o.hashCode()) {
            return false;
        }
        final RenderSettings3 renderSettings3;
        // Auto-wrap is compared by its effective value, and the getters may create font objects
        // lazily, so comparing can allocate.
        return this.indent == (renderSettings3 = (RenderSettings3)o).indent && this.lineSpacing == renderSettings3.lineSpacing && this.wrapText == renderSettings3.wrapText && this.isAutoWrap() == renderSettings3.isAutoWrap() && this.fontSize == renderSettings3.fontSize && this.maxWidth == renderSettings3.maxWidth && this.alignment == renderSettings3.alignment && ArchiveUtil.objectsEqual(this.getFontInfo(), renderSettings3.getFontInfo()) && ArchiveUtil.objectsEqual(this.getFont(), renderSettings3.getFont()) && this.visible == renderSettings3.visible;
    }

    @Override
    protected final void copyState() {
        // Values are added in a fixed order that matches the fields compared in equals, with
        // auto-wrap again taken as its effective value.
        this.addInt(this.indent);
        this.addInt(this.lineSpacing);
        this.addBoolean(this.wrapText);
        this.addBoolean(this.isAutoWrap());
        this.addInt(this.fontSize);
        this.addInt(this.maxWidth);
        this.addInt(this.alignment);
        this.addBoolean(this.visible);
        this.addObject(this.getFontInfo());
        this.addObject(this.getFont());
    }

    final int getIndent() {
        return this.indent;
    }

    final void setIndent(final int indent) {
        // Each setter calls ensureMutable first, so whatever it checks runs before the field
        // changes.
        this.ensureMutable();
        this.indent = indent;
    }

    final int getLineSpacing() {
        return this.lineSpacing;
    }

    final void setLineSpacing(final int lineSpacing) {
        this.ensureMutable();
        this.lineSpacing = lineSpacing;
    }

    final boolean isWrapText() {
        return this.wrapText;
    }

    final void setWrapText(final boolean wrapText) {
        this.ensureMutable();
        this.wrapText = wrapText;
    }

    final boolean isAutoWrap() {
        // Auto-wrap counts only while text wrapping is off: autoWrap true with wrapText true reads
        // as false.
        return this.autoWrap && !this.wrapText;
    }

    final void setAutoWrap(final boolean autoWrap) {
        this.ensureMutable();
        this.autoWrap = autoWrap;
    }

    final int getFontSize() {
        return this.fontSize;
    }

    final void setFontSize(final int fontSize) {
        this.ensureMutable();
        this.fontSize = fontSize;
    }

    final int getMaxWidth() {
        return this.maxWidth;
    }

    final void setMaxWidth(final int maxWidth) {
        this.ensureMutable();
        this.maxWidth = maxWidth;
    }

    final int getAlignment() {
        return this.alignment;
    }

    final void setAlignment(final int alignment) {
        this.ensureMutable();
        this.alignment = alignment;
    }

    final BorderWidthSet getFontInfo() {
        if (this.fontInfo == null) {
            // A null font info is replaced on first read by a new one tied to this object's
            // reference maps.
            this.fontInfo = new BorderWidthSet(this.getReferenceMaps(), false);
        }
        return this.fontInfo;
    }

    final void setFontInfo(final BorderWidthSet fontInfo) {
        this.ensureMutable();
        this.fontInfo = fontInfo;
    }

    final BorderFormat2 getFont() {
        if (this.font == null) {
            // Like getFontInfo, a null font is replaced on first read with one tied to this
            // object's reference maps.
            this.font = new BorderFormat2(this.getReferenceMaps(), false);
        }
        return this.font;
    }

    final void setFont(final BorderFormat2 font) {
        this.ensureMutable();
        this.font = font;
    }

    final boolean isVisible() {
        return this.visible;
    }

    final void setVisible(final boolean visible) {
        this.ensureMutable();
        this.visible = visible;
    }

    // Returns the pooled instance equal to the given settings, adding it to the pool if absent.
    static RenderSettings3 intern(RenderSettings3 renderSettings3) {
        // A null argument becomes fresh default settings with no reference maps, which the next
        // check returns unpooled.
        if (renderSettings3 == null) {
            renderSettings3 = new RenderSettings3(null);
        }
        if (null == renderSettings3.getReferenceMaps()) {
            return renderSettings3;
        }
        // Already-interned instances are returned without a lookup.
        if (renderSettings3.isInterned()) {
            return renderSettings3;
        }
        RenderSettings3 renderSettings4;
        // Lookup uses equals, so two distinct objects with identical fields resolve to whichever
        // was stored first; an unmatched object becomes its own key and value.
        if ((renderSettings4 = ArchiveUtil.getValue(renderSettings3.getReferenceMaps().settingsPool, renderSettings3)) == null) {
            ArchiveUtil.putValue(renderSettings3.getReferenceMaps().settingsPool, renderSettings3, renderSettings4 = renderSettings3);
        }
        return renderSettings4;
    }
}
