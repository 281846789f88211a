/*
 * Applies named property groups found in a style element to presentation format objects: line,
 * fill, effect, paragraph, text-frame, run and picture settings. Each apply method looks up groups
 * such as graphic-properties, paragraph-properties or text-properties by name in the style's
 * property list. It passes each group it finds to FormatApplier or TextFormatApplier, and a
 * missing group is skipped without error. applyPictureStyle also turns clip margins into an inset
 * rectangle and mirror keywords into transform flips. applyTextProperties copies color, fonts,
 * position, size, spacing and language onto a paragraph's font.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawPageProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.GraphicProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ImageFilterElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ParagraphProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextProperties2;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.SizeF2;

class GraphicStyleApplier {
	public static void applyLineAndFillStyle(ILineFormat lineFormat, ChartAxis fillFormat, StyleElement style,
			DeserializationContext context){
		if (lineFormat == null) {
		
		throw  new ArgumentNullException3("lineFormat");
		}

		if (fillFormat == null) {
		
		throw  new ArgumentNullException3("fillFormat");
		}

		if (style == null) {
			throw  new ArgumentNullException3("style");
		}

		// Line and fill are applied together only when the style holds a graphic-properties group;
		// otherwise both formats are left untouched.
		GraphicProperties graphicProps =(GraphicProperties) StringChecks.findNamedObject(
				GraphicProperties.class, "graphic-properties", style.getProperties());

		if (graphicProps != null) {
			FormatApplier.applyLineAndFill(lineFormat, fillFormat, graphicProps, context);
		}
	}

	public static void applyLineStyle(ILineFormat lineFormat, StyleElement style, DeserializationContext context) {
		if (lineFormat == null) {
			throw  new ArgumentNullException3("lineFormat");
		}

		if (style == null) {
			throw  new ArgumentNullException3("style");
		}

		GraphicProperties graphicProps = (GraphicProperties) StringChecks.findNamedObject(
				GraphicProperties.class, "graphic-properties", style.getProperties());

		if (graphicProps != null) {
			FormatApplier.applyLine(lineFormat, graphicProps, context);
		}
	}

	public static void applyFillStyle(ChartAxis fillFormat, StyleElement style, DeserializationContext context) {
		if (fillFormat == null) {
			throw  new ArgumentNullException3("fillFormat");
		}

		if (style == null) {
			throw  new ArgumentNullException3("style");
		}

		GraphicProperties graphicProps = (GraphicProperties) StringChecks.findNamedObject(
				GraphicProperties.class, "graphic-properties", style.getProperties());

		if (graphicProps != null) {
			FormatApplier.applyFill(fillFormat, graphicProps, context);
		}

		// Page properties are looked up independently of graphic properties, so a style can carry
		// either group, both or neither.
		DrawPageProperties drawPageProps = (DrawPageProperties) StringChecks.findNamedObject(
				DrawPageProperties.class, "drawing-page-properties", style.getProperties());

		if (drawPageProps != null) {
			FormatApplier.applyFillToPage(fillFormat, drawPageProps, context);

			// Only when the object reached by two copy() calls is both a DocumentElement and a
			// Slide2 does the page's background-objects-visible value become that slide's wrapped
			// flag, with nonzero meaning true.
			if (TypeUtil.isInstance(((FillFormat3) fillFormat).copy(), DocumentElement.class) &&
					TypeUtil.isInstance(((FillFormat3) fillFormat).copy().copy(), Slide2.class)) {
				((Slide2) ((FillFormat3) fillFormat).copy().copy()).setWrapped(
						drawPageProps.getBackgroundObjectsVisible() != 0);
			}
		}
	}

	public static void applyEffectStyle(Effects effectFormat, StyleElement style, DeserializationContext context) {
		if (effectFormat == null) {
			throw  new ArgumentNullException3("effectFormat");
		}

		if (style == null) {
			throw  new ArgumentNullException3("style");
		}

		GraphicProperties graphicProps = (GraphicProperties) StringChecks.findNamedObject(
				GraphicProperties.class, "graphic-properties", style.getProperties());

		if (graphicProps != null) {
			FormatApplier.applyEffect(effectFormat, graphicProps, context);
		}
	}

	/**
	 * style must be non-null; paragraphFormat and textFrame may each be null, and the steps that
	 * need them are then skipped.
	 */
	public static void applyParagraphStyle(ParagraphFormat3 paragraphFormat, TextFrameFormat2 textFrame, StyleElement style, DeserializationContext context) {
		ParagraphProperties paragraphProps = (ParagraphProperties) StringChecks.findNamedObject(
				ParagraphProperties.class, "paragraph-properties", style.getProperties());

		if (paragraphProps != null) {
			if (paragraphFormat != null)
				TextFormatApplier.applyToParagraph(paragraphFormat, paragraphProps, context);
			if (textFrame != null)
				TextFormatApplier.applyToTextFrame(textFrame, paragraphProps, context);
		}

		GraphicProperties graphicProps = (GraphicProperties) StringChecks.findNamedObject(
				GraphicProperties.class, "graphic-properties", style.getProperties());
		if (graphicProps != null) {
			if (textFrame != null)
				TextFormatApplier.applyGraphicToTextFrame(textFrame, graphicProps, context);
		}

		TextProperties2 textProps = (TextProperties2) StringChecks.findNamedObject(
				TextProperties2.class, "text-properties", style.getProperties());

		// Text properties go first to the text frame's default paragraph format and then to
		// paragraphFormat, so both receive the same font settings.
		if (textProps != null) {
			if (textFrame != null) {
				ParagraphFormat3 textFrameParaFormat = (ParagraphFormat3) textFrame.getTextStyle().getDefaultParagraphFormat();
				applyTextProperties(textFrameParaFormat, textProps, context);
			}
			if (paragraphFormat != null)
				applyTextProperties(paragraphFormat, textProps, context);
		}
	}

	public static void applyShapeStyle(PortionFormat portionFormat, StyleElement style, DeserializationContext context) {
		TextStyleApplier.applyStyleElement(portionFormat, style, context);
	}

	public static void applyPictureStyle(PictureFrame pictureFrame, ImageFilterElement imageFilter,
			StyleElement style, final DeserializationContext context) {
		if (pictureFrame == null)
			throw  new ArgumentNullException3("pictureFrame");

		if (style == null)
			throw  new ArgumentNullException3("style");


		GraphicProperties graphicProps = (GraphicProperties) StringChecks.findNamedObject(
				GraphicProperties.class, "graphic-properties", style.getProperties());
		if (graphicProps != null) {
			// A clip value is parsed into four margins; an empty parse leaves the picture's insets
			// unchanged.
			if (StringChecks.hasValue(graphicProps.getClip())) {
				MarginParser marginParser = new MarginParser(graphicProps.getClip());
				if (!marginParser.isEmpty()) {
					PictureFillFormat fillFormat = (PictureFillFormat) pictureFrame.getPictureFillFormat();

					// When only a picture link is present, the image is first loaded from the
					// document's image collection, so its pixel size is known for the crop.
					if (fillFormat.getFillFormat().getPicture() == null &&
							!StringUtil.isEmpty(fillFormat.getFillFormat().getPictureLink())) {
						ImageStore stor = ((ImageStore) fillFormat.getFillFormat().getDocument().getImageCollection());
						fillFormat.getFillFormat().setPicture(
								stor.loadImage(pictureFrame.getPictureFillFormat().getFillFormat().getPictureLink(), null));
					}

					final CachedImage cachedImage = TypeUtil.cast(fillFormat.getFillFormat().getPicture(),CachedImage.class);
					if (cachedImage != null) {
						// innerRect covers the whole image in pixels and cutRect is what remains
						// after the margins are removed; scale is the ratio of pixel width and
						// height to the image's size.
						final IntRect innerRect = new IntRect(0, 0, cachedImage.getWidth(), cachedImage.getHeight());
						final IntRect cutRect = adjustForInsets(innerRect.copy(), marginParser).copy();
						final SizeF2 scale = new SizeF2(
								cachedImage.getWidth() / cachedImage.getSize().getWidth(),
								cachedImage.getHeight() / cachedImage.getSize().getHeight());


						// The insets are skipped when the margins leave a cut larger than the
						// image or an empty one. For example, on a 200 by 100 image, margins of 10
						// left and right and 5 top and bottom give a 180 by 90 cut, which is kept.
						// Horizontal margins totalling 200 give width 0, which is skipped.
						if (innerRect.getHeight() < cutRect.getHeight() || innerRect.getWidth() < cutRect.getWidth() ||
								cutRect.getHeight() <= 0 || cutRect.getWidth() <= 0) {
							// do nothing
						} else {
							Bounds padding = new Bounds((float) marginParser.getLeft(), (float) marginParser.getTop(),
									(float) marginParser.getRight(), (float) marginParser.getBottom());
							// Each side is multiplied by 100 and then divided by a scale component
							// times 1 for an inches value, or times 2.54 otherwise; for example, a
							// 1-unit non-inch margin with scale 1 gives 100 / 2.54, about 39.37.
							padding = Bounds.scale(padding, 100f);
							padding = padding.copy();
							float k = scale.getWidth();
							final float f;
							if (marginParser.isBottomIsInches()) {
								f = 1;
							} else {
								f = 2.54f;
							}
							k *= f;
							padding.bottom = padding.bottom / k;

							float k2 = scale.getHeight();
							final float f2;
							if (marginParser.isLeftIsInches()) {
								f2 = 1;
							} else {
								f2 = 2.54f;
							}
							k2 *= f2;
							padding.left = padding.left / k2;

							float k3 = scale.getWidth();
							final float f3;
							if (marginParser.isRightIsInches()) {
								f3 = 1;
							} else {
								f3 = 2.54f;
							}
							k3 *= f3;
							padding.right = padding.right / k3;

							float k4 = scale.getHeight();
							final float f4;
							if (marginParser.isTopIsInches()) {
								f4 = 1;
							} else {
								f4 = 2.54f;
							}
							k4 *= f4;
							padding.top = padding.top / k4;

							padding = padding.copy();
							fillFormat.setInsetRect(padding);
						}
					}
				}
			}

			// Luminance is given as a percentage string and stored as the parsed integer.
			if (StringChecks.hasValue(graphicProps.getLuminance())) {
				int luminance = StringChecks.parsePercent(graphicProps.getLuminance());
				pictureFrame.pictureFillFormat.getFillFormat().getImageEffects().setLuminance(luminance);
			}

			if (StringChecks.hasValue(graphicProps.getMirror())) {
				// -1 marks a flip as unspecified, so only the flips named by the mirror value are
				// compared with the current transform.
				int flipH = -1;
				int flipV = -1;
				if (StringUtil.equals("none", graphicProps.getMirror())) {
					flipH = 0;
					flipV = 0;
				} else {
					// slideNum stays -1 when the picture is not on a numbered slide, so the on-odd
					// and on-even keywords then never match.
					int slideNum = -1;
					NumberedSlide slide = TypeUtil.cast(pictureFrame.getSlide(), NumberedSlide.class);
					if (slide != null)
						slideNum = slide.getSlideNumber() % 2 == 0 ? 1 : 0; // 1 - on even
					// slides; 0 - on
					// odd
					for (String val : StringUtil.split(graphicProps.getMirror(), ' ', ',')) {
						if (StringUtil.equals("horizontal", val)) {
							flipH = 1; // true
							if (flipV == -1)
								flipV = 0; // false
						} else if (StringUtil.equals("vertical", val)) {
							flipV = 1; // true
							if (flipH == -1)
								flipH = 0; // false
						} else if (StringUtil.equals("horizontal-on-odd", val) && slideNum == 0
								|| StringUtil.equals("horizontal-on-even", val) && slideNum == 1) {
							flipH = 1; // true
						}
					}
				}
				// The transform is replaced, keeping position, size and rotation, only when a
				// specified flip differs from the current one.
				ShapeTransform2 xfrm = pictureFrame.getTransform();
				if (flipH != -1 && xfrm.getFlipH()!=flipH || flipV != -1 && xfrm.getFlipV()!=flipV)
					pictureFrame.setTransform((ShapeTransform2) new ShapeBounds2(xfrm.getX(), xfrm.getY(), xfrm.getWidth(),
							xfrm.getHeight(), (byte) flipH, (byte) flipV, xfrm.getRotation()));

			}
		}
	}

	public static void applyTextProperties(ParagraphFormat2 paragraphFormat, TextProperties2 textProperties,
			final DeserializationContext context) {
		if (paragraphFormat == null)
			throw  new ArgumentNullException3("paragraphFormat");

		if (textProperties == null)
			throw  new ArgumentNullException3("textProperties");

		// A color also sets the fill opacity to 1 before the color value is written.
		if (StringChecks.hasValue(textProperties.getColor())) {
			paragraphFormat.getFont().getFillFormat().setOpacity((byte) 1);
			((ColorFormat) paragraphFormat.getFont().getFillFormat().getImageFill()).setColorValue(
					StringChecks.parseColor(textProperties.getColor()).toColorValue());
		}

		if (StringChecks.hasValue(textProperties.getFontName())) {
			// Single quotes are stripped from font names, so 'My Font' becomes My Font.
			String fontName = StringUtil.replace(textProperties.getFontName(), "'", "");
			paragraphFormat.getFont().setLatinFont((FontSpec3) new FontSpec3(fontName));
			final PresentationDocument doc = TypeUtil.cast(
					context.getDocumentHolder().getDocument(),
					PresentationDocument.class);
			// The Latin font is always stored as named, but the resolved font falls back to the
			// font table's default when the document reports the named font unavailable.
			if (doc.getPresentationData().resolveFont(fontName, (byte) 2, 0, 18f, 0, false).isAvailable()) {
				paragraphFormat.getFont().setResolvedFont((FontSpec3) new FontSpec3(fontName));
			} else {
				paragraphFormat.getFont().setResolvedFont(FontTable.defaultFont);
			}
		}
		if (StringChecks.hasValue(textProperties.getFontNameAsian())) {
			String fontName = StringUtil.replace(textProperties.getFontNameAsian(), "'", "");
			paragraphFormat.getFont().setEastAsianFont((FontSpec3) new FontSpec3(fontName));
		}
		if (StringChecks.hasValue(textProperties.getFontNameComplex())) {
			String fontName = StringUtil.replace(textProperties.getFontNameComplex(), "'", "");
			paragraphFormat.getFont().setComplexScriptFont((FontSpec3) new FontSpec3(fontName));
		}
		if (StringChecks.hasValue(textProperties.getTextPosition())) {
			int Offset = StringChecks.parseVerticalOffset(textProperties.getTextPosition());
			paragraphFormat.getFont().setEscapement(Offset);
		}
		if (StringChecks.hasValue(textProperties.getFontSize())) {
			float fontSize = (float) StringChecks.parseScaledNumber(textProperties.getFontSize());
			paragraphFormat.getFont().setFontHeight(fontSize);
		}
		if (StringChecks.hasValue(textProperties.getLetterSpacing())) {
			// The keyword normal maps to zero spacing; any other value is parsed as an absolute
			// length.
			if (StringUtil.equals("normal", textProperties.getLetterSpacing())) {
				paragraphFormat.getFont().setSpacing(0);
			} else {
				paragraphFormat.getFont().setSpacing((float) StringChecks.parseAbsoluteLength(textProperties.getLetterSpacing()));
			}
		}
		// Unlike the settings above, the language is looked up and written even when the style
		// gives none.
		int languageID = ByteCodeMaps.categoryMap.get_Item(textProperties.getLanguage());
		paragraphFormat.getFont().setLanguageId((byte)languageID);
	}

	/**
	 * Builds the crop rectangle at (left, top), with the width reduced by left plus right and the
	 * height by top plus bottom; only the size of rect is used, not its position.
	 */
	private static IntRect adjustForInsets(IntRect rect, MarginParser marginParser) {
		return new IntRect(
				TypeUtil.toInt(marginParser.getLeft(), 14),
				TypeUtil.toInt(marginParser.getTop(), 14),
				TypeUtil.toInt(rect.getWidth() - (marginParser.getRight() + marginParser.getLeft()), 14),
				TypeUtil.toInt(rect.getHeight() - (marginParser.getTop() + marginParser.getBottom()), 14));
	}
}
