package com.belvovio.viewer.internal.layout7;

/**
 * 
 * Defines the signature for visitor classes.
 */
abstract class NodeVisitor5 {
	/**
	 * Called when the writer enters a node.
	 * 
	 * @param writer The current writer.
	 */
	abstract void enter(NodeWriter2 writer) throws Exception;

	/**
	 * Called when the writer exits a node.
	 * 
	 * @param writer The current writer.
	 */
	abstract void exit(NodeWriter2 writer) throws Exception;
}
