/*
 * Base style element holding a FileHeader fill, prefix and suffix byte arrays and a name. A copy
 * constructor carries all four from another style, and ExtendedStyleRecord builds on it.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.FileHeader;

public class StyleRecord2 extends Element2 {
    private FileHeader fill;
    private byte[] prefix;
    private byte[] suffix;
    private String name;

    public StyleRecord2(Element2 parent) {
        super (parent);
    }

    public StyleRecord2() {
        // The no-argument form passes the fixed code 1 to the base.
        super(1);
    }

    /**
     * Java chooses this overload over the parent constructor whenever the argument's static type
     * is StyleRecord2 or a subclass. The fill and both arrays are shared with the source, not
     * cloned.
     */
    public StyleRecord2(StyleRecord2 record) {
        super(record);
        name = record.name;
        suffix = record.getSuffix();
        fill = record.fill;
        prefix = record.getPrefix();
    }

    public FileHeader getFill() {
        return this.fill;
    }

    public void setFill(FileHeader value) {
        this.fill = value;
    }

    public byte[] getPrefix() {
        return prefix;
    }

    public byte[] getSuffix() {
        return suffix;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }
}
