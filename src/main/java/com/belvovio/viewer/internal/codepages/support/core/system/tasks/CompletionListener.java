package com.belvovio.viewer.internal.codepages.support.core.system.tasks;

/**
 * Receives the task itself, so one listener can serve several tasks.
 */
public interface CompletionListener
{
	/**
	 * Invoked when task is complete.
	 */
	void onComplete(Task task, boolean success, Throwable error);
}
