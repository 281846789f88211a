/*
 * Builds a LineStyle from the property list of the element's kind. The new record takes
 * getDocument().getSource() as its id. Each property is routed by its numeric id to a
 * PropertyReader call and the matching setter. Ids this class does not list go to the inherited
 * applyOperation. LineStyleWriter emits the same seven ids, so a written style can be read back by
 * this class.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SystemColors;
import com.belvovio.viewer.internal.objectdeclarations.Property;

class LineStyleReader extends ReferenceQueueBase<LineStyle> {

    public LineStyleReader(ElementRecord root, ElementSource document) {
        super(root, document);
    }

    public LineStyle readLineStyle() {
        LineStyle lineStyle = new LineStyle(getDocument().getSource());

        // Properties are applied in list order. If an id appears twice, the later value overwrites
        // the earlier one. Fields whose id never appears keep the defaults set in LineStyle.
        for (Property property : getDocument().getKind().getProperties()) {
            switch (property.getId().getValue()) {
                case 13411:
                {
                    lineStyle.setStyleIndex(PropertyReader.readInt(property));
                    break;
                }
                case 13413:
                {
                    // The two caps pass different second arguments to readColor: a copy of
                    // ArgbColor.Empty here, and SystemColors.getDefaultColor() for the end cap
                    // below.
                    lineStyle.setStartCap(PropertyReader.readColor(property, ArgbColor.Empty.copy()));
                    break;
                }
                case 13414:
                {
                    lineStyle.setEndCap(PropertyReader.readColor(property, SystemColors.getDefaultColor()));
                    break;
                }
                case 13412:
                {
                    lineStyle.setWidth(PropertyReader.readInt(property));
                    break;
                }
                case 13427:
                {
                    lineStyle.setOpacity(PropertyReader.readByte(property));
                    break;
                }
                case 13415:
                {
                    lineStyle.setBrush(NoteTagProperties.parse(property));
                    break;
                }
                case 13416:
                {
                    lineStyle.setName(PropertyReader.readUnicodeString(property));
                    break;
                }
                default:
                {
                    // Any id not matched above is handed to the inherited applyOperation, together
                    // with the record being built.
                    applyOperation(lineStyle, property);
                    break;
                }
            }
        }

        return lineStyle;
    }

    @Override
    public Element2 getElement() {
        // Calls readLineStyle afresh, so each call returns a new LineStyle rather than a cached
        // one.
        return readLineStyle();
    }
}
