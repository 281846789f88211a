package com.belvovio.viewer.internal.c.a.pd.text;

import com.belvovio.viewer.internal.pdf.AnnotationFlags;
import com.belvovio.viewer.internal.pdf.DoublePoint;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.TextAlignment;
import com.belvovio.viewer.internal.pdf.VerticalAlignment;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.ColorValue;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Canvas2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PainterUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging7.ScalingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.ContentPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.CanvasPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.painting.DefaultPainter;
import com.belvovio.viewer.internal.c.a.pd.internal.pipeline.RenderPipeline;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.AnnotationFlagsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.BoldFlag;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.BoundsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.DimensionsValue;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.HiddenFlag;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.HorizontalAlignValue;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.IntValue;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.OffsetValue;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PaddingValue;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PositionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.RotationValue;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.SizeValue;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.VerticalAlignValue;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.TextSource;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.pdf.structure.CorruptedFileException;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds the content of one page through a render pipeline, retrying on drawing failures and
 * optionally drawing a text line near the top-left corner.
 */
class PageContentBuilder
{
	private static final Logger LOGGER = Diagnostics.createLogger(PageContentBuilder.class.getName());
	private int width;
	private int height;
	private DoublePoint origin;
	private DiagonalPaintContext viewport;
	private Page2 context;
	private Canvas2 template = null;
	// Scale args
	private float scale = 1.0F;
	// Offset Args
	private int offsetX;
	private int offsetY;
	// Rotate Angle
	private int rotation;
	// Padding
	private Rectangle3 padding = new Rectangle3();
	private boolean hidden = false;
	private boolean bold = false;
	private VerticalAlignment verticalAlign;
	private TextAlignment horizontalAlign;
	private int flags = 0;
	private AnnotationFlags options = new AnnotationFlags();
	/**
	 * Mode 0 makes decoration use the media box; any other value, including this default of 1,
	 * uses the crop box. The mode is also passed to the pipeline as bounds.
	 */
	private int mode = 1;

	/**
	 * Initializes a new instance of the {@link PageContentBuilder} class from the passed context and size
	 */
	public PageContentBuilder(Page2 context, DoublePoint origin, int width, int height, DiagonalPaintContext viewport, int flags, AnnotationFlags options)
	{
		// Sets the  Position
		this.setOrigin(origin);
		// Sets the Rendering Context
		this.context = context;
		// Sets the Width
		this.setWidth(width);
		// Sets the Height
		this.setHeight(height);
		// Sets the View Area
		this.setViewport(viewport);
		// Sets the Flags
		this.flags = flags;
		// Sets the Options
		this.options = options;
	}

	/**
	 * Initializes a new instance of the {@link PageContentBuilder} class from the passed context, size and mode
	 */
	public PageContentBuilder(Page2 context, DoublePoint origin, int width, int height, DiagonalPaintContext viewport, int flags, AnnotationFlags options, int mode)
	{
		this(context, origin, width, height, viewport, flags, options);
		// Overrides the default of 1 from the field initializer, after the other constructor has
		// set everything else.
		this.mode = mode;
	}

	/**
	 * Triggers the content blueprint preparation
	 */
	public Painter renderDefault()
	{
		// The one-slot array receives the custom renderer from the pipeline; this overload
		// discards it.
		return this.render(new PdfPageRenderer[] {null});
	}

	/**
	 * Triggers the content blueprint preparation for the given {@link PdfPageRenderer}
	 *
	 * @return Returns the page content
	 */
	public Painter render(PdfPageRenderer[] customPageRenderer)
	{
		// Initialize the Primitive Visitor Pipeline
		List2 pageProcessor = new RenderPipeline();
		// Renders the Image To Page
		Painter pageContent = null;

		// Clamp the crop box to the media box
		PageBounds pageSize = this.context.getPageObject().getPageBox().getCropBox();

		// When a crop box exists, the media box must also be non-null.
		if (pageSize != null)
		{
			PageBounds fixedPageSize = this.context.getPageObject().getPageBox().getMediaBox();
			// Each edge is clamped separately, so the crop box ends up inside the media box on all
			// four sides.
			if (pageSize.getLeft() < fixedPageSize.getLeft())
			{
				pageSize.setLeft(fixedPageSize.getLeft());
			}

			if (pageSize.getBottom() < fixedPageSize.getBottom())
			{
				pageSize.setBottom(fixedPageSize.getBottom());
			}

			if (pageSize.getRight() > fixedPageSize.getRight())
			{
				pageSize.setRight(fixedPageSize.getRight());
			}

			if (pageSize.getTop() > fixedPageSize.getTop())
			{
				pageSize.setTop(fixedPageSize.getTop());
			}
		}

		// Retry state for recoverable rendering failures
		ScalingContext fallback = ScalingContext.ofContext(this.context.getDocument().getDocumentSettings().getConfig().getFonts());

		// Printed Flag
		pageProcessor.setPrinted(this.options != null ? this.options.getPrinted() : false);
		// Without options, the pipeline gets false for both printed and no-rotate.
		pageProcessor.setNoRotate(this.options != null ? this.options.isNoRotate() : false);
		// Annotation Flags
		pageProcessor.setAnnotationFlags(this.options);

		// Executes if the rendering step fails
		int shouldContinue;

		// Clears the out slot, so a failed build leaves no renderer from an earlier call.
		customPageRenderer[0] = null;

		// Each pass builds a fresh renderer. The loop repeats only when a drawing failure is
		// allowed another retry.
		do
		{
			// Reset the Flag
			shouldContinue = 2;

			// Try To Render the Image
			try
			{
				ContentPainter renderer = null;
				// Initialize the Renderer
				if (this.template != null)
				{
					renderer = new CanvasPainter(this.template);
				}
				else
				{
					renderer = new DefaultPainter();
				}

				// Annotation Flags
				if (this.options != null)
				{
					renderer.put(12,
						new AnnotationFlagsValue(this.options.getHidden(), this.options.getReadOnly(), this.options.getLineWidth(), this.options.getOpacity(), this.options.isNoView(), this.options.getHiddenState())
					);
				}

				// Initialize Viewport Size
				float viewportWidth = (this.viewport != null) ? this.viewport.getX() : 72.0F;
				float viewportHeight = (this.viewport != null) ? this.viewport.getY() : 72.0F;
				// Without a viewport the size falls back to 72 x 72.
				renderer.put(13, new SizeValue(new Size2(viewportWidth, viewportHeight)));

				// Passes the Image Size To Evaluation Stack
				if (this.getWidth() != 0 && this.getHeight() != 0)
				{
					// Dimensions are passed only when both are non-zero; a zero on either side
					// omits them.
					renderer.put(6, new DimensionsValue(this.getWidth(), this.getHeight()));
				}

				// Passes the Image bounds
				renderer.put(2, new BoundsValue(this.mode));

				// ****
				// The properties are applied only for Canvas Image
				// ****
				if (renderer instanceof CanvasPainter)
				{
					// Add padding To properties
					renderer.put(9, new PaddingValue(this.padding.getLeft(), this.padding.getBottom(), this.padding.getRight(), this.padding.getTop()));

					// Relative Widget Positioning
					if (Double.doubleToRawLongBits(this.getOrigin().getX()) != 0L || Double.doubleToRawLongBits(this.getOrigin().getY()) != 0L)
					{
						// The check compares raw bits, so -0.0 counts as non-zero and still sends
						// a position.
						renderer.put(11, new PositionValue(this.getOrigin().getX(), this.getOrigin().getY()));
					}

					// Passes the Image Offset To Evaluation Stack
					if (this.offsetX != 0 && this.offsetY != 0)
					{
						// The offset is passed only when both axes are non-zero; an offset on just
						// one axis is not sent.
						renderer.put(4, new OffsetValue(this.offsetX, this.offsetY));
					}

					// Apply Hidden
					if (this.hidden)
					{
						renderer.put(0, new HiddenFlag());
					}

					// Apply Bold
					if (this.bold)
					{
						renderer.put(16, new BoldFlag());
					}

					// Apply the Vertical Align
					if (this.verticalAlign != VerticalAlignment.None)
					{
						// Any value other than None, Center and Bottom falls back to Top.
						VerticalAlignValue vAlign;
						// Initialize the Object
						vAlign = new VerticalAlignValue(VerticalAlignment.Top);
						// Switch
						switch (this.verticalAlign)
						{
							case Center:
								// Initialize the Object
								vAlign = new VerticalAlignValue(VerticalAlignment.Center);
								break;

							case Bottom:
								// Initialize the Object
								vAlign = new VerticalAlignValue(VerticalAlignment.Bottom);
								break;

							default:
								break;
						}

						renderer.put(15, vAlign);
					}

					// Apply the Horizontal Align
					if (this.horizontalAlign != TextAlignment.None)
					{
						// Initialize the Object
						HorizontalAlignValue hAlign;
						// Initialize the Object
						hAlign = new HorizontalAlignValue(TextAlignment.Left);
						// Switch
						switch (this.horizontalAlign)
						{
							// Any value other than None, Center and Right keeps the Left default.
							case Center:
								hAlign = new HorizontalAlignValue(TextAlignment.Center);
								break;

							case Right:
								hAlign = new HorizontalAlignValue(TextAlignment.Right);
								break;

							default:
								break;
						}

						renderer.put(8, hAlign);
					}

					// Passes the Image Scale To Evaluation Stack
					renderer.put(14, new FloatValue(this.scale));

					// Passes the Image Rotation Angle To Evaluation Stack
					if (this.rotation != 0)
					{
						// A rotation of 0 is left out rather than sent.
						renderer.put(5, new RotationValue(this.rotation));
					}
				}

				// Passes whether no flags were set
				renderer.put(7, new BooleanValue(this.flags == 0));

				// Set the Configuration Details
				renderer.put(17, new IntValue(PdfFactory.isRestricted(this.options) ? 137224 : 2498570));

				// Sequence processing
				synchronized (this.context.getDocument())
				{
					// Builds that share a document run one at a time, since they read the same
					// settings and page objects.
					pageContent = pageProcessor.build(this.context.getDocument().getDocumentSettings(), this.context.getPageObject(), renderer, customPageRenderer);
				}

				// Decoration runs only on content that was actually built, and only when the
				// document has not disabled it.
				if (pageContent != null && !PdfFactory.isDecorationDisabled(this.context.getDocument()))
				{
					this.decorate(pageContent);
				}
			}
			catch (RuntimeException ex)
			{
				LOGGER.log(Level.INFO, "Exception occur", ex);
				// Only drawing failures are retried; any other exception is rethrown at once.
				if (!ScalingContext.isDrawingFailure(ex))
				{
					throw ex;
				}

				// Try Increments
				shouldContinue = fallback.incrementRetry();
				// A result of 1 means retries are used up, and the exception is rethrown. A result
				// of 2 ends the loop and returns pageContent, which may still be null.
				if (shouldContinue == 1)
				{
					throw ex;
				}
			}

		}
		while (shouldContinue != 2);

		return pageContent;
	}

	private void decorate(Painter pageContent)
	{
		// Mode 0 uses the media box, any other mode the crop box
		PageBounds bounds = mode == 0
			? context.getPageObject().getPageBox().getMediaBox()
			: context.getPageObject().getPageBox().getCropBox();
		// Using max minus min gives a positive width even when the box edges are stored in
		// reverse.
		float pageWidth = (float)MathHelper.max(bounds.getRight(), bounds.getLeft())
			- (float)MathHelper.min(bounds.getLeft(), bounds.getRight());

		// Tries Arial first, then DejaVu Serif. If neither is registered, decoration throws
		// instead of drawing.
		FontProgram2 program = FontRegistry.getInstance().findFont("Arial");
		if (program == null)
		{
			program = FontRegistry.getInstance().findFont("DejaVu Serif");
		}

		if (program == null)
		{
			throw new CorruptedFileException("No suitable system fonts found");
		}

		Font2 font = PdfObjectFactory.createFont(program);
		// Text scales with page width: a 612-wide page gives d = 1.53 and a font size of 12.24.
		double d = pageWidth / 400;
		double fontSize = 8 * d;
		// The save here pairs with the restore below, so the font, colors and text matrix do not
		// leak into later content.
		pageContent.saveState();
		pageContent.beginText();
		pageContent.getColorParams().setFont(font);
		pageContent.getColorParams().setFontSize(fontSize);
		pageContent.getFontInfo().setColor(new ColorValue((byte) 255, (byte) 0, (byte) 100));
		pageContent.getFontInfo().setStrokeColor(new ColorValue((byte) 255, (byte) 0, (byte) 100));
		// The text starts 20 units right of the box's left edge and 15 * d below its top, e.g.
		// 22.95 below on a 612-wide page.
		pageContent.getColorParams().getTextMatrix()
			.setMatrix(
				PainterUtils.createTransform(
					1.0F,
					0.0F,
					0.0F,
					1.0F,
					TypeHelper.toFloat(Double.valueOf(mode == 0
						? context.getPageObject().getPageBox().getMediaBox().getLeft()
						: context.getPageObject().getPageBox().getCropBox().getLeft()), 14) + 20.0F,
					TypeHelper.toFloat(Double.valueOf((mode == 0
						? context.getPageObject().getPageBox().getMediaBox().getTop()
						: context.getPageObject().getPageBox().getCropBox().getTop()) - 15.0 * d), 14),
					0));
		pageContent.drawObject(PainterUtils.createTextObject(pageContent, TextSource.fromDocument(context.getDocument()), font, fontSize));
		pageContent.restoreState();
		pageContent.endText();
	}

	/**
	 * Gets or sets the width of the Widget
	 */
	public int getWidth()
	{
		return this.width;
	}

	public void setWidth(int value)
	{
		this.width = value;
	}

	/**
	 * Gets or sets the height of the Widget
	 */
	public int getHeight()
	{
		return this.height;
	}

	public void setHeight(int value)
	{
		this.height = value;
	}

	/**
	 * Gets or sets the Origin Point of the Widget
	 */
	public DoublePoint getOrigin()
	{
		return this.origin;
	}

	public void setOrigin(DoublePoint value)
	{
		this.origin = value;
	}

	/**
	 * Sets the value of the Viewport
	 */
	public void setViewport(DiagonalPaintContext value)
	{
		this.viewport = value;
	}
}
