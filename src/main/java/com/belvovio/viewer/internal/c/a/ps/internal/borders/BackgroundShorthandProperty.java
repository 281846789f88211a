/*
 * Expands the background shorthand into five longhands. applyLayers first fetches the keyword
 * tables of the attachment, color, image, position and repeat rules from the resolver. It then
 * sorts each detached value into one or more per-longhand lists, by numeric type or, for
 * identifiers, by the table that knows them. Finally it hands each list to applyDescriptor with
 * the same important flag. The resolver must hold rules of the cast classes under those ids, or
 * the casts throw a ClassCastException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.internal.value.AbstractCssValue;
import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValue;
import com.belvovio.viewer.internal.c.a.ps.internal.value.DescriptorSetter;
import com.belvovio.viewer.internal.c.a.ps.internal.parsers.ImageParser;
import com.belvovio.viewer.internal.c.a.ps.internal.parsers.LengthOrKeywordParser;
import com.belvovio.viewer.internal.c.a.ps.internal.parsers.ShorthandParser;
import com.belvovio.viewer.internal.css.internal.color2.ValueParser;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyId;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.util.collections.generic.EntryIterable;

public class BackgroundShorthandProperty extends ShorthandParser {
    @Override
    public String getName() {
        return "background";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BACKGROUND;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyLayers(StyleResolver resolver, DescriptorSetter descriptors, CssValue rootValue, boolean important) {
        // The tables are looked up from the resolver on each call rather than held here, so
        // classification follows whatever keywords those rules expose.
        Dictionary2<?> attachmentKeywords = ((ValueParser)resolver.getRuleByKey(PropertyId.BACKGROUND_ATTACHMENT)).getKeywords();
        Dictionary2<?> colorKeywords = ((ValueParser)resolver.getRuleByKey(PropertyId.BACKGROUND_COLOR)).getKeywords();
        Dictionary2<?> imageKeywords = ((ImageParser)resolver.getRuleByKey(PropertyId.BACKGROUND_IMAGE)).getKeywords();
        Dictionary2<?> positionKeywords = ((LengthOrKeywordParser)resolver.getRuleByKey(PropertyId.BACKGROUND_POSITION)).getKeywords();
        Dictionary2<?> repeatKeywords = ((ValueParser)resolver.getRuleByKey(PropertyId.BACKGROUND_REPEAT)).getKeywords();
        // One list per longhand; a value may be added to several of them.
        EntryIterable<CssValue> attachments = new EntryIterable<>();
        EntryIterable<CssValue> colors = new EntryIterable<>();
        EntryIterable<CssValue> images = new EntryIterable<>();
        EntryIterable<CssValue> positions = new EntryIterable<>();
        EntryIterable<CssValue> repeats = new EntryIterable<>();
        // Sort each value into the longhand property it belongs to, by value type
        for (CssValue value : AbstractCssValue.detachList(rootValue)) {
            switch (value.getType()) {
                // Type 4 values are skipped and reach no longhand.
                case 4:
                    continue;
                // A type 12 value is copied into all five lists.
                case 12:
                    attachments.addItem(value);
                    colors.addItem(value);
                    images.addItem(value);
                    positions.addItem(value);
                    repeats.addItem(value);
                    continue;
                case 27:
                    colors.addItem(value);
                    continue;
                case 24:
                case 41:
                    images.addItem(value);
                    continue;
                case 35:
                    // The identifier is normalized before lookup. The tables are tried in a fixed
                    // order: attachment, color, image, position, then repeat. A keyword present in
                    // more than one table therefore goes only to the first that has it.
                    final String identifier = StringFormatter.normalize(value.getStringValue());
                    if (attachmentKeywords.get(identifier) != null) {
                        attachments.addItem(value);
                    } else if (colorKeywords.get(identifier) != null) {
                        colors.addItem(value);
                    } else if (imageKeywords.get(identifier) != null) {
                        images.addItem(value);
                    } else if (positionKeywords.get(identifier) != null) {
                        positions.addItem(value);
                    } else if (repeatKeywords.get(identifier) != null) {
                        repeats.addItem(value);
                    } else if (!"auto".equals(identifier)) {
                        throw unexpectedValueType(value.getType());
                    }
                    continue;
                // Types 13 through 23 all go to background-position.
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                    positions.addItem(value);
                    continue;
                default:
                    // Throwing here, or anywhere in the loop, happens before any applyDescriptor
                    // call, so no longhand is set from a rejected shorthand.
                    throw unexpectedValueType(value.getType());
            }
        }
        // Only the color list gets a fallback: with no color value it receives an "initial"
        // identifier. The other four lists can reach applyDescriptor empty.
        if (colors.isEmpty()) {
            colors.addItem(AbstractCssValue.createIdent(null, "initial"));
        }
        applyDescriptor(descriptors, "background-attachment", attachments, important);
        applyDescriptor(descriptors, "background-color", colors, important);
        applyDescriptor(descriptors, "background-image", images, important);
        applyDescriptor(descriptors, "background-position", positions, important);
        applyDescriptor(descriptors, "background-repeat", repeats, important);
    }
}
