/*
 * Reads and updates a text layer held as a tree of nested dictionaries, looking values up by
 * dotted paths under "EngineDict" and "ResourceDict" through ObjectNavigator. Paragraph and style
 * runs are each stored as a RunLengthArray, a RunArray and a DefaultRunData. getRunData merges the
 * defaults with one RunArray entry, and getParagraphSheet and getStyleSheet turn that merged run
 * into a ParagraphFormat or TextStyle. Both start from the first entry of the matching
 * ResourceDict sheet set as defaults. Font sets are decoded from UTF-16BE names, and shape bounds
 * are read from and written back to the first rendered shape, scaled by a DPI factor. The only
 * state is the dictionary given to the constructor.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.photoshopText;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.GradientSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringExtensions;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ObjectBinder;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.Dictionary2;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;
import com.belvovio.viewer.internal.pdf.serialization.PdfObjectSerializer;
import com.belvovio.viewer.internal.photoshop.model.ShapeLayout;
import com.belvovio.viewer.internal.photoshop.model.ShapeProperties;

import java.util.Iterator;
import java.util.List;

public class TextLayerReader {
	/**
	 * Root of the text-engine tree; every accessor walks it by path on each call and nothing is
	 * cached in this class.
	 */
	private Dictionary2<String, Object> engineDict;

	/**
	 * Initializes a new instance of the <see cref="TextLayerReader"/> class.
	 * @param engineDict The text data dictionary.
	 */
	public TextLayerReader(Dictionary2<String, Object> engineDict) {
		// Stored as given, so later reads see any changes made to this dictionary elsewhere.
		this.engineDict = engineDict;
	}

	/**
	 * Gets the text.
	 * @return The text.
	 */
	public final String getText() {
		return ObjectNavigator.getString(this.engineDict, "EngineDict.Editor.Text$");
	}

	/**
	 * Gets the paragraph run count.
	 * @return The paragraph run count.
	 */
	public final int getParagraphRunCount() {
		// The count comes from RunLengthArray, while getParagraphRun indexes RunArray, so callers
		// looping up to this count rely on the two arrays having matching lengths.
		return ObjectNavigator.getArray(this.engineDict, "EngineDict.ParagraphRun.RunLengthArray").size();
	}

	/**
	 * Gets the style run count.
	 * @return The style run count.
	 */
	public final int getStyleRunCount() {
		return ObjectNavigator.getArray(this.engineDict, "EngineDict.StyleRun.RunLengthArray").size();
	}

	/**
	 * Gets the size of the superscript.
	 * @return The size of the superscript.
	 */
	public final double getSuperscriptSize() {
		// The resource value is converted by TypeHelper.castTo and then unboxed into a primitive
		// double; the other script and small-cap getters follow the same pattern.
		return TypeHelper.<Double>castTo(ObjectNavigator.getValue(this.engineDict,
				"ResourceDict.SuperscriptSize"), double.class);
	}

	/**
	 * Gets the superscript position.
	 * @return The superscript position.
	 */
	public final double getSuperscriptPosition() {
		return TypeHelper.<Double>castTo(ObjectNavigator.getValue(this.engineDict,
				"ResourceDict.SuperscriptPosition"), double.class);
	}

	/**
	 * Gets the size of the subscript.
	 * @return The size of the subscript.
	 */
	public final double getSubscriptSize() {
		return TypeHelper.<Double>castTo(ObjectNavigator.getValue(this.engineDict,
				"ResourceDict.SubscriptSize"), double.class);
	}

	/**
	 * Gets the subscript position.
	 * @return The subscript position.
	 */
	public final double getSubscriptPosition() {
		return TypeHelper.<Double>castTo(ObjectNavigator.getValue(this.engineDict,
				"ResourceDict.SubscriptPosition"), double.class);
	}

	/**
	 * Gets the size of the small cap.
	 * @return The size of the small cap.
	 */
	public final double getSmallCapSize() {
		return TypeHelper.<Double>castTo(ObjectNavigator.getValue(this.engineDict, "ResourceDict.SmallCapSize"), double.class);
	}

	/**
	 * Gets the paragraph run.
	 * @param runIndex Index of the run.
	 * @return The paragraph run.
	 */
	public final Dictionary2<String, Object> getParagraphRun(int runIndex) {
		// The result is the run's RunArray entry combined with the shared DefaultRunData by
		// getRunData, not the raw RunArray entry.
		return getRunData("EngineDict.ParagraphRun", runIndex);
	}

	/**
	 * Gets the style run.
	 * @param runIndex Index of the run.
	 * @return The style run.
	 */
	public final Dictionary2<String, Object> getStyleRun(int runIndex) {
		return getRunData("EngineDict.StyleRun", runIndex);
	}

	/**
	 * Gets the paragraph sheet.
	 * @param runIndex Index of the run.
	 * @return The paragraph sheet.
	 */
	public final ParagraphFormat getParagraphSheet(int runIndex) {
		// This empty format is returned as is when the run has no ParagraphSheet key; Adjustments
		// can still set Axis and XY on it.
		ParagraphFormat paragraphFormat = new ParagraphFormat();

		// Keys are handled in the dictionary's iteration order: if Adjustments is visited before
		// ParagraphSheet, the Axis and XY set on the earlier object are dropped when
		// ParagraphSheet replaces paragraphFormat.
		Iterator tempIterator_0 = getParagraphRun(runIndex).iterator();
		try {
			while (tempIterator_0.hasNext()) {
				DictionaryEntry2 paragraph = (DictionaryEntry2) tempIterator_0.next();

				if (StringExtensions.areEqual((String) paragraph.getKey(), "ParagraphSheet")) {
					// With loadDefaults true, parsing starts from the first ParagraphSheetSet
					// entry, and this run's Properties then override only the keys it contains.
					paragraphFormat = parseParagraphSheet((Dictionary2) paragraph.getValue(), true);
				}

				if (StringExtensions.areEqual((String) paragraph.getKey(),"Adjustments")) {
					Iterator<DictionaryEntry2> tempIterator_1 = ((Dictionary2) paragraph.getValue()).iterator();
					try {
						while (tempIterator_1.hasNext()) {
							DictionaryEntry2 adjustment = tempIterator_1.next();
							try {
								// Only Axis and XY are read from Adjustments; any other key is
								// skipped without error.
								if (StringExtensions.areEqual((String) adjustment.getKey(),"Axis") || StringExtensions.areEqual((String) adjustment.getKey(),"XY")) {
									double[] values = parseDoubleArray(adjustment.cloneEntry());

									if (StringExtensions.areEqual((String) adjustment.getKey(),"Axis")) {
										paragraphFormat.setAxis(values);
									}

									if (StringExtensions.areEqual((String) adjustment.getKey(),"XY")) {
										paragraphFormat.setXY(values);
									}
								}
							} catch (RuntimeException ex) {
								// Any conversion failure stops the whole parse and is rethrown
								// with the failing key; the finally blocks still dispose both
								// iterators.
								throw new ParseException2(StringExtensions.concat("An error has occured when parsing key= [", (String) adjustment.getKey(), "] for ParagraphSheet/Adjustments"), ex);
							}
						}
					} finally {
						// Iterators are disposed only when they implement Disposable; plain Java
						// iterators are left alone.
						if (TypeHelper.isInstanceOf(tempIterator_1, Disposable.class)) {
							((Disposable) tempIterator_1).dispose();
						}
					}
				}
			}
		} finally {
			if (TypeHelper.isInstanceOf(tempIterator_0, Disposable.class)) {
				((Disposable) tempIterator_0).dispose();
			}
		}

		return paragraphFormat;
	}

	/**
	 * Gets the style sheet.
	 * @param runIndex Index of the run.
	 * @return The style sheet.
	 */
	public final TextStyle getStyleSheet(int runIndex) {
		// Stays null when the run has no StyleSheet entry or that entry has no StyleSheetData, so
		// callers must handle a null result.
		TextStyle defaultStyle = null;

		Iterator tempIterator_0 = getStyleRun(runIndex).iterator();
		try {
			while (tempIterator_0.hasNext()) {
				DictionaryEntry2 dictEntry = (DictionaryEntry2) tempIterator_0.next();
				if (StringExtensions.areEqual((String) dictEntry.getKey(), "StyleSheet")) {
					Iterator<DictionaryEntry2> tempIterator_1 = ((Dictionary2) dictEntry.getValue()).iterator();
					try {
						while (tempIterator_1.hasNext()) {
							DictionaryEntry2 styleDictEntry = tempIterator_1.next();
							if (StringExtensions.areEqual((String) styleDictEntry.getKey(), "StyleSheetData")) {
								// Passing true makes parseStyleSheet start from the default style
								// in the first StyleSheetSet entry before applying this run's
								// values.
								defaultStyle = parseStyleSheet((Dictionary2) styleDictEntry.getValue(), true);
							}
						}
					} finally {
						if (TypeHelper.isInstanceOf(tempIterator_1, Disposable.class)) {
							((Disposable) tempIterator_1).dispose();
						}
					}
				}
			}
		} finally {
			if (TypeHelper.isInstanceOf(tempIterator_0, Disposable.class)) {
				((Disposable) tempIterator_0).dispose();
			}
		}

		return defaultStyle;
	}

	/**
	 * Gets the style run indices.
	 * @return The style run indices.
	 */
	public final List<Integer> getStyleRunIndices() { return EntryIterable.toJava(getStyleRunArray()); }

	/**
	 * Gets the style run array.
	 * @return The style run array.
	 */
	public final EntryIterable<Integer> getStyleRunArray() { return getRunLengthArray("EngineDict.StyleRun"); }

	/**
	 * Gets the paragraph run indices.
	 * @return The paragraph run indices.
	 */
	public final List<Integer> getParagraphRunIndices() { return EntryIterable.toJava(getParagraphRunArray()); }

	/**
	 * Gets the paragraph run array.
	 * @return The paragraph run array.
	 */
	public final EntryIterable<Integer> getParagraphRunArray() { return getRunLengthArray("EngineDict.ParagraphRun"); }

	/**
	 * Gets the font sets.
	 * @return The font sets.
	 */
	public final List<FontSet> getFontSets() { return EntryIterable.toJava(getFontSetArray()); }

	/**
	 * Gets the font set array.
	 * @return The font set array.
	 */
	public final EntryIterable<FontSet> getFontSetArray() {
		// One FontSet is built per entry of ResourceDict.FontSet, in the same order.
		EntryIterable<FontSet> fontSetArray = new EntryIterable<FontSet>();
		EntryIterable<Object> set = ObjectNavigator.getArray(this.engineDict, "ResourceDict.FontSet");
		int count = set.size();
		for (int c = 0; c < count; c++) {
			// Each entry must be a dictionary; any other type throws a ClassCastException that is
			// not wrapped in ParseException2.
			Dictionary2 setDict = (Dictionary2) set.get_Item(c);
			FontSet fontSet = new FontSet();

			Iterator<DictionaryEntry2> tempIterator_0 = setDict.iterator();
			try {
				while (tempIterator_0.hasNext()) {
					DictionaryEntry2 entry = tempIterator_0.next();
					try {
						if (StringExtensions.areEqual((String) entry.getKey(), "Name")) {
							// The name is raw bytes; fewer than two bytes makes the index checks
							// below throw, which is reported as a ParseException2 for the Name
							// key.
							byte[] bytes = TypeHelper.castAs(entry.getValue(), byte[].class);

							// Skip a leading byte order mark, or the "??" it may have been replaced with
							if (((bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF) ||
								((bytes[0] & 0xFF) == 0x3F && (bytes[1] & 0xFF) == 0x3F)) {
								// For example, bytes FE FF 00 41 become 00 41, which decodes as
								// "A" in UTF-16BE; names without the two-byte prefix are decoded
								// unchanged.
								byte[] newBytes = new byte[bytes.length - 2];
								Array2.copy(bytes, 2, newBytes, 0, newBytes.length);
								bytes = newBytes;
							}

							fontSet.setName(com.belvovio.viewer.internal.c.a.ps.internal.text.TextEncoding.getEncoding("utf-16BE").getString(bytes, 0,
																									  bytes.length));
						}

						if (StringExtensions.areEqual((String) entry.getKey(), "FontType")) {
							// FontType and Script are kept as plain integers converted by
							// DoubleBytes.toInt32, with no range checks.
							fontSet.setFontType(DoubleBytes.toInt32(entry.getValue()));
						}

						if (StringExtensions.areEqual((String) entry.getKey(), "Script")) {
							fontSet.setScript(DoubleBytes.toInt32(entry.getValue()));
						}

						if (StringExtensions.areEqual((String) entry.getKey(), "Synthetic")) {
							// Synthetic is true only when the value converts to exactly 1; for
							// example 0 or 2 both give false.
							fontSet.setSynthetic(DoubleBytes.toInt32(entry.getValue()) == 1);
						}
					} catch (RuntimeException ex) {
						throw new ParseException2(StringExtensions
								.concat("An error has occured when parsing key= [", (String) entry.getKey(), "] for FontSet"), ex);
					}
				}
			} finally {
				if (TypeHelper.isInstanceOf(tempIterator_0, Disposable.class)) {
					((Disposable) tempIterator_0).dispose();
				}
			}

			// The FontSet is added even when no key matched, so position c in the result always
			// matches position c in the source array.
			fontSetArray.addItem(fontSet);
		}

		return fontSetArray;
	}

	/**
	 * Gets the StyleSheetData
	 * @return  The StyleSheetData
	 */
	public final Dictionary2<String, Object> getStyleSheetData() {
		// Takes the longest style run: for RunLengthArray [3, 10, 10] findMaxIndex returns 1, and
		// StyleSheet.StyleSheetData is then read from that merged run.
		Dictionary2<String, Object> styleRun = getStyleRun(findMaxIndex(getStyleRunArray()));
		return ObjectNavigator.getDictionary(styleRun, "StyleSheet.StyleSheetData");
	}

	/**
	 * Finds the index of the max, considering index as the id of the array item
	 * @param lengthRunArray  The run array.
	 * @return The index
	 */
	public final int findMaxIndex(List<Integer> lengthRunArray) {
		// Converts the Java list and delegates to the EntryIterable overload, so both overloads
		// give the same answer.
		return findMaxIndex(EntryIterable.fromJava(lengthRunArray));
	}

	public final int findMaxIndex(EntryIterable<Integer> lengthRunArray) {
		// Starting at -1 means any length of 0 or more becomes the first maximum; an empty array,
		// or one whose values are all -1 or less, returns -1.
		int max = -1;
		int maxId = -1;

		for (int c = 0; c < lengthRunArray.size(); c++) {
			// The comparison is strict, so on ties the earliest index wins.
			if (lengthRunArray.get_Item(c) > max) {

				max = lengthRunArray.get_Item(c);
				maxId = c;
			}
		}

		return maxId;
	}

	/**
	 * Gets the shape bounds.
	 * @param dpiFactor  The DPI factor.
	 * @return The shape bounds.
	 */
	public final GradientSpec getShapeBounds(float dpiFactor) {
		EntryIterable<Object> shapes = ObjectNavigator.getArray(this.engineDict, "EngineDict.Rendered.Shapes.Children");
		// Empty bounds are returned when there are no shape children or the first child has no
		// BoxBounds.
		GradientSpec bounds = GradientSpec.getEmpty();

		if (shapes != null && shapes.size() > 0) {
			// Only the first child is read, through its Cookie.Photoshop dictionary.
			Dictionary2 shape0 = ObjectNavigator.getDictionary(shapes.get_Item(0), "Cookie.Photoshop");
			if (shape0.containsKey("BoxBounds")) {
				EntryIterable<Object> boxBounds = (EntryIterable) shape0.get_Item("BoxBounds");
				// BoxBounds holds left, top, right, bottom; for [10, 20, 110, 70] with dpiFactor 2
				// the result is x 20, y 40, width 200, height 100.
				double left = PdfObjectSerializer.readDouble(boxBounds.get_Item(0)) * dpiFactor;
				double top = PdfObjectSerializer.readDouble(boxBounds.get_Item(1)) * dpiFactor;
				double right = PdfObjectSerializer.readDouble(boxBounds.get_Item(2)) * dpiFactor;
				double bottom = PdfObjectSerializer.readDouble(boxBounds.get_Item(3)) * dpiFactor;
				bounds = new GradientSpec((float) left, (float) top, (float) (right - left), (float) (bottom - top));
			}
		}
		return bounds;
	}

	/**
	 * Sets the shape bounds.
	 * @param bounds  The bounds.
	 * @param dpiFactor  The DPI factor.
	 */
	public final void setShapeBounds(GradientSpec bounds, float dpiFactor) {
		EntryIterable<Object> shapes = ObjectNavigator.getArray(this.engineDict, "EngineDict.Rendered.Shapes.Children");
		if (shapes != null && shapes.size() > 0) {
			// Empty bounds select type 0, which stores only an AnchorPoint; non-empty bounds
			// select type 1, which stores a BoxBounds.
			int unitsValue = bounds.isEmpty() ? 0 : 1;
			// The first child dictionary is bound to a typed ShapeLayout so its nested properties
			// can be edited through setters.
			ShapeLayout shape = ObjectBinder.createTypedObject(ShapeLayout.class,
																			 (Dictionary2) shapes.get_Item(0));
			// The type is written at all three levels so the shape, its Photoshop cookie and its
			// base agree on the chosen value.
			shape.setShapeType(unitsValue);
			shape.getCookie().getPhotoshop().setShapeType(unitsValue);
			shape.getCookie().getPhotoshop().getBase().setShapeType(unitsValue);

			ShapeProperties shapeProperties = shape.getCookie().getPhotoshop();

			if (unitsValue == 1) {
				// Clearing AnchorPoint leaves BoxBounds as the only position data for type 1.
				shapeProperties.setAnchorPoint(null);
				if (shapeProperties.getBoxBounds() == null) {
					// A four-element zero array is created when BoxBounds is missing so the four
					// writes below have slots to fill.
					shapeProperties.setBoxBounds(new EntryIterable<Double>(Array2.toEnumerable(Array2.box(new double[4]))));
				}

				// This reverses the scaling in getShapeBounds by dividing by dpiFactor and
				// rounding to 5 decimals; for example left 20 with dpiFactor 2 is stored as 10.0.
				shapeProperties.getBoxBounds().set_Item(0, MathUtils.round((double) (bounds.getLeft() / dpiFactor), 5));
				shapeProperties.getBoxBounds().set_Item(1, MathUtils.round((double) (bounds.getTop() / dpiFactor), 5));
				shapeProperties.getBoxBounds().set_Item(2, MathUtils.round((double) (bounds.getRight() / dpiFactor), 5));
				shapeProperties.getBoxBounds().set_Item(3, MathUtils.round((double) (bounds.getBottom() / dpiFactor), 5));
			} else {
				// For type 0 the box is removed and only left and top are kept, as a two-element
				// AnchorPoint.
				shapeProperties.setBoxBounds(null);
				if (shapeProperties.getAnchorPoint() == null) {
					shapeProperties.setAnchorPoint(new EntryIterable<Double>(Array2.toEnumerable(Array2.box(new double[2]))));
				}

				shapeProperties.getAnchorPoint().set_Item(0, MathUtils.round((double) (bounds.getLeft() / dpiFactor), 5));
				shapeProperties.getAnchorPoint().set_Item(1, MathUtils.round((double) (bounds.getTop() / dpiFactor), 5));
			}

			// The edited object is turned back into a dictionary by ObjectBinder.createObject and
			// replaces the first entry of the Children array fetched above.
			shapes.set_Item(0, ObjectBinder.createObject(shape));
		}
	}

	/**
	 * Gets the run lengths.
	 * @param runArrayName Name of the run array.
	 * @return The run lengths.
	 */
	protected final List<Integer> getRunLengths(String runArrayName) {
		return EntryIterable.toJava(getRunLengthArray(runArrayName));
	}

	/**
	 * Gets the run length array.
	 * @param runArrayName Name of the run array.
	 * @return The run length array.
	 */
	protected final EntryIterable<Integer> getRunLengthArray(String runArrayName) {
		// The path is formed by appending ".RunLengthArray" to the run name, for example
		// "EngineDict.StyleRun.RunLengthArray".
		EntryIterable<Object> lengths = ObjectNavigator
				.getArray(this.engineDict, StringExtensions.concat(runArrayName, ".RunLengthArray"));
		EntryIterable<Integer> lengthRunArray = new EntryIterable<Integer>();

		Iterator<Object> tempIterator_0 = lengths.iterator();
		try {
			while (tempIterator_0.hasNext()) {
				Object length = tempIterator_0.next();
				// Each stored length is converted to an int by TypeHelper.castTo, so lengths
				// stored as other numeric objects come out as plain integers.
				lengthRunArray.addItem((int) TypeHelper.castTo(length, int.class));
			}
		} finally {
			if (TypeHelper.isInstanceOf(tempIterator_0, Disposable.class)) {
				((Disposable) tempIterator_0).dispose();
			}
		}

		return lengthRunArray;
	}

	/**
	 * Gets the run data.
	 * @param runArrayName Name of the run array.
	 * @param runIndex Index of the run.
	 * @return The run data.
	 */
	protected final Dictionary2<String, Object> getRunData(String runArrayName, int runIndex) {
		// Each call merges the run's DefaultRunData with the RunArray entry at runIndex through
		// ObjectNavigator.merge; runIndex counts runs, not characters.
		Dictionary2<String, Object> defaultRunData = ObjectNavigator.getDictionary(this.engineDict, StringExtensions.concat(runArrayName, ".DefaultRunData"));
		return ObjectNavigator.merge(defaultRunData, ObjectNavigator.getArray(this.engineDict, StringExtensions.concat(runArrayName, ".RunArray")).get_Item(runIndex));
	}


	/**
	 * Parsed with loadDefaults false, because true would call this method again and recurse
	 * without end.
	 */
	private ParagraphFormat getDefaultParagraphSheet() {
		return parseParagraphSheet((Dictionary2) ObjectNavigator.getArray(this.engineDict,
				"ResourceDict.ParagraphSheetSet").get_Item(0), false);
	}

	/**
	 * Only the Properties sub-dictionary is read; keys that are absent keep the value from the
	 * starting format, either the defaults or a new ParagraphFormat.
	 */
	private ParagraphFormat parseParagraphSheet(Dictionary2<String, Object> dict, boolean loadDefaults) {
		ParagraphFormat paragraphFormat = null;

		if (loadDefaults) {
			paragraphFormat = getDefaultParagraphSheet();
		} else {
			paragraphFormat = new ParagraphFormat();
		}

		Iterator tempIterator_0 = dict.iterator();
		try {
			while (tempIterator_0.hasNext()) {
				DictionaryEntry2 dictEntry = (DictionaryEntry2) tempIterator_0.next();

				if (StringExtensions.areEqual((String) dictEntry.getKey(), "Properties")) {
					Iterator<DictionaryEntry2> tempIterator_1 = ((Dictionary2) dictEntry.getValue()).iterator();
					try {
						while (tempIterator_1.hasNext()) {
							DictionaryEntry2 property = tempIterator_1.next();
							try {
								if (StringExtensions.areEqual((String) property.getKey(), "Justification")) {
									// Justification is stored as the integer code converted by
									// DoubleBytes.toInt32, with no check of its range.
									paragraphFormat.setJustification(DoubleBytes.toInt32(property.getValue()));
								}
								if (StringExtensions.areEqual((String) property.getKey(), "FirstLineIndent")) {
									paragraphFormat.setFirstLineIndent(DoubleBytes.toDouble(property.getValue()));
								}
								if (StringExtensions.areEqual((String) property.getKey(), "StartIndent")) {
									paragraphFormat.setStartIndent(DoubleBytes.toDouble(property.getValue()));
								}
								if (StringExtensions.areEqual((String) property.getKey(), "EndIndent")) {
									paragraphFormat.setEndIndent(DoubleBytes.toDouble(property.getValue()));
								}
								if (StringExtensions.areEqual((String) property.getKey(), "SpaceBefore")) {
									paragraphFormat.setSpaceBefore(DoubleBytes.toDouble(property.getValue()));
								}
								if (StringExtensions.areEqual((String) property.getKey(), "SpaceAfter")) {
									paragraphFormat.setSpaceAfter(DoubleBytes.toDouble(property.getValue()));
								}
								// These flags become true only when the stored value is the string
								// "true" or a Boolean true. A null value throws and is reported as a
								// ParseException2 for this key.
								if (StringExtensions.areEqual((String) property.getKey(), "AutoHyphenate")) {
									paragraphFormat.setAutoHyphenate(property.getValue().equals("true") || property.getValue().equals(Boolean.TRUE));
								}
								if (StringExtensions.areEqual((String) property.getKey(), "HyphenatedWordSize")) {
									paragraphFormat
											.setHyphenatedWordSize(DoubleBytes.toInt32(property.getValue()));
								}
								if (StringExtensions.areEqual((String) property.getKey(), "PreHyphen")) {
									paragraphFormat.setPreHyphen(DoubleBytes.toInt32(property.getValue()));
								}
								if (StringExtensions.areEqual((String) property.getKey(), "PostHyphen")) {
									paragraphFormat.setPostHyphen(DoubleBytes.toInt32(property.getValue()));
								}
								if (StringExtensions.areEqual((String) property.getKey(), "ConsecutiveHyphens")) {
									paragraphFormat.setConsecutiveHyphens(
											DoubleBytes.toInt32(property.getValue()));
								}
								if (StringExtensions.areEqual((String) property.getKey(), "Zone")) {
									paragraphFormat.setZone(DoubleBytes.toDouble(property.getValue()));
								}
								// The three spacing keys share one path: the value is parsed as a
								// list of doubles and stored whole in the matching setter.
								if (StringExtensions.areEqual((String) property.getKey(), "WordSpacing") || StringExtensions.areEqual(
										(String) property.getKey(), "LetterSpacing") || StringExtensions
										.areEqual((String) property.getKey(), "GlyphSpacing")) {
									double[] values = parseDoubleArray(property.cloneEntry());
									if (StringExtensions.areEqual((String) property.getKey(), "WordSpacing")) {
										paragraphFormat.setWordSpacing(values);
									}
									if (StringExtensions.areEqual((String) property.getKey(), "LetterSpacing")) {
										paragraphFormat.setLetterSpacing(values);
									}
									if (StringExtensions.areEqual((String) property.getKey(), "GlyphSpacing")) {
										paragraphFormat.setGlyphSpacing(values);
									}
								}
								if (StringExtensions.areEqual((String) property.getKey(), "AutoLeading")) {
									// AutoLeading is read as a double here, while parseStyleSheet
									// reads a key of the same name as a Boolean.
									paragraphFormat.setAutoLeading(DoubleBytes.toDouble(property.getValue()));
								}
								if (StringExtensions.areEqual((String) property.getKey(), "LeadingType")) {
									paragraphFormat.setLeadingType(DoubleBytes.toInt32(property.getValue()));
								}
								if (StringExtensions.areEqual((String) property.getKey(), "Hanging")) {
									paragraphFormat.setHanging(property.getValue().equals("true") || property.getValue().equals(Boolean.TRUE));
								}
								if (StringExtensions.areEqual((String) property.getKey(), "Burasagari")) {
									paragraphFormat.setBurasagari(property.getValue().equals("true") || property.getValue().equals(Boolean.TRUE));
								}
								if (StringExtensions.areEqual((String) property.getKey(), "KinsokuOrder")) {
									paragraphFormat.setKinsokuOrder(DoubleBytes.toInt32(property.getValue()));
								}
								if (StringExtensions.areEqual((String) property.getKey(), "EveryLineComposer")) {
									paragraphFormat.setEveryLineComposer(
											property.getValue().equals("true") || property.getValue().equals(Boolean.TRUE));
								}
							} catch (RuntimeException ex) {
								// Any failure on one property stops the parse and reports that key
								// for ParagraphSheet.
								throw new ParseException2(StringExtensions
										.concat("An error has occured when parsing key= [", (String) property.getKey(), "] for ParagraphSheet"), ex);
							}
						}
					} finally {
						if (TypeHelper.isInstanceOf(tempIterator_1, Disposable.class)) {
							((Disposable) tempIterator_1).dispose();
						}
					}
				}
			}
		} finally {
			if (TypeHelper.isInstanceOf(tempIterator_0, Disposable.class)) {
				((Disposable) tempIterator_0).dispose();
			}
		}

		return paragraphFormat;
	}


	private TextStyle getDefaultStyleSheet() {
		// This new style is returned unchanged when the first StyleSheetSet entry has no
		// StyleSheetData.
		TextStyle defaultStyle = new TextStyle();
		EntryIterable<Object> styleSheetSet = ObjectNavigator.getArray(this.engineDict, "ResourceDict.StyleSheetSet");
		Dictionary2 styleSheet = (Dictionary2) styleSheetSet.get_Item(0);
		Iterator<DictionaryEntry2> tempIterator_0 = styleSheet.iterator();
		try {
			while (tempIterator_0.hasNext()) {
				DictionaryEntry2 dictEntry = tempIterator_0.next();
				if (StringExtensions.areEqual((String) dictEntry.getKey(), "StyleSheetData")) {
					// loadDefaults is false here for the same reason as in
					// getDefaultParagraphSheet: true would recurse without end.
					defaultStyle = parseStyleSheet((Dictionary2) dictEntry.getValue(), false);
				}
			}
		} finally {
			if (TypeHelper.isInstanceOf(tempIterator_0, Disposable.class)) {
				((Disposable) tempIterator_0).dispose();
			}
		}

		return defaultStyle;
	}

	/**
	 * Unlike parseParagraphSheet, keys are read directly from dict rather than from a Properties
	 * sub-dictionary; absent keys keep the starting style's values.
	 */
	private TextStyle parseStyleSheet(Dictionary2<String, Object> dict, boolean loadDefaults) {
		TextStyle parsed = null;

		if (loadDefaults) {
			parsed = getDefaultStyleSheet();
		} else {
			parsed = new TextStyle();
		}

		Iterator tempIterator_0 = dict.iterator();
		try {
			while (tempIterator_0.hasNext()) {
				DictionaryEntry2 dictEntry = (DictionaryEntry2) tempIterator_0.next();
				try {
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "Font")) {
						parsed.setFont(DoubleBytes.toInt32(dictEntry.getValue()));
					}
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "FontSize")) {
						parsed.setFontSize(DoubleBytes.toDouble(dictEntry.getValue()));
					}
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "AutoLeading")) {
						// Boolean keys go through TypeHelper.castTo and booleanValue, so unlike
						// the paragraph flags a string "true" is not matched by a separate
						// equality test.
						parsed.setAutoLeading(TypeHelper.<Boolean>castTo(dictEntry.getValue(), boolean.class).booleanValue());
					}
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "BaselineShift")) {
						parsed.setBaselineShift(DoubleBytes.toDouble(dictEntry.getValue()));
					}
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "Leading")) {
						parsed.setLeading(DoubleBytes.toDouble(dictEntry.getValue()));
					}
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "Tracking")) {
						parsed.setTracking(DoubleBytes.toInt32(dictEntry.getValue()));
					}
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "AutoKerning")) {
						parsed.setAutoKerning(TypeHelper.<Boolean>castTo(dictEntry.getValue(), boolean.class).booleanValue());
					}
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "FauxBold")) {
						parsed.setFauxBold(TypeHelper.<Boolean>castTo(dictEntry.getValue(), boolean.class).booleanValue());
					}
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "FauxItalic")) {
						parsed.setFauxItalic(TypeHelper.<Boolean>castTo(dictEntry.getValue(), boolean.class).booleanValue());
					}
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "Underline")) {
						parsed.setUnderline(TypeHelper.<Boolean>castTo(dictEntry.getValue(), boolean.class).booleanValue());
					}
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "Strikethrough")) {
						parsed.setStrikethrough(TypeHelper.<Boolean>castTo(dictEntry.getValue(), boolean.class).booleanValue());
					}
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "Kerning")) {
						parsed.setKerning(DoubleBytes.toInt32(dictEntry.getValue()));
					}
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "FontCaps")) {
						// FontCaps is read twice: here as the raw integer, and again below to set
						// the small-caps flag.
						parsed.setFontCaps(DoubleBytes.toInt32(dictEntry.getValue()));
					}
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "FillColor")) {
						Dictionary2 values = (Dictionary2) dictEntry.getValue();
						// An empty FillColor dictionary leaves the fill colour and type from the
						// starting style in place.
						if (values.size() > 0) {
							parsed.setFillColorType(DoubleBytes.toInt32(values.get_Item("Type")));
							@SuppressWarnings("unchecked") EntryIterable<Object> entrySet = (EntryIterable) values
									.get_Item("Values");
							// The colour is built from the "Values" list together with the style's
							// font weight as it stands at this point in the loop.
							parsed.setFillColor(createFillColor(parsed.getFontWeight(), entrySet));
						}
					}
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "HindiNumbers")) {
						parsed.setHindiNumbers(TypeHelper.<Boolean>castTo(dictEntry.getValue(), boolean.class).booleanValue());
					}
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "NoBreak")) {
						parsed.setNoBreak(TypeHelper.<Boolean>castTo(dictEntry.getValue(), boolean.class).booleanValue());
					}
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "FontBaseline")) {
						// 1 sets superscript and 2 sets subscript; any other value changes
						// nothing, so a flag already true from the defaults is not cleared.
						switch (TypeHelper.<Integer>castTo(dictEntry.getValue(), int.class)) {
							case 1:
								parsed.setSuperscript(true);
								break;
							case 2:
								parsed.setSubscript(true);
								break;
						}
					}
					if (StringExtensions.areEqual((String) dictEntry.getKey(), "FontCaps")) {
						// For example FontCaps 1 gives fontCaps 1 and smallCaps true, while
						// FontCaps 2 gives fontCaps 2 and smallCaps false.
						parsed.setSmallCaps(TypeHelper.<Integer>castTo(dictEntry.getValue(), int.class) == 1);
					}
				} catch (RuntimeException ex) {
					// Every conversion failure in the loop is wrapped with the failing key and the
					// StyleSheet context.
					throw new ParseException2(StringExtensions.concat("An error has occured when parsing key= [",
																 (String) dictEntry.getKey(), "] for StyleSheet"), ex);
				}
			}
		} finally {
			if (TypeHelper.isInstanceOf(tempIterator_0, Disposable.class)) {
				((Disposable) tempIterator_0).dispose();
			}
		}

		return parsed;
	}

	private Color2 createFillColor(int fontWeight, EntryIterable<Object> values) {
		// Delegates colour creation entirely to ObjectNavigator.createColor.
		return ObjectNavigator.createColor(fontWeight, values);
	}

	private double[] parseDoubleArray(DictionaryEntry2<String, Object> item) {
		// The entry value must be a list; any other type throws a ClassCastException, which the
		// callers wrap as a ParseException2 naming the key.
		EntryIterable<Object> objects = (EntryIterable) item.getValue();
		// The array is sized to the list, so for example [0.8, 1.0, 1.33] gives a double[3] in the
		// same order, and an empty list gives an empty array.
		double[] values = new double[objects.size()];
		int counter = 0;

		Iterator<Object> tempIterator_0 = objects.iterator();
		try {
			while (tempIterator_0.hasNext()) {
				Object charSpacing = tempIterator_0.next();
				values[counter++] = DoubleBytes.toDouble(charSpacing);
			}
		} finally {
			if (TypeHelper.isInstanceOf(tempIterator_0, Disposable.class)) {
				((Disposable) tempIterator_0).dispose();
			}
		}

		return values;
	}
}
