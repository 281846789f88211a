/*
 * Owns the threads of one pipeline node, and each thread runs the node itself as its Runnable.
 * startThreads creates and starts the threads. awaitTermination joins all of them before calling
 * the onTerminated hook, and interruptThreads interrupts them to wake threads blocked in sleep.
 * Only startThreads fills the thread list, so joining or interrupting before it runs does nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pipeline;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.LinkedList;

abstract class NodeRunner<T>
{
	NodeRunner(Node<T> node)
	{
		this.node = node;
	}

	private final Node<T> node;
	private final LinkedList<Thread> threads = new LinkedList<Thread>();

	void startThreads(int numOfThreads)
	{
		Trace.log("started", this);

		if (numOfThreads > node.getMaxThreadCount())
			Trace.log(StringHelper.format("tried to run {0} threads of {1}, but limited to {2} by node's MaxThreadCount property value",
				numOfThreads,
				node.getClass().getSimpleName(),
				node.getMaxThreadCount()), this);

		// The node caps the count: asking for 4 threads of a node whose limit is 1 starts just
		// one, after the log line above.
		for (int i = 0; i < Math.min(numOfThreads, node.getMaxThreadCount()); i++)
		{
			Thread nodeThread = new Thread(node);
			// The node learns each thread's id before that thread starts.
			node.onThreadStarted(nodeThread.getId());
			threads.add(nodeThread);
			nodeThread.start();
		}
	}

	void awaitTermination() throws InterruptedException
	{
		for (Thread nodeThread : threads)
		{
			nodeThread.join();
		}

		if (this instanceof RunControl)
		{
			((RunControl<T>)this).setRunning(true);
		}

		onTerminated();

		Trace.log("terminated", this);
	}

	void onTerminated()
	{
	}

	void interruptThreads()
	{
		for (Thread nodeThread : threads)
		{
			nodeThread.interrupt();
		}
	}

	void disposeNode()
	{
		if (node instanceof Disposable)
			((Disposable)node).dispose();
	}
}
