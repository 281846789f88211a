/*
 * Copies layout and style values onto a ContentItem as keyed properties for PDF output. Each
 * static method reads one source, such as a FontFactory, BorderInfo array, Outline, TextDecoration
 * or LengthValue, and calls ContentItem.add with a PropertyKeys constant. Most methods skip zero,
 * null or empty values, so absent properties are never added instead of being written as defaults.
 * The edge and border methods use indices 0 to 3, paired with the top, right, bottom and left
 * keys. The methods keep no state between calls, so the caller chooses which writers run and in
 * what order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout17;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.PropertyKeys;
import com.belvovio.viewer.internal.c.a.pd.internal.lookup.Border;
import com.belvovio.viewer.internal.c.a.pd.internal.lookup.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.lookup.LookupChain;
import com.belvovio.viewer.internal.c.a.pd.internal.context.ParentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageBitmap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageValue;
import com.belvovio.viewer.internal.c.a.pd.internal.transform.TransformCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.values.ComputedValue;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.BorderInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.Borders;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.styles2.Outline;
import com.belvovio.viewer.internal.c.a.pd.internal.styles.TextDecoration;
import com.belvovio.viewer.internal.c.a.pd.internal.metrics.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.BorderSpec;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.Counter2;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.Visibility;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

/**
 * Writes content items used by PDF rendering.
 */
public class PdfContentWriter {
    /**
     * The private constructor stops instantiation; every member is static and is reached through
     * the class.
     */
    private PdfContentWriter() {
    }

    private static int counter = 0;

    /**
     * Writes edge widths and then edge BorderSpecs in the order bottom, left, top, right. The
     * bottom and left sides take the caller's two flags, while top and right always pass false to
     * getEdgeWidth. Only positive widths are added, so zero or negative results leave the key
     * unset.
     */
    public static void writeEdgeWidths(ContentItem item, FontFactory fontFactory, boolean useAltColors,
                                       boolean includeOutline, DocumentSource source) {

        int bottomWidth = fontFactory.getEdgeWidth(2, useAltColors, source);
        if (bottomWidth > 0)
            item.add(PropertyKeys.BOTTOM_WIDTH, bottomWidth);

        int leftWidth = fontFactory.getEdgeWidth(3, includeOutline, source);
        if (leftWidth > 0)
            item.add(PropertyKeys.LEFT_WIDTH, leftWidth);

        int topWidth = fontFactory.getEdgeWidth(0, false, source);
        if (topWidth > 0)
            item.add(PropertyKeys.TOP_WIDTH, topWidth);

        int rightWidth = fontFactory.getEdgeWidth(1, false, source);
        if (rightWidth > 0)
            item.add(PropertyKeys.RIGHT_WIDTH, rightWidth);

        // The second pass re-reads each width through the two-argument getEdgeWidth, without the
        // DocumentSource, and stores a full BorderSpec under the matching style key.
        writeEdgeSide(item, fontFactory, useAltColors, 2,
                BorderSpec.DEFAULT_TYPE, PropertyKeys.BOTTOM_STYLE);
        writeEdgeSide(item, fontFactory, includeOutline, 3,
                BorderSpec.DEFAULT_TYPE, PropertyKeys.LEFT_STYLE);
        writeEdgeSide(item, fontFactory, false, 0, BorderSpec.DEFAULT_TYPE, PropertyKeys.TOP_STYLE);
        writeEdgeSide(item, fontFactory, false, 1, BorderSpec.DEFAULT_TYPE, PropertyKeys.RIGHT_STYLE);
    }

    /**
     * Builds the BorderSpec from the factory's style, color name and shadow for one edge index,
     * with the given border type. The spec is added only when that edge's width is positive.
     */
    private static void writeEdgeSide(ContentItem contentItem, FontFactory fontFactory, boolean useAltColors,
                                      int edgeIndex, int borderType, int colorPropertyId) {

        int edgeWidth = fontFactory.getEdgeWidth(edgeIndex, useAltColors);
        if (edgeWidth > 0)
            contentItem.add(colorPropertyId, new BorderSpec(fontFactory.getEdgeStyle(edgeIndex),
                    edgeWidth, fontFactory.getEdgeColor(edgeIndex).toName(), borderType,
                    fontFactory.getEdgeShadow(edgeIndex)));
    }

    /**
     * Each flag set to true suppresses the style for its side: the first flag is top, then right,
     * bottom and left. A side is also skipped when createEdgeBorder returns null.
     */
    public static void writeEdgeStyles(ContentItem item, FontFactory fontFactory,
                                       boolean useAltColors1, boolean useAltColors2,
                                       boolean useAltColors3, boolean useAltColors4, DocumentSource source) {

        BorderSpec topEdgeSpec = createEdgeBorder(fontFactory, 0);
        if (topEdgeSpec != null && !useAltColors1)
            item.add(PropertyKeys.TOP_STYLE, topEdgeSpec);

        BorderSpec rightEdgeSpec = createEdgeBorder(fontFactory, 1);
        if (rightEdgeSpec != null && !useAltColors2)
            item.add(PropertyKeys.RIGHT_STYLE, rightEdgeSpec);

        BorderSpec bottomEdgeSpec = createEdgeBorder(fontFactory, 2);
        if (bottomEdgeSpec != null && !useAltColors3)
            item.add(PropertyKeys.BOTTOM_STYLE, bottomEdgeSpec);

        BorderSpec leftEdgeSpec = createEdgeBorder(fontFactory, 3);
        if (leftEdgeSpec != null && !useAltColors4)
            item.add(PropertyKeys.LEFT_STYLE, leftEdgeSpec);
    }

    /**
     * A null item is ignored; otherwise the level is set directly to i.
     */
    public static void endLevel(ContentItem item, int i) {
        if (item == null)
            return;
        item.setLevel(i);

    }

    /**
     * The outline is written only when its offset is positive. The Counter2 is built from the
     * outline's style, its offset and the name of its width value.
     */
    public static void writeSegment(ContentItem item,
                               Outline outline, DocumentSource source) {
        int width = outline.getOffset();
        if (width > 0) {
            Counter2 segment = new Counter2(outline.getStyle(),
                    outline.getOffset(), outline.getWidth().toName());
            item.add(PropertyKeys.OUTLINE, segment);
        }
    }

    /**
     * shadowFlags must hold at least four entries, read as top, right, bottom, left. Each flag
     * selects SHADOW_TYPE or PLAIN_TYPE for that side's spec.
     */
    public static void writeBorderSides(ContentItem contentItem, BorderInfo topBorderInfo,
												BorderInfo rightBorderInfo,
												BorderInfo bottomBorderInfo,
												BorderInfo leftBorderInfo, boolean[] shadowFlags) {
        BorderSpec topBorderSpec = createBorderSide(topBorderInfo, shadowFlags[0]);
        if (topBorderSpec != null)
            contentItem.add(PropertyKeys.TOP_STYLE, topBorderSpec);

        BorderSpec rightBorderSpec = createBorderSide(rightBorderInfo, shadowFlags[1]);
        if (rightBorderSpec != null)
            contentItem.add(PropertyKeys.RIGHT_STYLE, rightBorderSpec);

        BorderSpec bottomBorderSpec = createBorderSide(bottomBorderInfo, shadowFlags[2]);
        if (bottomBorderSpec != null)
            contentItem.add(PropertyKeys.BOTTOM_STYLE, bottomBorderSpec);

        BorderSpec leftBorderSpec = createBorderSide(leftBorderInfo, shadowFlags[3]);
        if (leftBorderSpec != null)
            contentItem.add(PropertyKeys.LEFT_STYLE, leftBorderSpec);
    }

    /**
     * Unlike writeEdgeWidths, this writer tests for non-zero rather than positive values, so
     * negative widths are added too. Each side gets its own flag.
     */
    public static void writeEdgePadding(ContentItem item, FontFactory fontFactory, boolean imagePadding,
                                        boolean  fontReference, boolean fontSize, boolean  fontMetrics, DocumentSource source) {
        int topPadding = fontFactory.getEdgeWidth(0, imagePadding, source);
        if (topPadding != 0) {
            item.add(PropertyKeys.TOP_WIDTH, topPadding);
        }
        int rightPadding = fontFactory.getEdgeWidth(1, fontReference, source);
        if (rightPadding != 0) {
            item.add(PropertyKeys.RIGHT_WIDTH, rightPadding);
        }
        int bottomPadding = fontFactory.getEdgeWidth(2, fontSize, source);
        if (bottomPadding != 0) {
            item.add(PropertyKeys.BOTTOM_WIDTH, bottomPadding);
        }
        int leftPadding = fontFactory.getEdgeWidth(3, fontMetrics, source);
        if (leftPadding != 0) {
            item.add(PropertyKeys.LEFT_WIDTH, leftPadding);
        }
    }

    /**
     * Returns null only when the width is zero and no shadow is set, so a zero-width edge that has
     * a shadow still yields a spec. The getEdgeInfo width and shadow go into the spec's trailing
     * two arguments.
     */
    private static BorderSpec createEdgeBorder(FontFactory fontFactory, int edgeIndex) {
        int spacing = fontFactory.getEdgeWidth(edgeIndex, false);
        if (spacing == 0 && fontFactory.getEdgeShadow(edgeIndex) == null)
            return null;


        return new BorderSpec(fontFactory.getEdgeStyle(edgeIndex),
                spacing, fontFactory.getEdgeColor(edgeIndex).toName(),
                BorderSpec.DEFAULT_TYPE, fontFactory.getEdgeShadow(edgeIndex),
                fontFactory.getEdgeInfo(edgeIndex).width,
                fontFactory.getEdgeInfo(edgeIndex).shadow);
    }

    /**
     * A zero width gives null, and callers then skip the side. Any other width, negative included,
     * produces a spec whose type depends on useAltStyle and which carries the info's parent.
     */
    private static BorderSpec createBorderSide(BorderInfo borderInfo, boolean useAltStyle) {
        int width = borderInfo.getWidth();
        if (width != 0)
            return new BorderSpec(borderInfo.getType(), width, borderInfo.getColor().toName(),
                    useAltStyle ? BorderSpec.SHADOW_TYPE : BorderSpec.PLAIN_TYPE, borderInfo.parent);

        return null;
    }

    /**
     * Same as writeTextObjectAt with a padding of zero.
     */
    public static void writeTextObjectDefault(ContentItem contentItem, FontFactory fontFactory, DocumentSource metrics) {
        writeTextObjectAt(contentItem, fontFactory, metrics, 0);
    }

    /**
     * Nothing is added when the factory is not visible. The padding is scaled by 1/1000 as a
     * float, so 2500 becomes 2.5f.
     */
    public static void writeTextObjectAt(ContentItem contentItem, FontFactory fontFactory, DocumentSource metrics, int imagePadding) {
        if (!fontFactory.isVisible())
            return;
        PropertyKeys.TextObject textObject = new PropertyKeys.TextObject();
        textObject.set(fontFactory.fontName.toName());
        textObject.mode = fontFactory.textMode;
        textObject.set(fontFactory.getFontAttributes());
        textObject.set(fontFactory.getFontFamily(), fontFactory.getFontWeight(), fontFactory.getFontStyle(),
                fontFactory.getFontAngle(), fontFactory.getFontStretch());
        textObject.set(imagePadding / (float) 1E3);
        // Font info, outline, text state and character spacing are applied only when a text state
        // exists. Without one, the text object keeps just its name, mode, attributes and font
        // tuple.
        if (fontFactory.getTextState() != null) {
            textObject.set(fontFactory.fontInfo);
            if (fontFactory.hasFontOutline())
                textObject.set(fontFactory.getFontOutline());
            textObject.set(fontFactory.getTextState());
            textObject.setCharSpacing(fontFactory.charSpacing);
            // Size and position lookups need both dimensions to be positive. A zero-height item
            // keeps its X and Y even when lookups are set.
            if (contentItem.getWidth() > 0 && contentItem.getHeight() > 0) {
                textObject.set(contentItem.getWidth(), contentItem.getHeight());
                if (fontFactory.lookupX != null) {
                    // The delta uses the X value after the size has been set. For example, width
                    // 100, left spacing 5, top spacing 3 and a current X of 20 give 88, which is
                    // passed with key 9 to the lookup; the resolved value replaces X.
                    int delta = contentItem.getWidth()
                            + fontFactory.getLeftSpacing(false, metrics)
                            + fontFactory.getTopSpacing(false, metrics) - textObject.getX();
                    LookupChain context = new LookupChain(metrics,
                            9, delta);
                    textObject.setX(fontFactory.lookupX.resolve(context));
                }
                if (fontFactory.lookupY != null) {
                    // The vertical delta mirrors the horizontal one, using height with right and
                    // bottom spacing, and the lookup key is 10.
                    int delta = contentItem.getHeight()
                            + fontFactory.getRightSpacing(false, metrics)
                            + fontFactory.getBottomSpacing(false, metrics) - textObject.getY();
                    LookupChain context = new LookupChain(metrics,
                            10, delta);
                    textObject.setY(fontFactory.lookupY.resolve(context));
                }
            }
        }
        contentItem.add(PropertyKeys.TEXT_OBJECT, textObject);
    }

    /**
     * This variant does not set the font family tuple, the scaled padding or the font outline. It
     * positions the text object only for specific op codes, and it adds offsets from its
     * parameters to the resolved lookups.
     */
    public static void writeTextObject(ContentItem contentItem, FontFactory fontFactory,
                                       DocumentSource metrics, int imagePadding, int fontFamily, int fontSize, int  fontWeight) {
        if (!fontFactory.isVisible())
            return;
        PropertyKeys.TextObject textObject = new PropertyKeys.TextObject();
        textObject.set(fontFactory.fontName.toName());
        textObject.mode = fontFactory.textMode;
        textObject.set(fontFactory.getFontAttributes());
        if (fontFactory.getTextState() != null) {
            textObject.set(fontFactory.fontInfo);
            textObject.set(fontFactory.getTextState());
            textObject.setCharSpacing(fontFactory.charSpacing);
            // X is resolved only for op codes 96 or 114 and a positive item width. The lookup
            // delta is fontSize minus the width converted with toPoints, and imagePadding is added
            // to the result.
            if (fontFactory.lookupX != null && (textObject.getOpCode() == 96
                    || textObject.getOpCode() == 114) && contentItem.getWidth() > 0) {
                LookupChain context = new LookupChain(metrics,
                        9,
                        fontSize
                                - textObject.getFont().getMetrics().toPoints((float) contentItem.getWidth()));
                textObject.setX(imagePadding + fontFactory.lookupX.resolve(context));
            }
            // Y is resolved only for op codes 96 or 113 and a positive height. It uses toUnits
            // rather than toPoints, subtracts from fontWeight, and adds fontFamily to the resolved
            // value.
            if (fontFactory.lookupY != null && (textObject.getOpCode() == 96
                    || textObject.getOpCode() == 113) && contentItem.getHeight() > 0) {
                LookupChain context = new LookupChain(metrics,
                        10,
                        fontWeight
                                - textObject.getFont().getMetrics().toUnits((float) contentItem.getHeight()));
                textObject.setY(fontFamily + fontFactory.lookupY.resolve(context));
            }
        }
        contentItem.add(PropertyKeys.TEXT_OBJECT, textObject);
    }

    /**
     * Positions are written only when non-zero, but each adjustment is computed independently of
     * that check. For example, left 30 with factory spacings of 10 and 5 gives an X adjustment of
     * 15, and left 0 with the same spacings still writes -15.
     */
    public static void writeTextSpacing(ContentItem contentItem, FontFactory fontFactory, int leftSpacing, int topSpacing, DocumentSource metrics) {
        if (leftSpacing != 0) contentItem.add(PropertyKeys.X_POSITION, leftSpacing);
        int xAdjustment = leftSpacing - fontFactory.getLeftSpacing(false) - fontFactory.getLeftSpacing(false, metrics);
        if (xAdjustment != 0) contentItem.add(PropertyKeys.X_ADJUST, xAdjustment);
        if (topSpacing != 0) contentItem.add(PropertyKeys.Y_POSITION, topSpacing);
        int yAdjustment = topSpacing - fontFactory.getTopSpacing(false) - fontFactory.getTopSpacing(false, metrics);
        if (yAdjustment != 0) contentItem.add(PropertyKeys.Y_ADJUST, yAdjustment);
    }
	
	/**
	 * Resolves the horizontal and vertical values against the source and passes them to
	 * writeTextSpacing as left and top spacing.
	 */
	public static void writeTextLayout(ContentItem contentItem, FontFactory fontFactory, Borders borders,
									   DocumentSource source) {
		writeTextSpacing(contentItem, fontFactory, borders.horizontal.resolve(source),
				borders.vertical.resolve(source), source);
	}

    /**
     * A null decoration adds nothing. Underline, strikethrough and overline each add a true flag
     * plus their color name, while blink adds only its flag.
     */
    public static void writeStyleFlags(ContentItem contentItem,
                                       TextDecoration decoration) {
        if (decoration != null) {
            if (decoration.isUnderline()) {
                contentItem.add(
                        PropertyKeys.UNDERLINE, Boolean.valueOf(true));
                contentItem.add(
                        PropertyKeys.UNDERLINE_COLOR, decoration.getUnderlineColor().toName());
            }
            if (decoration.isStrike()) {
                contentItem.add(
                        PropertyKeys.STRIKETHROUGH,
                        Boolean.valueOf(true));
                contentItem.add(
                        PropertyKeys.STRIKETHROUGH_COLOR, decoration.getStrikeColor().toName());
            }
            if (decoration.isOverline()) {
                contentItem.add(
                        PropertyKeys.OVERLINE, Boolean.valueOf(true));
                contentItem.add(
                        PropertyKeys.OVERLINE_COLOR, decoration.getOverlineColor().toName());
            }
            if (decoration.isBlink()) {
                contentItem.add(PropertyKeys.BLINK, Boolean.valueOf(true));
            }
        }
    }

    /**
     * The parent context is stored only when present.
     */
    public static void writeFontReference(ContentItem contentItem, ParentContext parent) {
        if (parent != null) {
            contentItem.add(PropertyKeys.PARENT, parent);
        }
    }

    public static void writeReserved(ContentItem item, int offset1, int offset2) {
    }
	
	/**
	 * The metrics are stored first and then their font size is boxed under a separate key. A null
	 * metrics object is added before getFontSize is reached on it.
	 */
	public static void writeFontMetrics(ContentItem contentItem, CharMetrics metrics) {
		contentItem.add(PropertyKeys.FONT_METRICS, metrics);
		contentItem.add(PropertyKeys.FONT_SIZE, Integer.valueOf(metrics.getFontSize()));
	}

	public static void writeAction(ContentItem item, Border action) {
        if (action != null)
            item.add(PropertyKeys.ACTION, action);
    }

	/**
	 * Null and empty names are both skipped.
	 */
	public static void writeName(ContentItem item, String name) {
		if (name != null && name.length() > 0) item.add(PropertyKeys.NAME, name);
	}

	/**
	 * The node is added without a null check.
	 */
	public static void writeHtmlNode(ContentItem item, Node node) {
		item.add(PropertyKeys.HTML_NODE, node);
	}

    /**
     * Null and empty text are skipped through StringHelper.isNullOrEmpty.
     */
    public static void writeText(ContentItem item, String text) {
        if (StringHelper.isNullOrEmpty(text))
            return;

        item.add(PropertyKeys.TEXT, text);
    }

	/**
	 * Always adds a new ImageValue wrapping the transforms, even when the collection is empty.
	 */
	public static void writeImage(ContentItem contentItem, TransformCollection transforms) {
		ImageValue image = new ImageValue(transforms);
		contentItem.add(PropertyKeys.IMAGE, image);
	}

	/**
	 * A null source adds nothing; otherwise the source is wrapped in a new ImageBitmap.
	 */
	public static void writeImageBitmap(ContentItem contentItem, ImageSource image) {
		if (image == null)
			return;
		ImageBitmap imageBitmap = new ImageBitmap(image);
		contentItem.add(PropertyKeys.IMAGE_BITMAP, imageBitmap);
	}

	/**
	 * Code 95 is never stored; every other code, zero included, is added.
	 */
	public static void writeCharacter(ContentItem item, int code) {
		if (code != 95)
			item.add(PropertyKeys.CHARACTER_CODE, code);
	}

	/**
	 * Applies the same exclusion of code 95 to a computed value; a null ref is ignored.
	 */
	public static void writeCharacterRef(ContentItem item, ComputedValue ref) {
		if (ref != null && ref.getCode() != 95)
			item.add(PropertyKeys.CHARACTER_CODE, ref.getCode());
	}

	/**
	 * Added unconditionally, so a leading of zero is still written.
	 */
	public static void writeLeading(ContentItem contentItem, int leading) {
		contentItem.add(PropertyKeys.LEADING, leading);
	}

    /**
     * Added unconditionally, zero included.
     */
    public static void writeRise(ContentItem contentItem, int separator) {
        contentItem.add(PropertyKeys.RISE, separator);
    }

    /**
     * Writes only when the code equals 149, and stores that same constant rather than the ref.
     */
    public static void writeBulletMarker(ContentItem item, ComputedValue bulletRef) {
        if (bulletRef != null && bulletRef.getCode() == 149)
            item.add(PropertyKeys.BULLET_MARKER, 149);
    }

    /**
     * Uses the same test as writeBulletMarker but stores the result under the alternate key.
     */
    public static void writeBulletAlternate(ContentItem item, ComputedValue bulletRef) {
        if (bulletRef != null && bulletRef.getCode() == 149)
            item.add(PropertyKeys.BULLET_ALT, 149);
    }

    /**
     * A non-zero length, negative included, is wrapped in a Visibility object.
     */
    public static void writeTabStops(ContentItem item, int length) {
        if (length != 0)
            item.add(PropertyKeys.TAB_STOPS, new Visibility(length));
    }

	/**
	 * A null length yields 0. Otherwise the base is taken, and value times the positive factor is
	 * added for positive values; zero and negative values use the negative factor. For example,
	 * base 10, positive factor 4 and value 2.5 give 10 + round(10.0) = 20, while base 10, negative
	 * factor 2 and value -1.5 give 7.
	 */
	public static int computeOffset(double value, LengthValue lengthValue) {
		if (lengthValue == null) {
			return 0;
		}

		int offset = lengthValue.getBase();
		if (value > 0) {
			offset += TypeHelper.round(value * lengthValue.getPositive(), 14);
		} else {
			offset += TypeHelper.round(value * lengthValue.getNegative(), 14);
		}
		return offset;
	}
	
	/**
	 * The same value drives both the top and left offsets, each with its own LengthValue.
	 */
	public static void writeOffsets(ContentItem contentItem, double value,
									LengthValue topLengthValue, LengthValue leftLengthValue) {
		writeOffset(contentItem, PropertyKeys.TOP_OFFSET, topLengthValue, value);
		writeOffset(contentItem, PropertyKeys.LEFT_OFFSET, leftLengthValue, value);
	}

	/**
	 * A zero result is not written, so a null length or a base cancelled by the scaled term leaves
	 * the key unset.
	 */
	private static void writeOffset(ContentItem item, int key, LengthValue lengthValue, double value) {
		int resolvedValue = computeOffset(value, lengthValue);
		if (resolvedValue != 0)
			item.add(key, resolvedValue);
	}
}
