/*
 * Base class for playing back EMF records onto a surface through one GraphicsState that all calls
 * on the renderer reuse. The constructor gives that state an object table, with the metafile
 * itself in slot 0. renderObject installs the settings and surface, lets the subclass's
 * renderRecords prepare transform and clip, then hands each DocumentObject to the processor
 * registered for its record type until the end record or the last record.
 */
package com.belvovio.viewer.internal.render5;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.EmfRecordType;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.core.imaging.shared.common.emfstate.GraphicsState;
import com.belvovio.viewer.internal.core.imaging.shared.common.emfstate.HandlerRegistry;
import com.belvovio.viewer.internal.graphics.state.ObjectTable;
import com.belvovio.viewer.internal.graphics.state.RecordProcessor;
import com.belvovio.viewer.internal.graphics.state.ViewerState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile4.EmfMetafile;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

import java.util.Iterator;

/**
 * Contains functionality for rendering records.
 */
public abstract class RecordRenderer extends MetafileRenderer
{
	private GraphicsState drawingContext;

	/**
	 * Initializes a new instance of the <see cref="RecordRenderer"/> class.
	 *
	 * @param metafile The metafile.
	 * @param settings The rendering settings.
	 */
	protected RecordRenderer(EmfMetafile metafile, RenderSettings settings)
	{
		super(metafile, settings);
		ViewerState viewerState = new ViewerState();
		drawingContext = new GraphicsState(viewerState);
		// The handle count is masked to its low 16 bits, so the table size always falls between 0
		// and 65535.
		drawingContext.setObjectTable(new ObjectTable(metafile.getMetafile().getHeader().getHandleCount() & 0xffff));
		drawingContext.getObjectTable().setObject(0L, metafile);
	}

	/**
	 * The base renderToSize and renderRegion call this with the target bitmap before renderObject,
	 * so the text state already holds it when playback starts.
	 */
	@Override
	public void applyBounds(RasterBitmap bitmap)
	{
		drawingContext.setTextState(bitmap);
	}

	@Override
	public void renderObject(Object object, TransformMatrix transform)
	{
		// The settings and surface are stored before renderRecords, because renderRecords reads
		// the surface back from the state.
		drawingContext.setRenderSettings(getSettings());
		drawingContext.setSurface(object);
		renderRecords(transform, drawingContext);
		Iterator iterator = getMetafile().getAttributes().iterator();
		try
		{
			while (iterator.hasNext())
			{
				DocumentObject documentObject = (DocumentObject) iterator.next();
				// A record type with no registered processor stops playback with a
				// MetafileStateException that names the EmfRecordType.
				RecordProcessor processor = HandlerRegistry.findHandler(documentObject.getRecordType());
				if (processor == null)
				{
					throw new MetafileStateException(StringUtil.concat("Player for ",
							EnumConverter.getName(EmfRecordType.class, documentObject.getRecordType()), " was not found."));
				}
				processor.process(documentObject, drawingContext);
				// Stop after the end-of-file record.
				if (documentObject.getRecordType() == 14L)
				{
					return;
				}
			}
		}
		finally
		{
			// The iterator is disposed only when it implements Disposable, and this happens on the
			// early return and on an exception too.
			if (TypeUtil.isAssignable(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * Renders the records.
	 *
	 * @param transform The transform.
	 * @param renderer  The renderer.
	 */
	protected abstract void renderRecords(TransformMatrix transform, GraphicsState renderer);
}
