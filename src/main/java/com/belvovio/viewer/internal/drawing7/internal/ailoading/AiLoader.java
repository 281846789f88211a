/*
 * Detects and loads a document made of percent-marked text sections from a stream into a
 * CachedImage. isAiStream compares header prefixes against the start of the stream and always
 * restores the caller's position. load reads the sections in a fixed order (first line, header
 * comments, prolog, setup, trailer, text up to %%EOF), each reader continuing from where the
 * previous one stopped. It then splits the image holder's source stream into layers, each with its
 * rasters, and finally renders content through one RenderContext clipped to the bounding box from
 * the header comments. The load options live in an instance field that load sets before
 * createDocument reads it.
 */
package com.belvovio.viewer.internal.drawing7.internal.ailoading;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Loader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.f.rendering.AiRasterData;
import com.belvovio.viewer.internal.c.a.ps.f.rendering.CachedImage;
import com.belvovio.viewer.internal.c.a.ps.f.rendering.ImageWrapper;
import com.belvovio.viewer.internal.c.a.ps.f.rendering.NameToken;
import com.belvovio.viewer.internal.c.a.ps.f.rendering.ParsedOptions;
import com.belvovio.viewer.internal.c.a.ps.f.rendering.PropertyParser;
import com.belvovio.viewer.internal.c.a.ps.f.rendering.TextToken;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing7.internal.aierrors.AiException;
import com.belvovio.viewer.internal.drawing7.internal.aiparsing.Ai5DataSection;
import com.belvovio.viewer.internal.drawing7.internal.aiparsing.StreamTextReader;
import com.belvovio.viewer.internal.drawing7.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamUtil2;
import com.belvovio.viewer.internal.c.a.ps.internal.content.ContentStreamParser;
import com.belvovio.viewer.internal.c.a.ps.internal.crypto.ProtectionSettings;
import com.belvovio.viewer.internal.drawing7.internal.operators.OperatorTable;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.paint.ColorBrush;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.paint.ColorPaint;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.paint.RadialMask;
import com.belvovio.viewer.internal.progress.ProgressInfoHolder;
import com.belvovio.viewer.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.drawing7.internal.rendering.RenderContext;
import com.belvovio.viewer.internal.c.a.ps.internal.pathoperators.ShapeChangedArgs;
import com.belvovio.viewer.internal.drawing7.internal.shapes.ShapeOperator;
import com.belvovio.viewer.internal.c.a.ps.internal.pathoperators.ShapeStack;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.drawing7.internal.textencoding.EncodingFactory;
import com.belvovio.viewer.internal.drawing7.internal.types.FunctionNameTable;
import com.belvovio.viewer.internal.drawing7.progressevents.ProgressListener;
import com.belvovio.viewer.internal.drawing7.system.io.ByteArrayStream;

public class AiLoader implements Loader
{
	/**
	 * Shared by header comparison and createStream; us-ascii gives one byte per character, which
	 * createStream relies on.
	 */
	private static final EncodingBase ASCII_ENCODING = EncodingFactory.getEncoding("us-ascii");
	/**
	 * Prefixes compared case-insensitively against the stream start by matchesHeaderA, and also
	 * the texts searched for by matchesHeaderB once one of its own prefixes matches.
	 */
	private final static String[] headerPrefixesA = new String[] { "", "", "", "", "", "" };
	/**
	 * Alternative prefixes; a match here counts only if the stream also contains one of the first
	 * set.
	 */
	private final static String[] headerPrefixesB = new String[] { "", "", "", "" };

	/**
	 * Set by load and read by createDocument to copy the tag, so load must assign it before
	 * creating the document.
	 */
	private ImageLoadOptions loadOptions;

	/**
	 * Reads exactly as many bytes as each prefix has and compares case-insensitively; after a miss
	 * it rewinds to 0, so every prefix is tested against the stream start. On a hit the position
	 * is left just after the prefix, which isAiStream later undoes.
	 */
	private static boolean matchesHeaderA(StreamContainer2 streamContainer)
	{
		for (String h : headerPrefixesA)
		{
			byte[] bytes = new byte[h.length()];
			streamContainer.read(bytes);
			String header = ASCII_ENCODING.getString(bytes, 0, bytes.length);
			if (StringFormatter.equalsIgnoreCase(header, h))
			{
				return true;
			}

			streamContainer.setPosition(0);
		}

		return false;
	}

	/**
	 * Same rewind-per-prefix loop, but a matching prefix returns the result of
	 * StreamUtil2.containsAny at once, without trying the remaining prefixes, so a later prefix is
	 * never consulted after an earlier one matched.
	 */
	private static boolean matchesHeaderB(StreamContainer2 streamContainer)
	{
		for (String h : headerPrefixesB)
		{
			byte[] bytes = new byte[h.length()];
			streamContainer.read(bytes);
			String header = ASCII_ENCODING.getString(bytes, 0, bytes.length);
			if (StringFormatter.equalsIgnoreCase(header, h))
			{
				return StreamUtil2.containsAny(streamContainer, headerPrefixesA, ASCII_ENCODING);
			}

			streamContainer.setPosition(0);
		}

		return false;
	}

	/**
	 * Throws ArgumentNullException for null; a stream of 14 bytes or fewer returns false without
	 * reading, while a 15-byte stream is probed.
	 */
	public static boolean isAiStream(StreamContainer2 streamContainer)
	{
		if (streamContainer == null)
		{
			throw new ArgumentNullException("streamContainer");
		}

		if (streamContainer.getLength() <= 14 /*short execution for shorter streams: header yet takes 14 chars*/)
		{
			return false;
		}

		// The position is saved here and restored in finally, so probing leaves the stream
		// unchanged even when a read throws.
		long pos = streamContainer.getPosition();
		try
		{
			streamContainer.setPosition(0);
			if (matchesHeaderA(streamContainer))
			{
				return true;
			}

			if (!matchesHeaderB(streamContainer))
			{
				return false;
			}

			return true;
		}
		finally
		{
			streamContainer.setPosition(pos);
		}
	}

	/**
	 * Subscribed to the changed event of every ShapeStack that parseContent creates.
	 */
	private static void handleParsedObject(Object sender, ShapeChangedArgs e)
	{
		// parsed shapes need no extra handling
	}

	/**
	 * Returns the empty holder that load fills; the tag is copied only when both the options and
	 * their tag are non-null.
	 */
	@ProtectionSettings.SettingsContainer(items = {
			@ProtectionSettings(name = "virtualization", required = false),
			@ProtectionSettings(name = "homomorphic encryption", required = true) })
	private CachedImage createDocument()
	{
		CachedImage imageHolder = new CachedImage();
		if (this.loadOptions != null && this.loadOptions.getTag() != null)
		{
			imageHolder.setTag(this.loadOptions.getTag());
		}

		return imageHolder;
	}

	/**
	 * The stream must be non-null, while loadOptions may be null because createDocument checks it;
	 * ProgressInfoHolder is sized for 9 steps, matching the nine advanceProgress calls below.
	 */
	@Override
	public final Image3 load(StreamContainer2 streamContainer, ImageLoadOptions loadOptions)
	{
		this.loadOptions = loadOptions;

		ProgressInfoHolder progress = ProgressInfoHolder.create(9, loadOptions);
		// Each section reader starts where the previous one stopped, so the call order below must
		// match the order of the sections in the stream.
		streamContainer.setPosition(0);
		CachedImage doc = createDocument();
		ProgressUtils.advanceProgress(progress, ProgressListener.RelativeProgress);
		// detectVersion returns an index from 0 to 5; an unrecognised first line throws
		// AiException here and ends the load before any other section is read.
		doc.setResolution(detectVersion(streamContainer));
		ProgressUtils.advanceProgress(progress, ProgressListener.RelativeProgress);
		doc.setPageInfo(readComments(streamContainer));
		ProgressUtils.advanceProgress(progress, ProgressListener.RelativeProgress);
		doc.setKeyToken(readProlog(streamContainer));
		ProgressUtils.advanceProgress(progress, ProgressListener.RelativeProgress);
		doc.setPaletteSource(readSetup(streamContainer));
		ProgressUtils.advanceProgress(progress, ProgressListener.RelativeProgress);
		doc.setTrailer(readTrailer(streamContainer));
		ProgressUtils.advanceProgress(progress, ProgressListener.RelativeProgress);
		doc.setRenderSource(readEof(streamContainer));
		ProgressUtils.advanceProgress(progress, ProgressListener.RelativeProgress);

		// Layers are read from the holder's source stream, not from the input stream, and it is
		// rewound so readLayer searches it from the start.
		StreamContainer2 imageRenderStream = doc.getImageHolder().getSource();
		imageRenderStream.setPosition(0);
		ParsedOptions entry;
		// The null that ends the loop is still passed to saveToStream before the break, so the
		// holder receives one trailing null after the last layer.
		for (entry = readLayer(imageRenderStream); true; entry = readLayer(imageRenderStream))
		{
			doc.saveToStream(entry);
			if (entry == null)
			{
				break;
			}
		}

		ProgressUtils.advanceProgress(progress, ProgressListener.RelativeProgress);

		RenderContext context = createContext(doc.getPageInfo().getBoundingBox());
		// With no layers the whole source stream is parsed as one content stream; otherwise only
		// layers whose getFlipped() is true are parsed, in layer order, all drawing into the same
		// context.
		if (doc.getEntries().length == 0)
		{
			parseContent(context, imageRenderStream);
		}
		else
		{
			for (ParsedOptions pair : doc.getEntries())
			{
				if (pair.getFlipped())
				{
					parseContent(context, pair.getSource());
				}
			}
		}

		ProgressUtils.advanceProgress(progress, ProgressListener.RelativeProgress);
		// The image accumulated by the single shared context becomes the export image.
		doc.setExportImage(context.getImage());
		return doc;
	}

	/**
	 * Wraps text in a new in-memory stream rewound to 0; writing text.length() bytes matches the
	 * encoded length only because the encoding is one byte per character, and null text ends in an
	 * exception.
	 */
	public static StreamContainer2 createStream(String text)
	{
		ByteArrayStream retval = new ByteArrayStream();
		StreamContainer2 sc = new StreamContainer2(retval, true);
		sc.write(ASCII_ENCODING.getBytes(text), 0, text.length());
		sc.setPosition(0);
		return sc;
	}

	/**
	 * Skips past the next %AI5_BeginLayer; a null or empty settings text means there are no more
	 * layers and returns null, which ends the loop in load.
	 */
	public static ParsedOptions readLayer(StreamContainer2 stream)
	{
		StreamTextReader.readUntilOptional(stream, "%AI5_BeginLayer", true);
		String config = StreamTextReader.readUntilOptional(stream, "", false);
		if (StringFormatter.isNullOrEmpty(config))
		{
			return null;
		}

		String[] settings = Ai5DataSection.splitLines(config);
		String sourceName = StreamTextReader.readBetween(stream, "(", "");
		// The layer body is copied into its own stream, so rasters below are searched only inside
		// this layer.
		StreamContainer2 stream1 = createStream(StreamTextReader.readUntilOptional(stream, "%AI5_EndLayer--", false));
		ParsedOptions layer = ParsedOptions.create(sourceName, settings, stream1);

		// As in load, the terminating null is also passed to addTile before the loop breaks.
		for (AiRasterData raster = readRaster(stream1); true; raster = readRaster(stream1))
		{
			layer.addTile(raster);
			if (raster == null)
			{
				break;
			}
		}

		return layer;
	}

	/**
	 * Each new context starts with a RadialMask, the default stroke colour as stroke paint and the
	 * default fill colour as brush.
	 */
	private static RenderContext createContext(Rectangle2 clipArea)
	{
		RenderContext context = new RenderContext(clipArea);
		context.setMask(new RadialMask());
		context.getStroke().setPaint(new ColorPaint(Color2.getDefaultStrokeColor()));
		context.setBrush(new ColorBrush(Color2.getDefaultFillColor()));
		return context;
	}

	/**
	 * Rewinds the content stream and parses it with a fresh OperatorTable and ShapeStack into the
	 * given context, then renders what getFirst yields until it returns null.
	 */
	private static void parseContent(RenderContext context, StreamContainer2 contentStream)
	{
		contentStream.setPosition(0);
		OperatorTable source = new OperatorTable();
		ShapeStack eventSource = new ShapeStack();
		eventSource.changedEvent.add(new Binding<ShapeChangedArgs>()
		{
			@Override
			public void invoke(Object sender, ShapeChangedArgs e)
			{
				handleParsedObject(sender, e);
			}
		});

		new ContentStreamParser(source, eventSource, context).parse(contentStream);
		eventSource.clear();
		ShapeOperator operatorToRender;
		for (operatorToRender = eventSource.getFirst(); operatorToRender != null; operatorToRender = eventSource
				.getFirst())
		{
			operatorToRender.render(context);
		}
	}

	/**
	 * Searches the layer stream for the next %AI5_BeginRaster and takes the text up to
	 * %AI5_EndRaster; null or empty text returns null, which ends the loop in readLayer.
	 */
	private static AiRasterData readRaster(StreamContainer2 stream)
	{
		StreamTextReader.readUntilOptional(stream, "%AI5_BeginRaster", true);
		String rasterSection = StreamTextReader.readUntilOptional(stream, "%AI5_EndRaster", false);
		if (StringFormatter.isNullOrEmpty(rasterSection))
		{
			return null;
		}

		StreamContainer2 rasterStream = createStream(rasterSection);
		try
		{
			// The text before %%BeginData: is split into ks, and the text up to %%EndData is
			// decoded by Ai5DataSection.decodeDataSection, which can throw FormatException or
			// NotSupportedException.
			String dataSection = StreamTextReader.readUntilOptional(rasterStream, "%%BeginData:", false);
			String[] ks = Ai5DataSection.splitLines(dataSection);

			String emptyDataSection = StreamTextReader.readUntilOptional(rasterStream, "%%EndData", false);
			byte[] dataBytes = Ai5DataSection.decodeDataSection(emptyDataSection);

			return AiRasterData.create(ks, dataBytes);
		}
		finally
		{
			if (rasterStream != null)
			{
				rasterStream.dispose();
			}
		}
	}

	/**
	 * Takes the remaining text up to %%EOF using readUntil, which passes ignore as false, unlike
	 * the comment and trailer readers.
	 */
	private static TextToken readEof(StreamContainer2 streamContainer)
	{
		return TextToken.of(StreamTextReader.readUntil(streamContainer, "%%EOF"));
	}

	private static ImageWrapper readTrailer(StreamContainer2 streamContainer)
	{
		String trailerisBin = StreamTextReader.readUntilOptional(streamContainer, "%%Trailer", true);
		return ImageWrapper.fromStream(createStream(trailerisBin));
	}

	/**
	 * readBetween returns null and restores the position when the start tag is absent, so a
	 * missing prolog leaves the stream where the setup reader can still find its section.
	 */
	private static NameToken readProlog(StreamContainer2 streamContainer)
	{
		return NameToken.of(StreamTextReader.readBetween(streamContainer, "%%BeginProlog", "%%EndProlog"));
	}

	private static NameToken readSetup(StreamContainer2 streamContainer)
	{
		return NameToken.of(StreamTextReader.readBetween(streamContainer, "%BeginSetup", "%%EndSetup"));
	}

	/**
	 * Everything up to %%EndComments is parsed as properties; load later takes the bounding box
	 * for the render context from this result.
	 */
	private static PropertyParser readComments(StreamContainer2 streamContainer)
	{
		final String commentText = StreamTextReader.readUntilOptional(streamContainer, "%%EndComments", true);
		return PropertyParser.parse(commentText);
	}

	/**
	 * Lower-case first-line values; detectVersion maps a match at index i to version i.
	 */
	private static final FunctionNameTable versionTable = new FunctionNameTable("%!ps-adobe-2.0", "%!ps-adobe-3.0",
			"", "", "", "");

	/**
	 * Reads the first line, lower-cases and trims it, and looks it up in versionTable; indexes 0
	 * to 5 return themselves, and any other result falls to default and throws AiException.
	 */
	private static int detectVersion(StreamContainer2 streamContainer)
	{
		final String topLine = StreamTextReader.readAsciiLine(streamContainer);
		String lt = StringFormatter.toLower(topLine);
		String tl = StringFormatter.trimEnd(lt, new char[] { });
		String temp = StringFormatter.trim(tl);
		switch (versionTable.indexOf(temp))
		{
			case 0:
				return 0;
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			default:
				throw new AiException("Unknown Ai Format Version");
		}
	}
}
