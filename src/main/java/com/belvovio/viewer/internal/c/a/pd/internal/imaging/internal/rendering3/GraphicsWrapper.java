package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.primitives.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Disposer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Brush2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

/**
 * A disposable wrapper around a Renderer that restores its saved state on cleanup.
 */
public class GraphicsWrapper implements Disposable
{
	  private Renderer graphics;

    /**
     * Saved graphics state that will be restored when this wrapper is disposed.
     */
    private final int savedState;

	    /**
	     * Initializes a new instance of the <see cref="GraphicsWrapper"/> class.
	     *
	     * @param bitmap The bitmap to create graphics from.
	     */
	    public GraphicsWrapper(Bitmap2 bitmap){
	        this(bitmap.getNativeImage());
	    }
	    
    /**
     * Initializes a new instance of the <see cref="GraphicsWrapper"/> class.
     * @param Image The image to create graphics from.
     */
    public GraphicsWrapper(ImageBase Image)
    {
    	this.graphics = Renderer.wrap(Image);
        // The state is saved straight after wrapping, so releaseGraphics can return the renderer
        // to it before disposing.
        savedState = this.graphics.save();
    }

    /// <summary>
    /// Releases the graphics object.
    /// </summary>

    @Override
    public void dispose()
    {
        // Dispose of managed resources deterministically
        disposeOnce(true);

        // Prevent finalizer from being called
        Disposer.suppressFinalize(this);
    }

    /// <summary>
    /// Dispose of the graphics object if it exists, only once.
    /// </summary>
    /// <param name="disposing">True if called from Dispose().</param>
    protected void disposeOnce(boolean disposing)
    {
        // A second dispose is a no-op.
        if (disposed)
        {
            return;
        }
        releaseGraphics();

        disposed = true;

    }
    
    public void releaseGraphics(){
    	 // Because graphics is nulled after release, calling releaseGraphics and then dispose
    	 // restores and disposes only once. Afterwards, methods such as scale or setMode2 would
    	 // dereference null.
    	 if (graphics != null)
         {
             // Restore the graphics to its original state before disposing
             graphics.restore(savedState);
             graphics.dispose();
             graphics = null;
         }
    }

    /**
     * Restores the graphics state via resetMode().
     */
    public void restore()
    {
    	resetMode();
    }

    /**
     * Sets the rendering mode to 2.
     */
    public void setMode2()
    {
    	graphics.setRenderingMode(2);
    }

    /**
     * Restores graphics state 3.
     */
    public void resetMode()
    {
    	graphics.restore(3);
    }

    /**
     * Sets the text rendering hint.
     */
    public void setHinting()
    {
    	graphics.setTextHint(7);
    }

    public void scale(float s)
    {
    	graphics.scale(s, s);
    }

    public void drawImage(Color2 color, float x, float y, float w, float h)
    {
    	// A new brush is made on each call and disposed in the finally block, even if drawing
    	// throws.
    	Brush2 brush = new SolidBrush2(color.getArgb());
        try
        {
        	graphics.drawImage(brush, x, y, w, h);
        }
        finally
        {
            brush.dispose();
        }
    }

    public Renderer getGraphics() {
		return graphics;
	}
    
	private boolean disposed = false;

}
