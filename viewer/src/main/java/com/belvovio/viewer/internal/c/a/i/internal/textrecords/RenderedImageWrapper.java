package com.belvovio.viewer.internal.c.a.i.internal.textrecords;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/**
 * Represents rendered image
 */
public class RenderedImageWrapper implements RenderedImage
{
    // Fields
    /**
     * Wrapped image
     */
    BufferedImage image;
    /**
     * X offset
     */
    private int offsetX; // position.
    /**
     * Y offset
     */
    private int offsetY;
    /**
     * Rendering hints
     */
    RenderingHints hints;
    /**
     * Property names
     */
    private String[] propertyNames;

    /**
     * Private no-arg constructor.
     */
    private RenderedImageWrapper()
    {
    }
    
    // Constructors
    /**
     * Constructs the specified rendered image with specified offset and
     * rendering hints.
     */
    public RenderedImageWrapper(
        BufferedImage image, 
        int x, 
        int y, 
        RenderingHints hints)
    {
        // The offsets place the image in the wrapper's coordinates. minX, minY and the tile grid
        // offsets all report them, while the pixels stay at the image's own origin.
        offsetX = x;
        offsetY = y;
        this.image = image;
        this.hints = hints;

        // The property list is the image's own, with "HINTS_OBSERVED" appended when hints are
        // given and no entry matches it.
        String[] mySet = image.getPropertyNames();
        if (this.hints != null) 
        {
            boolean flag = false;
            
            if (mySet != null)
            {
                for (int i = 0; i < mySet.length; i++) 
                {
                    if (mySet[i] == "HINTS_OBSERVED") 
                    {
                        flag = true;
                        break;
                    }
                }
            }
            
            if (!flag) 
            {
                // The new array is one longer than the image's list, or has length 1 when the
                // image reports no names.
                propertyNames = new String[mySet != null ? mySet.length + 1 : 1];

                if (mySet != null) 
                {
                    for (int i = 0; i < mySet.length; i++) 
                    {
                        propertyNames[i] = mySet[i];
                    }
                }

                propertyNames[propertyNames.length - 1] = "HINTS_OBSERVED";

            } 
            else 
            {
                // The array received from the image is kept and returned without a further copy.
                propertyNames = mySet;
            }
        } 
        else 
        {
            // The list may be null when the image has no properties, as the checks above allow.
            propertyNames = mySet;
        }
    }

    /**
     * Constructs the specified rendered image with offset.
     */
    public RenderedImageWrapper(BufferedImage image, int x, int y) 
    {
        this(image, x, y, null);
    }

    // Methods
    /**
     * Returns a Vector holding the wrapped image as the only source.
     */
    @Override
    public Vector getSources()  
    {
        // Holds the wrapped image as the only source.
        Vector v = new Vector(1);
        v.add(this.image);
        return v;
    }

    /**
     * Gets a property from the property set of this image.
     */
    @Override
    public Object getProperty(String name)  
    {
        // The hints property is answered here and missing hints yield Image.UndefinedProperty.
        // Every other name goes to the wrapped image.
        if (name == "HINTS_OBSERVED") 
        {
            if (this.hints != null) 
            {
                return this.hints;
            }
            return Image.UndefinedProperty;
        }
        return this.image.getProperty(name);
    }


    /**
     * Gets property names.
     */
    @Override
    public String[] getPropertyNames() 
    {
        return propertyNames;
    }

    /**
     * Returns the ColorModel associated with this image.
     */
    @Override
    public ColorModel getColorModel() 
    {
        return this.image.getColorModel();
    }

    /**
     * Returns the SampleModel associated with this image.
     */
    @Override
    public SampleModel getSampleModel() 
    {
        return this.image.getSampleModel();
    }

    /**
     * Returns the width of the RenderedImage.
     */
    @Override
    public int getWidth() 
    {
        return this.image.getWidth();
    }

    /**
     * Returns the height of the RenderedImage.
     */
    @Override
    public int getHeight() 
    {
        return this.image.getHeight();
    }

    /**
     * Returns the minimum x coordinate (inclusive) of this image.
     */
    @Override
    public int getMinX() 
    {
        return this.offsetX;
    }

    /**
     * Returns the minimum y coordinate (inclusive) of this image.
     */
    @Override
    public int getMinY() 
    {
        return this.offsetY;
    }

    /**
     * Returns the number of tiles in the x direction.
     */
    @Override
    public int getNumXTiles() 
    {
        return this.image.getNumXTiles();
    }

    /**
     * Returns the number of tiles in the y direction.
     */
    @Override
    public int getNumYTiles() 
    {
        return this.image.getNumYTiles();
    }

    /**
     * Returns the minimum x tile index.
     */
    @Override
    public int getMinTileX() 
    {
        // Tile indices are the wrapped image's and start at 0. Only pixel coordinates are offset.
        return 0;
    }

    /**
     * Returns the minimum y tile index.
     */
    @Override
    public int getMinTileY() 
    {
        return 0;
    }

    /**
     * Returns the tile width in pixels.
     */
    @Override
    public int getTileWidth() 
    {
        return this.image.getTileWidth();
    }

    /**
     * Returns the tile height in pixels.
     */
    @Override
    public int getTileHeight() 
    {
        return this.image.getTileHeight();
    }

    /**
     * Returns the x offset of the tile grid relative to the origin.
     */
    @Override
    public int getTileGridXOffset() 
    {
        // The tile grid offset equals minX, so tile 0 begins at the shifted origin.
        return this.offsetX;
    }

    /**
     * Returns the y offset of the tile grid relative to the origin.
     */
    @Override
    public int getTileGridYOffset() 
    {
        return this.offsetY;
    }

    /**
     * Returns tile (tileX, tileY).
     */
    @Override
    public Raster getTile(int tileX, int tileY)
    {
        // The tile is translated so its pixel coordinates match getMinX and getMinY. With offset
        // (100, 50), its first pixel sits at (100, 50).
        return this.image.getTile(tileX, tileY).createTranslatedChild(this.offsetX, this.offsetY);
    }

    /**
     * Returns the entire image in a Raster.
     */
    @Override
    public Raster getData() 
    {
        // The whole raster gets the same translation as single tiles.
        return this.image.getData().createTranslatedChild(this.offsetX, this.offsetY);
    }

    /**
     * Returns an arbitrary rectangular region of the RenderedImage in a Raster.
     */
    @Override
    public Raster getData(Rectangle rect) 
    {
        // The request is shifted back into the image's own coordinates. A rectangle at (110, 60)
        // with offset (100, 50) reads from image pixel (10, 10).
        Rectangle r = new Rectangle(rect.x - this.offsetX, rect.y - this.offsetY, rect.width, rect.height);
        return this.image.getData(r).createTranslatedChild(rect.x, rect.y);
    }

    /**
     * Computes and returns an arbitrary region of the RenderedImage.
     */
    @Override
    public WritableRaster copyData(WritableRaster raster) 
    {
        // Passed straight through, so the returned raster uses the image's own coordinates without
        // the offset.
        return this.image.copyData(raster);
    }
}
