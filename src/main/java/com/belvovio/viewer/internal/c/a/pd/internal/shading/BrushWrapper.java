/*
 * Turns a resolved color source into something a renderer can draw with. A ColorValue becomes a
 * solid brush whose alpha comes from the given fraction, and an ImageHolder becomes a texture
 * brush. The three-argument constructor also sets the image's transform and wrap mode, and for a
 * Shading source it renders the shading into a GraphicsRecorder instead of making a brush. Any
 * other source type throws NotSupportedException4. dispose releases the brush and the recorder's
 * contents, and getNativeObject exposes only the brush, which stays null for shadings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics.state.Painter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.TextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.render.ResolvedColor;
import com.belvovio.viewer.internal.c.a.pd.internal.render.SourceProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.render.Wrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

public class BrushWrapper implements Wrapper, SourceProvider
{
	private GraphicsRecorder painter;

	public GraphicsRecorder getPainter()
	{
		return painter;
	}

	private Brush2 brush;
	private ResolvedColor source;

	public BrushWrapper(ResolvedColor source, double alpha)
	{
		this.source = source;
		if (source instanceof ColorValue)
		{
			Color2 color = TypeHelper.<ColorValue>cast(source, ColorValue.class).getColor().copy();
			// Alpha is scaled from a fraction and truncated by the int cast, so 0.5 gives 127.
			// Masking with 0xFF keeps each channel as its low eight bits in 0..255.
			Color2 c = Color2.fromArgb((int)(alpha * 255.0), color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF).copy();
			brush = new SolidBrush2(c.copy());
		}
		else if (source instanceof ImageHolder)
		{
			brush = new TextureBrush(TypeHelper.<ImageHolder>cast(source, ImageHolder.class).getImage());
		}
		else
		{
			throw new NotSupportedException4();
		}
	}

	public BrushWrapper(ResolvedColor source, double alpha, Painter g)
	{
		this.source = source;
		if (source instanceof ColorValue)
		{
			Color2 color = TypeHelper.<ColorValue>cast(source, ColorValue.class).getColor().copy();
			Color2 c = Color2.fromArgb((int)(alpha * 255.0), color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF).copy();
			brush = new SolidBrush2(c.copy());
		}
		else if (source instanceof ImageHolder)
		{
			ImageHolder holder = (ImageHolder)source;

			TextureBrush texture = new TextureBrush(holder.getImage());

			// The holder's options are cast to AffineMatrix, and its underlying DrawingMatrix
			// becomes the texture's transform.
			texture.setTransform(TypeHelper.<AffineMatrix>cast(holder.getOptions(), AffineMatrix.class).getMatrix());

			if (holder.isCached())
			{
				// Only cached images get wrap mode 4; other textures keep the brush's default wrap
				// mode.
				texture.setWrapMode(4);
			}

			brush = texture;
		}
		else if (source instanceof Shading)
		{
			// For a shading, brush stays null and the rendered output, with alpha applied, is held
			// in painter.
			painter = ((Shading)source).render(g, alpha, true);
		}
		else
		{
			throw new NotSupportedException4();
		}
	}

	public Brush2 getBrush()
	{
		return brush;
	}

	public void setBrush(Brush2 value)
	{
		brush = value;
	}

	@Override
	public ResolvedColor getSource()
	{
		return source;
	}

	@Override
	public void dispose()
	{
		if (brush != null)
		{
			brush.dispose();
			// Nulling the brush makes a second dispose skip it.
			brush = null;
		}

		if (painter != null)
		{
			painter.disposeAll();
		}
	}

	@Override
	public Object getNativeObject()
	{
		return getBrush();
	}
}
