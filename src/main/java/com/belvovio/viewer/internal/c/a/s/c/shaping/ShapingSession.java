package com.belvovio.viewer.internal.c.a.s.c.shaping;

import com.belvovio.viewer.internal.c.a.s.c.bitmaps.BitmapData2;
import com.belvovio.viewer.internal.c.a.s.c.color.ArchiveException;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.SizeF2;
import com.belvovio.viewer.internal.drawing8.StringFormat2;
import com.belvovio.viewer.internal.c.a.s.c.render.FontCache;
import com.belvovio.viewer.internal.c.a.s.c.render.FontResolver;
import com.belvovio.viewer.internal.c.a.s.c.render.RasterImage2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.Placeholder;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Creates a session for measuring the exact size of a text in output.
 * 
 */
public class ShapingSession implements ShapingProvider, Disposable
{
	/**
	 * Specifies whether the session has been disposed.
	 */
	private boolean disposed = false;

	/**
	 * References the engine.
	 */
	private Graphics2 engine;

	/**
	 * A scratch image backing the render engine.
	 */
	private RasterImage2 scratchEngine;

	/**
	 * The layout options.
	 */
	private StringFormat2 options;

	/**
	 * Specifies whether this session owns and disposes the render engine.
	 */
	private boolean ownsEngine = true;

	/**
	 * An object used as synchronization lock.
	 */
	private Object lock = new Object();

	/**
	 * Initializes a new instance of the ShapingSession class.
	 */
	public ShapingSession()
	{
		// create a scratch bitmap and Graphics object for measuring strings.
		synchronized (this.lock)
		{
			// A 1x1 image is enough because the graphics object is used only for measuring, not
			// drawing.
			this.scratchEngine = new RasterImage2(1, 1);
			this.engine = BitmapData2.createGraphics(this.scratchEngine.getBitmap());
			this.engine.setTrimming(3);
			this.ownsEngine = true;

			// Flags are changed on a new instance, not on the object that getGenericTypographic
			// returns.
			this.options = new StringFormat2(StringFormat2.getGenericTypographic());
			// The OR keeps the generic typographic flags that are already set.
			this.options.setFormatFlags(this.options.getFormatFlags() | 0x800);
		}
	}

	/**
	 * Initializes a new instance of the ShapingSession class.
	 * 
	 * @param options
	 *            The layout options.
	 */
	public ShapingSession(StringFormat2 options)
	{
		// this() builds the owned scratch engine first; the default options it creates are then
		// replaced by the caller's.
		this();
		synchronized (this.lock)
		{
			this.options = options;
		}
	}

	/**
	 * Initializes a new instance of the ShapingSession class.
	 * 
	 * @param engine
	 *            The render engine.
	 * @param options
	 *            The layout options.
	 */
	public ShapingSession(Graphics2 engine, StringFormat2 options)
	{
		// This constructor skips this(): no scratch image is made, and the caller keeps the
		// engine, which releaseResources will not dispose.
		synchronized (this.lock)
		{
			this.engine = engine;
			this.options = options;
			this.ownsEngine = false;
		}
	}

	/**
	 * Releases the render engine and the scratch image if this session owns them.
	 * 
	 * @param disposing
	 *            not used.
	 */
	protected void releaseResources(boolean disposing)
	{
		// Once disposed, later calls return here, so owned resources are disposed at most once.
		if (this.disposed)
		{
			return;
		}

		synchronized (this.lock)
		{
			if (this.ownsEngine)
			{
				if (this.scratchEngine != null)
				{
					this.scratchEngine.dispose();
					this.scratchEngine = null;
				}

				if (this.engine != null)
				{
					this.engine.dispose();
					this.engine = null;
				}
			}
		}

		// The session is marked disposed even when it owns nothing; a borrowed engine stays
		// referenced.
		this.disposed = true;
	}

	/**
	 * Releases all resources used by the current instance of the ShapingSession class.
	 */
	@Override
	public final void dispose()
	{
		this.releaseResources(true);
		Placeholder.release(this);
	}

	/**
	 * Measures the exact size of a text in output.
	 * 
	 * @param text
	 *            The text.
	 * @param font
	 *            The font of text.
	 * @return The size of text.
	 */
	public final SizeF2 shapeText(String text, FontValue font)
	{
		synchronized (this.lock)
		{
			// The one-element array lets applyTaiFixes hand back the rewritten text.
			String[] texts = new String[] { text };

			boolean applied = ShapingSession.applyTaiFixes(font, texts);
			String fixedText = texts[0];

			// Both branches measure the rewritten text in the same way; the returned flag does not
			// change the call.
			if (applied)
			{
				return this.engine.measureString(fixedText, font, FloatPoint.origin.copy(), this.options);
			}

			return this.engine.measureString(fixedText, font, FloatPoint.origin.copy(), this.options);
		}
	}

	/**
	 * Measures the exact size of a text in output.
	 * 
	 * @param text
	 *            The text.
	 * @param font
	 *            The font of text.
	 * @return The size of text.
	 */
	@Override
	public final SizeF2 shape(String text, ArchiveException font)
	{
		FontCache fontCache = new FontCache();
		try
		{
			// The resolved font is used before the finally block disposes the per-call cache, and
			// the cache is disposed even when measuring throws.
			return this.shapeText(text, FontResolver.resolveFont(font, fontCache));
		}
		finally
		{
			fontCache.dispose();
		}
	}

	/**
	 * Gets the layout options.
	 * 
	 * @return The layout options.
	 */
	@Override
	public final StringFormat2 getLayoutOptions()
	{
		synchronized (this.lock)
		{
			// Returns the live options object, so changes to it affect later measurements in this
			// session.
			return this.options;
		}
	}

	/**
	 * Applies the Tai fixes.
	 * 
	 * @param font
	 *            The font.
	 * @param text
	 *            The text.
	 * @return Returns true if a fix has been applied; otherwise, false.
	 */
	private static boolean applyTaiFixes(FontValue font, String[] text)
	{
		// for fonts whose name contains "Tai", append a dotted circle after these New Tai Lue vowel signs.
		if (StringUtil.indexOf(font.getName(), "Tai") != -1)
		{
			// Any name containing "Tai" matches, and true is returned even when the text contains
			// none of these characters.
			text[0] = StringUtil.replace(text[0], "\u19b5", "\u19b5\u25cc");
			text[0] = StringUtil.replace(text[0], "\u19b6", "\u19b6\u25cc");
			text[0] = StringUtil.replace(text[0], "\u19b7", "\u19b7\u25cc");
			text[0] = StringUtil.replace(text[0], "\u19ba", "\u19ba\u25cc");
			return true;
		}

		return false;
	}
}
