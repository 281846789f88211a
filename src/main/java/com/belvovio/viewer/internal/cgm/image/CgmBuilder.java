/*
 * Assembles a CGM metafile as a list of commands and saves it to an output sink. The constructor
 * picks a binary or default file and queues the header; callers then add description, element
 * list, fonts, character sets and VDC type, draw a picture of polylines, close with endMetafile
 * and finally call writeTo. Each write method only appends a command through addCommand, so
 * commands are queued in call order. Drawing a picture computes the coordinate bounds of all
 * points with four selector objects, shifts negative coordinates to non-negative ones and sizes
 * the VDC extent from the shifted maxima.
 */
package com.belvovio.viewer.internal.cgm.image;

import com.belvovio.viewer.internal.codepages.Pair;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.CgmFileFormat;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.classes.CgmPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.BeginMetafile;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.BeginPicture;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.BeginPictureBody;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.CharacterSetList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.Command;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.EndMetafile;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.EndPicture;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.FontList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.MetafileDescription;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.MetafileElementList;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.MetafileVersion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.Polyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.VdcExtent;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands.VdcType;
import com.belvovio.viewer.internal.c.a.cd.internal.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.extrema.ListConverter;
import com.belvovio.viewer.internal.c.a.cd.g.functional.FunctionTask;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;
import java.util.List;

public class CgmBuilder {
    private CgmFile file;

    public CgmBuilder(CgmFileFormat format, String title) {
        this(format, title, 1);

    }

    /**
     * Binary format uses CgmFile.create(); any other format uses DefaultCgmFile. BEGIN METAFILE is
     * queued only when a title is given, and MetafileVersion is always queued next, so a null
     * title leaves the version as the first command; the public constructor passes version 1.
     */
    CgmBuilder(CgmFileFormat format, String title, int version) {
        if (format == CgmFileFormat.Binary) {
            this.file = CgmFile.create();
        } else {
            this.file = new DefaultCgmFile();
        }
        if (title != null) {
            addCommand(new BeginMetafile(this.file, title));
        }
        addCommand(new MetafileVersion(this.file, version));
    }

    public final void writeDescription(String description) {

        addCommand(new MetafileDescription(this.file, description));

    }

    public final void writeElementList(String elements) {
        addCommand(new MetafileElementList(this.file, elements));
    }

    public final void writeFontList(String[] fonts) {
        addCommand(new FontList(this.file, fonts));
    }

    public final void writeCharacterSets(Pair<CharacterSetList.Type, String>[] characterSets) {
        addCommand(new CharacterSetList(this.file, characterSets));
    }

    public final void writeVdcType(VdcType.Type type) {
        this.addCommand(new VdcType(this.file, type));
    }

    public final void endMetafile() {
        addCommand(new EndMetafile(this.file));
    }

    /**
     * Converts the Java list and delegates to writePolylines, which wraps the polylines in a
     * picture named "Picture".
     */
    public final void writePicture(List<CgmPoint[]> polylines) {
        writePolylines(ItemList.fromJava(polylines));
    }

    final void writePolylines(ItemList<CgmPoint[]> polylines) {
        // maxX is the largest x over all points: MaxXSumSelector maps each polyline to its own
        // largest x, and max with an identity function picks the largest of those.
        double maxX = new ListConverter<CgmPoint[]>(CgmPoint[].class, polylines).select(new MaxXSumSelector(this), Double.class).max(new FunctionTask<Double, Double>() {
            @Override
            public Double process(Double f) {
                return f;
            }
        });
        double maxY = new ListConverter<CgmPoint[]>(CgmPoint[].class, polylines).select(new MaxYSumSelector(this), Double.class).max(new FunctionTask<Double, Double>() {
            @Override
            public Double process(Double f) {
                return f;
            }
        });
        // minX and minY are found the same way with min, so the four values bound every point
        // before any shift.
        double minX = new ListConverter<CgmPoint[]>(CgmPoint[].class, polylines).select(new MinXSumSelector(this), Double.class).min(new FunctionTask<Double, Double>() {
            @Override
            public Double process(Double f) {
                return f;
            }
        });
        double minY = new ListConverter<CgmPoint[]>(CgmPoint[].class, polylines).select(new MinYSumSelector(this), Double.class).min(new FunctionTask<Double, Double>() {
            @Override
            public Double process(Double f) {
                return f;
            }
        });
        // shift everything so that negative coordinates become non-negative
        if (minX < 0 || minY < 0) {
            // Example: x values from -3 to 5 give minX = -3, so maxX becomes 8, the largest x
            // after the shift below. Both axes move when either minimum is negative; with minX =
            // -3 and minY = 2, maxY and every y also grow by 2.
            maxX = maxX + MathOps.abs(minX);
            maxY = maxY + MathOps.abs(minY);
        }
        addCommand(new BeginPicture(this.file, "Picture"));
        // The extent runs from the origin to twice the shifted maxima, so with maxX 8 and maxY 4
        // it spans (0,0) to (16,8) and every shifted point lies in its lower half on each axis.
        addCommand(new VdcExtent(this.file, new CgmPoint(0.0, 0.0), new CgmPoint(2 * maxX, 2 * maxY)));
        addCommand(new BeginPictureBody(this.file));
        Iterator<CgmPoint[]> iterator = polylines.iterator();
        try {
            while (iterator.hasNext()) {
                CgmPoint[] polyline = iterator.next();
                ItemList<CgmPoint> points = new ItemList<>();
                for (CgmPoint point : polyline) {
                    // Points are shifted in place with setX and setY, using the same amounts added
                    // to the maxima, so they stay inside the extent.
                    if (minX < 0 || minY < 0) {
                        point.setX(point.getX() + MathOps.abs(minX));
                        point.setY(point.getY() + MathOps.abs(minY));
                    }
                    points.addItem(point);
                }
                // Each input array becomes one Polyline command, in iteration order.
                addCommand(new Polyline(this.file, points.toArray(new CgmPoint[0])));
            }
        } finally {
            // The iterator is disposed here when it implements Disposable, even if building a
            // polyline throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        addCommand(new EndPicture(this.file));

    }

    /**
     * Every command passes through here and is appended to the file's command list, so calls must
     * come in the order the metafile needs.
     */
    final void addCommand(Command command) {
        this.file.getCommands().addItem(command);

    }

    /**
     * writeTo adds no command of its own, so any EndMetafile must already have been queued through
     * endMetafile.
     */
    public final void writeTo(OutputSink stream) {
        file.save(stream);

    }

}
