/*
 * Holds one colour calibration element and moves it between a binary stream, the same binary form
 * and a clear-text form. readFromBinary and writeAsBinary use one fixed order: a selection index,
 * 21 reals, a table entry count followed by the red, green and blue lookup tables, then a grid
 * location count followed by the CMYK colours and the XYZ triples. Each count governs more than
 * one list. The reader loops that many times for each list. The binary writer throws
 * InvalidOperationException when a list's size differs from its count. Every field and list has a
 * public getter and setter, so callers can fill an instance before writing it.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.commands;

import com.belvovio.viewer.internal.codepages.Pair;
import com.belvovio.viewer.internal.codepages.Triple;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.CgmFile;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.IBinaryReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.IBinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.IClearTextWriter;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cgm.enums.ClassCode;
import com.belvovio.viewer.internal.c.a.cd.g.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.extrema.ListConverter;
import com.belvovio.viewer.internal.geometry6.ArgbColor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

/// The colour calibration is an attempt to pass to the interpreter some information to transform the colour rendering from one device to another. 
/// It may contain three matrices which characterize the relations between input and output device signals, and three translation vectors which allocate document reference points to the profile connection space between the systems. 
/// And one tone reproduction curve for each component, represented by a look up table.
public class ColourCalibration extends Command {
    /**
     * Calibration selection, read and written as an index rather than as a real or an int, and
     * always the first value of the element.
     */
    private int calibrationSelection;
    /**
     * Reference point coordinates, which come straight after the selection as three reals.
     */
    private double referenceX;
    private double referenceY;
    private double referenceZ;
    /**
     * Nine matrix values, read and written in the order xr, xg, xb, yr, yg, yb, zr, zg, zb.
     */
    private double xr;
    private double xg;
    private double xb;
    private double yr;
    private double yg;
    private double yb;
    private double zr;
    private double zg;
    private double zb;
    /**
     * Nine further reals, in the order ra, rb, rc, ga, gb, gc, ba, bb, bc, which close the fixed
     * part of 21 reals.
     */
    private double ra;
    private double rb;
    private double rc;
    private double ga;
    private double gb;
    private double gc;
    private double ba;
    private double bb;
    private double bc;
    /**
     * Entry count shared by all three lookup tables. writeAsBinary requires it to equal the size
     * of each of them.
     */
    private int tableEntries;
    /**
     * Red, green and blue lookup tables, each holding pairs of reals. They start empty, and
     * readFromBinary adds tableEntries pairs to each.
     */
    private ItemList<Pair<Double, Double>> lookupRItems = new ItemList<Pair<Double, Double>>();
    private ItemList<Pair<Double, Double>> lookupGItems = new ItemList<Pair<Double, Double>>();
    private ItemList<Pair<Double, Double>> lookupBItems = new ItemList<Pair<Double, Double>>();
    /**
     * Count shared by the CMYK and XYZ grid lists. writeAsBinary requires it to equal the size of
     * both.
     */
    private int numberOfGridLocations;
    /**
     * Grid colours kept as ArgbColor. They are converted to and from java.awt.Color only in the
     * list-style getter and setter.
     */
    private ItemList<ArgbColor> cmykGridItems = new ItemList<ArgbColor>();
    /**
     * XYZ grid values, one triple of reals per grid location, matched by position to the CMYK
     * colours.
     */
    private ItemList<Triple<Double, Double, Double>> xyzGridItems = new ItemList<Triple<Double, Double, Double>>();

    /// Represents the value CalibrationSelection.
    public final int getCalibrationSelection() {
        return calibrationSelection;
    }

    public final void setCalibrationSelection(int value) {
        calibrationSelection = value;
    }

    /// Represents the value ReferenceX.
    public final double getReferenceX() {
        return referenceX;
    }

    public final void setReferenceX(double value) {
        referenceX = value;
    }

    /// Represents the value ReferenceY.
    public final double getReferenceY() {
        return referenceY;
    }

    public final void setReferenceY(double value) {
        referenceY = value;
    }

    /// Represents the value ReferenceZ.
    public final double getReferenceZ() {
        return referenceZ;
    }

    public final void setReferenceZ(double value) {
        referenceZ = value;
    }

    /// Represents the value Xr.
    public final double getXr() {
        return xr;
    }

    public final void setXr(double value) {
        xr = value;
    }

    /// Represents the value Xg.
    public final double getXg() {
        return xg;
    }

    public final void setXg(double value) {
        xg = value;
    }

    /// Represents the value Xb.
    public final double getXb() {
        return xb;
    }

    public final void setXb(double value) {
        xb = value;
    }

    /// Represents the value Yr.
    public final double getYr() {
        return yr;
    }

    public final void setYr(double value) {
        yr = value;
    }

    /// Represents the value Yg.
    public final double getYg() {
        return yg;
    }

    public final void setYg(double value) {
        yg = value;
    }

    /// Represents the value Yb.
    public final double getYb() {
        return yb;
    }

    public final void setYb(double value) {
        yb = value;
    }

    /// Represents the identifier for the Zr.
    public final double getZr() {
        return zr;
    }

    public final void setZr(double value) {
        zr = value;
    }

    /// Represents the identifier for the Zg.
    public final double getZg() {
        return zg;
    }

    public final void setZg(double value) {
        zg = value;
    }

    /// Represents the identifier for the Zb.
    public final double getZb() {
        return zb;
    }

    public final void setZb(double value) {
        zb = value;
    }

    /// Represents the identifier for the Ra.
    public final double getRa() {
        return ra;
    }

    public final void setRa(double value) {
        ra = value;
    }

    /// Represents the identifier for the Rb.
    public final double getRb() {
        return rb;
    }

    public final void setRb(double value) {
        rb = value;
    }

    /// Represents the identifier for the Rc.
    public final double getRc() {
        return rc;
    }

    public final void setRc(double value) {
        rc = value;
    }

    /// Represents the identifier for the Ga.
    public final double getGa() {
        return ga;
    }

    public final void setGa(double value) {
        ga = value;
    }

    /// Represents the identifier for the Gb.
    public final double getGb() {
        return gb;
    }

    public final void setGb(double value) {
        gb = value;
    }

    /// Represents the identifier for the Gc.
    public final double getGc() {
        return gc;
    }

    public final void setGc(double value) {
        gc = value;
    }

    /// Represents the identifier for the Ba.
    public final double getBa() {
        return ba;
    }

    public final void setBa(double value) {
        ba = value;
    }

    /// Represents the identifier for the Bb.
    public final double getBb() {
        return bb;
    }

    public final void setBb(double value) {
        bb = value;
    }

    /// Represents the identifier for the Bc.
    public final double getBc() {
        return bc;
    }

    public final void setBc(double value) {
        bc = value;
    }

    /// Represents the identifier for the TableEntries.
    public final int getTableEntries() {
        return tableEntries;
    }

    public final void setTableEntries(int value) {
        tableEntries = value;
    }

    /// Represents the identifier for the LookupR.
    public final List<Pair<Double, Double>> getLookupR() {
        // Builds a java.util.List view of the red table through ItemList.toJava. The Items getter
        // below returns the held ItemList itself.
        return ItemList.toJava(getLookupRItems());
    }

    public final ItemList<Pair<Double, Double>> getLookupRItems() {
        return lookupRItems;
    }

    /**
     * Replaces the red table with one built from the list. tableEntries is not changed, so it must
     * be set to match before writeAsBinary.
     */
    public final void setLookupR(List<Pair<Double, Double>> list) {
        setLookupRItems(ItemList.fromJava(list));
    }

    public final void setLookupRItems(ItemList<Pair<Double, Double>> value) {
        lookupRItems = value;
    }

    /// Represents the identifier for the LookupG.
    public final List<Pair<Double, Double>> getLookupG() {
        return ItemList.toJava(getLookupGItems());
    }

    public final ItemList<Pair<Double, Double>> getLookupGItems() {
        return lookupGItems;
    }

    public final void setLookupG(List<Pair<Double, Double>> list) {
        setLookupGItems(ItemList.fromJava(list));
    }

    public final void setLookupGItems(ItemList<Pair<Double, Double>> value) {
        lookupGItems = value;
    }

    /// Represents the identifier for the LookupB.
    public final List<Pair<Double, Double>> getLookupB() {
        return ItemList.toJava(getLookupBItems());
    }

    public final ItemList<Pair<Double, Double>> getLookupBItems() {
        return lookupBItems;
    }

    public final void setLookupB(List<Pair<Double, Double>> list) {
        setLookupBItems(ItemList.fromJava(list));
    }

    public final void setLookupBItems(ItemList<Pair<Double, Double>> value) {
        lookupBItems = value;
    }

    /// Represents the identifier for the NumberOfGridLocations.
    public final int getNumberOfGridLocations() {
        return numberOfGridLocations;
    }

    public final void setNumberOfGridLocations(int value) {
        numberOfGridLocations = value;
    }

    /// Represents the identifier for the CmykGridLocations.
    public final List<Color> getCmykGridLocations() {
        // Maps each stored ArgbColor to a java.awt.Color through ArgbColor.toAwtColorOrNull, then
        // collects the results into a list.
        return new ListConverter<>(ArgbColor.class, getCmykGridItems()).convertAll(new Functions.FunctionTask<ArgbColor, java.awt.Color>() {
            @Override
            public Color process(ArgbColor k)
            {
                return ArgbColor.toAwtColorOrNull(k);
            }
        }, Color.class).toList();
    }

    public final ItemList<ArgbColor> getCmykGridItems() {
        return cmykGridItems;
    }

    public final void setCmykGridLocations(List<Color> list) {
        // Does the reverse of getCmykGridLocations, turning each Color into an ArgbColor with
        // ArgbColor.fromAwtColor and storing the result as the new grid list.
        // numberOfGridLocations is left as it was.
        setCmykGridItems(new ListConverter(java.awt.Color.class, ItemList.fromJava(list)).convertAll(new Functions.FunctionTask<java.awt.Color, ArgbColor>() {
            @Override
            public ArgbColor process(java.awt.Color color)
            {
                return ArgbColor.fromAwtColor(color);
            }
        }, ArgbColor.class).toList());
    }

    public final void setCmykGridItems(ItemList<ArgbColor> value) {
        cmykGridItems = value;
    }

    /// Represents the identifier for the XyzGridLocations.
    public final List<Triple<Double, Double, Double>> getXyzGridLocations() {
        return ItemList.toJava(getXyzGridItems());
    }

    public final ItemList<Triple<Double, Double, Double>> getXyzGridItems() {
        return xyzGridItems;
    }

    public final void setXyzGridLocations(List<Triple<Double, Double, Double>> list) {
        setXyzGridItems(ItemList.fromJava(list));
    }

    public final void setXyzGridItems(ItemList<Triple<Double, Double, Double>> value) {
        xyzGridItems = value;
    }

    /**
     * Registers the element as metafile descriptor element 20 of the given file.
     */
    public ColourCalibration(CgmFile container) {
        super(new CommandConstructorArguments(ClassCode.MetafileDescriptorElements, 20, container));
    }

    /**
     * Reads the fields in the same order writeAsBinary writes them. For example, with 2 table
     * entries and 3 grid locations it reads 1 index, 21 reals, 1 int, 12 reals for the three
     * tables, 1 int, 3 colours and 9 reals.
     */
    @Override
    public void readFromBinary(IBinaryReader reader) {
        // Calibration Selection
        setCalibrationSelection(reader.readIndex());
        // Reference Point (X, Y, Z)
        setReferenceX(reader.readReal());
        setReferenceY(reader.readReal());
        setReferenceZ(reader.readReal());
        setXr(reader.readReal());
        setXg(reader.readReal());
        setXb(reader.readReal());
        setYr(reader.readReal());
        setYg(reader.readReal());
        setYb(reader.readReal());
        setZr(reader.readReal());
        setZg(reader.readReal());
        setZb(reader.readReal());
        setRa(reader.readReal());
        setRb(reader.readReal());
        setRc(reader.readReal());
        setGa(reader.readReal());
        setGb(reader.readReal());
        setGc(reader.readReal());
        setBa(reader.readReal());
        setBb(reader.readReal());
        setBc(reader.readReal());
        // Number Of Table Entries
        setTableEntries(reader.readInt());
        // Red Reproduction Tone Lookup Table
        for (int i = 0; i < getTableEntries(); i++) {
            // Java evaluates arguments from left to right, so the first real read becomes the
            // pair's first value.
            getLookupRItems().add(new Pair<Double, Double>(reader.readReal(), reader.readReal()));
        }
        // Green Reproduction Tone Lookup Table
        for (int i = 0; i < getTableEntries(); i++) {
            getLookupGItems().add(new Pair<Double, Double>(reader.readReal(), reader.readReal()));
        }
        // Blue Reproduction Tone Lookup Table
        for (int i = 0; i < getTableEntries(); i++) {
            getLookupBItems().add(new Pair<Double, Double>(reader.readReal(), reader.readReal()));
        }
        // Number Of Grid Locations
        setNumberOfGridLocations(reader.readInt());
        // Cmyk Grid Locations
        for (int i = 0; i < getNumberOfGridLocations(); i++) {
            // Stores the result of copy() on each colour the reader returns.
            getCmykGridItems().addItem(reader.readArgbColor().copy());
        }
        // Xyz Grid Locations
        for (int i = 0; i < getNumberOfGridLocations(); i++) {
            // The three reals fill the triple's first, second and third value in the order they
            // are read.
            getXyzGridItems().add(new Triple<Double, Double, Double>(reader.readReal(), reader.readReal(), reader.readReal()));
        }
    }

    /**
     * Writes the fields in the order readFromBinary expects them. Each count is written before its
     * lists are checked, so when a check throws, the writer already holds everything written up to
     * that point.
     */
    @Override
    public void writeAsBinary(IBinaryWriter writer) {
        // Calibration Selection
        writer.writeIndex(getCalibrationSelection());
        // Reference Point (X, Y, Z)
        writer.writeReal(getReferenceX());
        writer.writeReal(getReferenceY());
        writer.writeReal(getReferenceZ());
        writer.writeReal(getXr());
        writer.writeReal(getXg());
        writer.writeReal(getXb());
        writer.writeReal(getYr());
        writer.writeReal(getYg());
        writer.writeReal(getYb());
        writer.writeReal(getZr());
        writer.writeReal(getZg());
        writer.writeReal(getZb());
        writer.writeReal(getRa());
        writer.writeReal(getRb());
        writer.writeReal(getRc());
        writer.writeReal(getGa());
        writer.writeReal(getGb());
        writer.writeReal(getGc());
        writer.writeReal(getBa());
        writer.writeReal(getBb());
        writer.writeReal(getBc());
        // Number Of Table Entries
        writer.writeInt(getTableEntries());
        // Red Reproduction Tone Lookup Table
        if (getTableEntries() != getLookupRItems().size()) {
            throw new InvalidOperationException(String.format("The amount of table entries(%d) does not match the red lookup table entries(%d)!",
                getTableEntries(), getLookupR().size()));
        }
        // Each pair is written as its first value and then its second value, which matches the
        // order readFromBinary builds them in.
        Iterator tempObject0;
        tempObject0 = getLookupRItems().iterator();
        try {
            while (tempObject0.hasNext()) {
                Pair<Double, Double> v = (Pair<Double, Double>) tempObject0.next();
                writer.writeReal(v.getFirst());
                writer.writeReal(v.getSecond());
            }
        } finally {
            // When the iterator is a Disposable, it is disposed even if a write throws. The same
            // pattern is repeated for each list below.
            if (TypeHelper.isInstanceOf(tempObject0, Disposable.class)) {
                ((Disposable) tempObject0).dispose();
            }
        }
        // Green Reproduction Tone Lookup Table
        if (getTableEntries() != getLookupGItems().size()) {
            throw new InvalidOperationException(String.format("The amount of table entries(%d) does not match the green lookup table entries(%d)!",
                getTableEntries(), getLookupG().size()));
        }
        Iterator tempObject1;
        tempObject1 = getLookupGItems().iterator();
        try {
            while (tempObject1.hasNext()) {
                Pair<Double, Double> v = (Pair<Double, Double>) tempObject1.next();
                writer.writeReal(v.getFirst());
                writer.writeReal(v.getSecond());
            }
        } finally {
            if (TypeHelper.isInstanceOf(tempObject1, Disposable.class)) {
                ((Disposable) tempObject1).dispose();
            }
        }
        // Blue Reproduction Tone Lookup Table
        if (getTableEntries() != getLookupBItems().size()) {
            throw new InvalidOperationException(String.format("The amount of table entries(%d) does not match the blue lookup table entries(%d)!",
                getTableEntries(), getLookupB().size()));
        }
        Iterator tempObject2;
        tempObject2 = getLookupBItems().iterator();
        try {
            while (tempObject2.hasNext()) {
                Pair<Double, Double> v = (Pair<Double, Double>) tempObject2.next();
                writer.writeReal(v.getFirst());
                writer.writeReal(v.getSecond());
            }
        } finally {
            if (TypeHelper.isInstanceOf(tempObject2, Disposable.class)) {
                ((Disposable) tempObject2).dispose();
            }
        }
        // Number Of Grid Locations
        writer.writeInt(getNumberOfGridLocations());
        // Cmyk Grid Locations
        if (getNumberOfGridLocations() != getCmykGridItems().size()) {
            throw new InvalidOperationException(String.format("The number of grid locations(%d) does not match the CMYK grid locations(%d)!",
                getNumberOfGridLocations(), getCmykGridLocations().size()));
        }
        Iterator tempObject3;
        tempObject3 = getCmykGridItems().iterator();
        try {
            while (tempObject3.hasNext()) {
                // Each stored colour is passed to writeArgbColor through copy(), the same way
                // readFromBinary stores copies.
                writer.writeArgbColor(((ArgbColor) tempObject3.next()).copy());
            }
        } finally {
            if (TypeHelper.isInstanceOf(tempObject3, Disposable.class)) {
                ((Disposable) tempObject3).dispose();
            }
        }
        // Xyz Grid Locations
        if (getNumberOfGridLocations() != getXyzGridItems().size()) {
            throw new InvalidOperationException(String.format("The number of grid locations(%d) does not match the XYZ grid locations(%d)!",
                getNumberOfGridLocations(), getXyzGridLocations().size()));
        }
        Iterator tempObject4;
        tempObject4 = getXyzGridItems().iterator();
        try {
            while (tempObject4.hasNext()) {
                // Writes the triple's values in first, second, third order, as readFromBinary
                // reads them.
                Triple<Double, Double, Double> w = (Triple<Double, Double, Double>) tempObject4.next();
                writer.writeReal(w.getFirst());
                writer.writeReal(w.getSecond());
                writer.writeReal(w.getThird());
            }
        } finally {
            if (TypeHelper.isInstanceOf(tempObject4, Disposable.class)) {
                ((Disposable) tempObject4).dispose();
            }
        }
    }

    /**
     * Writes the whole element as a single clear-text statement that begins with COLRCALIB and is
     * ended by the ";" line at the end. The lists are written as they stand, without the count
     * checks that writeAsBinary makes.
     */
    @Override
    public void writeAsClearText(IClearTextWriter writer) {
        // Calibration Selection
        writer.write(String.format(" COLRCALIB %s %s %s %s", writeInt(getCalibrationSelection()), writeReal(getReferenceX()), writeReal(getReferenceY()), writeReal(getReferenceZ())));
        // The nine matrix values, in the same order as in the binary form.
        writer.write(String.format(" %s %s %s %s %s %s %s %s %s", writeReal(getXr()), writeReal(getXg()), writeReal(getXb()), writeReal(getYr()), writeReal(getYg()), writeReal(getYb()), writeReal(getZr()), writeReal(getZg()), writeReal(getZb())));
        // The nine values from ra to bc, in the same order as in the binary form.
        writer.write(String.format(" %s %s %s %s %s %s %s %s %S", writeReal(getRa()), writeReal(getRb()), writeReal(getRc()), writeReal(getGa()), writeReal(getGb()), writeReal(getGc()), writeReal(getBa()), writeReal(getBb()), writeReal(getBc())));
        // Number Of Table Entries
        writer.write(String.format(" %s", writeInt(getTableEntries())));
        // Red Reproduction Tone Lookup Table
        Iterator tempObject5;
        tempObject5 = getLookupRItems().iterator();
        try {
            while (tempObject5.hasNext()) {
                Pair<Double, Double> v = (Pair<Double, Double>) tempObject5.next();
                writer.write(String.format(" %s %s", writeReal(v.getFirst()), writeReal(v.getSecond())));
            }
        } finally {
            if (TypeHelper.isInstanceOf(tempObject5, Disposable.class)) {
                ((Disposable) tempObject5).dispose();
            }
        }
        // Green Reproduction Tone Lookup Table
        Iterator tempObject6;
        tempObject6 = getLookupGItems().iterator();
        try {
            while (tempObject6.hasNext()) {
                Pair<Double, Double> v = (Pair<Double, Double>) tempObject6.next();
                writer.write(String.format(" %s %s", writeReal(v.getFirst()), writeReal(v.getSecond())));
            }
        } finally {
            if (TypeHelper.isInstanceOf(tempObject6, Disposable.class)) {
                ((Disposable) tempObject6).dispose();
            }
        }
        // Blue Reproduction Tone Lookup Table
        Iterator tempObject7;
        tempObject7 = getLookupBItems().iterator();
        try {
            while (tempObject7.hasNext()) {
                Pair<Double, Double> v = (Pair<Double, Double>) tempObject7.next();
                writer.write(String.format(" %s %s", writeReal(v.getFirst()), writeReal(v.getSecond())));
            }
        } finally {
            if (TypeHelper.isInstanceOf(tempObject7, Disposable.class)) {
                ((Disposable) tempObject7).dispose();
            }
        }
        // Number Of Grid Locations
        writer.write(String.format(" %s", writeInt(getNumberOfGridLocations())));
        // Cmyk Grid Locations
        Iterator tempObject8;
        tempObject8 = getCmykGridItems().iterator();
        try {
            while (tempObject8.hasNext()) {
                ArgbColor k = (ArgbColor) tempObject8.next();
                // Each colour is formatted according to the colour model currently held by the
                // container, so the text depends on the ColourModel element that came before.
                writer.write(String.format(" %s", formatColor(k, _container.getColourModel())));
            }
        } finally {
            if (TypeHelper.isInstanceOf(tempObject8, Disposable.class)) {
                ((Disposable) tempObject8).dispose();
            }
        }
        // Xyz Grid Locations
        Iterator tempObject9;
        tempObject9 = getXyzGridItems().iterator();
        try {
            while (tempObject9.hasNext()) {
                Triple<Double, Double, Double> w = (Triple<Double, Double, Double>) tempObject9.next();
                writer.write(String.format(" %s %s %s", writeReal(w.getFirst()), writeReal(w.getSecond()), writeReal(w.getThird())));
            }
        } finally {
            if (TypeHelper.isInstanceOf(tempObject9, Disposable.class)) {
                ((Disposable) tempObject9).dispose();
            }
        }
        // Ends the statement after the last XYZ triple. Earlier writes only add text to the same
        // line.
        writer.writeLine(";");
    }
}
