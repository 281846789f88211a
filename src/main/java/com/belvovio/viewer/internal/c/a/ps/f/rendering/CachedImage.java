/*
 * Image that describes a parsed page and produces its pixels lazily. Its width and height come
 * from the page info's BoundingBox, and the first call to getImage2Export renders an export raster
 * from the render source, so setPageInfo and setRenderSource have to be called before export. The
 * export raster is kept and shared with setTag, which copies each new tag onto it, and
 * refreshExport re-renders it when it holds no tag while this image does. Parsed option entries
 * are collected through saveToStream and read back with getEntries, and disposal releases both the
 * image holder and the export raster.
 */
package com.belvovio.viewer.internal.c.a.ps.f.rendering;

import com.belvovio.viewer.internal.drawing7.RasterImage3;

public final class CachedImage extends com.belvovio.viewer.internal.drawing7.Image3
{
    /**
     * Option entries added through saveToStream; nulls are skipped there, so none are stored.
     */
    private final com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable<ParsedOptions> entries;

    public CachedImage()
    {
        super();
        this.entries = new com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable<ParsedOptions>();
    }

    public final ParsedOptions[] getEntries()
    {
        // Copies the collected entries out as an array for callers.
        return entries.toArray(new ParsedOptions[0]);
    }

    public long getFileFormat()
    {
        return 4194304;
    }


    private PropertyParser pageInfo;

    public final PropertyParser getPageInfo()
    {
        return pageInfo;
    }

    public final void setPageInfo(PropertyParser pageInfo)
    {
        this.pageInfo = pageInfo;
    } 

    private NameToken paletteSource;

    public final void setPaletteSource(NameToken paletteSource)
    {
        this.paletteSource = paletteSource;
    }

    private TextToken textToken;

    public final void setTextToken(TextToken renderSource)
    {
        this.textToken = renderSource;
    }

    private ImageWrapper imageHolder;

    public final ImageWrapper getImageHolder()
    {
        return imageHolder;
    }

    public final void reportPhase(ImageWrapper imageHolder)
    {
        this.imageHolder = imageHolder;
    }

    private boolean cached;

    public boolean isCached()
    {
        return cached;
    }

    private int bitsPerPixel;

    public int getBitsPerPixel()
    {
        return bitsPerPixel;
    }

    public int getWidth()
    {
        // Throws a NullPointerException when setPageInfo has not been called, since getPageInfo
        // then returns null; the same holds for getHeight.
        return getPageInfo().getBoundingBox().getWidth();
    }

    public int getHeight()
    {
        return getPageInfo().getBoundingBox().getHeight();
    } 

    private int resolution;

    public final void setResolution(int resolution)
    {
        this.resolution = resolution;
    }

    // Re-renders the export image when it has lost the tag this image carries.
    @com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings.SettingsContainer(items =
    {
            @com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings(name = "virtualization", required = false),
            @com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings(name = "homomorphic encryption", required = true) })
    private void refreshExport()
    {
        // Re-rendering happens only when this image has a tag the export lacks, for example after
        // setExportImage supplied an untagged raster; ImageRenderer copies getTag onto the new
        // raster, so the next call does not render again.
        if (exportImage.getTag() == null && getTag() != null)
        {
            // The old raster is disposed before its reference is replaced, since nothing else
            // would release it once the field points elsewhere.
            exportImage.dispose();
            exportImage = ImageRenderer.render(this, getRenderSource());
        }
    }

    final RasterImage3 getExportImage()
    {
        return exportImage;
    }

    private RasterImage3 exportImage;

    public final void setExportImage(RasterImage3 exportImage)
    {
        this.exportImage = exportImage;
    }

    protected com.belvovio.viewer.internal.drawing7.Image3 getImage2Export(com.belvovio.viewer.internal.drawing7.ImageOptionsBase exportOptions, com.belvovio.viewer.internal.drawing7.Rectangle2 bounds)
    {
        // The first call renders and later calls reuse the stored raster, only refreshing it;
        // neither argument is read, so every caller gets the whole page.
        if (getExportImage() == null)
            setExportImage(ImageRenderer.render(this, getRenderSource()));
        else
            refreshExport();

        return getExportImage();
    }


    private NameToken keyToken;

    public final void setKeyToken(NameToken keyToken)
    {
        this.keyToken = keyToken;
    }

    private com.belvovio.viewer.internal.core.imaging.ps.internal.curves.IRasterTransform renderSource;

    final com.belvovio.viewer.internal.core.imaging.ps.internal.curves.IRasterTransform getRenderSource()
    {
        return renderSource;
    }

    public final void setRenderSource(com.belvovio.viewer.internal.core.imaging.ps.internal.curves.IRasterTransform source)
    {
        this.renderSource = source;
    }



    public void cacheData()
    {
        throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException(); 
    }

    public void resize(int width, int height, int resizeType)
    {
        throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException(); 
    }

    public void resize(int width, int height, com.belvovio.viewer.internal.drawing7.PngEncoderSettings interpolationSettings)
    {
        throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException();
    }

    public void rotateFlip(int rotateFlipType)
    {
        throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException();
    }

    public void setPalette(com.belvovio.viewer.internal.drawing7.ColorPalette2 palette, boolean updateColors)
    {
        throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException(); 
    }

    public final void saveToStream(ParsedOptions entry)
    {
        // Null entries are dropped here, which keeps getEntries free of nulls.
        if (entry != null)
            entries.addItem(entry);
    }

    @com.belvovio.viewer.internal.c.a.ps.internal.lang.MarkerAnnotation
    protected void saveData(java.io.OutputStream dstStream)
    {
        com.belvovio.viewer.internal.c.a.ps.internal.streams.StreamSaver.save(new com.belvovio.viewer.internal.c.a.ps.internal.streams.StreamHandler(dstStream)
        {
            public void write(com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource e1)
            {
                CachedImage.this.writeStream(e1);
            }
        });
    }

    protected void saveData(com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource stream)
    {
        throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException(); 
    }

    protected void writeStream(com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource stream)
    {
        throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException(); 
    }

    @com.belvovio.viewer.internal.c.a.ps.internal.lang.MarkerAnnotation
    protected void releaseManagedResources()
    {
        // The holder is disposed whenever present, while the export raster is checked with
        // getDisposed first so one already disposed elsewhere is not disposed twice.
        if (getImageHolder() != null)
            getImageHolder().dispose();

        if (getExportImage() != null && !getExportImage().getDisposed())
            getExportImage().dispose();  
    }

    public com.belvovio.viewer.internal.engines.render.ps.internal.aps.Page2 rasterize(com.belvovio.viewer.internal.drawing7.ImageOptionsBase options, int rasterizeType,
            com.belvovio.viewer.internal.drawing7.Rectangle2 rc)
    {
        throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException();
    }



    @com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings.SettingsContainer(items =
    {
            @com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings(name = "virtualization", required = false),
            @com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings(name = "homomorphic encryption", required = true) })
    public void setTag(Object value)
    {
        // The export raster receives the tag before the base class does, keeping its tag equal to
        // this image's so refreshExport sees no need to re-render.
        if (getExportImage() != null)
            getExportImage().setTag(value);

        super.setTag(value);
    }
}
