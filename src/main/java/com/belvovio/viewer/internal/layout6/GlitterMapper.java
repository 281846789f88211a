/*
 * Reads a document stream into a Context, first detecting its format when no key is set, then
 * handing the stream to a renderer chosen for that key. The RenderContext2 given at construction
 * supplies the metrics for detection, the font family copied onto each result and the error sink
 * kept as state. process detects, rewinds, renders and marks the context finished, while inspect
 * only runs detection on a fresh Context and returns the key it found.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.io7.Stream2;

class GlitterMapper
{
	/**
	 * Shared by every call; checked non-null once in the constructor and never reassigned.
	 */
	private final RenderContext2 settings;

	/**
	 * Error sink created once from the options and passed to each render, after being cancelled.
	 */
	private ErrorHandler state;

	public GlitterMapper()
	{
		this(new RenderContext2());
	}

	public GlitterMapper(final RenderContext2 loadOptions)
	{
		super();
		DiagnosticLog.check(loadOptions != null);

		settings = loadOptions;
		setState(loadOptions.createSink());
	}

	protected final ErrorHandler getState()
	{
		return state;
	}

	private void setState(ErrorHandler cellErrors)
	{
		state = cellErrors;
	}

	Context process(final Stream2 input, final Context resultOutput)
	{
		Cell3 formatDetector;

		// Detection runs only when the caller gave no key or a zero key; a non-zero key skips it,
		// and the stream is rendered from its current position.
		if ((resultOutput.getCodeKey() == null) || resultOutput.getCodeKey().isZero())
		{
			formatDetector = new Cell3(resultOutput);
			formatDetector.detectWithContext(input, settings.getMetrics());
			// Detection has read from the stream, so it is rewound to the start before the
			// renderer reads it.
			input.seek(0, 0);

		}

		// A zero key passes this check; only a key still null after detection stops processing.
		if (resultOutput.getCodeKey() == null)
		{
			final InvalidOperationException2 Exception;

			Exception = new InvalidOperationException2(StringDecoder.decode(new byte[]{}));
			throw Exception;
		}
		{

			final PageRenderer4 process;

			resultOutput.setFontFamily(settings.getFontFamily());
			// Stage 0 marks work in progress; it becomes 1 only after finish returns, so an
			// exception from render leaves the stage at 0.
			resultOutput.setStage(0);
			process = createProcessor(resultOutput.getCodeKey());

			getState().cancel();
			process.render(resultOutput, input, settings, getState());

			resultOutput.finish();
			resultOutput.setStage(1);
		}

		return resultOutput;

	}

	/**
	 * Overridable mapping from a key to its renderer; process calls it once the key is known.
	 */
	protected PageRenderer4 createProcessor(final CodeKey postContext)
	{
		final PageRenderer4 processor;

		processor = ElementFactory.create(postContext);
		return processor;
	}

	/**
	 * Works on a new Context, so no caller state changes, and unlike process it does not rewind
	 * the stream.
	 */
	public final CodeKey inspect(final Stream2 input)
	{
		final Context postContext;
		final Cell3 detector;
		final Context detected;

		postContext = new Context(false);

		detector = new Cell3(postContext);
		detected = detector.detectWithContext(input, settings.getMetrics());

		detected.setFontFamily(settings.getFontFamily());
		return detected.getCodeKey();

	}
}
