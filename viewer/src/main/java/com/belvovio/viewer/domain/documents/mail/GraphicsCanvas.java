package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.common.ImageHelper;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Bitmap;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Graphics;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Image;
import com.belvovio.viewer.internal.c.a.ms.System.GC;

/**
 * Owns a white bitmap and the Graphics drawing on it; close releases both.
 */
public class GraphicsCanvas implements AutoCloseable
{
	public GraphicsCanvas()
	{
		// Every canvas starts as a white 816 x 1056 bitmap.
		image = Bitmap.fromJava(ImageHelper.createWhiteBitmap(816, 1056));
		graphics = Graphics.fromImage(image);
	}

	private Graphics graphics;
	public Graphics getGraphics()
	{
		return graphics;
	}

	private Image image;
	public Image getImage()
	{
		return image;
	}

	/**
	 * Performs application-defined tasks associated with freeing, releasing, or resetting unmanaged resources.
	 */
	@Override
	public void close()
	{
		// Releases the resources, then tells GC that finalization is no longer needed.
		this.dispose(true);
		GC.suppressFinalize(this);
	}

	/**
	 * Releases unmanaged and - optionally - managed resources.
	 *
	 * @param disposing <c>true</c> to release both managed and unmanaged resources; <c>false</c> to release only unmanaged resources.
	 */
	protected void dispose(boolean disposing)
	{
		// Releases nothing when disposing is false.
		if (disposing)
		{
			if (this.graphics != null)
			{
				// The Graphics is released before the image it was created from. Nulling each
				// field makes a second close do nothing.
				this.graphics.dispose();
				this.graphics = null;
			}

			if (this.image != null)
			{
				this.image.dispose();
				this.image = null;
			}
		}
	}
}
