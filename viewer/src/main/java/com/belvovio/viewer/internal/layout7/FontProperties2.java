/*
 * Reads typed font values by fixed integer id from the owning ObjectList; each getter casts the
 * raw item, so a missing or differently typed value throws.
 */
package com.belvovio.viewer.internal.layout7;

public class FontProperties2 {

	private ObjectList owner;

	FontProperties2(ObjectList owner) {
		this.owner = owner;
	}

	public boolean isAllCaps() {
		return (Boolean) (getProperty(241));
	}

	public boolean isDoubleStrike() {
		return (Boolean) (getProperty(245));
	}

	public String getFontFamily() {
		return ((String) (getProperty(197)));
	}

	/**
	 * The stored integer is divided by 65536 as a 16.16 fixed-point value; for example, 65536
	 * gives 1.0 and 98304 gives 1.5.
	 */
	public double getCharacterScale() {
		int percentValue = ((Integer) (getProperty(195)));
		return percentValue / 65536.0;
	}

	public boolean getBold() {
		return (Boolean) (getProperty(250));
	}

	public boolean getItalic() {
		return (Boolean) (getProperty(251));
	}

	public boolean isShadow() {
		return (Boolean) (getProperty(242));
	}

	public boolean isOutline() {
		return (Boolean) (getProperty(246));
	}

	public boolean getUnderline() {
		return (Boolean) (getProperty(252));
	}

	public String getText() {
		return (String) (getProperty(192));
	}

	public int getColorIndex() {
		return (Integer) (getProperty(194));
	}

	public double getCharacterSpacing() {
		// Uses the same 65536 divisor as the character scale, so 32768 yields 0.5.
		int twipValue = ((Integer) (getProperty(196)));
		return twipValue / 65536.0;
	}

	private Object getProperty(int id) {
		return owner.getItemAt(id);
	}
}
