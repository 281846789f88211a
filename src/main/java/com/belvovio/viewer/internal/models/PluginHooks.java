/*
 * Notifies listeners that a model ID changed. PluginHook subclasses implement onModelChanged, and
 * notifyModelChanged calls each registered hook in turn on the caller's thread. beginInvoke runs
 * the same callback as a task through TaskRunner, and endInvoke finishes that task.
 */
package com.belvovio.viewer.internal.models;

import com.belvovio.viewer.internal.core.api.imaging.internal.events.DelegateCollection;
import com.belvovio.viewer.internal.core.api.imaging.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.core.api.imaging.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.TaskHandle;

public final class PluginHooks
{
	public static abstract class PluginHook
		extends Delegate
	{
		public abstract void onModelChanged(int modelId);

		public final TaskHandle beginInvoke(final int modelId, final AsyncCallback callback, Object obj)
		{
			return TaskRunner.beginInvoke(new TaskAction<TaskHandle>(this, callback, obj)
			                    {
				                    @Override
				                    public void run()
				                    {
					                    // modelId is captured as final, so the task sees the value
					                    // passed to beginInvoke.
					                    PluginHook.this.onModelChanged(modelId);
				                    }
			                    }
			);
		}

		public final void endInvoke(TaskHandle result)
		{
			TaskRunner.endInvoke(this, result);
		}
	}

	public static final DelegateCollection<PluginHook> listeners = new DelegateCollection<PluginHook>();

	/**
	 * Prevents a default instance of the {@link PluginHooks} class from being created.
	 */
	private PluginHooks()
	{
		super();
	}

	/**
	 * Synchronized on the class, so two notifications never interleave. It returns true once every
	 * hook has run, and an exception from one hook stops the loop and propagates.
	 */
	public static synchronized boolean notifyModelChanged(int modelId)
	{
		for (PluginHook hook : listeners.getItems())
		{
			hook.onModelChanged(modelId);
		}

		return true;
	}
}
