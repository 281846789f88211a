package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.imaging.formats.layered.StreamWriter;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.imaging.formats.layered.resources.validation.InvalidValueException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.values.DoubleValue;
import com.belvovio.viewer.internal.values.IntValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.values.ObjectListValue;
import com.belvovio.viewer.internal.values.StringValue;
import com.belvovio.viewer.internal.imaging.formats.layered.resources.io.ImageResourceUtils;
import com.belvovio.viewer.internal.shaded.imaging.drawing.core.warping.Quadrilateral;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/// <summary>
/// Base class for objects that have place transform params.
/// </summary>
public abstract class PlacedObject
        extends WarpBase
        implements ExtendedMarker {
    /**
     * Keys passed as the ignore list to loadItemsIgnoring in bindItems. Of these, onReset writes
     * comp and compInfo only when hasComp is set.
     */
    static final String[] lookupKeys =
            {"compInfo", "Crop", "comp"};
    private boolean hasComp;
    private double[] nonAffineValues;
    private KeyedResource[] items2;
    private IntValue compIdField;
    private IntValue originalCompIdField;
    private NamedArrayValue warpField;
    private StringValue identityField;
    private Disposables placedName;
    private StringValue placedField;
    private IntValue pageNumberField;
    private IntValue totalPagesField;
    private IntValue cropField;
    private IntValue frameCountField;
    private IntValue annotationField;
    private IntValue typeField;
    private ObjectListValue transformField;
    private ObjectListValue nonAffineTransformField;
    private NumericPairValue resultField;
    private IntValue compField;
    private DoubleValue widthField;
    private DoubleValue heightField;
    private IntValue stepNumeratorField;
    private IntValue stepDenominatorField;
    private IntValue durationNumeratorField;
    private IntValue durationDenominatorField;

    /// <summary>
    /// Initializes a new instance of the <see cref="PlacedObject"/> class.
    /// </summary>
    /// <param name="name">The identity name of the placedobject.</param>
    /// <param name="resizeable">if set to <c>true</c>, the object is resizeable.</param>
    /// <param name="hasComp">if set to <c>true</c>, the object has composite transform information.</param>
    PlacedObject(final Disposables name, boolean resizeable, boolean hasComp) {
        // Both constructors must set the same warp defaults and size nonAffineValues the same way,
        // because onReset builds its items from this state.
        super(name.getBuffer(), resizeable);
        this.placedName = new Disposables();
        setWarpName(new ClassId("null"));
        setWarpDimension(4);
        this.hasComp = hasComp;
        // createNonAffineTransform sizes its list from this array's length. setNonAffineValues
        // then accepts only arrays of that same length, 8 here.
        nonAffineValues = new double[8];
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="PlacedObject"/> class.
    /// </summary>
    PlacedObject() {
        this.placedName = new Disposables();
        setWarpName(new ClassId("null"));
        setWarpDimension(4);
        hasComp = true;
        // Same defaults as the other constructor, except that hasComp starts true here, so comp
        // and compInfo are written by default.
        nonAffineValues = new double[8];
    }

    /// <summary>
    /// Gets the name details.
    /// </summary>
    @Override
    public Disposables getOutputBuffer() {
        return super.getOutputBuffer();
    }

    @Override
    public void writeTo(final Disposables name) {
        // Needs identityField, so onReset or setItems must have run first. A trailing NUL is
        // appended here and trimmed again by bindIdentity.
        name.copyTo(super.getOutputBuffer());
        this.identityField.setValue(Strings.concat(new String[]{name.toString(), "\0"}));
    }

    /// <summary>
    /// Sets the identifier of the attached object.
    /// </summary>
    /// <value>The placed identifier.</value>
    public final void setPlacedName(final Disposables value) {
        value.copyTo(this.placedName);
        // Needs placedField to be bound. The NUL appended here is removed again by bindPlaced.
        this.placedField.setValue(Strings.concat(new String[]{value.toString(), "\0"}));
    }

    /// <summary>
    /// Gets the number of cells on the x axis of the warp grid.
    /// </summary>
    @Override
    public int getXCount() {
        // The x count is kept in the PgNm item, so it is serialized with the descriptor rather
        // than held in a separate field.
        return this.pageNumberField.getValue();
    }

    /// <summary>
    /// Sets the number of cells on the x axis of the warp grid.
    /// </summary>
    /// <value>The x count.</value>
    @Override
    public void setXCount(int value) {
        this.pageNumberField.setValue(value);
    }

    /// <summary>
    /// Gets the number of cells on the y axis of the warp grid.
    /// </summary>
    @Override
    public int getYCount() {
        // The y count is kept in the totalPages item.
        return this.totalPagesField.getValue();
    }

    /// <summary>
    /// Sets the number of cells on the y axis of the warp grid.
    /// </summary>
    /// <value>The y count.</value>
    @Override
    public void setYCount(int value) {
        this.totalPagesField.setValue(value);
    }

    /// <summary>
    /// Gets the preview grid size/resolution.
    /// </summary>
    @Override
    public int getGridResolution() {
        // The grid resolution is kept in the Annt item, which defaults to 0x10.
        return this.annotationField.getValue();
    }

    /// <summary>
    /// Sets the preview grid size/resolution.
    /// </summary>
    /// <value>The grid resolution.</value>
    @Override
    public void setGridResolution(int value) {
        this.annotationField.setValue(value);
    }

    /// <summary>
    /// Gets the precision maximum allowed for calculations.
    /// </summary>
    @Override
    public int getPrecision() {
        // The precision is kept in the Type item.
        return this.typeField.getValue();
    }

    /// <summary>
    /// Sets the precision maximum allowed for calculations.
    /// </summary>
    /// <value>The precision.</value>
    @Override
    public void setPrecision(int value) {
        this.typeField.setValue(value);
    }

    /// <summary>
    /// Gets or sets the transform matrix.
    /// </summary>
    /// <value>The transform matrix.</value>
    @Override
    public double[] getTransformMatrix() {
        return super.getTransformMatrix();
    }

    @Override
    public void setTransformMatrix(double[] value) {
        // copyDoubles throws on a length mismatch before the base is updated, so a wrong-length
        // matrix leaves both the list and the base unchanged.
        PlacedObject.copyDoubles(this.transformField, value);
        super.setTransformMatrix(value);
    }

    /// <summary>
    /// Gets or sets the irregular (non grid based) transform values.
    /// </summary>
    /// <value>The non affine values.</value>
    public final double[] getNonAffineValues() {
        return this.nonAffineValues;
    }

    ///<summary>
    ///Sets the irregular (non grid based) transform values.
    ///</summary>
    ///<value>The non affine values.</value>
    public final void setNonAffineValues(double[] value) {
        // The serialized list is updated first. If the length differs from the list's count, it
        // throws and nonAffineValues keeps its old array.
        PlacedObject.copyDoubles(this.nonAffineTransformField, value);
        // The caller's array is kept as given. Later changes to it show through getNonAffineValues
        // but not in the serialized list until this setter runs again.
        this.nonAffineValues = value;
    }

    /// <summary>
    /// Gets the signature code "8BIM".
    /// </summary>
    @Override
    public int getSignature() {
        return 943868237;
    }

    /// <summary>
    /// Gets the length of the atom.
    /// </summary>
    @Override
    public int getLength() {
        // Example: a base of 12 + 8 (string) + 4 + 6 (warp name) = 30, plus item types summing to
        // 100, gives 130, aligned up to 132.
        return Alignment.alignTo4(this.computeSize(12 + ImageResourceUtils.getStringSize(getFillCharacter()) + 4
                + getWarpName().getSize()));
    }

    /// <summary>
    /// Gets the list of items in the atom template definition.
    /// </summary>
    @Override
    public KeyedResource[] getItems() {
        return items2;
    }

    ///  <summary>
    ///  Gets or sets the items forming the atom body.
    ///  </summary>
    /// <value>The items.</value>
    /// <exception cref="InvalidValueException">If <c>value</c> is <c>null</c></exception>
    @Override
    public void setItems(KeyedResource[] value) {
        // Null is rejected so that bindItems and computeSize always see an array.
        if (value == null) {
            throw new InvalidValueException("Items property cannot be null.");
        }
        this.items2 = value;
        // Rebinding re-points every field at the items of the new array, so the setters afterwards
        // write into those items.
        this.bindItems();
    }

    /// <summary>
    /// Gets the object transform result value.
    /// </summary>
    public final double getResultValue() {
        return this.resultField.getDoubleValue();
    }

    /// <summary>
    /// Gets the integer component of the object transform result.
    /// </summary>
    public final int getResultInt() {
        return this.resultField.getIntValue();
    }

    /// <summary>
    /// Sets the object width.
    /// </summary>
    /// <value>The width.</value>
    public final void setWidth(double value) {
        this.widthField.setValue(value);
    }

    /// <summary>
    /// Sets the object height.
    /// </summary>
    /// <value>The height.</value>
    public final void setHeight(double value) {
        this.heightField.setValue(value);
    }

    /// <summary>
    /// Gets or sets the items calling through to the warp items.
    /// </summary>
    /// <value>The items raw.</value>
    @Override
    KeyedResource[] getItemsRaw() {
        return this.warpField.getItems();
    }

    /// <summary>
    /// Gets or sets the items calling through to the warp items.
    ///  </summary>
    /// <value>The items raw.</value>
    @Override
    void setItemsRaw(KeyedResource[] value) {
        // Updates the warp structure and the base together so that both refer to the same items.
        this.warpField.setItems(value);
        super.setItemsRaw(value);
    }

    /// <summary>
    /// Writes the warp object to a stream.
    /// </summary>
    @Override
    public void writeBody(StreamWriter w, int parentSize) {
        // The write order here is the byte layout: header, key, dimension, point count, fill
        // string, warp name, item count, then items.
        this.writeHeader(w);
        // Padding is measured from this position, not from the start of the stream.
        final long itemsStart = w.getPosition();
        ImageResourceUtils.writeKey(w, "soLD", 4);
        w.write(ByteConverter2.toBytes(getWarpDimension()));
        w.write(ByteConverter2.toBytes(getPointCount()));
        ImageResourceUtils.writeString(w, getFillCharacter());
        getWarpName().write(w);
        if (getItems() != null) {
            w.write(ByteConverter2.toBytes(getItems().length));
            for (final KeyedResource t : getItems()) {
                t.writeTypeData(w);
            }
        }
        else {
            // With no items, four zero bytes stand in for an item count of zero, so readers still
            // find the count field.
            w.write(new byte[4]);
        }
        // Pads the body written since itemsStart to a multiple of 4, in line with the alignment
        // used in getLength.
        Alignment.padTo4(w, itemsStart);
    }

    ///  <summary>
    ///  Converts the typed list to a numeric array.
    ///  </summary>
    /// <param name="list">The list.</param>
    /// <returns>System.Double[].</returns>
    /// <remarks>This assumes the items are all of the DoubleValue class.</remarks>
    /// <exception cref="ArgumentNullException2">If <c>list</c> is <c>null</c>.</exception>
    static double[] toDoubleArray(final ObjectListValue list) {
        if (list == null) {
            throw new ArgumentNullException2("list");
        }
        // An empty list gives an empty array. Any item that is not a DoubleValue throws
        // ClassCastException.
        final double[] values = new double[list.getCount()];
        for (int index = 0; index < list.getCount(); ++index) {
            values[index] = ((DoubleValue) list.getItems()[index]).getValue();
        }
        return values;
    }

    ///  <summary>
    ///  Updates the a double values list from the specified array.
    ///  </summary>
    /// <param name="list">The list to be updated.</param>
    /// <param name="values">The input values.</param>
    /// <exception cref="ArgumentNullException2">
    /// If <c>list</c> is <c>null</c>.
    /// or
    /// If <c>values</c> is <c>null</c>.
    /// </exception>
    /// <remarks>Checks that the counts match before updating.</remarks>
    /// <exception cref="InvalidValueException">
    /// If the counts do not match.
    /// </exception>
    static void copyDoubles(final ObjectListValue list, final double[] values) {
        if (list == null) {
            throw new ArgumentNullException2("list");
        }
        if (values == null) {
            throw new ArgumentNullException2("values");
        }
        // Counts must match exactly. Two empty inputs pass and change nothing.
        if (list.getCount() != values.length) {
            throw new InvalidValueException(
                    "The values array must contain the same number of double values as the list structure.");
        }
        for (int index = 0; index < list.getCount(); ++index) {
            ((DoubleValue) list.getItems()[index]).setValue(values[index]);
        }
    }

    ///  <summary>
    ///  Performs initialisation of core properties for the atom.
    ///  </summary>
    @Override
    void onReset() {
        // Capacity 17 covers the 15 items always added plus comp and compInfo.
        final ItemList<KeyedResource> items =
                new ItemList<KeyedResource>(17);
        (this.identityField = new StringValue(new ClassId("Idnt"))).setValue(this.getOutputBuffer().toString());
        items.addItem(this.identityField);
        (this.placedField = new StringValue(new ClassId("placed"))).setValue(this.placedName.toString());
        items.addItem(this.placedField);
        (this.pageNumberField = new IntValue(new ClassId("PgNm"))).setValue(1);
        items.addItem(this.pageNumberField);
        (this.totalPagesField = new IntValue(new ClassId("totalPages"))).setValue(1);
        items.addItem(this.totalPagesField);
        (this.cropField = new IntValue(new ClassId("Crop"))).setValue(1);
        items.addItem(this.cropField);
        items.addItem(this.createFrameStep());
        items.addItem(this.createDuration());
        (this.frameCountField = new IntValue(new ClassId("frameCount"))).setValue(1);
        items.addItem(this.frameCountField);
        (this.annotationField = new IntValue(new ClassId("Annt"))).setValue(0x10);
        items.addItem(this.annotationField);
        (this.typeField = new IntValue(new ClassId("Type"))).setValue(0);
        items.addItem(this.typeField);
        // Built from the current transform matrix, so the Trnf list takes that matrix's length.
        items.addItem(this.createTransform());
        // Built from nonAffineValues, 8 entries after construction.
        items.addItem(this.createNonAffineTransform());
        items.addItem(this.createWarp());
        items.addItem(this.createSize());
        (this.resultField = new NumericPairValue(new ClassId("Rslt"))).setDoubleValue(72.0);
        this.resultField.setIntValue(592606060);
        items.addItem(this.resultField);
        // With hasComp false, the comp fields are cleared so that no stale items from an earlier
        // reset remain referenced.
        if (this.hasComp) {
            (this.compField = new IntValue(new ClassId("comp"))).setValue(-1);
            items.addItem(this.compField);
            items.addItem(this.createCompInfo());
        }
        else {
            this.compField = null;
            this.compIdField = null;
            this.originalCompIdField = null;
        }
        // setItems runs bindItems, which clears hasComp and sets it again only if comp or compInfo
        // is present in this array.
        this.setItems(items.toArray(new KeyedResource[0]));
    }

    ///  <summary>
    ///  Applies the required image coordinates of the object
    ///  to the resizable warping state.
    ///  </summary>
    /// <param name="bounds">The required position and size of the object.</param>
    public final void applyTo(final Rectangle2 bounds) {
        // The rectangle's values are copied into this object's bounds, and the width and height
        // items are set from them.
        bounds.copyTo(this.getBounds());
        this.setWidth(bounds.getWidth());
        this.setHeight(bounds.getHeight());
        // The matrix is set first because the next line reads it back. Both setters throw if the
        // quadrilateral's array length differs from the Trnf list count or from nonAffineValues.
        this.setTransformMatrix(new Quadrilateral(bounds.copy()).toDoubleArray());
        // The non-affine points start out equal to the affine corners of the rectangle.
        this.setNonAffineValues(this.getTransformMatrix());
    }

    ///  <summary>
    ///  Computes the size of the atom in bytes,
    ///  by adding the typeSize of each of the items in the template.
    ///  </summary>
    /// <param name="baseSize">The last position in the atom we have reached, not including items.</param>
    /// <returns>The size of the atom.</returns>
    private int computeSize(final int baseSize) {
        int size = baseSize;
        // With no items, the size is baseSize alone. Null entries add nothing.
        if (this.items2 != null) {
            for (final KeyedResource item : this.items2) {
                if (item != null) {
                    size += item.getType();
                }
            }
        }
        return size;
    }

    /// <summary>
    /// Creates the "duration" object.
    /// </summary>
    private NamedArrayValue createDuration() {
        (this.durationNumeratorField = new IntValue(new ClassId("numerator"))).setValue(0);
        (this.durationDenominatorField = new IntValue(new ClassId("denominator"))).setValue(600);
        // Defaults to 0/600. bindDuration later looks the parts up by the names numerator and
        // denominator.
        return new NamedArrayValue(new ClassId("duration"), new ClassId("null"), "\0",
                new KeyedResource[]{this.durationNumeratorField, this.durationDenominatorField});
    }

    /// <summary>
    /// Creates the "frameStep" object.
    /// </summary>
    private NamedArrayValue createFrameStep() {
        (this.stepNumeratorField = new IntValue(new ClassId("numerator"))).setValue(0);
        (this.stepDenominatorField = new IntValue(new ClassId("denominator"))).setValue(600);
        // Defaults to 0/600, built the same way as duration.
        return new NamedArrayValue(new ClassId("frameStep"), new ClassId("null"), "\0",
                new KeyedResource[]{this.stepNumeratorField, this.stepDenominatorField});
    }

    ///  <summary>
    ///  Creates the size structure with default values.
    ///  </summary>
    private NamedArrayValue createSize() {
        (this.widthField = new DoubleValue(new ClassId("Wdth"))).setValue(0.0);
        (this.heightField = new DoubleValue(new ClassId("Hght"))).setValue(0.0);
        // The key "Sz  " is padded with two spaces to four characters. The bindItems lookup uses
        // the same padded key, so the two must match exactly.
        return new NamedArrayValue(new ClassId("Sz  "), new ClassId("Pnt "), "\0",
                new KeyedResource[]{this.widthField, this.heightField});
    }

    ///  <summary>
    ///  Creates the composite related info structures.
    ///  </summary>
    private NamedArrayValue createCompInfo() {
        (this.compIdField = new IntValue(new ClassId("compID"))).setValue(-1);
        (this.originalCompIdField = new IntValue(new ClassId("originalCompID"))).setValue(-1);
        return new NamedArrayValue(new ClassId("compInfo"), new ClassId("null"), "\0",
                new KeyedResource[]{this.compIdField, this.originalCompIdField});
    }

    ///  <summary>
    ///  Creates the matrix double values.
    ///  </summary>
    private ObjectListValue createTransform() {
        final int count = this.getTransformMatrix().length;
        final KeyedResource[] array = new KeyedResource[count];
        for (int i = 0; i < count; ++i) {
            // Entries are keyed by their index as text, "0", "1" and so on, so their positions
            // must line up with the matrix.
            final DoubleValue value = new DoubleValue(new ClassId(IntFormatter.format(i)));
            value.setValue(this.getTransformMatrix()[i]);
            array[i] = value;
        }
        (this.transformField = new ObjectListValue(new ClassId("Trnf"))).setItems(array);
        return this.transformField;
    }

    ///  <summary>
    /// Creates the irregular (non grid based) transform point structure.
    ///  </summary>
    private ObjectListValue createNonAffineTransform() {
        final int count = this.nonAffineValues.length;
        final KeyedResource[] array = new KeyedResource[count];
        for (int i = 0; i < count; ++i) {
            final DoubleValue value = new DoubleValue(new ClassId(IntFormatter.format(i)));
            value.setValue(this.nonAffineValues[i]);
            array[i] = value;
        }
        (this.nonAffineTransformField = new ObjectListValue(new ClassId("nonAffineTransform"))).setItems(array);
        return this.nonAffineTransformField;
    }

    /// <summary>
    /// Creates the warp structure.
    /// </summary>
    private NamedArrayValue createWarp() {
        final KeyedResource[] items = this.createItems();
        // super.setItemsRaw is called directly because warpField already holds these items. The
        // override would set them again.
        this.warpField = new NamedArrayValue(new ClassId("warp", false), new ClassId("warp", false), "\0", items);
        super.setItemsRaw(items);
        return this.warpField;
    }

    ///  <summary>
    ///  Binds the objects to their data items.
    ///  </summary>
    private void bindItems() {
        this.resetItemMap();
        // Cleared before binding so that an item array without comp or compInfo leaves those
        // fields null and hasComp false.
        this.hasComp = false;
        this.compIdField = (this.originalCompIdField = null);
        this.compField = null;
        Dictionary2<String, ActionDelegate<KeyedResource>> itemDictionary = new Dictionary2<String, ActionDelegate<KeyedResource>>();
        itemDictionary.addItem("Idnt", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.bindIdentity(d);
            }
        });
        itemDictionary.addItem("placed", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.bindPlaced(d);
            }
        });
        itemDictionary.addItem("PgNm", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.pageNumberField = (IntValue) d;
            }
        });
        itemDictionary.addItem("totalPages", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.totalPagesField = (IntValue) d;
            }
        });
        itemDictionary.addItem("Crop", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.cropField = (IntValue) d;
            }
        });
        itemDictionary.addItem("frameStep", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.bindFrameStep(d);
            }
        });
        itemDictionary.addItem("duration", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.bindDuration(d);
            }
        });
        itemDictionary.addItem("frameCount", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.frameCountField = (IntValue) d;
            }
        });
        itemDictionary.addItem("Annt", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.annotationField = (IntValue) d;
            }
        });
        itemDictionary.addItem("Type", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.typeField = (IntValue) d;
            }
        });
        itemDictionary.addItem("Trnf", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.bindTransform(d);
            }
        });
        itemDictionary.addItem("nonAffineTransform", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.bindNonAffineTransform(d);
            }
        });
        itemDictionary.addItem("warp", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.bindWarp(d);
            }
        });
        itemDictionary.addItem("Sz  ", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.bindSize(d);
            }
        });
        itemDictionary.addItem("Rslt", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.resultField = (NumericPairValue) d;
            }
        });
        itemDictionary.addItem("comp", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.compField = (IntValue) d;
                // Either a comp or a compInfo item marks the object as having composite data.
                PlacedObject.this.hasComp = true;
            }
        });
        itemDictionary.addItem("compInfo", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.bindCompInfo(d);
            }
        });
        // The item array is passed through getItems, which returns the array just stored by
        // setItems.
        this.loadItemsIgnoring("\0", this.getItems(), itemDictionary, PlacedObject.lookupKeys);
    }

    ///  <summary>
    ///  Binds the non affine transform points.
    ///  </summary>
    /// <param name="d">The non affine data structure.</param>
    private void bindNonAffineTransform(final KeyedResource d) {
        this.nonAffineTransformField = (ObjectListValue) d;
        // nonAffineValues takes the bound list's length, which may differ from the 8 set in the
        // constructors.
        this.nonAffineValues = toDoubleArray(this.nonAffineTransformField);
    }

    ///  <summary>
    ///  Binds the linear transform matrix values.
    ///  </summary>
    /// <param name="d">The transform data structure.</param>
    private void bindTransform(final KeyedResource d) {
        this.transformField = (ObjectListValue) d;
        // setTransformMatrix copies the values back into the same list and also updates the base
        // matrix.
        this.setTransformMatrix(toDoubleArray(this.transformField));
    }

    ///  <summary>
    ///  Binds the composite transform related information fields.
    ///  </summary>
    /// <param name="d">The composite data structure.</param>
    private void bindCompInfo(final KeyedResource d) {
        final NamedArrayValue compInfo = (NamedArrayValue) d;
        // hasComp is set even when compInfo holds neither compID nor originalCompID.
        this.hasComp = true;
        Dictionary2<String, ActionDelegate<KeyedResource>> compInfoDictionary = new Dictionary2<String, ActionDelegate<KeyedResource>>();
        compInfoDictionary.addItem("compID", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.compIdField = (IntValue) d;
            }
        });
        compInfoDictionary.addItem("originalCompID", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.originalCompIdField = (IntValue) d;
            }
        });
        this.loadItems("compInfo", compInfo.getItems(), compInfoDictionary);
    }

    ///  <summary>
    ///  Binds the size related data items.
    ///  </summary>
    /// <param name="d">The size data structure.</param>
    private void bindSize(final KeyedResource d) {
        final NamedArrayValue sz = (NamedArrayValue) d;
        Dictionary2<String, ActionDelegate<KeyedResource>> sizeDictionary = new Dictionary2<String, ActionDelegate<KeyedResource>>();
        sizeDictionary.addItem("Wdth", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.widthField = (DoubleValue) d;
            }
        });
        sizeDictionary.addItem("Hght", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.heightField = (DoubleValue) d;
            }
        });
        this.loadItems("Sz  ", sz.getItems(), sizeDictionary);
    }

    ///  <summary>
    ///  Binds the warp structure.
    ///  </summary>
    /// <param name="d">The d.</param>
    private void bindWarp(final KeyedResource d) {
        this.warpField = (NamedArrayValue) d;
        this.bindWarpItems();
    }

    ///  <summary>
    ///  Binds the values for the "duration" structure.
    ///  </summary>
    /// <param name="d">The d.</param>
    private void bindDuration(final KeyedResource d) {
        final NamedArrayValue duration = (NamedArrayValue) d;
        Dictionary2<String, ActionDelegate<KeyedResource>> durationDictionary = new Dictionary2<String, ActionDelegate<KeyedResource>>();
        durationDictionary.addItem("numerator", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.durationNumeratorField = (IntValue) d;
            }
        });
        durationDictionary.addItem("denominator", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.durationDenominatorField = (IntValue) d;
            }
        });
        this.loadItems("duration", duration.getItems(), durationDictionary);
    }

    ///  <summary>
    ///  Binds the values for the "frameStep" structure.
    ///  </summary>
    /// <param name="d">The d.</param>
    private void bindFrameStep(final KeyedResource d) {
        final NamedArrayValue frameStep = (NamedArrayValue) d;
        Dictionary2<String, ActionDelegate<KeyedResource>> frameStepDictionary = new Dictionary2<String, ActionDelegate<KeyedResource>>();
        frameStepDictionary.addItem("numerator", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.stepNumeratorField = (IntValue) d;
            }
        });
        frameStepDictionary.addItem("denominator", new ActionDelegate<KeyedResource>() {
            @Override
            public void invoke(KeyedResource d) {
                PlacedObject.this.stepDenominatorField = (IntValue) d;
            }
        });
        this.loadItems("frameStep", frameStep.getItems(), frameStepDictionary);
    }

    ///  <summary>
    ///  Binds the placed name value.
    ///  </summary>
    private void bindPlaced(final KeyedResource d) {
        this.placedField = (StringValue) d;
        // Trailing NULs are trimmed because setPlacedName stores the name with one appended.
        this.placedName = new Disposables(Strings.trimEnd(this.placedField.getValue(), new char[]{'\0'}));
    }

    ///  <summary>
    ///  Binds the object identity name.
    ///  </summary>
    /// <param name="d">The d.</param>
    private void bindIdentity(final KeyedResource d) {
        this.identityField = (StringValue) d;
        // super.writeTo is called so that identityField is not written back. The override would
        // also append a NUL.
        super.writeTo(new Disposables(Strings.trimEnd(this.identityField.getValue(), new char[]{'\0'})));
    }
}
