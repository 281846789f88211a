package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Shading3;

/**
 * Plain holder. Field names do not match the accessors that use them: getStyle uses fill,
 * getSection uses stroke, getTemplate uses textDecoration, and so on.
 */
final class ElementStyleContext implements ElementHolder, StyleHolder2 {
	private ShapeGeometry fill;
	private DocumentPart4 stroke;
	private ShapeFill5 fontFill;
	private ContentFactory fontStroke;
	private ShapeState fontFamily;
	private Layout2 textDecoration;
	private CellProperties clipPath;
	private Shape3dModel mask;
	private Shading3<ContentNode> children;
	/**
	 * Backs getCount and setCount, starting at 255.
	 */
	private int opacity = 255;

	ElementStyleContext() {
	}

	/// <summary>
	/// Gets or sets the style.
	/// </summary>
	@Override
	public final ShapeGeometry getStyle() {
		return fill;
	}

	@Override
	public final void setStyle( ShapeGeometry value ) {
		fill = value;
	}

	/// <summary>
	/// Gets or sets the section.
	/// </summary>
	@Override
	public final DocumentPart4 getSection() {
		return stroke;
	}

	@Override
	public final void setSection( DocumentPart4 value ) {
		stroke = value;
	}

	/// <summary>
	/// Gets or sets the first style.
	/// </summary>
	@Override
	public final ShapeFill5 getFirstStyle() {
		return fontFill;
	}

	@Override
	public final void setFirstStyle( ShapeFill5 value ) {
		fontFill = value;
	}

	/// <summary>
	/// Gets or sets the second style.
	/// </summary>
	@Override
	public final ContentFactory getSecondStyle() {
		return fontStroke;
	}

	@Override
	public final void setSecondStyle( ContentFactory value ) {
		fontStroke = value;
	}

	/// <summary>
	/// Gets or sets the frame.
	/// </summary>
	@Override
	public final ShapeState getFrame() {
		return fontFamily;
	}

	/**
	 * This is the setter paired with getFrame; both use the same field.
	 */
	@Override
	public final void setThirdStyle( ShapeState value ) {
		fontFamily = value;
	}

	@Override
	public final int getCount() {
		return opacity;
	}

	@Override
	public final void setCount( int value ) {
		opacity = value;
	}

	/// <summary>
	/// Gets or sets the header style.
	/// </summary>
	@Override
	public final CellProperties getHeader() {
		return clipPath;
	}

	@Override
	public final void setHeader( CellProperties value ) {
		clipPath = value;
	}

	/// <summary>
	/// Gets or sets the footer style.
	/// </summary>
	@Override
	public final Shape3dModel getFooter() {
		return mask;
	}

	@Override
	public final void setFooter( Shape3dModel value ) {
		mask = value;
	}

	/// <summary>
	/// Gets or sets the items.
	/// </summary>
	@Override
	public final Shading3<ContentNode> getItems7() {
		return children;
	}

	@Override
	public final void setItems2( Shading3<ContentNode> value ) {
		children = value;
	}


	/// <summary>
	/// Gets or sets the template.
	/// </summary>
	@Override
	public final Layout2 getTemplate() {
		return textDecoration;
	}

	@Override
	public final void setTemplate( Layout2 value ) {
		textDecoration = value;
	}

}
