package com.belvovio.viewer.internal.c.a.pd.internal.pipeline;

import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.Stopwatch;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.LinkedList;
import java.util.List;

/**
 Pipeline runner: a source node followed by processor nodes, connected by pipes.
 Each node runs in its own threads, taking items from the previous pipe and putting its results into the next one.
*/
public class Pipeline<T> implements Disposable
{
	/**
	 * Static, so error reports are serialized across all pipelines, not only within one.
	 */
	private static Object lock = new Object();

	public void setSource(Source<T> source, int threadCount, int pipeSize)
	{
		sourceConfig = new NodeConfig<T>(source, threadCount, pipeSize);
	}

	public void addStage(Processor<T> processor, int threads, int instances)
	{
		// The third argument becomes this stage's output pipe size.
		stageConfigs.add(new NodeConfig<T>(processor, threads, instances));
	}

	/**
	 Runs the pipeline.
	
	 @return The items collected in the last pipe.
	*/
	public List<T> execute() throws Exception
	{
		// validate source
		if (sourceConfig == null)
			throw new InvalidOperationException2("The pipeline cannot run. Supply node not set up.");

		// create nodes-pipes queue
		LinkedList<NodeConfig<T>> nodes = new LinkedList<NodeConfig<T>>();
		nodes.add(sourceConfig);
		nodes.addAll(stageConfigs);

		// create list of pipes
		LinkedList<Pipe<T>> pipes = new LinkedList<Pipe<T>>();
		// One pipe per node. Pipe i is node i's output and node i+1's input, so the last pipe
		// holds the final results.
		for (NodeConfig<T> node : nodes)
			pipes.add((Pipe<T>) new BlockingPipe(node.getPipeSize(), this));

		// create list of runners
		runners = new LinkedList<NodeRunner<T>>();
		runners.add(new SourceRunner<T>((Source<T>)nodes.get(0).getNode(), pipes.get(0)));

		for (int i = 1; i < nodes.size(); i++)
		{
			runners.add(new FilterRunner<T>(
				(Processor<T>)nodes.get(i).getNode(),
				new PipeReader<T>((BlockingPipe<T>) pipes.get(i - 1)),
				pipes.get(i)));

			// Pipe i-1 is bound to its producer runner and to the runner that reads it.
			pipes.get(i - 1).attach((RunControl)runners.get(i - 1), (Interruptible)runners.get(i));
		}

		// The last pipe has no reading runner, hence null.
		pipes.get(nodes.size() - 1).attach((RunControl)runners.get(nodes.size() - 1), null);

		// run nodes
		Stopwatch stopwatch = new Stopwatch();
		stopwatch.start();
		// Every node starts before any is awaited, because nodes depend on each other through the
		// pipes.
		for (int i = 0; i < runners.size(); i++)
		{
			runners.get(i).startThreads(nodes.get(i).getThreadCount());
		}

		// wait for terminated threads
		for (int i = 0; i < runners.size(); i++)
		{
			runners.get(i).awaitTermination();
		}

		// if error raised - interrupt the process
		if (errors.size() > 0)
			throw new Exception(errors.get(0));

		// Reached only when no node reported an error. Only the first recorded error is rethrown
		// above.
		stopwatch.stop();
		Trace.log(StringHelper.format("{0:00}:{1:00}:{2:00}.{3:000}",
			stopwatch.getElapsed().getHours(),
			stopwatch.getElapsed().getMinutes(),
			stopwatch.getElapsed().getSeconds(),
			stopwatch.getElapsed().getMilliseconds()),
			this);

		return pipes.get(pipes.size() - 1).getElements();
	}

	void reportError(Exception exception)
	{
		Trace.log("abnormally terminated on error", this);

		// Checked outside and again inside the lock, so only the first error is recorded and the
		// runners are interrupted once.
		if (this.aborted)
			return;

		synchronized (lock)
		{
			if (this.aborted)
				return;

			this.errors.add(exception);
			for (NodeRunner<T> doer : runners)
			{
				RunControl<T> filter = doer instanceof RunControl ? (RunControl<T>)doer : null;
				if (filter != null)
				{
					// Runners already suspended are skipped. The others are marked suspended, then
					// interrupted.
					if (filter.getSuspended())
						continue;
					filter.setSuspended(true);
				}

				// force to abort the threads
				doer.interruptThreads();
			}
			this.aborted = true;
		}
	}

	private final LinkedList<Exception> errors = new LinkedList<Exception>();
	private LinkedList<NodeRunner<T>> runners;
	private volatile boolean aborted = false;
	private NodeConfig<T> sourceConfig;
	private LinkedList<NodeConfig<T>> stageConfigs = new LinkedList<NodeConfig<T>>();

	public void dispose()
	{
		for (NodeRunner<T> runner : runners)
		{
			runner.disposeNode();
		}
	}
}
