/*
 * Holds one chart text element: its text, alignment, rotation, display flags and a list of
 * TextRun2 runs. The text either sits in the text field or comes from a DataRange2 source, which
 * getText re-reads on each call and caches in text. assignText and setTextless(true) drop the
 * source and the runs, while setTextRaw and setTextKeepingFlags touch only the text and flags.
 * copyFrom makes a full copy, copyLite a partial one, and isEqualTo compares a subset of the
 * fields.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.StringUtils;
import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;

import java.util.ArrayList;

public class TextElement3 extends BaseShapeNode {
    /**
     * Starts true and turns false once text is assigned through assignText or setTextKeepingFlags.
     */
    protected boolean textless = true;
    protected boolean deleted;
    /**
     * Both alignments start at 1802, one of the codes their setters accept.
     */
    protected int horizontalAlign = 1802;
    protected int verticalAlign = 1802;
    protected int rotation;
    boolean modified;
    /**
     * Starts true and turns false on any explicit rotation, whether checked or not.
     */
    private boolean rotationAuto = true;
    /**
     * Holds TextRun2 objects, as copyFrom casts them; null means no runs.
     */
    protected ArrayList children;
    String text;
    /**
     * When set, source wins over text, because loadText overwrites text from it.
     */
    DataRange2 source;
    private boolean locked = false;
    private boolean hidden = false;
    int index;
    boolean bold = false;
    String fontFace = null;
    String alternateText = null;
    boolean underline = false;
    boolean printable = true;
    private boolean wrapped = false;

    TextElement3(Chart chart) {
        super(chart);
    }

    public boolean isTextless() {
        return this.textless;
    }

    public void setTextless(boolean textless) {
        if (textless) {
            this.children = null;
            this.text = null;
            this.source = null;
        }
        this.textless = textless;
    }

    void assignTextless(boolean textless) {
        this.textless = textless;
    }

    public boolean isDeleted() {
        return this.deleted;
    }

    public void setDeleted(boolean value) {
        this.deleted = value;
    }

    public int getHorizontalAlign() {
        return this.horizontalAlign;
    }

    public void setHorizontalAlign(int horizontalAlign) {
        // Values outside the listed codes are ignored silently, leaving the old alignment.
        switch (horizontalAlign) {
            case 257:
            case 259:
            case 807:
            case 1802:
            case 1821:
                this.horizontalAlign = horizontalAlign;
                return;
        }
    }

    public int getVerticalAlign() {
        return this.verticalAlign;
    }

    public void setVerticalAlign(int verticalAlign) {
        // Same silent rule with its own accepted set; 807, 1802 and 1821 are valid for both
        // alignments.
        switch (verticalAlign) {
            case 512:
            case 528:
            case 807:
            case 1802:
            case 1821:
                this.verticalAlign = verticalAlign;
                return;
        }
    }

    public int getRotation() {
        return this.rotation;
    }

    public void setRotation(int rotation) {
        // Accepts -90 through 90 plus the single value 255; for example 45 is stored, while 91
        // throws and leaves the rotation unchanged.
        if ((rotation >= -90 && rotation <= 90) || rotation == 255) {
            this.rotation = rotation;
            this.rotationAuto = false;
            return;
        }
        throw new IllegalArgumentException("Invalid rotation : it must be between -90 and 90 or equal 255");
    }

    /**
     * Unlike setRotation, stores any value without the range check.
     */
    void assignRotation(int rotation) {
        this.rotation = rotation;
        this.rotationAuto = false;
    }

    public boolean isRotationAuto() {
        return this.rotationAuto;
    }

    ArrayList getChildren() {
        return this.children;
    }

    void setChildren(ArrayList value) {
        this.children = value;
    }

    public String getText() {
        return loadText();
    }

    public void setText(String value) {
        assignText(value);
    }

    String loadText() {
        // A non-null source replaces the cached text on every read, so a value set through
        // setTextRaw is lost while a source is attached.
        if (this.source != null) {
            this.text = this.source.readText();
        }
        return this.text;
    }

    void assignText(String text2) {
        // null marks the element deleted; any other value, even an empty one, clears the mark.
        if (text2 == null) {
            this.deleted = true;
        } else {
            this.deleted = false;
        }
        this.textless = false;
        this.text = text2;
        // An empty or null text also drops the inherited textFormat.
        if (StringUtils.isNullOrEmpty(text2)) {
            this.textFormat = null;
        }
        // Assigned text replaces both the source and the runs.
        this.source = null;
        this.children = null;
    }

    String peekText() {
        return this.text;
    }

    void setTextRaw(String value) {
        this.text = value;
    }

    void setTextKeepingFlags(String value) {
        this.text = value;
        this.textless = false;
        // Only ever sets deleted; a non-null value leaves an earlier deleted flag in place, and
        // the source and runs are kept.
        if (value == null) {
            this.deleted = true;
        }
    }

    public String getSourceName() {
        if (this.source == null) {
            return null;
        }
        return this.source.getName();
    }

    byte[] getSourceBytes() {
        if (this.source == null) {
            return null;
        }
        return this.source.data;
    }

    boolean isLocked() {
        return this.locked;
    }

    void setLocked(boolean value) {
        this.locked = value;
    }

    boolean isHidden() {
        return this.hidden;
    }

    void setHidden(boolean value) {
        this.hidden = value;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    /**
     * Order and index share one field.
     */
    public int getOrder() {
        return this.index;
    }

    public void setOrder(int value) {
        this.index = value;
    }

    public boolean isPrintable() {
        return this.printable;
    }

    public boolean isWrapped() {
        return this.wrapped;
    }

    public void setWrapped(boolean value) {
        this.wrapped = value;
    }

    void copyFrom(TextElement3 original, CopyContext copyContext) {
        super.copyBaseFrom(original, copyContext);
        this.rotation = original.rotation;
        this.rotationAuto = original.rotationAuto;
        this.horizontalAlign = original.horizontalAlign;
        this.verticalAlign = original.verticalAlign;
        this.locked = original.locked;
        this.index = original.index;
        this.textless = original.textless;
        this.deleted = original.deleted;
        this.printable = original.printable;
        this.wrapped = original.wrapped;
        this.bold = original.bold;
        this.fontFace = original.fontFace;
        this.alternateText = original.alternateText;
        this.underline = original.underline;
        // The source is copied only when the original has one and this chart has a parent sheet,
        // whose index the copy uses; otherwise the current source stays.
        if (!(original.source == null || getChart() == null || getChart().getParentSheet() == null)) {
            this.source = new DataRange2(getChart());
            this.source.copyFrom(original.source, getChart().getParentSheet().getIndex(), copyContext, getChart().getType());
        }
        this.text = original.text;
        // Runs are replaced only when the original has at least one; otherwise this element keeps
        // its current runs.
        if (original.getChildren() != null && original.getChildren().size() > 0) {
            this.children = new ArrayList();
            for (int i = 0; i < original.children.size(); i++) {
                TextRun2 originalTextRun = (TextRun2) original.children.get(i);
                // Each new run keeps the original's start and length, is built with this chart's
                // document and this element, and then gets a copy of the original run's font.
                TextRun2 textRun = new TextRun2(originalTextRun.getStart(), originalTextRun.getLength(), getChart().getDocument(), this);
                textRun.getFont().copyFrom(originalTextRun.getFont(), null);
                ListUtils.add(this.children, textRun);
            }
        }
    }

    /**
     * Copies fewer fields than copyFrom: text, source, textless, rotationAuto, bold, fontFace,
     * alternateText and underline keep their current values here.
     */
    void copyLite(TextElement3 original, CopyContext copyContext) {
        super.copyBaseLite(original, copyContext);
        this.rotation = original.rotation;
        this.horizontalAlign = original.horizontalAlign;
        this.verticalAlign = original.verticalAlign;
        this.locked = original.locked;
        this.index = original.index;
        this.deleted = original.deleted;
        this.printable = original.printable;
        if (original.getChildren() != null && original.getChildren().size() > 0) {
            this.children = new ArrayList();
            for (int i = 0; i < original.children.size(); i++) {
                TextRun2 originalTextRun = (TextRun2) original.children.get(i);
                TextRun2 textRun = new TextRun2(originalTextRun.getStart(), originalTextRun.getLength(), getChart().getDocument(), this);
                textRun.getFont().copyFrom(originalTextRun.getFont(), null);
                ListUtils.add(this.children, textRun);
            }
        }
        this.wrapped = original.wrapped;
    }

    boolean isEqualTo(TextElement3 other) {
        // Equality covers rotation, both alignments, index, text, textless, deleted, wrapped and
        // the base fields; differences in locked, printable, bold, fontFace, underline,
        // alternateText or source are ignored.
        if (this.rotation != other.rotation || this.horizontalAlign != other.horizontalAlign || this.verticalAlign != other.verticalAlign || this.index != other.index || !StringUtils.areEqual(this.text, other.text) || this.textless != other.textless || this.deleted != other.deleted || this.wrapped != other.wrapped || !super.isBaseEqualTo(other)) {
            return false;
        }
        return true;
    }
}
