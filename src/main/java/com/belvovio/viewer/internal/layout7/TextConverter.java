/*
 * Single-method contract that turns a Node2 into a String and may throw any Exception.
 */
package com.belvovio.viewer.internal.layout7;

interface TextConverter
{
	String convert(Node2 node) throws Exception;
}
