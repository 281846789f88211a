/*
 * Stores a text resource's payload as raw bytes and exposes it as Windows-1251 text and as a
 * parsed dictionary. Edits parse the text after wrapping it in dictionary delimiters. They then
 * find the text-object array by probing which of two layouts the dictionary uses and change
 * entries there. Last, they serialize the dictionary and drop the outer delimiter bytes before
 * storing it. appendEntry adds a text object plus a frame resource and returns the new index.
 * updateEntry rewrites one entry's text, index, opacity and colour. removeEntry deletes one index
 * from both the object and resource lists through the typed DocumentProperties view.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.core.imaging.ps.internal.encoding.TextEncoding;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.TextLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.ResourceNames;
import com.belvovio.viewer.internal.core.imaging.ps.internal.psd2.NumericResourceNames;
import com.belvovio.viewer.internal.core.imaging.ps.internal.psd2.NamedResourceNames;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.CoolTypeFontMapper;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.ObjectNavigator;
import com.belvovio.viewer.internal.c.a.ps.internal.photoshopText.ByteReader;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.RunBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.DocumentProperties;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ObjectBinder;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.ResourceBinding;
import com.belvovio.viewer.internal.c.a.ps.internal.paragraphs.BezierPath;
import com.belvovio.viewer.internal.c.a.ps.internal.psd.PsdTextFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.resources.ResourceReader;
import com.belvovio.viewer.internal.c.a.ps.internal.linq.EnumerableOps;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Func1;
import com.belvovio.viewer.internal.c.a.ps.internal.textstyles.ParagraphSheet;
import com.belvovio.viewer.internal.c.a.ps.internal.textstyles.TextObject;
import com.belvovio.viewer.internal.pdf.serialization.PdfObjectSerializer;
import com.belvovio.viewer.internal.core.imaging.ps.system.collections.generic.Dictionary2;
import com.belvovio.viewer.internal.core.imaging.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.core.imaging.ps.system.collections.generic.DictionaryEntry2;
import com.belvovio.viewer.internal.core.imaging.ps.exceptions.formats.ResourceException;

import java.util.Iterator;

/**
 * Represents Txt2 resource block
 */
public class TextDataResource extends ImageResource
{
	/**
	 * Serialized dictionary body without its outer delimiters; getLength treats null as empty.
	 */
	private byte[] data;


	@Override
	public int getKey()
	{
		return 1417180210;
	}

	@Override
	public int getLength()
	{
		int payloadSize = 0;
		if (data != null)
		{
			payloadSize += data.length;
		}

		return payloadSize;
	}

	@Override
	public int getPsdVersion()
	{
		return 5;
	}

	/**
	 * Gets the internal resource's data.
	 */
	public final byte[] getData()
	{
		return data;
	}

	public final void setData(byte[] value)
	{
		data = value;
	}

	@Override
	public int getSignature()
	{
		return 943868237;
	}

	/**
	 * Gets the resource text.
	 */
	public final String getText()
	{
		// Decodes the whole payload as Windows-1251, one byte per character, so setText
		// round-trips only characters that encoding can represent.
		return TextEncoding.forName("Windows-1251").decode(data, 0, data.length);
	}

	public final void setText(String value)
	{
		this.data = TextEncoding.forName("Windows-1251").encode(value);
	}

	@Override
	public void save(StreamContainer2 stream, int psdVersion)
	{
		saveResourceHeader(stream);
		stream.write(data);
	}

    @SuppressWarnings("unchecked")
	public final int appendEntry(String text, RectangleF2 textBounds)
	{
		Dictionary2<String, Object> root = parseDictionary();

		ResourceNames resVersion = createResourceVersion(root);

		String[] textPath = {null};
		String[] nodeTag = {null};
		// Picks the entries array path and the template's text key from the detected layout, and
		// returns the template text used for a new entry.
		String rawNode = resolveTextNodeKey(root, textPath, nodeTag);

		String rawPath = textPath[0];

		// Builds the new entry from the template, with the given text placed under the node key.
		Dictionary2<String, Object> newEntryContents = PsdTextFactory.parseNamedProperties(rawNode, nodeTag[0], text);
		EntryIterable<Object> objectEntries = (EntryIterable<Object>)ObjectNavigator.getArray(root, rawPath);
		objectEntries.addItem(newEntryContents);
		ObjectNavigator.setValue(root, rawPath, objectEntries);

		// Passes 0 to BezierPath.create for empty bounds and 1 otherwise, then applies the bounds
		// with factor 1.0.
		BezierPath frameBounds = BezierPath.create(textBounds.isEmpty() ? 0 : 1);
		PsdTextFactory.applyBounds(frameBounds, textBounds, 1.0);
		EntryIterable<Object> frameResourcePaths = (EntryIterable<Object>)ObjectNavigator.getArray(root,  resVersion.getTextLayerFrameResourcesPath());

		ResourceBinding<BezierPath> textLayerBinding = new ResourceBinding<BezierPath>(BezierPath.class);
		textLayerBinding.setValue(frameBounds);
		textLayerBinding.setValue(ObjectBinder.bindKeys(root.getKeys(), new DocumentProperties().newDictionary()));

		// A frame resource entry is appended with each new text object, so the object array and
		// the resource array grow together.
		frameResourcePaths.addItem(ObjectBinder.toDictionary(textLayerBinding));

		ObjectNavigator.setValue(root, resVersion.getTextLayerFrameResourcesPath(), frameResourcePaths);
		byte[] serializedData = PdfObjectSerializer.serialize(root);

		// Strip two bytes from each end of the serialized dictionary
		byte[] newAarray = new byte[serializedData.length - 4];
		// Example: a 100-byte serialization keeps bytes 2 through 97, 96 bytes in all.
		Array2.copy(serializedData, 2, newAarray, 0, newAarray.length);

		data = newAarray;

		// Index of the new entry, which is the last slot of the grown array.
		return objectEntries.size() - 1;
	}

	public static ResourceNames createResourceVersion(Dictionary2<String, Object> root)
	{
		// A top-level key "1" marks the numeric layout and DocumentResources marks the named one;
		// a dictionary with neither key throws.
		if (root.containsKey("1"))
		{
			return new NumericResourceNames();
		}

		if (root.containsKey("DocumentResources"))
		{
			return new NamedResourceNames();
		}

		throw new ResourceException("Can't obtain resource version");
	}

	public final void removeEntry(int index)
	{
		// The typed view is built from CoolTypeFontMapper output, not from parseDictionary;
		// setDictionary then reserializes and trims it.
		DocumentProperties dictionary = getDictionary();
		dictionary.getDocumentObjects().getItems().removeAt(index);
		// The same index is removed from the object list and the resource list, so entries in both
		// stay paired by position.
		dictionary.getDocumentResources().getItems().getItems().removeAt(index);
		setDictionary(dictionary);
	}

    @SuppressWarnings("unchecked")
	public final Dictionary2<String, Object> parseDictionary()
	{
		// Wraps the stored text in "<<\n" and "\n>>" so the parser sees one complete dictionary;
		// serializeDictionary takes these off again.
		byte[] buffer = TextEncoding.forName("Windows-1251").encode(StringFormatter.join(new String[] {"<<\n", getText(), "\n>>"}));
		ByteReader byteReader = new ByteReader(buffer);
		ObjectNavigator objectNav = new ObjectNavigator(byteReader);
		return (Dictionary2<String, Object>)objectNav.parse();
	}

	public final String serializeDictionary(Dictionary2<String, Object> dictionary)
	{
		byte[] buffer = PdfObjectSerializer.serialize(dictionary);
		String data = TextEncoding.forName("Windows-1251").decode(buffer, 0, buffer.length);
		// Keeps the text between the leading "<<\n" and the trailing delimiters, giving the
		// unwrapped form parseDictionary expects.
		return StringFormatter.substring(data, "<<\n".length(), data.length() - ("<<\n".length() + "\n>>".length()));
	}

	public final DocumentProperties getDictionary()
	{
		@SuppressWarnings("unchecked")
        Dictionary2<String, Object> dictionary = CoolTypeFontMapper.buildFontInfo(this);
		return ObjectBinder.createObject(dictionary);
	}

	public final void setDictionary(DocumentProperties value)
	{
		Dictionary2<String, Object> dictionary = ObjectBinder.toDictionary(value);

		byte[] buffer = PdfObjectSerializer.serialize(dictionary);
		// Drops two bytes from each end of the serialized output, as appendEntry does; a 50-byte
		// buffer leaves 46 bytes copied from offset 2.
		byte[] trimmedData = new byte[buffer.length - 4];
		System.arraycopy(buffer, 2, trimmedData, 0, trimmedData.length);

		setData(trimmedData);
	}

    @SuppressWarnings("unchecked")
	public final void updateEntry(int layerIndex, String color, double alpha, Color2 newFillColor)
	{
		Dictionary2<String, Object> root = parseDictionary();

		ResourceNames names = createResourceVersion(root);
		String[] entriesPath = {null};
		String[] defaultEntry = {null};
		String defaultText = resolveTextNodeKey(root, entriesPath, defaultEntry);

		String entriesArrayPath = entriesPath[0];
		String defaultEntryKey = defaultEntry[0];

		EntryIterable<Object> objectEntries = (EntryIterable<Object>)ObjectNavigator.getArray(root, entriesArrayPath);

		// If the slot holds no dictionary, tryCast gives null and a dictionary built from the
		// template is put in that slot, with color as its content.
		Dictionary2<String, Object> textEntry = (Dictionary2<String, Object>) TypeHelper.tryCast(objectEntries.get_Item(layerIndex), Dictionary2.class);
		if (textEntry == null)
		{
			textEntry = PsdTextFactory.parseNamedProperties(defaultText, defaultEntryKey, color);
			objectEntries.set_Item(layerIndex, textEntry);
		}

		// Writes the layer index into the entry at the layout's text-index path.
		ObjectNavigator.setValue(textEntry, names.getTextIndexPath(), layerIndex);
		byte[] bytes = TextLayer.toBytes(color, StringFormatter.lastIndexOf(color, "/"));
		// UTF-16 BE byte order mark in front, carriage return at the end
		byte[] unicode = new byte[bytes.length + 4];
		// Example: 6 bytes from toBytes give a 10-byte array of FE FF, the 6 bytes at offsets 2 to
		// 7, then 0 and 13.
		unicode[0] = (byte)0xFE;
		unicode[1] = (byte)0xFF;
		unicode[unicode.length - 2] = 0;
		unicode[unicode.length - 1] = 13;

		Array2.copy(bytes, 0, unicode, 2, bytes.length);
		ObjectNavigator.setValue(textEntry, defaultEntryKey, unicode);

		// Dotted key path made from paragraph enum 53, the colour name and the values name.
		String styleRunColor = StringFormatter.format("{0}.{1}.{2}", new Object[] {names.getParagraphEnumName(53), names.getColorName(), names.getValuesName()});
		// Colour as A, R, G, B fractions rounded to 5 places, with the 0xFF mask reading each
		// channel as unsigned. Example: R = 128 gives 128 / 255 = 0.50196.
		EntryIterable<Object> colorArr = new EntryIterable<Object>(Array2.asList(new Object[] {MathUtils.round((newFillColor.getA() & 0xFF) / 255.0d, 5), MathUtils.round((newFillColor.getR() & 0xFF) / 255.0d, 5), MathUtils.round((newFillColor.getG() & 0xFF) / 255.0d, 5), MathUtils.round((newFillColor.getB() & 0xFF) / 255.0d, 5)}));

		// When the style-run path is missing, the entry is rebuilt through the typed TextObject
		// model, with its sheets reduced to their run lengths, so the style-run array exists
		// before the loop below.
		if (!ObjectNavigator.hasPath(textEntry, names.getStyleRunPath()))
		{
			Dictionary2<String, Object> dict = textEntry;
			TextObject text = ObjectBinder.createTypedObject(TextObject.class, dict);

			text.getModel().setSheets(EnumerableOps.select(text.getModel().getSheets().getItems(), new Func1<RunBlock<ParagraphSheet>, Integer>()
			{
				@Override
				public Integer execute(RunBlock<ParagraphSheet> run)
				{
					return run.getLength();
				}
			}));
			Dictionary2<String, Object> emplaceDict = ObjectBinder.toDictionary(text);
			// Clears and refills the same dictionary instead of replacing it, so the entry already
			// held in objectEntries gets the rebuilt contents.
			dict.clear();

			Iterator iterator = emplaceDict.iterator();
			try
			{
				while (iterator.hasNext())
				{
					DictionaryEntry2<String, Object> item = (DictionaryEntry2<String, Object>) iterator.next();
					dict.set_Item(item.getKey(), item.getValue());
				}
			}
			finally
			{
				// Disposes the iterator when it supports it, even if copying throws.
				if (TypeHelper.isInstanceOf(iterator, Disposable.class))
				{
					((Disposable) iterator).dispose();
				}
			}
		}

		EntryIterable<Object> styleArray = (EntryIterable<Object>)ObjectNavigator.getArray(textEntry, names.getStyleRunArrayPath());
		// Each style run gets the opacity, rounded to 9 places, under paragraph enum 1, and the
		// shared colour array under the colour path.
		for (int i = 0; i < styleArray.size(); i++)
		{
			Dictionary2<String, Object> sheetDictionary = ObjectNavigator.getDictionary(styleArray.get_Item(i), names.getStyleSheetFeaturesPath());
			ObjectNavigator.setValue(sheetDictionary, names.getParagraphEnumName(1), MathUtils.round(alpha, 9));
			ObjectNavigator.setValue(sheetDictionary, styleRunColor, colorArr, true);
		}

		// Reserializes the whole root, so the changes made through textEntry reach the stored
		// bytes.
		setText(serializeDictionary(root));
	}

	private static String resolveTextNodeKey(Dictionary2<String, Object> document, String[] path, String[] nodeKey)
	{
		int version;

		// Get document version
		version = detectVersion(document);

		// Get the default data of the text node
		switch (version)
		{
			// Old layout keeps entries under DocumentObjects.TextObjects with text at Model.Text;
			// the new layout uses 1.1 and 0.0. Each case returns a bundled default node text.
			case 0: // Old format

				path[0] = "DocumentObjects.TextObjects";
				nodeKey[0] = "Model.Text";
				return ResourceReader.readText("DefaultTxt2_TextNode_old");

			case 1: // New format

				path[0] = "1.1";
				nodeKey[0] = "0.0";
				return ResourceReader.readText("DefaultTxt2_TextNode_new");

			default:
				throw new ResourceException("Unknown Txt2 Resource version.");
		}
	}

	private static int detectVersion(Dictionary2<String, Object> dict)
	{
		try
		{
			// Probes the new layout first, and a runtime exception from the lookup counts as
			// absence. If both probes fail, the resource is reported as unknown or damaged.
			ObjectNavigator.getArray(dict, "1.1");
			return 1;
		}
		catch (RuntimeException ex)
		{
			try
			{
				ObjectNavigator.getArray(dict, "DocumentObjects.TextObjects");
				return 0;
			}
			catch (RuntimeException ex2)
			{
				throw new ResourceException( "Unknown version of Txt2ParsedResource or resource is damaged");
			}
		}
	}
}
