/*
 * Describes a form field: its name, a bit-packed flags word, a bit-packed permissions word, two
 * lists of HeaderSource items and an optional encoder. The owner is either a PathSegment2, from
 * which the worksheet, order and cell area are derived, or a Worksheet2 itself. The name drives
 * lookups in the render context's data items, first verbatim and then in export form. Most members
 * are get and set pairs over single bits; setting ORs the bit in and clearing ANDs with its
 * complement.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.common.utils.Casts;
import com.belvovio.viewer.internal.core.model.shapes.common.utils.StringBuilderUtils;
import java.util.Iterator;

public class OfficeShape {
    String text;
    String defaultValue = null;
    int code = -1;
    Object owner;
    RecordEncoder encoder;
    String description;
    /**
     * Bit-packed options; the constructor sets bits 0, 3, 9, 11 and 12 on top of this start value,
     * and getFlagState reads bits 6 and 7 together.
     */
    int flags = 34609737;
    int size = 16;
    /**
     * -1 means the field is on no page; getPage then returns null.
     */
    int pageIndex = -1;
    String name;
    ItemList11 items;
    ItemList11 extraItems;
    Point2 appearance;
    String format;
    int length = -1;
    /**
     * Bits 0 to 4 are single flags and bits 5 to 9 hold the level read by getPermissionLevel; the
     * start value 23 sets bits 0, 1, 2 and 4 with level 0.
     */
    int permissions = 23;
    int startPosition = 0;
    int endPosition = 0;
    /**
     * -1 means no explicit order; getOrder then falls back to the owner segment.
     */
    int order = -1;
    boolean changed = false;
    boolean calculated = false;
    String hint;
    byte[] data;

    /**
     * owner must be a PathSegment2 or a Worksheet2, since getDocument casts any other type to
     * Worksheet2.
     */
    OfficeShape(Object owner) {
        this.owner = owner;
        this.setFlagBit0(true);
        this.setFlagBit11(true);
        this.setNoExport(true);
        this.setRequired(true);
        this.setFlagBit3(true);
    }

    /**
     * Deep-copies both item lists by cloning each HeaderSource and builds a fresh encoder from the
     * source's, but shares the data array; owner and appearance are not touched.
     */
    void copyFrom(OfficeShape source, ArgbPacker options) {
        this.name = source.name;
        this.size = source.size;
        this.description = source.description;
        this.flags = source.flags;
        this.pageIndex = source.pageIndex;
        this.defaultValue = source.defaultValue;
        this.text = source.text;
        this.code = source.code;
        // Cleared first so a source without items leaves this copy without items rather than with
        // its old ones.
        this.items = null;
        if (source.items != null) {
            this.items = new ItemList11();
            Iterator iterator = source.items.iterator();

            while(iterator.hasNext()) {
                HeaderSource item = (HeaderSource)iterator.next();
                HeaderSource copy = new HeaderSource();
                copy.copyFrom(item, options);
                this.items.addItem(copy);
            }
        }

        this.extraItems = null;
        if (source.extraItems != null) {
            this.extraItems = new ItemList11();
            Iterator iterator = source.extraItems.iterator();

            while(iterator.hasNext()) {
                HeaderSource item = (HeaderSource)iterator.next();
                HeaderSource copy = new HeaderSource();
                copy.copyFrom(item, options);
                this.extraItems.addItem(copy);
            }
        }

        this.format = source.format;
        this.hint = source.hint;
        this.length = source.length;
        this.permissions = source.permissions;
        this.startPosition = source.startPosition;
        this.endPosition = source.endPosition;
        this.order = source.order;
        this.changed = source.changed;
        this.calculated = source.calculated;
        this.data = source.data;
        // A source without an encoder leaves this object's current encoder in place.
        if (source.encoder != null) {
            this.encoder = new RecordEncoder(0);
            this.encoder.copyFrom(source.encoder);
        }

    }

    public int getIndex8() {
        return this.pageIndex;
    }

    /**
     * Resolves the sheet object at pageIndex in the workbook reached through getDocument.
     */
    public SheetObject getPage() {
        return this.pageIndex == -1 ? null : this.getDocument().getWorkbook().getSheetObjects().getSheetObject(this.pageIndex);
    }

    public String getName() {
        return this.name;
    }

    Worksheet2 getDocument() {
        // A segment owner leads to its parent's worksheet; an owner that is neither type throws
        // ClassCastException.
        return this.owner instanceof PathSegment2 ? ((PathSegment2)this.owner).getParent().getWorksheet() : (Worksheet2)this.owner;
    }

    /**
     * Uses the document's own index for the search and returns the matching data item's range, or
     * null when neither name form is found.
     */
    public CellRange2 getFormFieldItem() {
        CellData2 item = this.findItem(this.getDocument().getIndex());
        return item != null ? item.getRange() : null;
    }

    /**
     * Tries the plain name before the export name, so a data item stored under either form is
     * found, and the plain form is used when both exist.
     */
    CellData2 findItem(int index) {
        RenderContext2 context = this.getDocument().renderContext;
        int position = context.getDataItems().indexOf(this.getName(), index, true);
        if (position == -1) {
            position = context.getDataItems().indexOf(this.getExportName(), index, true);
        }

        if (position != -1) {
            return context.getDataItems().getItem(position);
        } else {
            return null;
        }
    }

    // Name with spaces and '(' replaced by '_' and ')' removed.
    String getExportName() {
        // For example, "Total (net) sum" becomes "Total__net_sum": the space and '(' each give '_'
        // and ')' is dropped.
        StringBuilder builder = new StringBuilder();
        char[] chars = this.getName().toCharArray();

        for(int i = 0; i < chars.length; ++i) {
            switch(chars[i]) {
            case ' ':
            case '(':
                builder.append('_');
                break;
            case ')':
                break;
            default:
                builder.append(chars[i]);
            }
        }

        return StringBuilderUtils.toText(builder);
    }

    /**
     * Uses the explicit order unless it is -1, then the owner segment's order, and 0 for a
     * worksheet owner.
     */
    int getOrder() {
        if (this.order != -1) {
            return this.order;
        } else {
            PathSegment2 segment = (PathSegment2)Casts.tryCast(this.owner, PathSegment2.class);
            if (segment != null) {
                return segment.getOrder();
            } else {
                return 0;
            }
        }
    }

    /**
     * Permission bits 0 to 4 each have a getter and setter; clearing ANDs with the complement, so
     * setPermissionBit0(false) uses -2, which is ~1.
     */
    boolean isPermissionBit0() {
        return (this.permissions & 1) != 0;
    }

    void setPermissionBit0(boolean value) {
        if (value) {
            this.permissions |= 1;
        } else {
            this.permissions &= -2;
        }

    }

    boolean isPermissionBit1() {
        return (this.permissions & 2) != 0;
    }

    void setPermissionBit1(boolean value) {
        if (value) {
            this.permissions |= 2;
        } else {
            this.permissions &= -3;
        }

    }

    boolean isPermissionBit2() {
        return (this.permissions & 4) != 0;
    }

    void setPermissionBit2(boolean value) {
        if (value) {
            this.permissions |= 4;
        } else {
            this.permissions &= -5;
        }

    }

    boolean isPermissionBit3() {
        return (this.permissions & 8) != 0;
    }

    void setPermissionBit3(boolean value) {
        if (value) {
            this.permissions |= 8;
        } else {
            this.permissions &= -9;
        }

    }

    boolean isPermissionBit4() {
        return (this.permissions & 16) != 0;
    }

    void setPermissionBit4(boolean value) {
        if (value) {
            this.permissions |= 16;
        } else {
            this.permissions &= -17;
        }

    }

    /**
     * Reads bits 5 to 9, a value from 0 to 31; permissions 96 gives level 3.
     */
    int getPermissionLevel() {
        return this.permissions >> 5 & 31;
    }

    /**
     * Clears bits 5 to 9 with -993, the complement of 992, and ORs in value shifted by 5, so level
     * 3 adds 96; value is not masked, so anything above 31 also sets bits above bit 9.
     */
    void setPermissionLevel(int value) {
        this.permissions &= -993;
        this.permissions |= value << 5;
    }

    /**
     * Built on first call and cached; the owner segment's area is applied only then, and a
     * worksheet owner leaves the area unset.
     */
    Point2 getAppearance() {
        if (this.appearance == null) {
            this.appearance = new Point2(this);
            PathSegment2 segment = (PathSegment2)Casts.tryCast(this.owner, PathSegment2.class);
            if (segment != null) {
                this.appearance.setArea(segment.getArea());
            }
        }

        return this.appearance;
    }

    /**
     * Unlike getAppearance, nothing is cached: a worksheet owner gets a new empty CellArea on
     * every call.
     */
    CellArea getFormFieldSettings() {
        PathSegment2 segment = (PathSegment2)Casts.tryCast(this.owner, PathSegment2.class);
        return segment != null ? segment.getArea() : new CellArea();
    }

    /**
     * Created on first access so callers can add items without a null check; copyFrom may reset
     * this to null.
     */
    ItemList11 getItems() {
        if (this.items == null) {
            this.items = new ItemList11();
        }

        return this.items;
    }

    ItemList11 getExtraItems() {
        if (this.extraItems == null) {
            this.extraItems = new ItemList11();
        }

        return this.extraItems;
    }

    /**
     * The flag accessors follow one pattern: bit n is tested with 2 to the n and cleared with its
     * complement, so bit 2 uses 4 and -5.
     */
    boolean isFlagBit0() {
        return (this.flags & 1) != 0;
    }

    void setFlagBit0(boolean value) {
        if (value) {
            this.flags |= 1;
        } else {
            this.flags &= -2;
        }

    }

    boolean isFlagBit1() {
        return (this.flags & 2) != 0;
    }

    void setFlagBit1(boolean value) {
        if (value) {
            this.flags |= 2;
        } else {
            this.flags &= -3;
        }

    }

    boolean isFlagBit2() {
        return (this.flags & 4) != 0;
    }

    void setFlagBit2(boolean value) {
        if (value) {
            this.flags |= 4;
        } else {
            this.flags &= -5;
        }

    }

    boolean isFlagBit3() {
        return (this.flags & 8) != 0;
    }

    void setFlagBit3(boolean value) {
        if (value) {
            this.flags |= 8;
        } else {
            this.flags &= -9;
        }

    }

    boolean isFlagBit4() {
        return (this.flags & 16) != 0;
    }

    void setFlagBit4(boolean value) {
        if (value) {
            this.flags |= 16;
        } else {
            this.flags &= -17;
        }

    }

    boolean isFlagBit5() {
        return (this.flags & 32) != 0;
    }

    void setFlagBit5(boolean value) {
        if (value) {
            this.flags |= 32;
        } else {
            this.flags &= -33;
        }

    }

    /**
     * Bits 6 and 7 form a three-way state: bit 6 gives 1, else bit 7 gives 2, else 0; when both
     * are set, 1 wins.
     */
    int getFlagState() {
        if ((this.flags & 64) != 0) {
            return 1;
        } else {
            return (this.flags & 128) != 0 ? 2 : 0;
        }
    }

    /**
     * Clears both bits with -193, the complement of 192, then sets at most one, so any value other
     * than 1 or 2 leaves state 0.
     */
    void setFlagState(int value) {
        this.flags &= -193;
        switch(value) {
        case 1:
            this.flags |= 64;
            break;
        case 2:
            this.flags |= 128;
        case 0:
        }

    }

    boolean isFlagBit8() {
        return (this.flags & 256) != 0;
    }

    void setFlagBit8(boolean value) {
        if (value) {
            this.flags |= 256;
        } else {
            this.flags &= -257;
        }

    }

    /**
     * Bit 9, set by the constructor.
     */
    boolean isRequired() {
        return (this.flags & 512) != 0;
    }

    void setRequired(boolean value) {
        if (value) {
            this.flags |= 512;
        } else {
            this.flags &= -513;
        }

    }

    boolean isFlagBit10() {
        return (this.flags & 1024) != 0;
    }

    void setFlagBit10(boolean value) {
        if (value) {
            this.flags |= 1024;
        } else {
            this.flags &= -1025;
        }

    }

    public boolean isFlagBit11() {
        return (this.flags & 2048) != 0;
    }

    public void setFlagBit11(boolean value) {
        if (value) {
            this.flags |= 2048;
        } else {
            this.flags &= -2049;
        }

    }

    /**
     * Bit 12, set by the constructor, and public unlike most flag accessors.
     */
    public boolean isNoExport() {
        return (this.flags & 4096) != 0;
    }

    public void setNoExport(boolean value) {
        if (value) {
            this.flags |= 4096;
        } else {
            this.flags &= -4097;
        }

    }

    boolean isFlagBit13() {
        return (this.flags & 8192) != 0;
    }

    void setFlagBit13(boolean value) {
        if (value) {
            this.flags |= 8192;
        } else {
            this.flags &= -8193;
        }

    }

    boolean isFlagBit14() {
        return (this.flags & 16384) != 0;
    }

    void setFlagBit14(boolean value) {
        if (value) {
            this.flags |= 16384;
        } else {
            this.flags &= -16385;
        }

    }

    boolean isFlagBit15() {
        return (this.flags & '耀') != 0;
    }

    void setFlagBit15(boolean value) {
        if (value) {
            this.flags |= '耀';
        } else {
            this.flags &= -32769;
        }

    }

    boolean isFlagBit16() {
        return (this.flags & 65536) != 0;
    }

    void setFlagBit16(boolean value) {
        if (value) {
            this.flags |= 65536;
        } else {
            this.flags &= -65537;
        }

    }

    boolean isFlagBit17() {
        return (this.flags & 131072) != 0;
    }

    void setFlagBit17(boolean value) {
        if (value) {
            this.flags |= 131072;
        } else {
            this.flags &= -131073;
        }

    }

    boolean isFlagBit18() {
        return (this.flags & 262144) != 0;
    }

    void setFlagBit18(boolean value) {
        if (value) {
            this.flags |= 262144;
        } else {
            this.flags &= -262145;
        }

    }

    boolean isFlagBit19() {
        return (this.flags & 524288) != 0;
    }

    void setFlagBit19(boolean value) {
        if (value) {
            this.flags |= 524288;
        } else {
            this.flags &= -524289;
        }

    }

    boolean isFlagBit24() {
        return (this.flags & 16777216) != 0;
    }

    void setFlagBit24(boolean value) {
        if (value) {
            this.flags |= 16777216;
        } else {
            this.flags &= -16777217;
        }

    }

    boolean isFlagBit25() {
        return (this.flags & 33554432) != 0;
    }

    void setFlagBit25(boolean value) {
        if (value) {
            this.flags |= 33554432;
        } else {
            this.flags &= -33554433;
        }

    }

    boolean isFlagBit26() {
        return (this.flags & 67108864) != 0;
    }

    void setFlagBit26(boolean value) {
        if (value) {
            this.flags |= 67108864;
        } else {
            this.flags &= -67108865;
        }

    }
}
