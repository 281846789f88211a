/*
 * Exposes the document's style collection through the FontTable interface, mostly by passing calls
 * straight to it. registerStyle keeps a high-water index so that extra work runs only for a style
 * landing beyond it. That style is checked against the owner's maximum style count, its font and
 * any custom format go into the owner's entries, and visitEntry is called.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.conversion.formats.common.base.utils.StringUtils;

class StyleTableAdapter implements FontTable {
    private final EntryFilter owner;
    private final CacheKey styles;
    private final int styleCount;
    private int lastIndex;

    StyleTableAdapter(EntryFilter owner) {
        this.owner = owner;
        this.styles = (CacheKey) this.owner.source.document.getSettings().getStyles();
        this.styleCount = this.styles.getCount();
        // Starting at count minus one treats the styles already present as handled.
        this.lastIndex = this.styleCount - 1;
    }

    int activeCount() {
        // Gives -1 until a style is registered at or beyond the initial count; with 5 initial
        // styles it returns -1, then 5 once index 5 is taken.
        return this.lastIndex < this.styleCount ? -1 : this.styleCount;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public CellStyle getStyle(int index) {
        return this.styles.getStyle(index);
    }

    @Override
    public void setStyle(int index, CellStyle cellStyle) {
        this.styles.setStyle(index, cellStyle);
    }

    @Override
    public CellStyle findStyle(String name) {
        return this.styles.findStyle(name);
    }

    @Override
    public int indexOfName(String name) {
        return this.styles.indexOfName(name);
    }

    @Override
    public int indexOfStyle(int index) {
        return this.styles.indexOfStyle(index);
    }

    @Override
    public int getCount() {
        return this.styles.getCount();
    }

    @Override
    public int registerStyle(CellStyle cellStyle) {
        int c = this.styles.add(cellStyle);
        // Indices at or below lastIndex were handled before, so they are returned untouched.
        if (c > this.lastIndex) {
            if (c >= this.owner.source.maxStyleCount) {
                throw new FormatException2(10, "You have used too many different styles.");
            }
            this.lastIndex = c;
            CellStyle style = this.styles.getStyle(c);
            FontInfo3 font = style.getFont();
            if (font != null) {
                this.owner.entries.getFonts().add(font);
            }
            // A non-empty custom format on a style numbered 0 is added to the entries, and the
            // index that comes back is stored on the style.
            if (style.getNumber() == 0) {
                String s = style.getCustom();
                if (!StringUtils.isNullOrEmpty(s)) {
                    style.setCustomFormatIndex(this.owner.entries.addCustomFormat(s));
                }
            }
            this.owner.visitEntry(style, c);
        }
        return c;
    }

    @Override
    public int registerStyleWithContext(CellStyle cellStyle, CopyContext copyContext) {
        return registerStyle(cellStyle);
    }

    @Override
    public int lookupIndex(CellStyle cellStyle, boolean z, CopyContext copyContext) {
        // Reports no match for any arguments.
        return -1;
    }
}
