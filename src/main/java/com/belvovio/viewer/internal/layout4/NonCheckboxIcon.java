package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.records2.Enumerables;

import java.util.Date;

/**
 * Icon of a non-checkbox kind.
 */
public final class NonCheckboxIcon extends IdentifiedNode implements Labeled {
	/**
	 * Available non-checkbox icons codes.
	 */
	final static int[] nonCheckboxIcons = {
		26, 129, 134, 35, 36, 29, 31, 33, 37, 34, 14, 38, 16, 39, 102, 40, 41, 42, 43, 44, 45, 47,
		46, 120, 128, 107, 141, 138, 24, 18, 118, 137, 106, 113, 124, 55, 56, 49, 51, 53, 57, 54, 58, 59, 60, 103,
		61, 62, 63, 64, 65, 66, 68, 67, 142, 17, 23, 125, 114, 126, 21, 140, 19, 109, 122, 121, 0, 133, 132, 108,
		104, 131, 112, 136, 115, 105, 127, 130, 22, 111, 15, 123, 100, 117, 135, 119, 139, 25, 143, 110, 20, 116,
		76, 77, 70, 72, 74, 78, 75, 27, 79, 80, 81, 101, 13, 82, 83, 84, 85, 86, 88, 87
	};

	private DateTime creationTimeValue = new DateTime();
	private int iconKind;
	private String label;
	private ArgbColor primaryFormat = new ArgbColor();
	private ArgbColor secondaryFormat = new ArgbColor();

	/**
	 * Initializes a new instance of the {@link NonCheckboxIcon} class.
	 * 
	 * @param allowedIconKind Non-Checkbox icon kind.
	 * @exception IllegalArgumentException Icon must be kind of non-checkbox.
	 */
	NonCheckboxIcon(int allowedIconKind) {
		// The kind is validated before any state is set, so an invalid code leaves no partly built
		// icon.
		checkIconKind(allowedIconKind);
		setIconKind(allowedIconKind);

		// Creation time is part of equality. Two icons built at different instants are unequal
		// unless their creation times are set to match.
		setCreationTimeInternal(DateTime.now());
		setId(-1);
	}

	/**
	 * Initializes a new instance of the {@link NonCheckboxIcon} class.
	 */
	public NonCheckboxIcon() {
		// Kind 0 is in nonCheckboxIcons, so this default always passes validation.
		this(0);
	}

	/**
	 * Gets the creation time of the icon.
	 * 
	 * @return A {@link Date} representing the creation time.
	 */
	@Override
	public final Date getCreationTime() {
		return DateTime.toDate(getCreationTimeInternal());
	}

	DateTime getCreationTimeInternal() {
		return creationTimeValue.copy();
	}

	/**
	 * Sets the creation time of the icon.
	 * 
	 * @param value A {@link Date} representing the creation time.
	 */
	@Override
	public final void setCreationTime(Date value) {
		setCreationTimeInternal(DateTime.fromDate(value));
	}

	void setCreationTimeInternal(DateTime value) {
		// A null value throws NullPointerException.
		creationTimeValue = value.copy();
	}

	@Override
	public final Date getCompletedTime() {
		// Completed time always equals creation time for this icon kind.
		return getCreationTime();
	}

	/**
	 * Gets icon status.
	 * 
	 * @return Always 1.
	 */
	@Override
	public final int getStatus() {
		// Fixed at 1, so status plays no part in equality here.
		return 1;
	}

	/**
	 * Returns icon kind.
	 * 
	 * @return Icon kind.
	 */
	@Override
	public final int getTypeCode() {
		return iconKind;
	}

	/**
	 * Sets icon kind.
	 * 
	 * @param value New icon kind.
	 * @exception IllegalArgumentException Icon must be kind of non-checkbox.
	 */
	public final void setIconKind(int value) {
		// On an invalid code this throws before assigning, so the previous kind is kept.
		checkIconKind(value);
		iconKind = value;
	}

	/**
	 * Gets icon label.
	 * 
	 * @return Label string.
	 */
	@Override
	public String getLabel() {
		return label;
	}

	/**
	 * Sets icon label.
	 * 
	 * @param value The label text.
	 */
	@Override
	public void setLabel(String value) {
		label = value;
	}

	/**
	 * Gets primary icon color.
	 * 
	 * @return The primary format.
	 */
	ArgbColor getPrimaryFormat() {
		return primaryFormat.copy();
	}

	/**
	 * Sets primary icon color.
	 * 
	 * @param value The primary format.
	 */
	void setPrimaryFormat(ArgbColor value) {
		primaryFormat = value.copy();
	}

	/**
	 * Gets secondary icon color.
	 * 
	 * @return The secondary format color.
	 */
	ArgbColor getSecondaryFormat() {
		return secondaryFormat.copy();
	}

	/**
	 * Sets secondary icon color.
	 * 
	 * @param value The secondary format color.
	 */
	void setSecondaryFormat(ArgbColor value) {
		secondaryFormat = value.copy();
	}

	/**
	 * Determines whether the specified {@link Object} is equal to this instance.
	 * 
	 * @param obj The System.Object to compare with this instance.
	 * @return <c>true</c> if the specified {@link NonCheckboxIcon} is equal to this instance; otherwise, <c>false</c>.
	 */
	@Override
	public boolean equals(Object obj) {
		NonCheckboxIcon other = TypeCast.tryCast(obj, NonCheckboxIcon.class);
		if (other == null) {
			return false;
		}

		return isSameIcon(other);
	}

	/**
	 * Determines whether the set of data points to be compared with current icon.
	 * 
	 * @param anotherIcon Another instance of Non-checkbox icon.
	 * @return true if there is a match by all properties.
	 */
	public boolean isSameIcon(NonCheckboxIcon anotherIcon) {
		// Status and completed time are omitted because the first is constant and the second
		// equals the creation time.
		return getPrimaryFormat().equals(anotherIcon.getPrimaryFormat())
				&& getSecondaryFormat().equals(
						anotherIcon.getSecondaryFormat())
				&& getTypeCode() == anotherIcon.getTypeCode()
				&& getCreationTimeInternal().equals(
						anotherIcon.getCreationTimeInternal())
				&& StringUtils.equals(getLabel(), anotherIcon.getLabel());
	}

	/**
	 * Gets hash code of current icon.
	 * 
	 * @return Hash code value.
	 */
	@Override
	public int hashCode() {
		// Uses the same fields as isSameIcon, with the 397 multiply-XOR step and int wraparound. A
		// null label contributes 0.
		int hashCode = getSecondaryFormat().hashCode();
		hashCode =
		hashCode * 397 ^ getPrimaryFormat().hashCode();
		hashCode =
		hashCode * 397 ^ getTypeCode();
		hashCode =
		hashCode * 397 ^ getCreationTimeInternal().hashCode();
		hashCode =
		hashCode * 397 ^ (getLabel() != null ? getLabel().hashCode() : 0);
		return hashCode;
	}

	/**
	 * Checks whether the kind of the icon is that of a non-checkbox icon.
	 * 
	 * @param allowedIconKind Kind of icon.
	 */
	private static void checkIconKind(int allowedIconKind) {
		// None of the task codes (89–93) or checkbox codes (144–169) appear in this list.
		if (!Enumerables.containsInt(nonCheckboxIcons, allowedIconKind)) {
			throw new IllegalArgumentException(
					"Icon MUST BE kind of non-checkbox");
		}
	}
}
