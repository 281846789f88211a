/*
 * Wraps a text layer around a delegate text stream that does most of the work: text, font, fill,
 * run style and transform come from or go to that delegate, mostly under the OPEN_PAREN lock. The
 * public constructor picks the delegate from the layer's resources. A WarpObject gives a
 * FreeTextAnnotation and a CharacterTable gives a TextPainter; otherwise the PixelRenderer
 * installed by the private constructor stays. Only a FreeTextAnnotation delegate supplies a
 * transform, glyph bounds and a resource dictionary. Static helpers derive fonts through a font
 * cache and test whether a font resolves to something other than a default font.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.imaging.formats.core.Annotation2;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.codepages.SampleMode;
import com.belvovio.viewer.internal.codepages.Size2;
import com.belvovio.viewer.internal.imaging.formats.core.impl.exceptions2.InvalidOperation2;
import com.belvovio.viewer.internal.c.a.cd.g.fontmeta.FontCache;
import com.belvovio.viewer.internal.c.a.cd.g.fontmeta.FontNames;
import com.belvovio.viewer.internal.geometry6.FontFamily2;
import com.belvovio.viewer.internal.geometry6.SystemFonts2;
import com.belvovio.viewer.internal.geometry6.TextFont;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.FontDirectories;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.Metrics;
import com.belvovio.viewer.internal.pdf.objects.PdfResourceDict;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.CharacterTable;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.WarpObject;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.psd.PsdLayerWriter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Font2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ResourceProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.StringFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pdf.tokens.ItemContainer;
import com.belvovio.viewer.internal.pdf.tokens.TextLayerEditor;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * This class represents text layer
 */
public class TextFrame extends PsdLayer
{
    /**
     * Writer passed to whichever delegate selectDelegate creates.
     */
    private PsdLayerWriter parent;
    /**
     * Created by getLayoutHelper on first use and reused after that.
     */
    private TextLayerEditor layout;
    /**
     * Receives nearly every text operation; it is null for frames built by createEmpty until
     * setDelegate is called.
     */
    private AbstractTextStream delegate2;
    /**
     * Owned raster: setResource closes the previous one and releaseManagedResources disposes it.
     */
    private RasterImageBase resource;
    /**
     * Plain flag set through setDirty and read through isDirty2; nothing else in this class
     * changes it.
     */
    private boolean dirty;
    /**
     * Resolved once when the class loads; on platform type 0, isFontAvailable uses it to detect a
     * substituted font.
     */
    private static final String fallbackFontName = FontFamily2.getDefaultFamily().getFamilyName();

    TextFrame(PsdHeader header, Palette palette, PsdLayerWriter parent, ContentHeader[] resources)
    {
        // Chaining first installs a PixelRenderer, so the frame keeps a delegate when no resource
        // matches in selectDelegate.
        this(header, palette);
        this.parent = parent;
        setResources(resources);
        // Must run after parent is assigned, because the delegates it creates receive that writer.
        this.selectDelegate(resources);
    }

    private TextFrame(PsdHeader header, Palette palette)
    {
        setHeader(header);
        setPalette(palette);
        this.setDelegate(new PixelRenderer(this, palette, header));
    }

    /**
     * Leaves header, palette and delegate unset, so the delegate-based accessors throw
     * NullPointerException until setDelegate is called.
     */
    private TextFrame()
    {
    }

    public static TextFrame create(PsdHeader header, Palette palette, PsdLayerWriter parent, ContentHeader[] resources)
    {
        return new TextFrame(header, palette, parent, resources);
    }
    /**
     * Gets plain text.
     *
     * @return Returns the trimmed text of the delegate.
     */
    public String getPlainText()
    {
        // Reads and writes through the delegate all synchronize on OPEN_PAREN, so they are
        // serialized against each other.
        synchronized (this.OPEN_PAREN)
        {
            return this.delegate2.getTrimmedText();
        }
    }

    /**
     * Gets binding region of a glyph layout.
     *
     * @return Returns bounding rectangle.
     */
    public final RectangleF2 getGlyphMatrix()
    {
        FreeTextAnnotation annot = TypeHelper.tryCast(this.delegate2, FreeTextAnnotation.class);
        if (annot != null)
        {
            // The annotation's bounds are scaled by the factor Metrics derives from the current
            // transform. Other delegates get a box at the origin with the layer's size.
            float scale = Metrics.getScale(getTransformMatrix());
            return annot.getResources().scale(scale);
        }
        return new RectangleF2(PointF2.empty(), Size2.toSizeF(this.getSize()));

    }

    /**
     * Gets text with format codes.
     *
     * @return Returns string contained in the block with format codes.
     */
    public String getText()
    {
        synchronized (this.OPEN_PAREN)
        {
            return this.delegate2.getText();
        }
    }

    /**
     * Sets text with format codes.
     *
     * @param value Text to set.
     */
    public void setText(String value)
    {
        synchronized (this.OPEN_PAREN)
        {
            this.delegate2.setText(value);
        }
    }

    public Font2 getFont()
    {
        synchronized (this.OPEN_PAREN)
        {
            Font2 pixelSource = this.delegate2.getPixelSource();
            if (pixelSource != null)
            {
                return pixelSource;
            } else
            {
                // When the delegate has no font, a new 10-unit Arial in Point mode is built on
                // each call, so edits to it do not reach the delegate.
                return Font2.create("Arial", 10f, SampleMode.Point);
            }
        }
    }

    /**
     * This helper instance is used to provide layout operations for text data
     * structures.
     */
    public final ItemContainer getLayoutHelper()
    {
        // Built on first use; later calls return the same editor.
        if (this.layout == null)
        {
            this.layout = new TextLayerEditor(this);
        }
        return this.layout;
    }

    public Annotation2 getFill()
    {
        synchronized (this.OPEN_PAREN)
        {
            return this.delegate2.getEncoder();
        }
    }
    /**
     * Returns transform matrix of the text. Without a transform of its own the
     * identity matrix shifted to the layer position is returned.
     *
     * @return Six-element transform matrix.
     */
    public double[] getTransformMatrix()
    {
        synchronized (this.OPEN_PAREN)
        {
            // A FreeTextAnnotation supplies its own matrix. For any other delegate the identity is
            // shifted by the layer offset; for example, left 40 and top 12 give {1, 0, 0, 1, 40,
            // 12}.
            FreeTextAnnotation resources = TypeHelper.tryCast(this.delegate2, FreeTextAnnotation.class);
            if (resources != null)
            {
                return resources.getMatrix();
            }
            return new double[]
                    {
                        1, 0, 0, 1, this.getLeft(), this.getTop()
                    };
        }
    }


    /**
     * This is a method for applying a new transformation to the text.
     *
     * @param value Set this option with an array of size 6
     * @throws InvalidOperation2 Raised if the array length is not 6
     */
    public final void setTransform(double[] value)
    {
        // The length is checked before the delegate type, so an array of the wrong size throws
        // even when the delegate would ignore it.
        if (value.length != 6)
        {
            throw new InvalidOperation2("Transform matrix length must 6");
        }
        FreeTextAnnotation resources = TypeHelper.tryCast(this.delegate2, FreeTextAnnotation.class);
        // Delegates other than FreeTextAnnotation have no matrix, and the value is dropped for
        // them without an error.
        if (resources != null)
        {
            resources.setMatrix(value);
        }
    }

    public final PdfResourceDict getResourceDict()
    {
        FreeTextAnnotation instance = TypeHelper.tryCast(this.delegate2, FreeTextAnnotation.class);
        synchronized (this.OPEN_PAREN)
        {
            return instance.getDocument();
        }
    }
    /**
     * Gets the raster image attached to the layer.
     */
    public RasterImageBase getResource()
    {
        return this.resource;
    }

    public void setResource(RasterImageBase value)
    {
        // Returning early for the same instance keeps a raster that is still in use from being
        // closed.
        if (this.resource == value)
        {
            return;
        }
        if (this.resource != null)
        {
            // The replaced raster is closed here, so callers must not keep using an image after
            // swapping it out.
            this.resource.close();
        }
        this.resource = value;
    }

    /**
     * Gets the dirty flag.
     */
    public final boolean isDirty2()
    {
        return this.dirty;
    }

    public final void setDirty(boolean value)
    {
        this.dirty = value;
    }

    /**
     * Text flow properties for the layer.
     */
    public StringFormat2 getRunStyle()
    {
        synchronized (this.OPEN_PAREN)
        {
            return this.delegate2.getRenderInfo();
        }
    }

    /**
     * Gets the delegate.
     *
     * @return The delegate.
     */
    public AbstractTextStream getDelegate2()
    {
        return this.delegate2;
    }

    /**
     * Sets the delegate.
     *
     * @param value The delegate.
     */
    public void setDelegate(AbstractTextStream value)
    {
        this.delegate2 = value;
    }

    /**
     * Draws the text.
     *
     * @param value Text to draw.
     */
    public void drawText(String value)
    {
        // Draws at the layer's top-left corner with the current font size and fill; when the
        // delegate has no font, getFont's fallback supplies size 10.
        this.delegate2.draw(value, new Point2(this.getLeft(), this.getTop()), this.getFont().getSize(), this.getFill());
    }


    public static TextFrame createEmpty()
    {
        return new TextFrame();
    }

    /**
     * Multiplies a value by a factor; factors close to zero leave the value unchanged.
     */
    private static float scaleBy(float val, double by)
    {
        // A factor under 0.001 in magnitude counts as unset: scaleBy(12, 0.0005) returns 12, while
        // scaleBy(12, 1.5) returns 18.
        if (MathOps.abs(by) < 0.001)
        {
            return val;
        }
        return (float) (val * by);
    }

    public static Font2 deriveFont(Font2 font, float size, double multiplier, ResourceProvider providerName)
    {
        int style = font.getStyle();
        String fontName = font.getName();
        // A cache entry replaces the name with its full font name and ORs its style bits into the
        // requested style, so style bits from either side are kept.
        FontNames fontByName = FontCache.getFontByName(fontName);
        if (fontByName != null)
        {
            fontName = fontByName.getFullFontName();
            style |= fontByName.getStyle();
        }
        Font2 target = new Font2(fontName, scaleBy(size, multiplier), style, SampleMode.Pixel);
        if (fontByName != null)
        {
            // If the full name does not resolve to a real font, the call retries with the cache
            // entry's family name at the same size and style.
            if (!isFontAvailable(target, providerName))
            {
                target = new Font2(fontByName.getFamilyName(), scaleBy(size, multiplier), style, SampleMode.Pixel);
            }
        }
        return target;
    }

    public static boolean isFontAvailable(Font2 font, ResourceProvider font1)
    {
        // The resolved font is disposed in the finally block, whichever branch returns.
        TextFont resolvedFaceFont = FontCache.findFont(font, font1);
        try
        {
            // On a non-zero platform type, a font counts as available unless it resolved to
            // FontManager's default family; the names are compared case-insensitively.
            if (FontDirectories.getPlatformType() != 0)
            {
                return !Strings.equalsIgnoreCase(resolvedFaceFont.getName(), FontManager.getInstance().getDefaultFamily());
            } else
            {
                // On platform type 0, a request for another name that resolved to the fallback
                // family was substituted. Otherwise the resolved name is compared with the system
                // default font.
                if (!font.getName().equals(fallbackFontName) && resolvedFaceFont.getName().equals(fallbackFontName))
                {
                    return false;
                }
                return !Strings.equalsIgnoreCase(resolvedFaceFont.getName(), SystemFonts2.getDefaultFont().getName());
            }
        } finally
        {
            resolvedFaceFont.dispose();
        }
    }

    public static Font2 withFamily(Font2 font, String familyName)
    {
        // Keeps size, style and units; only the family changes.
        return new Font2(familyName, font.getSize(), font.getStyle(), font.getUnits());
    }

    /**
     * Gets the warp object.
     *
     * @return The warp object.
     */
    public final WarpObject getWarpObject()
    {
        // Returns the first WarpObject among the resources, or null when there is none.
        for (ContentHeader resource : this.getResources())
        {
            if (TypeHelper.isInstance(resource, WarpObject.class))
            {
                return (WarpObject) resource;
            }
        }
        return null;
    }
    /**
     * Release all managed resources.
     *
     */
    @Override
    protected void releaseManagedResources()
    {
        // The raster is disposed before the base class releases its own resources, and the field
        // is cleared so a second release does not dispose it again.
        RasterImage2 tempResource = this.resource;
        if (tempResource != null)
        {
            tempResource.dispose();
            this.resource = null;
        }
        super.releaseManagedResources();

    }

    /**
     * Selects the delegate.
     *
     */
    private void selectDelegate(ContentHeader[] headers)
    {
        // The first resource that is a WarpObject or a CharacterTable decides the delegate, and
        // later ones are ignored. A WarpObject yields a FreeTextAnnotation with its own matrix; a
        // CharacterTable yields a TextPainter.
        for (ContentHeader resource : headers)
        {
            if (TypeHelper.isInstance(resource, WarpObject.class))
            {
                this.delegate2 = new FreeTextAnnotation(this, parent, (WarpObject) resource);
                break;
            }
            if (TypeHelper.isInstance(resource, CharacterTable.class))
            {
                this.delegate2 = new com.belvovio.viewer.internal.c.a.cd.g.filters.TextPainter(this, this.parent, (CharacterTable) resource);
                break;
            }

        }
    }
}
