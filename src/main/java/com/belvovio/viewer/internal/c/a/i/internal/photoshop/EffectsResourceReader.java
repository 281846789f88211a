/*
 * Reads an effects resource. It checks the 8-byte signature and key, validates two version fields,
 * then walks a descriptor whose items are loaded through ResourceOpenerRegistry, handed to
 * EffectFactory and added to one shared LayerEffects. readEffectItems sets blend mode, opacity,
 * color and the enabled flag on that object as it goes, and recurses into nested descriptors with
 * the same LayerEffects. The enabled field chooses whether parsing runs on the live stream or on
 * an in-memory copy of the resource body. Either way, the raw body is kept on the result and the
 * stream ends just past the resource.
 */
package com.belvovio.viewer.internal.c.a.i.internal.photoshop;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.shared.imaging.exceptions.formats.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.EffectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.ColorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerEffects;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceOpenerRegistry;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.core.shared.imaging.internal.layers.ResourceReader;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BinaryDataRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.DoubleItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.RawDataRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class EffectsResourceReader implements ResourceReader {

    /**
     * When true, read parses the descriptor straight from the caller's stream; when false, it
     * parses an in-memory copy of the resource body instead.
     */
    private boolean enabled = true;

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    /**
     * Four-character keys of a color descriptor's channels. Their indexes 0, 1 and 2 select red,
     * green and blue in readEffectItems, and any other key is ignored.
     */
    public static final StringIndex CHANNEL_NAMES = new StringIndex("Rd  ", "Grn ", "Bl  ");

    @Override
    public boolean canRead(OffsetStream stream, int version) {
        // Stays false when fewer than 8 bytes could be read.
        boolean result = false;
        byte[] idBuffer = new byte[8];
        if (stream.read(idBuffer) == 8) {
            int full1 = ByteConverter2.readInt(idBuffer, 0);
            int full2 = ByteConverter2.readInt(idBuffer, 4);
            // "8BIM" signature followed by the "lfx2" key
            result = (full1 == 0x3842494D) && (1818654770 == full2);
        }
        return result;
    }

    @Override
    public PsdBlock read(OffsetStream stream, int version) {
        // Layout from the resource start: signature 0 to 3, key 4 to 7, size 8 to 11, effects
        // version 12 to 15, descriptor version 16 to 19, descriptor from 20. The body read below
        // spans offsets 12 to 12 + size.
        stream.seek(8, 0);
        int resourceSize = ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4), 0);
        LayerEffects result;
        long resourceOffset = stream.getPosition();
        byte[] blockBuffer = BinaryStreamHelper.readBytes(stream, resourceSize);
        // Rewinds to the start of the body so the two version fields can be checked; after both
        // reads the stream sits at offset 20, where the descriptor begins.
        stream.seek(12, 0);
        // The effects version must be 0 and the descriptor version 16; any other value aborts with
        // PsdFormatException before anything is parsed.
        if (ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4), 0) != 0) {
            throw new PsdFormatException("Wrong effects version specified for lfx2 resource");
        }

        if (ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4), 0) != 16) {
            throw new PsdFormatException("Wrong descriptor version specified for lfx2 resource");
        }

        LayerEffects fx = new LayerEffects();
        if (enabled) {
            // Single-element arrays act as out-parameters: readEffectItems stores the descriptor
            // name and class id in them and works on fxArray[0], which is the same object as fx.
            String[] name = new String[]{null};
            ClassId[] classId = new ClassId[]{null};
            LayerEffects[] fxArray = new LayerEffects[]{fx};
            readEffectItems(stream, name, classId, fxArray);
            result = fxArray[0];
        } else {
            MemoryStream2 mem = new MemoryStream2(blockBuffer);
            try {
                OffsetStream offsetStream = new OffsetStream(mem, true);
                try {
                    // The copy begins at stream offset 12, so offset 8 in it skips the two version
                    // fields and lands on the descriptor, matching offset 20 in the live stream.
                    offsetStream.seek(8, 0);
                    String[] name = new String[]{null};
                    ClassId[] classId = new ClassId[]{null};
                    LayerEffects[] fxArray = new LayerEffects[]{fx};
                    readEffectItems(offsetStream, name, classId, fxArray);
                    result = fxArray[0];
                } finally {
                    offsetStream.close();
                }
            } finally {
                mem.dispose();
            }
        }

        // Keeps the unparsed body on the result, then seeks to 12 + size so the stream ends
        // exactly after this resource, however far the descriptor parse went.
        result.setData(blockBuffer);
        stream.seek(resourceOffset + blockBuffer.length, 0);
        return result;
    }

    /**
     * Reads one descriptor: a UTF-16 name, a class id, a 4-byte item count, then that many items.
     * Nested descriptors recurse with the same fx array, so every level fills one LayerEffects. A
     * count of zero or less reads no items.
     */
    private static void readEffectItems(OffsetStream stream, String[] name, ClassId[] classId, LayerEffects[] fx) {
        name[0] = BinaryStreamHelper.readUtf16Blob(stream);
        classId[0] = new ClassId(BinaryStreamHelper.readBlobBytes(stream));
        int itemCount = ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4), 0);
        // Reused for every nested descriptor at this level; the values are reset before each
        // recursion and never read back here.
        String[] childName = new String[]{null};
        ClassId[] childClassId = new ClassId[]{null};
        for (int i = 0; i < itemCount; i++) {
            ResourceBlock2 resourceBlock = ResourceOpenerRegistry.loadResource(stream.getBaseStream());
            fx[0].addEffect(resourceBlock);
            EffectFactory.createEffect(resourceBlock, fx[0]);
            if (TypeHelper.isInstance(resourceBlock, ObjectItem.class)) {
                ObjectItem resourceInfo = (ObjectItem) resourceBlock;
                // Counts the recognized settings among this object's direct children; a repeated
                // key is counted again.
                int cnt = 0;
                for (ResourceBlock2 item : resourceInfo.getItems()) {
                    if (TypeHelper.isInstance(item, EnumTypeItem.class)) {
                        EnumTypeItem et = (EnumTypeItem) item;
                        if (StringHelper.isEqual(et.getTypeId().asString(), "BlnM")) {
                            fx[0].setBlendMode(ColorFactory.toBlendMode(et));
                            cnt++;
                        }
                    }

                    if (item instanceof NumericRecord) {
                        NumericRecord nr = (NumericRecord) item;
                        if (StringHelper.isEqual(nr.getKeyName().asString(), "Opct")) {
                            // Stored as a fraction: an opacity of 75 becomes 0.75.
                            fx[0].setAmount(nr.getDoubleValue() / 100.0);
                            cnt++;
                        }
                    }

                    if (item instanceof ObjectItem) {
                        ObjectItem ci = (ObjectItem) item;
                        if (StringHelper.isEqual(ci.getKeyName().asString(), "Clr ")) {
                            // -1 marks a channel not yet found, so a color is set only when all
                            // three channels were seen. The resulting color is fully opaque, with
                            // alpha 255.
                            int r = -1, g = -1, b = -1;
                            for (ResourceBlock2 val : ci.getItems()) {
                                if (TypeHelper.isInstance(val, DoubleItem.class)) {
                                    DoubleItem dv = (DoubleItem) val;
                                    switch (CHANNEL_NAMES.indexOf(dv.getKeyName().asString())) {
                                        case 0:
                                            r = TypeHelper.toInt(dv.getValue());
                                            break;
                                        case 1:
                                            g = TypeHelper.toInt(dv.getValue());
                                            break;
                                        case 2:
                                            b = TypeHelper.toInt(dv.getValue());
                                            break;
                                    }
                                }
                            }

                            if (r != -1 && g != -1 && b != -1) {
                                fx[0].setColor(Color2.fromArgb(255, r, g, b));
                                cnt++;
                            }
                        }
                    }
                }

                // True only when exactly three settings were counted, as when blend mode, opacity
                // and color each appear once. Each top-level object item sets the flag again, so
                // the last one decides.
                fx[0].setEnabled(cnt == 3);
            }

            // When the registry returns null, the item is read here: a class id, then a 4-byte
            // type that selects one of three layouts. A type matching none of them reads nothing
            // more.
            if (resourceBlock == null) {
                ClassId descriptorId = new ClassId(BinaryStreamHelper.readBlobBytes(stream));
                int typeId = ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4), 0);
                if (typeId == 0x74647461) {
                    BinaryDataRecord rr = new BinaryDataRecord(descriptorId);
                    // Length-prefixed data: a 4-byte length, then that many bytes.
                    int len = ByteConverter2.readInt(BinaryStreamHelper.readBytes(stream, 4), 0);
                    rr.setData(BinaryStreamHelper.readBytes(stream, len));
                } else if (typeId == 0x4f626a63) {
                    childName[0] = null;
                    childClassId[0] = null;
                    // Nested descriptor; its items are added to the same fx[0] as the outer ones.
                    readEffectItems(stream, childName, childClassId, fx);
                } else if (typeId == 0x626f6f6c) {
                    RawDataRecord rr = new RawDataRecord(descriptorId, typeId);
                    // This layout carries exactly one byte of data.
                    rr.setData(BinaryStreamHelper.readBytes(stream, 1));
                }
            }
        }
    }
}
