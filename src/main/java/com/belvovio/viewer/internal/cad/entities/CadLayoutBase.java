/*
 * Reads and writes a layout object as a fixed sequence of bit-stream fields, with
 * version-dependent pieces left to empty hook methods that subclasses fill in pairs. read sets the
 * handle, then walks the plot, paper, UCS and extents fields, and then beforeRead collects the
 * trailing handle references into a list. populateReferences later resolves that list against the
 * object collection to set the hard owner, block record, last active viewport and soft owner.
 * write emits the same fields in the same order and then replays the collected references. A round
 * trip only stays aligned while each read step and its write step consume and produce the same
 * fields.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadLayoutUcsOrthographicType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadPlotPaperUnits;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadPlotRotation;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadPlotStandardScaleType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadPlotType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.core.system.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.Tag;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;

import java.util.Iterator;

class CadLayoutBase extends CadObjectLoader
{
    private CadLayout layout;
    /**
     * Handle references gathered by beforeRead during read; populateReferences resolves them and
     * readXdata writes them back in the same order.
     */
    private ItemList<IndexEntry> references;
    private int sortIndex;

    /**
     * Shared by every instance of this class and its subclasses; each constructor call adds one.
     */
    private static int instanceCount;
    
    public CadLayoutBase( CadLayout viewer, int type, DrawingHeader header )
    {
        super( viewer, type, header );

        layout = viewer;
        references = new ItemList<>();
        instanceCount++;
        // Takes the counter after incrementing, so the first layout built gets 1 and the third
        // gets 3.
        sortIndex = instanceCount;
    }

    /**
     * Gets the layout instance.
     */
    public final @Tag( text = "CadLayout" ) CadLayout getLayout()
    {
        return layout;
    }

    /**
     * Gets the sort index.
     */
    public final @Tag( text = "SortIndex" ) int getSortIndex()
    {
        return sortIndex;
    }

    @Override
    public void populateOwner( CadDocument document )
    {
        document.getObjects().addItem( layout );
    }

    /**
     * Reads the entity.
     */
    @Override
    public void read()
    {
        // The handle is set before any field is read, so it is already in place when the stream
        // steps below run.
        layout.setObjectHandle(CadHandleFactory.create( getBaseHandle(), "X" ));
        readXData( layout.getXdataContainer() );

        // From here on, the order of reads must match the order of writes in write; swapping two
        // steps shifts every later field.
        readPrefix();

        // The reactor count stored here is not reused on write, which emits 0 in this slot.
        layout.setNumreactors(readBitLong());

        readPlotFlags();
        getXdataHandler().read();

        layout.setPageSetupName( readString() );
        layout.setPrinterOrConfigurationFileName( readString() );
        layout.setPlotLayoutFlag( readBitShort() );

        layout.setLeftSideSize( readDouble() );
        layout.setBottomSize( readDouble() );
        layout.setRightSideSize( readDouble() );
        layout.setTopSize( readDouble() );

        layout.getPlotPaperSize().setWidth(readDouble());
        layout.getPlotPaperSize().setHeight(readDouble());

        layout.setPaperSize( readString() );
        readPoint2DCompressed( layout.getPlotOrigin() );
        // The bit short is an index into values(), and write stores ordinal(), so the declaration
        // order of each enum fixes its stored number; a value past the last constant throws
        // ArrayIndexOutOfBoundsException.
        layout.setPlotPaperUnits( CadPlotPaperUnits.values()[ readBitShort() ] );
        layout.setPlotRotation( CadPlotRotation.values()[ readBitShort() ] );
        layout.setPlotType( CadPlotType.values()[ readBitShort() ] );
        readPoint2DCompressed( layout.getPlotWindowArea1() );
        readPoint2DCompressed( layout.getPlotWindowArea2() );

        // Empty here; CadLayoutMinimal and CadLayoutPlain read and discard one string at this
        // point.
        readPageSetup();

        layout.setCustomPrintScaleNumerator( readDouble() );
        layout.setCustomPrintScaleDenominator( readDouble() );
        layout.setCurrentStyleSheet( readString() );
        layout.setStandardScaleType( CadPlotStandardScaleType.values()[ readBitShort() ] );
        layout.setStandardScaleTypeFactor( readDouble() );
        readPoint2DCompressed( layout.getPaperImageOrigin() );
        // Empty here; CadLayoutShadePlot reads mode, resolution level and custom DPI at this
        // point.
        readShadePlot(); 
        layout.setLayoutName( readString() );
        layout.setTabOrder( readBitShort() );
        layout.setControlFlag( readBitShort() );
        readPoint3D( layout.getUcsOrigin() );
        readPoint2D( layout.getMinLimits() );
        readPoint2D( layout.getMaxLimits() );
        readPoint3D( layout.getInsertionBasePoint() );
        readPoint3D( layout.getUcsXAxis() );
        readPoint3D( layout.getUcsYAxis() );

        layout.setElevation( readDouble() );
        layout.setUcsOrthographicType( CadLayoutUcsOrthographicType.values()[ readBitShort() ] );

        readPoint3D( layout.getMinExtents() );
        readPoint3D( layout.getMaxExtents() );
        readExtents();

        // Runs after all fields because the handle references follow them in the stream.
        beforeRead();
    }

    @Override
    public void write( BitBuffer writer )
    {
        streamHelper.writeXdata( layout.getXdataContainer() );
        writePrefix();
        // Writes 0 in the slot that read fills with setNumreactors.
        streamHelper.writeBitLong( 0 );

        writePlotFlags();

        getObjectHandleRef().setFlag( false );

        // setName4 is the write side of readString; subclasses override both together so strings
        // use one encoding in each direction.
        setName4( layout.getPageSetupName() );
        setName4( layout.getPrinterOrConfigurationFileName() );
        streamHelper.writeBitShort( layout.getPlotLayoutFlag() );

        streamHelper.writeBitDouble( layout.getLeftSideSize() );
        streamHelper.writeBitDouble( layout.getBottomSize() );
        streamHelper.writeBitDouble( layout.getRightSideSize() );
        streamHelper.writeBitDouble( layout.getTopSize() );

        streamHelper.writeBitDouble( layout.getPlotPaperSize().getWidth() );

        streamHelper.writeBitDouble( layout.getPlotPaperSize().getHeight() );

        setName4( layout.getPaperSize() );
        streamHelper.writePoint2DCompressed( layout.getPlotOrigin() );
        streamHelper.writeBitShort( (short) layout.getPlotPaperUnits().ordinal() );
        streamHelper.writeBitShort( (short) layout.getPlotRotation().ordinal() );
        streamHelper.writeBitShort( (short) layout.getPlotType().ordinal() );
        streamHelper.writePoint2DCompressed( layout.getPlotWindowArea1() );
        streamHelper.writePoint2DCompressed( layout.getPlotWindowArea2() );

        writePageSetup();

        streamHelper.writeBitDouble( layout.getCustomPrintScaleNumerator() );
        streamHelper.writeBitDouble( layout.getCustomPrintScaleDenominator() );
        setName4( layout.getCurrentStyleSheet() );
        streamHelper.writeBitShort( (short) layout.getStandardScaleType().ordinal() );
        streamHelper.writeBitDouble( layout.getStandardScaleTypeFactor() );
        streamHelper.writePoint2DCompressed( layout.getPaperImageOrigin() );

        writeShadePlot(); 

        setName4( layout.getLayoutName() );
        streamHelper.writeBitShort( layout.getTabOrder() );
        streamHelper.writeBitShort( layout.getControlFlag() );
        streamHelper.writePoint3D( layout.getUcsOrigin() );
        streamHelper.writePoint2D( layout.getMinLimits() );
        streamHelper.writePoint2D( layout.getMaxLimits() );
        streamHelper.writePoint3D( layout.getInsertionBasePoint() );
        streamHelper.writePoint3D( layout.getUcsXAxis() );
        streamHelper.writePoint3D( layout.getUcsYAxis() );
        streamHelper.writeBitDouble( layout.getElevation() );
        streamHelper.writeBitShort( (short) layout.getUcsOrthographicType().ordinal() );
        streamHelper.writePoint3D( layout.getMinExtents() );
        streamHelper.writePoint3D( layout.getMaxExtents() );
        writeExtents();

        // Appends every reference collected during read, in the order collected, after the last
        // field.
        readXdata( writer );
    }

    @Override
    public void populateReferences( CadObjectCollection objects )
    {
        // The superclass resolves its own references first; this loop then handles the layout's
        // list.
        super.populateReferences( objects );

        Iterator iterator = this.references.iterator();
        try
        {
            while ( iterator.hasNext() )
            {
                IndexEntry item = (IndexEntry) iterator.next();
                CadObjectLoader obj = objects.getObject( item.getOffset() );

                // References whose offset has no loaded object are skipped.
                if ( obj == null )
                    continue;

                // A hard-ownership reference sets the hard owner only when it resolves to a
                // DictionaryObject; other types are ignored.
                if (item.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE )
                {
                    if ( TypeHelper.isInstance(obj, DictionaryObject.class))
                        layout.setHardOwner(CadHandleFactory.create(TypeHelper.cast(obj, DictionaryObject.class).getBaseHandle(), "X"));
                }

                // For soft pointers a block record sets the block table record handle, and only
                // the first VportEntity sets the last active viewport; a later VportEntity falls
                // through to the remaining checks. Anything that is not a ViewportBaseWriter
                // becomes the soft owner, so a later soft pointer replaces an earlier one.
                if (item.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE )

                {
                    if ( TypeHelper.isInstance(obj, CadBlockRecordBase.class))
                        layout.setBlockTableRecordHandle(CadHandleFactory.create(TypeHelper.cast(obj, CadBlockRecordBase.class).getBaseHandle(), "X"));
                    else if ( TypeHelper.isInstance(obj, VportEntity.class) && Strings.isNullOrEmpty(layout.getLastActiveViewportHandle()))
                        layout.setLastActiveViewportHandle(CadHandleFactory.create(TypeHelper.cast(obj, VportEntity.class).getBaseHandle(), "X"));
                    else if ( TypeHelper.isInstance(obj, ViewportBaseWriter.class))
                    {
                        // viewports are never taken as the soft owner
                    }
                    else
                        layout.setSoftOwner(CadHandleFactory.create(obj.getBaseHandle(), "X"));
                }
            }
        }
        finally
        {
            // The iterator is disposed even if resolving a reference throws.
            if ( TypeHelper.isOfType( iterator, Disposable.class ) )
                ( (Disposable) iterator ).dispose();
        }
    }

    @Override
    protected void beforeRead()
    {
        // Handle references are read until 24 bits before the stream end; with a length of 1000
        // bits the loop stops once the position reaches 976, and it reads none if the position is
        // already there.
        int OBJECT_SIZE_CRC = 24;
        while ( getBitPosition() < getStream().getBitLength() - OBJECT_SIZE_CRC )
            references.addItem( this.readHandleRef() );
    }

    @Override
    protected void readXdata(BitBuffer writer)
    {
        Iterator iterator = this.references.iterator();
        try
        {
            while ( iterator.hasNext() )
            {
                IndexEntry item = (IndexEntry) iterator.next();
                // Each entry is written back unchanged, so the written list matches what
                // beforeRead collected.
                streamHelper.writeIndexEntry( item );
            }
        }
        finally
        {
            if ( TypeHelper.isOfType( iterator, Disposable.class ) )
                ( (Disposable) iterator ).dispose();
        }
    }

    /**
     * The read hooks below and the write hooks after them do nothing by default; a subclass that
     * fills one must fill its partner so read and write stay aligned.
     */
    protected void readPrefix()
    {
    }
    
    protected void readPlotFlags() 
    { 
    }
    
    protected void readPageSetup() 
    {
    }
    
    protected void readShadePlot() 
    {
    }
    
    protected void readExtents()
    {
    }
    
    protected void writePrefix()
    {
    }
    
    protected void writePlotFlags() 
    { 
    }
       
    protected void writePageSetup() 
    {
    }
        
    protected void writeShadePlot()
    { 
    }
    
    protected void writeExtents()
    {
    }

    /**
     * Strings in this class use readText and writeText; CadLayoutNamed switches both to
     * readString2 and writeString.
     */
    @Override
    public String readString() 
    {
        return readText();
    }

    @Override
    public void setName4( String value )
    {
        writeText( value );
    }
}
