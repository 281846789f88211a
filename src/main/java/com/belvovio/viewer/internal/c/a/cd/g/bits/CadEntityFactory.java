/*
 * Creates the reader, loader and writer objects that CadDocumentReader asks for while a drawing is
 * read, and runs the entity reading itself. Most methods construct a new CAD object and pass it,
 * with the caller's type code and the drawing header, to a loader class that fills or handles it.
 * A few instead wrap a given bit-stream reader, data writer, dimension text object or multileader.
 * readEntities is the one method that does work of its own: it drives a DwgDocumentReader over the
 * output sink and then applies that reader's load result to the document. Every factory method
 * returns a new object on each call, while the context map is a single static instance shared by
 * all instances of this class.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bits;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DSolid;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadExtrudedSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLoftedSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPlaneSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRegion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRevolvedSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSweptSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.cad.entities.EntityReaderBase;
import com.belvovio.viewer.internal.cad.entities.FlaggedEntityWithHandle;
import com.belvovio.viewer.internal.cad.entities.CadLeaderBase;
import com.belvovio.viewer.internal.cad.entities.CadLeaderTextWidth;
import com.belvovio.viewer.internal.cad.entities.DimensionTextObject;
import com.belvovio.viewer.internal.cad.entities.CadMLeaderBase;
import com.belvovio.viewer.internal.cad.entities.CadMLeaderAnnotative;
import com.belvovio.viewer.internal.cad.entities.RasterImageEntityLite;
import com.belvovio.viewer.internal.cad.entities.RegionEntityBase;
import com.belvovio.viewer.internal.cad.entities.MLeaderContextDataHandler;
import com.belvovio.viewer.internal.cad.entities.LwPolylineReader2;
import com.belvovio.viewer.internal.cad.entities.MLeaderReader;
import com.belvovio.viewer.internal.cad.entities.MLeaderContentCodec;
import com.belvovio.viewer.internal.cad.entities.ObjectReactorDerivedEntity;
import com.belvovio.viewer.internal.cad.entities.ViewTableLightingHandler;
import com.belvovio.viewer.internal.cad.entities.Solid3DWriter;
import com.belvovio.viewer.internal.cad.entities.CadXRecordTextLoader;
import com.belvovio.viewer.internal.cad.entities.CadObjectLoader;
import com.belvovio.viewer.internal.cad.entities.VertexBaseEntity;
import com.belvovio.viewer.internal.cad.entities.CadAttribEntity2;
import com.belvovio.viewer.internal.cad.entities.AttDefHandler;
import com.belvovio.viewer.internal.cad.entities.PatternHatchCodec;
import com.belvovio.viewer.internal.c.a.cd.g.entities.DimensionStyleTableLoader;
import com.belvovio.viewer.internal.cad.objectwriters.AbstractDataWriter;
import com.belvovio.viewer.internal.cad.objectwriters.ShortByteWriter;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;
import com.belvovio.viewer.internal.c.a.cd.g.codec.DwgDocumentReader;
import com.belvovio.viewer.internal.c.a.cd.g.entities2.WipeoutBasicWriter;
import com.belvovio.viewer.internal.c.a.cd.g.entities2.LoftedSurfaceDefaultWriter;
import com.belvovio.viewer.internal.c.a.cd.g.entities2.PlaneSurfaceDefaultWriter;
import com.belvovio.viewer.internal.c.a.cd.g.entities2.RevolvedSurfaceEntity;
import com.belvovio.viewer.internal.c.a.cd.g.entities2.ExtrudedSurfaceDefaultWriter;
import com.belvovio.viewer.internal.c.a.cd.g.entities2.SweptSurfaceDefaultWriter;
import com.belvovio.viewer.internal.cad.objects.CadPlaceholderObject;
import com.belvovio.viewer.internal.c.a.cd.g.context.AttributeMap;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;

public class CadEntityFactory extends CadDocumentReader {
    /**
     * Static, so every CadEntityFactory instance returns this same map from getContext, and
     * anything stored in it stays visible across readings for the life of the class.
     */
    private static AttributeMap context = new AttributeMap();

    @Override
    protected AttributeMap getContext() {
        // Returns this class's own map. CadTableFactory and CadExtendedEntityFactory each declare
        // a separate static one, so context is not shared between the factory classes.
        return context;
    }

    @Override
    public CadLeaderBase createLeader(int typeCode, DrawingHeader header) {
        // The caller's type code is passed through unchanged, as in every type-code method of this
        // class. CadTableFactory instead fixes the code for some of its table loaders.
        return new CadLeaderTextWidth(new CadLeader(), typeCode, header);
    }

    @Override
    public CadObjectLoader createViewTable(int typeCode, DrawingHeader header) {
        return new ViewTableLightingHandler(new CadViewTableObject(), typeCode, header);
    }

    @Override
    public CadObjectLoader createPlaceholderEntity(int typeCode, DrawingHeader header) {
        return new ObjectReactorDerivedEntity(new CadPlaceholderObject(), typeCode, header);
    }

    @Override
    public CadObjectLoader createHatch(int typeCode, DrawingHeader header) {
        return new PatternHatchCodec(new CadHatch(), typeCode, header);
    }

    @Override
    public CadObjectLoader createWipeout(int typeCode, DrawingHeader header) {
        return new WipeoutBasicWriter(new CadWipeout(), typeCode, header);
    }

    @Override
    public void readEntities(OutputSink sink, CadDocument doc, DrawingHeader header, WaitState waitState) {
        try {
            // A new document reader is built for each call from the sink, document and header.
            DwgDocumentReader dwgDocumentReader = new DwgDocumentReader(sink, doc, header);
            dwgDocumentReader.read(waitState);
            // Runs only after read returns normally, so a read that throws leaves the document
            // without this load result.
            doc.applyLoadResult(dwgDocumentReader.getLoadResult());
        }
        catch (RuntimeException e)

        {
            // Any RuntimeException from building the reader, reading or applying the result is
            // replaced by a BaseException with a fixed message. The caught exception is not passed
            // on, so callers see only this message. Errors are not caught and propagate as they
            // are.
            throw new BaseException("Cannot process loading further due to incorrect file format " + "structure.");
        }
    }

    @Override
    public CadObjectLoader createAttrib(int typeCode, DrawingHeader header) {
        // CadExtendedEntityFactory, which derives from CadTableFactory rather than from this
        // class, supplies AttribMTextEntity for the same attribute object.
        return new CadAttribEntity2(new CadAttrib(), typeCode, header);
    }

    @Override
    public CadObjectLoader createAttDef(int typeCode, DrawingHeader header) {
        return new AttDefHandler(new CadAttDef(), typeCode, header);
    }

    @Override
    public DimensionTextObject.DimensionTextHandler createBuilder(DimensionTextObject dimensionTextObject) {
        // Returns the empty handler nested in DimensionTextObject, built around the given text
        // object rather than around a new one.
        return new DimensionTextObject.EmptyDimensionTextHandler(dimensionTextObject);
    }

    @Override
    public CadObjectLoader createDimStyleTable(int typeCode, DrawingHeader header) {
        return new DimensionStyleTableLoader(new CadDimensionStyleTable(), typeCode, header);
    }

    @Override
    public CadObjectLoader createRasterImage(int typeCode, DrawingHeader header) {
        // The raster image comes from the static CadRasterImage.create rather than from a
        // constructor, unlike the other objects created here.
        return new RasterImageEntityLite(CadRasterImage.create(), typeCode, header);
    }

    @Override
    public CadObjectLoader createLwPolyline(int typeCode, DrawingHeader header) {
        return new LwPolylineReader2(new CadLwPolyline(), typeCode, header);
    }

    @Override
    public AbstractDataWriter createWriter(CadDataWriter cadObjectDataReader) {
        // CadTableFactory overrides the same method with BooleanValueWriter, so the writer used
        // depends on which factory class is in use. The data writer is handed on unchanged.
        return new ShortByteWriter(cadObjectDataReader);
    }

    @Override
    public EntityReaderBase createStreamReader(BitStreamReader bitStreamReader) {
        // This is paired with BooleanFieldEntity in CadTableFactory. The given bit-stream reader
        // goes straight into the new FlaggedEntityWithHandle.
        return new FlaggedEntityWithHandle(bitStreamReader);
    }

    @Override
    public MLeaderReader createMLeader(int typeCode, DrawingHeader header) {
        // The base MLeaderReader is used as is here. CadTableFactory returns
        // MLeaderAttachmentObject, which must be assignable to MLeaderReader to satisfy the same
        // return type.
        return new MLeaderReader(new CadMLeader(), typeCode, header);
    }

    @Override
    public CadObjectLoader createVertex2D(int typeCode, DrawingHeader header) {
        return new VertexBaseEntity(new Cad2DVertex(), typeCode, header);
    }

    @Override
    public CadMLeaderBase createMLeaderStyle(int typeCode, DrawingHeader header) {
        return new CadMLeaderAnnotative(new CadMLeaderStyleObject(), typeCode, header);
    }

    @Override
    public MLeaderContextDataHandler createMLeaderContext(CadMLeader mLeader, DrawingHeader header) {
        // Works on an existing multileader rather than on a new object: the codec wraps whatever
        // mLeader.getContextData returns, and a null mLeader throws NullPointerException here.
        return new MLeaderContentCodec(mLeader.getContextData(), header);
    }

    @Override
    public CadObjectLoader createXRecord(int typeCode, DrawingHeader header) {
        return new CadXRecordTextLoader(new CadXRecord(), typeCode, header);
    }

    @Override
    public CadObjectLoader createRegion(int typeCode, DrawingHeader header) {
        return new RegionEntityBase(new CadRegion(), typeCode, header);
    }

    @Override
    public CadObjectLoader create3DSolid(int typeCode, DrawingHeader header) {
        // The solid and the five surface kinds below each get a dedicated loader around a new
        // object, with the type code passed through.
        return new Solid3DWriter(new Cad3DSolid(), typeCode, header);
    }

    @Override
    public CadObjectLoader createPlaneSurface(int typeCode, DrawingHeader header) {
        return new PlaneSurfaceDefaultWriter(new CadPlaneSurface(), typeCode, header);
    }

    @Override
    public CadObjectLoader createExtrudedSurface(int typeCode, DrawingHeader header) {
        return new ExtrudedSurfaceDefaultWriter(new CadExtrudedSurface(), typeCode, header);
    }

    @Override
    public CadObjectLoader createLoftedSurface(int typeCode, DrawingHeader header) {
        return new LoftedSurfaceDefaultWriter(new CadLoftedSurface(), typeCode, header);
    }

    @Override
    public CadObjectLoader createRevolvedSurface(int typeCode, DrawingHeader header) {
        return new RevolvedSurfaceEntity(new CadRevolvedSurface(), typeCode, header);
    }

    @Override
    public CadObjectLoader createSweptSurface(int typeCode, DrawingHeader header) {
        return new SweptSurfaceDefaultWriter(new CadSweptSurface(), typeCode, header);
    }
}
