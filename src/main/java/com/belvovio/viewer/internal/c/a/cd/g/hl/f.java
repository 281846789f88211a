/*
 * Turns a drawing object and its numeric type code into a new fH writer, built from the output
 * stream, the object and a drawing header. tG picks a concrete factory from a format version
 * string. The setup method stores an image and context in inherited fields. The final dispatch
 * method maps each type code to one overload, which constructs the matching writer. Because setup
 * and dispatch are final while every per-type factory is public and non-final, a version-specific
 * subclass changes output only by overriding individual factories. Each call builds a fresh
 * writer, and nothing in this class caches or reuses one.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hl;

import com.belvovio.viewer.internal.codepages.R;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2LineAngularDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DFace;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAlignedDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAngularDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArcLengthDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockNameEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDbColor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDgnUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDiametricDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDictionaryVar;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionOrdinate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDwfUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEllipse;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadFieldList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadJoggedDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderStyleObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPdfUnderlay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRadialDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDef;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDefReactor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRay;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRotatedDimension;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSkyLightBackGround;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSolid;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSpline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadWipeoutVariables;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXRecord;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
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
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyFaceMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolygonMesh;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolyline3D;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadDgnDefinition;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadDwfDefinition;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadPdfDefinition;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad2DVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.Cad3DVertex;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.vertices.CadFaceRecord;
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
import com.belvovio.viewer.internal.cad.objectwriters.D;
import com.belvovio.viewer.internal.cad.objectwriters.I;
import com.belvovio.viewer.internal.cad.objectwriters.L;
import com.belvovio.viewer.internal.cad.objectwriters.S;
import com.belvovio.viewer.internal.cad.objectwriters.X;
import com.belvovio.viewer.internal.cad.objectwriters.Z;
import com.belvovio.viewer.internal.cad.objectwriters.aA;
import com.belvovio.viewer.internal.cad.objectwriters.aD;
import com.belvovio.viewer.internal.cad.objectwriters.aF;
import com.belvovio.viewer.internal.cad.objectwriters.aH;
import com.belvovio.viewer.internal.cad.objectwriters.aO;
import com.belvovio.viewer.internal.cad.objectwriters.aR;
import com.belvovio.viewer.internal.cad.objectwriters.aS;
import com.belvovio.viewer.internal.cad.objectwriters.aY;
import com.belvovio.viewer.internal.cad.objectwriters.ah;
import com.belvovio.viewer.internal.cad.objectwriters.ak;
import com.belvovio.viewer.internal.cad.objectwriters.am;
import com.belvovio.viewer.internal.cad.objectwriters.ap;
import com.belvovio.viewer.internal.cad.objectwriters.as;
import com.belvovio.viewer.internal.cad.objectwriters.au;
import com.belvovio.viewer.internal.cad.objectwriters.ax;
import com.belvovio.viewer.internal.cad.objectwriters.bA;
import com.belvovio.viewer.internal.cad.objectwriters.bC;
import com.belvovio.viewer.internal.cad.objectwriters.bO;
import com.belvovio.viewer.internal.cad.objectwriters.bS;
import com.belvovio.viewer.internal.cad.objectwriters.ba;
import com.belvovio.viewer.internal.cad.objectwriters.bb;
import com.belvovio.viewer.internal.cad.objectwriters.bd;
import com.belvovio.viewer.internal.cad.objectwriters.bf;
import com.belvovio.viewer.internal.cad.objectwriters.bh;
import com.belvovio.viewer.internal.cad.objectwriters.bj;
import com.belvovio.viewer.internal.cad.objectwriters.bl;
import com.belvovio.viewer.internal.cad.objectwriters.bn;
import com.belvovio.viewer.internal.cad.objectwriters.bp;
import com.belvovio.viewer.internal.cad.objectwriters.br;
import com.belvovio.viewer.internal.cad.objectwriters.bu;
import com.belvovio.viewer.internal.cad.objectwriters.bw;
import com.belvovio.viewer.internal.cad.objectwriters.by;
import com.belvovio.viewer.internal.cad.objectwriters.cC;
import com.belvovio.viewer.internal.cad.objectwriters.cI;
import com.belvovio.viewer.internal.cad.objectwriters.cM;
import com.belvovio.viewer.internal.cad.objectwriters.cP;
import com.belvovio.viewer.internal.cad.objectwriters.cT;
import com.belvovio.viewer.internal.cad.objectwriters.cW;
import com.belvovio.viewer.internal.cad.objectwriters.cY;
import com.belvovio.viewer.internal.cad.objectwriters.cc;
import com.belvovio.viewer.internal.cad.objectwriters.ch;
import com.belvovio.viewer.internal.cad.objectwriters.ck;
import com.belvovio.viewer.internal.cad.objectwriters.cv;
import com.belvovio.viewer.internal.cad.objectwriters.dA;
import com.belvovio.viewer.internal.cad.objectwriters.dF;
import com.belvovio.viewer.internal.cad.objectwriters.dI;
import com.belvovio.viewer.internal.cad.objectwriters.dK;
import com.belvovio.viewer.internal.cad.objectwriters.dN;
import com.belvovio.viewer.internal.cad.objectwriters.dQ;
import com.belvovio.viewer.internal.cad.objectwriters.dW;
import com.belvovio.viewer.internal.cad.objectwriters.da;
import com.belvovio.viewer.internal.cad.objectwriters.de;
import com.belvovio.viewer.internal.cad.objectwriters.dj;
import com.belvovio.viewer.internal.cad.objectwriters.dr;
import com.belvovio.viewer.internal.cad.objectwriters.dv;
import com.belvovio.viewer.internal.cad.objectwriters.dw;
import com.belvovio.viewer.internal.cad.objectwriters.dy;
import com.belvovio.viewer.internal.cad.objectwriters.eK;
import com.belvovio.viewer.internal.cad.objectwriters.eP;
import com.belvovio.viewer.internal.cad.objectwriters.eQ;
import com.belvovio.viewer.internal.cad.objectwriters.eT;
import com.belvovio.viewer.internal.cad.objectwriters.eb;
import com.belvovio.viewer.internal.cad.objectwriters.ef;
import com.belvovio.viewer.internal.cad.objectwriters.ei;
import com.belvovio.viewer.internal.cad.objectwriters.el;
import com.belvovio.viewer.internal.cad.objectwriters.eo;
import com.belvovio.viewer.internal.cad.objectwriters.er;
import com.belvovio.viewer.internal.cad.objectwriters.et;
import com.belvovio.viewer.internal.cad.objectwriters.ey;
import com.belvovio.viewer.internal.cad.objectwriters.fC;
import com.belvovio.viewer.internal.cad.objectwriters.fH;
import com.belvovio.viewer.internal.cad.objectwriters.fU;
import com.belvovio.viewer.internal.cad.objectwriters.fX;
import com.belvovio.viewer.internal.cad.objectwriters.fa;
import com.belvovio.viewer.internal.cad.objectwriters.fd;
import com.belvovio.viewer.internal.cad.objectwriters.fi;
import com.belvovio.viewer.internal.cad.objectwriters.fl;
import com.belvovio.viewer.internal.cad.objectwriters.fr;
import com.belvovio.viewer.internal.cad.objectwriters.fu;
import com.belvovio.viewer.internal.cad.objectwriters.fw;
import com.belvovio.viewer.internal.cad.objectwriters.gE;
import com.belvovio.viewer.internal.cad.objectwriters.gG;
import com.belvovio.viewer.internal.cad.objectwriters.gK;
import com.belvovio.viewer.internal.cad.objectwriters.gM;
import com.belvovio.viewer.internal.cad.objectwriters.gP;
import com.belvovio.viewer.internal.cad.objectwriters.gb;
import com.belvovio.viewer.internal.cad.objectwriters.gf;
import com.belvovio.viewer.internal.cad.objectwriters.gl;
import com.belvovio.viewer.internal.cad.objectwriters.go;
import com.belvovio.viewer.internal.cad.objectwriters.gq;
import com.belvovio.viewer.internal.cad.dwg.header.s;
import com.belvovio.viewer.internal.cad.dxf.defaults.x;
import com.belvovio.viewer.internal.cad.objects.A;
import com.belvovio.viewer.internal.cad.objects.B;
import com.belvovio.viewer.internal.cad.objects.q;
import com.belvovio.viewer.internal.cad.objects.u;
import com.belvovio.viewer.internal.cad.objects.w;
import com.belvovio.viewer.internal.cad.objects.z;

/**
 * Base factory, and also the concrete result tG gives for lookup result 3 and for any result with
 * no case. tG returns new g, h, b, c, d and e instances under the type f, so each of those classes
 * is f or extends it and inherits the final setup and dispatch methods below.
 */
public class f extends a {
    /**
     * Lookup built from eight drawing-format version strings. tG hands it the caller's version and
     * switches on the int it returns, with labelled cases 0 to 7, the same count as the strings
     * listed here. Being static and final, one lookup instance is shared by every call to tG.
     */
    private static final com.belvovio.viewer.internal.c.a.cd.g.dh.f hhh = new com.belvovio.viewer.internal.c.a.cd.g.dh.f("AC1012",
            "AC1014",
            "AC1015",
            "AC1018",
            "AC1021",
            "AC1024",
            "AC1027",
            "AC1032");

    /**
     * Returns a new factory on every call and never returns null. Results 0 and 1 both give g,
     * result 3 gives this base class, and each of 2, 4, 5, 6 and 7 gives its own subclass. For
     * example, a lookup result of 5 yields a new c, while a result of -1 or 9 yields a plain f
     * through the default branch.
     */
    public static f tG(String version) {
        switch (hhh.a(version)) {
            case 0:
            case 1:
                return new g();
            case 2:
                return new h();
            case 3:
                return new f();
            case 4:
                return new b();
            case 5:
                return new c();
            case 6:
                return new d();
            case 7:
                return new e();
            // An unmatched version does not fail here. It falls back to the base factory, the same
            // class chosen for result 3, so its writers are exactly the ones built by the
            // factories in this file.
            default:
                return new f();
        }
    }

    /**
     * Public, non-final and empty at this level. Nothing in this class calls it, so any behaviour
     * it has comes only from a subclass override.
     */
    public void a() {
    }

    /**
     * Final, so every factory returned by tG keeps the same setup order. The dispatch and factory
     * methods in this class read none of the fields stored here; they take their stream and header
     * as arguments on each call. The header stored here and the one passed to the dispatch
     * therefore need not be the same object.
     */
    public final void a(CadImage image, R resources, R options, s header, String rootPath) {
        // The image goes to the inherited d first, and only afterwards are the four context fields
        // overwritten, so d runs while those fields still hold whatever they held before this
        // call.
        d(image);
        this.a = resources;
        this.eUB = options;
        this.gKh = header;
        this.c_3 = rootPath;
    }

    /**
     * Final entry point: picks the overload for the type code, casts the entity to that overload's
     * parameter type and returns the writer it builds. The entity must really be of the type its
     * code names; a mismatch throws ClassCastException at the cast rather than yielding a wrong
     * writer. Codes with no case, such as 4, 5, 8, 9 or 32, end in null, and so does any code
     * whose factory returns null, so callers must check the result. Because it calls the non-final
     * overloads, a subclass from tG can swap any writer without touching this switch.
     */
    public final fH a(int type, CadOwnedObjectBase entity, x stream, s drawingHeader) {
        // Some entity types appear under two codes, each mapped to a different overload: the a and
        // b variants of the table factories and of the viewport factory. Which letter a code
        // reaches is not tied to the lower or higher code of its pair, so check each pair before
        // editing either factory.
        switch (type) {
            case 1: {
                return this.a(stream, (CadText) entity, drawingHeader);
            }
            case 2: {
                return this.a(stream, (CadAttrib) entity, drawingHeader);
            }
            case 3: {
                return this.a(stream, (CadAttDef) entity, drawingHeader);
            }
            // Code 7 is the only case routed through a private helper, which chooses between the
            // plain and the array insert factories from the row and column counts.
            case 7: {
                return this.c(stream, (CadInsertObject) entity, drawingHeader);
            }
            // Codes 11, 12 and 13 reach three different overloads that all build the same eT
            // writer class, while code 10 builds eQ. Overriding one of the three leaves the other
            // two unchanged.
            case 10: {
                return this.a(stream, (Cad2DVertex) entity, drawingHeader);
            }
            case 11: {
                return this.a(stream, (Cad3DVertex) entity, drawingHeader);
            }
            case 12: {
                return this.a(stream, (CadPolygonMeshVertex) entity, drawingHeader);
            }
            case 13: {
                return this.a(stream, (CadVertexPolyFaceMesh) entity, drawingHeader);
            }
            case 14: {
                return this.a(stream, (CadFaceRecord) entity, drawingHeader);
            }
            case 15: {
                return this.a(stream, (CadPolyline) entity, drawingHeader);
            }
            case 16: {
                return this.a(stream, (CadPolyline3D) entity, drawingHeader);
            }
            case 17: {
                return this.a(stream, (CadArc) entity, drawingHeader);
            }
            case 18: {
                return this.a(stream, (CadCircle) entity, drawingHeader);
            }
            case 19: {
                return this.a(stream, (CadLine) entity, drawingHeader);
            }
            case 20: {
                return this.a(stream, (CadDimensionOrdinate) entity, drawingHeader);
            }
            case 21: {
                return this.a(stream, (CadRotatedDimension) entity, drawingHeader);
            }
            case 22: {
                return this.a(stream, (CadAlignedDimension) entity, drawingHeader);
            }
            case 23: {
                return this.a(stream, (CadAngularDimension) entity, drawingHeader);
            }
            case 24: {
                return this.a(stream, (Cad2LineAngularDimension) entity, drawingHeader);
            }
            case 25: {
                return this.a(stream, (CadRadialDimension) entity, drawingHeader);
            }
            case 26: {
                return this.a(stream, (CadDiametricDimension) entity, drawingHeader);
            }
            case 27: {
                return this.a(stream, (CadPoint) entity, drawingHeader);
            }
            case 28: {
                return this.a(stream, (Cad3DFace) entity, drawingHeader);
            }
            case 29: {
                return this.a(stream, (CadPolyFaceMesh) entity, drawingHeader);
            }
            case 30: {
                return this.a(stream, (CadPolygonMesh) entity, drawingHeader);
            }
            case 31: {
                return this.a(stream, (CadSolid) entity, drawingHeader);
            }
            case 34: {
                return this.a(stream, (CadViewport) entity, drawingHeader);
            }
            case 35: {
                return this.a(stream, (CadEllipse) entity, drawingHeader);
            }
            case 36: {
                return this.a(stream, (CadSpline) entity, drawingHeader);
            }
            case 40: {
                return this.a(stream, (CadRay) entity, drawingHeader);
            }
            case 41: {
                return this.a(stream, (CadXLine) entity, drawingHeader);
            }
            case 42: {
                return this.a(stream, (CadDictionary) entity, drawingHeader);
            }
            case 44: {
                return this.a(stream, (CadMText) entity, drawingHeader);
            }
            case 45: {
                return this.a(stream, (CadLeader) entity, drawingHeader);
            }
            case 47: {
                return this.a(stream, (CadMultiLine) entity, drawingHeader);
            }
            // Code 48 reaches the a block-table factory and code 49 reaches the b one, so both
            // codes take the same entity type and only the overload name selects the writer.
            case 48: {
                return this.a(stream, (CadBlockTableObject) entity, drawingHeader);
            }
            case 49: {
                return this.b(stream, (CadBlockTableObject) entity, drawingHeader);
            }
            // Here the order flips: code 50 reaches the b layer factory and 51 the a one. The same
            // holds for the style codes 52 and 53, the view codes 60 and 61, and the app-id codes
            // 66 and 67.
            case 50: {
                return this.b(stream, (CadLayerTable) entity, drawingHeader);
            }
            case 51: {
                return this.a(stream, (CadLayerTable) entity, drawingHeader);
            }
            case 52: {
                return this.b(stream, (CadStyleTableObject) entity, drawingHeader);
            }
            case 53: {
                return this.a(stream, (CadStyleTableObject) entity, drawingHeader);
            }
            case 56: {
                return this.a(stream, (CadLineTypeTableObject) entity, drawingHeader);
            }
            case 57: {
                return this.b(stream, (CadLineTypeTableObject) entity, drawingHeader);
            }
            case 60: {
                return this.b(stream, (CadViewTableObject) entity, drawingHeader);
            }
            case 61: {
                return this.a(stream, (CadViewTableObject) entity, drawingHeader);
            }
            case 62: {
                return this.a(stream, (CadUcsTableObject) entity, drawingHeader);
            }
            case 63: {
                return this.b(stream, (CadUcsTableObject) entity, drawingHeader);
            }
            case 64: {
                return this.a(stream, (CadVportTableObject) entity, drawingHeader);
            }
            case 65: {
                return this.b(stream, (CadVportTableObject) entity, drawingHeader);
            }
            case 66: {
                return this.b(stream, (CadAppIdTableObject) entity, drawingHeader);
            }
            case 67: {
                return this.a(stream, (CadAppIdTableObject) entity, drawingHeader);
            }
            case 68: {
                return this.a(stream, (CadDimensionStyleTable) entity, drawingHeader);
            }
            case 69: {
                return this.b(stream, (CadDimensionStyleTable) entity, drawingHeader);
            }
            case 70: {
                return this.a(stream, (CadDictionaryWithDefault) entity, drawingHeader);
            }
            // Code 71 reaches the b viewport factory, which builds fX, while code 34 reaches the a
            // one, which builds gb.
            case 71: {
                return this.b(stream, (CadViewport) entity, drawingHeader);
            }
            case 73: {
                return this.a(stream, (CadMLineStyleObject) entity, drawingHeader);
            }
            case 77: {
                return this.a(stream, (CadLwPolyline) entity, drawingHeader);
            }
            case 78: {
                return this.a(stream, (CadHatch) entity, drawingHeader);
            }
            case 79: {
                return this.a(stream, (CadXRecord) entity, drawingHeader);
            }
            // Listed after 79, but case order in a Java switch has no effect on matching, so code
            // 6 reaches the Seqend factory like any other case.
            case 6: {
                return this.a(stream, (CadSeqend) entity, drawingHeader);
            }
            // Two codes share the q overload, so both produce the same writer class unless that
            // overload is overridden.
            case 80:
            case 103: {
                return this.a(stream, (q) entity, drawingHeader);
            }
            case 82: {
                return this.a(stream, (CadLayout) entity, drawingHeader);
            }
            case 85: {
                return this.a(stream, (CadDbColor) entity, drawingHeader);
            }
            case 86: {
                return this.a(stream, (CadDictionaryVar) entity, drawingHeader);
            }
            case 88: {
                return this.a(stream, (CadField) entity, drawingHeader);
            }
            case 92: {
                return this.a(stream, (CadRasterImage) entity, drawingHeader);
            }
            case 93: {
                return this.a(stream, (CadRasterImageDef) entity, drawingHeader);
            }
            case 94: {
                return this.a(stream, (CadRasterImageDefReactor) entity, drawingHeader);
            }
            case 98: {
                return this.a(stream, (CadMaterial) entity, drawingHeader);
            }
            case 99: {
                return this.a(stream, (CadMLeader) entity, drawingHeader);
            }
            // The factory for this code returns null at this level, so code 100 ends as a null
            // result, like an unlisted code, unless a subclass overrides that factory.
            case 100: {
                return this.a(stream, (CadMLeaderStyleObject) entity, drawingHeader);
            }
            case 105: {
                return this.a(stream, (z) entity, drawingHeader);
            }
            case 106: {
                return this.a(stream, (A) entity, drawingHeader);
            }
            case 107: {
                return this.a(stream, (B) entity, drawingHeader);
            }
            case 112: {
                return this.a(stream, (CadTableStyle) entity, drawingHeader);
            }
            case 113: {
                return this.a(stream, (CadSectionViewStyle) entity, drawingHeader);
            }
            case 114: {
                return this.a(stream, (w) entity, drawingHeader);
            }
            case 115: {
                return this.a(stream, (com.belvovio.viewer.internal.c.a.cd.g.fz.c) entity, drawingHeader);
            }
            case 116: {
                return this.a(stream, (CadAcDbPersSubentManager) entity, drawingHeader);
            }
            case 117: {
                return this.a(stream, (CadAcDbAssocPersSubentManager) entity, drawingHeader);
            }
            case 118: {
                return this.a(stream, (CadAcadEvaluationGraph) entity, drawingHeader);
            }
            case 119: {
                return this.a(stream, (CadDimAssoc) entity, drawingHeader);
            }
            case 120: {
                return this.a(stream, (CadArcLengthDimension) entity, drawingHeader);
            }
            case 121: {
                return this.a(stream, (CadJoggedDimension) entity, drawingHeader);
            }
            case 122: {
                return this.a(stream, (CadFieldList) entity, drawingHeader);
            }
            case 123: {
                return this.a(stream, (CadSolidBackground) entity, drawingHeader);
            }
            case 124: {
                return this.a(stream, (CadGradientBackground) entity, drawingHeader);
            }
            case 125: {
                return this.a(stream, (CadSkyLightBackGround) entity, drawingHeader);
            }
            case 127: {
                return this.a(stream, (CadVisualStyle) entity, drawingHeader);
            }
            case 128: {
                return this.a(stream, (CadWipeoutVariables) entity, drawingHeader);
            }
            case 130: {
                return this.a(stream, (CadDgnUnderlay) entity, drawingHeader);
            }
            case 131: {
                return this.a(stream, (CadDgnDefinition) entity, drawingHeader);
            }
            case 132: {
                return this.a(stream, (CadDwfUnderlay) entity, drawingHeader);
            }
            case 133: {
                return this.a(stream, (CadDwfDefinition) entity, drawingHeader);
            }
            case 134: {
                return this.a(stream, (CadPdfUnderlay) entity, drawingHeader);
            }
            case 135: {
                return this.a(stream, (CadPdfDefinition) entity, drawingHeader);
            }
            case 499: {
                return this.a(stream, (u) entity, drawingHeader);
            }
            case 509: {
                return this.a(stream, (CadWipeout) entity, drawingHeader);
            }
        }
        // Reached only for codes without a case. Every listed case returns directly, even when its
        // factory hands back null.
        return null;
    }

    /**
     * No type-code case reaches this factory. Unlike the fH factories, it passes the header first,
     * then the stream, then xdata. It returns the concrete fe.a type rather than fH.
     */
    public com.belvovio.viewer.internal.c.a.cd.g.fe.a a(x stream, CadXdataContainer xdata, s drawingHeader) {
        return new com.belvovio.viewer.internal.c.a.cd.g.fe.a(drawingHeader, stream, xdata);
    }

    /**
     * Wraps the given data writer in a new aS, returned as aR. It is not part of the type-code
     * dispatch and, being non-final, can be replaced by a version-specific subclass.
     */
    public aR a(com.belvovio.viewer.internal.c.a.cd.g.eX.c cadDataWriter) {
        return new aS(cadDataWriter);
    }

    /**
     * Code 499 reaches this u overload, which builds fu. Because the dispatch casts before
     * calling, only an entity of type u may carry that code.
     */
    public fH a(x stream, u entity, s drawingHeader) {
        return new fu(stream, entity, drawingHeader);
    }

    /**
     * Code 67, the higher app-id code, reaches this a variant and gets a gG writer; its b partner
     * below serves code 66.
     */
    public fH a(x stream, CadAppIdTableObject entity, s drawingHeader) {
        return new gG(stream, entity, drawingHeader);
    }

    /**
     * Code 66 reaches this b variant, which builds gE, so the lower app-id code maps to b.
     */
    public fH b(x stream, CadAppIdTableObject entity, s drawingHeader) {
        return new gE(stream, entity, drawingHeader);
    }

    /**
     * Code 17 reaches this overload, which forwards stream, entity and header to a new gK.
     */
    public fH a(x stream, CadArc entity, s drawingHeader) {
        return new gK(stream, entity, drawingHeader);
    }

    /**
     * Code 3 reaches this overload and gets a gP writer; the attribute overload under code 2 uses
     * a class from the eL package instead.
     */
    public fH a(x stream, CadAttDef entity, s drawingHeader) {
        return new gP(stream, entity, drawingHeader);
    }

    /**
     * Code 2 reaches this overload. Its writer is the f class from the eL package, not a class
     * from the objectwriters package that most factories here draw on.
     */
    public fH a(x stream, CadAttrib entity, s drawingHeader) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eL.f(stream, entity, drawingHeader);
    }

    /**
     * No dispatch case reaches this overload; it builds ah only for callers that invoke it
     * directly.
     */
    public fH a(x stream, CadBlockEntity entity, s drawingHeader) {
        return new ah(stream, entity, drawingHeader);
    }

    /**
     * Code 48, the lower block-table code, reaches this a variant, which builds s from the eL
     * package.
     */
    public fH a(x stream, CadBlockTableObject entity, s drawingHeader) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eL.s(stream, entity, drawingHeader);
    }

    /**
     * Code 49 reaches this b variant, which builds x from the eL package. Both block-table
     * variants take the same entity type, so the method name alone decides the writer.
     */
    public fH b(x stream, CadBlockTableObject entity, s drawingHeader) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eL.x(stream, entity, drawingHeader);
    }

    /**
     * No dispatch case reaches this overload; it builds bA only when called directly.
     */
    public fH a(x stream, CadBlockNameEntity entity, s drawingHeader) {
        return new bA(stream, entity, drawingHeader);
    }

    /**
     * Code 18 reaches this overload, which builds ak.
     */
    public fH a(x stream, CadCircle entity, s drawingHeader) {
        return new ak(stream, entity, drawingHeader);
    }

    /**
     * Code 85 reaches this overload, which builds am.
     */
    public fH a(x stream, CadDbColor entity, s drawingHeader) {
        return new am(stream, entity, drawingHeader);
    }

    /**
     * Code 114 reaches this w overload, which builds ap.
     */
    public fH a(x stream, w entity, s drawingHeader) {
        return new ap(stream, entity, drawingHeader);
    }

    /**
     * Code 131 reaches this overload, which builds as; the matching underlay factory under code
     * 130 builds au.
     */
    public fH a(x stream, CadDgnDefinition entity, s drawingHeader) {
        return new as(stream, entity, drawingHeader);
    }

    /**
     * Code 130 reaches this overload, which builds au.
     */
    public fH a(x stream, CadDgnUnderlay entity, s drawingHeader) {
        return new au(stream, entity, drawingHeader);
    }

    /**
     * Code 119 reaches this overload, which builds L.
     */
    public fH a(x stream, CadDimAssoc entity, s drawingHeader) {
        return new L(stream, entity, drawingHeader);
    }

    /**
     * Wraps a dimension writer in a new nested br.b, returned as br.a. It sits outside the
     * type-code dispatch and, being non-final, can be replaced per version.
     */
    public br.a b(br dimensionWriter) {
        return new br.b(dimensionWriter);
    }

    /**
     * Code 22 reaches this overload, which builds Z; each dimension kind below has its own code
     * and its own writer class.
     */
    public fH a(x stream, CadAlignedDimension entity, s drawingHeader) {
        return new Z(stream, entity, drawingHeader);
    }

    /**
     * Code 24 reaches this overload, which builds bb, a different class from the bd that code 23
     * gets.
     */
    public fH a(x stream, Cad2LineAngularDimension entity, s drawingHeader) {
        return new bb(stream, entity, drawingHeader);
    }

    /**
     * Code 23 reaches this overload, which builds bd.
     */
    public fH a(x stream, CadAngularDimension entity, s drawingHeader) {
        return new bd(stream, entity, drawingHeader);
    }

    /**
     * Code 120 reaches this overload, which builds bf.
     */
    public fH a(x stream, CadArcLengthDimension entity, s drawingHeader) {
        return new bf(stream, entity, drawingHeader);
    }

    /**
     * Code 26 reaches this overload, which builds bh.
     */
    public fH a(x stream, CadDiametricDimension entity, s drawingHeader) {
        return new bh(stream, entity, drawingHeader);
    }

    /**
     * Code 121 reaches this overload, which builds bj.
     */
    public fH a(x stream, CadJoggedDimension entity, s drawingHeader) {
        return new bj(stream, entity, drawingHeader);
    }

    /**
     * Code 21 reaches this overload, which builds bl.
     */
    public fH a(x stream, CadRotatedDimension entity, s drawingHeader) {
        return new bl(stream, entity, drawingHeader);
    }

    /**
     * Code 20 reaches this overload, which builds bn.
     */
    public fH a(x stream, CadDimensionOrdinate entity, s drawingHeader) {
        return new bn(stream, entity, drawingHeader);
    }

    /**
     * Code 25 reaches this overload, which builds bp; the diametric overload under code 26 uses bh
     * instead.
     */
    public fH a(x stream, CadRadialDimension entity, s drawingHeader) {
        return new bp(stream, entity, drawingHeader);
    }

    /**
     * Code 68 reaches this a variant, which builds S; code 69 reaches the b variant further down,
     * which builds X.
     */
    public fH a(x stream, CadDimensionStyleTable entity, s drawingHeader) {
        return new S(stream, entity, drawingHeader);
    }

    /**
     * Code 133 reaches this overload, which builds bu.
     */
    public fH a(x stream, CadDwfDefinition entity, s drawingHeader) {
        return new bu(stream, entity, drawingHeader);
    }

    /**
     * Code 132 reaches this overload, which builds bw.
     */
    public fH a(x stream, CadDwfUnderlay entity, s drawingHeader) {
        return new bw(stream, entity, drawingHeader);
    }

    /**
     * Code 35 reaches this overload, which builds by.
     */
    public fH a(x stream, CadEllipse entity, s drawingHeader) {
        return new by(stream, entity, drawingHeader);
    }

    /**
     * Code 28 reaches this overload, which builds aA.
     */
    public fH a(x stream, Cad3DFace entity, s drawingHeader) {
        return new aA(stream, entity, drawingHeader);
    }

    /**
     * Code 122 reaches this overload, which builds aF; a single field under code 88 gets aH
     * instead.
     */
    public fH a(x stream, CadFieldList entity, s drawingHeader) {
        return new aF(stream, entity, drawingHeader);
    }

    /**
     * Code 88 reaches this overload, which builds aH.
     */
    public fH a(x stream, CadField entity, s drawingHeader) {
        return new aH(stream, entity, drawingHeader);
    }

    /**
     * Code 124 reaches this overload. Like the other two background factories, it builds a class
     * from the eO package, here a.
     */
    public fH a(x stream, CadGradientBackground entity, s drawingHeader) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eO.a(stream, entity, drawingHeader);
    }

    /**
     * Code 78 reaches this overload, which builds aO.
     */
    public fH a(x stream, CadHatch entity, s drawingHeader) {
        return new aO(stream, entity, drawingHeader);
    }

    /**
     * Private, so subclasses cannot change the rule for choosing plain or array. They can still
     * replace either writer by overriding the a or b insert factory, which this helper calls
     * through normal virtual dispatch.
     */
    private fH c(x stream, CadInsertObject entity, s drawingHeader) {
        // Either count above one is enough. Counts of one or less on both sides are treated as
        // a plain single insert.
        final boolean isArray = entity.getRowCount() > 1 || entity.getColumnCount() > 1;
        // For example, 1 row and 3 columns picks b and the dj writer, while 0 rows and 1 column
        // picks a and the ch writer.
        return isArray ? this.b(stream, entity, drawingHeader) : this.a(stream, entity, drawingHeader);
    }

    /**
     * The plain insert writer. Through the type switch it is reached only when both counts are one
     * or less.
     */
    public fH a(x stream, CadInsertObject entity, s drawingHeader) {
        return new ch(stream, entity, drawingHeader);
    }

    /**
     * The array insert writer. Through the type switch it is reached only when at least one count
     * is above one.
     */
    public fH b(x stream, CadInsertObject entity, s drawingHeader) {
        return new dj(stream, entity, drawingHeader);
    }

    /**
     * Code 94 reaches this overload, which builds aY.
     */
    public fH a(x stream, CadRasterImageDefReactor entity, s drawingHeader) {
        return new aY(stream, entity, drawingHeader);
    }

    /**
     * Code 105 reaches this z overload, which builds dw.
     */
    public fH a(x stream, z entity, s drawingHeader) {
        return new dw(stream, entity, drawingHeader);
    }

    /**
     * Code 93 reaches this overload, which builds ba.
     */
    public fH a(x stream, CadRasterImageDef entity, s drawingHeader) {
        return new ba(stream, entity, drawingHeader);
    }

    /**
     * Code 92 reaches this overload, which builds cc.
     */
    public fH a(x stream, CadRasterImage entity, s drawingHeader) {
        return new cc(stream, entity, drawingHeader);
    }

    /**
     * Code 19 reaches this overload. Its writer, b, comes from the eM package rather than the
     * objectwriters package.
     */
    public fH a(x stream, CadLine entity, s drawingHeader) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eM.b(stream, entity, drawingHeader);
    }

    /**
     * Code 56 reaches this a variant, which builds da; code 57 reaches the b variant further down,
     * which builds ck.
     */
    public fH a(x stream, CadLineTypeTableObject entity, s drawingHeader) {
        return new da(stream, entity, drawingHeader);
    }

    /**
     * Code 82 reaches this overload, which builds bO.
     */
    public fH a(x stream, CadLayout entity, s drawingHeader) {
        return new bO(stream, entity, drawingHeader);
    }

    /**
     * Code 45 reaches this overload, which builds bS.
     */
    public fH a(x stream, CadLeader entity, s drawingHeader) {
        return new bS(stream, entity, drawingHeader);
    }

    /**
     * Code 99 reaches this overload, which builds dr from the whole entity.
     */
    public fH a(x stream, CadMLeader entity, s drawingHeader) {
        return new dr(stream, entity, drawingHeader);
    }

    /**
     * Builds a cT from the entity's context data only, not from the entity itself, and returns the
     * concrete cT type. No dispatch case reaches it, while code 99 reaches the a variant above.
     */
    public cT b(x stream, CadMLeader entity, s drawingHeader) {
        return new cT(stream, entity.getContextData(), drawingHeader);
    }

    /**
     * Returns null at this level, so the dispatch gives null for code 100 just as it does for an
     * unlisted code. A subclass that overrides this method makes code 100 yield a writer.
     */
    public fH a(x stream, CadMLeaderStyleObject entity, s drawingHeader) {
        return null;
    }

    /**
     * Code 73 reaches this overload, which builds cC.
     */
    public fH a(x stream, CadMLineStyleObject entity, s drawingHeader) {
        return new cC(stream, entity, drawingHeader);
    }

    /**
     * Code 47 reaches this overload, which builds cI.
     */
    public fH a(x stream, CadMultiLine entity, s drawingHeader) {
        return new cI(stream, entity, drawingHeader);
    }

    /**
     * Codes 80 and 103 both reach this q overload, so both get an eb writer.
     */
    public fH a(x stream, q entity, s drawingHeader) {
        return new eb(stream, entity, drawingHeader);
    }

    /**
     * Code 51 reaches this a variant, which builds bC.
     */
    public fH a(x stream, CadLayerTable entity, s drawingHeader) {
        return new bC(stream, entity, drawingHeader);
    }

    /**
     * Code 50 reaches this b variant, which builds cv. Here the lower code maps to b, the reverse
     * of the block-table pair.
     */
    public fH b(x stream, CadLayerTable entity, s drawingHeader) {
        return new cv(stream, entity, drawingHeader);
    }

    /**
     * Code 77 reaches this overload, which builds de.
     */
    public fH a(x stream, CadLwPolyline entity, s drawingHeader) {
        return new de(stream, entity, drawingHeader);
    }

    /**
     * Code 27 reaches this overload, which builds ef.
     */
    public fH a(x stream, CadPoint entity, s drawingHeader) {
        return new ef(stream, entity, drawingHeader);
    }

    /**
     * Code 15 reaches this overload, which builds er; code 16 reaches the separate overload below,
     * with its own writer eo.
     */
    public fH a(x stream, CadPolyline entity, s drawingHeader) {
        return new er(stream, entity, drawingHeader);
    }

    /**
     * Code 16 reaches this overload, which builds eo.
     */
    public fH a(x stream, CadPolyline3D entity, s drawingHeader) {
        return new eo(stream, entity, drawingHeader);
    }

    /**
     * Code 29 reaches this overload, which builds ei.
     */
    public fH a(x stream, CadPolyFaceMesh entity, s drawingHeader) {
        return new ei(stream, entity, drawingHeader);
    }

    /**
     * Code 30 reaches this overload, which builds el.
     */
    public fH a(x stream, CadPolygonMesh entity, s drawingHeader) {
        return new el(stream, entity, drawingHeader);
    }

    /**
     * Code 115 reaches this overload for the c type from the fz package, which builds et.
     */
    public fH a(x stream, com.belvovio.viewer.internal.c.a.cd.g.fz.c entity, s drawingHeader) {
        return new et(stream, entity, drawingHeader);
    }

    /**
     * Code 40 reaches this overload, which builds dy.
     */
    public fH a(x stream, CadRay entity, s drawingHeader) {
        return new dy(stream, entity, drawingHeader);
    }

    /**
     * Code 10 reaches this overload, which builds eQ, while the three vertex overloads after it
     * all build eT.
     */
    public fH a(x stream, Cad2DVertex entity, s drawingHeader) {
        return new eQ(stream, entity, drawingHeader);
    }

    /**
     * Code 11 reaches this overload, which builds eT; the next two overloads build the same class
     * for their own entity types.
     */
    public fH a(x stream, Cad3DVertex entity, s drawingHeader) {
        return new eT(stream, entity, drawingHeader);
    }

    /**
     * Code 12 reaches this overload. It builds the same eT class as the overload above, passing
     * the mesh vertex instead.
     */
    public fH a(x stream, CadPolygonMeshVertex entity, s drawingHeader) {
        return new eT(stream, entity, drawingHeader);
    }

    /**
     * Code 13 reaches this overload, which again builds eT.
     */
    public fH a(x stream, CadVertexPolyFaceMesh entity, s drawingHeader) {
        return new eT(stream, entity, drawingHeader);
    }

    /**
     * Code 14 reaches this overload, which builds aD rather than the eT that the preceding vertex
     * overloads use.
     */
    public fH a(x stream, CadFaceRecord entity, s drawingHeader) {
        return new aD(stream, entity, drawingHeader);
    }

    /**
     * Code 6 reaches this overload, which builds dI.
     */
    public fH a(x stream, CadSeqend entity, s drawingHeader) {
        return new dI(stream, entity, drawingHeader);
    }

    /**
     * Code 42 reaches this overload, which builds I; the dictionary overloads under codes 70 and
     * 86 have their own writer classes.
     */
    public fH a(x stream, CadDictionary entity, s drawingHeader) {
        return new I(stream, entity, drawingHeader);
    }

    /**
     * Code 86 reaches this overload, which builds ax.
     */
    public fH a(x stream, CadDictionaryVar entity, s drawingHeader) {
        return new ax(stream, entity, drawingHeader);
    }

    /**
     * Code 70 reaches this overload, which builds D.
     */
    public fH a(x stream, CadDictionaryWithDefault entity, s drawingHeader) {
        return new D(stream, entity, drawingHeader);
    }

    /**
     * Code 98 reaches this overload, which builds cP.
     */
    public fH a(x stream, CadMaterial entity, s drawingHeader) {
        return new cP(stream, entity, drawingHeader);
    }

    /**
     * Code 106 reaches this A overload, which builds dA.
     */
    public fH a(x stream, A entity, s drawingHeader) {
        return new dA(stream, entity, drawingHeader);
    }

    /**
     * Code 113 reaches this overload, which builds dF.
     */
    public fH a(x stream, CadSectionViewStyle entity, s drawingHeader) {
        return new dF(stream, entity, drawingHeader);
    }

    /**
     * Code 125 reaches this overload, which builds c from the eO package.
     */
    public fH a(x stream, CadSkyLightBackGround entity, s drawingHeader) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eO.c(stream, entity, drawingHeader);
    }

    /**
     * Code 123 reaches this overload, which builds e from the eO package.
     */
    public fH a(x stream, CadSolidBackground entity, s drawingHeader) {
        return new com.belvovio.viewer.internal.c.a.cd.g.eO.e(stream, entity, drawingHeader);
    }

    /**
     * Code 31 reaches this overload, which builds dK.
     */
    public fH a(x stream, CadSolid entity, s drawingHeader) {
        return new dK(stream, entity, drawingHeader);
    }

    /**
     * Code 107 reaches this B overload, which builds dN.
     */
    public fH a(x stream, B entity, s drawingHeader) {
        return new dN(stream, entity, drawingHeader);
    }

    /**
     * Code 36 reaches this overload, which builds dQ.
     */
    public fH a(x stream, CadSpline entity, s drawingHeader) {
        return new dQ(stream, entity, drawingHeader);
    }

    /**
     * Code 53 reaches this a variant, which builds fd.
     */
    public fH a(x stream, CadStyleTableObject entity, s drawingHeader) {
        return new fd(stream, entity, drawingHeader);
    }

    /**
     * Code 52 reaches this b variant, which builds fa; as with layers, the lower code maps to b.
     */
    public fH b(x stream, CadStyleTableObject entity, s drawingHeader) {
        return new fa(stream, entity, drawingHeader);
    }

    /**
     * Code 112 reaches this overload, which builds fi.
     */
    public fH a(x stream, CadTableStyle entity, s drawingHeader) {
        return new fi(stream, entity, drawingHeader);
    }

    /**
     * Code 1 reaches this overload, which builds fl.
     */
    public fH a(x stream, CadText entity, s drawingHeader) {
        return new fl(stream, entity, drawingHeader);
    }

    /**
     * Code 44 reaches this overload, which builds cM.
     */
    public fH a(x stream, CadMText entity, s drawingHeader) {
        return new cM(stream, entity, drawingHeader);
    }

    /**
     * Code 135 reaches this overload, which builds cW.
     */
    public fH a(x stream, CadPdfDefinition entity, s drawingHeader) {
        return new cW(stream, entity, drawingHeader);
    }

    /**
     * Code 134 reaches this overload, which builds cY.
     */
    public fH a(x stream, CadPdfUnderlay entity, s drawingHeader) {
        return new cY(stream, entity, drawingHeader);
    }

    /**
     * Code 116 reaches this overload, which builds dW.
     */
    public fH a(x stream, CadAcDbPersSubentManager entity, s drawingHeader) {
        return new dW(stream, entity, drawingHeader);
    }

    /**
     * Code 117 reaches this overload, which builds gM.
     */
    public fH a(x stream, CadAcDbAssocPersSubentManager entity, s drawingHeader) {
        return new gM(stream, entity, drawingHeader);
    }

    /**
     * Code 118 reaches this overload, which builds dv.
     */
    public fH a(x stream, CadAcadEvaluationGraph entity, s drawingHeader) {
        return new dv(stream, entity, drawingHeader);
    }

    /**
     * Code 127 reaches this overload, which builds gl.
     */
    public fH a(x stream, CadVisualStyle entity, s drawingHeader) {
        return new gl(stream, entity, drawingHeader);
    }

    /**
     * Code 79 reaches this overload, which builds fC.
     */
    public fH a(x stream, CadXRecord entity, s drawingHeader) {
        return new fC(stream, entity, drawingHeader);
    }

    /**
     * Code 57 reaches this b variant, which builds ck.
     */
    public fH b(x stream, CadLineTypeTableObject entity, s drawingHeader) {
        return new ck(stream, entity, drawingHeader);
    }

    /**
     * Code 69 reaches this b variant, which builds X.
     */
    public fH b(x stream, CadDimensionStyleTable entity, s drawingHeader) {
        return new X(stream, entity, drawingHeader);
    }

    /**
     * Code 62 reaches this a variant, which builds fr.
     */
    public fH a(x stream, CadUcsTableObject entity, s drawingHeader) {
        return new fr(stream, entity, drawingHeader);
    }

    /**
     * Code 63 reaches this b variant, which builds ey.
     */
    public fH b(x stream, CadUcsTableObject entity, s drawingHeader) {
        return new ey(stream, entity, drawingHeader);
    }

    /**
     * Code 60 reaches this b variant, which builds fU; its a partner further down serves code 61.
     */
    public fH b(x stream, CadViewTableObject entity, s drawingHeader) {
        return new fU(stream, entity, drawingHeader);
    }

    /**
     * Code 71 reaches this b variant, which builds fX.
     */
    public fH b(x stream, CadViewport entity, s drawingHeader) {
        return new fX(stream, entity, drawingHeader);
    }

    /**
     * Code 64 reaches this a variant, which builds eK.
     */
    public fH a(x stream, CadVportTableObject entity, s drawingHeader) {
        return new eK(stream, entity, drawingHeader);
    }

    /**
     * Code 65 reaches this b variant, which builds eP.
     */
    public fH b(x stream, CadVportTableObject entity, s drawingHeader) {
        return new eP(stream, entity, drawingHeader);
    }

    /**
     * Code 61 reaches this a variant, which builds gf.
     */
    public fH a(x stream, CadViewTableObject entity, s drawingHeader) {
        return new gf(stream, entity, drawingHeader);
    }

    /**
     * Code 34 reaches this a variant, which builds gb.
     */
    public fH a(x stream, CadViewport entity, s drawingHeader) {
        return new gb(stream, entity, drawingHeader);
    }

    /**
     * Code 41 reaches this overload, which builds fw.
     */
    public fH a(x stream, CadXLine entity, s drawingHeader) {
        return new fw(stream, entity, drawingHeader);
    }

    /**
     * Code 509, the highest code the dispatch handles, reaches this overload, which builds gq.
     */
    public fH a(x stream, CadWipeout entity, s drawingHeader) {
        return new gq(stream, entity, drawingHeader);
    }

    /**
     * Code 128 reaches this overload, which builds go.
     */
    public fH a(x stream, CadWipeoutVariables entity, s drawingHeader) {
        return new go(stream, entity, drawingHeader);
    }
}
