/*
 * Holds a format made of a number, two colors and six name strings, which either owns its values
 * or reads them from the entry at sourceIndex in an IndexedSource. While a source is set, the
 * number and color getters read through that entry. setNumber, setPrimaryColor and
 * setSecondaryColor first call makeOwn, which copies the resolved values in and drops the source,
 * so a write never reaches the shared entry. The six names are always read and written on this
 * object directly. Equality and hashing go by the resolved attributes, and only an owned format
 * can be copied.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

import java.awt.Color;

/// <summary>
/// Represents a property group whose values may be inherited from an indexed source.
/// </summary>
public class Stream2 extends DoubleRect implements Nestable, Cloneable {

    /**
     * When non-null, this marks the format as inherited, and sourceIndex picks the entry that
     * supplies the number and colors.
     */
    private IndexedSource source;
    private int sourceIndex;
    private DrColor2 primaryColor;
    private DrColor2 secondaryColor;
    private int number;
    private String name1;
    private String name2;
    private String name3;
    private String name4;
    private String name5;
    private String name6;

    /// <summary>
    /// Initializes a new instance of the <see cref="Stream2"/> class.
    /// </summary>
    Stream2() {
        // Starts as an owned format with number 0, empty colors and no names.
        reset();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="Stream2"/> class.
    /// </summary>
    ///
    /// <param name="source">Indexed source of the format.</param>
    ///
    /// <param name="index">A <see cref="Stream2"/> source index.</param>
    Stream2(IndexedSource source, int index) {
        // The other fields keep their Java defaults, because the number and color getters read the
        // source entry instead.
        this.source = source;
        this.sourceIndex = index;
    }

    public void reset() {
        source = null;
        number = 0;
        primaryColor = DrColor2.EMPTY;
        secondaryColor = DrColor2.EMPTY;
        name1 = null;
        name2 = null;
        name3 = null;
        name4 = null;
        name5 = null;
        name6 = null;
    }

    /**
     * Compares the resolved number and colors, with colors matched by ARGB value, and the six
     * names as stored. A null argument gives false and the same reference gives true.
     */
    public boolean equalsAttributes(Stream2 other) {
        try {
            if (ArchiveUtil.referenceEquals(null, other)) {
                return false;
            }

            if (ArchiveUtil.referenceEquals(this, other)) {
                return true;
            }

            return getNumber() == other.getNumber() && DrColor2.sameArgb(getPrimaryColor(), other.getPrimaryColor()) && DrColor2.sameArgb(getSecondaryColor(), other.getSecondaryColor()) && StringUtil.areEqual(name1, other.name1) && StringUtil.areEqual(name2, other.name2) && StringUtil.areEqual(name3, other.name3) && StringUtil.areEqual(name4, other.name4) && StringUtil.areEqual(name5, other.name5) && StringUtil.areEqual(name6, other.name6);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (ArchiveUtil.referenceEquals(null, obj)) {
            return false;
        }

        if (ArchiveUtil.referenceEquals(this, obj)) {
            return true;
        }

        // Requires the exact class, so an instance of a subclass never equals a Stream2.
        if (!(obj.getClass() == Stream2.class)) {
            return false;
        }

        return equalsAttributes((Stream2) obj);
    }

    @Override
    public int hashCode() {
            final int prime = 397;
            // Mixes the fields in a fixed order by multiplying by 397 and XORing, using 0 for each
            // null. Int overflow just wraps around.
            int __hash = ((int) getNumber() * prime ^ (getPrimaryColor() != null ? getPrimaryColor().hashCode() : 0)) * prime ^ (getSecondaryColor() != null ? getSecondaryColor().hashCode() : 0);
            __hash = (__hash * prime ^ (name1 != null ? name1.hashCode() : 0)) * prime ^ (name2 != null ? name2.hashCode() : 0);
            __hash = (__hash * prime ^ (name3 != null ? name3.hashCode() : 0)) * prime ^ (name4 != null ? name4.hashCode() : 0);
            __hash = ((__hash) * prime ^ (name5 != null ? name5.hashCode() : 0)) * prime ^ (name6 != null ? name6.hashCode() : 0);
            return __hash;

    }

    /// <summary>
    /// Makes own, if inherited.
    /// </summary>
    private void makeOwn() {
        releaseHolder();
        if (isInherited()) {
            // copyFrom reads the number and colors through the source's getters, so a chain of
            // inherited entries resolves to final values. It also copies the source's own source,
            // which the next line clears to make this format owned.
            copyFrom(getInherited());
            source = null;
        }
    }

    private void copyFrom(Stream2 src) {
        if (src == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: src");

        this.source = src.source;
        this.sourceIndex = src.sourceIndex;
        this.number = src.getNumber();
        this.primaryColor = src.getPrimaryColor();
        this.secondaryColor = src.getSecondaryColor();
        this.name1 = src.name1;
        this.name2 = src.name2;
        this.name3 = src.name3;
        this.name4 = src.name4;
        this.name5 = src.name5;
        this.name6 = src.name6;
    }

    /// <summary>
    /// Gets value that indicates that format contains inheritance info.
    /// </summary>
    @Override
    @Deprecated
    public boolean isEmpty8() {
        return isInherited();
    }

    @Override
    @Deprecated
    public Nestable next() {
        // An inherited format has no values of its own to copy, so it is refused.
        if (isInherited()) {
            throw new IllegalStateException("Cannot clone an inherited attribute.");
        }

        return (Stream2) memberwiseClone();
    }

    /// <summary>
    /// Gets value that indicates that format contains inheritance info.
    /// </summary>
    final boolean isInherited() {
        return source != null;
    }

    final DrColor2 getSecondaryColor() {
        return isInherited() ? getInherited().getSecondaryColor() : this.secondaryColor;
    }

    final void setSecondaryColor(DrColor2 b) {
        makeOwn();
        this.secondaryColor = b;
    }

    /// <summary>
    /// Sets the primary color and clears the first three names.
    /// </summary>
    ///
    /// <value>A new value.</value>
    public void setColor(Color value) {
        // Names 1 to 3 are cleared after the color is stored, so they never survive a color
        // change.
        setPrimaryColor(DrColor2.fromAwtColor(value));
        name1 = null;
        name2 = null;
        name3 = null;
    }

    final DrColor2 getPrimaryColor() {
        return isInherited() ? getInherited().getPrimaryColor() : this.primaryColor;
    }

    final void setPrimaryColor(DrColor2 b) {
        makeOwn();
        this.primaryColor = b;
    }

    public int getNumber() {
        return isInherited() ? getInherited().getNumber() : this.number;
    }

    public void setNumber(int value) {
        makeOwn();
        this.number = value;
    }

    final String getName1() {
        return this.name1;
    }

    final void setName1(String s) {
        this.name1 = s;
    }

    final String getName2() {
        return this.name2;
    }

    final void setName2(String s) {
        this.name2 = s;
    }

    final String getName3() {
        return this.name3;
    }

    final void setName3(String s) {
        this.name3 = s;
    }

    final String getName4() {
        return this.name4;
    }

    final void setName4(String s) {
        this.name4 = s;
    }

    final String getName5() {
        return this.name5;
    }

    final void setName5(String s) {
        this.name5 = s;
    }

    final String getName6() {
        return this.name6;
    }

    final void setName6(String s) {
        this.name6 = s;
    }

    final boolean hasValue() {
        // The value 65535 always counts as no value. Otherwise number 0 counts only with a
        // non-empty secondary color: 0 with an empty color gives false, and 5 gives true.
        return getNumber() != 65535 &&
                (getNumber() != 0 || !getSecondaryColor().isEmpty());
    }

    /// <summary>
    /// Returns an independent copy of this format.
    /// </summary>
    final Stream2 copyOwn() {
        if (isInherited()) {
            throw new IllegalStateException("Cannot clone an inherited attribute.");
        }

        // This is a shallow copy, so the clone shares the color objects and strings. The setters
        // replace these rather than change them.
        return (Stream2) memberwiseClone();
    }

    private Stream2 getInherited() {
    	// Read on each call, so later changes to the source entry show through until the format is
    	// made own.
    	return (Stream2) source.get(sourceIndex);
    }

    protected Object memberwiseClone() {
    	try {
			// Stream2 implements Cloneable, so Object.clone copies the fields shallowly, and the
			// catch only wraps the checked exception.
			return this.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
    }
}
