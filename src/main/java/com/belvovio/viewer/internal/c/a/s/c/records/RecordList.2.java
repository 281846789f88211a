package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

/**
 * Container record with typed accessors for its child records.
 */
public class RecordList extends AbstractContainerRecord {
    /**
     * The blip collection
     */
    private BlipCollection blipCollection;

    /**
     * The order keys
     */
    private static final int[] ORDER_KEYS =
            {
                    4013, Integer.MAX_VALUE,
                    2040, Integer.MAX_VALUE,
                    4016, Integer.MAX_VALUE,
                    4040, 2,
                    4068, Integer.MAX_VALUE,
                    6010, Integer.MAX_VALUE,
                    6021, Integer.MAX_VALUE,
                    6020, Integer.MAX_VALUE,
                    6011, Integer.MAX_VALUE,
                    6013, Integer.MAX_VALUE,
                    6014, Integer.MAX_VALUE,
                    4014, Integer.MAX_VALUE
            };

    /**
     * <p>Getter method for shape fills</p>
     *
     * @return The shape fills.
     */
    public final ShapeFill[] getShapeFills() {
        // The list-returning getters build a new array on every call, keep child order, and give
        // an empty array when no child matches.
        ItemList all = new ItemList<ShapeFill>();

        for (int i = 0; i < this.getChildren().size(); i++) {
            ShapeFill value = ((ShapeFill) ((this.getChildren().get_Item(i) instanceof ShapeFill) ?
                    this.getChildren().get_Item(i) :
                    null));

            if (value != null) {
                all.addItem(value);
            }
        }

        return (ShapeFill[]) all.toArray(new ShapeFill[0]);
    }

    /**
     * Gets blip collection record.
     */
    public final BlipCollection getBlipCollection() {
        // If we got blip collection - return it.
        if (blipCollection != null) {
            return blipCollection;
        }

        // Otherwise try to find already existed blip collection record.
        Object child = findChildValue(2040);
        // A child with type 2040 that is not a BlipCollection is treated as absent.
        blipCollection = (BlipCollection) ((child instanceof BlipCollection) ? child : null);
        if (blipCollection == null) {
            // Creation happens only on an expanded instance. Otherwise null is returned and
            // nothing is added.
            if (isExpanded()) {
                // If we got to extended instance of the record, then we can add
                // blip collection record.

                blipCollection = new BlipCollection();
                // Inserted by sort order rather than appended. The order keys list 2040 second.
                insertChildSorted(blipCollection);
            }
        }

        return blipCollection;
    }

    /**
     * <p>Getter method for text defaults 9 record</p>
     *
     * @return The text defaults 9 record.
     */
    public final TextDefaults9 getTextDefaults9() {
        Object child = findChildValue(4016);
        // The typed getters return null when no child has the type, or when the child found is of
        // another class.
        return (TextDefaults9) ((child instanceof TextDefaults9) ? child : null);
    }

    /**
     * <p>Getter method for geometry specification</p>
     *
     * @return The geometry specification.
     */
    public final GeometrySpec getGeometry() {
        Object child = findChildValue(4040);
        return (GeometrySpec) ((child instanceof GeometrySpec) ? child : null);
    }

    /**
     * <p>Getter method for child records</p>
     *
     * @return The child records.
     */
    public final ChildRecord[] getChildRecords() {
        ItemList all = new ItemList<ChildRecord>();

        for (int i = 0; i < this.getChildren().size(); i++) {
            ChildRecord value = ((ChildRecord) ((this.getChildren().get_Item(i) instanceof ChildRecord) ?
                    this.getChildren().get_Item(i) :
                    null));

            if (value != null) {
                all.addItem(value);
            }
        }

        return (ChildRecord[]) all.toArray(new ChildRecord[0]);
    }

    /**
     * <p>Getter method for effect format</p>
     *
     * @return The effect format.
     */
    public final EffectFormat getEffectFormat() {
        Object child = findChildValue(6010);
        return (EffectFormat) ((child instanceof EffectFormat) ? child : null);
    }

    /**
     * <p>Getter method for headers footers atom</p>
     *
     * @return The headers footers atom.
     */
    public final HeadersFootersAtom getHeadersFooters() {
        Object child = findChildValue(6021);
        return (HeadersFootersAtom) ((child instanceof HeadersFootersAtom) ? child : null);
    }

    /**
     * <p>Getter method for entry</p>
     *
     * @return The entry.
     */
    public final Entry getEntry() {
        Object child = findChildValue(6020);
        return (Entry) ((child instanceof Entry) ? child : null);
    }

    /**
     * <p>Getter method for placeholder record 2</p>
     *
     * @return The placeholder record 2.
     */
    public final PlaceholderRecord2 getPlaceholderRecord2() {
        Object child = findChildValue(6011);
        return (PlaceholderRecord2) ((child instanceof PlaceholderRecord2) ? child : null);
    }

    /**
     * <p>Getter method for render context 5</p>
     *
     * @return The render context 5.
     */
    public final RenderContext5 getRenderContext() {
        Object child = findChildValue(6013);
        return (RenderContext5) ((child instanceof RenderContext5) ? child : null);
    }

    /**
     * <p>Getter method for placeholder records 3</p>
     *
     * @return The placeholder records 3.
     */
    public final PlaceholderRecord3[] getPlaceholderRecords3() {
        ItemList all = new ItemList<PlaceholderRecord3>();

        for (int i = 0; i < this.getChildren().size(); i++) {
            PlaceholderRecord3 value = ((PlaceholderRecord3) ((this.getChildren().get_Item(i) instanceof PlaceholderRecord3) ?
                    this.getChildren().get_Item(i) :
                    null));

            if (value != null) {
                all.addItem(value);
            }
        }

        return (PlaceholderRecord3[]) all.toArray(new PlaceholderRecord3[0]);
    }

    /**
     * <p>Getter method for record container 2</p>
     *
     * @return The record container 2.
     */
    public final RecordContainer2 getRecordContainer2() {
        Object child = findChildValue(4014);
        return (RecordContainer2) ((child instanceof RecordContainer2) ? child : null);
    }

    /**
     * Gets the order keys.
     *
     * @return The order keys
     */
    @Override
    protected int[] getOrderKeys() {
        return ORDER_KEYS;
    }
}
