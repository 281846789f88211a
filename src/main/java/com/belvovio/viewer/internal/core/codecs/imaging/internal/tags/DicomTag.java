package com.belvovio.viewer.internal.core.codecs.imaging.internal.tags;

import com.belvovio.viewer.internal.core.codecs.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt16;

/**
 * Identifies a DICOM element by group and element. Ordering compares the group first, then the
 * element.
 */
public class DicomTag implements Comparable {
    /**
     * The Dicom tag group.
     */
    public final int group;
    /**
     * The Dicom tag element.
     */
    public final int element;
    /**
     * The Dicom tag value representation.
     */
    public final ValueRepresentation vr;
    /**
     * The Dicom tag name.
     */
    public final String name;

    /**
     * Initializes a new instance of the class.
     *
     * @param group       The group.
     * @param element     The element.
     * @param vr          The value representation.
     * @param name        The name.
     */
    public DicomTag(int group, int element, ValueRepresentation vr, String name) {
        this.group = group;
        this.element = element;
        this.vr = vr;
        this.name = name;
    }

    /**
     * Gets the Dicom tag key.
     *
     * @return The Dicom tag key.
     */
    public final int getTagKey() {
        // Both parts are masked to 16 bits. Example: group 0x0028, element 0x0010 gives
        // 0x00280010.
        return (group & 0xFFFF) << 16 | (element & 0xFFFF);
    }

    @Override
    public int compareTo(Object o) {
        // Throws ClassCastException when o is not a DicomTag.
        return this.compareWith((DicomTag) o);
    }

    /**
     * Compares this tag with another one, first by group and then by element.
     *
     * @param tag The tag
     * @return the compare result
     */
    public final int compareWith(DicomTag tag) {
        if (tag == null) {
            throw new ArgumentNullException("other");
        }
        return this.group == tag.group
                ? UInt16.Compare(this.element, tag.element)
                : UInt16.Compare(this.group, tag.group);
    }

    /**
     * Combines the tag key with the hash code of the name.
     *
     * @return A hash code for the current object.
     */
    @Override
    public int hashCode() {
        // Equal tags share key and name, so their hashes match. vr is not included. A null name
        // throws here.
        return this.getTagKey() | name.hashCode();
    }

    /// <summary>
    /// Determines whether the specified object is equal to the current object.
    /// </summary>
    /// <returns>
    /// true if the specified object  is equal to the current object; otherwise, false.
    /// </returns>
    /// <param name="obj">The object to compare with the current object. </param>

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DicomTag)) {
            return false;
        }
        DicomTag tag = (DicomTag) obj;
        // Tags with the same key but a different name or vr are not equal.
        return this.group == tag.group
                && this.element == tag.element
                && TypeNames.areEqual(this.name, tag.name)
                && TypeNames.areEqual(this.vr, tag.vr);
    }
}
