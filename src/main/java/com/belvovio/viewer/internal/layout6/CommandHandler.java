/*
 * Contract for handling one command, given a layout node, a byte slice and a class number.
 */
package com.belvovio.viewer.internal.layout6;

interface CommandHandler {

	void handle(LayoutNode2 node, ByteSlice2 slice, int classNumber);

}
