/*
 * A single-method contract that maps one string to another and may throw any exception.
 */
package com.belvovio.viewer.internal.layout7;

interface StringResolver
{
	String resolve(String str) throws Exception;
}
