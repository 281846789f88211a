/*
 * Holds two strings fixed at construction.
 */
package com.belvovio.viewer.internal.pdf.content2;

public class StringPair
{
	public final String first;
	public final String second;
	public StringPair(String async, String str)
	{
		this.first = async;
		this.second = str;
	}
}
