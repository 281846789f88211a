/*
 * Base for form-field widget annotations. The constructor copies the name, object id, read-only
 * state and colours from a NamedItem. writeAnnotation emits the shared dictionary entries and
 * takes the field type, flag bits and extra entries from the subclass hooks. setBounds must be
 * called before writing, because the Rect entry reads the bounds. The static helpers emit
 * content-stream operators for colours, rectangles, fonts and text.
 */
package com.belvovio.viewer.internal.crypto.internal;

/**
 * Base class for any kind of form fields
 */
abstract class WidgetAnnotation extends AnnotationBase {
	private String fieldName;
	private boolean readOnly;
	private long objectId = 0;
	private BoundsRect bounds;

	private StyleValue borderColor;
	private StyleValue fillColor;
	private int flags;
	
	protected PdfPage page;
	
	protected WidgetAnnotation(PdfPage page, NamedItem item){
		super(page.getDocument());
		
		// The document makes the item's name unique with a freshly allocated id, so two widgets
		// with the same item name get distinct field names.
		this.fieldName = page.getDocument().uniqueName(item.getName(), allocateId());
		this.objectId = item.getObjectId();
		this.readOnly = item.isReadOnly();
		this.borderColor = item.getBorderColor();
		this.fillColor = item.getFillColor();
		this.page = page;
	}

	@Override
	protected final void writeAnnotation(PdfOutput out) throws Exception {
		out.write("<<");
		out.writeNameValue("/Type", "/Annot");
		out.writeNameValue("/Subtype", "/Widget");
		out.writeNameValue("/P", this.page.getObjectReference());
		out.writeNameValue("/FT", ObjectUtil.toFieldTypeName(getFieldType()));
		// In PDF annotation flags, 4 is the Print bit.
		out.writeInt("/F", 4);
		// The lower y is the page height minus the bounds height; with a page height of 800 and a
		// bounds height of 20, it is 780.
		out.writeEntry("/Rect", new BoundsRect(bounds.getLeft(),
			this.page.getPageHeight() - bounds.getHeight(),
			bounds.getRight(),
			bounds.getTop()));
		
		this.flags |= getFlagValue();		
		// /Ff is written only when the accumulated flags are nonzero.
		if (hasFlags()) {
			out.writeInt("/Ff", flags);
		}

		out.writeTextEntry("/T", this.fieldName);
		writeExtras(out);		
		out.write(">>");
	}
	
	/**
	 * Gets form field type
	 */
	protected abstract int getFieldType();
	
	/**
	 * Gets form field flags
	 */
	protected int getFlagValue() {
		if (this.readOnly)
			return 0;
		
		return 1;
	}
	
	/**
	 * Writes extra field data specific to the certain type of form field
	 */
	protected abstract void writeExtras(PdfOutput cmdPrinter) throws Exception;

	protected final String fontSetting(ClipPath clipPath, StyleValue color) throws Exception {
		// Builds the "colour font size Tf" string from the non-stroke colour operand, the cached
		// font's resource name and its size.
		FontResource font = getDocument().getFontCache().getFont(clipPath);
		return StringUtil2.format("{0} {1} {2} Tf ",
			colorOperand(color, false),
			font.getResourceName(),
			PdfOutput.formatNumber(clipPath.getFontSize()));
	}

	/**
	 * Constructs color operand
	 */
	private static String colorOperand(StyleValue color, boolean stroke) {
		// The colour space is chosen from the colour itself; stroke selects the short name and
		// otherwise the suffix follows the value.
		ColorSpace2 space = ColorSpace2.forBitmap(color);
		String s = stroke ? space.getShortName() : space.getSuffix();		
		return StringUtil2.format("{0} {1}",
			space.formatValue(color), s);
	}

	/**
	 * Writes filled rectangle
	 */
	protected static void writeFilledRect(PdfOutput out, BoundsRect d, StyleValue fill,
			StyleValue border) throws Exception {
		// Fills the full rectangle, then a second rectangle inset by 1 on each side: (10,20) with
		// size 100x30 gives (11,21) with size 98x28.
		writeColor(out, fill, false);
		out.writeFloat(d.getLeft());
		out.write(" ");
		out.writeFloat(d.getY());
		out.write(" ");
		out.writeFloat(d.getWidth());
		out.write(" ");
		out.writeFloat(d.getHeight());
		out.write(" re f ");
		writeColor(out, border, false);
		out.writeFloat(d.getLeft() + 1);
		out.write(" ");
		out.writeFloat(d.getY() + 1);
		out.write(" ");
		out.writeFloat(d.getWidth() - 2);
		out.write(" ");
		out.writeFloat(d.getHeight() - 2);
		out.write(" re f ");
	}

	/**
	 * Writes color operator
	 */
	protected static void writeColor(PdfOutput cmdPrinter, StyleValue value, boolean stroke) throws Exception {
		cmdPrinter.writeString(colorOperand(value, stroke));
	}
	
	/**
	 * Writes font name and size
	 */
	protected final FontResource writeFont(PdfOutput out, ClipPath clipPath) throws Exception {
		// The font comes from the document cache and is returned so callers can encode text with
		// the same resource.
		FontResource font = getDocument().getFontCache().getFont(clipPath);
		out.write(font.getResourceName());
		out.write(" ");
		out.writeFloat(clipPath.getFontSize());
		out.write(" Tf ");		
		return font;
	}

	/**
	 * Writes text matrix
	 */
	protected static void writeTextMatrix(PdfOutput out, float f) throws Exception {
		// A text matrix with no scaling, x fixed at 2, and the given y.
		out.write("1 0 0 1 2 ");
		out.writeFloat(f);
		out.write(" Tm ");
	}

	/**
	 * Writes text position
	 */
	protected static void writeTextPosition(PdfOutput out, float x, float y) throws Exception {
		out.write(" ");
		out.writeFloat(0);
		out.write(" ");
		out.writeFloat(y);
		out.write(" Td ");
	}

	/**
	 * Writes text
	 */
	protected static void writeText(PdfOutput out, String text, FontResource font) throws Exception {
		// The font encodes the text itself before Tj shows it.
		font.writeTo(text, out);
		out.write(" Tj ");
	}

	/**
	 * True for any nonzero bit in the accumulated flags.
	 */
	private boolean hasFlags() {
		if (this.flags != 0)
			return true;
		
		return false;
	}

	final String getFieldName() {
		return fieldName;
	}

	public final long getObjectId() {
		return objectId;
	}

	protected final BoundsRect getBounds() {
		return bounds;
	}
	
	protected final void setBounds(BoundsRect value) {
		bounds = value;
	}

	final PdfPage getPage() {
		return this.page;
	}

	final StyleValue getBorderColor() {
		return borderColor;
	}

	final StyleValue getFillColor() {
		return fillColor;
	}
}
