/*
 * Reads DGN elements one at a time from a stream. readMetadata takes each record's 4-byte header
 * and body, then readElement dispatches on the type code to build the matching element, and the
 * helpers read the records that must follow certain types. Compound, surface and solid factories
 * pull their members through a callback that re-enters readElement on the same stream. Cell
 * headers and shared cell definitions gather the following records flagged as part of a compound.
 * The class holds no fields, so calls share only the stream position and must follow the order of
 * records in the file.
 */
package com.belvovio.viewer.internal.c.a.cd.g.dgnreader;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnElementMetadata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnElementProperties;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnLineStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.DgnSurface3DType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.Dgn3DSurfaceElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnArcElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnBSplineCurveElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnCellHeaderElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnCompoundElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnConeElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnCoreElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnCurveLineElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDigitizerElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDimensionElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnDrawingElementBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnEllipseElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnLineElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnMultiTextElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnPolyLineElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnRootElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnShapeElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnSharedCellDefinitionElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnSharedCellElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnSplineKnotElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnSplinePoleElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnSplineWeightFactorElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnSurfaceElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnSymbologyLevelElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnTagSetElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnTagValueElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.DgnTextElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dgn.dgnelements.ICompositeDgnElement;
import com.belvovio.viewer.internal.bundled.libs.cad.engine.dgnpalette.ColorPalette2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class DgnElementReader {
    /**
     * Returns one element with its metadata attached, along with any members it owns, leaving the
     * stream on the first record after them. It returns null at end of data, for type 127 and for
     * any type code not listed.
     */
    public DgnElement readElement(final OutputSink stream, final boolean useAreas) {
        // Only cell headers (2) and shared cell definitions (34) set this. Their children are the
        // elements that follow them and are flagged as part of a compound. A cell header's children
        // also end at its total length, so a nested cell leaves the outer cell's later members.
        boolean needChildren = false;
        // Stays at the maximum for every type but 2, so a shared cell definition stops gathering
        // only on a null or on a record without the compound flag.
        long cellEnd = Long.MAX_VALUE;
        DgnElementMetadata metadata = readMetadata(stream);
        if (metadata == null) {
            return null;
        }
        DgnElement result;
        // dispatch on the DGN element type code
        switch (metadata.getType()) {
            case 2:
                needChildren = true;
                result = new DgnCellHeaderElement(metadata.getRawData(), useAreas);
                // The total length at body offset 32 counts the words after the element's first 19.
                cellEnd = stream.getPosition() - metadata.getRawData().length + 34 + (DgnBinaryReader.readUInt16(metadata.getRawData(), 32) & 0xFFFF) * 2L;
                break;
            case 3:
                result = DgnLineElement.create(metadata.getRawData(), useAreas, false);
                break;
            case 4:
                result = new DgnPolyLineElement(metadata.getRawData(), useAreas);
                break;
            case 5:
                // Type 5 on level 1 is built as a colour palette; on any other level it is built
                // from its raw bytes as a core element, like types 38 and 107.
                if ((metadata.getLevel()) == 1)
                    result = new ColorPalette2(metadata.getRawData());
                else
                    result = new DgnCoreElement(metadata.getRawData());
                break;
            case 6:
                result = new DgnShapeElement(metadata.getRawData(), useAreas);
                break;
            case 7:
                // Multi-line text consumes its text records straight after the header inside
                // readMultiText.
                result = readMultiText(metadata.getRawData(), stream, useAreas);
                break;
            case 8:
                result = new DgnDigitizerElement(metadata.getRawData());
                break;
            case 9:
                result = new DgnRootElement(metadata.getRawData());
                break;
            case 10:
                result = new DgnSymbologyLevelElement(metadata.getRawData());
                break;
            case 11:
                result = new DgnCurveLineElement(metadata.getRawData(), useAreas);
                break;
            case 12:
            case 14:
                // The anonymous source lets the compound factory pull each member by re-entering
                // readElement on the same stream, so those members are consumed before this call
                // returns; how many it pulls is decided by DgnCompoundElement.
                result = DgnCompoundElement.create(metadata.getRawData(), new DgnElementSource() {
                    @Override
                    public DgnElement getElement() {
                        return readElement(stream, useAreas);
                    }
                }, useAreas);
                break;
            case 15:
                result = new DgnEllipseElement(metadata.getRawData(), useAreas);
                break;
            case 16:
                result = new DgnArcElement(metadata.getRawData(), useAreas);
                break;
            case 17:
                result = new DgnTextElement(metadata.getRawData(), useAreas);
                break;
            case 18:
                // Types 18 and 19 differ only in the DgnSurface3DType passed; members come through
                // the same re-entrant source as compounds.
                result = Dgn3DSurfaceElement.create(metadata.getRawData(), DgnSurface3DType.Surface, new DgnElementSource() {
                    @Override
                    public DgnElement getElement() {
                        return readElement(stream, useAreas);
                    }
                }, useAreas);
                break;
            case 19:
                result = Dgn3DSurfaceElement.create(metadata.getRawData(), DgnSurface3DType.Solid, new DgnElementSource() {
                    @Override
                    public DgnElement getElement() {
                        return readElement(stream, useAreas);
                    }
                }, useAreas);
                break;
            case 21:
                result = new DgnSplinePoleElement(metadata.getRawData(), useAreas);
                break;
            case 23:
                result = new DgnConeElement(metadata.getRawData(), useAreas);
                break;
            case 24:
                // Types 24 and 27 read their knot, bound, pole and weight records eagerly in the
                // helpers below.
                result = readSurface(metadata.getRawData(), stream, useAreas);
                break;
            case 26:
                result = new DgnSplineKnotElement(metadata.getRawData());
                break;
            case 27:
                result = readBSplineCurve(metadata.getRawData(), stream, useAreas);
                break;
            case 28:
                result = new DgnSplineWeightFactorElement(metadata.getRawData());
                break;
            case 33:
                result = DgnDimensionElement.create(metadata.getRawData());
                break;
            case 34:
                needChildren = true;
                result = DgnSharedCellDefinitionElement.create(metadata.getRawData());
                break;
            case 35:
                result = DgnSharedCellElement.create(metadata.getRawData(), useAreas);
                break;
            case 37:
                result = new DgnTagValueElement(metadata.getRawData());
                break;
            case 38:
            case 107:
                result = new DgnCoreElement(metadata.getRawData());
                break;
            case 66:
                // Level 24 marks a tag set, whose attribute comes from the display-header
                // properties parsed in readMetadata; type 66 on any other level becomes a core
                // element.
                if ((metadata.getLevel()) == 24) {
                    result = DgnTagSetElement.create(metadata.getRawData(), metadata.getProperties().getAttribute());
                } else {
                    result = new DgnCoreElement(metadata.getRawData());
                }
                break;
            // Type 127 and any unlisted code yield the same null as end of data, though this
            // record's bytes are already consumed and the next call reads past it.
            case 127:
                return null;
            default:
                return null;
        }
        if (needChildren) {
            long childOffs = stream.getPosition();
            DgnElement child = null;
            // The cast relies on both DgnCellHeaderElement and the shared cell definition factory
            // returning an ICompositeDgnElement.
            ICompositeDgnElement composite = (ICompositeDgnElement) result;
            // Position is tested before each read, so the loop ends at cellEnd, at end of data, or
            // on the first record without the compound flag. childOffs holds the position after
            // the last accepted child, or the start position if none was accepted.
            while (stream.getPosition() < cellEnd && (child = readElement(stream, useAreas)) != null && child.getMetadata().isPartOfCompound()) {
                composite.addChild(child);
                childOffs = stream.getPosition();
            }
            // step back so the first element outside the compound is read again
            if (child != null) {
                stream.seek(childOffs, 0);
            }
        }
        // Children read above went through their own readElement call and already carry their own
        // metadata; this attaches the parent's.
        return result.withMetadata(metadata);
    }

    /**
     * Reads the records after a type-24 header in a fixed order: an optional knot,
     * getBoundElementsCount bounds, then getPolesCountV poles, each followed by a weight record
     * when the surface is rational. A record of the wrong class ends reading early, already
     * consumed, and returns the surface filled so far.
     */
    private DgnElement readSurface(final byte[] header, final OutputSink stream, final boolean useAreas) {
        DgnSurfaceElement result = new DgnSurfaceElement(header);
        DgnElement child = null;
        DgnSplineKnotElement knotElement;

        // The first record is read ahead; if it is not a knot it stays in child and becomes the
        // first bound, or the first pole when there are no bounds, and it is dropped if both
        // counts are zero.
        if ((knotElement = TypeHelper.tryCast(child = readElement(stream, useAreas), DgnSplineKnotElement.class)) != null) {
            result.setUniform(false);
            result.setKnotElement(knotElement);
            child = null;
        }

        for (int i = 0; i < result.getBoundElementsCount(); i++) {
            DgnDrawingElementBase bound;
            if (child != null) {
                bound = TypeHelper.tryCast(child, DgnDrawingElementBase.class);
                child = null;
            } else {
                bound = TypeHelper.tryCast(readElement(stream, useAreas), DgnDrawingElementBase.class);
            }
            if (bound == null) {
                return result;
            }
            result.addBoundElement(bound);
        }

        // The count is masked to its unsigned 16-bit value, e.g. a stored -1 counts as 65535
        // poles.
        for (int i = 0; i < (result.getPolesCountV() & 0xFFFF); i++) {
            DgnSplinePoleElement pole;
            if (child != null) {
                pole = TypeHelper.tryCast(child, DgnSplinePoleElement.class);
                child = null;
            } else {
                pole = TypeHelper.tryCast(readElement(stream, useAreas), DgnSplinePoleElement.class);
            }
            if (pole == null) {
                return result;
            }
            result.addPoleElement(pole);
            if (result.isRational()) {
                // A rational surface needs one weight record right after each pole; the weight is
                // always read fresh, even when the pole came from the read-ahead.
                DgnSplineWeightFactorElement weight = TypeHelper.tryCast(readElement(stream, useAreas), DgnSplineWeightFactorElement.class);
                if (weight == null) {
                    return result;
                }
                result.addWeightFactorElement(weight);
            }
        }

        return result;
    }

    /**
     * Reads the records after a type-27 header: a knot followed by a pole, or a pole alone. A
     * first record that is neither is consumed but not attached, and if the record after a knot is
     * not a pole, setPoleElement receives null.
     */
    private DgnElement readBSplineCurve(final byte[] header, final OutputSink stream, final boolean useAreas) {
        DgnBSplineCurveElement result = new DgnBSplineCurveElement(header);
        DgnElement child = readElement(stream, useAreas);
        if (child == null) {
            return result;
        }
        // Both the type code 26 and the class are checked, so only a type-26 record built as
        // DgnSplineKnotElement counts as the knot.
        if (child.getMetadata().getType() == 26 && TypeHelper.isOfType(child, DgnSplineKnotElement.class)) {
            result.setKnotElement((DgnSplineKnotElement) child);
            result.setPoleElement(TypeHelper.tryCast(readElement(stream, useAreas), DgnSplinePoleElement.class));
        } else if (TypeHelper.isOfType(child, DgnSplinePoleElement.class)) {
            result.setPoleElement((DgnSplinePoleElement) child);
        }
        return result;
    }

    /**
     * Reads getLinesNumber records with readMetadata rather than readElement, so each is built as
     * text whatever its type code, without the metadata readElement would attach. End of data
     * stops the loop with the lines read so far.
     */
    private DgnElement readMultiText(final byte[] header, final OutputSink stream, final boolean useAreas) {
        DgnMultiTextElement result = new DgnMultiTextElement(header, useAreas);
        for (int i = 0; i < result.getLinesNumber(); i++) {
            DgnElementMetadata md = readMetadata(stream);
            if (md == null) {
                break;
            }
            result.addText(new DgnTextElement(md.getRawData(), useAreas));
        }
        return result;
    }

    /**
     * Reads a 4-byte header, then a body whose length in 16-bit words sits in header bytes 2-3,
     * low byte first. E.g. header 0x85 0x03 0x10 0x00 gives level 5, compound flag set, type 3,
     * not deleted, and a 32-byte body. A read returning fewer bytes than asked yields null, which
     * callers treat as end of data.
     */
    private DgnElementMetadata readMetadata(final OutputSink stream) {
        byte[] header = new byte[4];
        if (stream.read(header, 0, header.length) < header.length) {
            return null;
        }
        // Level keeps the low 6 bits (0-63) and type the low 7 bits (0-127); the top bit of each
        // byte is a separate flag.
        int level = (header[0] & 0xff) & 0b00111111;
        boolean cmp = ((header[0] & 0xff) & 0b10000000) > 0;
        int type = (header[1] & 0xff) & 0b01111111;
        boolean del = ((header[1] & 0xff) & 0b10000000) > 0;
        DgnElementMetadata result = new DgnElementMetadata();
        result.setLevel(level);
        result.setType(type);
        // Deleted records are flagged here but readElement still builds and returns them like any
        // other.
        result.setDeleted(del);
        result.setPartOfCompound(cmp);
        int size = (DgnBinaryReader.readUInt16(header, 2) & 0xFFFF) * 2;
        byte[] data = new byte[size];
        if (stream.read(data, 0, data.length) < data.length) {
            return null;
        }
        // Body offsets 24-31 hold the display header fields, so they are read only when the body
        // reaches 32 bytes and the metadata reports a display header; otherwise those fields stay
        // unset.
        if (size >= 32) {
            if (result.hasDisplayHeader()) {
                result.setGraphicGroup(DgnBinaryReader.readUInt16(data, 24) & 0xFFFF);
                result.setProperties(new DgnElementProperties(DgnBinaryReader.readUInt16(data, 28), data));
                // Byte 30 packs the line style in its low 3 bits, an index 0-7 into DgnLineStyle's
                // declared constants, and the weight 0-31 in its upper 5; e.g. 0x2B gives style 3
                // and weight 5.
                result.setLineStyle(DgnLineStyle.values()[(data[30] & 0xFF) & 0b111]);
                result.setLineWeight((byte) (((data[30] & 0xFF) & 0b11111000) >> 3));
                // The colour index is passed as a signed byte, so indices above 127 arrive
                // negative.
                result.setColorIndex(data[31]);
            }
        }
        // Raw data is the body only, without the 4-byte header; readElement uses its length to
        // find where the body started in the stream.
        result.setRawData(data);
        return result;
    }
}
