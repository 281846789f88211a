/*
 * Declares a model with a settable offset, mode and label, a read-only length, name, depth and
 * timestamp, a reset operation, and a collection of callbacks that take the model.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.properties2;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.platform.BasicAllocator;

public interface PropertyModel {
	long getOffset();

	void setOffset(long offset);

	int getLength();

	String getName();

	int getDepth();

	int getMode();

	void setMode(int mode);

	String getLabel();

	void setLabel(String label);

	long getTimestamp();

	void reset();

	BasicAllocator<ValueCallback<PropertyModel>> getObservers();
}
