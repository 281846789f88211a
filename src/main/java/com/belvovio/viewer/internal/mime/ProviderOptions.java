/*
 * Holds settings for one provider entry: a ProviderSource, a provider type and a variant, plus
 * inherited fields such as the display name and source value. readOptions splits each string from
 * an ArrayBase on semicolons, takes the first field as the source and hands the rest to
 * parseOptions as key=value pairs matched through nameIndex. describe turns the options back into
 * text from the source, display name, type and, in some cases, the variant.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.EnumNames;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.core.lib.mime.runtime.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.core.lib.mime.system.base.ProviderSource;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.core.lib.mime.system.typesupport.ChoiceMap;

import static com.belvovio.viewer.internal.core.lib.mime.StringDecoder.decode;

public class ProviderOptions extends ContextFactory {
    static final String baseText = decode(new byte[] {});
    private ProviderSource providerSource;
    private int variant;
    private int providerType;
    /**
     * Name table shared by setProviderTypeByName, parseProviderType and parseOptions. Indices 0
     * and 1 select the provider type, indices 2 to 7 map to variants 1 to 6, and indices 8 to 10
     * are the recognized option keys.
     */
    private static final ChoiceMap nameIndex = new ChoiceMap(decode(new byte[] {}),
            decode(new byte[] {}),
            decode(new byte[] {}), decode(new byte[] {}),
            decode(new byte[] {}),
            decode(new byte[] {}),
            decode(new byte[] {}),
            decode(new byte[] {}),
            decode(new byte[] {}),
            decode(new byte[] {}),
            decode(new byte[] {}));

    public ProviderOptions() {
        // New options start enabled; the enabled field is inherited.
        this.enabled = true;
    }

    ProviderOptions(ProviderSource source) {
        // Chains to the public constructor, so options built from a source are enabled as well.
        this();
        this.setProviderSource(source);
    }

    ProviderSource getProviderSource() {
        return this.providerSource;
    }

    void setProviderSource(ProviderSource providerSource) {
        this.providerSource = providerSource;
    }

    public final int getVariant() {
        return this.variant;
    }

    public final void setVariant(int variant) {
        this.variant = variant;
    }

    public final int getProviderType() {
        return this.providerType;
    }

    public final void setProviderType(int providerType) {
        this.providerType = providerType;
    }

    @Override
    PropertyBlock newSegment(int first, int second, int third, boolean flag) {
        return new PropertyBlock(this, second, third, first, flag);
    }

    final void setProviderTypeByName(String name) {
        // Only names at index 0 or 1 change the type; any other name leaves it unchanged.
        switch (nameIndex.indexOf(name)) {
            case 0:
                this.setProviderType(0);
                break;
            case 1:
                this.setProviderType(1);
        }

    }

    final String describe() {
        StringBuilderWrapper builder = new StringBuilderWrapper(1024);
        // A source must be set before calling, because its toString is taken directly. A null
        // formatted result is replaced by an empty string.
        String source = ValueFormatter.formatText(this.getProviderSource().toString());
        if (source == null) {
            source = StringHelper.empty;
        }

        builder.append(StringHelper.format(decode(new byte[] {}), new Object[]{source}));
        if (!StringHelper.isNullOrEmpty(this.getDisplayName())) {
            builder.append(StringHelper.format(decode(new byte[] {}), new Object[]{ValueFormatter.formatText(this.getDisplayName())}));
        }

        builder.append(StringHelper.format(decode(new byte[] {}), new Object[]{EnumNames.toString(LayoutContext.class, this.getProviderType())}));
        // The variant text is appended only when isDefined reports the variant as not defined for
        // ContextPolicies.
        if (!EnumNames.isDefined(ContextPolicies.class, this.getVariant(), ContextPolicies.class, 0L)) {
            builder.append(StringHelper.format(decode(new byte[] {}), new Object[]{describeVariant(this.getVariant())}));
        }

        return builder.toString();
    }

    private static String describeVariant(int value) {
        // Variants 1 through 6 map to fixed text; any other value, including 0 or a negative
        // number, takes the default text.
        switch (value) {
            case 1:
                return decode(new byte[] {});
            case 2:
                return decode(new byte[] {});
            case 3:
                return decode(new byte[] {});
            case 4:
                return decode(new byte[] {});
            case 5:
                return decode(new byte[] {});
            case 6:
                return decode(new byte[] {});
            default:
                return decode(new byte[] {});
        }
    }

    private static int parseProviderType(String name) {
        // Reverses name-table indices 2 to 7 into variant codes 1 to 6. For example, a name at
        // index 4 gives 3, and an unmatched name gives 0.
        switch (nameIndex.indexOf(name)) {
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                return 4;
            case 6:
                return 5;
            case 7:
                return 6;
            default:
                return 0;
        }
    }

    static ItemList<ProviderOptions> readOptions(ArrayBase source) {
        ItemList result = new ItemList<>();
        // A null values array yields an empty list. Otherwise each value produces one
        // ProviderOptions, in the same order.
        String[] values = source.getValues(decode(new byte[] {}));
        if (values != null) {
            String[] items = values;
            int count = values.length;

            for (int index = 0; index < count; ++index) {
                String value = items[index];
                ProviderOptions options = new ProviderOptions();
                String[] parts = StringHelper.split(value, ';');
                // A value such as ";x=y" has an empty first field, which leaves providerSource
                // null.
                if (!StringHelper.isNullOrEmpty(parts[0])) {
                    options.setProviderSource(new ProviderSource(ValueFormatter.parseText(parts[0])));
                }

                parseOptions(parts, options);
                result.addItem(options);
            }
        }

        return result;
    }

    private static void parseOptions(String[] parts, ProviderOptions options) {
        // Starts at 1 because field 0 is the source. Fields without '=' are ignored, and a field
        // like "a=b=c" splits into three pieces and throws. Keys not found in nameIndex are
        // skipped.
        for (int index = 1; index < parts.length; ++index) {
            if (StringHelper.containsString(parts[index], "=")) {
                String[] pair = StringHelper.split(StringHelper.trim(parts[index]), '=');
                if (pair.length != 2) {
                    throw new InvalidOperationException2(decode(new byte[] {}));
                }

                switch (nameIndex.indexOf(pair[0])) {
                    case 8:
                        options.setSourceValue(ValueFormatter.parseText(pair[1]));
                        break;
                    case 9:
                        // Type text that matches neither expected value leaves the type unchanged.
                        if (decode(new byte[] {}).equals(pair[1])) {
                            options.setProviderType(0);
                        } else if (decode(new byte[] {}).equals(pair[1])) {
                            options.setProviderType(1);
                        }
                        break;
                    case 10:
                        // The variant goes through parseProviderType, so an unknown name sets
                        // variant 0.
                        options.setVariant(parseProviderType(pair[1]));
                }
            }
        }

    }
}
