/*
 * Records drawing calls in an ObjectModelGraphics engine and, on finish(), renders the recorded
 * pages to SVG text. In the default mode each page goes to its own file from the output factory.
 * In single-document mode only the last page is written, into an in-memory stream that
 * getSvgStream() then returns. Drawing and state calls forward to the engine; the base text state
 * is pushed into the engine before each text run, and fill preparation runs before each fill.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objectmodel;

import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.svg2.SvgWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.tex2.OutputFile;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.List;

public class SvgStreamCanvas extends GraphicsBase implements SvgCanvasFacade, Drawable, Disposable
{
	private ObjectModelGraphics engine;
	private String streamName = "SVG stream";

    /**
     * Set only through the package-private constructor; the public constructor leaves it false.
     */
    private boolean singleDocument = false;
	/**
	 * Stays null until a single-document finish() with at least one page, and each such finish
	 * replaces it with a new stream.
	 */
	private Stream svgStream;

	public SvgStreamCanvas()
	{
		engine = new ObjectModelGraphics();
		setTextState(engine.getTextState());
	}
	
	SvgStreamCanvas(boolean singleDocument)
	{
		this();
		this.singleDocument = singleDocument;
	}
	
    Stream getSvgStream() {
		return svgStream;
	}

	@Override
    public void clear()
	{
		engine.clear();
	}

	protected SvgStreamCanvas(SvgStreamCanvas source)
	{
		super(source);
		// Only the engine and base state are copied; singleDocument, svgStream and streamName keep
		// their field defaults in the copy.
		engine = new ObjectModelGraphics(source.engine);
	}

	@Override
	public int getElementCount()
	{
		return engine.getElementCount();
	}

	@Override
	public boolean isSupported()
	{
		return true;
	}

	@Override
	public String getName()
	{
		return streamName;
	}

	@Override
	public GraphicsBase copy()
	{
		SvgStreamCanvas copy = new SvgStreamCanvas(this);
		// pushState runs on this canvas's engine after the copy has been built.
		engine.pushState();
		return copy;
	}

	@Override
	public void restore()
	{
		engine.restore();
	}

	@Override
	public void begin()
	{
		engine.setGraphicsState(getGraphicsState());
		engine.begin();
	}

	@Override
	public void finish()
	{
		// The engine finishes before writing so that the element list is complete.
		engine.finish();
		writeSvg();
	}

	@Override
    public void addPoint(float x, float y)
	{
		engine.addPoint(x, y);
	}

	@Override
    public void clearStacks()
	{
		engine.clearStacks();
	}

	@Override
    void addText(String text)
	{
		engine.addText(text);
	}

	@Override
    public void addTextBox(Rectangle2D bounds, StrokeStyle border, String text)
	{
		engine.addTextBox(bounds, border, text);
	}

	@Override
    public void addTextAt(String text, Point2D point)
	{
		engine.addTextAt(text, point);
	}

	@Override
    public void transform(AffineTransform matrix)
	{
		engine.transform(matrix);
	}

	@Override
    public void clip(Shape path)
	{
		engine.clip(path);
	}

	@Override
	public StrokeStyle getStrokeStyle()
	{
		return engine.getStrokeStyle();
	}

	@Override
	public void setStrokeStyle(StrokeStyle value)
	{
		engine.setStrokeStyle(value);
	}

	@Override
	public Color getDrawColor()
	{
		return engine.getDrawColor();
	}

	@Override
	public void setDrawColor(Color value)
	{
		engine.setDrawColor(value);
	}

	@Override
	public float getLineWidth()
	{
		return engine.getLineWidth();
	}

	@Override
	public void setLineWidth(float value)
	{
		engine.setLineWidth(value);
	}

	@Override
	public float getMiterLimit()
	{
		return engine.getMiterLimit();
	}

	@Override
	public void setMiterLimit(float value)
	{
		engine.setMiterLimit(value);
	}

	@Override
    public void drawTextRun(String text, float x, float y, List<Matrix2> matrixes)
	{
		engine.setTextState(getTextState());
		engine.drawTextRun(text, x, y, matrixes);
	}

	@Override
    public void fill(Shape path)
	{
		prepareFill();
		engine.fill(path);
	}

	@Override
    public void stroke(Shape path)
	{
		engine.stroke(path);
	}

	@Override
    public void drawImage(Point2D point, Dimension2D size, byte[] imageData)
	{
		engine.drawImage(point, size, imageData);
	}

    void drawImageClipped(Point2D point, Dimension2D size, byte[] imageData, Rectangle2D clip)
	{
		engine.drawImageClipped(point, size, imageData, clip);
	}

	@Override
    void drawTextLine(Point2D point, Dimension2D bounds, String text, List<Page2> pages, int flags)
	{
		engine.drawTextLine(point, bounds, text, pages, flags);
	}

	@Override
	public void beginBlock()
	{
		engine.beginBlock();
	}

	@Override
	public void endBlock()
	{
		engine.endBlock();
	}

	@Override
	public void addShadow(int blurRadius, Color color, float spread)
	{
		engine.addShadow(blurRadius, color, spread);
	}

	private void writeSvg()
	{
		try
		{
			// One SvgWriter serves every page written below and renders pages by index.
			SvgWriter svgWriter = new SvgWriter(engine.getElements(), getBaseName() + ".svg", false,
				Rectangle2.DEFAULT, true);
			// With three pages this writes only index 2. With no pages the loop below runs zero
			// times and svgStream is left as it was.
			if (this.singleDocument && engine.getElementCount() > 0)
			{
				// only the last page is written, into an in-memory stream
				this.svgStream = new MemoryStream2();
				writePage(svgWriter, engine.getElementCount() - 1, svgStream);
			}
			else
			{
				for (int index = 0; index < engine.getElements().size(); index++)
				{
					writePage(svgWriter, index, null);
				}
			}
		}
		catch (IOException e)
		{
			// Any IOException, including the missing-destination case, leaves finish() as an
			// unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

	private void attachCanvas(Page2 page)
	{
		// Gives the page a new Canvas2 linked both ways, canvas to page and page to canvas, with
		// prepare() called in between.
		Canvas2 canvas = new Canvas2();
		canvas.setPage(page);
		page.prepare();
		page.setCanvas((ApsNode) canvas);
	}

	private void writePage(SvgWriter svgWriter, int index, Stream stream) throws IOException
	{
		// A factory is needed only when no stream is given; the in-memory path works without one.
		if (stream == null && getOutputFactory() == null)
		{
			throw new IOException("Destination unknown.");
		}

		PdfPage state = (PdfPage)getGraphicsState();
		if (stream == null)
		{
			// With several pages, the reported name is the pattern base-XXX.svg rather than the
			// name of any single file.
			this.streamName = engine.getElementCount() > 1 && stream == null
				? StringHelper.format("{0}-XXX.svg", new Object[]{getBaseName()})
				: StringHelper.format("{0}.svg", new Object[]{getBaseName()});
		}

		// The canvas is attached right before that page index is rendered.
		attachCanvas(engine.getElements().get(index));
		String text = svgWriter.renderPage(index);
		// The text is encoded with Encoding2's default encoding, not a fixed one.
		byte[] textBytes = Encoding2.getDefault().getBytes(text);
		// File names are numbered from 1: a base name of doc with three pages gives doc-1.svg to
		// doc-3.svg, and a single page gives doc.svg.
		String fileName = engine.getElementCount() > 1
			? StringHelper.format("{0}-{1}.svg", new Object[]{getBaseName(), Integer.valueOf(index + 1)})
			: StringHelper.format("{0}.svg", new Object[]{getBaseName()});

		if (stream != null)
		{
			// Writes in 4096-byte chunks. For example, 10000 bytes go out as 4096, 4096 and 1808,
			// after which processed reaches 12288 and the loop ends.
			int bufferLen = 4096;
			int processed = 0;
			while (processed < textBytes.length)
			{
				stream.write(textBytes, processed, Math.min(bufferLen, textBytes.length - processed));
				processed += bufferLen;
			}
			// The memory stream is flushed but left open for readers of getSvgStream().
			stream.flush();
		}
		else
		{
			OutputFile outputFile = getOutputFactory().getOutputFile(fileName);
			try
			{
				int bufferLen = 4096;
				int processed = 0;
				while (processed < textBytes.length)
				{
					outputFile.getStream().write(textBytes, processed, Math.min(bufferLen, textBytes.length - processed));
					processed += bufferLen;
				}
			}
			finally
			{
				// Each page file is closed even if a write throws.
				outputFile.close();
			}
		}
	}
}
