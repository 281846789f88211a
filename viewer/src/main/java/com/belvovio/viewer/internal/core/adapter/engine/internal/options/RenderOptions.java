/*
 * Mutable holder of three boolean flags, all false by default, and a ByteTextConverter; the
 * getters and setters read and write the fields directly without checks.
 */
package com.belvovio.viewer.internal.core.adapter.engine.internal.options;

public class RenderOptions {
	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled( boolean value ) {
		this.enabled = value;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected( boolean value ) {
		this.selected = value;
	}
	
	public boolean getLocked() {
		return locked;
	}

	public void setLocked( boolean value ) {
		this.locked = value;
	}

	public ByteTextConverter getConverter() {
		return converter;
	}

	public void setConverter( ByteTextConverter value ) {
		this.converter = value;
	}

	private boolean enabled = false;
	private boolean selected = false;
	private boolean locked = false;
	/**
	 * Null until setConverter is called, so callers of getConverter must handle a missing
	 * converter.
	 */
	private ByteTextConverter converter;
}
