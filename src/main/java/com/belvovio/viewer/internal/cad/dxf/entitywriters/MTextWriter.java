/*
 * Writes a multiline text entity: common entity pairs, the AcDbMText marker, position and size,
 * the text itself, style and direction, background fill, column settings, and finally any embedded
 * objects. Long text comes out as code 3 chunks followed by one code 1 string. Some pairs are
 * written only under a condition: the line spacing factor, the background fill color, and the
 * column settings other than the gutter. writeEmbeddedObjects runs last, so its pairs close the
 * entity.
 */
package com.belvovio.viewer.internal.cad.dxf.entitywriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEmbeddedObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEmbeddedObjectContainer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.external.libs.cad.dxf.reflection2.Disposable;
import com.belvovio.viewer.internal.external.libs.cad.io.formats.dxf.text.writing.DxfWriter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class MTextWriter extends EntityWriterBase {

    @Override
    protected void writeEntityCommon(CadEntityBase obj, DxfWriter writer) {
        // The cast throws ClassCastException for any entity other than a CadMText.
        CadMText mText = (CadMText) obj;

        super.writeEntityCommon(mText, writer);

        writer.writeSubclassMarker(100, "AcDbMText");
        writer.writePoint(10, 20, 30, mText.getInsertionPoint());           // 10,20,30 – Insertion point
        writer.writeOptionalPoint(210, 220, 230, mText.getExtrusionDirection());           // 210,220,230 – Extrusion dir
        writer.writeDouble(40, mText.getInitialTextHeight());               // 40 - Initial text height
        writer.writeDouble(41, mText.getReferenceRectangleWidth());         // 41 – Reference rectangle width
        writer.writeDouble(50, mText.getRotationAngleRad());         // 50 – Rotation angle (rad)
        writer.writeValue(46, mText.getDefinedAnnotationHeight());         // 46 Defined annotation height

        writer.writeValue(71, mText.getAttachmentPoint());                //Attachment point

        writer.writeValue(72, mText.getDrawingDirection());                //Drawing direction

        // Each additional text chunk is written under code 3 before the code 1 text, in list
        // order. Any element that is not a String makes the cast throw.
        Iterator iterator = mText.getAdditionalText().iterator();
        try {
            while (iterator.hasNext()) {
                writer.writeString(3, (String) iterator.next());
            }
        } finally {
            // release the enumerator if it holds resources
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeString(1, mText.getText());

        // Reads the styleName field directly rather than through a getter.
        writer.writeOptionalString(7, mText.styleName);

        writer.writeOptionalPoint(11, 21, 31, mText.getDirectionVector());
        writer.writeValue(42, mText.getHorizontalWidth());                 // 42 - Horizontal width of the mtext bounding box
        writer.writeValue(43, mText.getVerticalHeight());                 // 43 - Vertical height of the mtext bounding box
        writer.writeValue(73, mText.getLineSpacingStyle());                // 73 – Linespacing style
        // A NaN factor leaves out pair 44 entirely. For example, NaN writes nothing, while 1.0
        // writes code 44 with value 1.0.
        if (!DoubleUtils.isNaN(mText.lineSpacingFactor)) {
            writer.writeDouble(44, mText.lineSpacingFactor);
        }

        writer.writeInt(90, mText.getBackgroundFillSetting());

        // The ten RGB slots 420–429 are always written through writeValue. The ten name slots
        // 430–439 below go through writeOptionalString.
        writer.writeValue(420, mText.getBackgroundColorRgb420());
        writer.writeValue(421, mText.getBackgroundColorRgb421());
        writer.writeValue(422, mText.getBackgroundColorRgb422());
        writer.writeValue(423, mText.getBackgroundColorRgb423());
        writer.writeValue(424, mText.getBackgroundColorRgb424());
        writer.writeValue(425, mText.getBackgroundColorRgb425());
        writer.writeValue(426, mText.getBackgroundColorRgb426());
        writer.writeValue(427, mText.getBackgroundColorRgb427());
        writer.writeValue(428, mText.getBackgroundColorRgb428());
        writer.writeValue(429, mText.getBackgroundColorRgb429());

        writer.writeOptionalString(430, mText.getBackgroundColorName430());
        writer.writeOptionalString(431, mText.getBackgroundColorName431());
        writer.writeOptionalString(432, mText.getBackgroundColorName432());
        writer.writeOptionalString(433, mText.getBackgroundColorName433());
        writer.writeOptionalString(434, mText.getBackgroundColorName434());
        writer.writeOptionalString(435, mText.getBackgroundColorName435());
        writer.writeOptionalString(436, mText.getBackgroundColorName436());
        writer.writeOptionalString(437, mText.getBackgroundColorName437());
        writer.writeOptionalString(438, mText.getBackgroundColorName438());
        writer.writeOptionalString(439, mText.getBackgroundColorName439());
        // -32768 marks an unset background fill color
        if (mText.backgroundFillColor != -32768)
        {
            writer.writeValue(63, mText.backgroundFillColor);
        }

        writer.writeValue(45, mText.getFillBoxScale());
        writer.writeValue(441, mText.getBackgroundTransparency());

        // Column type 2 skips codes 75, 78, 79 and 48, but the gutter under 49 is written for
        // every type. For example, type 1 writes all five pairs, while type 2 writes only 49.
        if (mText.getColumnType() != 2) {
            writer.writeValue(75, mText.getColumnType());
            writer.writeValue(78, mText.getColumnFlow());
            writer.writeValue(79, mText.getColumnAutoHeight());
            writer.writeDouble(48, mText.getColumnWidth());
        }
        writer.writeDouble(49, mText.getColumnGutter());

        // Embedded objects are written after every other MText pair.
        writeEmbeddedObjects(mText.getEmbeddedObjectsContainer(), writer);
    }

    /**
     * Each embedded object is written as a 101 "Embedded Object" marker followed by its stored
     * code/value pairs, replayed as strings under their original codes.
     */
    private void writeEmbeddedObjects(CadEmbeddedObjectContainer embeddedObjectContainer, DxfWriter writer) {
        // An empty object list writes nothing, not even a marker.
        if (embeddedObjectContainer.getObjects().size() > 0) {
            Iterator iterator = embeddedObjectContainer.getObjects().iterator();
            try {
                while (iterator.hasNext()) {
                    CadEmbeddedObject item = (CadEmbeddedObject) iterator.next();
                    writer.writeString(101, "Embedded Object");

                    Iterator valueIterator = item.getValues().iterator();
                    try {
                        while (valueIterator.hasNext()) {
                            CadCodeValue codeValue = (CadCodeValue) valueIterator.next();
                            // Each stored value is written with writeString whatever type the code
                            // usually carries, so the stored strings must already be in their
                            // final form.
                            writer.writeString(codeValue.getAttribute(), codeValue.getValue());
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(valueIterator, Disposable.class)) {
                            ((Disposable) valueIterator).dispose();
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }
}
