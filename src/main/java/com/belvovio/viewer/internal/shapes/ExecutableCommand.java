package com.belvovio.viewer.internal.shapes;

/**
 * Base class for command handlers.
 */
abstract class ExecutableCommand
{

	/**
	 * Starts as null and must be assigned before a subclass uses it.
	 */
	PageRenderer renderer;

	/**
	 * Executes the command.
	 *
	 * @param args the command arguments.
	 * @return the result of the command.
	 */
	public abstract int execute(String[] args) throws Exception;
}
