/*
 * Declares a listener that receives a PropertyModel and exposes a long version.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.properties2;

public interface ChangeListener {
	void onChanged(PropertyModel model);

	long getVersion();
}
