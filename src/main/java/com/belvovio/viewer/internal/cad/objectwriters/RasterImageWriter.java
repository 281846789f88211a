/*
 * Serializes a raster image entity into a BitBuffer. The base class receives the type code 92.
 * collectReferences adds the image definition and reactor handles after the base references, and
 * writeBody writes placement, display settings and the clip boundary. writeClipFlag is a hook:
 * RasterImageClippedWriter writes the bit, while RasterImageSimpleWriter leaves it out.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.viewer.internal.com.aspose.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.com.aspose.cad.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class RasterImageWriter extends EntityWriterBase {
    /// <summary>
    /// The raster image.
    /// </summary>
    protected final CadRasterImage rasterImage;

    /// <summary>
    /// Initializes a new instance of the <see cref="RasterImageWriter"/> class.
    /// </summary>
    /// <param name="streamWriter">The stream writer.</param>
    /// <param name="rasterImage">The raster image.</param>
    public RasterImageWriter(BitBuffer streamWriter, CadRasterImage rasterImage,
                             DrawingHeader header) {
        // RasterImageClippedWriter and RasterImageSimpleWriter both reach this constructor, so
        // they keep type code 92.
        super(streamWriter, rasterImage,
                92, header);

        this.rasterImage = rasterImage;
    }

    /// <summary>
    /// Any entity must provide method for handles parsing.
    /// </summary>
    /// <param name="handles">The collection of all entities.</param>
    @Override
    public void collectReferences(HandleEntityCollection handles) {
        // Base references come first, so the image definition entries always follow them in the
        // list.
        super.collectReferences(handles);

        // Image def reference
        if (!Strings.isNullOrEmpty(this.rasterImage.getImageDefReference())) {
            // Handles are stored as hexadecimal text, so "2A" parses to 42. The entry is skipped
            // when the text is null or empty.
            long handle = HandleConverter.parseLong(this.rasterImage.getImageDefReference(), 16);
            IndexEntry handleRef = new IndexEntry();
            handleRef.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            handleRef.setCount(this.countHandleBytes(handle));
            handleRef.setOffset(handle);

            this.handleReferences.addItem(handleRef);
        }

        // Image def reactor reference
        if (!Strings.isNullOrEmpty(this.rasterImage.getImageDefReactorReference())) {
            // The reactor link is recorded as hard ownership, whereas the definition link above is
            // a hard pointer.
            long handle = HandleConverter.parseLong(this.rasterImage.getImageDefReactorReference(), 16);
            IndexEntry handleRef = new IndexEntry();
            handleRef.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
            handleRef.setCount(this.countHandleBytes(handle));
            handleRef.setOffset(handle);

            this.handleReferences.addItem(handleRef);
        }
    }

    @Override
    public void writeString(String value) {
        // RasterImageClippedWriter overrides this to write raw text instead of a text entry.
        this.writeTextEntry(value);
    }

    /**
     * The field order below is the record layout, so inserting or moving a write shifts every
     * later field.
     */
    @Override
    protected boolean writeBody() {
        // Class version
        this.writeModularInt(0);

        // Insertion point
        this.writeRawPoint3D(this.rasterImage.getInsertionPoint());
        // UVector
        this.writeRawPoint3D(this.rasterImage.getUVector());
        // VVector
        this.writeRawPoint3D(this.rasterImage.getVVector());
        // Image size U
        this.writeRawDouble(this.rasterImage.getImageSizeU());
        // Image size V
        this.writeRawDouble(this.rasterImage.getImageSizeV());
        // Display flags
        this.writeRawShort(this.rasterImage.getDisplayFlags());
        // Clipping
        this.writeBitBoolean(this.rasterImage.getClippingState() != (short) 0);
        // Image brightness
        this.writeByte((byte) this.rasterImage.getImageBrightness());
        // Image contrast
        this.writeByte((byte) this.rasterImage.getImageContrast());
        // Fade
        this.writeByte((byte) this.rasterImage.i_5);
        // Clip flag
        this.writeClipFlag(false);
        // Clip boundary type
        this.writeRawShort(this.rasterImage.getClippingBoundaryType());
        // Boundary type 1 always writes exactly two corners. It expects at least one point, and
        // when only one exists that point is written twice.
        if (this.rasterImage.getClippingBoundaryType() == 1) {
            Cad2DPoint pt = (Cad2DPoint) this.rasterImage.c().get_Item(0);
            this.writePoint2D(pt);

            this.writePoint2D(this.rasterImage.c().size() > 1
                    ? (Cad2DPoint) this.rasterImage.c().get_Item(1) : pt);
        } else {
            // Any other boundary type writes a count and then every point, so an empty list
            // produces only a zero count.
            this.writeModularInt(this.rasterImage.c().size());
            Iterator iterator = this.rasterImage.c().iterator();
            try {
                while (iterator.hasNext()) {
                    this.writePoint2D((Cad2DPoint) iterator.next());
                }
            } finally {
                // The iterator is disposed even if writing a point throws.
                if (TypeHelper.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return true;
    }

    /**
     * Empty here, so by default no clip flag bit is written between the fade byte and the boundary
     * type.
     */
    protected void writeClipFlag(boolean flag) {
    }
}
