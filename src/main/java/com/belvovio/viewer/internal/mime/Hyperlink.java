/*
 * Holds a mutable link: its type, its href and whether it is the selected link of its type.
 * Hashing and ordering use only the href. Since equals is not overridden, two links with the same
 * href are equal only when they are the same object.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public class Hyperlink implements Comparable {

    private HyperlinkType type;
    private String href;
    private boolean selected;

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean value) {
        selected = value;
    }

    public final HyperlinkType getType() {
        return type;
    }

    public final void setType(HyperlinkType value) {
        type = value;
    }

    public final String getHref() {
        return href;
    }

    public final void setHref(String value) {
        href = value;
    }

    @Override
    public String toString() {
        return StringHelper.format(XorStrings.decode(new byte[]{}), new Object[]{getType(), getHref()});
    }

    @Override
    public int hashCode() {
        // A null href hashes to 0.
        return getHref() == null ? 0 : getHref().hashCode();
    }

    /**
     * A null other returns 1, so any link sorts after null. Otherwise the two hrefs are compared
     * by StringHelper in the mode that RecordFactory.getThree() returns.
     */
    public int compareHref(Hyperlink other) {
        if (other == null)
            return 1;

        return StringHelper.compareWithComparison(getHref(), other.getHref(), RecordFactory.getThree());
    }

    @Override
    public int compareTo(Object other) {
        // A non-Hyperlink argument throws ClassCastException. A null argument reaches compareHref
        // and gives 1.
        return compareHref((Hyperlink) other);
    }
}
