/*
 * Reads and writes an EmfPlusBrush as a packed value, an int32 type code, then a payload whose
 * codec is chosen by that code. The read and write switches both dispatch on codes 0 to 4, and any
 * other code throws with the name EnumBase gives it under BrushType2. Writing casts the stored
 * brush data to the class each code expects, so the data object must match the type code set on
 * the brush. Only the writers for codes 2 and 3 receive the WriteContext.
 */
package com.belvovio.viewer.internal.codec3;

import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.Brush;
import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.EmfPlusBrush;
import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.HatchBrushData;
import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.ImageBrushData;
import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.SolidBrushData;
import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.TextureBrush;
import com.belvovio.viewer.internal.graphics.core.lib.metafile.emf.gdiplus.objects.TextureBrushData;
import com.belvovio.viewer.internal.graphics.core.lib.internal.serialization.WriteContext;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.graphics.core.lib.common.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.gdiplus.enums.BrushType2;
import com.belvovio.viewer.internal.sync.EnumBase;

public final class BrushCodec {
    public static EmfPlusBrush readBrush(int size, BinaryReader r) {
        EmfPlusBrush brush = new EmfPlusBrush();
        brush.setPackedValue(PackedValueCodec.readPackedValue(r));
        brush.setType(r.readInt32());

        Brush data;
        // Byte budget handed only to the code-2 reader: the caller's size less 8, so a size of 40
        // gives 32.
        int recordSize = size - 8;
        // The type was just read from the stream, so the payload reader is picked by the stored
        // code and not by any existing data object.
        switch (brush.getType()) {
            case 0:
                data = StringCodec.read(r);
                break;
            case 1:
                data = HatchBrushCodec.readHatchBrush(r);
                break;
            case 2:
                data = WrapModeCodec.read(recordSize, r);
                break;
            case 3:
                data = ImageBrushCodec.readImageBrush(r);
                break;
            case 4:
                data = TextureBrushCodec.readTextureBrush(r);
                break;
            default:
                // An unknown code stops the read with an exception rather than returning a brush
                // that has no data.
                throw new InvalidStateException(StringHelper.concat(new String[]{"Unknown brush type: ",
                        EnumBase.getName(BrushType2.class, brush.getType())}));
        }

        brush.setBrushData(data);
        return brush;
    }

    public static void writeBrush(EmfPlusBrush brush, BinaryWriter w, WriteContext ctx) {
        var packedValue = brush.getPackedValue();
        // The packed value and then the type are written, the same order readBrush consumes them
        // in.
        PackedValueCodec.writePackedValue(packedValue, w);

        var brushType = brush.getType();
        w.writeInt32(brushType);

        // Each case casts the brush data with TypeHelper.castAs to the class its writer takes
        // before passing it on.
        switch (brush.getType()) {
            case 0: {
                var brushData = TypeHelper.castAs(brush.getBrushData(), SolidBrushData.class);
                StringCodec.write(brushData, w);
                break;
            }
            case 1: {
                var brushData = TypeHelper.castAs(brush.getBrushData(), HatchBrushData.class);
                HatchBrushCodec.writeHatchBrush(brushData, w);
                break;
            }
            case 2: {
                var brushData = TypeHelper.castAs(brush.getBrushData(), ImageBrushData.class);
                WrapModeCodec.write(brushData, w, ctx);
                break;
            }
            case 3: {
                var brushData = TypeHelper.castAs(brush.getBrushData(), TextureBrushData.class);
                ImageBrushCodec.writeImageBrush(brushData, w, ctx);
                break;
            }
            case 4: {
                var brushData = TypeHelper.castAs(brush.getBrushData(), TextureBrush.class);
                TextureBrushCodec.writeTextureBrush(brushData, w);
                break;
            }
            default:
                throw new InvalidStateException(StringHelper.concat(new String[]{"Unknown brush type: ",
                        EnumBase.getName(BrushType2.class, brush.getType())}));
        }
    }

    private BrushCodec() {
    }
}
