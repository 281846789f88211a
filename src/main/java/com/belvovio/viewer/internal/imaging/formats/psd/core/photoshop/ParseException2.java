/*
 * Builds and serializes a block of layer-effect descriptors. createDefault fills the effects list
 * with a fixed set of descriptor trees made by the static builders, and writeBody writes that list
 * after a small fixed header and pads the end. Before writing, writeBody calls writeToNode on
 * every LayerEffect in the layers list. getLength sizes the same fixed header plus an amount for
 * each non-null effect. Effects can be added, removed or found by class id string, and layers
 * found by kind, while setCanvas attaches a PsdLayer and sizes two buffers from its parent
 * document once.
 */
package com.belvovio.viewer.internal.imaging.formats.psd.core.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.StreamWriter;
import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.imaging.formats.psd.core.imageresources.PascalString;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.LayerEffect;
import com.belvovio.viewer.internal.imaging.formats.psd.core.effects2.bitsPerPixel;
import com.belvovio.viewer.internal.imaging.formats.psd.system.exceptions.UnknownDescriptorException;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.TypedEnumValue;
import com.belvovio.viewer.internal.values.IntValue;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.values.DoubleValue;
import com.belvovio.viewer.internal.values.ObjectListValue;
import com.belvovio.viewer.internal.values.StringValue;

public final class ParseException2 extends ContentHeader
{
    /**
     * Written after the one-character Pascal string in every body and counted through getSize in
     * getLength, so both use this one instance.
     */
    private final ClassId nullName = new ClassId( "null" );
    private byte[] blockData;
    private long length;
    /**
     * Never reassigned; copyStateTo copies its state into an object the caller supplies.
     */
    private final Color2 writerState = new Color2();
    private double scale;
    /**
     * Each entry gets writeToNode at the start of writeBody and in refreshLayers; findLayer
     * searches it by kind.
     */
    private ItemList<LayerEffect> layers = new ItemList<LayerEffect>();
    /**
     * This and the other ten-slot arrays below have a fixed length and are returned by their
     * getters without copying, so callers share and can change this storage.
     */
    private final long[] offsets = new long[10];
    private final byte[] flags = new byte[10];
    private final int[] ids = new int[10];
    private final int[] lengths = new int[10];
    private final int[] modes = new int[10];
    private final int[] depths = new int[10];
    private final int[] counts = new int[10];
    private final int[] values = new int[10];
    private final int[][] tables = new int[10][];
    /**
     * Stays null until setCanvas allocates it with getMin() times getMax() random bytes.
     */
    private byte[] noise;
    private PsdLayer canvas;
    /**
     * Stays null until setCanvas allocates it with the same entry count as noise.
     */
    private int[] background;
    /**
     * Ordered list written by writeBody: its size goes out as the count, and its order is the
     * output order.
     */
    private ItemList<KeyedResource> effects = new ItemList<KeyedResource>();
    private boolean enabled;

    /**
     * indexOf positions select the accepted tags: buildShadow takes indexes 0 and 1, buildGlow
     * takes 2 and 3.
     */
    private static final StringIndexMap shadowDescriptors = new StringIndexMap( "DrSh", "IrSh", "IrGl", "OrGl" );

    public ParseException2()
    {

    }

    /**
     * Returns the same signature value as BaseRecord; getId gives this block its own value.
     */
    @Override
    public int getSignature()
    {
        return 943868237;
    }

    @Override
    public int getId()
    {
        return 1818654770;
    }

    /**
     * Value written as the second int of every body, right after the leading zero.
     */
    private static int headerSize()
    {
        return 16;
    }

    @Override
    public int getLength()
    {
        // The fixed part mirrors writeBody: two 4-byte ints, the padded one-character Pascal
        // string, nullName, and the 4-byte effect count.
        int length = 4 + 4 + PascalString.paddedLength( "\0" ) + this.nullName.getSize() + 4;

        // A null list or null entries add nothing beyond the fixed part; each non-null entry adds
        // the value its getType() returns.
        if ( this.effects != null )
        {
            for ( KeyedResource resource : this.effects )
            {
                if ( resource != null )
                {
                    length += resource.getType();
                }
            }
        }
        // Passed through Alignment.alignTo4; writeBody likewise ends with Alignment.padTo4, so
        // adding a fixed field means changing both methods.
        return Alignment.alignTo4( length );
    }

    public void setBlockData( byte[] value )
    {
        this.blockData = value;
    }

    public void setLength( long value )
    {
        this.length = value;
    }

    /**
     * Copies from writerState into the argument, leaving this object's state unchanged.
     */
    public void copyStateTo( Color2 state )
    {
        state.copyFrom( this.writerState );
    }

    public void setScale( double value )
    {
        this.scale = value;
    }

    /**
     * Returns the live list, so changes made by the caller affect what writeBody refreshes.
     */
    public ItemList<LayerEffect> getLayers()
    {
        return this.layers;
    }

    public void setLayers( ItemList<LayerEffect> value )
    {
        this.layers = value;
    }

    public boolean getEnabled()
    {
        return this.enabled;
    }

    public void setEnabled( boolean value )
    {
        this.enabled = value;
    }

    public long[] getOffsets()
    {
        return this.offsets;
    }

    public byte[] getFlags()
    {
        return this.flags;
    }

    public int[] getIds()
    {
        return this.ids;
    }

    public int[] getLengths()
    {
        return this.lengths;
    }

    public int[] getModes()
    {
        return this.modes;
    }

    public int[] getDepths()
    {
        return this.depths;
    }

    public int[] getCounts()
    {
        return this.counts;
    }

    public int[] getValues()
    {
        return this.values;
    }

    public PsdLayer getCanvas()
    {
        return this.canvas;
    }

    public byte[] getNoise()
    {
        return this.noise;
    }

    public int[][] getTables()
    {
        return this.tables;
    }

    @Override
    public void writeBody( StreamWriter writer, int tag )
    {
        // writeToNode runs for every layer effect before any byte is written; refreshLayers does
        // the same work without writing.
        for ( LayerEffect effect : this.layers )
        {
            effect.writeToNode();
        }

        this.writeDefaultHeader( writer );
        // Position taken after the default header, so the closing padding is measured from the
        // start of the effect data, not from the start of the record.
        long effectStart = writer.getPosition();

        // The leading zero and headerSize() are counted by getLength as two fixed 4-byte fields.
        writer.write( ByteConverter2.intToBytes( 0 ) );
        writer.write( ByteConverter2.intToBytes( headerSize() ) );
        PascalString.writeString( writer, "\0" );
        this.nullName.write( writer );
        // The count comes before the entries; an empty list writes 0 and no entries.
        writer.write( ByteConverter2.intToBytes( this.effects.size() ) );

        for ( KeyedResource resource : this.effects )
        {
            resource.writeData( writer );
        }

        // Pads the bytes written since effectStart to a four-byte boundary, matching the alignment
        // getLength applies.
        Alignment.padTo4( writer, effectStart );
    }

    /**
     * Builds one black user color stop at a location on the 0 to 4096 scale used by buildGradient;
     * for example buildColorStop(2048, 50) is the middle stop with midpoint 50.
     */
    private static NamedArrayValue buildColorStop( int location, int mid )
    {
        return new NamedArrayValue( new ClassId( "VlLs" ), new ClassId( "Clrt" ), "\0", new KeyedResource[] { GradientConverter.createRgbSection( (byte) 0, (byte) 0, (byte) 0 ), new TypedEnumValue( new ClassId( "Type" ), new ClassId( "Clry" ), new ClassId( "UsrS" ) ), IntValue.create( new ClassId( "Lctn" ), location ), IntValue.create( new ClassId( "Mdpn" ), mid ) } );
    }

    /**
     * Builds a transparency stop with Opct 100.0 at the given location and midpoint.
     */
    private static NamedArrayValue buildTransparencyStop( int location, int mid )
    {
        return new NamedArrayValue( new ClassId( "VlLs" ), new ClassId( "TrnS" ), "\0", new KeyedResource[] { NumericPairValue.create( new ClassId( "Opct" ), 592474723, 100.0 ), IntValue.create( new ClassId( "Lctn" ), location ), IntValue.create( new ClassId( "Mdpn" ), mid ) } );
    }

    /**
     * Default gradient whose stop locations run from 0 to 4096, matching its Intr value of 4096.0:
     * three color stops at 0, 2048 and 4096 and two transparency stops at both ends, all with
     * midpoint 50.
     */
    private static KeyedResource buildGradient()
    {
        return new NamedArrayValue( new ClassId( "Grad" ), new ClassId( "Grdn" ), "Gradient\0", new KeyedResource[] { StringValue.create( new ClassId( "Nm  " ), "$$$/DefaultGradient/BlueRedYellow=Blue, Red, Yellow\0" ), new TypedEnumValue( new ClassId( "GrdF" ), new ClassId( "GrdF" ), new ClassId( "CstS" ) ), DoubleValue.create( new ClassId( "Intr" ), 4096.0 ), ObjectListValue.create( new ClassId( "Clrs" ), new KeyedResource[] { buildColorStop( 0, 50 ), buildColorStop( 2048, 50 ), buildColorStop( 4096, 50 ) } ), ObjectListValue.create( new ClassId( "Trns" ), new KeyedResource[] { buildTransparencyStop( 0, 50 ), buildTransparencyStop( 4096, 50 ) } ) } );
    }

    /**
     * Starts from the five common entries, then appends the gradient, angle 41.0, linear type, the
     * Rvrs, Dthr and Algn flags, scale 100.0 and an Ofst point of 129.0 and 156.0, all wrapped in
     * a GrFl object.
     */
    private static KeyedResource buildGradientFill()
    {
        ItemList<KeyedResource> commonProperties = createCommonProperties();

        commonProperties.addItem( buildGradient() );
        commonProperties.add( NumericPairValue.create( new ClassId( "Angl" ), 591490663, 41.0 ) );
        commonProperties.add( new TypedEnumValue( new ClassId( "Type" ), new ClassId( "GrdT" ), new ClassId( "Lnr " ) ) );
        commonProperties.add( BooleanValue.create( new ClassId( "Rvrs" ), false ) );
        commonProperties.add( BooleanValue.create( new ClassId( "Dthr" ), false ) );
        commonProperties.add( BooleanValue.create( new ClassId( "Algn" ), true ) );
        commonProperties.add( NumericPairValue.create( new ClassId( "Scl " ), 592474723, 100.0 ) );

        NamedArrayValue offsetObject = new NamedArrayValue( new ClassId( "Ofst" ), new ClassId( "Pnt " ), "\0", new KeyedResource[] { NumericPairValue.create( new ClassId( "Hrzn" ), 592474723, 129.0 ), NumericPairValue.create( new ClassId( "Vrtc" ), 592474723, 156.0 ) } );

        commonProperties.add( offsetObject );

        return new NamedArrayValue( new ClassId( "VlLs" ), new ClassId( "GrFl" ), "\0", (KeyedResource[]) commonProperties.toArray( new KeyedResource[0] ) );
    }

    /**
     * Returns a fresh list on every call so callers can append their own entries: enab and present
     * false, showInDialog true, blend mode Nrml and Opct 100.0.
     */
    static ItemList<KeyedResource> createCommonProperties()
    {
        ItemList<KeyedResource> properties = new ItemList<KeyedResource>();

        properties.addItem( BooleanValue.create( new ClassId( "enab" ), false ) );
        properties.addItem( BooleanValue.create( new ClassId( "present" ), false ) );
        properties.addItem( BooleanValue.create( new ClassId( "showInDialog" ), true ) );
        properties.addItem( new TypedEnumValue( new ClassId( "Md  " ), new ClassId( "BlnM" ), new ClassId( "Nrml" ) ) );
        properties.addItem( NumericPairValue.create( new ClassId( "Opct" ), 592474723, 100.0 ) );
        return properties;
    }

    /**
     * Does not reuse createCommonProperties because the black color entry sits between Md and Opct
     * here, which changes the entry order; the tag decides the final entry.
     */
    static NamedArrayValue buildShadow( String tag )
    {
        ItemList<KeyedResource> properties = new ItemList<KeyedResource>();

        properties.addItem( BooleanValue.create( new ClassId( "enab" ), false ) );
        properties.addItem( BooleanValue.create( new ClassId( "present" ), false ) );
        properties.addItem( BooleanValue.create( new ClassId( "showInDialog" ), true ) );
        properties.addItem( new TypedEnumValue( new ClassId( "Md  " ), new ClassId( "BlnM" ), new ClassId( "Nrml" ) ) );
        properties.addItem( GradientConverter.createRgbSection( (byte) 0, (byte) 0, (byte) 0 ) );
        properties.addItem( NumericPairValue.create( new ClassId( "Opct" ), 592474723, 100.0 ) );
        properties.addItem( BooleanValue.create( new ClassId( "uglg" ), true ) );
        properties.addItem( NumericPairValue.create( new ClassId( "lagl" ), 591490663, 90.0 ) );
        properties.addItem( NumericPairValue.create( new ClassId( "Dstn" ), 592476268, 3.0 ) );
        properties.addItem( NumericPairValue.create( new ClassId( "Ckmt" ), 592476268, 0.0 ) );
        properties.addItem( NumericPairValue.create( new ClassId( "blur" ), 592476268, 7.0 ) );
        properties.addItem( NumericPairValue.create( new ClassId( "Nose" ), 592474723, 0.0 ) );
        properties.addItem( BooleanValue.create( new ClassId( "AntA" ), false ) );
        properties.addItem( bitsPerPixel.buildTransparencyShape( "TrnS" ) );

        // DrSh (index 0) adds layerConceals true and IrSh (index 1) adds nothing; any other tag,
        // IrGl and OrGl included, throws UnknownDescriptorException after the shared entries are
        // built.
        switch ( shadowDescriptors.indexOf( tag ) )
        {
            case 0:
                properties.addItem( BooleanValue.create( new ClassId( "layerConceals" ), true ) );
                break;
            case 1:
                break;
            default:
                throw new UnknownDescriptorException( Strings.concat( new String[] { "Unknown shadow-like descriptor ", tag } ) );
        }

        // The tag serves as both key and class id of the returned object.
        return new NamedArrayValue( new ClassId( tag ), new ClassId( tag ), "\0", (KeyedResource[]) properties.toArray( new KeyedResource[0] ) );
    }

    /**
     * Opens like buildShadow, but puts the GlwT technique, ShdN and Inpr 50.0 where buildShadow
     * has the angle, distance and layerConceals entries.
     */
    static NamedArrayValue buildGlow( String tag )
    {
        ItemList<KeyedResource> properties = new ItemList<KeyedResource>();

        properties.addItem( BooleanValue.create( new ClassId( "enab" ), false ) );
        properties.addItem( BooleanValue.create( new ClassId( "present" ), false ) );
        properties.addItem( BooleanValue.create( new ClassId( "showInDialog" ), true ) );
        properties.addItem( new TypedEnumValue( new ClassId( "Md  " ), new ClassId( "BlnM" ), new ClassId( "Nrml" ) ) );
        properties.addItem( GradientConverter.createRgbSection( (byte) 0, (byte) 0, (byte) 0 ) );
        properties.addItem( NumericPairValue.create( new ClassId( "Opct" ), 592474723, 100.0 ) );
        properties.addItem( new TypedEnumValue( new ClassId( "GlwT" ), new ClassId( "BETE" ), new ClassId( "SfBL" ) ) );
        properties.addItem( NumericPairValue.create( new ClassId( "Ckmt" ), 592476268, 0.0 ) );
        properties.addItem( NumericPairValue.create( new ClassId( "blur" ), 592476268, 7.0 ) );
        properties.addItem( NumericPairValue.create( new ClassId( "Nose" ), 592474723, 0.0 ) );
        properties.addItem( NumericPairValue.create( new ClassId( "ShdN" ), 592474723, 0.0 ) );
        properties.addItem( BooleanValue.create( new ClassId( "AntA" ), false ) );
        properties.addItem( bitsPerPixel.buildTransparencyShape( "TrnS" ) );
        properties.addItem( NumericPairValue.create( new ClassId( "Inpr" ), 592474723, 50.0 ) );

        // IrGl (index 2) appends glwS with SrcE and OrGl (index 3) appends nothing; shadow tags
        // throw UnknownDescriptorException.
        switch ( shadowDescriptors.indexOf( tag ) )
        {
            case 2:
                properties.addItem( new TypedEnumValue( new ClassId( "glwS" ), new ClassId( "IGSr" ), new ClassId( "SrcE" ) ) );
                break;
            case 3:
                break;
            default:
                throw new UnknownDescriptorException( Strings.concat( new String[] { "Unknown glow-like descriptor ", tag } ) );
        }

        return new NamedArrayValue( new ClassId( tag ), new ClassId( tag ), "\0", (KeyedResource[]) properties.toArray( new KeyedResource[0] ) );
    }

    /**
     * Wraps a single DrSh descriptor in a list keyed dropShadowMulti; buildInnerShadowMulti does
     * the same with IrSh.
     */
    static ObjectListValue buildDropShadowMulti()
    {
        ObjectListValue result = new ObjectListValue( new ClassId( "dropShadowMulti" ) );

        result.setItems( new KeyedResource[] { buildShadow( "DrSh" ) } );
        return result;
    }

    static KeyedResource buildOuterGlow()
    {
        return buildGlow( "OrGl" );
    }

    static ObjectListValue buildInnerShadowMulti()
    {
        ObjectListValue result = new ObjectListValue( new ClassId( "innerShadowMulti" ) );

        result.setItems( new KeyedResource[] { buildShadow( "IrSh" ) } );
        return result;
    }

    /**
     * Wraps a single GrFl descriptor in a list keyed gradientFillMulti.
     */
    static ObjectListValue buildGradientFillMulti()
    {
        ObjectListValue result = new ObjectListValue( new ClassId( "gradientFillMulti" ) );

        result.setItems( new KeyedResource[] { buildGradientFill() } );
        return result;
    }

    /**
     * Returns a block whose effects list holds ten entries in a fixed order, which is the order
     * writeBody emits them; layers stays empty, so writeBody has no layer effects to refresh.
     */
    public static ParseException2 createDefault()
    {
        ParseException2 effects = new ParseException2();

        BooleanValue masterFxSwicth = BooleanValue.create( new ClassId( "masterFXSwitch" ), true );
        NumericPairValue scale = NumericPairValue.create( new ClassId( "Scl " ), 592474723, 100.0 );
        ItemList<KeyedResource> resources = new ItemList<KeyedResource>();

        resources.addItem( scale );
        resources.addItem( masterFxSwicth );
        resources.addItem( buildDropShadowMulti() );
        resources.addItem( buildInnerShadowMulti() );
        resources.addItem( buildOuterGlow() );
        resources.addItem( buildGradientFillMulti() );
        resources.addItem( buildFrameEffect() );
        resources.addItem( buildInnerGlow() );
        resources.addItem( buildBevelEmboss() );
        resources.addItem( buildChannelEffects() );

        // Replaces the empty list from the field initializer; every other field keeps its default.
        effects.effects = resources;
        return effects;
    }

    /**
     * Channel-effect descriptor keyed ChFX, built on the five common entries.
     */
    private static KeyedResource buildChannelEffects()
    {
        ItemList<KeyedResource> commonProperties = createCommonProperties();

        // Appended after the common entries: black color, AntA and Invr true, angle 90.0, Dstn
        // 50.0, blur 80.0 and an MpgS transparency shape.
        commonProperties.addRange( ArrayUtils2.toList( new KeyedResource[] { GradientConverter.createRgbSection( (byte) 0, (byte) 0, (byte) 0 ), BooleanValue.create( new ClassId( "AntA" ), true ), BooleanValue.create( new ClassId( "Invr" ), true ), NumericPairValue.create( new ClassId( "lagl" ), 591490663, 90.0 ), NumericPairValue.create( new ClassId( "Dstn" ), 592476268, 50.0 ), NumericPairValue.create( new ClassId( "blur" ), 592476268, 80.0 ), bitsPerPixel.buildTransparencyShape( "MpgS" ) } ) );
        NamedArrayValue chFx = new NamedArrayValue( new ClassId( "ChFX" ), new ClassId( "ChFX" ), "\0", (KeyedResource[]) commonProperties.toArray( new KeyedResource[0] ) );

        return chFx;
    }

    /**
     * Built inline with no Md or Opct entry; blending is split into a highlight part (Scrn, white
     * 255.0 channels, 50.0) and a shadow part (Mltp, black 0.0 channels, 50.0).
     */
    private static NamedArrayValue buildBevelEmboss()
    {
        return new NamedArrayValue( new ClassId( "ebbl" ), new ClassId( "ebbl" ), "\0", new KeyedResource[] { BooleanValue.create( new ClassId( "enab" ), false ), BooleanValue.create( new ClassId( "present" ), false ), BooleanValue.create( new ClassId( "showInDialog" ), true ), new TypedEnumValue( new ClassId( "hglM" ), new ClassId( "BlnM" ), new ClassId( "Scrn" ) ), new NamedArrayValue( new ClassId( "hglC" ), new ClassId( "RGBC" ), "\0", new KeyedResource[] { DoubleValue.create( new ClassId( "Rd  " ), 255.0 ), DoubleValue.create( new ClassId( "Grn " ), 255.0 ), DoubleValue.create( new ClassId( "Bl  " ), 255.0 ) } ), NumericPairValue.create( new ClassId( "hglO" ), 592474723, 50.0 ), new TypedEnumValue( new ClassId( "sdwM" ), new ClassId( "BlnM" ), new ClassId( "Mltp" ) ), new NamedArrayValue( new ClassId( "sdwC" ), new ClassId( "RGBC" ), "\0", new KeyedResource[] { DoubleValue.create( new ClassId( "Rd  " ), 0.0 ), DoubleValue.create( new ClassId( "Grn " ), 0.0 ), DoubleValue.create( new ClassId( "Bl  " ), 0.0 ) } ), NumericPairValue.create( new ClassId( "sdwO" ), 592474723, 50.0 ), new TypedEnumValue( new ClassId( "bvlT" ), new ClassId( "bvlT" ), new ClassId( "SfBL" ) ), new TypedEnumValue( new ClassId( "bvlS" ), new ClassId( "BESl" ), new ClassId( "InrB" ) ), BooleanValue.create( new ClassId( "uglg" ), true ), NumericPairValue.create( new ClassId( "lagl" ), 591490663, 90.0 ), NumericPairValue.create( new ClassId( "Lald" ), 591490663, 30.0 ), NumericPairValue.create( new ClassId( "srgR" ), 592474723, 100.0 ), NumericPairValue.create( new ClassId( "blur" ), 592476268, 7.0 ), new TypedEnumValue( new ClassId( "bvlD" ), new ClassId( "BESs" ), new ClassId( "In  " ) ), bitsPerPixel.buildTransparencyShape( "TrnS" ), BooleanValue.create( new ClassId( "antialiasGloss" ), false ), NumericPairValue.create( new ClassId( "Sftn" ), 592476268, 0.0 ), BooleanValue.create( new ClassId( "useShape" ), false ), BooleanValue.create( new ClassId( "useTexture" ), false ) } );
    }

    private static KeyedResource buildInnerGlow()
    {
        return buildGlow( "IrGl" );
    }

    /**
     * The five common entries, then style InsF, fill SClr, size 1.0, black color and overprint
     * false, wrapped in FrFX inside a frameFXMulti list.
     */
    private static ObjectListValue buildFrameEffect()
    {
        ItemList<KeyedResource> commonProperties = createCommonProperties();
        ItemList<KeyedResource> frameFx = new ItemList<KeyedResource>();

        frameFx.addItem( new TypedEnumValue( new ClassId( "Styl" ), new ClassId( "FStl" ), new ClassId( "InsF" ) ) );
        frameFx.addItem( new TypedEnumValue( new ClassId( "PntT" ), new ClassId( "FrFl" ), new ClassId( "SClr" ) ) );
        frameFx.addItem( NumericPairValue.create( new ClassId( "Sz  " ), 592476268, 1.0 ) );
        frameFx.addItem( GradientConverter.createRgbSection( (byte) 0, (byte) 0, (byte) 0 ) );
        frameFx.addItem( BooleanValue.create( new ClassId( "overprint" ), false ) );
        // Frame entries go after the common ones, so the shared flags stay first as in the other
        // effects.
        commonProperties.addRange( frameFx );
        NamedArrayValue frameObject = new NamedArrayValue( new ClassId( "VlLs" ), new ClassId( "FrFX" ), "\0", (KeyedResource[]) commonProperties.toArray( new KeyedResource[0] ) );
        ObjectListValue result = new ObjectListValue( new ClassId( "frameFXMulti" ) );

        result.setItems( new KeyedResource[] { frameObject } );
        return result;
    }

    public void refreshLayers()
    {
        for ( LayerEffect layer : this.layers )
        {
            layer.writeToNode();
        }
    }

    /**
     * Stores the layer and sizes both buffers to getMin() times getMax() of the parent document;
     * for example 4 and 3 give 12 entries each.
     */
    public void setCanvas( PsdLayer value )
    {
        this.canvas = value;
        // Throws ClassCastException when the parent is not a PsdImage, and NullPointerException
        // when value is null, before any buffer changes.
        PsdImage document = (PsdImage) value.getParent();
        int page = document.getMin() * document.getMax();

        // Filled only on the first call; later calls with a different document keep the size set
        // by the first call.
        if ( this.noise == null )
        {
            this.noise = new byte[page];
            for ( int i = 0; i < page; i++ )
            {
                // Each byte comes from the shared random source, so contents differ between
                // instances.
                this.noise[i] = (byte) ( (byte) ArrayUtils.getSharedRandom().nextByte() & 0xFF );
            }
        }

        if ( this.background == null )
        {
            // Recomputes the same product as page; the loop then sets every entry to 16777215.
            this.background = new int[document.getMin() * document.getMax()];

            for ( int i = 0; i < page; i++ )
            {
                this.background[i] = 16777215;
            }
        }
    }

    /**
     * Appends to the end, so the effect is written last; class ids are not checked for duplicates,
     * and removeEffect and findEffect then reach only the first match.
     */
    public void addEffect( KeyedResource effect )
    {
        this.effects.addItem( effect );
    }

    public void removeEffect( String classIdString )
    {
        int size = this.effects.size();

        // The break matters: after removeAt the later entries shift down while size keeps its old
        // value, so continuing would skip an entry and then read past the end.
        for ( int i = 0; i < size; i++ )
        {
            if ( Strings.areEqual( this.effects.get_Item( i ).getKey().getClassIdString(), classIdString ) )
            {
                this.effects.removeAt( i );
                break;
            }
        }
    }

    /**
     * Returns the first effect whose key class id string equals the argument, or null when none
     * does, an empty list included.
     */
    public KeyedResource findEffect( String classIdString )
    {
        int size = this.effects.size();

        for ( int i = 0; i < size; i++ )
        {
            KeyedResource effect = this.effects.get_Item( i );

            if ( Strings.areEqual( effect.getKey().getClassIdString(), classIdString ) )
            {
                return effect;
            }
        }
        return null;
    }

    /**
     * Compares layerId with each entry's getKind() and returns the first match, or null when
     * nothing matches.
     */
    public LayerEffect findLayer( int layerId )
    {
        int size = this.layers.size();
        for ( int i = 0; i < size; i++ )
        {
            LayerEffect effect = this.layers.get_Item( i );
            if ( effect.getKind() == layerId )
            {
                return effect;
            }
        }
        return null;
    }
}
