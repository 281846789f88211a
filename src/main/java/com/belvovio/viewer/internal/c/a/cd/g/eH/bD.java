/*
 * Loads a drawing into an aB document and supplies the objects used while reading it. The
 * overriding a(e, aB, s, a) first creates a context from the header reader and runs two processing
 * steps through it. It then looks up named records such as "AcDb:Header" and "AcDb:Preview" by
 * key. Some records are parsed into the document, others are stored as raw bytes in
 * document.bYx(), and two are handled both ways. Apart from brm, which returns the static eZk,
 * each override builds and returns a new object on every call, most of them around a freshly
 * created Cad object plus an offset and the header context.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eH;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2LineAngularDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DSolid;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcidBlockReferenceEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshHistoryClass;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAngularDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArcLengthDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockNameEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDbColor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDgnUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDiametricDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionOrdinate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDwfUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEllipse;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadExtrudedSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadFieldList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadJoggedDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLoftedSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOle2Frame;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPdfUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPlaneSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRadialDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDef;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDefReactor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRegion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRevolvedSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRotatedDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadShape;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSkyLightBackGround;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpatialFilter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSweptSurface;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTolerance;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTrace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadWipeoutVariables;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.acadtable.CadTableEntity;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttDef;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.background.CadGradientBackground;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.background.CadSolidBackground;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.field.CadField;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.hatch.CadHatch;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbAssocPersSubentManager;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.perssubentmanager.CadAcDbPersSubentManager;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad3DVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadPolygonMeshVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadVertexPolyFaceMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.threading.a;
import com.belvovio.viewer.internal.exceptions2.i_2;
import com.belvovio.viewer.internal.cad.entities.B;
import com.belvovio.viewer.internal.cad.entities.K;
import com.belvovio.viewer.internal.cad.entities.N;
import com.belvovio.viewer.internal.cad.entities.S;
import com.belvovio.viewer.internal.cad.entities.W;
import com.belvovio.viewer.internal.cad.entities.Z;
import com.belvovio.viewer.internal.cad.entities.aD;
import com.belvovio.viewer.internal.cad.entities.aF;
import com.belvovio.viewer.internal.cad.entities.aH;
import com.belvovio.viewer.internal.cad.entities.aW;
import com.belvovio.viewer.internal.cad.entities.aZ;
import com.belvovio.viewer.internal.cad.entities.ac;
import com.belvovio.viewer.internal.cad.entities.ae;
import com.belvovio.viewer.internal.cad.entities.ai;
import com.belvovio.viewer.internal.cad.entities.aj;
import com.belvovio.viewer.internal.cad.entities.as;
import com.belvovio.viewer.internal.cad.entities.av;
import com.belvovio.viewer.internal.cad.entities.ax;
import com.belvovio.viewer.internal.cad.entities.bJ;
import com.belvovio.viewer.internal.cad.entities.bN;
import com.belvovio.viewer.internal.cad.entities.bU;
import com.belvovio.viewer.internal.cad.entities.bW;
import com.belvovio.viewer.internal.cad.entities.bZ;
import com.belvovio.viewer.internal.cad.entities.bc;
import com.belvovio.viewer.internal.cad.entities.bf;
import com.belvovio.viewer.internal.cad.entities.bh;
import com.belvovio.viewer.internal.cad.entities.bk;
import com.belvovio.viewer.internal.cad.entities.bm;
import com.belvovio.viewer.internal.cad.entities.bp;
import com.belvovio.viewer.internal.cad.entities.bs;
import com.belvovio.viewer.internal.cad.entities.bu;
import com.belvovio.viewer.internal.cad.entities.cE;
import com.belvovio.viewer.internal.cad.entities.cG;
import com.belvovio.viewer.internal.cad.entities.cI;
import com.belvovio.viewer.internal.cad.entities.cL;
import com.belvovio.viewer.internal.cad.entities.cS;
import com.belvovio.viewer.internal.cad.entities.cV;
import com.belvovio.viewer.internal.cad.entities.cX;
import com.belvovio.viewer.internal.cad.entities.cm;
import com.belvovio.viewer.internal.cad.entities.cp;
import com.belvovio.viewer.internal.cad.entities.cr;
import com.belvovio.viewer.internal.cad.entities.cu;
import com.belvovio.viewer.internal.cad.entities.cy;
import com.belvovio.viewer.internal.cad.entities.dA;
import com.belvovio.viewer.internal.cad.entities.dB;
import com.belvovio.viewer.internal.cad.entities.dH;
import com.belvovio.viewer.internal.cad.entities.dL;
import com.belvovio.viewer.internal.cad.entities.dS;
import com.belvovio.viewer.internal.cad.entities.dU;
import com.belvovio.viewer.internal.cad.entities.dW;
import com.belvovio.viewer.internal.cad.entities.dZ;
import com.belvovio.viewer.internal.cad.entities.da;
import com.belvovio.viewer.internal.cad.entities.db;
import com.belvovio.viewer.internal.cad.entities.de;
import com.belvovio.viewer.internal.cad.entities.dk;
import com.belvovio.viewer.internal.cad.entities.dt;
import com.belvovio.viewer.internal.cad.entities.dx;
import com.belvovio.viewer.internal.cad.entities.dz;
import com.belvovio.viewer.internal.cad.entities.eE;
import com.belvovio.viewer.internal.cad.entities.eH;
import com.belvovio.viewer.internal.cad.entities.eL;
import com.belvovio.viewer.internal.cad.entities.eO;
import com.belvovio.viewer.internal.cad.entities.eU;
import com.belvovio.viewer.internal.cad.entities.eX;
import com.belvovio.viewer.internal.cad.entities.ec;
import com.belvovio.viewer.internal.cad.entities.ed;
import com.belvovio.viewer.internal.cad.entities.ee;
import com.belvovio.viewer.internal.cad.entities.ek;
import com.belvovio.viewer.internal.cad.entities.em;
import com.belvovio.viewer.internal.cad.entities.eo;
import com.belvovio.viewer.internal.cad.entities.es;
import com.belvovio.viewer.internal.cad.entities.ev;
import com.belvovio.viewer.internal.cad.entities.fB;
import com.belvovio.viewer.internal.cad.entities.fG;
import com.belvovio.viewer.internal.cad.entities.fM;
import com.belvovio.viewer.internal.cad.entities.fS;
import com.belvovio.viewer.internal.cad.entities.fX;
import com.belvovio.viewer.internal.cad.entities.fa;
import com.belvovio.viewer.internal.cad.entities.fc;
import com.belvovio.viewer.internal.cad.entities.ff;
import com.belvovio.viewer.internal.cad.entities.fi;
import com.belvovio.viewer.internal.cad.entities.fl;
import com.belvovio.viewer.internal.cad.entities.fn;
import com.belvovio.viewer.internal.cad.entities.fr;
import com.belvovio.viewer.internal.cad.entities.fv;
import com.belvovio.viewer.internal.cad.entities.fy;
import com.belvovio.viewer.internal.cad.entities.gL;
import com.belvovio.viewer.internal.cad.entities.gO;
import com.belvovio.viewer.internal.cad.entities.gQ;
import com.belvovio.viewer.internal.cad.entities.gV;
import com.belvovio.viewer.internal.cad.entities.gZ;
import com.belvovio.viewer.internal.cad.entities.gc;
import com.belvovio.viewer.internal.cad.entities.gh;
import com.belvovio.viewer.internal.cad.entities.gn;
import com.belvovio.viewer.internal.cad.entities.gs;
import com.belvovio.viewer.internal.cad.entities.gv;
import com.belvovio.viewer.internal.cad.entities.hd;
import com.belvovio.viewer.internal.cad.entities.hf;
import com.belvovio.viewer.internal.cad.entities.hj;
import com.belvovio.viewer.internal.cad.entities.hm;
import com.belvovio.viewer.internal.cad.entities.hp;
import com.belvovio.viewer.internal.cad.entities.hs;
import com.belvovio.viewer.internal.cad.entities.p;
import com.belvovio.viewer.internal.cad.entities.v;
import com.belvovio.viewer.internal.bitcodec.D;
import com.belvovio.viewer.internal.bitcodec.I;
import com.belvovio.viewer.internal.c.a.cd.g.tables.d;
import com.belvovio.viewer.internal.c.a.cd.g.tables.h;
import com.belvovio.viewer.internal.cad.dwg.objects.k;
import com.belvovio.viewer.internal.cad.dwg.objects.n;
import com.belvovio.viewer.internal.cad.dwg.header.b;
import com.belvovio.viewer.internal.cad.dwg.header.f;
import com.belvovio.viewer.internal.cad.dwg.header.g;
import com.belvovio.viewer.internal.cad.dwg.header.s;
import com.belvovio.viewer.internal.cad.dwg.reader.c;
import com.belvovio.viewer.internal.c.a.cd.g.entities2.j;
import com.belvovio.viewer.internal.c.a.cd.g.entities2.m;
import com.belvovio.viewer.internal.c.a.cd.g.entities2.r;
import com.belvovio.viewer.internal.c.a.cd.g.entities2.u;
import com.belvovio.viewer.internal.cad.objects.q;
import com.belvovio.viewer.internal.cad.objects.w;
import com.belvovio.viewer.internal.cad.objects.z;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.o.i;
import com.belvovio.viewer.internal.io.file.e;

/**
 * Extends bI and has no instance fields, so repeated calls on one bD do not depend on earlier
 * ones; the only state outside a single call is the static eZk.
 */
public class bD extends bI {

    /**
     * Created once when the class loads and shared by every bD instance, so any change made to
     * this object through one caller is seen by all others.
     */
    private static i eZk = new i();

    /**
     * Returns the same static eZk on every call instead of a new i, so callers comparing results
     * get the identical instance.
     */
    @Override
    protected i brm() {
        return eZk;
    }

    /**
     * Processes whole file into the given image object and keeps the raw data of the named sections.
     */
    @Override
    public void a(e output, aB document, s drawingHeaderReader, a waitState) {

        // A new context is built on each call from the header reader, so nothing from one load is
        // reused by the next; this object is what links the two opening steps to every record
        // lookup below.
        b context = new b(drawingHeaderReader);

        // The whole loading sequence runs in this one try: any RuntimeException is turned into i_2
        // by the catch below, including a NullPointerException from a chained call such as
        // chv().chw(); Errors are not caught.
        try {

            //header and class maps sections
            new c(output, context).b();

            // link objects
            new aj(context.che(), document, context.chd()).e(waitState);

            // Record lookups begin only after the two steps above, and each one reads through
            // context.che(), the object those steps were given; waitState is used only by the
            // second step. A null result from rI skips that record, with nothing stored in its
            // place.
            g headerObjectRecord = context.che().chr().rI("AcDb:Header");
            // The header record's bytes go to the three-argument a overload together with the
            // header reader, and b() is run on the result; unlike the records further down, these
            // bytes are never added to bYx().
            if (headerObjectRecord != null) {
                a(headerObjectRecord.chv().chw(), document, drawingHeaderReader).b();
            }
            // Runs whether or not a header record was found, after header handling and before the
            // summary record is read.
            document.a(context.che().chu());

            // rI is called twice with the same key, once for the check and once to reach the
            // bytes; the record is parsed into the document, but its raw bytes are not kept in
            // bYx().
            if (context.che().chr().rI("AcDb:SummaryInfo") != null) {
                new com.belvovio.viewer.internal.c.a.cd.g.fd.b(context.che().chr().rI("AcDb:SummaryInfo").chv().chw(), document)
                        .b();
            }

            // The parser for this record is the only one in the method that receives context as
            // well as the bytes and the document.
            g appInfoObjectRecord = context.che().chr().rI("AcDb:AppInfo");
            if (appInfoObjectRecord != null) {
                new com.belvovio.viewer.internal.c.a.cd.g.eQ.a(appInfoObjectRecord.chv().chw(), document, context).b();
            }

            // This record is kept both ways: the raw bytes go into bYx() under key 8 first, then
            // the same record is parsed into the document. chv().chw() is called once for each
            // use.
            g revHistoryObjectRecord = context.che().chr().rI("AcDb:RevHistory");
            if (revHistoryObjectRecord != null) {
                document.bYx().addItem(8, revHistoryObjectRecord.chv().chw());

                new com.belvovio.viewer.internal.c.a.cd.g.fc.a(revHistoryObjectRecord.chv().chw(), document).b();
            }

            // The second record kept both ways: bytes are stored under key 14, then read by n. The
            // reader is held in a local so that b() and the later cgm() reach the same instance,
            // and k.a only runs after b() has been called.
            g acDsPrototypeObjectRecord = context.che().chr().rI("AcDb:AcDsPrototype_1b");
            if (acDsPrototypeObjectRecord != null) {
                document.bYx().addItem(14, acDsPrototypeObjectRecord.chv().chw());

                n acDsPrototypeReader = new n(acDsPrototypeObjectRecord.chv().chw(), document);
                acDsPrototypeReader.b();

                k.a(document, acDsPrototypeReader.cgm());
            }

            // From here to the end of the try, each record is copied into bYx() as raw bytes only,
            // with no parsing; this one goes under key 10.
            g previewObjectRecord = context.che().chr().rI("AcDb:Preview");
            if (previewObjectRecord != null) {
                document.bYx().addItem(10, previewObjectRecord.chv().chw());
            }

            // Raw bytes only, stored under key 12; the keys in this method are added in the order
            // the lookups run, not in ascending order.
            g appInfoHistoryObjectRecord = context.che().chr().rI("AcDb:AppInfoHistory");
            if (appInfoHistoryObjectRecord != null) {
                document.bYx().addItem(12, appInfoHistoryObjectRecord.chv().chw());
            }

            // Raw bytes only, stored under key 6.
            g objFreeSpaceObjectRecord = context.che().chr().rI("AcDb:ObjFreeSpace");
            if (objFreeSpaceObjectRecord != null) {
                document.bYx().addItem(6, objFreeSpaceObjectRecord.chv().chw());
            }

            // Raw bytes only, stored under key 5.
            g templateObjectRecord = context.che().chr().rI("AcDb:Template");
            if (templateObjectRecord != null) {
                document.bYx().addItem(5, templateObjectRecord.chv().chw());
            }

            // Raw bytes only, stored under key 2.
            g auxHeaderObjectRecord = context.che().chr().rI("AcDb:AuxHeader");
            if (auxHeaderObjectRecord != null) {
                document.bYx().addItem(2, auxHeaderObjectRecord.chv().chw());
            }

            // Raw bytes only, stored under key 13; this is the last lookup, so a failure here
            // still discards nothing stored earlier in bYx().
            g fileDepListObjectRecord = context.che().chr().rI("AcDb:FileDepList");
            if (fileDepListObjectRecord != null) {
                document.bYx().addItem(13, fileDepListObjectRecord.chv().chw());
            }
        } catch (RuntimeException re) {
            // The new i_2 gets only text: F.a receives the fixed prefix and re.getMessage() as a
            // two-element array; re itself is not handed to i_2 as a cause.
            throw new i_2(F.a(new String[]{"Cannot process loading further due to incorrect file format structure, may be file is corrupted. ",
                    re.getMessage()}));
        }
    }

    /**
     * Ignores streamStartOffset and passes the fixed 49 instead; X below builds the same
     * CadBlockTableObject type around a different class and passes 48.
     */
    @Override
    public gZ K(int streamStartOffset, s drawingHeaderReader) {
        return new v(new CadBlockTableObject(), 49, drawingHeaderReader);
    }

    /**
     * All five arguments are forwarded unchanged and in the same order to a new ed on each call.
     */
    @Override
    public ee a(bx objectsSection, com.belvovio.viewer.internal.c.a.cd.g.eI.b objectIndex,
                com.belvovio.viewer.internal.c.a.cd.g.eS.e handles, f contexts, s drawingHeaderReader) {
        return new ed(objectsSection, objectIndex, handles, contexts, drawingHeaderReader);
    }

    /**
     * Returns a new d per call, built from the same three arguments in the same order.
     */
    @Override
    public h a(byte[] data, com.belvovio.viewer.internal.c.a.cd.g.eS.e context, s drawingHeaderReader) {
        return new d(data, context, drawingHeaderReader);
    }

    /**
     * eU.d is written out in full because d is already imported from the tables package; the aB
     * argument, named pattern here, is passed on as given.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.cd.g.eU.a a(byte[] data, aB pattern, s drawingHeaderReader) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eU.d(data, pattern, drawingHeaderReader);
    }

    /**
     * Uses the offset it is given, unlike ad below, which also builds around a CadVportTableObject
     * but passes the fixed 64.
     */
    @Override
    public gZ d(int streamStartOffset, s context) {
        return new gn(new CadVportTableObject(), streamStartOffset, context);
    }

    /**
     * Only owner.getContextData() is handed on, so ec never receives the CadMLeader itself; a null
     * owner throws NullPointerException at this call.
     */
    @Override
    public db a(CadMLeader owner, s headerReader) {
        return new ec(owner.getContextData(), headerReader);
    }

    /**
     * The CadRasterImageDef comes from the static b() rather than a constructor, as do the objects
     * for CadArc, CadEllipse, CadRasterImage, CadRay, CadCircle, CadLine and CadXLine further
     * down.
     */
    @Override
    public gZ aG(int streamStartOffset, s context) {
        return new cr(CadRasterImageDef.b(), streamStartOffset, context);
    }

    /**
     * A new CadRasterImageDefReactor per call, built into cp with the given offset.
     */
    @Override
    public gZ aH(int streamStartOffset, s context) {
        return new cp(new CadRasterImageDefReactor(), streamStartOffset, context);
    }

    /**
     * The object passed in is a new instance of z from the objects package, not the eJ.z used by c
     * further down.
     */
    @Override
    public gZ aI(int streamStartOffset, s context) {
        return new dU(new z(), streamStartOffset, context);
    }

    /**
     * Same object type as aa below, which passes the fixed 62 where this method passes the offset.
     */
    @Override
    public gZ P(int streamStartOffset, s context) {
        return new gh(new CadUcsTableObject(), streamStartOffset, context);
    }

    /**
     * A new CadText per call, built into eO with the given offset and context.
     */
    @Override
    public gZ w(int streamStartOffset, s context) {
        return new eO(new CadText(), streamStartOffset, context);
    }

    /**
     * Same object type as ae below, which passes the fixed 60 in place of this offset.
     */
    @Override
    public gZ O(int streamStartOffset, s context) {
        return new fS(new CadViewTableObject(), streamStartOffset, context);
    }

    /**
     * A new CadMText per call, built into cS.
     */
    @Override
    public gZ al(int streamStartOffset, s context) {
        return new cS(new CadMText(), streamStartOffset, context);
    }

    /**
     * A new Cad3DFace per call, built into dB.
     */
    @Override
    public gZ J(int streamStartOffset, s context) {
        return new dB(new Cad3DFace(), streamStartOffset, context);
    }

    /**
     * eJ.b is written out in full because b is imported from the header package and is the context
     * type created in a().
     */
    @Override
    public gZ B(int streamStartOffset, s context) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eJ.b(new CadAttDef(), streamStartOffset, context);
    }

    /**
     * eJ.i is written out in full because i is imported from another package and is the type of
     * eZk.
     */
    @Override
    public gZ C(int streamStartOffset, s context) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eJ.i(new CadAttrib(), streamStartOffset, context);
    }

    /**
     * A new CadAcidBlockReferenceEntity per call, built into ac.
     */
    @Override
    public gZ aJ(int streamStartOffset, s context) {
        return new ac(new CadAcidBlockReferenceEntity(), streamStartOffset, context);
    }

    /**
     * The CadArc comes from the static b() rather than a constructor.
     */
    @Override
    public gZ x(int streamStartOffset, s context) {
        return new hp(CadArc.b(), streamStartOffset, context);
    }

    /**
     * The CadEllipse comes from the static f(), a different method name from the b() used for the
     * other statically created objects here.
     */
    @Override
    public gZ aK(int streamStartOffset, s context) {
        return new aF(CadEllipse.f(), streamStartOffset, context);
    }

    /**
     * A new CadHatch per call, built into eJ.aV.
     */
    @Override
    public gZ ap(int streamStartOffset, s context) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eJ.aV(new CadHatch(), streamStartOffset, context);
    }

    /**
     * A new CadFieldList per call, built into eJ.aM.
     */
    @Override
    public gZ aL(int streamStartOffset, s context) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eJ.aM(new CadFieldList(), streamStartOffset, context);
    }

    /**
     * A new CadField per call, built into eJ.aP.
     */
    @Override
    public gZ aM(int streamStartOffset, s context) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eJ.aP(new CadField(), streamStartOffset, context);
    }

    /**
     * The CadRasterImage comes from the static b() and is built into cu.
     */
    @Override
    public gZ ax(int streamStartOffset, s context) {
        return new cu(CadRasterImage.b(), streamStartOffset, context);
    }

    /**
     * A new CadPoint per call, built into ev.
     */
    @Override
    public gZ t(int streamStartOffset, s context) {
        return new ev(new CadPoint(), streamStartOffset, context);
    }

    /**
     * Cad2DVertex alone gets gs; the 3D, polygon mesh and poly-face mesh vertices in the next
     * three methods all share gv.
     */
    @Override
    public gZ H(int streamStartOffset, s context) {
        return new gs(new Cad2DVertex(), streamStartOffset, context);
    }

    /**
     * gv is used by this method, aN and F alike; only the vertex object passed in differs between
     * them.
     */
    @Override
    public gZ G(int streamStartOffset, s context) {
        return new gv(new Cad3DVertex(), streamStartOffset, context);
    }

    /**
     * Same class as G and F, here built around a new CadPolygonMeshVertex.
     */
    @Override
    public gZ aN(int streamStartOffset, s context) {
        return new gv(new CadPolygonMeshVertex(), streamStartOffset, context);
    }

    /**
     * Same class as G and aN, here built around a new CadVertexPolyFaceMesh.
     */
    @Override
    public gZ F(int streamStartOffset, s context) {
        return new gv(new CadVertexPolyFaceMesh(), streamStartOffset, context);
    }

    /**
     * CadPolyline goes into dL, while CadPolyline3D in the next method goes into dH.
     */
    @Override
    public gZ s(int streamStartOffset, s context) {
        return new dL(new CadPolyline(), streamStartOffset, context);
    }

    /**
     * A new CadPolyline3D per call, built into dH.
     */
    @Override
    public gZ p(int streamStartOffset, s context) {
        return new dH(new CadPolyline3D(), streamStartOffset, context);
    }

    /**
     * A new CadMesh per call, built into cX.
     */
    @Override
    public gZ aO(int streamStartOffset, s context) {
        return new cX(new CadMesh(), streamStartOffset, context);
    }

    /**
     * A new CadLwPolyline per call, built into dt.
     */
    @Override
    public gZ ao(int streamStartOffset, s context) {
        return new dt(new CadLwPolyline(), streamStartOffset, context);
    }

    /**
     * The CadRay comes from the static b() and is built into dW.
     */
    @Override
    public gZ aP(int streamStartOffset, s context) {
        return new dW(CadRay.b(), streamStartOffset, context);
    }

    /**
     * The CadCircle comes from the static c(), the third static method name used in this class.
     */
    @Override
    public gZ u(int streamStartOffset, s context) {
        return new ae(CadCircle.c(), streamStartOffset, context);
    }

    /**
     * The object passed in is a new q from the objects package.
     */
    @Override
    public gZ W(int streamStartOffset, s context) {
        return new es(new q(), streamStartOffset, context);
    }

    /**
     * The class u here is the one imported from entities2, built around a new CadAcadProxyEntity.
     */
    @Override
    public gZ b(int streamStartOffset, s context) {
        return new u(new CadAcadProxyEntity(), streamStartOffset, context);
    }

    /**
     * fx.u is written out in full because u is already imported from entities2 and used in b just
     * above.
     */
    @Override
    public gZ U(int streamStartOffset, s context) {
        return new r(new com.belvovio.viewer.internal.c.a.cd.g.fx.u(), streamStartOffset, context);
    }

    /**
     * From here to aR, each dimension type gets its own class and its own new object per call;
     * none of these classes is shared between two dimension types.
     */
    @Override
    public gZ h(int streamStartOffset, s context) {
        return new bp(new CadDimensionOrdinate(), streamStartOffset, context);
    }

    /**
     * A new CadRotatedDimension per call, built into bm.
     */
    @Override
    public gZ i(int streamStartOffset, s context) {
        return new bm(new CadRotatedDimension(), streamStartOffset, context);
    }

    /**
     * A new CadAlignedDimension per call, built into W.
     */
    @Override
    public gZ j(int streamStartOffset, s context) {
        return new W(new CadAlignedDimension(), streamStartOffset, context);
    }

    /**
     * A new CadAngularDimension per call, built into bc.
     */
    @Override
    public gZ k(int streamStartOffset, s context) {
        return new bc(new CadAngularDimension(), streamStartOffset, context);
    }

    /**
     * A new Cad2LineAngularDimension per call, built into Z, separate from the angular dimension
     * in k.
     */
    @Override
    public gZ l(int streamStartOffset, s context) {
        return new Z(new Cad2LineAngularDimension(), streamStartOffset, context);
    }

    /**
     * A new CadRadialDimension per call, built into bs.
     */
    @Override
    public gZ m(int streamStartOffset, s context) {
        return new bs(new CadRadialDimension(), streamStartOffset, context);
    }

    /**
     * A new CadDiametricDimension per call, built into bh.
     */
    @Override
    public gZ n(int streamStartOffset, s context) {
        return new bh(new CadDiametricDimension(), streamStartOffset, context);
    }

    /**
     * A new CadArcLengthDimension per call, built into bf.
     */
    @Override
    public gZ aQ(int streamStartOffset, s context) {
        return new bf(new CadArcLengthDimension(), streamStartOffset, context);
    }

    /**
     * A new CadJoggedDimension per call, built into bk.
     */
    @Override
    public gZ aR(int streamStartOffset, s context) {
        return new bk(new CadJoggedDimension(), streamStartOffset, context);
    }

    /**
     * A new CadDimAssoc per call, built into N.
     */
    @Override
    public gZ aS(int streamStartOffset, s context) {
        return new N(new CadDimAssoc(), streamStartOffset, context);
    }

    //TABLES

    @Override
    public gZ X(int streamStartOffset, s context) {
        // From here to af, each method ignores streamStartOffset and passes a fixed value, 48
        // here, then 66, 68, 62, 56, 52, 64, 60 and 50. Every object type except
        // CadBlockTableObject also has a method elsewhere in this class that does pass the offset.
        return new p(new CadBlockTableObject(), 48, context);
    }

    /**
     * Fixed 66; Q further down builds the same CadAppIdTableObject type into hm using the offset.
     */
    @Override
    public gZ Y(int streamStartOffset, s context) {
        return new hj(new CadAppIdTableObject(), 66, context);
    }

    /**
     * Fixed 68; R further down builds the same CadDimensionStyleTable type into S using the
     * offset.
     */
    @Override
    public gZ Z(int streamStartOffset, s context) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eJ.by(new CadDimensionStyleTable(), 68, context);
    }

    /**
     * Fixed 62; P above builds the same CadUcsTableObject type into gh using the offset.
     */
    @Override
    public gZ aa(int streamStartOffset, s context) {
        return new gc(new CadUcsTableObject(), 62, context);
    }

    /**
     * Fixed 56; N further down builds the same CadLineTypeTableObject type into eJ.bD using the
     * offset.
     */
    @Override
    public gZ ab(int streamStartOffset, s context) {
        return new dk(new CadLineTypeTableObject(), 56, context);
    }

    /**
     * Fixed 52; M further down builds the same CadStyleTableObject type into eH using the offset.
     */
    @Override
    public gZ ac(int streamStartOffset, s context) {
        return new eE(new CadStyleTableObject(), 52, context);
    }

    /**
     * Fixed 64; d above builds the same CadVportTableObject type into gn using the offset.
     */
    @Override
    public gZ ad(int streamStartOffset, s context) {
        return new gL(new CadVportTableObject(), 64, context);
    }

    /**
     * Fixed 60; O above builds the same CadViewTableObject type into fS using the offset.
     */
    @Override
    public gZ ae(int streamStartOffset, s context) {
        return new fB(new CadViewTableObject(), 60, context);
    }

    /**
     * Fixed 50; L further down builds the same CadLayerTable type into bN using the offset.
     */
    @Override
    public gZ af(int streamStartOffset, s context) {
        return new bJ(new CadLayerTable(), 50, context);
    }

    /**
     * c and z both build around a new CadBlockNameEntity, into eJ.z and aH respectively; eJ.z is
     * written out in full because z is imported from the objects package.
     */
    @Override
    public gZ c(int streamStartOffset, s context) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eJ.z(new CadBlockNameEntity(), streamStartOffset, context);
    }

    /**
     * Same object type as c above, built into aH instead.
     */
    @Override
    public gZ z(int streamStartOffset, s context) {
        return new aH(new CadBlockNameEntity(), streamStartOffset, context);
    }

    /**
     * A new CadSeqend per call, built into ff.
     */
    @Override
    public gZ D(int streamStartOffset, s context) {
        return new ff(new CadSeqend(), streamStartOffset, context);
    }

    /**
     * A new CadShape per call, built into fi.
     */
    @Override
    public gZ aT(int streamStartOffset, s context) {
        return new fi(new CadShape(), streamStartOffset, context);
    }

    /**
     * eK.d is written out in full because d is imported from the tables package.
     */
    @Override
    public gZ aU(int streamStartOffset, s context) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eK.d(new CadSkyLightBackGround(), streamStartOffset, context);
    }

    /**
     * A new CadSolid per call, built into fn, distinct from the Cad3DSolid in aA.
     */
    @Override
    public gZ y(int streamStartOffset, s context) {
        return new fn(new CadSolid(), streamStartOffset, context);
    }

    /**
     * eK.f is written out in full because f is imported from the header package.
     */
    @Override
    public gZ aV(int streamStartOffset, s context) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eK.f(new CadSolidBackground(), streamStartOffset, context);
    }

    /**
     * eK.b is written out in full because b is imported from the header package.
     */
    @Override
    public gZ aW(int streamStartOffset, s context) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eK.b(new CadGradientBackground(), streamStartOffset, context);
    }

    /**
     * A new Cad3DSolid per call, built into fl.
     */
    @Override
    public gZ aA(int streamStartOffset, s context) {
        return new fl(new Cad3DSolid(), streamStartOffset, context);
    }

    /**
     * A new CadRegion per call, built into dZ.
     */
    @Override
    public gZ az(int streamStartOffset, s context) {
        return new dZ(new CadRegion(), streamStartOffset, context);
    }

    /**
     * A new CadSpline per call, built into fy.
     */
    @Override
    public gZ aX(int streamStartOffset, s context) {
        return new fy(new CadSpline(), streamStartOffset, context);
    }

    /**
     * A new CadTolerance per call, built into eU.
     */
    @Override
    public gZ am(int streamStartOffset, s context) {
        return new eU(new CadTolerance(), streamStartOffset, context);
    }

    /**
     * A new CadTrace per call, built into eX.
     */
    @Override
    public gZ aY(int streamStartOffset, s context) {
        return new eX(new CadTrace(), streamStartOffset, context);
    }

    /**
     * A and an both build around a new CadInsertObject, into cy and dx respectively.
     */
    @Override
    public gZ A(int streamStartOffset, s context) {
        return new cy(new CadInsertObject(), streamStartOffset, context);
    }

    /**
     * Same object type as A above, built into dx instead.
     */
    @Override
    public gZ an(int streamStartOffset, s context) {
        return new dx(new CadInsertObject(), streamStartOffset, context);
    }

    /**
     * A new CadMultiLine per call, built into cI.
     */
    @Override
    public gZ aZ(int streamStartOffset, s context) {
        return new cI(new CadMultiLine(), streamStartOffset, context);
    }

    /**
     * The CadLine comes from the static b() and is built into de.
     */
    @Override
    public gZ v(int streamStartOffset, s context) {
        return new de(CadLine.b(), streamStartOffset, context);
    }

    /**
     * The CadXLine comes from the static b() and is built into gQ.
     */
    @Override
    public gZ ba(int streamStartOffset, s context) {
        return new gQ(CadXLine.b(), streamStartOffset, context);
    }

    /**
     * Offset-taking counterpart of Y, which passes the fixed 66.
     */
    @Override
    public gZ Q(int streamStartOffset, s context) {
        return new hm(new CadAppIdTableObject(), streamStartOffset, context);
    }

    /**
     * Offset-taking counterpart of ac, which passes the fixed 52.
     */
    @Override
    public gZ M(int streamStartOffset, s context) {
        return new eH(new CadStyleTableObject(), streamStartOffset, context);
    }

    /**
     * Offset-taking counterpart of Z, which passes the fixed 68.
     */
    @Override
    public gZ R(int streamStartOffset, s context) {
        return new S(new CadDimensionStyleTable(), streamStartOffset, context);
    }

    /**
     * eJ.bD must be written out in full because it shares its simple name with this class, so an
     * unqualified bD here would name this class; offset-taking counterpart of ab.
     */
    @Override
    public gZ N(int streamStartOffset, s context) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eJ.bD(new CadLineTypeTableObject(), streamStartOffset, context);
    }

    /**
     * A new CadMLineStyleObject per call, built into cL.
     */
    @Override
    public gZ V(int streamStartOffset, s context) {
        return new cL(new CadMLineStyleObject(), streamStartOffset, context);
    }

    /**
     * Offset-taking counterpart of af, which passes the fixed 50.
     */
    @Override
    public gZ L(int streamStartOffset, s context) {
        return new bN(new CadLayerTable(), streamStartOffset, context);
    }

    /**
     * f and e both build around a new CadViewport, into fM and fG respectively.
     */
    @Override
    public gZ f(int streamStartOffset, s context) {
        return new fM(new CadViewport(), streamStartOffset, context);
    }

    /**
     * Same object type as f above, built into fG instead.
     */
    @Override
    public gZ e(int streamStartOffset, s context) {
        return new fG(new CadViewport(), streamStartOffset, context);
    }

    /**
     * A new CadLayout per call, built into bU.
     */
    @Override
    public gZ ag(int streamStartOffset, s context) {
        return new bU(new CadLayout(), streamStartOffset, context);
    }

    /**
     * A new CadDictionary per call, built into B from the entities package.
     */
    @Override
    public gZ ah(int streamStartOffset, s context) {
        return new B(new CadDictionary(), streamStartOffset, context);
    }

    /**
     * A new CadDictionaryWithDefault per call, built into K; the class K here is unrelated to the
     * method K above, since types and methods have separate names in Java.
     */
    @Override
    public gZ ai(int streamStartOffset, s context) {
        return new K(new CadDictionaryWithDefault(), streamStartOffset, context);
    }

    /**
     * entities.F is written out in full because F is imported from reflection2 and used for the
     * message in a().
     */
    @Override
    public gZ aj(int streamStartOffset, s context) {
        return new com.belvovio.viewer.internal.cad.entities.F(new CadDictionaryVar(), streamStartOffset, context);
    }

    /**
     * objects.B is written out in full because B is imported from entities and used in ah above.
     */
    @Override
    public gZ ak(int streamStartOffset, s context) {
        return new fr(new com.belvovio.viewer.internal.cad.objects.B(), streamStartOffset, context);
    }

    /**
     * A new CadTableEntity per call, built into hf.
     */
    @Override
    public gZ bb(int streamStartOffset, s context) {
        return new hf(new CadTableEntity(), streamStartOffset, context);
    }

    /**
     * eR.a is written out in full because a is imported from threading and is the type of
     * waitState; all four arguments are forwarded unchanged.
     */
    @Override
    public I a(bx data, long offset, CadXdataContainer container, s drawingHeaderReader) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eR.a(data, offset, container, drawingHeaderReader);
    }

    /**
     * Forwards all five arguments unchanged, in the same order, to a new D.
     */
    @Override
    public com.belvovio.viewer.internal.bitcodec.B a(bx data, long streamStartOffset, bz stringTableList, int readInd,
                                                         s context) {
        return new D(data, streamStartOffset, stringTableList, readInd, context);
    }

    /**
     * bu.a and bu.d are member types of bu; the entity is passed straight to a new bu.d.
     */
    @Override
    public bu.a a(bu entity) {
        return new bu.d(entity);
    }

    /**
     * Declared to return bW rather than gZ, so callers get the narrower type without a cast.
     */
    @Override
    public bW T(int streamStartOffset, s context) {
        return new bZ(new CadLeader(), streamStartOffset, context);
    }

    /**
     * Declared to return dz, built around a new CadMLeader; the context data of such an object is
     * what a(CadMLeader, s) above hands to ec.
     */
    @Override
    public dz av(int streamStartOffset, s context) {
        return new dA(new CadMLeader(), streamStartOffset, context);
    }

    /**
     * Declared to return cE, built around a new CadMLeaderStyleObject.
     */
    @Override
    public cE ay(int streamStartOffset, s context) {
        return new cG(new CadMLeaderStyleObject(), streamStartOffset, context);
    }

    /**
     * A new CadDgnUnderlay per call, built into ax.
     */
    @Override
    public gZ bc(int streamStartOffset, s context) {
        return new ax(new CadDgnUnderlay(), streamStartOffset, context);
    }

    /**
     * av gets only the offset and context, with no Cad object passed in, as do eJ.aB in bf and ek
     * in bh.
     */
    @Override
    public gZ bd(int streamStartOffset, s context) {
        return new av(streamStartOffset, context);
    }

    /**
     * A new CadDwfUnderlay per call, built into aD.
     */
    @Override
    public gZ be(int streamStartOffset, s context) {
        return new aD(new CadDwfUnderlay(), streamStartOffset, context);
    }

    /**
     * eJ.aB is written out in full because aB is also the document type in a(); like av, it
     * receives no Cad object.
     */
    @Override
    public gZ bf(int streamStartOffset, s context) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eJ.aB(streamStartOffset, context);
    }

    /**
     * A new CadPdfUnderlay per call, built into em.
     */
    @Override
    public gZ bg(int streamStartOffset, s context) {
        return new em(new CadPdfUnderlay(), streamStartOffset, context);
    }

    /**
     * Takes only the offset and context, like bd and bf.
     */
    @Override
    public gZ bh(int streamStartOffset, s context) {
        return new ek(streamStartOffset, context);
    }

    /**
     * Builds a new aZ from the given stream reader alone.
     */
    @Override
    public aW a(com.belvovio.viewer.internal.c.a.cd.g.eW.d streamReader) {
        return new aZ(streamReader);
    }

    /**
     * Builds a new eL.aU from the given context alone; neither eL type is imported, so both are
     * written out in full.
     */
    @Override
    public com.belvovio.viewer.internal.c.a.cd.g.eL.aR a(com.belvovio.viewer.internal.c.a.cd.g.eX.c context) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eL.aU(context);
    }

    /**
     * fb.e is written out in full because e is imported from io.file and is the type of the first
     * parameter of a().
     */
    @Override
    public gZ aw(int streamStartOffset, s context) {
        return new com.belvovio.viewer.internal.c.a.cd.g.fb.e(new CadWipeout(), streamStartOffset, context);
    }

    /**
     * A new CadWipeoutVariables per call, built into gO.
     */
    @Override
    public gZ bi(int streamStartOffset, s context) {
        return new gO(new CadWipeoutVariables(), streamStartOffset, context);
    }

    /**
     * A new CadXRecord per call, built into gV.
     */
    @Override
    public gZ aq(int streamStartOffset, s context) {
        return new gV(new CadXRecord(), streamStartOffset, context);
    }

    /**
     * A new CadAcshHistoryClass per call, built into cm.
     */
    @Override
    public gZ ar(int streamStartOffset, s context) {
        return new cm(new CadAcshHistoryClass(), streamStartOffset, context);
    }

    /**
     * A new CadVisualStyle per call, built into fX.
     */
    @Override
    public gZ bj(int streamStartOffset, s context) {
        return new fX(new CadVisualStyle(), streamStartOffset, context);
    }

    /**
     * fb.p is written out in full because p is imported from entities and used in X above.
     */
    @Override
    public gZ aB(int streamStartOffset, s context) {
        return new com.belvovio.viewer.internal.c.a.cd.g.fb.p(new CadPlaneSurface(), streamStartOffset, context);
    }

    /**
     * j is the class imported from entities2, built around a new CadExtrudedSurface.
     */
    @Override
    public gZ aC(int streamStartOffset, s context) {
        return new j(new CadExtrudedSurface(), streamStartOffset, context);
    }

    /**
     * fb.z is written out in full because z is imported from the objects package.
     */
    @Override
    public gZ aE(int streamStartOffset, s context) {
        return new com.belvovio.viewer.internal.c.a.cd.g.fb.z(new CadRevolvedSurface(), streamStartOffset, context);
    }

    /**
     * m is the class imported from entities2, built around a new CadLoftedSurface.
     */
    @Override
    public gZ aD(int streamStartOffset, s context) {
        return new m(new CadLoftedSurface(), streamStartOffset, context);
    }

    /**
     * fb.b is written out in full because b is imported from the header package.
     */
    @Override
    public gZ aF(int streamStartOffset, s context) {
        return new com.belvovio.viewer.internal.c.a.cd.g.fb.b(new CadSweptSurface(), streamStartOffset, context);
    }

    /**
     * A new CadOle2Frame per call, built into da.
     */
    @Override
    public gZ as(int streamStartOffset, s context) {
        return new da(new CadOle2Frame(), streamStartOffset, context);
    }

    /**
     * A new CadSpatialFilter per call, built into fv.
     */
    @Override
    public gZ at(int streamStartOffset, s context) {
        return new fv(new CadSpatialFilter(), streamStartOffset, context);
    }

    /**
     * The object passed in is a new A from the objects package.
     */
    @Override
    public gZ bk(int streamStartOffset, s context) {
        return new fa(new com.belvovio.viewer.internal.cad.objects.A(), streamStartOffset, context);
    }

    /**
     * A new CadDbColor per call, built into ai.
     */
    @Override
    public gZ S(int streamStartOffset, s context) {
        return new ai(new CadDbColor(), streamStartOffset, context);
    }

    /**
     * A new CadMaterial per call, built into cV.
     */
    @Override
    public gZ bl(int streamStartOffset, s context) {
        return new cV(new CadMaterial(), streamStartOffset, context);
    }

    /**
     * A new CadSectionViewStyle per call, built into fc.
     */
    @Override
    public gZ bm(int streamStartOffset, s context) {
        return new fc(new CadSectionViewStyle(), streamStartOffset, context);
    }

    /**
     * fz.c is written out in full because c is imported from the reader package and used as the
     * first step in a().
     */
    @Override
    public gZ bn(int streamStartOffset, s context) {
        return new dS(new com.belvovio.viewer.internal.c.a.cd.g.fz.c(), streamStartOffset, context);
    }

    /**
     * bo and bp build around different manager types, CadAcDbPersSubentManager into eo and
     * CadAcDbAssocPersSubentManager into hs.
     */
    @Override
    public gZ bo(int streamStartOffset, s context) {
        return new eo(new CadAcDbPersSubentManager(), streamStartOffset, context);
    }

    /**
     * A new CadAcDbAssocPersSubentManager per call, built into hs.
     */
    @Override
    public gZ bp(int streamStartOffset, s context) {
        return new hs(new CadAcDbAssocPersSubentManager(), streamStartOffset, context);
    }

    /**
     * A new CadAcadEvaluationGraph per call, built into hd.
     */
    @Override
    public gZ bq(int streamStartOffset, s context) {
        return new hd(new CadAcadEvaluationGraph(), streamStartOffset, context);
    }

    /**
     * The object passed in is a new w from the objects package.
     */
    @Override
    public gZ br(int streamStartOffset, s context) {
        return new as(new w(), streamStartOffset, context);
    }

    /**
     * A new CadTableStyle per call, built into eL; like every factory here, nothing is cached, so
     * two calls never return the same object.
     */
    @Override
    public gZ au(int streamStartOffset, s context) {
        return new eL(new CadTableStyle(), streamStartOffset, context);
    }
}
