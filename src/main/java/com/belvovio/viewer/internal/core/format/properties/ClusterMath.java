/*
 * Copies one fixed run of named properties from a PropertyContext reader into the shared context,
 * each under its own KeyTags key. writeProperties makes a single name token, then sets its text
 * before each read, using the same token every time. Raw text values are turned into integer codes
 * through the static tables built once when the class loads. Each table has its own fallback code.
 * The three private helpers cover date, flag-pair and string properties. The reads run in sequence
 * and then the token is cleared, and the caller's value is returned untouched.
 */
package com.belvovio.viewer.internal.core.format.properties;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.core.format.properties.system.lang.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

import java.util.Date;

/**
 * Every result is written into getContext() as a side effect. The type argument and the value
 * passed through writeProperties play no part in what is read.
 */
class ClusterMath extends AbstractValueReader<Object> {
    /**
     * Eleven names map to codes 0 through 10 in insertion order. Used once, with fallback -1.
     */
    private static final Dictionary3<String, Integer> levelCodes;
    /**
     * The codes do not follow insertion order: the second name maps to 2 and the third to 1. Keep
     * this in mind when adding entries.
     */
    private static final Dictionary3<String, Integer> orderCodes;
    /**
     * Four names map to codes 0 to 3. A name not found gives -1.
     */
    private static final Dictionary3<String, Integer> pageCodes;
    /**
     * Maps two names to 0 and 1. It is shared by two properties with different fallbacks: 0 for
     * tagKeyInteger36 and -1 for tagKeyInteger58.
     */
    private static final Dictionary3<String, Integer> flagCodes;
    /**
     * Twelve names map to codes 0 through 11.
     */
    private static final Dictionary3<String, Integer> rotationCodes;
    private static final Dictionary3<String, Integer> binaryCodes;
    /**
     * Three names map to codes 0, 1 and 2.
     */
    private static final Dictionary3<String, Integer> alignCodes;
    /**
     * Its initializer runs before the static block below because it comes first in the source. It
     * is the only table given a fallback of 4 instead of -1 or 0.
     */
    private static final Dictionary3<String, Integer> defaultCodes = CodeTables.buildStringCodeMap();
    /**
     * Its codes run from 1 to 7. Its fallback is 0, which lies outside that range, so 0 marks a
     * name that matched nothing.
     */
    private static final Dictionary3<String, Integer> sevenStepCodes;
    /**
     * Only the even codes 0, 2, 4, 6 and 8 are defined. A name not found gives -1, so an odd
     * result never comes from this table.
     */
    private static final Dictionary3<String, Integer> evenStepCodes;

    /**
     * Both arguments go straight to AbstractValueReader. This class keeps no state per instance.
     */
    public ClusterMath(Context context, PathExpression scope) {
        super(context, scope);
    }

    @Override
    public Object writeProperties(PropertyContext reader, Object value) {
        // The token is created once and reused for every read that follows. It is released by
        // clearTokens at the end.
        NameToken target = owner.createNameToken();
        owner.setValue(getContext());
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyInteger1.copy(),
                (Integer) readIntOr(reader, StringDecoder.decode(new byte[]{}), 0));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeStringProperty(KeyTags.tagKeyString2.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeStringProperty(KeyTags.tagKeyString64.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeStringProperty(KeyTags.tagKeyString3.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        // The font name is not stored under a key. It only adds an entry to the context's font
        // list.
        final String fontName = readRawValue(reader, StringDecoder.decode(new byte[]{}));
        // A null or empty name adds nothing, so the font list grows only for names with text.
        if (!StringHelper.isNullOrEmpty(fontName)) {
            getContext().getFonts().add(new FontInfo(fontName));
        }
        target.setText(StringDecoder.decode(new byte[]{}));
        writeStringProperty(KeyTags.tagKeyString4.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeStringProperty(KeyTags.tagKeyString5.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeStringProperty(KeyTags.tagKeyString6.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeStringProperty(KeyTags.tagKeyString7.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeStringProperty(KeyTags.tagKeyString8.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeDateProperty(KeyTags.tagKeyDate9.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        // The result of readInt is stored as it is. Unlike wrapMode further down, no fallback is
        // applied.
        getContext().setValue(KeyTags.tagKeyInteger10.copy(), (Integer) readInt(reader, StringDecoder.decode(new byte[]{})));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeDateProperty(KeyTags.tagKeyDate11.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        // writeBoolPairProperty shows that readLength returns a FlagPair. Here it is stored
        // directly through setValue rather than through that helper.
        getContext().setValue(KeyTags.tagKeyALType12.copy(), (Object) readLength(reader, StringDecoder.decode(new byte[]{})).copy());
        target.setText(StringDecoder.decode(new byte[]{}));
        writeDateProperty(KeyTags.tagKeyDate13.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeDateProperty(KeyTags.tagKeyDate14.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyInteger15.copy(), (Integer) MapLookup.getOrDefault(
                rotationCodes, readRawValue(reader, StringDecoder.decode(new byte[]{})), -1));
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyInteger16.copy(), (Integer) readInt(reader, StringDecoder.decode(new byte[]{})));
        target.setText(StringDecoder.decode(new byte[]{}));
        int wrapMode = readInt(reader, StringDecoder.decode(new byte[]{}));
        // a missing value falls back to 2
        if (wrapMode == Integer.MIN_VALUE) {
            wrapMode = 2;
        }
        // For example, a read of Integer.MIN_VALUE stores 2, and a read of 1 stores 1.
        getContext().setValue(KeyTags.tagKeyInteger17.copy(), (Integer) wrapMode);
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyString18.copy(), (String) readRawValue(reader, StringDecoder.decode(new byte[]{})));
        target.setText(StringDecoder.decode(new byte[]{}));
        String ownerName = readRawValue(reader, StringDecoder.decode(new byte[]{}));
        // Only null triggers the sessionName fallback. An empty string is kept as the stored
        // value.
        if (ownerName == null) {
            ownerName = CommonUtils.sessionName();
        }
        getContext().setValue(KeyTags.tagKeyString19.copy(), (String) ownerName);
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyInteger20.copy(), (Integer) MapLookup.getOrDefault(
                pageCodes, readRawValue(reader, StringDecoder.decode(new byte[]{})), -1));
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyCategory21.copy(),
                getContext().getCategories().getCategory(readInt(reader, StringDecoder.decode(new byte[]{}))));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeDateProperty(KeyTags.tagKeyDate23.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeDateProperty(KeyTags.tagKeyDate24.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyInteger25.copy(), (Integer) readInt(reader, StringDecoder.decode(new byte[]{})));
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyInteger26.copy(), (Integer) readInt(reader, StringDecoder.decode(new byte[]{})));
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyInteger27.copy(), (Integer) readInt(reader, StringDecoder.decode(new byte[]{})));
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyInteger28.copy(), (Integer) MapLookup.getOrDefault(
                alignCodes, readRawValue(reader, StringDecoder.decode(new byte[]{})), -1));
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyInteger29.copy(), (Integer) MapLookup.getOrDefault(
                orderCodes, readRawValue(reader, StringDecoder.decode(new byte[]{})), -1));
        target.setText(StringDecoder.decode(new byte[]{}));
        // This and the next line are the only double properties. Both are read with readDouble and
        // stored as boxed Double values.
        getContext().setValue(KeyTags.tagKeyDouble30.copy(), (Double) readDouble(reader, StringDecoder.decode(new byte[]{})));
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyDouble31.copy(), (Double) readDouble(reader, StringDecoder.decode(new byte[]{})));
        target.setText(StringDecoder.decode(new byte[]{}));
        // Unlike most lookups here, the fallback is 4, which can look like a real code from
        // defaultCodes.
        getContext().setValue(KeyTags.tagKeyInteger32.copy(), (Integer) MapLookup.getOrDefault(defaultCodes, readRawValue(reader, StringDecoder.decode(new byte[]{})), 4));
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyInteger33.copy(), (Integer) MapLookup.getOrDefault(
                evenStepCodes, readRawValue(reader, StringDecoder.decode(new byte[]{})), -1));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType34.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        // The next statement reads this pair back out of the context, so it must stay directly
        // after this write. Validity is kept and only the value is negated. For example, a read of
        // (true, valid) ends as (false, valid), and (false, invalid) ends as (true, invalid).
        writeBoolPairProperty(KeyTags.tagKeyALType35.copy(), reader, StringDecoder.decode(new byte[]{}));
        // the stored flag is the inverse of the value read
        getContext().setValue(KeyTags.tagKeyALType35.copy(), (Object) new FlagPair(
                !getContext().get(KeyTags.tagKeyALType35.copy()).getValue(),
                getContext().get(KeyTags.tagKeyALType35.copy()).isValid()));
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyInteger36.copy(), (Integer) MapLookup.getOrDefault(
                flagCodes, readRawValue(reader, StringDecoder.decode(new byte[]{})), 0));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType37.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType38.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType39.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType40.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType41.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType42.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType43.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType44.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType45.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyInteger46.copy(), (Integer) MapLookup.getOrDefault(
                sevenStepCodes, readRawValue(reader, StringDecoder.decode(new byte[]{})), 0));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType47.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType48.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType49.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType50.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyInteger51.copy(), (Integer) MapLookup.getOrDefault(
                levelCodes, readRawValue(reader, StringDecoder.decode(new byte[]{})), -1));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType52.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeDateProperty(KeyTags.tagKeyDate53.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeDateProperty(KeyTags.tagKeyDate54.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType55.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType56.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyInteger57.copy(), (Integer) MapLookup.getOrDefault(
                binaryCodes, readRawValue(reader, StringDecoder.decode(new byte[]{})), -1));
        target.setText(StringDecoder.decode(new byte[]{}));
        getContext().setValue(KeyTags.tagKeyInteger58.copy(), (Integer) MapLookup.getOrDefault(
                flagCodes, readRawValue(reader, StringDecoder.decode(new byte[]{})), -1));
        target.setText(StringDecoder.decode(new byte[]{}));
        // The keys are written in the order 61, 59, 60, 62, 63, 73, which is the reading order and
        // not key-number order.
        writeBoolPairProperty(KeyTags.tagKeyALType61.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeDateProperty(KeyTags.tagKeyDate59.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType60.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType62.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType63.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType73.copy(), reader, StringDecoder.decode(new byte[]{}));
        target.setText(StringDecoder.decode(new byte[]{}));
        // This is the only readFlagPair call, and it passes true as the third argument. Every
        // other flag pair comes from readLength.
        getContext().setValue(KeyTags.tagKeyALType74.copy(), (Object) readFlagPair(
                reader, StringDecoder.decode(new byte[]{}), true).copy());
        target.setText(StringDecoder.decode(new byte[]{}));
        writeBoolPairProperty(KeyTags.tagKeyALType75.copy(), reader, StringDecoder.decode(new byte[]{}));
        // Runs only after every read above has finished. An exception from any read leaves it
        // uncalled, because there is no finally block.
        owner.clearTokens();
        // The argument comes back unchanged. All results are in getContext().
        return value;
    }

    /**
     * Reads a style value for the name and stores its getDate() result through setDate rather than
     * setValue.
     */
    private void writeDateProperty(ConvertibleKey<Date, Integer> key, PropertyContext reader, String name) {
        getContext().setDate(key.copy(), readStyle(reader, name).getDate());
    }

    /**
     * copy() is called on the pair that readLength returns, and again on the local before storing.
     */
    private void writeBoolPairProperty(ConvertibleKey<FlagPair, Integer> key, PropertyContext reader, String name) {
        final FlagPair value = readLength(reader, name).copy();
        getContext().setValue(key.copy(), (Object) value.copy());
    }

    /**
     * Whatever readRawValue returns is stored as is, including null. No fallback applies to string
     * properties.
     */
    private void writeStringProperty(ConvertibleKey<String, Integer> key, PropertyContext reader, String name) {
        getContext().setValue(key.copy(), (String) readRawValue(reader, name));
    }

    static {
        // Each table's codes come from the second argument of addItem. Changing the order of lines
        // here does not change a code, but changing a number does.
        binaryCodes = new Dictionary2<String, Integer>();
        binaryCodes.addItem(StringDecoder.decode(new byte[]{}), 0);
        binaryCodes.addItem(StringDecoder.decode(new byte[]{}), 1);
        levelCodes = new Dictionary2<String, Integer>();
        levelCodes.addItem(StringDecoder.decode(new byte[]{}), 0);
        levelCodes.addItem(StringDecoder.decode(new byte[]{}), 1);
        levelCodes.addItem(StringDecoder.decode(new byte[]{}), 2);
        levelCodes.addItem(StringDecoder.decode(new byte[]{}), 3);
        levelCodes.addItem(StringDecoder.decode(new byte[]{}), 4);
        levelCodes.addItem(StringDecoder.decode(new byte[]{}), 5);
        levelCodes.addItem(StringDecoder.decode(new byte[]{}), 6);
        levelCodes.addItem(StringDecoder.decode(new byte[]{}), 7);
        levelCodes.addItem(StringDecoder.decode(new byte[]{}), 8);
        levelCodes.addItem(StringDecoder.decode(new byte[]{}), 9);
        levelCodes.addItem(StringDecoder.decode(new byte[]{}), 10);
        sevenStepCodes = new Dictionary2<String, Integer>();
        sevenStepCodes.addItem(StringDecoder.decode(new byte[]{}), 1);
        sevenStepCodes.addItem(StringDecoder.decode(new byte[]{}), 2);
        sevenStepCodes.addItem(StringDecoder.decode(new byte[]{}), 3);
        sevenStepCodes.addItem(StringDecoder.decode(new byte[]{}), 4);
        sevenStepCodes.addItem(StringDecoder.decode(new byte[]{}), 5);
        sevenStepCodes.addItem(StringDecoder.decode(new byte[]{}), 6);
        sevenStepCodes.addItem(StringDecoder.decode(new byte[]{}), 7);
        // Only the values 0 and 1 are defined. The two properties that look up this table decide
        // the fallback themselves.
        flagCodes = new Dictionary2<String, Integer>();
        flagCodes.addItem(StringDecoder.decode(new byte[]{}), 0);
        flagCodes.addItem(StringDecoder.decode(new byte[]{}), 1);
        rotationCodes = new Dictionary2<String, Integer>();
        rotationCodes.addItem(StringDecoder.decode(new byte[]{}), 0);
        rotationCodes.addItem(StringDecoder.decode(new byte[]{}), 1);
        rotationCodes.addItem(StringDecoder.decode(new byte[]{}), 2);
        rotationCodes.addItem(StringDecoder.decode(new byte[]{}), 3);
        rotationCodes.addItem(StringDecoder.decode(new byte[]{}), 4);
        rotationCodes.addItem(StringDecoder.decode(new byte[]{}), 5);
        rotationCodes.addItem(StringDecoder.decode(new byte[]{}), 6);
        rotationCodes.addItem(StringDecoder.decode(new byte[]{}), 7);
        rotationCodes.addItem(StringDecoder.decode(new byte[]{}), 8);
        rotationCodes.addItem(StringDecoder.decode(new byte[]{}), 9);
        rotationCodes.addItem(StringDecoder.decode(new byte[]{}), 10);
        rotationCodes.addItem(StringDecoder.decode(new byte[]{}), 11);
        pageCodes = new Dictionary2<String, Integer>();
        pageCodes.addItem(StringDecoder.decode(new byte[]{}), 0);
        pageCodes.addItem(StringDecoder.decode(new byte[]{}), 1);
        pageCodes.addItem(StringDecoder.decode(new byte[]{}), 2);
        pageCodes.addItem(StringDecoder.decode(new byte[]{}), 3);
        alignCodes = new Dictionary2<String, Integer>();
        alignCodes.addItem(StringDecoder.decode(new byte[]{}), 0);
        alignCodes.addItem(StringDecoder.decode(new byte[]{}), 1);
        alignCodes.addItem(StringDecoder.decode(new byte[]{}), 2);
        // Entries are added with codes 0, 2, 1, so insertion order and code differ after the
        // first.
        orderCodes = new Dictionary2<String, Integer>();
        orderCodes.addItem(StringDecoder.decode(new byte[]{}), 0);
        orderCodes.addItem(StringDecoder.decode(new byte[]{}), 2);
        orderCodes.addItem(StringDecoder.decode(new byte[]{}), 1);
        // Only even codes are inserted, in steps of 2 from 0 up to 8.
        evenStepCodes = new Dictionary2<String, Integer>();
        evenStepCodes.addItem(StringDecoder.decode(new byte[]{}), 0);
        evenStepCodes.addItem(StringDecoder.decode(new byte[]{}), 2);
        evenStepCodes.addItem(StringDecoder.decode(new byte[]{}), 4);
        evenStepCodes.addItem(StringDecoder.decode(new byte[]{}), 6);
        evenStepCodes.addItem(StringDecoder.decode(new byte[]{}), 8);
    }
}
