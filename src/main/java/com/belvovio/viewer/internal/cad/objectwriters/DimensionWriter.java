/*
 * Serializes the fields shared by all dimension entities and gathers the handle references they
 * point to. writeFields calls the subclass hook writeDetails first. It then writes a
 * version-specific header, the common geometry and text, and text and footer blocks from a helper
 * picked by the drawing header's name. Last come the stored planar X and Y. Subclasses call
 * storePoint before super.writeFields so the stored coordinates reach the output.
 * collectOwnerHandles adds an association soft pointer and hard pointers to the matching dim style
 * and block record. It then drops a soft owner pointer whose owner is a block record.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.cadviewfactory.CadObjectFactory;
import com.belvovio.viewer.internal.cad.spline.GeometryUtils;
import com.belvovio.viewer.internal.cad.lang.Operators;
import com.belvovio.viewer.internal.c.a.cd.g.objects.DoubleRecord;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.cadapi.fileformats.cad.dwg.acdbobjects.HandleCodes;

import java.util.Iterator;

/**
 * Dimension object writer base;
 */
public class DimensionWriter extends EntityWriterBase {
    protected CadDimensionBase dimension;

    /**
     * Written as the text location's Z and copied out by loadPoint. It changes only when
     * storePoint sees a non-zero Z.
     */
    private double zCoordinate;
    /**
     * Set by the subclasses' writeDetails overrides. The base writeDetails leaves it untouched.
     */
    protected int dimensionType;
    /**
     * Its X and Y are written as the last two values of writeFields. They change only through
     * storePoint.
     */
    private DoubleRecord planarPoint = new DoubleRecord();

    /**
     * Created once per writer by the factory for the header's name. It decides what the header,
     * text and footer blocks contain.
     */
    private final HelperBase helper;

    public DimensionWriter(BitBuffer buffer, CadDimensionBase aciObject, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader drawingHeader, int objType) {
        super(buffer, aciObject, objType, drawingHeader);
        dimension = aciObject;
        helper = CadObjectFactory.forVersion(drawingHeader.getName()).createDimensionHelper(this);
    }

    @Override
    protected boolean writeFields() {
        // This runs before anything is written, so subclass state such as dimensionType is set in
        // time. The base version writes nothing.
        writeDetails();
        writeHeaderFields();

        writeRawPoint3D(dimension.getExtrusionDirection());
        writeRawDouble(dimension.getMiddleTextLocation().getX());
        writeRawDouble(dimension.getMiddleTextLocation().getY());
        // The text location's Z comes from the stored zCoordinate, not from the middle text
        // location.
        writeDouble(zCoordinate);
        writeByte(dimension.getFlag1());
        writeString(dimension.getText());
        // The angle is stored in degrees and written in radians, so 90 becomes about 1.5708.
        writeDouble(GeometryUtils.degToRad(dimension.getTextRotationAngle()));
        // A missing horizontal direction is written as 0.0.
        writeDouble(Coalescer.coalesce(dimension.getHorizontalDirection(), 0.0));
        // These are constants: every dimension gets scales of 1.0, 1.0, 1.0 and a rotation of 0.0.
        double scaleX = 1.0;
        double scaleY = 1.0;
        double scaleZ = 1.0;
        double rotation = 0.0;
        writeDouble(scaleX);
        writeDouble(scaleY);
        writeDouble(scaleZ);
        writeDouble(rotation);

        writeTextFields();
        writeFooterFields();

        // Subclasses append their own fields after these two values.
        writeRawDouble(planarPoint.getX());
        writeRawDouble(planarPoint.getY());
        return true;
    }

    @Override
    public void collectOwnerHandles(HandleEntityCollection collection) {
        super.collectOwnerHandles(collection);

        // Dimension association
        if (!Strings.isNullOrEmpty(dimension.getDimAssocHandle())) {
            // The handle is parsed in base 16, so "1A" gives 26. It is held in an array that the
            // predicate below reads.
            long[] handle = {HandleConverter.toInt64(dimension.getDimAssocHandle(), 16)};

            ObjectWriterBase owner = collection.getByHandle(handle[0]);
            IndexEntry c = handleReferences.find(new FuncDelegate<IndexEntry>() {
				@Override
				public boolean invoke(IndexEntry obj) {
					return obj.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && obj.getOffset() == handle[0];
				}
			});
            
            // The entry is added only if the handle resolves to a writer and no matching soft
            // pointer exists yet, so repeated calls add nothing. Inserting at index 0 puts it
            // ahead of every other reference.
            if (owner != null && c == null) {
                    IndexEntry entry = new IndexEntry();
                    entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                    entry.setCount(countHandleBytes(handle[0]));
                    entry.setOffset(handle[0]);
                    handleReferences.insertItem(0, entry);
            }
        }
        
        // DimStyle
        if (!Strings.isNullOrEmpty(dimension.getStyleName())) {
            // The first style whose name matches gets one hard pointer, and the loop then breaks.
            // If no name matches, nothing is added.
            Iterator iterator = collection.getOfType(DimStyleTableEntry.class).iterator();
            try {
                while (iterator.hasNext()) {
                    DimStyleTableEntry dimStyle = (DimStyleTableEntry) iterator.next();
                    if (!Strings.equals(dimStyle.getDimStyleTable().getStyleName(), dimension.getStyleName())) {
                        continue;
                    }

                    IndexEntry entry = new IndexEntry();
                    entry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                    entry.setCount(countHandleBytes(dimStyle.getHandle()));
                    entry.setOffset(dimStyle.getHandle());
                    handleReferences.addItem(entry);
                    break;
                }
            } finally {
                // Disposable iterators are released even after an early break or an exception.
                if (Operators.is(iterator, DisposableIterator.class)) {
                    ((DisposableIterator) iterator).dispose();
                }
            }
        }
        
        // Dimension Block (just give handle reference)
        // BlockRecord
        if (!Strings.isNullOrEmpty(dimension.getBlockName())) {
            // This is the same first-match search as for the style, here matched on block name.
            Iterator iterator = collection.getOfType(BlockRecordWriter2.class).iterator();
            try {
                while (iterator.hasNext()) {
                    BlockRecordWriter2 blockRecord = (BlockRecordWriter2) iterator.next();
                    if (!Strings.equals(blockRecord.getBlockTableObject().getBlockName(), dimension.getBlockName())) {
                        continue;
                    }

                    IndexEntry entry = new IndexEntry();
                    entry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                    entry.setCount(countHandleBytes(blockRecord.getHandle()));
                    entry.setOffset(blockRecord.getHandle());
                    handleReferences.addItem(entry);
                    break;
                }
            } finally {
                if (Operators.is(iterator, DisposableIterator.class)) {
                    ((DisposableIterator) iterator).dispose();
                }
            }
        }
        
        // Drop the soft owner reference when the owner is a block record
        if (dimension.isSoftOwnerSet()) {
            long[] softOwnerArray = {HandleConverter.toInt64(dimension.getSoftOwner(), 16)};

            IndexEntry c = handleReferences.find(new FuncDelegate<IndexEntry>() {
				@Override
				public boolean invoke(IndexEntry obj) {
					return obj.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && obj.getOffset() == softOwnerArray[0];
				}
			});
            
            BlockRecordWriter2 blockRecord = Operators.as(collection.getByHandle(softOwnerArray[0]), BlockRecordWriter2.class);
            // Only the single entry that find returned is removed, and only when the owner
            // resolves to a BlockRecordWriter2.
            if (c != null && blockRecord != null) {
                handleReferences.removeItem(c);
            }
        }
    }

    /**
     * Clears the names of the dimension's XDATA entries.
     */
    @Override
    public void clearXdataNames() {
        // Nothing happens when there is no container or it is empty. Otherwise every entry's name
        // becomes null.
        if (dimension.getXdataContainer() != null && dimension.getXdataContainer().getEntries().size() > 0) {
            Iterator iterator = dimension.getXdataContainer().getEntries().iterator();
            try {
                while (iterator.hasNext()) {
                    ((CadXdata) iterator.next()).setName(null);
                }
            } finally {
                if (Operators.is(iterator, DisposableIterator.class)) {
                    ((DisposableIterator) iterator).dispose();
                }
            }
        }
    }

    /**
     * Hook that writeFields calls first. Subclasses override it to set dimensionType.
     */
    protected void writeDetails() {}

    /**
     * Writes the version-specific header fields
     */
    protected void writeHeaderFields() {
        helper.writeHeader();
    }

    /**
     * Written after the text block and before the planar X and Y.
     */
    protected void writeFooterFields() {
        helper.writeFooter();
    }

    /**
     * Written right after the constant scales and rotation.
     */
    protected void writeTextFields() {
        helper.writeText();
    }

    /**
     * Fills the 3D Point with the stored coordinates
     * @param point Cad3DPoint to fill
     */
    protected final void loadPoint(Cad3DPoint point) {
        // All three coordinates of the argument are overwritten with the stored values.
        point.setX(planarPoint.getX());
        point.setY(planarPoint.getY());
        point.setZ(zCoordinate);
    }

    /**
     * Remembers the non-zero coordinates of a 3D point
     * @param point Considered point
     */
    protected final void storePoint(Cad3DPoint point) {
        // Zero coordinates are skipped and never erase an earlier value. Storing (3, 0, 7) and
        // then (0, 4, 0) leaves X 3, Y 4 and Z 7.
        if (point.getX() != 0) {
            planarPoint.setX(point.getX());
        }
        if (point.getY() != 0) {
            planarPoint.setY(point.getY());
        }
        if (point.getZ() != 0) {
            zCoordinate = point.getZ();
        }
    }

    @Override
    public void writeString(String text) {
        // Dimension strings go through writeTextEntry. The Ext subclasses switch to writeTextRaw.
        writeTextEntry(text);
    }

    /**
     * The DimensionWriter helper class
     */
    public static class HelperBase {
        private DimensionWriter owner;

        protected final DimensionWriter getOwner() {
            return owner;
        }

        protected final void setOwner(DimensionWriter value) {
            owner = value;
        }

        public HelperBase(DimensionWriter owner) {
            setOwner(owner);
        }

        /**
         * These are no-op defaults: this helper adds nothing to the header, text or footer.
         */
        public void writeFooter() {}
        public void writeText() {}
        public void writeHeader() {}
    }

    public static class TextHelper extends HelperBase {
        public TextHelper(DimensionWriter owner) {
            super(owner);
        }

        @Override
        public void writeText() {
            getOwner().writeRawShort(getOwner().dimension.getAttachmentType());
            // Missing spacing values become 0, so this block always holds four values.
            getOwner().writeRawShort(Coalescer.coalesce(getOwner().dimension.getTextLineSpacing(), (short) 0));
            getOwner().writeDouble(Coalescer.coalesce(getOwner().dimension.getDimensionTextLineSpacingFactor(), 0.0));
            getOwner().writeDouble(getOwner().dimension.getActualMeasurement());
        }
    }

    public static class FlagHelper extends TextHelper {
        public FlagHelper(DimensionWriter owner) {
            super(owner);
        }

        @Override
        public void writeFooter() {
            // The footer is three false bits.
            for (int i = 0; i < 3; i++) {
                getOwner().writeBitBoolean(false);
            }
        }

        @Override
        public void writeHeader() {
            // This zero byte comes right after writeDetails and before the extrusion direction.
            getOwner().writeByte((byte) 0);
        }
    }

    public static class PlainHelper extends FlagHelper {
        public PlainHelper(DimensionWriter owner) {
            super(owner);
        }

        /**
         * Keeps FlagHelper's text and footer blocks but leaves out the header byte.
         */
        @Override
        public void writeHeader() {
            // Nothing.
        }
    }
}
