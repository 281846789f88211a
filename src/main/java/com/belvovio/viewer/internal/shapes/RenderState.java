/*
 * Plain holder pairing a renderer with a key string and a value string.
 */
package com.belvovio.viewer.internal.shapes;

class RenderState {
	Renderer renderer;
	String key;
	String value;
}
