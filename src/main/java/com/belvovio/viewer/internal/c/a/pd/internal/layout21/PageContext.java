/*
 * Declares the page-level surface that layout code works against. It covers factories that return
 * Node2 drawing pieces; text, list and colour styling; position and transform accessors; page
 * flags; and access to the page's FootnoteLayout. The interface carries no code, so all behaviour,
 * state and call order come from implementing classes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout21;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.FormulaNode;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.shaded.engine.pd.internal.latex.LatexContent;
import com.belvovio.viewer.internal.shaded.engine.pd.internal.latex.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.ParserContext;
import com.belvovio.viewer.internal.pdf.internal.tex.TextStyle;

import java.util.List;
import java.util.Map;

public interface PageContext
{
	String getLabel();

	void setLabel(String value);

	String getKey();

	void setKey(String value);

	String getValue();

	void setValue(String value);

	/**
	 * Takes a LayoutStyle.Alignment, the same type that getFillColor and getStrokeColor return.
	 */
	void applyStyle(LayoutStyle.Alignment s);

	Node2 createCurve(float toX, float toY, float startAngle,
			float endAngle, float stroke, float fill, Color2 color);

	Node2 createBar(float thickness, Color2 color,
			boolean depthFirst);

	Node2 createDot(float radius, Color2 color);

	Node2 createBox(float stackHeight,
			float boxDepth, Color2 color, boolean protectData);

	Node2 createSegment(float deltaX, float deltaY,
			Color2 color);

	/**
	 * One of three text factories; the other two, drawText and createStyledText, both take a
	 * TextStyle.
	 */
	Node2 createText(float charWidth, float charHeight,
			String fontDefinition, Color2 textToRender);

	/**
	 * Colours are keyed by String here, in getNamedColor, and in the map from getColorMap.
	 */
	void defineColor(String xmlCData, Color2 s);

	Node2 drawText(String field, float txt, float widthRatio,
			TextStyle textStyle);

	Node2 createStyledText(String text, TextStyle style);

	Node2 createCircle(float radius, float aspectRatioX,
			float aspectRatioY);

	Node2 createRectangle(float marginVertical, float half,
			float aspectRatioX, float aspectRatioY);

	void setListType(ListMarker.ListType delimiter);

	void addListener(ContextListener listener);

	void setNodes(List<Node2> liRefs);

	/**
	 * Takes an existing Node2 along with the accent type and returns a Node2.
	 */
	Node2 createAccent(ParserContext.AccentType accentType, Node2 delimiter);

	Node2 wrapNodes(List<Node2> nodes);

	Node2 createGroup(List<Node2> nodes);

	Node2 createSymbol(String latexText);

	void addNode(Node2 node);

	/**
	 * Takes a single Node2 and a ContextListener event and returns a list. By contrast, addNode
	 * and setNodes return nothing.
	 */
	List<Node2> processNodes(Node2 nodes,
			ContextListener.ContextEvent e);

	Color2 getNamedColor(String operand);

	Map<String, Color2> getColorMap();

	ListMarker getListMarker();

	ListMarker.ListType getListType();

	PointF2 getPosition();

	int getPageIndex();

	void setPageIndex(int value);

	List<Node2> getElements();

	/**
	 * FootnoteLayout's constructor is package-private, so implementations that build one directly
	 * must sit in this package.
	 */
	FootnoteLayout getFootnoteLayout();

	int getCount();

	Font2 getFont();

	float getLineHeight();

	int getColumnCount();

	void reset();

	boolean isBold();

	void setBold(boolean value);

	boolean isItalic();

	void setItalic(boolean value);

	boolean isUnderline();

	void setUnderline(boolean value);

	boolean isStrikeout();

	boolean isHidden();

	void setHidden(boolean value);

	void setStrikeout(boolean value);

	boolean isLocked();

	void setLocked(boolean value);

	boolean isSelected();

	boolean isEnabledFlag();

	void setEnabledFlag(boolean value);

	void flush();

	void setReversed(boolean value);

	void resetLayout();

	void commit();

	void invalidate();

	/**
	 * Takes y before x; swapping the arguments compiles without error but moves to the wrong
	 * point.
	 */
	void moveTo(float y, float x, boolean isRelative);

	LayoutStyle.Alignment getFillColor();

	/**
	 * Typed as ListMarker, like getListMarker.
	 */
	ListMarker getGraphicsContext();

	void clearSelection();

	void closePath();

	LayoutStyle.Alignment getStrokeColor();

	void setStrokeColor(LayoutStyle.Alignment value);

	void setDashed(boolean value);

	Color2 getFillStyle();

	void setFillStyle(Color2 value);

	/**
	 * setLineCap and setLineJoin share the same shape: an int value plus a relative flag.
	 */
	void setLineCap(int linecap, boolean relative);

	void beginPath();

	void endPath();

	boolean isDrawn();

	/**
	 * setLineSpacing and setLineSpaceMode both take a ParserContext.LineSpacing.
	 */
	void setLineSpacing(ParserContext.LineSpacing value);

	void setLineSpaceMode(ParserContext.LineSpacing value);

	List<Node2> getLines();

	void flushLines();

	float getScale();

	void setScale(float value);

	float getRotation();

	float getOpacity();

	void setOpacity(float value);

	float getSpacing();

	void setSpacing(float value);

	float measureText(String content);

	void setLength(String data, float distance);

	boolean isAntialiased();

	void setAntialiased(boolean value);

	PointF2 getAnchor();

	void setAnchor(PointF2 value);

	PointF2 getPivot();

	void setPivot(PointF2 value);

	/**
	 * Typed as SizeF2, the same type that setMatrix takes.
	 */
	SizeF2 getMatrix();

	void setMatrix(SizeF2 value);

	PointF2 getCenter();

	boolean isClipping();

	void setClipping(boolean value);

	int getZOrder();

	void setZOrder(int value);

	void setNameFlag(String rootElement, boolean offset);

	void setSizeFlag(float newWidth, boolean isRelative);

	void setBorderWidth(float value);

	void setLineJoin(int linejoin, boolean relative);

	void setNamedStyle(String value);

	void sortElements();

	void setEditable(boolean value);

	void normalize();

	void setContent(Node2 content);

	void clearFootnotes();

	void updatePosition();

	void finish();

	PageRow getPageRow();

	boolean isEmpty();

	void setFlag(boolean value);

	void setDimension(float baseline, boolean canStretch);

	void setPadding(float value);

	void layout();

	float getMarginTop();

	float getMarginLeft();

	float getMarginRight();

	/**
	 * Takes a FlagState, whose three flags all start true.
	 */
	void setFlagState(FlagState state);

	LatexContent getDrawing();

	void setDrawing(LatexContent c);

	boolean isSpaced();

	boolean containsPoint(PointF2 pos);

	boolean isDirty();

	void setDirty(boolean value);

	/**
	 * getShape and getBorder both return a PropertyMap.
	 */
	PropertyMap getShape();

	PropertyMap getBorder();

	boolean isEmbedded();

	void setEmbedded(boolean value);

	boolean isReadOnly();

	void setReadOnly(boolean value);

	void refresh();

	void redraw();

	/**
	 * Returns a list of Node2 built from a String and a reference PointF2.
	 */
	List<Node2> splitText(String content, PointF2 refPoint);

	FormulaNode getDocument();

	void setDocument(FormulaNode value);
}
