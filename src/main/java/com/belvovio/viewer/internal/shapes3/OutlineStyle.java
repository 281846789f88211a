package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Equatable;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Outline settings with value equality.
 */
class OutlineStyle implements Equatable<OutlineStyle> {
	
	private boolean enabled;
	/**
	 * Gets a value indicating whether the outline is enabled. 
	 */
	public final boolean isEnabled() {
		return this.enabled;
	}
	
	private boolean closed;
	/**
	 * Gets a value indicating whether the outline is closed. 
	 */
	public final boolean isClosed() {
		return this.closed;
	}
	
	private int width;
	/**
	 * Gets or sets the width of the outline. The default value is one. 
	 */
	public final int getWidth() {
		return this.width;
	}

	public final void setWidth(int value) {
		this.width = value;
	}
	
	private int height;
	/**
	 * Gets or sets the height of the outline. The default value is three.
	 */
	public final int getHeight() {
		return this.height;
	}

	public final void setHeight(int value) {
		this.height = value;
	}
	
	private Nullable<Byte> values = new Nullable<Byte>();
	/**
	 * Gets a copy of the values.
	 */
	public final Nullable<Byte> getValues() {
		// Returns a copy, so callers cannot change the stored value through it.
		return values.copy();
	}
	
	private boolean selected;
	/**
	 * Gets a value indicating whether the outline is selected. 
	 */
	public final boolean isSelected() {
		return this.selected;
	}
	
	final boolean isDefault() {
		// Compares against a freshly built instance, so an outline counts as default only with
		// width 1, height 3, every flag false and no values set.
		return EqualityHelper.<OutlineStyle>areEqual(new OutlineStyle(), this);
	}
	
	public OutlineStyle() {
		// These two defaults are what isDefault compares against.
		this.setWidth(1);
		this.setHeight(3);
	}
	
	public final boolean matchesValues(OutlineStyle other) {
		// A null outline never matches. Values are compared through Nullable.equal.
		if (other == null)
			return false;
		
		return this.isEnabled() == other.isEnabled() && this.isClosed() == other.isClosed()
				&& this.getWidth() == other.getWidth() && this.getHeight() == other.getHeight()
				&& Nullable.<Byte>equal(this.getValues(), other.getValues())
				&& this.isSelected() == other.isSelected();
	}
	
	@Override
	public boolean equals(Object obj) 
	{
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		
		// Requires the exact same runtime type, so a subclass instance never equals an
		// OutlineStyle.
		return ObjectUtils.getTypeHandle(obj) == ObjectUtils.getTypeHandle(this) 
				&& matchesValues((OutlineStyle) obj);
	}

	@Override
	public int hashCode() {
		return ((((this.width * 31 + this.height) * 31 + (this.enabled ? 1 : 0)) * 31
				+ (this.closed ? 1 : 0)) * 31) + (this.selected ? 1 : 0);
	}
}
