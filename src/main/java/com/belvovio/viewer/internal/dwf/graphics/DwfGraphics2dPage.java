/*
 * Turns the resources of one section page into drawables and layers for a DWF page. The
 * constructor copies paper, title, object id and section from the section page. loadDrawables
 * walks the page's resource groups twice. The first pass parses every resource that has a 2d
 * graphics role and a stream. The second wraps each raster overlay into a generated W2D stream
 * with convertRasterOverlay and parses that. Both passes go through readGraphics, which appends
 * drawables to the page and merges layers into the caller's shared list, and completeLoad runs
 * once after both passes.
 */
package com.belvovio.viewer.internal.dwf.graphics;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.DwfPage;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.fileformats.dwf.whip.objects.DwfWhipLayer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.binaryio.BinaryReader;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.globalization.CultureInfo;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.interop.Operators;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.math.Matrix;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.model.Resource;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.model.ResourceGroup;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.model.SectionPage;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.reflection2.ArrayUtils;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.reflection2.Convert;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.reflection2.MathUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.resources.GraphicResource;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.resources.RasterOverlay;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.text.Encoding;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.tree2.RecordItem;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.core.whip.WhipReader;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.runtime.collections.generic.GenericCollection;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.runtime.collections.generic.GenericList;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.runtime.io.MemoryStream;
import com.belvovio.viewer.internal.thirdparty.imaging.cad.runtime.io.Stream;

import java.util.Iterator;

public class DwfGraphics2dPage extends DwfPage {
    protected final GenericList<RecordItem> records = new GenericList<RecordItem>();
    private SectionPage sectionPage;

    /**
     * A null section page is rejected before any state is set; the page's name and object id come
     * from the section page's title and object id.
     */
    public DwfGraphics2dPage(SectionPage sectionPage) {
        if (sectionPage == null) {
            throw new ArgumentNullException("sectionPage");
        }
        // Stored first because the next three lines read back through getSectionPage.
        setSectionPage(sectionPage);
        setPaper(getSectionPage().getSection().getPaper());
        setName(getSectionPage().getTitle());
        setObjectId(getSectionPage().getObjectId());
        setSection(sectionPage.getSection());
    }

    /**
     * Builds a fresh two-item collection on each call; loadDrawables calls it once per resource
     * and matches roles by exact string.
     */
    public static GenericCollection<String> getGraphicsRoles() {
        return ArrayUtils.toCollection(new String[]{"2d streaming graphics", "2d vector markup"});
    }

    protected final String getGraphicsExtensionRole() {
        return "2d graphics extension";
    }

    protected final SectionPage getSectionPage() {
        return sectionPage;
    }

    private void setSectionPage(SectionPage sa) {
        sectionPage = sa;
    }

    protected final String getRasterOverlayRole() {
        return "raster overlay";
    }

    @Override
    public void loadDrawables(GenericList<DwfWhipLayer> allLayers, boolean rewriteLayerName) {
        // First pass: resources with a graphics role are parsed from their own stream, which this
        // method does not dispose.
        Iterator groups = getSectionPage().getResourceGroups().iterator();
        try {
            while (groups.hasNext()) {
                Iterator descriptions = ((ResourceGroup) groups.next()).iterator();
                try {
                    while (descriptions.hasNext()) {
                        Resource description = (Resource) descriptions.next();
                        if (getGraphicsRoles().containsItem(description.getRole()) == false)
                            continue;
                        // A graphics resource without a stream is skipped instead of failing the
                        // load.
                        if (description.getStream() == null)
                            continue;

                        readGraphics(allLayers, description, description.getStream(), rewriteLayerName);
                    }
                } finally {
                    // Iterators are disposed only when they implement Disposable, so plain Java
                    // iterators pass through untouched.
                    if (Operators.isInstanceOf(descriptions, Disposable.class)) {
                        ((Disposable) descriptions).dispose();
                    }
                }
            }
        } finally {
            if (Operators.isInstanceOf(groups, Disposable.class)) {
                ((Disposable) groups).dispose();
            }
        }

        // Second pass over the same groups; because it runs after the first, overlay drawables are
        // appended after every vector drawable of the page.
        Iterator overlayGroups = getSectionPage().getResourceGroups().iterator();
        try {
            while (overlayGroups.hasNext()) {
                Iterator descriptions = ((ResourceGroup) overlayGroups.next()).iterator();
                try {
                    while (descriptions.hasNext()) {
                        Resource description = (Resource) descriptions.next();
                        if (Strings.areEqual(description.getRole(), getRasterOverlayRole()) == false)
                            continue;
                        // Returns null for resources that are not RasterOverlay or have no stream,
                        // so the raster overlay role alone does not guarantee a read.
                        Stream image = convertRasterOverlay(description);
                        if (image == null)
                            continue;

                        // The generated stream belongs to this method and is disposed even when
                        // readGraphics throws.
                        try {
                            readGraphics(allLayers, description, image, rewriteLayerName);
                        } finally {
                            if (image != null) {
                                image.dispose();
                            }
                        }
                    }
                } finally {
                    if (Operators.isInstanceOf(descriptions, Disposable.class)) {
                        ((Disposable) descriptions).dispose();
                    }
                }
            }
        } finally {
            if (Operators.isInstanceOf(overlayGroups, Disposable.class)) {
                ((Disposable) overlayGroups).dispose();
            }
        }

        // Called after both passes so it sees the page's full drawable list.
        completeLoad();
    }

    /**
     * Parses one stream with a WhipReader and copies its drawables onto this page in reader order.
     * Each of its layers is then added to allLayers unless containsItem already finds it there, so
     * a layer met by several resources that share one list is stored once.
     */
    protected void readGraphics(GenericList<DwfWhipLayer> allLayers, Resource description, Stream image, boolean rewriteLayerName) {
        String layerName = null;
        // The value handed to WhipReader as its second argument is the resource's transform
        // string, or null for resources that are not GraphicResource.
        layerName = getTransform(description);
        WhipReader reader = new WhipReader(image, layerName, rewriteLayerName);
        Iterator drawables = reader.getDrawables().iterator();
        try {
            while (drawables.hasNext()) {
                DwfWhipDrawable item = (DwfWhipDrawable) drawables.next();
                getDrawables().addItem(item);
            }
        } finally {
            if (Operators.isInstanceOf(drawables, Disposable.class)) {
                ((Disposable) drawables).dispose();
            }
        }
        Iterator layers = reader.layers.iterator();
        try {
            while (layers.hasNext()) {
                DwfWhipLayer item = (DwfWhipLayer) layers.next();
                if (allLayers.containsItem(item) == false) {
                    allLayers.addItem(item);
                }
            }
        } finally {
            if (Operators.isInstanceOf(layers, Disposable.class)) {
                ((Disposable) layers).dispose();
            }
        }
    }

    /**
     * Yields the transform only for GraphicResource instances; every other resource gives null.
     */
    private static String getTransform(Resource description) {
        String layerName = null;
        if (Operators.is(description, GraphicResource.class)) {
            GraphicResource rasterOverlayDescription = (GraphicResource) description;
            layerName = rasterOverlayDescription.getTransform();
        }
        return layerName;
    }

    /**
     * Builds a W2D stream that draws the raster overlay image.
     */
    public final Stream convertRasterOverlay(Resource ro) {
        // Only RasterOverlay resources with a stream produce output; everything else returns null,
        // which loadDrawables treats as a skip.
        RasterOverlay rasterOverlay = Operators.as(ro, RasterOverlay.class);
        if (rasterOverlay == null) {
            return null;
        }
        if (rasterOverlay.getStream() == null) {
            return null;
        }

        // The size attribute is parsed as an int with invariant culture; a null or empty attribute
        // leaves dataSize without a value.
        Nullable<Integer> dataSize = new Nullable<Integer>();
        if (Strings.isNullOrEmpty(rasterOverlay.getSize()) == false) {
            dataSize = new Nullable<Integer>(Integer.valueOf(Convert.toInt32(rasterOverlay.getSize(), CultureInfo.getInvariantCulture())));
        }

        // Header fields other than the bounding box and data length are fixed: tile length 12 and
        // the rest zero.
        int tiledTransparency = 0;
        int tileLength = 12;
        int fgMaskPlaneAddress = 0;
        int fgFoldPlaneAddress = 0;
        int boundingBoxLeft = 0;
        int boundingBoxWidth = 0;
        int boundingBoxBottom = 0;
        int boundingBoxHeight = 0;
        int bitsPerPixel = 0;
        // Defaults to the whole overlay stream length, cast to int.
        int dataLength = (int) rasterOverlay.getStream().getLength();
        double[] extents = rasterOverlay.getExtents();
        // Extents are read as left, bottom, right, top, rounded to one decimal and cast. Width is
        // right minus left and height is top minus bottom, so extents {10, 5, 110, 55} give left
        // 10, bottom 5, width 100, height 50. With fewer than four values the box stays all zero.
        if (extents != null && extents.length >= 4) {
            boundingBoxLeft = Operators.castToInt(Double.valueOf(MathUtils.round(extents[0], (short) 1)), 14);
            boundingBoxBottom = Operators.castToInt(Double.valueOf(MathUtils.round(extents[1], (short) 1)), 14);
            boundingBoxWidth = Operators.castToInt(Double.valueOf(MathUtils.round(extents[2], (short) 1)), 14) - boundingBoxLeft;
            boundingBoxHeight = Operators.castToInt(Double.valueOf(MathUtils.round(extents[3], (short) 1)), 14) - boundingBoxBottom;
        }
        boolean hasDataSize = dataSize.hasValue();
        boolean isNonZero = dataSize.hasValue() && ((Integer) dataSize.valueAs(int.class)).intValue() != 0;
        boolean fitsStream = dataSize.hasValue() && ((Integer) dataSize.valueAs(int.class)).intValue() <= dataLength;
        // The size attribute replaces the stream length only when it is present, nonzero and not
        // larger than the stream. With a 2000-byte stream, size 1500 gives 1500, while size 0 or
        // 3000 keeps 2000.
        if (hasDataSize && isNonZero && fitsStream) {
            dataLength = (Integer) dataSize.getValue();
        }

        BinaryWriter tiledImage = new BinaryWriter(new MemoryStream());
        // The generated stream starts with a W2D version header so readGraphics can hand it to
        // WhipReader the same way as a graphics resource stream.
        tiledImage.write(Encoding.getAscii().getBytes("(W2D V06.01)"));
        // With a transform, the four rows of the inverse matrix are written as the Units
        // definition. The box width and height are divided by the transform's elements [0][0] and
        // [1][1]; for example, width 100 with element 2 becomes 50.
        if (Strings.isNullOrEmpty(rasterOverlay.getTransform()) == false) {
            Matrix tr = new Matrix(rasterOverlay.getTransform());
            Matrix tr2 = new Matrix(tr.getInverse().getElements());
            tiledImage.write(Encoding.getAscii().getBytes(Strings.format("(Units 'undefined' ({0} {1} {2} {3}))",
                    new Object[]{tr2.getRow(0), tr2.getRow(1), tr2.getRow(2), tr2.getRow(3)})));

            // Guarded only by extents != null, so a short extents array reaches here with width
            // and height at 0, which stay 0 for any nonzero scale.
            if (extents != null) {
                boundingBoxWidth = Operators.castToInt(Double.valueOf(boundingBoxWidth / tr.getElements()[0][0]), 14);
                boundingBoxHeight = Operators.castToInt(Double.valueOf(boundingBoxHeight / tr.getElements()[1][1]), 14);
            }
        }
        // The image block sits between braces as binary fields in this exact order, followed by
        // the raw image bytes; the length field must equal the number of bytes copied after it.
        tiledImage.write(Encoding.getAscii().getBytes("{"));
        tiledImage.writeInt32(tiledTransparency);
        tiledImage.writeInt16(tileLength);
        tiledImage.writeInt16(fgMaskPlaneAddress);
        tiledImage.writeInt16(fgFoldPlaneAddress);
        tiledImage.writeInt32(boundingBoxLeft);
        tiledImage.writeInt32(boundingBoxBottom);
        tiledImage.writeInt32(boundingBoxWidth);
        tiledImage.writeInt32(boundingBoxHeight);
        tiledImage.writeInt32(bitsPerPixel);
        tiledImage.writeInt32(dataLength);
        // Reads dataLength bytes from the overlay stream's current position, so a smaller size
        // attribute trims the copied data to that count.
        tiledImage.write(new BinaryReader(rasterOverlay.getStream()).readBytes(dataLength));
        tiledImage.write(Encoding.getAscii().getBytes("}"));
        tiledImage.write(Encoding.getAscii().getBytes("(EndOfDWF)"));
        // Rewinds so readGraphics parses from the W2D header rather than from the end.
        tiledImage.getBaseStream().seek(0L, 0);

        return tiledImage.getBaseStream();
    }
}
