/*
 * Reads a layer-effects resource whose 8-byte signature is 0x3842494D followed by 0x6C667832 and
 * turns it into a LayerEffects result. accepts checks the signature at the current stream
 * position. createResource then seeks to absolute offset 8, reads a 4-byte block size, copies the
 * whole block, checks the two version ints at its start and parses the descriptor that follows.
 * parseEffects fills one shared LayerEffects holder and recurses for nested object items, while
 * readDataBlock does the size-checked bulk reads. On success the stream is left just past the
 * block, whichever parse path runs.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.core.common.imaging.DataStream;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.EffectFactory;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientConverter;
import com.belvovio.viewer.internal.core.common.imaging.formats.imageresources.ResourceUtil;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LayerEffects;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.values.BinaryValue;
import com.belvovio.viewer.internal.values.DoubleValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.values.RawBytesValue;
import com.belvovio.viewer.internal.values.TypedEnumValue;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.core.common.imaging.system.exceptions.InvalidFormatException;

import java.io.ByteArrayOutputStream;

public class Lfx2SourceReader implements RecordCodec {
    /**
     * Largest single read, 0x100000 = 1,048,576 bytes; blocks up to this size are read in one
     * call, larger ones in pieces of this size.
     */
    private static final int READ_CHUNK_SIZE = 0x100000;

    /**
     * When true (the default) effects are parsed straight from the source stream; when false they
     * are parsed from a separate stream over the copied block bytes.
     */
    private boolean inlineParse = true;

    public void setInlineParse(boolean value) {
        this.inlineParse = value;
    }

    @Override
    public boolean accepts(DataStream stream, int resourceID) {
        boolean result = false;
        byte[] binResult = new byte[8];
        // Reads 8 bytes from wherever the stream currently is and advances it; a short read
        // returns false without comparing any values.
        if (stream.read(binResult) == 8) {
            int outSigniture1 = ByteConverter2.readInt(binResult, 0);
            int outSigniture2 = ByteConverter2.readInt(binResult, 4);
            // Both ints must match; a mismatch in either one rejects the resource.
            result = (outSigniture1 == 0x3842494D) && (0x6C667832 == outSigniture2);
        }
        return result;
    }
    
    @Override
    public ContentHeader createResource(DataStream stream, int resourceID) {
        //skip signiture
        stream.seek(8, 0);
        //get data size
        byte[] buf = ResourceUtil.readBytes(stream, 4);
        // The size is read as a signed 32-bit value, so a header value with the top bit set
        // becomes negative and readDataBlock rejects it.
        int size = ByteConverter2.readInt(buf, 0);
        
        // Position just after the size field, where the block starts; the final seek uses it to
        // land after the block.
        long dataStartPosition = stream.getPosition();
        byte[] blockData = readDataBlock(stream, size);
        // The block has already been copied, so this seeks back to its start at offset 12 to read
        // its first two ints as versions.
        stream.seek(12, 0);
        int version1 = ByteConverter2.readInt(ResourceUtil.readBytes(stream, 4), 0);
        // The first version int must be 0 and the second must be 16; either mismatch aborts with
        // InvalidFormatException.
        if (version1 != 0) {
            throw new InvalidFormatException("Wrong effects version specified for lfx2 resource");
        }
        int version2 = ByteConverter2.readInt(ResourceUtil.readBytes(stream, 4), 0);
        if (version2 != 16) {
            throw new InvalidFormatException("Wrong descriptor version specified for lfx2 resource");
        }

        String name = null;
        ClassId classId = null;
        LayerEffects layerEffects = new LayerEffects();
        
        // Inline parsing continues from offset 20 in the source stream, right after the two
        // version ints.
        if (inlineParse) {
            parseEffects(stream,
                    new String[] {name}, //Use array to simulate ref pass
                    new ClassId[] {classId}, //Use array to simulate ref pass
                    new LayerEffects[] {layerEffects}); //Use array to simulate ref pass
        } else {
            // The copied block gets its own stream, and offset 8 inside it skips the same two
            // version ints, so both paths start at the descriptor name.
            ByteStream bufStrm = new ByteStream(blockData);
            try {
                DataStream bufDs = new DataStream(bufStrm, true);
                try {
                    bufDs.seek(8, 0);
                    parseEffects(bufDs,
                            new String[] {name}, //Use array to simulate ref pass
                            new ClassId[] {classId}, //Use array to simulate ref pass
                            new LayerEffects[] {layerEffects}); //Use array to simulate ref pass
                } finally {
                    // Closed and then disposed in nested finally blocks, so the buffer stream is
                    // released even when parsing throws.
                    bufDs.close();
                }
            } finally {
                bufStrm.dispose();
            }
        }

        layerEffects.setBlockData(blockData);
        // Seeking from the recorded start by the block length puts the stream after the block
        // however far parsing read, e.g. start 12 with a 500-byte block ends at 512.
        stream.seek(dataStartPosition + blockData.length, 0);
        return layerEffects;
    }

    /**
     * Each array argument is a one-element holder written through index 0; layerEffects[0] is the
     * object createResource returns, so every item read here, including nested ones, lands on it.
     */
    private static void parseEffects(DataStream stream, String[] name, ClassId[] classId, LayerEffects[] layerEffects) {
        name[0] = ResourceUtil.readPascalString(stream);
        classId[0] = new ClassId(ResourceUtil.readClassIdValue(stream));

        // The item count is signed; zero or a negative value reads no items.
        int rawItemCount = ByteConverter2.readInt(ResourceUtil.readBytes(stream, 4), 0);
        for (int i = 0; i < rawItemCount; i++) {
            // Each item is read from a sub-stream of the current stream, then stored as a raw
            // effect and also applied through EffectFactory.
            KeyedResource item = ResourceReader.read(stream.getSubStream());
            layerEffects[0].addEffect(item);
            EffectFactory.applyTo(item, layerEffects[0]);

            // For keyed array items the children are scanned for blend mode, opacity and color;
            // each one found increments effectProps.
            if (TypeHelper.isInstanceOf(item, NamedArrayValue.class)) {
                NamedArrayValue rawKeyedItem = (NamedArrayValue)item;
                int effectProps = 0;
                for (KeyedResource x : rawKeyedItem.getItems()) {
                    if (TypeHelper.isInstanceOf(x, TypedEnumValue.class)) {
                        TypedEnumValue typeEnumValue = (TypedEnumValue)x;
                        if (Strings.isEqual(typeEnumValue.getTypeId().getClassIdString(), "BlnM")) {
                            layerEffects[0].setLength(GradientConverter.toBlendModeCode(typeEnumValue));
                            effectProps++;
                        }
                    }
                    if (TypeHelper.isInstanceOf(x, NumericPairValue.class)) {
                        NumericPairValue derivedTypedItem = (NumericPairValue)x;
                        if (Strings.isEqual(derivedTypedItem.getKey().getClassIdString(), "Opct")) {
                            // Opacity is stored as a fraction, e.g. 75 becomes 0.75.
                            layerEffects[0].setScale(derivedTypedItem.getDoubleValue() / 100d);
                            effectProps++;
                        }
                    }
                    if (TypeHelper.isInstanceOf(x, NamedArrayValue.class)) {
                        NamedArrayValue derivedKeyedItem = (NamedArrayValue)x;
                        if (Strings.isEqual(derivedKeyedItem.getKey().getClassIdString(), "Clr ")) {
                            // -1 marks a component not yet seen; the color is applied only when
                            // all three were found.
                            int colRed = -1;
                            int colGreen = -1;
                            int colBlue = -1;
                            for (KeyedResource y : derivedKeyedItem.getItems()) {
                                if (TypeHelper.isInstanceOf(y, DoubleValue.class)) {
                                    DoubleValue dblValue = (DoubleValue)(y);
                                    // colorNames maps the red, green and blue keys to indexes 0, 1
                                    // and 2; any other index matches no case and the value is
                                    // ignored.
                                    switch (colorNames.indexOf(dblValue.getKey().getClassIdString())) {
                                        case 0: {
                                            colRed = TypeHelper.toInt(dblValue.getValue());
                                            break;
                                        }
                                        case 1: {
                                            colGreen = TypeHelper.toInt(dblValue.getValue());
                                            break;
                                        }
                                        case 2: {
                                            colBlue = TypeHelper.toInt(dblValue.getValue());
                                            break;
                                        }
                                    }
                                }
                            }
                            if ((colRed != -1) && (colGreen != -1) && (colBlue != -1)) {
                                // Alpha is fixed at 255, so the color is opaque, e.g. red 10,
                                // green 20, blue 30 gives ARGB (255, 10, 20, 30).
                                layerEffects[0].copyStateTo(Color2.fromArgb(255, colRed, colGreen, colBlue));
                                effectProps++;
                            }
                        }
                    }
                }
                // This runs for every keyed array item, so a later item overrides an earlier one;
                // the flag is true only when the count is exactly three.
                layerEffects[0].setEnabled(effectProps == 3);
            }

            // For a null item the item's class id and 4-byte type code are read here, and the
            // stream is advanced past its payload according to that type.
            if (item == null) {
                ClassId typeId = new ClassId(ResourceUtil.readClassIdValue(stream));
                int type = ByteConverter2.readInt(ResourceUtil.readBytes(stream, 4), 0);
                // A 'tdta' payload consumes a 4-byte length and then that many bytes through
                // readDataBlock.
                if (type == 0x74647461)//'tdta'
                {
                    BinaryValue binValue = new BinaryValue(typeId);
                    binValue.setData(readDataBlock(stream, ByteConverter2.readInt(ResourceUtil.readBytes(stream, 4), 0)));
                } else if (type == 0x4F626A63)//'Objc'
                {
                    // A nested object is parsed with fresh name and class id holders but the same
                    // LayerEffects, so its items are merged into the outer result.
                    parseEffects(stream, new String[] {null}, new ClassId[] {null}, layerEffects);
                } else if (type == 0x626F6F6C)//'bool'
                {
                    // A 'bool' payload consumes exactly one byte; any other type consumes nothing
                    // beyond the type code.
                    RawBytesValue boolValue = new RawBytesValue(typeId, type);
                    boolValue.setData(ResourceUtil.readBytes(stream, 1));
                }else {
                    new RawBytesValue(typeId, type);
                }
            }
        }
    }

    private static byte[] readDataBlock(DataStream stream, long count) {
        // Rejects negative counts and counts above the largest array size; both callers here pass
        // int values, so only the negative check can trigger.
        if (count < 0 || count > Integer.MAX_VALUE) {
            throw new InvalidFormatException("Wrong data block size specified for lfx2 resource");
        }
        if (count <= READ_CHUNK_SIZE) {
            return ResourceUtil.readBytes(stream, (int) count);
        }
        // Larger blocks are built chunk by chunk, e.g. 2,500,000 bytes takes two full
        // 1,048,576-byte chunks and then one of 402,848.
        ByteArrayOutputStream out = new ByteArrayOutputStream(READ_CHUNK_SIZE);
        byte[] chunk = new byte[READ_CHUNK_SIZE];
        long remaining = count;
        while (remaining > 0) {
            if (remaining < chunk.length) {
                // The final chunk shrinks to the remaining count so that no bytes past the block
                // are read.
                chunk = new byte[(int) remaining];
            }
            // Short reads are allowed: only the bytes actually read are kept and counted before
            // the loop asks again, while a read of zero or less means the data ended early.
            int read = stream.read(chunk);
            if (read <= 0) {
                throw new InvalidFormatException("Unexpected end of data in lfx2 resource");
            }
            out.write(chunk, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    /**
     * The keys are four characters long, padded with spaces to match class id strings, and their
     * order fixes the indexes used in the color switch.
     */
    public static final StringIndexMap colorNames = new StringIndexMap("Rd  ", "Grn ", "Bl  ");
}
