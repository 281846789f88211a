/*
 * Reads a Section from a property node. Text, integer and flag fields are read in a fixed order,
 * and each read is preceded by setting the token text. An optional labels node is loaded into
 * children through the nested ParagraphMapper, and any run nodes are loaded into the section's
 * tags through the nested RunMapper. Both nested mappers resolve a text field into a small integer
 * code through their own name table.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.Nullable;
import com.belvovio.viewer.internal.runtime.StringUtil;
import com.belvovio.viewer.internal.c.a.t.b.xml.dom.PropertyContext;

class SectionMapper extends TypedCollectionLoader<Section> {
    public SectionMapper(Context owner, PathExpression xpath) {
        super(Section.class, owner, xpath);
    }

    @Override
    public com.belvovio.viewer.internal.layout6.Section map(PropertyContext node, Section value) {
        Section sectionValue = value;

        // One token is reused for all the section's fields and for every run in mapChildren, and
        // it is cleared only after mapChildren returns.
        NameToken token = this.owner.createNameToken();
        token.setText(StringExtensions.decode(new byte[]{}));
        sectionValue.setPath(ValueHelpers.getTextValue(node, StringExtensions.decode(new byte[]{})));
        token.setText(StringExtensions.decode(new byte[]{}));
        sectionValue.setKey(ValueHelpers.getTextValue(node, StringExtensions.decode(new byte[]{})));

        token.setText(StringExtensions.decode(new byte[]{}));
        sectionValue.setAlias(ValueHelpers.getTextValue(node, StringExtensions.decode(new byte[]{})));

        token.setText(StringExtensions.decode(new byte[]{}));
        sectionValue.setCaption(ValueHelpers.getTextValue(node, StringExtensions.decode(new byte[]{})));

        token.setText(StringExtensions.decode(new byte[]{}));
        sectionValue.setDescription(ValueHelpers.getTextValue(node, StringExtensions.decode(new byte[]{})));

        // The labels node is optional. When it is missing, setChildren is not called and the
        // section keeps the children it already had.
        PropertyContext labelsNode = ValueHelpers.getNode(node, StringExtensions.decode(new byte[]{}));
        if (labelsNode != null) {
            token.setText(StringExtensions.decode(new byte[]{}));
            ItemCollection labelItems = ValueHelpers.childIterator(labelsNode);
            // A new ParagraphMapper is made for each section. Its results are wrapped in an
            // ItemList that replaces the section's children.
            ParagraphMapper paragraphLoader = new ParagraphMapper(this.getContext(), this.owner);
            sectionValue.setChildren(new ItemList(paragraphLoader.loadWith(labelItems, StringExtensions.decode(new byte[]{}))));
        }

        token.setText(StringExtensions.decode(new byte[]{}));
        // Locked, read-only, expanded, hidden, enabled and the flags passed to updateFlags are all
        // read through hasValue, while order is read with readInt.
        sectionValue.setLocked(hasValue(node, StringExtensions.decode(new byte[]{})));
        token.setText(StringExtensions.decode(new byte[]{}));
        sectionValue.setOrder(this.readInt(node, StringExtensions.decode(new byte[]{})));

        token.setText(StringExtensions.decode(new byte[]{}));
        sectionValue.setReadOnly(this.hasValue(node, StringExtensions.decode(new byte[]{})));

        token.setText(StringExtensions.decode(new byte[]{}));
        sectionValue.setExpanded(this.hasValue(node, StringExtensions.decode(new byte[]{})));

        token.setText(StringExtensions.decode(new byte[]{}));
        sectionValue.setHidden(this.hasValue(node, StringExtensions.decode(new byte[]{})));

        token.setText(StringExtensions.decode(new byte[]{}));
        sectionValue.setEnabled(this.hasValue(node, StringExtensions.decode(new byte[]{})));

        token.setText(StringExtensions.decode(new byte[]{}));
        sectionValue.updateFlags(hasValue(node, StringExtensions.decode(new byte[]{})));

        // The runs are loaded last, after all the scalar fields have been set.
        this.mapChildren(node, sectionValue, token);
        this.owner.clearTokens();
        return sectionValue;
    }

    private void mapChildren(PropertyContext node, Section sectionValue, NameToken token) {
        MatchingIterator runsNode = ValueHelpers.createNode(node, StringExtensions.decode(new byte[]{}));
        // With no run nodes found, the method returns and the tags stay as they are.
        if (!runsNode.isFound()) {
            return;
        }

        // One RunMapper is made here and reused for every run node. Each node's children are
        // passed to fillFrom along with the section's tags wrapped by VersionedList.
        RunMapper runLoader = new RunMapper(this.getContext(), this.owner);
        for (PropertyContext runNode : runsNode) {
            token.setText(StringExtensions.decode(new byte[]{}));
            runLoader.fillFrom(ValueHelpers.childIterator(runNode), StringExtensions.decode(new byte[]{}),
                    VersionedList.wrap(sectionValue.getTags()));
        }
    }

    /**
     * Loads one Label. It reads a level, a type code, a priority and a text, and stores a null
     * text as the empty string.
     */
    private static final class RunMapper extends TypedCollectionLoader<Label> {

        /**
         * Eleven names mapped to the codes 0 to 10, built in the constructor, so every RunMapper
         * carries its own copy.
         */
        private final Dictionary3<String, Integer> nameToIndex = new Dictionary2<String, Integer>();

        public RunMapper(Context owner, PathExpression xpath) {
            super(Label.class, owner, xpath);

            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 0);
            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 1);
            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 2);

            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 3);
            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 4);
            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 5);

            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 6);
            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 7);
            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 8);

            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 9);
            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 10);
        }

        @Override
        public Label map(PropertyContext node, Label value) {
            Label runValue = value;

            // The label is handed to the owner before any field is read.
            this.owner.setValue(runValue);
            NameToken token = this.owner.createNameToken();
            token.setText(StringExtensions.decode(new byte[]{}));
            runValue.setLevel(this.readInt(node, StringExtensions.decode(new byte[]{})));

            token.setText(StringExtensions.decode(new byte[]{}));
            String typeText = ValueHelpers.getTextValue(node, StringExtensions.decode(new byte[]{}));
            // The type text is resolved through nameToIndex with 0 passed as the fallback, and the
            // resulting code is stored with setWidth.
            int mappedType = MapLookup.lookup(nameToIndex, typeText, 0);
            runValue.setWidth(mappedType);

            token.setText(StringExtensions.decode(new byte[]{}));
            runValue.setPriority(this.readInt(node, StringExtensions.decode(new byte[]{})));

            token.setText(StringExtensions.decode(new byte[]{}));
            String text = ValueHelpers.getTextValue(node, StringExtensions.decode(new byte[]{}));
            runValue.setText(text != null ? text : StringUtil.EMPTY);
            this.owner.clearTokens();
            return runValue;
        }
    }

    /**
     * Loads one Item. It reads an index, a tokenized value, a state code, a parent index, a text,
     * a title and flags. For state 2 with a numeric text it also builds a segment dimension.
     */
    private static final class ParagraphMapper extends TypedCollectionLoader<Item> {

        /**
         * Eight names mapped to the state codes 0 to 7.
         */
        private final Dictionary3<String, Integer> nameToIndex = new Dictionary2<String, Integer>();

        public ParagraphMapper(Context owner, PathExpression xpath) {
            super(Item.class, owner, xpath);

            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 0);
            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 1);
            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 2);

            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 3);
            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 4);
            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 5);

            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 6);
            nameToIndex.addItem(StringExtensions.decode(new byte[]{}), 7);
        }

        @Override
        public Item map(PropertyContext node, Item value) {
            Item paraValue = value;

            this.owner.setValue(paraValue);
            NameToken token = this.owner.createNameToken();
            token.setText(StringExtensions.decode(new byte[]{}));
            // The index is parsed from text with ValueHelpers.parseInt, while the parent index
            // further down uses the inherited readInt.
            paraValue.setIndex(ValueHelpers.parseInt(ValueHelpers.getTextValue(node, StringExtensions.decode(new byte[]{}))));

            token.setText(StringExtensions.decode(new byte[]{}));
            paraValue.tokenize(ValueHelpers.getValueOrDefault(node, StringExtensions.decode(new byte[]{})).getValue());

            token.setText(StringExtensions.decode(new byte[]{}));
            String stateText = ValueHelpers.getTextValue(node, StringExtensions.decode(new byte[]{}));
            // The state text is resolved through nameToIndex with 0 passed as the fallback.
            paraValue.setState(MapLookup.lookup(nameToIndex, stateText, 0));

            token.setText(StringExtensions.decode(new byte[]{}));
            paraValue.setParentIndex(this.readInt(node, StringExtensions.decode(new byte[]{})));

            token.setText(StringExtensions.decode(new byte[]{}));
            paraValue.setText(ValueHelpers.getTextValue(node, StringExtensions.decode(new byte[]{})));

            int h = 0;
            // receives the number parsed from the text
            int[] parsedValue = {0};
            // Because && stops at the first false operand, tryParse runs only when the state is 2.
            // For any other state, parsedValue keeps its initial 0 and hasShape is false.
            boolean hasShape = paraValue.getState() == 2 && IntFormatter.tryParse(paraValue.getText(), parsedValue);
            h = parsedValue[0];
            if (hasShape) {
                // The second number for the dimension comes from another field, with 4 passed as
                // the default to IntValues.getOrDefault.
                int hNum = IntValues.getOrDefault(ValueHelpers.parseInt(ValueHelpers.getTextValue(node, StringExtensions.decode(new byte[]{}))), 4);
                // The parsed number is divided by 10 as a double, so a text of "35" gives 3.5,
                // which is passed to EnumValue.fromDouble before the Dimension2 is built.
                paraValue.setSegments(new Nullable<Dimension2>(new Dimension2(
                        this.getContext(),
                        EnumValue.fromDouble(((double) h / 10)).toValue(),
                        hNum)));
            }

            token.setText(StringExtensions.decode(new byte[]{}));
            paraValue.setTitle(ValueHelpers.getTextValue(node, StringExtensions.decode(new byte[]{})));

            token.setText(StringExtensions.decode(new byte[]{}));
            paraValue.updateFlags(this.hasValue(node, StringExtensions.decode(new byte[]{})));

            // Clearing the owner's tokens here ends this item's read, and map returns the same
            // item it was given.
            this.owner.clearTokens();
            return paraValue;
        }
    }
}
