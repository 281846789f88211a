/*
 * Task whose run may throw any exception, paired with a target class.
 */
package com.belvovio.viewer.internal.layout7;

interface ThrowingTask
{
	void run() throws Exception;
	Class getTargetClass();
}
