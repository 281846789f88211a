package com.belvovio.viewer.internal.layout7;

/**
 * Callback that receives the new index each time the index changes.
 */
interface IndexListener
{
	void onIndexChanged(int newIndex);

}
