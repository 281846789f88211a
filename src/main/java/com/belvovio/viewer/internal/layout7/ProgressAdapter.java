package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

//
// Forwards progress notifications to a listener.
//
final class ProgressAdapter implements RecordHandler
{
	private HeadingElement listener;

	// 
	// Initializes object itself.
	// 
	// <param name="listener">Listener.</param>
	public ProgressAdapter(HeadingElement listener)
	{
		this.listener = listener;
	}

	// 
	// Fires when progress changes.
	// 
	// <param name="reader">Stream.</param>
	// <param name="maximum">Maximum.</param>
	// <param name="current">Current value.</param>
	@Override
	public final void onProgress(BinaryReader reader, int maximum, int current)
	{
		// Only the maximum reaches the listener; the reader and the current value are not passed
		// on.
		this.listener.addEmptyShape(maximum);
	}
}
