package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.IntUtils;

/**
 * Strings record. The children:
 * <ul>
 * <li>{@link TextString} Default value (instance 0).</li>
 * <li>{@link TextString} WAV descriptor (instance 1).</li>
 * <li>{@link TextString} Index value (instance 2).</li>
 * <li>{@link BinaryDataRecord3} Binary data.</li>
 * </ul>
 */
public class SoundCollectionRecord extends EscherContainer {
    /**
     * Type and instance pairs in enumeration order. Type 4026 with instance 3 is listed, but the
     * default constructor adds no such child.
     */
    private static final int[] childTypeFilter = {
            4026, 0,
            4026, 1,
            4026, 2,
            4026, 3,
            2023, Integer.MAX_VALUE
    };

    /**
     * Initializes a new instance of the {@link SoundCollectionRecord} class.
     */
    public SoundCollectionRecord() {
        super();

        this.getHeader().setRecordType(2022);
        // Default children are an empty default, a ".WAV" descriptor, the index "0" and empty
        // binary data, added in filter order.
        this.getChildren().addItem(new TextString("", (short) 0));
        this.getChildren().addItem(new TextString(".WAV", (short) 1));
        this.getChildren().addItem(new TextString("0", (short) 2));
        this.getChildren().addItem(new BinaryDataRecord3());
    }

    /**
     * Initializes a new instance of the {@link SoundCollectionRecord} class without children.
     */
    public SoundCollectionRecord(int value) {
        // The argument is unused; this constructor adds no children.
        super();
        this.getHeader().setRecordType(2022);
    }

    /**
     * Gets default value text entry (with instance 0).
     *
     * @return Default value.
     */
    public final TextString getDefaultEntry() {
        return this.findTextPropertiesByInstance((short) 0);
    }

    /**
     * Gets WAV text entry (with instance 1).
     *
     * @return WAV text entry.
     */
    public final TextString getWavEntry() {
        return this.findTextPropertiesByInstance((short) 1);
    }

    /**
     * Gets index text entry (with instance 2).
     *
     * @return Index text entry.
     */
    public final TextString getIndexEntry() {
        return this.findTextPropertiesByInstance((short) 2);
    }

    /**
     * Gets entry with binary data.
     *
     * @return Binary data.
     */
    public final BinaryDataRecord3 getSoundEntry() {
        // The cast throws ClassCastException if the 2023 child is another class.
        return (BinaryDataRecord3) this.findChildValue(2023);
    }

    public final int getIndexValue() {
        TextString indexParameter = this.getIndexEntry();
        if (indexParameter != null) {
            try {
                // A missing entry or a RuntimeException while parsing yields 0.
                return IntUtils.parseDefault(indexParameter.getText());
            } catch (RuntimeException e) {
                CommonUtil.ignoreException(e);
            }
        }

        return 0;
    }

    public final void setIndexValue(int value) {
        TextString indexParameter = this.getIndexEntry();
        if (indexParameter != null) {
            // Formats with the current culture, and does nothing when there is no index entry.
            indexParameter.setText(IntUtils.toStringWith(value, CultureInfo2.getCurrent()));
        }
    }

    /**
     * @return the necessary order to enumerate children.
     */
    @Override
    protected int[] getOrderKeys() {
        return SoundCollectionRecord.childTypeFilter;
    }
}
