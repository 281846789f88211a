/*
 * Fills a LayoutNode from attributes in a property context. configure first replaces the placement
 * and sets default flags, then reads a mode attribute. That attribute selects the image path or
 * the page path, and each path ends in applyLayoutOptions, which copies spans, dates, text and
 * metrics onto the node and may attach it to a parent. Every configured node takes the next number
 * from a shared counter. The contexts list supplies parent nodes by id, and the values list
 * supplies layouts by level; process is the generic entry point.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.core.common.layout.system.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.collections7.VersionedList;

final class ViewOptionsBuilder extends ElementBuilder {

    private final VersionedList<LayoutNode2> values;
    private final Counter3 sequence;
    private final VersionedList<LayoutNode> contexts;

    /**
     * The counter is seeded once with initialValue and then advanced by each configure call on
     * either path, so numbering continues across all nodes built by this instance.
     */
    ViewOptionsBuilder(Context context, PathExpression elementName, VersionedList<LayoutNode> contexts, VersionedList<LayoutNode2> values, ElementOwner owner,  int initialValue) {
        super(context, owner, elementName);
        this.contexts = contexts;
        this.values = values;
        sequence = new Counter3(initialValue);
    }

    /**
     * equals is called on the decoded literal rather than on mode, so a missing (null) mode
     * attribute gives false and falls through to the page path instead of throwing.
     */
    private boolean matchesMode(String mode) {
        return StringDecoder.decode(new byte[]{}).equals(mode) || StringDecoder.decode(new byte[]{}).equals(mode);
    }

    /**
     * The defaults set here come before the branch so that branches can override them; for example
     * TYPE_26_OBJ starts as FlagPair(false), and the image path replaces it with FlagPair(true).
     */
    public LayoutNode configure(PropertyContext context, LayoutNode node){
        // A fresh LayoutMetrics replaces any earlier placement, so values from a previous
        // configure of the same node do not carry over.
        node.setPlacement(new LayoutMetrics());
        contextGuard.apply(node);
        node.setValue(FieldTypeCodes.TYPE_34_BOOL.getKey(), Boolean.valueOf(false));
        node.setValue(FieldTypeCodes.TYPE_4_OBJ.getKey(), (Object) new FlagPair(false));
        node.setValue(FieldTypeCodes.TYPE_101_OBJ.getKey(), (Object) new FlagPair(true));
        node.setValue(FieldTypeCodes.TYPE_26_OBJ.getKey(), (Object) new FlagPair(false));

        // The mode text is kept as the placement font name whichever branch it selects.
        String mode = ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{}));
        node.getPlacement().setFontName(mode);
        if (matchesMode(mode))
            applyImageOptions(node, context);
        else
            applyPageOptions(node, context);

        applyCommonOptions(node, context);
        applyFinalOptions(node, context);
        return node;
    }

    /**
     * Shared tail of both branches; it runs after the branch-specific values are set, so those
     * values are already on the node when it may attach the node to a parent at the end.
     */
    private void applyLayoutOptions(PropertyContext context, LayoutNode node){
        node.getPlacement().setBackground(readRawValue(context, StringDecoder.decode(new byte[]{})));
        node.setValue(FieldTypeCodes.TYPE_13_DATE.getKey(), readStyle(context, StringDecoder.decode(new byte[]{})).cloneValue());
        node.setValue(FieldTypeCodes.TYPE_12_DATE.getKey(), readStyle(context, StringDecoder.decode(new byte[]{})).cloneValue());
        // TYPE_106 and TYPE_107 are copied from the TYPE_12 and TYPE_13 values stored just above,
        // so these lines must stay after them.
        node.setValue(FieldTypeCodes.TYPE_106_DATE.getKey(), node.getDate(FieldTypeCodes.TYPE_12_DATE).cloneValue());
        node.setValue(FieldTypeCodes.TYPE_107_DATE.getKey(), node.getDate(FieldTypeCodes.TYPE_13_DATE).cloneValue());
        node.setValue(FieldTypeCodes.TYPE_5_DATE.getKey(), readStyle(context, StringDecoder.decode(new byte[]{})).cloneValue());

        // Left and top are read once and then stored through another cloneValue call each.
        DateValue left =  readStyle(context, StringDecoder.decode(new byte[]{})).cloneValue();
        DateValue top =  readStyle(context, StringDecoder.decode(new byte[]{})).cloneValue();
        node.setValue(FieldTypeCodes.TYPE_57_DATE.getKey(), left.cloneValue());
        node.setValue(FieldTypeCodes.TYPE_56_DATE.getKey(), top.cloneValue());

        node.setValue(FieldTypeCodes.TYPE_39_DATE.getKey(), readStyle(context, StringDecoder.decode(new byte[]{})).cloneValue());
        node.setValue(FieldTypeCodes.TYPE_38_DATE.getKey(), readStyle(context, StringDecoder.decode(new byte[]{})).cloneValue());

        node.getPlacement().setRightSpans(readStyle(context, StringDecoder.decode(new byte[]{})).cloneValue());
        node.getPlacement().setLeftSpans(readStyle(context,  StringDecoder.decode(new byte[]{})).cloneValue());
        node.getPlacement().setBottomSpans(readStyle(context, StringDecoder.decode(new byte[]{})).cloneValue());
        node.getPlacement().setTopSpans(readStyle(context, StringDecoder.decode(new byte[]{})).cloneValue());

        String rawText = ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{}));
        // When the attribute is absent, TYPE_103_STRING stays unset rather than being stored as
        // null.
        if (rawText != null){
            node.setValue(FieldTypeCodes.TYPE_103_STRING.getKey(), StringHelper.trimChars(rawText, new char[]{}));
        }

        node.setValue(FieldTypeCodes.TYPE_27_OBJ.getKey(), (Object) readLength(context, StringDecoder.decode(new byte[]{})).copy());

        node.setValue(FieldTypeCodes.TYPE_41_DATE.getKey(), readStyle(context,  StringDecoder.decode(new byte[]{})).cloneValue());
        node.setValue(FieldTypeCodes.TYPE_40_DATE.getKey(), readStyle(context, StringDecoder.decode(new byte[]{})).cloneValue());
        node.setValue(FieldTypeCodes.TYPE_11_INT.getKey(), Integer.valueOf(LayoutTreeUtils.parseIndent(ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{})))));

        String text = ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{}));

        node.setValue(FieldTypeCodes.TYPE_126_STRING.getKey(), text);
        node.getPlacement().setText(text);
        node.setValue(FieldTypeCodes.TYPE_2_STRING.getKey(), ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{})));

        node.setValue(FieldTypeCodes.TYPE_75_DATE.getKey(), readStyle(context, StringDecoder.decode(new byte[]{})).cloneValue());

        node.setValue(FieldTypeCodes.TYPE_73_INT.getKey(), Integer.valueOf(LayoutTreeUtils.parseBorder(ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{})))));
        // The double is scaled by 100 before conversion, so 1.25 becomes 125.0 before it is passed
        // to TypeHelper.toInt.
        node.setValue(FieldTypeCodes.TYPE_91_INT.getKey(), Integer.valueOf(TypeHelper.toInt(Double.valueOf(readDouble(context, StringDecoder.decode(new byte[]{})) * 100.0), 14)));
        // The same attribute key is read again for the placement height, also scaled by 100,
        // giving 125.0 for 1.25.
        node.getPlacement().setHeight(readDouble(context, StringDecoder.decode(new byte[]{}))*100.0);
        node.getPlacement().setFontStyle(readRawValue(context, StringDecoder.decode(new byte[]{})));
        node.setValue(FieldTypeCodes.TYPE_128_OBJ.getKey(), EnumValue.valueOf(readIntOr(context, StringDecoder.decode(new byte[]{}), 0)).toEnum());
        node.setValue(FieldTypeCodes.TYPE_127_OBJ.getKey(), EnumValue.valueOf(readIntOr(context, StringDecoder.decode(new byte[]{}), 0)).toEnum());

        // The x position is read once and used twice, for the placement and for the wrapped
        // TYPE_61 value.
        double xPos =  readDouble(context, StringDecoder.decode(new byte[]{}));
        node.getPlacement().setX(xPos);
        node.setValue(FieldTypeCodes.TYPE_61_OBJ.getKey(), getContext().createValue(EnumValue.valueOf(xPos).toEnum()).copy());

        double baseline =  readDouble(context, StringDecoder.decode(new byte[]{}));
        node.setValue(FieldTypeCodes.TYPE_67_OBJ.getKey(), getContext().createValue(EnumValue.valueOf(baseline).toEnum()).copy());
        node.getPlacement().setBaseline(baseline);
        node.setValue(FieldTypeCodes.TYPE_17_OBJ.getKey(), getContext().createValue(EnumValue.valueOf(readIntOr(context, StringDecoder.decode(new byte[]{}), 0)).toEnum()).copy());
        // An integer attribute of 3 is stored as 300.
        node.setValue(FieldTypeCodes.TYPE_53_INT.getKey(), Integer.valueOf(readInt(context, StringDecoder.decode(new byte[]{})) * 100));
        node.getPlacement().setY(readDouble(context, StringDecoder.decode(new byte[]{})));
        node.getPlacement().setSpacing(readDouble(context, StringDecoder.decode(new byte[]{})));
        node.setValue(FieldTypeCodes.TYPE_7_STRING.getKey(), ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{})));
        node.setValue(FieldTypeCodes.TYPE_9_STRING.getKey(), ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{})));
        // Every node property is already set at this point, so an empty or missing parent-id
        // attribute only skips attaching the node. This check must remain the last step.
        if (StringHelper.isNullOrEmpty(ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{}))))
            return;

        // If no node in contexts has the parsed id, findNodeById gives null and the node stays
        // unattached.
        LayoutNode parent = LayoutTreeUtils.findNodeById(contexts, ValueHelpers.parseInt(ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{}))));
        if (parent != null)
            parent.getChildren6().add(node);
    }

    /**
     * Takes the next sequence number, turns TYPE_26 on and then applies scale before the shared
     * layout options.
     */
    private void applyImageOptions(LayoutNode node, PropertyContext context){
        node.setValue(FieldTypeCodes.TYPE_1_INT.getKey(), Integer.valueOf(sequence.nextValue()));

        node.setValue(FieldTypeCodes.TYPE_0_INT.getKey(), Integer.valueOf(LayoutTreeUtils.getIntValue(node, context)));
        node.setValue(FieldTypeCodes.TYPE_26_OBJ.getKey(), (Object) new FlagPair(true));
        applyScale(context, node);
        applyLayoutOptions(context, node);
    }

    /**
     * Both TYPE_59 branches use the same parse, and the first attribute checked wins. The second
     * attribute is consulted only when the first is null or empty, and TYPE_59 stays unset when
     * both are empty.
     */
    private void applyPageOptions(LayoutNode node, PropertyContext context){
        node.setValue(FieldTypeCodes.TYPE_1_INT.getKey(), Integer.valueOf(sequence.nextValue()));
        node.setValue(FieldTypeCodes.TYPE_0_INT.getKey(), Integer.valueOf(LayoutTreeUtils.getIntValue(node, context )));

        if (!StringHelper.isNullOrEmpty(ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{})))){
            node.setValue(FieldTypeCodes.TYPE_59_DECIMAL.getKey(), ValueParser2.parseEntries(node, StringDecoder.decode(new byte[]{}), ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{})), getResolver()).getValue());
        }else if (!StringHelper.isNullOrEmpty((ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{})))))
            node.setValue(FieldTypeCodes.TYPE_59_DECIMAL.getKey(), ValueParser2.parseEntries(node, StringDecoder.decode(new byte[]{}), ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{})), getResolver()).getValue());

        if (!StringHelper.isNullOrEmpty(ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{}))))
        {
            // The layout found by level is stored exactly as findByLevel returns it.
            LayoutNode2 layout = LayoutTreeUtils.findByLevel(values, ValueHelpers.parseInt(ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{}))) );
            node.setValue(FieldTypeCodes.TYPE_74_OBJ.getKey(), layout);
        }

        node.setValue(FieldTypeCodes.TYPE_71_DOUBLE.getKey(), Double.valueOf(ValueParser2.parseDouble(node, StringDecoder.decode(new byte[]{}), ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{})), getResolver())));
        applyScale(context, node);
        node.getPlacement().setColor(ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{})));
        // The style is derived from the colour just stored, so setColor must come before this
        // call.
        LayoutTreeUtils.applyPropertyStyle(node.getPlacement().getColor(), node);

        String text = ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{}));

        // Only null skips this step; an empty string is still handed to parseDouble.
        if (text != null){
            double size = ValueParser2.parseDouble(node, StringDecoder.decode(new byte[]{}), text, getResolver());
            node.setValue(FieldTypeCodes.TYPE_65_OBJ.getKey(), new Dimension2(getContext(), size, 2));
        }

        // Same first-non-empty fallback as TYPE_59, applied to TYPE_66.
        if (!StringHelper.isNullOrEmpty(ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{}))))
            node.setValue(FieldTypeCodes.TYPE_66_DECIMAL.getKey(), ValueParser2.parseEntries(node, StringDecoder.decode(new byte[]{}), ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{})), getResolver()).getValue());
        else if (!StringHelper.isNullOrEmpty(ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{})))) {
            node.setValue(FieldTypeCodes.TYPE_66_DECIMAL.getKey(), ValueParser2.parseEntries(node, StringDecoder.decode(new byte[]{}), ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{})), getResolver()).getValue());
        }

        node.setValue(FieldTypeCodes.TYPE_19_DATE.getKey(), readStyle(context, StringDecoder.decode(new byte[]{})).cloneValue());

        node.setValue(FieldTypeCodes.TYPE_18_DATE.getKey(), readStyle(context, StringDecoder.decode(new byte[]{})).cloneValue());

        applyLayoutOptions(context, node);
    }

    /**
     * A positive numeric value is preferred. Otherwise a non-empty text attribute is parsed
     * through the resolver, so 1.5 gives Dimension2(context, 1.5, 2), while zero or a negative
     * value with empty text leaves TYPE_14 unset.
     */
    private void applyScale(PropertyContext context, LayoutNode node){
        double scale = readDouble(context, StringDecoder.decode(new byte[]{}));

        if (scale > 0.0)
            node.setValue(FieldTypeCodes.TYPE_14_OBJ.getKey(), new Dimension2(getContext(), scale, 2));
        else if (!StringHelper.isNullOrEmpty(ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{}))))
            node.setValue(FieldTypeCodes.TYPE_14_OBJ.getKey(), new Dimension2(getContext(), ValueParser2.parseDouble(node, StringDecoder.decode(new byte[]{}), ValueHelpers.getTextValue(context, StringDecoder.decode(new byte[]{})), getResolver()), 2));
    }

    /**
     * Casts the incoming value to LayoutNode, so any other type causes a ClassCastException before
     * configure runs.
     */
    @Override
    public Object process(PropertyContext context, Object value) {
        return configure(context, (LayoutNode) value);
    }
}
