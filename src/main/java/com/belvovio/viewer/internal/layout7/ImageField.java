/*
 * Turns a field's first argument into text or picture output drawn from a record lookup. Unless
 * the instance came from create, updateResult parses that argument into a label, value text,
 * result kind and optional width and height. createOwnerNode then dispatches on resultKind: kinds
 * 0 and 2 go through buildTextResult, which converts the looked-up value and may wrap it in the \b
 * and \f switch text. Kind 1 goes through buildImageResult, which picks picture data from the
 * lookup holder, and kinds 3 and 4 yield no node. Missing data ends in emptyResult, which returns
 * null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.ImageSaver;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.ValueResolver;

import java.math.BigDecimal;
import java.util.Date;

public class ImageField extends Field2 implements NameResolver2 {
    /**
     * Matches labels such as image, image(...) or image(10pt;20%). Groups 4 and 6 capture the two
     * sizes and groups 5 and 7 their units, which may be pt, % or empty. Group 3 is non-empty only
     * when the parentheses hold the size;size form; any other text inside them is still accepted
     * through the lazy .*? branch.
     */
    private static Regex2 imagePattern = new Regex2(
            "\\Aimage(\\s*\\(\\s*(((.+?)\\s*(pt|%|)\\s*;\\s*(.+?)\\s*(pt|%|))|.*?)\\s*\\)\\s*)??\\z",
            66);

    private static char[] separators = new char[] {':', '_'};

    private final static NameIndex switchPattern = new NameIndex(new String[] {"\\m", "\\v", "\\b", "\\f"});

    private String prefixText;
    private String valueText;
    /**
     * When true, updateResult skips loadValues, so label, value text, kind and sizes are never
     * taken from the field arguments, including on later updateResult calls. create sets it
     * through the constructor because initState already calls updateResult.
     */
    private boolean skipParsing;
    /**
     * 0 for a plain value, 1 when the label matched the image pattern, 2 only when create sees a
     * result width of 6302, and 3 or 4 when the label equals the shape's table start or table end
     * text.
     */
    private int resultKind;
    private ImageDimension width;
    private ImageDimension height;

    ImageField() {
        this(false);
    }

    private ImageField(boolean skipParsing) {
        this.skipParsing = skipParsing;
    }

    static ImageField create(ContentSource2 source) throws Exception {
        String value;
        ImageField field = new ImageField(true);
        field.initState(source.getTableFormat(), source.getSeparator(), source.getParagraphFormat());
        value = source.readText();
        field.valueText = value;
        // Kind 2 makes buildTextResult skip wrapping the value in prefix and suffix text.
        if (field.getResultWidth() == 6302) {
            field.resultKind = 2;
        }

        return field;
    }

    static ContentSource2 findField(Field2 field) throws Exception {
        ContentSource2 source = ArchiveUtil.tryCast(field, ContentSource2.class);
        // Only sources reporting end of data qualify: ArgumentTextField always does, and
        // DisplayTextField only when the shape's isAtEnd is true.
        return source != null && source.isEndOfData() ? source : null;
    }

    @Override
    final void initState(StartNode owner, LineNode document, CurveNode parent) {
        super.initState(owner, document, parent);
        updateResult();
    }

    @Override
    final void updateResult() {
        super.updateResult();
        if (!skipParsing) {
            loadValues(getResultInfo());
        }
    }

    private void loadValues(FieldArguments arguments) {
        StyleEntry2 value;
        if ((value = parseFieldValue(arguments, getTableFormat().getSection().getShape())) != null) {
            prefixText = value.getLabel();
            valueText = value.getValue();
            resultKind = value.getKind();
            width = value.getFirstExtent();
            height = value.getSecondExtent();
        }
    }

    private static StyleEntry2 parseFieldValue(FieldArguments fieldValue, OfficeShape shape) {
        String value = fieldValue.getName(0);
        if (value == null) {
            return null;
        }

        StyleEntry2 result = new StyleEntry2();
        result.setLabel("");
        result.setValue(value);
        result.setKind(0);
        result.setFirstExtent(null);
        result.setSecondExtent(null);
        int delimiterIndex;
        // Without ':' or '_', the whole argument stays as the value, with kind 0 and an empty
        // label. Otherwise the first of either character splits it: for 'image(10pt;20%):Photo'
        // the label is 'image(10pt;20%)' and the value is 'Photo'.
        if ((delimiterIndex = StringUtil.indexOfAny(value, separators)) == -1) {
            return result;
        }

        String label = value.substring(0, 0 + delimiterIndex);
        // Table start is tested before table end, and both before the image pattern, so a label
        // equal to the table start text gets kind 3 even if it would also pass a later test.
        if (StringUtils.areEqual(label, shape.getTableStart())) {
            result.setKind(3);
        } else if (StringUtils.areEqual(label, shape.getTableEnd())) {
            result.setKind(4);
        } else if (parseImageSize(label, result)) {
            result.setKind(1);
        } else {
            // An unrecognised label leaves the defaults in place: for 'First_Name' the label
            // 'First' matches nothing, so the value stays 'First_Name' with kind 0 and an empty
            // label.
            return result;
        }

        result.setLabel(label);
        result.setValue(value.substring(delimiterIndex + 1));
        return result;
    }

    private static boolean parseImageSize(String token, StyleEntry2 value) {
        RegexMatch packagePatterns;
        if (!(packagePatterns = imagePattern.match(token)).isSuccess()) {
            return false;
        }

        // 'image' alone, or parentheses without the size;size form, still counts as a match,
        // giving kind 1 with no extents.
        if (!StringUtils.hasText(packagePatterns.getGroups().get(3).getValue())) {
            return true;
        }

        ImageDimension firstExtent;
        // If either size fails ImageDimension.of, neither extent is stored, yet the label is still
        // reported as an image label.
        if ((firstExtent = ImageDimension.of(packagePatterns.getGroups().get(4).getValue(),
                packagePatterns.getGroups().get(5).getValue())) == null) {
            return true;
        }

        ImageDimension secondExtent;
        if ((secondExtent = ImageDimension.of(packagePatterns.getGroups().get(6).getValue(),
                packagePatterns.getGroups().get(7).getValue())) == null) {
            return true;
        }

        value.setFirstExtent(firstExtent);
        value.setSecondExtent(secondExtent);
        return true;
    }

    @Override
    public int getType() {
        return 59;
    }

    @Override
    final PairHandler createOwnerNode() throws Exception {
        Counter2 lookupResult = getImageQuery();

        // With no lookup record and field codes shown, the field renders as its argument in
        // guillemets between the \b and \f text. When field codes are not shown, a missing record
        // reaches buildResult, which sends it to emptyResult.
        if (lookupResult == null && getTableFormat().getSection().getShape().isShowFieldCodes()) {
            String content = StringUtil.format("{0}«{1}»{2}", getPrefix(), getResultInfo().getName(0), getSuffix());
            return new DefaultField(this, content, false);
        }

        // Kinds 3 and 4, set for the table start and end labels, produce no node.
        switch (resultKind) {
            case 0:
            case 1:
            case 2:
                return buildResult(lookupResult);
            case 3:
            case 4:
                return null;
            default:
                throw new IllegalStateException();
        }
    }

    @Override
    final void detach() throws Exception {
        // The barcode field is written before the base class detach runs.
        if (getResultWidth() == 6302) {
            BarcodeHelper.writeBarcodeField(this);
        }

        super.detach();
    }

    private Counter2 getImageQuery() {
        return (Counter2) getDocumentNodes().getValueLookup().lookupRecord(this);
    }

    private PairHandler buildResult(Counter2 query) throws Exception {
        OfficeShape shape = getTableFormat().getSection().getShape();

		if (query == null) {
			return emptyResult(shape);
		}

		// An empty query returns null directly, without the layout refresh that emptyResult may
		// perform.
		if (query.isEmpty()) {
			return null;
		}

		// Kind 2 shares the text path with kind 0; the difference between them is applied inside
		// buildTextResult.
		switch (resultKind) {
		case 0:
		case 2:
			return buildTextResult(query, shape);
		case 1:
			return buildImageResult(query, shape);
		default:
			throw new IllegalStateException();
		}
    }

    private PairHandler buildTextResult(Counter2 query, OfficeShape shape) throws Exception {
		ValueHolder field = new ValueHolder(null);
        boolean found = query.fillHolder(this, field);
        FieldResult imageField = (FieldResult) field.get();
        Object value = imageField.getValue();
        // Checked only after fillHolder has run, so a field that is detached by that point yields
        // no node even when a value was found.
        if (isDetached()) {
            return null;
        }

        boolean insensitive = false;
        NumberValue fieldValue;
        // Order of cases: explicit text from the FieldResult wins; next, a record not found gives
        // emptyResult; next, a null or null-like value gives an empty string. Only a real value is
        // converted, and only that case passes true as the third DefaultField argument.
        if (imageField.getText() != null) {
            fieldValue = new StringValue(imageField.getText());
        } else {
            if (!found) {
                return emptyResult(shape);
            }

            if (value == null || ArchiveUtil.isNullValue(value)) {
                fieldValue = new StringValue("");
            } else {
                insensitive = true;
                fieldValue = toFieldValue(value);
                String text;
                // Wrapping needs a kind other than 2, a \b or \f switch, and non-empty converted
                // text. Value 42 with \b 'No. ' and \f '.' becomes 'No. 42.', while an empty value
                // is left unwrapped so no lone prefix appears.
                if (resultKind != 2 && hasDelimiters() && !StringUtil.isNullOrEmpty(text = fieldValue.toText())) {
                    fieldValue = new StringValue(StringUtil.format("{0}{1}{2}", getPrefix(), text,
                            getSuffix()));
                }
            }
        }

        FieldHelper.attachShape(this, shape);
        return new DefaultField(this, fieldValue, insensitive);
    }

    private boolean hasDelimiters() {
        return !(StringUtil.isNullOrEmpty(getPrefix()) && StringUtil.isNullOrEmpty(getSuffix()));
    }

    private NumberValue toFieldValue(Object value) {
        // Boxed integral and floating types become NumericValue3, FixedDecimal and Date become
        // NumericVersion, BigDecimal goes through doubleValue, and byte arrays are decoded with
        // the platform default charset.
        if (value instanceof Byte) {
            return new NumericValue3(((Byte) value).byteValue());
        }

        if (value instanceof Short) {
            return new NumericValue3(((Short) value).shortValue());
        }

        if (value instanceof Integer) {
            return new NumericValue3(((Integer) value).intValue());
        }

        if (value instanceof Long) {
            return new NumericValue3(((Long) value).longValue());
        }

        if (value instanceof Float) {
            return new NumericValue3(((Float) value).floatValue());
        }

        if (value instanceof Double) {
            return new NumericValue3((Double) value);
        }

        if (value instanceof FixedDecimal) {
            return new NumericVersion((FixedDecimal) value);
        }

        if (value instanceof Date) {
            return new NumericVersion(FixedDecimal.fromDate((Date) value));
        }

        if (value instanceof BigDecimal) {
            return new NumericValue3(((BigDecimal) value).doubleValue());
        }

        if (value instanceof byte[]) {
            return new StringValue(new String((byte[]) value));
        }

		String text = value.toString();
		// Any other type falls back to toString, with spaces and tabs trimmed by
		// StringUtil.trimChars only when the shape's isStripSpaces is set.
		if (getTableFormat().getSection().getShape().isStripSpaces()) {
			text = StringUtil.trimChars(text, new char[] {' ', '\t'});
		}
		return new StringValue(text);
    }

    private PairHandler buildImageResult(Counter2 query, OfficeShape shape) throws Exception {
        ValueHolder field = new ValueHolder(null);
        boolean found = query.fillImageHolder(this, field);
        PictureLink includeField = (PictureLink) field.get();
        Object value = includeField.getValue();
        if (isDetached()) {
            return null;
        }

        // Sources are tried in order: a border gives an OffsetAction, a label names a document to
        // load, then a prepared data block, then an image saved into a new ByteBuffer2. Only when
        // none of these is set does the raw field value matter.
        if (includeField.getBorder() != null) {
            FieldHelper.attachShape(this, shape);
            return new OffsetAction(this, includeField.getBorder());
        }

        Document3 sourceData = null;
        if (StringUtils.hasText(includeField.getLabel())) {
            sourceData = FieldHelper.loadDocument(includeField.getLabel(), getTableFormat().getDocument());
        } else if (includeField.getDataBlock() != null) {
			sourceData = includeField.getDataBlock();
        } else if (includeField.getImage() != null) {
            sourceData = new ByteBuffer2();
            ImageSaver.save(includeField.getImage(), sourceData);
        } else {
            // A non-null value goes through readImage; a null or null-like value leaves sourceData
            // null and still reaches the PictureResult below.
            if (!found) {
                return emptyResult(shape);
            }

            if (value != null && !ArchiveUtil.isNullValue(value)) {
                try {
                    sourceData = readImage(value, includeField);
                } catch (Exception e) {
                    throw new IllegalStateException(
                            StringUtil.format(
                                    "Cannot load image from field '{0}'. The field contains data in unsupported format. {1}",
                                    (Object) includeField.getFieldName(), e.getMessage()));
                }

                // readImage returns null for a blank string, which is handled like a missing
                // record.
                if (sourceData == null) {
                    return emptyResult(shape);
                }
            }
        }

        FieldHelper.attachShape(this, shape);
        return new PictureResult(this, sourceData, includeField.getRightLink(), includeField.getLeftLink());
    }

    private static Document3 readImage(Object fieldValue, PictureLink includeField) throws Exception {
        byte[] imageData;
        // A byte array is wrapped directly. A non-blank string is loaded as a document through
        // FieldHelper.loadDocument against includeField's document, and a blank string returns
        // null.
        if ((imageData = ArchiveUtil.tryCast(fieldValue, byte[].class)) != null) {
            return new ByteBuffer2(imageData);
        }

        String outlineText;
        if ((outlineText = ArchiveUtil.tryCast(fieldValue, String.class)) != null) {
            if (StringUtils.hasText(outlineText)) {
                return FieldHelper.loadDocument(outlineText, includeField.getDocument());
            }

            return null;
        }

        throw new IllegalStateException(StringUtil.format(
                "The data field {0} is expected to be byte[] or string, but it was {1}.",
                (Object) includeField.getFieldName(), (Object) fieldValue.getClass()));
    }

    private PairHandler emptyResult(OfficeShape shape) {
        // Returns null in every case; the shape's isClearLayout only decides whether
        // FieldHelper.refreshLayout runs first.
        if (shape.isClearLayout()) {
            FieldHelper.refreshLayout(this, shape);
        }

        return null;
    }

    @Override
    final ValueResolver isSelectedOptimized() {
        ValueResolver resolver = super.isSelectedOptimized();
        Counter2 query;
        if ((query = getImageQuery()) == null) {
            return resolver;
        }

        // One blank result text is enough to keep the base resolver. The ChainedResolver with the
        // query is used only when a query exists and no text is blank.
        for (StyledText text : getResultInfo().getTexts()) {
            if (NodePredicate.isBlankText(text.getText())) {
                return resolver;
            }
        }

        return new ChainedResolver(query, resolver);
    }

    @Deprecated
	@Override
    public int resolveId(String argument) {
        // \m and \v classify as 1; \b and \f, read by getPrefix and getSuffix, classify as 2;
        // anything else is 0.
        switch (switchPattern.indexOf(argument)) {
            case 0:
            case 1:
                return 1;
            case 2:
            case 3:
                return 2;
        }

        return 0;
    }

    final ImageDimension getWidth() {
        return sizeOrDefault(width);
    }

    final ImageDimension getHeight() {
        return sizeOrDefault(height);
    }

    private static ImageDimension sizeOrDefault(ImageDimension size) {
        // A size never parsed, including kind 1 with a bad extent, comes back as a new default
        // ImageDimension; otherwise the result of the stored size's copy() is returned.
        return size == null ? new ImageDimension() : size.copy();
    }

    final boolean isImageOnly() {
        return resultKind == 3;
    }

    final boolean isPlainText() {
        return resultKind == 4;
    }

    public String getValueText() {
        return valueText;
    }

    public String getPrefix() {
        return getResultInfo().getSwitch("\\b", false);
    }

    public String getSuffix() {
        return getResultInfo().getSwitch("\\f", false);
    }
}
