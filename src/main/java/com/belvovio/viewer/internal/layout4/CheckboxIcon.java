package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.records2.Enumerables;

/**
 * Icon of the checkbox kind.
 */
public class CheckboxIcon extends ProcessingTask implements Labeled {
	/**
	 * Available checkbox icons codes.
	 */
	final static int[] checkboxIcons = {
		144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156, 157, 158, 159, 160, 161,
		162, 163, 164, 165, 166, 167, 168, 169
	};

	private String label;
	private ArgbColor primaryFormat = new ArgbColor();
	private ArgbColor secondaryFormat = new ArgbColor();

	/**
	 * Initializes a new instance of the {@link CheckboxIcon} class.
	 * 
	 * @param allowedIconKind Checkbox icon kind.
	 * @exception IllegalArgumentException Icon must be kind of checkbox.
	 */
	CheckboxIcon(int allowedIconKind) {
		// Java requires the superclass constructor to run first, so it also runs for kinds that
		// are rejected below.
		super(ProjectionHelper.toLargeId(allowedIconKind));

		// The kind is accepted if either the raw code or its toLargeId form is in checkboxIcons.
		if (!Enumerables.containsInt(checkboxIcons, allowedIconKind)
				&& !Enumerables.containsInt(checkboxIcons,
						ProjectionHelper.toLargeId(allowedIconKind))) {
			throw new IllegalArgumentException(
					"Icon MUST BE kind of checkbox");
		}
		setId(-1);
	}

	/**
	 * Returns the icon code.
	 * 
	 * @return Icon code.
	 */
	@Override
	public int getTypeCode() {
		return typeCode;
	}

	/**
	 * Gets label string for the icon.
	 * 
	 * @return Label string.
	 */
	@Override
	public final String getLabel() {
		// Reads through getLabelText(), which package subclasses may override even though this
		// method is final.
		return getLabelText();
	}

	/**
	 * Sets label string for the icon.
	 * 
	 * @param value The label string.
	 */
	@Override
	public final void setLabel(String value) {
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
		// A null value throws NullPointerException.
		primaryFormat = value.copy();
	}

	/**
	 * Gets a secondary color for the icon.
	 * 
	 * @return The secondary format color.
	 */
	ArgbColor getSecondaryFormat() {
		return secondaryFormat.copy();
	}

	/**
	 * Sets a secondary color for the icon.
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
	 * @return <c>true</c> if the specified {@link CheckboxIcon} is equal to this instance; otherwise, <c>false</c>.
	 */
	@Override
	public boolean equals(Object obj) {
		CheckboxIcon other = TypeCast.tryCast(obj, CheckboxIcon.class);
		if (other == null) {
			return false;
		}

		return isSameIcon(other);
	}

	/**
	 * Determines whether the set of data points to be compared with current icon.
	 * 
	 * @param anotherIcon Another instance of Checkbox icon.
	 * @return true if there is a match by all properties.
	 */
	public final boolean isSameIcon(CheckboxIcon anotherIcon) {
		// Compares colours, type code, status, creation time, completed time and label, but not
		// the id. Completed time and label may be null, but creation time must not be.
		return getPrimaryFormat().equals(anotherIcon.getPrimaryFormat())
				&& getSecondaryFormat().equals(
						anotherIcon.getSecondaryFormat())
				&& getTypeCode() == anotherIcon.getTypeCode()
				&& getStatus() == anotherIcon.getStatus()
				&& getCreationTime().equals(anotherIcon.getCreationTime())
				&& ObjectUtils.equals(getCompletedTime(),
						anotherIcon.getCompletedTime())
				&& StringUtils.equals(getLabel(), anotherIcon.getLabel());
	}

	/**
	 * Returns a hash code for this instance.
	 * 
	 * @return A hash code for this instance, suitable for use in hashing algorithms and data structures like a hash table.
	 */
	@Override
	public int hashCode() {
		// Mixes the same fields as isSameIcon, so equal icons hash equally. Each step multiplies
		// by 397 and XORs, letting int overflow wrap. Null fields contribute 0.
		int hashCode = getSecondaryFormat().hashCode();
		hashCode =
		hashCode * 397 ^ getPrimaryFormat().hashCode();
		hashCode =
		hashCode * 397 ^ getTypeCode();
		hashCode =
		hashCode * 397 ^ getStatus();
		hashCode =
		hashCode * 397 ^ getCreationTime().hashCode();
		hashCode =
		hashCode * 397 ^ (getCompletedTime() != null ? getCompletedTime().hashCode()
				: 0);
		hashCode =
		hashCode * 397 ^ (getLabel() != null ? getLabel().hashCode() : 0);
		return hashCode;
	}

	/**
	 * Gets label string for the icon.
	 * 
	 * @return Label string.
	 */
	String getLabelText() {
		return label;
	}
}
