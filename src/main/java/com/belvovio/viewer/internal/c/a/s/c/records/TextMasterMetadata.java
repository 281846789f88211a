/*
 * Container record that holds an optional TextMasterStyleFlags child and TextString children told
 * apart by header instance 0, 1 and 2. getText and setText locate a string child by instance, and
 * setText inserts a new one through insertChildSorted when none matches. getDetail caches the
 * flags child and, on an expanded container, creates one on first request. equals compares the
 * detail fields and the three texts, and hashCode is a constant, so equal objects share a hash.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class TextMasterMetadata extends EscherContainer {
    /**
     * The 4058 entry matches the type set by TextMasterStyleFlags, 4026 is the string-record type
     * checked in TextMasterStyle, and the 0, 1 and 2 after it match the instances used by the
     * first, second and third text accessors.
     */
    private static final int[] childTypes = new int[] {4058, Integer.MAX_VALUE, 4026, 0, 4026, 1, 4026, 2, };
    /**
     * Filled lazily by getDetail and then returned without another child lookup.
     */
    private TextMasterStyleFlags detail;

    public TextMasterMetadata() {
        getHeader().setType(4057);
    }

    /**
     * Only the first string child with the given instance counts; when no child matches, the
     * result is StringUtil.EMPTY.
     */
    public final String getText(short instance) {
        for (int i = 0; i < getChildren().size(); i++) {
            if (TypeUtil.isInstance(getChildren().get_Item(i), TextString.class) && ((TextString) getChildren().get_Item(i)).getHeader().getInstance() == instance) {
                return ((TextString) getChildren().get_Item(i)).getText();
            }
        }
        return StringUtil.EMPTY;
    }

    /**
     * Updates the first matching child in place, so no duplicate is added. added stays false only
     * when no child matched, and only then is a new TextString inserted in sorted position.
     */
    public final void setText(short instance, String value) {
        boolean added = false;
        for (int i = 0; i < getChildren().size(); i++) {
            if (TypeUtil.isInstance(getChildren().get_Item(i), TextString.class) && ((TextString) getChildren().get_Item(i)).getHeader().getInstance() == instance) {
                ((TextString) getChildren().get_Item(i)).setText(value);
                added = true;
                break;
            }
        }
        if (!added) {
            insertChildSorted(new TextString(value, instance));
        }
    }

    public final TextMasterStyleFlags getDetail() {
        if (detail != null) {
            return detail;
        }
        // Searches for the child of type 4058. A null result on a collapsed container leaves
        // detail null, so the next call searches again.
        detail = (TextMasterStyleFlags) findChildValue(4058);
        // Only an expanded container gets a default flags record created and added, so calling
        // getDetail can change the child list.
        if (detail == null && isExpanded()) {
            detail = new TextMasterStyleFlags();
            insertChildSorted(detail);
        }
        return detail;
    }

    public final String getFirstText() {
        return getText((short) 0);
    }

    public final void setFirstText(String value) {
        setText((short) 0, value);
    }

    public final String getSecondText() {
        return getText((short) 1);
    }

    public final void setSecondText(String value) {
        setText((short) 1, value);
    }

    public final String getThirdText() {
        return getText((short) 2);
    }

    public final void setThirdText(String value) {
        setText((short) 2, value);
    }

    @Override
    public boolean equals(Object obj) {
        TextMasterMetadata tmm = TypeUtil.cast(obj, TextMasterMetadata.class);
        if (tmm == null) {
            return super.equals(obj);
        }

        // The detail must be either null on both sides or present on both. Because getDetail can
        // insert a record, comparing two expanded containers may add default flags children to
        // either one.
        if ((getDetail() == null) != (tmm.getDetail() == null)) {
            return false;
        }

        if (getDetail() != null && getDetail().getStyle() != tmm.getDetail().getStyle()) {
            return false;
        }

        if (getDetail() != null && getDetail().isLocked() != tmm.getDetail().isLocked()) {
            return false;
        }

        if (getDetail() != null && getDetail().isDefault() != tmm.getDetail().isDefault()) {
            return false;
        }

        if (getDetail() != null && getDetail().isHidden() != tmm.getDetail().isHidden()) {
            return false;
        }

        if (getDetail() != null && getDetail().isDeleted() != tmm.getDetail().isDeleted()) {
            return false;
        }

        if (getDetail() != null && getDetail().isReadOnly() != tmm.getDetail().isReadOnly()) {
            return false;
        }

        // Texts are compared third, second, then first; a missing string reads as StringUtil.EMPTY
        // through getText.
        if (!StringUtil.equals(getThirdText(), tmm.getThirdText())) {
            return false;
        }

        if (!StringUtil.equals(getSecondText(), tmm.getSecondText())) {
            return false;
        }

        if (!StringUtil.equals(getFirstText(), tmm.getFirstText())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A constant keeps hashCode consistent with equals for every pair of instances.
        return 23454;
    }

    @Override
    protected int[] getOrderKeys() {
        return childTypes;
    }

}
