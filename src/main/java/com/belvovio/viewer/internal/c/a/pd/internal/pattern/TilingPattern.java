package com.belvovio.viewer.internal.c.a.pd.internal.pattern;

import com.belvovio.viewer.internal.pdf.OperatorCollection;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics.PatternRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ContentProvider;

/**
 * Represents a tiling pattern object.
 */
public class TilingPattern extends PatternBase implements ContentProvider, Disposable {
    private OperatorCollection contents;
    private PdfRectangle bbox;
    private PdfResources resources;
    private PatternRenderer renderer;
    private boolean isInitialized;

    /**
     * Initializes a new instance of {@link TilingPattern} class
     */
    public TilingPattern(PdfReference reference)
    {
        super(reference); 
    }

    /**
     * Initializes a new instance of {@link TilingPattern} class.
     */
    public TilingPattern(EngineObjectStore store)
    {
        super(store);
        PdfDictionary2 dict = PdfObjectFactory.createDictionaryIn(store);
        dict.put("Type", PdfObjectFactory.createName2("Pattern"));
        dict.put("PatternType", PdfObjectFactory.createInteger(1));
        dict.put("PaintType", PdfObjectFactory.createInteger(1));
        dict.put("TilingType", PdfObjectFactory.createInteger(1));
        dict.put("XStep", PdfObjectFactory.createInteger(1));
        dict.put("YStep", PdfObjectFactory.createInteger(1));
        this.setPrimitive(PdfObjectFactory.createStream(store, PdfObjectFactory.createFilteredData(FilterFactory.createFilter(2), dict, new byte[]{})));
    }

    /**
     * Gets the paint type of the tiling pattern.
     */
    public int getPaintType()
    {
        return getPatternDictionary().getOrDefault("PaintType").asTrailer().intValue();
    }

    /**
     * Gets the type of Tiling pattern.
     */
    public int getTilingType()
    {
        return getPatternDictionary().getOrDefault("TilingType").asTrailer().intValue();
    }

    /**
     * Gets the tiling pattern's bounding box.
     */
    public PdfRectangle getBBox()
    {
        if (bbox == null)
        {
            bbox = PdfObjectFactory.createRectangle(getPatternDictionary().getOrDefault("BBox").asNumber());
        }
        return bbox;
    }

    public final double getWidth()
    {
        return getBBox().getRight() - getBBox().getLeft();
    }

    public final double getHeight()
    {
        return getBBox().getTop() - getBBox().getBottom();
    }

    /**
     * Gets a value indicating whether a tiling pattern is oversized:
     * both steps exceed three times the cell's size.
     */
    public final boolean isOversized()
    {
        return getXStep().doubleValue() > 3 * getWidth() && getYStep().doubleValue() > 3 * getHeight();
    }

    /**
     * Gets the horizontal spacing of pattern cells.
     */
    public PdfNumber getXStep()
    {
        return getPatternDictionary().getOrDefault("XStep").asTrailer();
    }

    /**
     * Gets the vertical spacing of pattern cells.
     */
    public PdfNumber getYStep()
    {
        return getPatternDictionary().getOrDefault("YStep").asTrailer();
    }

    /**
     * Gets the tiling pattern's resources.
     */
    public PdfResources getResources2()
    {
        if (resources != null) {
            return resources;
        }
        PdfDictionary2 resourcesDict = getPatternDictionary().getOrDefault("Resources").asString();
        if (resourcesDict != null) {
            resources = PdfObjectFactory.createResources(resourcesDict);
        } else {
            resources = PdfObjectFactory.createResources(PdfObjectFactory.createDictionaryIn((EngineObjectStore) this));
        }

        return resources;
    }

    public Array2 getStream()
    {
        return (Array2) getPrimitive();
    }

    public PatternRenderer getRenderer()
    {
        if (renderer == null)
        {
            renderer = PdfObjectFactory.createRenderer(getStream(), getResources2(), getPaintType() == 2);
        }
        return renderer;
    }

    private PageResources resourcesDictionary;

    /**
     * Gets the resource dictionary for the pattern, or null when the pattern has no Resources entry.
     */
    public final PageResources getExistingResources()
    {
        if (resourcesDictionary == null && getPatternDictionary().containsKey("Resources")) {
            getResources();
        }
        return resourcesDictionary;
    }

    /**
     * Gets the {@link OperatorCollection} of content streams of the pattern.
     */
    @Override
    public final OperatorCollection getContents()
    {
        if (contents == null) {
            contents = new OperatorCollection(this, TypeHelper.<ContentProvider>cast(this, ContentProvider.class));
        }
        return contents;
    }

    /**
     * Gets the resource dictionary for the pattern.
     */
    @Override
    public final PageResources getResources()
    {
        if (resourcesDictionary == null) {
            resourcesDictionary = PdfFactory.createPageResources(this);
        }
        return resourcesDictionary;
    }

    @Override
    public final void dispose()
    {
        if (contents != null) {
            getContents().dispose();
        }
    }
}
