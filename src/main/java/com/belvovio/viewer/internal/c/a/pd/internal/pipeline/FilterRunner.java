/*
 * Runs a processor node. At construction it gives the node the input tray it reads from and the
 * pipe it writes to, so both are set before NodeRunner starts any thread. After all threads are
 * joined, onTerminated closes the consumer of the output pipe.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pipeline;

class FilterRunner<T> extends NodeRunner<T> implements RunControl<T>, Interruptible<T>
{
	private final Pipe<T> outputPipe;
	private final InputTray<T> inputTray;

	FilterRunner(Processor<T> node, InputTray<T> inputTray, Pipe<T> outputPipe)
	{
		super(node);

		this.inputTray = inputTray;
		this.outputPipe = outputPipe;
		node.setInputTray(this.inputTray);
		node.setOutputPipe(this.outputPipe);
	}

	@Override
	void onTerminated()
	{
		this.outputPipe.closeConsumer();
	}

	//region RunControl implementation

	private volatile boolean running = false;

	public boolean getRunning()
	{
		return running;
	}

	public void setRunning(boolean value)
	{
		running = value;
	}

	/**
	 * Pipeline.reportError sets this before interrupting the runner's threads, so a later error
	 * skips runners that are already suspended.
	 */
	private volatile boolean suspended = false;

	public boolean getSuspended()
	{
		return suspended;
	}

	public void setSuspended(boolean value)
	{
		suspended = value;
	}

	private volatile boolean interrupted = false;

	public boolean getInterrupted()
	{
		return interrupted;
	}

	public void setInterrupted(boolean value)
	{
		interrupted = value;
	}

	public void cancel()
	{
		super.interruptThreads();
	}

	//endregion
}
