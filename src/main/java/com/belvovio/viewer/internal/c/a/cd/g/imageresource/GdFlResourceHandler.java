/*
 * Recognises a gradient-fill resource block by two 4-byte integers at its start and builds a
 * GradientResource from the descriptor that follows. createResource checks the header and the
 * version, then hands the reader to loadProperties. loadProperties reads a count of keyed items
 * and routes each one to a setter by its key. createResource then seeks to the end of the block,
 * computed from the stored length. Items whose key is not in propertyNames are kept as extra items
 * rather than dropped.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresource;

import com.belvovio.viewer.internal.components.imaging.psd.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.values.TypedEnumValue;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.GradientFill;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.ShadowOffset;
import com.belvovio.viewer.internal.components.imaging.psd.core.effects.StyleEnum;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ColorStop;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.OpacityStop;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.RecordCodec;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.GradientResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ResourceReader;
import com.belvovio.viewer.internal.components.imaging.psd.core.streams.StreamHelper;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.components.imaging.psd.exceptions.formats.ImageLoadException;

public class GdFlResourceHandler implements RecordCodec {
	
	/**
	 * The position of each key in this list is the case number used in loadProperties, so
	 * inserting or reordering entries changes which setter a key reaches.
	 */
	private static final StringIndexMap propertyNames = new StringIndexMap("Rvrs", "Dthr", "Algn", "Ofst", "Angl", "Type", "Scl ", "Grad");
	
	/**
     * Determines whether this instance can read the source.
     * 
     * @param reader
     *            The source reader.
     * @param length
     *            The length.
     * @return
     * 			<c>True</c> if the source data can be read; otherwise <c>false</c>
     */
    @Override
    public final boolean accepts(StreamContainer reader, int length)
    {
        byte[] buffer = new byte[8];
        
        if (reader.read(buffer) == 8)
        {
            int sourceType = ByteConverter2.readInt(buffer, 0);
            int destination = ByteConverter2.readInt(buffer, 4);
            // True only when both integers match their fixed values; a read of fewer than 8 bytes
            // returns false.
            return sourceType == 943868237 && 1197753964 == destination;
        }
        
        return false;
    }

    /**
     * Creates the content header.
     * 
     * @param reader
     *            The source reader.
     * @param unpaddedLength
     *            The length.
     * @return The content header.
     */
    @Override
    public final ContentHeader createResource(StreamContainer reader, int unpaddedLength)
    {
        // Positions the reader past the 8 bytes compared in accepts, so this method works wherever
        // accepts left the reader.
        reader.seek(8, 0);
        
        // get buffer            
        byte[] buffer = StreamHelper.readBytes(reader, 8L);
        
        // Reads the data length
        int classIdLength = ByteConverter2.readInt(buffer, 0);
        
        // Check version
        if (ByteConverter2.readInt(buffer, 4) != 16)
            throw new ImageLoadException("Wrong descriptor version specified for GdFlResource");

        // Read property bags      
        GradientResource result = new GradientResource();
        loadProperties(reader, result);
        // Moves to the end of the block however much loadProperties consumed. The stored length
        // counts from offset 12, just after itself, and includes the version field, so a
        // classIdLength of 100 ends at 112.
        reader.seek(8 + 4 + classIdLength, 0);

        return result;
    }

    /**
     * Reads the descriptor in a fixed order: it skips a name, reads the class id and the item
     * count, then reads that many items. A count of zero or below sets nothing.
     */
    private static void loadProperties(StreamContainer reader, GradientResource result)
    {
        StreamHelper.skipName(reader);
        @SuppressWarnings("unused")
		ClassId classId = new ClassId(StreamHelper.readClassIdBytes(reader));
        
        // read number of items
        int itemCount = ByteConverter2.readInt(StreamHelper.readBytes(reader, 4L), 0);
        
        for (int i = 0; i < itemCount; i++)
        {
            // Each item is parsed from the reader's stream. The cast in each case assumes the key
            // matches the value type, so a mismatched item throws ClassCastException.
            KeyedResource item = ResourceReader.read(reader.openStream());
            switch (propertyNames.indexOf(item.getKey().getClassIdString()))
            { 
                case 0:
                    result.setReverse(((BooleanValue)item).getValue());
                    break;
                case 1:
                    result.setDither(((BooleanValue)item).getValue());
                    break;
                case 2:
                    result.setAlign(((BooleanValue)item).getValue());
                    break;
                case 3:
                    result.setOffset(ShadowOffset.fromNode((NamedArrayValue)item));
                    break;
                case 4:
                    result.setAngle(((NumericPairValue)item).getDoubleValue());
                    break;
                case 5:
                    result.setStyle(StyleEnum.parseStyle((TypedEnumValue)item));
                    break;
                case 6:
                    // The scale arrives as a double and is stored as an int through
                    // TypeHelper.toInt.
                    result.setScale(TypeHelper.toInt(((NumericPairValue)item).getDoubleValue()));
                    break;
                case 7:
                     GradientFill gradient = GradientFill.parse((NamedArrayValue)item);
                        
                     // The arrays take their sizes from the parsed gradient's stop lists and are
                     // filled index by index below, each element cast to its stop type. The
                     // gradient's name and intensity are set on the result after the stops.
                     ColorStop[] colors = new ColorStop[gradient.getColorStops().size()];
                     result.setColorStops(colors);
                        
                     OpacityStop[] opacityStops = new OpacityStop[gradient.getOpacityStops().size()];
                     result.setOpacityStops(opacityStops);
                        
                     // copy colors
                     for(int c = 0; c < colors.length; c++) {
                         colors[c] = (ColorStop) gradient.getColorStops().get_Item(c);
                     }
                                       
                     // copy opacityStops
                     for(int o = 0; o < opacityStops.length; o++) {
                         opacityStops[o] = (OpacityStop) gradient.getOpacityStops().get_Item(o);
                     }
       
                     result.setName(gradient.getName());
                     result.setInterval(gradient.getIntensity());
                    break;

                // Any key not matched by cases 0 to 7 is added to the result's extra items.
                default:
					result.addExtraItem(item);
					break;
            }
        }
    }
}
