/*
 * Parses a block whose 8-byte header carries the fixed divider value and this reader's key value
 * into a GdFlResource. read checks a descriptor version, then readEntries skips two leading blobs,
 * reads an entry count and loads each entry through ResourceOpenerRegistry, mapping recognised
 * keys onto typed setters and keeping the rest as generic items. Afterwards read seeks past the
 * whole descriptor using its declared length.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.imaging.formats.psd.core.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.GradientFill;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.ShadowOffset;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.TransferFactory;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.OpacityPoint;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.imaging.formats.psd.internal.layereffects.GdFlResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceOpenerRegistry;
import com.belvovio.viewer.internal.imaging.formats.psd.internal.layers.Bounds;
import com.belvovio.viewer.internal.imaging.formats.psd.internal.layers.BlockReader;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

/**
 * GdFl resource reader
 */
public class GdFlResourceReader implements BlockReader {

    /**
     * Order matters: each key's position here is the case number in the readEntries switch, so
     * inserting or reordering keys reroutes values to the wrong setter.
     */
    public static final StringIndex KEY_NAMES = new StringIndex("Rvrs", "Dthr", "Algn", "Ofst", "Angl", "Type", "Scl ", "Grad");

    @Override
    public final boolean canRead(OffsetStream psdStream, int block) {
        boolean result = false;

        byte[] buffer = new byte[8];
        if (psdStream.read(buffer) == 8) {
            int divider = ByteConverter2.readInt(buffer, 0);
            int keyName = ByteConverter2.readInt(buffer, 4);

            result = divider == 943868237 && 1197753964 == keyName;
        }

        return result;
    }

    /**
     * After the divider and key come a 4-byte descriptor length and a 4-byte version; any version
     * other than 16 throws PsdFormatException.
     */
    @Override
    public final PsdBlock read(OffsetStream psdStream, int block) {
        psdStream.seek(8, 0); //skip divider and block name

        byte[] intBytes = BinaryStreamHelper.readBytes(psdStream, 8);
        final int descriptorLength = ByteConverter2.readInt(intBytes, 0);
        final int descriptorVersion = ByteConverter2.readInt(intBytes, 4);

        if (descriptorVersion != 16) {
            throw new PsdFormatException("Wrong descriptor version specified for GdFlResource");
        }

        GdFlResource resource = new GdFlResource();
        readEntries(psdStream, resource);
        // Positions by declared length rather than by what readEntries consumed: 8 header bytes
        // plus the 4-byte length field give 12, so a length of 200 lands at 212; the long literal
        // keeps the sum from overflowing int.
        psdStream.seek(12L + descriptorLength, 0);

        return resource;
    }

    private static void readEntries(OffsetStream psdStream, GdFlResource resource) {
        // A UTF-16 blob and a byte blob are read and discarded before the entry count.
        BinaryStreamHelper.readUtf16Blob(psdStream);
        BinaryStreamHelper.readBlobBytes(psdStream);
        int count = ByteConverter2.readInt(BinaryStreamHelper.readBytes(psdStream, 4), 0);
        // A count of zero or less runs no iterations and adds nothing to the resource.
        for (int i = 0; i < count; i++) {
            // Each entry is read from the base stream; the casts below assume the loaded item has
            // the type expected for its key, otherwise a ClassCastException is thrown.
            ResourceBlock2 item = ResourceOpenerRegistry.loadResource(psdStream.getBaseStream());
            switch (KEY_NAMES.indexOf(item.getKeyName().getValue())) {
                case 0:
                    resource.setReverse(((BooleanItem) item).getValue());
                    break;
                case 1:
                    resource.setDither(((BooleanItem) item).getValue());
                    break;
                case 2:
                    resource.setAlign(((BooleanItem) item).getValue());
                    break;
                case 3:
                    resource.setOffset(ShadowOffset.fromShape((ObjectItem) item));
                    break;
                case 4:
                    resource.setAngle(((NumericRecord) item).getDoubleValue());
                    break;
                case 5:
                    resource.setType(TransferFactory.fromEnumType((EnumTypeItem) item));
                    break;
                case 6:
                    resource.setScale(TypeHelper.toScaleValue(((NumericRecord) item).getDoubleValue()));
                    break;
                case 7:
                    // The gradient's color and transparency lists are copied element by element
                    // into arrays sized from those lists, and the name and smoothness are passed
                    // on as well.
                    GradientFill gradFill = GradientFill.load((ObjectItem) item);
                    Bounds[] bounds = new Bounds[gradFill.getColors().size()];
                    resource.setColorStops(bounds);
                    OpacityPoint[] transparencies = new OpacityPoint[gradFill.getTransparencies().size()];
                    resource.setTransparencyStops(transparencies);
                    for (int j = 0; j < bounds.length; j++) {
                        bounds[j] = (Bounds) gradFill.getColors().get_Item(j);
                    }
                    for (int j = 0; j < transparencies.length; j++) {
                        transparencies[j] = (OpacityPoint) gradFill.getTransparencies().get_Item(j);
                    }
                    resource.setName(gradFill.getName());
                    resource.setSmoothness(gradFill.getSmoothness());
                    break;
                // Any index outside the eight cases keeps the item unparsed via addItem.
                default:
                    resource.addItem(item);
            }
        }
    }
}
