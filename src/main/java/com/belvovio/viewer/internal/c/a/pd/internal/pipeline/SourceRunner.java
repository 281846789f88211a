/*
 * Runs the source node, which has no input tray. The constructor only gives it the output pipe,
 * and once all the source's threads are joined, onTerminated closes that pipe's consumer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pipeline;

class SourceRunner<T> extends NodeRunner<T> implements RunControl<T>
{
	private final Pipe<T> outputPipe;

	SourceRunner(Source<T> node, Pipe<T> outputPipe)
	{
		super(node);

		this.outputPipe = outputPipe;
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
	 * Pipeline.reportError checks and sets this so that it suspends and interrupts this runner
	 * only once.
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
