/*
 * Callback interface that receives text, named numbers, attributes with flags, and names.
 */
package com.belvovio.viewer.internal.layout7;

interface EventSink
{
	void onText(String value);
	void onNumber(String name, int value);
	void onAttribute(String name, String value, int flags);
	void onName(String name);
}
