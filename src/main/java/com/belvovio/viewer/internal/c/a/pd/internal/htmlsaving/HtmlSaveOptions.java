/*
 * Render settings for HTML saving, plus two extra public fields read by PagesSaver. task lets page
 * rendering run as an asynchronous job, and depth becomes the resource writer's embedding mode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.htmlsaving;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.html3.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.PageDescriptor;

/**
 * HTML save options
 */
public class HtmlSaveOptions extends RenderSettings {

	/**
	 * Subclasses supply renderPage. begin runs it through TaskRunner with the callback and state
	 * and returns an AsyncResult, and end passes that result to TaskRunner.waitAndThrow, so begin
	 * must come before end.
	 */
	public abstract static class PageTask extends AbstractResultTask {
		public abstract void renderPage(PageDescriptor page);

		public final AsyncResult begin(final PageDescriptor page, ScheduledAction callback, Object state) {
			return TaskRunner.run(new TaskAction(this, callback, state) {
				@Override
				public void execute() {
					PageTask.this.renderPage(page);
				}
			});
		}

		public final void end(AsyncResult result) {
			TaskRunner.waitAndThrow(this, result);
		}
	}

	/**
	 * Null unless set; handed as is to the page progress tracker during saving.
	 */
	public PageTask task = null;
	/**
	 * Copied into HtmlResourceWriter.embeddingMode by PagesSaver.
	 */
	public int depth = 2;

	/**
	 * Without an argument, a resolution of 1 goes to RenderSettings.
	 */
	public HtmlSaveOptions() {
		this(1);
	}

	public HtmlSaveOptions(int resolutionDpi) {
		super(resolutionDpi);
	}

}
