/*
 * Single shared instance; the private constructor keeps any other from being made.
 */
package com.belvovio.viewer.internal.arrays2;

@ReflectedAttribute
public class SharedInstance {

	public static final SharedInstance Instance = new SharedInstance();

	private SharedInstance() {		
	}
}
