/*
 * Default processor that pulls numbered entries from its input tray until the tray signals the
 * end, handing each one to processItem, which here only logs it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pipeline;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Map;

public class ProcessingNode<T> implements Processor<T>
{
	private InputTray<T> inputTray;
	public InputTray<T> getInputTray()
	{
		return inputTray;
	}

	public void setInputTray(InputTray<T> value)
	{
		inputTray = value;
	}

	private Pipe<T> outputPipe;
	public Pipe<T> getOutputPipe()
	{
		return outputPipe;
	}

	public void setOutputPipe(Pipe<T> value)
	{
		outputPipe = value;
	}

	public int getMaxThreadCount()
	{
		// Limits NodeRunner to one thread for this node, whatever thread count was configured.
		return 1;
	}

	public void onThreadStarted(long threadID)
	{
	}

	public void run()
	{
		// validate
		if (inputTray == null)
			throw new IllegalArgumentException("Input tray not specified.");

		// These checks throw before the try, so when the wiring is missing the pipe is neither
		// completed nor sent an error.
		if (outputPipe == null)
			throw new IllegalArgumentException("Output pipe not specified.");

		try
		{
			Trace.log("started", this);

			while (true)
			{
				Map.Entry<Integer, T> entry = inputTray.nextEntry();
				// Key -1 is the tray's end signal; a null item also stops the loop.
				if (entry.getKey() == -1 || entry.getValue() == null)
					break;
				processItem(entry.getKey(), entry.getValue());
			}
		}
		catch (Exception exception)
		{
			// An exception ends the loop and is passed to the output pipe; the finally block still
			// completes the pipe.
			outputPipe.reportError(exception);
		}
		finally
		{
			// close the pipe for reading
			outputPipe.complete();
			Trace.log("terminated", this);
		}
	}

	protected void processItem(int inputSlot, T item)
	{
		Trace.log(StringHelper.format("processing {0} with key {1}", item.getClass().getSimpleName(), inputSlot), this);
	}
}
