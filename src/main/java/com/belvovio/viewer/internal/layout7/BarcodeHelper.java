/*
 * Builds the text form of a barcode field and renders its result as an image node.
 * writeBarcodeField turns the field's value, extra arguments and switches into a command string
 * headed by the DISPLAYBARCODE keyword, and stores it as the field's result text.
 * createBarcodeResult asks the document's barcode generator for a bitmap and wraps the resulting
 * shape, or an error run, in a content range. classifyEscape maps an escape string to a category
 * through the fixed escapeKeys list.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

import java.awt.image.BufferedImage;

/**
 * Barcode field rendering helpers.
 */
final class BarcodeHelper {
    /**
     * classifyEscape switches on the position in this list, so reordering or inserting entries
     * changes the category it returns.
     */
    private static final NameIndex escapeKeys = new NameIndex("\\t", "\\d", "\\x", "\\h", "\\r", "\\s", "\\f", "\\b", "\\p", "\\c", "\\q");

    static void writeBarcodeField(Field2 field) throws Exception {
        String code = buildBarcodeCode(field, "DISPLAYBARCODE");
        field.markChanged(6301);
        field.setResultText(code);
        field.clearResult();
        field.updateMode(1);
    }

    private static String buildBarcodeCode(Field2 field, String keyword) {
        FieldArguments info = field.getResultInfo();
        // The value counts as already quoted only when it both starts and ends with a double
        // quote, compared ordinally; in that case no extra quotes are added around it.
        boolean alreadyQuoted = StringUtil.startsWith(field.getValue16(), "\"", MatchOptions.ORDINAL) && StringUtil.endsWith(field.getValue16(), "\"", MatchOptions.ORDINAL);
        StringBuilder builder = new StringBuilder();
        ArchiveUtil.appendText(builder, keyword);
        builder.append(' ');
        if (!alreadyQuoted) {
            builder.append('"');
        }

        ArchiveUtil.appendText(builder, field.getValue16());
        if (!alreadyQuoted) {
            builder.append('"');
        }

        // The loop starts at index 1, so argument 0 is never copied; each later argument adds a
        // space and its source text. For example, value 12345 with one further argument QR gives
        // DISPLAYBARCODE "12345" QR.
        for (int index = 1; index < info.getArguments().size(); index++) {
            FieldArgument arg = info.getArgument(index);
            builder.append(' ');
            ArchiveUtil.appendText(builder, arg.getSourceText());
        }

        // Each switch is appended as its text followed by its details' source text, and each part
        // is preceded by a space.
        for (StyledText text : info.getSwitches()) {
            builder.append(' ');
            ArchiveUtil.appendText(builder, text.getText());
            builder.append(' ');
            ArchiveUtil.appendText(builder, text.getDetails().getSourceText());
        }

        return builder.toString();
    }

    private static Node2 createBarcodeImage(Field2 field) throws Exception {
        AttributeMap errorAttrs = new AttributeMap();
        errorAttrs.setAttribute(60, IndirectValue.ENABLED);
        ImageRenderer2 generator;
        // Without a generator no image can be built, so an error run using the attribute set above
        // is returned instead of a shape.
        if ((generator = ((Document2) field.getTableFormat().getDocument()).getFields().getBarcodeGenerator()) == null) {
            return new Run(field.getTableFormat().getDocument(), "Error! Bar code generator is not set.", errorAttrs);
        }

        ShapeNode5 shapeNode = new ShapeNode5(field.getTableFormat().getDocument(), 75);
        PageStyle options = new PageStyle();
        ConnectorShape connector = ArchiveUtil.castAs(field, ConnectorShape.class);
        BufferedImage bitmap;
        // A field that castAs resolves to a ConnectorShape is rendered with renderThumbnail; any
        // other field is treated as a ShapeFormatField and rendered with renderPage.
        if (connector != null) {
            connector.copyTo(options);
            bitmap = generator.renderThumbnail(options);
        } else {
            ((ShapeFormatField) field).applyTo(options);
            bitmap = generator.renderPage(options);
        }

        if (bitmap == null) {
            return new Run(field.getTableFormat().getDocument(), "Error! Image was not generated.", errorAttrs);
        }

        shapeNode.getChartContext().setImage(bitmap);
        shapeNode.resetSize();
        shapeNode.setLayoutType(0);
        return shapeNode;
    }

    /**
     * Start and end are the same node, so the range covers exactly the image shape or the error
     * run.
     */
    static ContentRange2 createBarcodeResult(Field2 field) throws Exception {
        Node2 result = createBarcodeImage(field);
        return new ContentRange2(result, result);
    }

    static int classifyEscape(String escape) {
        // Keys at positions 0 to 2 give 1, positions 3 to 10 give 2, and any other index, such as
        // one for a string not in the list, gives 0. For example, \h is at position 3 and yields
        // 2.
        switch (escapeKeys.indexOf(escape)) {
            case 0:
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return 2;
            default:
                return 0;
        }
    }
}
