/*
 * Declares one formatting call that takes a format string, an argument and a Converter2 provider.
 */
package com.belvovio.viewer.internal.arrays2;

public interface Formatter2 
{
	String format(String format, Object format_arg, Converter2 format_provider);
}
