/*
 * Acts as an element visitor that turns polyline points into a binary CGM metafile and writes it
 * to an output sink. export writes the header records and passes itself to element.accept so the
 * visit callbacks can collect points. It then writes all gathered point paths as one picture, ends
 * the metafile and flushes the builder to the stream. Points seen while a stroke is open get their
 * Z negated, join the current figure and are also projected to a 2D CGM path.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cgmexport;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.Image;
import com.belvovio.viewer.internal.codepages.LightingSpec;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.CgmOptions;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.CgmFileFormat;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.classes.CgmPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.CharacterSetList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.VdcType;
import com.belvovio.viewer.internal.io2.PathUtils2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.cgm.image.CgmBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.delaunay.ConditionalOperand;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.ElementVisitor;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

public class CgmImageExporter extends ElementVisitor {
    /**
     * The stream and image null checks run before any field is set, but the options type check
     * runs only after all fields are assigned; the builder gets the file name of the image's
     * source path.
     */
    CgmImageExporter(OutputSink stream, ExportOptions options, Image image) {
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }
        if (image == null) {
            throw new ArgumentNullException2("image");
        }

        this.writer = new CgmBuilder(CgmFileFormat.Binary, PathUtils2.getFileName(image.getSourcePath()));
        this.stream = stream;
        this.imageOptions = TypeHelper.castAs(options, CgmOptions.class);
        this.center = new Vector4(image.getHeight() / 2, image.getWidth() / 2);

        if (this.imageOptions == null) {
            throw new ArgumentException2("Incorrect type of image options.");
        }
    }

    public static CgmImageExporter create(OutputSink stream, ExportOptions options, Image image) {
        return new CgmImageExporter(stream, options, image);
    }

    private CgmBuilder writer;
    private ItemList<Vector3[]> polygons;
    private ItemList<Vector3> currentFigure;
    private CgmOptions imageOptions;
    private OutputSink stream;
    /**
     * Holds one CGM point array per non-empty segment visited inside a stroke, in visit order;
     * export writes a picture only if this list is non-empty.
     */
    private ItemList<CgmPoint[]> paths = new ItemList<CgmPoint[]>();
    private Vector4 center;

    /**
     * Order matters: header records first, then the visited content, then the picture and the
     * metafile end, and only then the flush of the built bytes to the stream.
     */
    public final void export(Element2 element) {
        writeHeader();
        element.accept(this);
        if (this.paths.size() > 0)
            this.writer.writePicture(this.paths);
        this.writer.endMetafile();
        writeFooter();
    }

    private void writeFooter() {
        this.writer.writeTo(this.stream);
    }

    /**
     * Writes the description, the element list, two font names, four character-set entries with
     * empty designations and the real VDC type, all before any picture record.
     */
    private void writeHeader() {
        this.writer.writeDescription("Created By Aspose.CAD");
        this.writer.writeElementList("DRAWINGPLUS");

        this.writer.writeFontList(new String[]{"Arial", "Arial Bold"});
        this.writer.writeCharacterSets(new LightingSpec[]{
                new LightingSpec<CharacterSetList.Type, String>(CharacterSetList.Type._94_CHAR_G_SET, ""),
                new LightingSpec<CharacterSetList.Type, String>(CharacterSetList.Type._96_CHAR_G_SET, ""),
                new LightingSpec<CharacterSetList.Type, String>(CharacterSetList.Type.COMPLETE_CODE, ""),
                new LightingSpec<CharacterSetList.Type, String>(CharacterSetList.Type.COMPLETE_CODE, "")
        });

        this.writer.writeVdcType(VdcType.Type.Real);
    }

    @Override
    public void visitStroke(Subpath strokePath) {
        // Opening a stroke starts a fresh figure; visitImage adds points only while this list
        // exists.
        this.currentFigure = new ItemList<Vector3>();
    }

    @Override
    public void finishStroke(Subpath strokePath) {
        if (this.currentFigure == null)
            return;

        // A figure is stored only when it has points and visitContent has already created the
        // polygon list.
        if (this.currentFigure.size() > 0 && this.polygons != null) {
            // A closed stroke gets its first point appended unless the last point already equals
            // it, so A,B,C becomes A,B,C,A while A,B,A stays as it is.
            if (strokePath.isClosed()) {
                Vector3 first = this.currentFigure.get_Item(0);
                Vector3 last = this.currentFigure.get_Item(this.currentFigure.size() - 1);
                if (!first.equals(last))
                    this.currentFigure.addItem(this.currentFigure.get_Item(0));
            }

            this.polygons.addItem(this.currentFigure.toArray(new Vector3[0]));
        }

        // Clearing the figure makes segments that arrive before the next visitStroke be ignored.
        currentFigure = null;
    }

    @Override
    public void visitImage(PolyLineSegment2 currentSegment) {
        // Segments outside a stroke and empty segments add nothing to either the figure or the CGM
        // paths.
        if (this.currentFigure != null && currentSegment.getPoints().size() > 0) {
            Vector3[] arr = new Vector3[currentSegment.getPoints().size()];
            for (int i = 0; i < currentSegment.getPoints().size(); i++) {
                arr[i] = ConditionalOperand.copy(currentSegment.getPoints().get_Item(i));
                // flip the depth axis
                arr[i].setZ(-arr[i].getZ());
            }

            this.currentFigure.addRange(ArrayUtils2.asIterable(arr));

            // The same Z-negated points feed both the current figure and the projected CGM path.
            addPath(arr);
        }
    }

    /**
     * Projects each point by subtracting Z from both X and Y, e.g. a source point (5, 3, -2)
     * arrives here as (5, 3, 2) and becomes the CGM point (3, 1).
     */
    private void addPath(Vector3[] arr) {
        ItemList<CgmPoint> res = new ItemList<CgmPoint>();
        for (Vector3 pl : arr)
            res.addItem(new CgmPoint(pl.getX() - pl.getZ(), pl.getY() - pl.getZ()));

        this.paths.addItem(res.toArray(new CgmPoint[0]));
    }

    @Override
    public void visitContent(GraphicsPath strokePath) {
        // Each visited content starts a new polygon list, so figures stored for earlier content
        // are dropped.
        this.polygons = new ItemList<Vector3[]>();
    }
}
