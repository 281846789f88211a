/*
 * Represents a leaf cell whose typed attributes are stored in one of two places. The owner
 * context's resolver is consulted first, and a local SlotMap is the fallback. Reads go through
 * tryDispatch and then slots.getOrCreate, while writes go through tryAssign and then slots.put.
 * The no-argument constructor builds helper objects bound to this cell, then initialize registers
 * default slots and seeds a date, integer and double attributes. Equality and hashing both depend
 * only on the IntegerType78 attribute. findScale picks a scale from the item list's date ranges
 * and falls back to the DoubleType55 attribute.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Decimal;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Date;
import java.util.Objects;

public class Cell4 extends AttributeAccessor<Integer> implements TreeNode2 {

    static final FontInfo DEFAULT_FONT_A = new FontInfo(StringDecoder.decode(new byte[]{}));
    static final FontInfo DEFAULT_FONT_B = new FontInfo(StringDecoder.decode(new byte[]{}));
    private DefaultFormat format;
    private ItemList2 itemList;
    private ShapeCollection shapes;
    private ChartRootContext node;
    private Context context;
    private LicenseRecordFactory licenseFactory;
    private RevisionTree revisions;
    /**
     * Fallback store for every attribute the owner's resolver does not handle; registerSlots fills
     * it with default entries.
     */
    private final SlotMap<Cell4, Integer> slots = new SlotMap<>(CodeTableLarge.class);
    private EntryInfoList entries = new EntryInfoList();
    private ObservableItemCollection observable;

    /**
     * Runs the no-argument constructor first, so initialize executes while getOwner is still null,
     * and the date written by setDate there cannot go through tryAssign and lands in the local
     * slots. The format created here is read-only, which DefaultFormat.attach requires when cells
     * are attached to this parent.
     */
    Cell4(Context context) {
        this();
        this.setContext(context);
        this.setFormat(new DefaultFormat(context, true));
    }

    /**
     * Stores the text, then converts two values taken from the context with TypeHelper.toVariant
     * and stores them as the decimals that getNameLabel (DecimalType74) and getDecimalLabel
     * (DecimalType61) read; context.get is called directly, so context must be non-null.
     */
    Cell4(String text, Context context) {
        this(context);
        this.setAttribute(String.class, CellTypes.TextType0.copy(), text);
        this.setAttribute(Decimal.class, CellTypes.DecimalType74.copy(), TypeHelper.toVariant(context.get(KeyTags.tagKeyDouble30.copy()), 14).copy());
        this.setAttribute(Decimal.class, CellTypes.DecimalType61.copy(), TypeHelper.toVariant(context.get(KeyTags.tagKeyDouble31.copy()), 14).copy());
    }

    /**
     * Each helper receives this cell as its argument; the default font's value is recorded as text
     * under TextType42 before initialize seeds the remaining defaults.
     */
    Cell4() {
        this.setNode(new ChartRootContext(this));
        this.setItemList(new ItemList2(this));
        this.setRevisions(new RevisionTree(this));
        this.setShapes(new ShapeCollection(this));
        this.setLicenseFactory(new LicenseRecordFactory(this));
        this.setAttribute(String.class, CellTypes.TextType42.copy(), GuidUtils.toText(FontInfo.getDefault().getValue()));
        this.initialize();
    }

    /**
     * Compares only the IntegerType78 attribute, the value equals and hashCode also use; a null
     * other gives false, and two cells whose attributes are both null count as the same key.
     */
    public final boolean sameKey(Cell4 other) {
        boolean same;
        if (other == null) {
            same = false;
        } else {
            same = Objects.equals(this.getTyped(Integer.class, CellTypes.IntegerType78.copy()), other.getTyped(Integer.class, CellTypes.IntegerType78.copy()));
        }

        return same;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is the IntegerType78 attribute alone, matching hashCode; when TypeHelper.coerce
        // yields null the cells are unequal.
        Cell4 other = TypeHelper.coerce(obj, Cell4.class);
        return other != null
                && Objects.equals(this.getTyped(Integer.class, CellTypes.IntegerType78.copy()),
                other.getTyped(Integer.class, CellTypes.IntegerType78.copy()));
    }

    @Override
    public final <T> T get(ConvertibleKey<T, Integer> key) {
        // Builds a type mapping from the key, reads the raw stored value, and converts it to the
        // caller's Java type with that same mapping.
        TypeMapping mapping = key.createTable();
        return (T) mapping.toJavaType(this.getValue(mapping));
    }

    @Override
    final <T> T getValue(TypeMapping<T, Integer, ?> mapping) {
        // result is a one-element out array filled by tryDispatch. When the resolver handles the
        // key, its value wins even if null; otherwise the slot map answers, and getOrCreate may
        // create the slot for the mapping's identity.
        Object[] result = new Object[]{null};
        boolean resolved = this.tryDispatch(mapping.getKey().intValue(), result);
        Object value = result[0];
        if (resolved) {
            return (T) value;
        } else {
            return this.slots.getOrCreate(mapping.identity());
        }
    }

    public final DefaultFormat getFormat() {
        return this.format;
    }

    final void setFormat(DefaultFormat format) {
        this.format = format;
    }

    public final ItemList2 getItemList() {
        return this.itemList;
    }

    final void setItemList(ItemList2 itemList) {
        this.itemList = itemList;
    }

    final Decimal getPlacementMatrix() {
        // Only the shape with id 0 is consulted; when it is absent, a new Decimal built from
        // decoded text is returned, so this method does not return null from the fallback path.
        Placement placement = this.getShapes().findShapeById(0);
        Decimal matrix = placement != null ? placement.getMatrix() : new Decimal(StringDecoder.decode(new byte[]{}));
        return matrix;
    }

    public final ShapeCollection getShapes() {
        return this.shapes;
    }

    final void setShapes(ShapeCollection shapes) {
        this.shapes = shapes;
    }

    // Asks the owner's resolver for the value first; the local slots are used otherwise.
    final boolean tryDispatch(int key, Object[] result) {
        // Clearing first means result never carries a stale value; with no owner the method
        // returns false without consulting any resolver.
        result[0] = null;
        return this.getOwner() != null
                && this.getOwner()
                .getResolver().resolve(this, key, result);
    }

    @Override
    public final ChartRootContext getNode() {
        return this.node;
    }

    final void setNode(ChartRootContext node) {
        this.node = node;
    }

    @Override
    public final ItemCollection<TreeNode2> getChildren() {
        // A fresh empty list is returned on every call, consistent with hasChildren returning
        // false.
        return BaseArray.asList(new TreeNode2[0]);
    }

    /**
     * Scans the item list in order and returns the scale of the first Bounds whose range contains
     * the date. Both ends are inclusive, since lessOrEqual is used on each side, so a date equal
     * to max still matches. When nothing matches or the list is null or empty, the DoubleType55
     * attribute is returned, and initialize sets it to 1.0.
     */
    final double findScale(DateValue date) {
        if (this.getItemList() != null && this.getItemList().size() != 0) {
            int index = 0;

            double scale;
            while (index < this.getItemList().size()) {
                Bounds bounds = this.getItemList().itemAt(index);
                DateValue max = bounds.getMax().copy();
                if (DateValue.lessOrEqual(bounds.getMin(), date) && DateValue.lessOrEqual(date, max)) {
                    scale = bounds.getScale();
                    return scale;
                }

                ++index;
            }

            scale = (Double) this.getTyped(Double.class, CellTypes.DoubleType55.copy());
            return scale;
        } else {
            return (Double) this.getTyped(Double.class, CellTypes.DoubleType55.copy());
        }
    }

    public final EntryInfoList getRevisionsList() {
        return this.entries;
    }

    final void setEntries(EntryInfoList entries) {
        this.entries = entries;
    }

    final String getDecimalLabel() {
        // Formats the DecimalType61 value through ParagraphHelper using the owner and the
        // IntegerType62 attribute, which initialize sets to 1; that attribute is cast and unboxed,
        // so it must hold a value.
        return ParagraphHelper.format(this.getOwner(), this.getDecimalTyped(Decimal.class, CellTypes.DecimalType61.copy()).copy(), ((Integer) this.getTyped(Integer.class, CellTypes.IntegerType62.copy())).intValue());
    }

    @Override
    public final Context getOwner() {
        return this.context;
    }

    final void setContext(Context context) {
        this.context = context;
    }

    private void setLicenseFactory(LicenseRecordFactory licenseFactory) {
        this.licenseFactory = licenseFactory;
    }

    public final RevisionTree getRevisions() {
        return this.revisions;
    }

    final void setRevisions(RevisionTree revisions) {
        this.revisions = revisions;
    }

    /**
     * Same shape as getDecimalLabel, but pairs DecimalType74 with IntegerType75.
     */
    final String getNameLabel() {
        return ParagraphHelper.format(this.getOwner(), this.getDecimalTyped(Decimal.class, CellTypes.DecimalType74.copy()).copy(), ((Integer) this.getTyped(Integer.class, CellTypes.IntegerType75.copy())).intValue());
    }

    public final void setObservable(ObservableItemCollection observable) {
        this.observable = observable;
    }

    @Override
    public final boolean hasChildren() {
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same IntegerType78 attribute that equals compares, so equal cells hash alike;
        // the value is unboxed here.
        return (Integer) this.getTyped(Integer.class, CellTypes.IntegerType78.copy());
    }

    /**
     * Eight link keys get a FlagPair slot, true only for LinkType22 and false for the rest;
     * BooleanType51 gets a Boolean slot with no explicit default.
     */
    private void registerSlots() {
        this.slots.putSlot(CellTypes.LinkType50.copy(), new MappedValue(Cell4.class, FlagPair.class, new FlagPair(false)));
        this.slots.putSlot(CellTypes.LinkType59.copy(), new MappedValue(Cell4.class, FlagPair.class, new FlagPair(false)));
        this.slots.putSlot(CellTypes.LinkType22.copy(), new MappedValue(Cell4.class, FlagPair.class, new FlagPair(true)));
        this.slots.putSlot(CellTypes.LinkType35.copy(), new MappedValue(Cell4.class, FlagPair.class, new FlagPair(false)));
        this.slots.putSlot(CellTypes.LinkType38.copy(), new MappedValue(Cell4.class, FlagPair.class, new FlagPair(false)));
        this.slots.putSlot(CellTypes.LinkType36.copy(), new MappedValue(Cell4.class, FlagPair.class, new FlagPair(false)));
        this.slots.putSlot(CellTypes.LinkType37.copy(), new MappedValue(Cell4.class, FlagPair.class, new FlagPair(false)));
        this.slots.putSlot(CellTypes.LinkType34.copy(), new MappedValue(Cell4.class, FlagPair.class, new FlagPair(false)));
        this.slots.putSlot(CellTypes.BooleanType51.copy(), new MappedValue(Cell4.class, Boolean.class));
    }

    /**
     * Registers slots first, then stamps DateType30 with the current date, which setDate rounds
     * down. It sets four integer attributes to 1 and DoubleType55 to 1.0, the fallback scale used
     * by findScale.
     */
    private void initialize() {
        this.registerSlots();
        this.setDate(CellTypes.DateType30.copy(), DateValue.now().copy());
        this.setAttribute(Integer.class, CellTypes.IntegerType77.copy(), Integer.valueOf(1));
        this.setAttribute(Integer.class, CellTypes.IntegerType75.copy(), Integer.valueOf(1));
        this.setAttribute(Integer.class, CellTypes.IntegerType62.copy(), Integer.valueOf(1));
        this.setAttribute(Integer.class, CellTypes.IntegerType1.copy(), Integer.valueOf(1));
        this.setAttribute(Double.class, CellTypes.DoubleType55.copy(), Double.valueOf(1.0D));
    }

    public boolean isLocked() {
        return false;
    }

    @Override
    public <T> void set(ConvertibleKey<T, Integer> key, T value) {
        // Converts the value with the key's mapping before storing it, mirroring get.
        TypeMapping mapping = key.createTable();
        this.setValue(mapping, mapping.toValue(value));
    }

    @Override
    <T> void setValue(TypeMapping<T, Integer, ?> mapping, T value) {
        // The owner's resolver gets the first chance; the value goes to the local slots only when
        // it declines or there is no owner.
        if (!this.tryAssign(mapping.getKey().intValue(), value)) {
            this.slots.put(mapping, value);
        }

    }

    final boolean tryAssign(int key, Object value) {
        return this.getOwner() != null
                && this.getOwner()
                .getResolver().assign(this, key, value);
    }

    /**
     * Writes straight into the slots, bypassing the resolver that setValue consults first.
     */
    final <T> void setTyped(Class<T> type, ConvertibleKey<T, Integer> key, T value) {
        this.slots.setValueTyped(type, key.copy(), value);
    }

    void setDate(ConvertibleKey<Date, Integer> key, DateValue date) {
        // Rounding happens before either store sees the date, so the resolver and the slot map
        // receive the same rounded value; the slot map stores a copy.
        DateValue rounded = CommonUtils.roundDownDate(date);
        if (!this.tryAssign(key.getKey().intValue(), rounded)) {
            this.slots.put(key.createDateTable(), rounded.copy());
        }

    }

    @Override
    public String toString() {
        // Combines the IntegerType47 attribute and the TextType0 text using a pattern decoded from
        // bytes.
        return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{
                this.getTyped(Integer.class, CellTypes.IntegerType47.copy()), this.getTyped(String.class, CellTypes.TextType0.copy())
        });
    }
}
