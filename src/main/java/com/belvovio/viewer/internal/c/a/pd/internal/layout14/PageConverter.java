/*
 * Converts laid-out pages into a document model, either through direct calls or as a pipeline
 * stage that pulls pages from an input tray on one worker thread. The constructor picks the
 * builder by mode and calls beginDocument on it, backing the output with a temporary XML file in
 * mode 1 when a URL is set. Each page then goes through the renderer into that builder. Both
 * finish and the end of run build the model and then release the file. Resources held in the
 * settings are shared by every path, and dispose is guarded by a flag so it acts once.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout14;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.DocModelBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.HeaderData;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.WordMlExporter;
import com.belvovio.viewer.internal.c.a.pd.internal.document.PageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.InputTray;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Pipe;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Stage;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.Trace;
import com.belvovio.viewer.internal.threading2.ManagedThread;
import com.belvovio.viewer.internal.foundation.rendering.Page2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PageConverter implements Stage<Page2>, Disposable
{
	private TextSettings settings;
	private PageRenderer renderer;
	private DocModelBuilder builder;
	private boolean disposed = false;
	private InputTray<Page2> pageSource;
	private Pipe<Page2> pageSink;
	/**
	 * Counts workers admitted by tryAcquireWorker; volatile so the unlocked pre-check sees
	 * increments made by other threads.
	 */
	private volatile int activeWorkers = 0;
	private final Object workerLock = new Object();

	public PageConverter(TextSettings settings, Stream stream)
	{

		this.settings = settings;
		// In mode 1 with a URL, the anchor is the directory's own path if it has one. Otherwise it
		// is "<millis>-<thread id>.xml" inside that directory, so converters started on different
		// threads or at different times get distinct files.
		if (this.settings.getMode() == 1 && !StringHelper.isNullOrEmpty(settings.getUrl()))
		{
			Directory2 dir = new Directory2(settings.getUrl());
			this.settings.setAnchor((!StringHelper.isNullOrEmpty(dir.getPath()))
										? dir.getPath()
										: PathUtils2.combine(dir.getDirectory(), StringHelper.format("{0}-{1}.xml", 
																		new Object[] { System.currentTimeMillis(), ManagedThread.current().getManagedThreadId()})));
			// The opened stream is stored in the settings; releaseResources later disposes it and
			// deletes the file at the anchor.
			this.settings.setStream(File2.open(this.settings.getAnchor(), 2));
		}

		try
		{
			// Re-applies the current enabled flag so any setter side effects take effect before
			// the renderer is built from props (TextProperties.setEnabled, for example, copies the
			// flag into auto-fit).
			settings.getConfig().setEnabled(settings.getConfig().isEnabled());
			settings.getConfig().props.setEmbedImages(true);
			settings.getConfig().props.setUnderline(true);
			this.renderer = new PageRenderer(settings.getConfig().props);

			// Mode 0 uses the plain model builder; any other mode uses the WordML exporter.
			if (this.settings.getMode() != 0)
			{
				this.builder = new WordMlExporter(this.settings, stream);
			}
			else
			{
				this.builder = new DocModelBuilder(this.settings, stream);
			}

			// The document must be started here, before any renderPage, run or buildModel call
			// reaches the builder.
			this.builder.beginDocument();
		}
		catch (Exception e)
		{
			// On failure the temporary file is closed and deleted, and checked exceptions are
			// rethrown wrapped in a RuntimeException.
			this.releaseResources();
			if (e instanceof RuntimeException) throw (RuntimeException) e;
			throw new RuntimeException(e);
		}
	}

	public void renderPages(List< Page2 > pages)
	{
		// The list is copied, so the renderer works on its own list and changes it makes do not
		// touch the caller's list.
		renderer.renderPages(new ArrayList< Page2 >(pages), this.builder, this.builder.getDocContext().getSettings().props);
	}

	public void renderPage(Page2 page)
	{
		renderer.renderPage(page, this.builder);
	}

	public void buildModel(HeaderData[] header)
	{
		// Uses the array as an out parameter, so the caller must pass an array of length at least
		// 1.
		header[0] = this.builder.buildModel();
	}

	public void finish()
	{
		try
		{
			// The model is built even if nothing was rendered, and the finally block releases the
			// temporary file even when building throws.
			this.builder.buildModel();
		}
		finally
		{
			this.releaseResources();
		}
	}


	public InputTray<Page2> getPageSource() {
		return pageSource;
	}

	public void setPageSource(InputTray<Page2> pageSource) {
		this.pageSource = pageSource;
	}

	public Pipe<Page2> getPageSink() {
		return pageSink;
	}

	public void setPageSink(Pipe<Page2> pageSink) {
		this.pageSink = pageSink;
	}


	/**
	 * Limits this stage to one worker; tryAcquireWorker compares against this value.
	 */
	public int getMaxThreads() {
		return 1;
	}

	public void setCacheSize(long value)
	{
		this.renderer.setCacheSize(value);
	}

	public void run()
	{
		// Any call after the first worker has been admitted logs and returns at once without
		// touching the tray.
		if (!tryAcquireWorker())
		{
			Trace.log("terminated", this);
			return;
		}

		try
		{
			Trace.log("started", this);
			while (true)
			{
				Map.Entry<Integer, Page2> e = pageSource.nextEntry();
				// A key of -1 or a null page marks the end of the input.
				if (e.getKey() == -1 || e.getValue() == null) break;
				this.renderer.renderPage(e.getValue(), this.builder);
				Trace.log(StringHelper.format("converted page {0}", new Object[] { e.getKey() }), this);
			}
		}
		catch (Exception e)
		{
			// The error goes to the sink, but the finally block still builds the model, releases
			// resources and completes the sink.
			this.pageSink.reportError(e);
			return;
		}
		finally
		{
			try
			{
				this.builder.buildModel();
			}
			finally
			{
				this.releaseResources();
			}
			
			this.renderer.releaseContext();
			this.pageSink.complete();
			Trace.log("terminated", this);
		}
	}

	private boolean tryAcquireWorker()
	{
		// Simple integer comparison first
		if (activeWorkers >= getMaxThreads())
			return false;
		// The check is repeated under the lock so two threads that both passed the unlocked
		// pre-check cannot both increment past the limit.
		synchronized (workerLock)
		{
			// Now under the lock
			if (activeWorkers >= getMaxThreads())
				return false;
			activeWorkers++;
			return true;
		}
	}

	private void releaseResources()
	{
		// Without a stream there is no temporary file (for example, when mode is not 1), so there
		// is nothing to release.
		if (settings.getStream() == null)
		{
			return;
		}
		settings.getStream().dispose();
		File2.delete(settings.getAnchor());
	}

	public void dispose()
	{
		// Later calls return early, so the builder and renderer context are released only once.
		if (this.disposed)
		{
			return;
		}
		this.builder.release();
		this.builder.dispose();
		this.renderer.releaseContext();
		this.disposed = true;
	}
}
