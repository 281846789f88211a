package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.shapes.DeepCloneable;
import com.belvovio.viewer.internal.shapes.errors.ArgumentOutOfRangeException;

/** \brief DML text body properties. */
public final class TextBodyProperties implements DeepCloneable {
	/** \brief DrawingML fill format. */
	private LineStyle fillFormat;
	/** \brief DrawingML line format. */
	private AbstractGeometryCopy lineFormat;
	/** \brief DrawingML secondary line. */
	private AbstractGeometryCopy secondaryLine;
	/** \brief DrawingML effect lists properties (specified via DrawingML shadow format). */
	private AbstractSelfCopy shadow;
	/** \brief DrawingML effect lists properties (specified via DrawingML glow format). */
	private CopyableShape glow;
	/** \brief DrawingML effect lists properties (specified via DrawingML reflection format). */
	private CopyableGeometry reflection;
	/** \brief DrawingML left border. */
	private ShapeOptions leftBorder;
	/** \brief DrawingML right border. */
	private ShapeOptions rightBorder;
	/** \brief DrawingML top border. */
	private ShapeOptions topBorder;
	/** \brief DrawingML bottom border. */
	private ShapeOptions bottomBorder;
	/** \brief Text rotation angle. */
	private int rotation = 0;
	/** \brief Text characters string. */
	private String text;
	/** \brief Alternative text for markup generation. */
	private String altText;
	/** \brief Automatically wrap text to fit shape extents. */
	private boolean wrapText;
	/** \brief Resize text on overflow to fit shape. */
	private boolean autoFit;
	/** \brief Inset of text from the left side of shape's bounding rectangle. */
	private int leftInset = 0;
	/** \brief Inset of text from the top side of shape's bounding rectangle. */
	private int topInset = 0;
	/** \brief Text scale factor. */
	private double scale = 100;
	/** \brief Number of columns of text. */
	private int columns = 0;
	/** \brief Gets or sets even width value to be used for the gaps between text columns. */
	private double spacing;
	/** \brief Gets or sets a value indicating whether text direction is right-to-left. */
	private boolean rightToLeft;
	/** \brief Gets or sets a value indicating whether vertical text orientation is used. */
	private boolean vertical;
	/** \brief Gets or sets margin length value for the left text box inset. */
	private double marginLeft;
	/** \brief Gets or sets margin length value for the right text box inset. */
	private double marginRight;

	/** \brief Gets or sets DrawingML fill format. */
	public final LineStyle getFillFormat() {
		// Returns the held instance, not a copy; only the setters copy.
		return this.fillFormat;
	}

	/** \brief Gets or sets DrawingML fill format. */
	public final void setFillFormat(LineStyle fill) {
		// Passing the instance already held keeps it. Another non-null value is stored as a copy,
		// so later changes by the caller do not show here. Null clears the format.
		if (this.fillFormat == fill) {
			return;
		}
		this.fillFormat = null != fill ? fill.copy() : null;
	}

	/** \brief Gets or sets DrawingML line format. */
	public final AbstractGeometryCopy getLineFormat() {
		return this.lineFormat;
	}

	/** \brief Gets or sets DrawingML line format. */
	public final void setLineFormat(AbstractGeometryCopy line) {
		if (this.lineFormat == line) {
			return;
		}
		// Line formats are copied through copyTyped. Each setter calls the copy method of its own
		// field type.
		this.lineFormat = null != line ? line.copyTyped() : null;
	}

	/** \brief Gets or sets DrawingML secondary line. */
	public final void setSecondaryLine(AbstractGeometryCopy line) {
		if (this.secondaryLine == line) {
			return;
		}
		this.secondaryLine = null != line ? line.copyTyped() : null;
	}

	/** \brief Gets or sets DrawingML shadow format. */
	public final void setShadow(AbstractSelfCopy shadow) {
		if (this.shadow == shadow) {
			return;
		}
		this.shadow = null != shadow ? shadow.copy() : null;
	}

	/** \brief Gets or sets DrawingML glow format. */
	public final void setGlow(CopyableShape glow) {
		if (glow == this.glow) {
			return;
		}
		// Glow is copied through copyShape rather than copy.
		this.glow = null != glow ? glow.copyShape() : null;
	}

	/** \brief Gets or sets DrawingML reflection format. */
	public final void setReflection(CopyableGeometry value) {
		if (value == this.reflection) {
			return;
		}
		this.reflection = null != value ? value.copy() : null;
	}

	/** \brief Gets or sets DrawingML left border. */
	public final ShapeOptions getLeftBorder() {
		return this.leftBorder;
	}

	/** \brief Gets or sets DrawingML left border. */
	public final void setLeftBorder(ShapeOptions value) {
		if (value == this.leftBorder) {
			return;
		}
		this.leftBorder = null != value ? value.copy() : null;
	}

	/** \brief Gets or sets DrawingML right border. */
	public final void setRightBorder(ShapeOptions value) {
		if (value == this.rightBorder) {
			return;
		}
		this.rightBorder = null != value ? value.copy() : null;
	}

	/** \brief Gets or sets DrawingML top border. */
	public final void setTopBorder(ShapeOptions value) {
		if (value == this.topBorder) {
			return;
		}
		this.topBorder = null != value ? value.copy() : null;
	}

	/** \brief Gets or sets DrawingML bottom border. */
	public final void setBottomBorder(ShapeOptions value) {
		if (value == this.bottomBorder) {
			return;
		}
		this.bottomBorder = null != value ? value.copy() : null;
	}

	/** \brief Text rotation angle. */
	public final void setRotation(int value) {
		// Any int is accepted; rotation has no range check.
		this.rotation = value;
	}

	/** \brief Sets text characters string. */
	public final void setText(String value) {
		this.text = value;
	}

	/** \brief Alternative text for markup generation. */
	public final void setAltText(String value) {
		this.altText = value;
	}

	/** \brief Gets or sets a value indicating whether text is wrapped to the shape bounds. */
	public final boolean isWrapText() {
		return this.wrapText;
	}

	/** \brief Gets or sets a value indicating whether text is wrapped to the shape bounds. */
	public final void setWrapText(boolean wrapText) {
		this.wrapText = wrapText;
	}

	/** \brief Gets or sets a value indicating whether autofit is applied. */
	public final boolean isAutoFit() {
		return this.autoFit;
	}

	/** \brief Gets or sets a value indicating whether autofit is applied. */
	public final void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	/** \brief Inset of text from the left side of shape's bounding rectangle. */
	public final void setLeftInset(int value) {
		// Insets take any int, including negative values.
		this.leftInset = value;
	}

	/** \brief Inset of text from the top side of shape's bounding rectangle. */
	public final void setTopInset(int value) {
		this.topInset = value;
	}

	/** \brief Text scale factor; must be positive. */
	public final void setScale(double value) {
		// Scale must be above zero, so 0 and negative values throw. The default is 100.
		if (value <= 0) {
			throw new ArgumentOutOfRangeException("value");
		}
		this.scale = value;
	}

	/** \brief Number of columns of text. */
	public final void setColumns(int value) {
		this.columns = value;
	}

	/** \brief Convenient access to text column spacing value. */
	public final void setSpacing(double value) {
		// Spacing may be zero but not negative.
		if (value < 0) {
			throw new ArgumentOutOfRangeException("value");
		}
		this.spacing = value;
	}

	/** \brief Gets or sets a value indicating whether text direction is right-to-left. */
	public final void setRightToLeft(boolean value) {
		this.rightToLeft = value;
	}

	/** \brief Gets or sets a value indicating whether vertical text orientation is used. */
	public final void setVertical(boolean value) {
		this.vertical = value;
	}

	/** \brief Gets or sets margin length value for the left text box inset. */
	public final double getMarginLeft() {
		return this.marginLeft;
	}

	/** \brief Gets or sets margin length value for the left text box inset. */
	public final void setMarginLeft(double value) {
		this.marginLeft = value;
	}

	/** \brief Gets or sets margin length value for the right text box inset. */
	public final double getMarginRight() {
		return this.marginRight;
	}

	/** \brief Gets or sets margin length value for the right text box inset. */
	public final void setMarginRight(double value) {
		// marginRight must not be negative.
		if (value < 0) {
			throw new ArgumentOutOfRangeException("value");
		}
		this.marginRight = value;
	}

	/** \brief Initializes a new instance of the {@link TextBodyProperties} class. */
	public TextBodyProperties() {
	}

	/** \brief Creates a deep value copy. */
	public final TextBodyProperties copy() {
		// Goes through the private copy constructor, which sets every field through the public
		// setters.
		return new TextBodyProperties(this);
	}

	/** \brief Copy constructor. */
	private TextBodyProperties(TextBodyProperties o) {
		// The object fields still hold null here. A null source value returns early and stays
		// null, and a non-null one is stored as a copy.
		setFillFormat(o.fillFormat);
		setLineFormat(o.lineFormat);
		setSecondaryLine(o.secondaryLine);
		setShadow(o.shadow);
		setGlow(o.glow);
		setReflection(o.reflection);
		setLeftBorder(o.leftBorder);
		setRightBorder(o.rightBorder);
		setTopBorder(o.topBorder);
		setBottomBorder(o.bottomBorder);
		setRotation(o.rotation);
		setText(o.text);
		setAltText(o.altText);
		setWrapText(o.wrapText);
		setAutoFit(o.autoFit);
		setLeftInset(o.leftInset);
		setTopInset(o.topInset);
		// The range checks in setScale, setSpacing and setMarginRight run again here. Source
		// values already passed them, and the defaults 100, 0 and 0 pass too, so these calls do
		// not throw.
		setScale(o.scale);
		setColumns(o.columns);
		setSpacing(o.spacing);
		setRightToLeft(o.rightToLeft);
		setVertical(o.vertical);
		setMarginLeft(o.marginLeft);
		setMarginRight(o.marginRight);
	}

	/** \brief Creates a deep value copy. */
	@Override
	public Object deepClone() {
		return this.copy();
	}
}
