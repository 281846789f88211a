package com.belvovio.viewer.internal.c.a.pd.internal.plugin;

import com.belvovio.viewer.internal.pdf.LayoutElement;
import com.belvovio.viewer.internal.pdf.BlendMode;
import com.belvovio.viewer.internal.pdf.AnnotationBorder;
import com.belvovio.viewer.internal.pdf.ContextPolicies;
import com.belvovio.viewer.internal.pdf.LayoutContext;
import com.belvovio.viewer.internal.pdf.BorderSides;
import com.belvovio.viewer.internal.pdf.AsyncResult;
import com.belvovio.viewer.internal.pdf.PaintFill;
import com.belvovio.viewer.internal.pdf.BorderStyles;
import com.belvovio.viewer.internal.pdf.MaskSpec;
import com.belvovio.viewer.internal.pdf.ByteRecord;
import com.belvovio.viewer.internal.pdf.ConnectionState;
import com.belvovio.viewer.internal.pdf.ButtonAppearance;
import com.belvovio.viewer.internal.pdf.BitWriter;
import com.belvovio.viewer.internal.pdf.ConnectionFilter;
import com.belvovio.viewer.internal.pdf.CaretAnnotation;
import com.belvovio.viewer.internal.pdf.ChartRootContext;
import com.belvovio.viewer.internal.pdf.RenderOptions;
import com.belvovio.viewer.internal.pdf.TableCell;
import com.belvovio.viewer.internal.pdf.CellCollection;
import com.belvovio.viewer.internal.pdf.PageSettings;
import com.belvovio.viewer.internal.pdf.CgmImageOptions;
import com.belvovio.viewer.internal.pdf.CharacterInfo;
import com.belvovio.viewer.internal.pdf.TextCharacters;
import com.belvovio.viewer.internal.pdf.AppearanceCharacteristics;
import com.belvovio.viewer.internal.pdf.ArgbPacker;
import com.belvovio.viewer.internal.pdf.ColorHolder;
import com.belvovio.viewer.internal.pdf.ByteTables;
import com.belvovio.viewer.internal.pdf.DocumentSaveOptions;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.DocumentActions;
import com.belvovio.viewer.internal.pdf.DocumentLoader;
import com.belvovio.viewer.internal.pdf.DocumentInfo;
import com.belvovio.viewer.internal.pdf.PdfLogHolder;
import com.belvovio.viewer.internal.pdf.StructureElement;
import com.belvovio.viewer.internal.pdf.EmbeddedFileCollection;
import com.belvovio.viewer.internal.pdf.EpubSaveOptions;
import com.belvovio.viewer.internal.pdf.ReflowOptions;
import com.belvovio.viewer.internal.pdf.ExcelSaveOptions;
import com.belvovio.viewer.internal.pdf.Destination2;
import com.belvovio.viewer.internal.pdf.PointSpec;
import com.belvovio.viewer.internal.pdf.ConnectorShape;
import com.belvovio.viewer.internal.pdf.MailAddress;
import com.belvovio.viewer.internal.pdf.ScaleInfo;
import com.belvovio.viewer.internal.pdf.ForeignData;
import com.belvovio.viewer.internal.pdf.FormField;
import com.belvovio.viewer.internal.pdf.FreeTextAnnotation;
import com.belvovio.viewer.internal.pdf.FileAttachmentAnnotation;
import com.belvovio.viewer.internal.pdf.SpanSpec;
import com.belvovio.viewer.internal.pdf.CheckBoxField;
import com.belvovio.viewer.internal.pdf.RadioField;
import com.belvovio.viewer.internal.pdf.CircleAnnotation;
import com.belvovio.viewer.internal.pdf.BarcodeSymbology;
import com.belvovio.viewer.internal.pdf.PdfColor;
import com.belvovio.viewer.internal.pdf.CompositeMode;
import com.belvovio.viewer.internal.pdf.AlphaSpec;
import com.belvovio.viewer.internal.pdf.Binding;
import com.belvovio.viewer.internal.pdf.ColumnSpec;
import com.belvovio.viewer.internal.pdf.Resampler;
import com.belvovio.viewer.internal.pdf.TextFieldWidget;
import com.belvovio.viewer.internal.pdf.Annotation2;
import com.belvovio.viewer.internal.pdf.PredictorParams;
import com.belvovio.viewer.internal.pdf.ColorConvertingConverter;
import com.belvovio.viewer.internal.pdf.PageContentWriter;
import com.belvovio.viewer.internal.pdf.CoordinateIndexer;
import com.belvovio.viewer.internal.pdf.ArrayBase;
import com.belvovio.viewer.internal.pdf.ObjectCopier;
import com.belvovio.viewer.internal.pdf.EncryptionAlgorithm;
import com.belvovio.viewer.internal.pdf.NumberItem;
import com.belvovio.viewer.internal.pdf.IndirectReference;
import com.belvovio.viewer.internal.pdf.TextAppearance;
import com.belvovio.viewer.internal.pdf.TempPathHolder;
import com.belvovio.viewer.internal.pdf.NameTreeEntries;
import com.belvovio.viewer.internal.pdf.DestinationParser;
import com.belvovio.viewer.internal.pdf.PaginationHeader;
import com.belvovio.viewer.internal.pdf.AcroFormFields;
import com.belvovio.viewer.internal.pdf.RenderMode;
import com.belvovio.viewer.internal.pdf.FlowElement;
import com.belvovio.viewer.internal.pdf.FreeTextAnnotation2;
import com.belvovio.viewer.internal.pdf.IndexField;
import com.belvovio.viewer.internal.pdf.GoToAction;
import com.belvovio.viewer.internal.pdf.GoToRemoteAction;
import com.belvovio.viewer.internal.pdf.URIAction;
import com.belvovio.viewer.internal.pdf.GraphicsState;
import com.belvovio.viewer.internal.pdf.TransparencyGroup;
import com.belvovio.viewer.internal.pdf.PaginationHeader2;
import com.belvovio.viewer.internal.pdf.Section;
import com.belvovio.viewer.internal.pdf.TocEntry;
import com.belvovio.viewer.internal.pdf.StyleSet;
import com.belvovio.viewer.internal.pdf.HighlightAnnotation;
import com.belvovio.viewer.internal.pdf.TextAlignment;
import com.belvovio.viewer.internal.pdf.RangeList;
import com.belvovio.viewer.internal.pdf.HtmlTextBlock;
import com.belvovio.viewer.internal.pdf.HtmlSaveSettings;
import com.belvovio.viewer.internal.pdf.EffectFormat;
import com.belvovio.viewer.internal.pdf.FontFileSource;
import com.belvovio.viewer.internal.pdf.TextMetrics;
import com.belvovio.viewer.internal.pdf.ControlProperties;
import com.belvovio.viewer.internal.pdf.AnnotationIcons;
import com.belvovio.viewer.internal.pdf.DocumentInfo2;
import com.belvovio.viewer.internal.pdf.Decoder;
import com.belvovio.viewer.internal.pdf.FileSpecification;
import com.belvovio.viewer.internal.pdf.FitBoundingBoxDestination;
import com.belvovio.viewer.internal.pdf.FitBoundingBoxHorizontalDestination;
import com.belvovio.viewer.internal.pdf.FitBoundingBoxVerticalDestination;
import com.belvovio.viewer.internal.pdf.FitDestination;
import com.belvovio.viewer.internal.pdf.FitHorizontalDestination;
import com.belvovio.viewer.internal.pdf.FitRectangleDestination;
import com.belvovio.viewer.internal.pdf.FitVerticalDestination;
import com.belvovio.viewer.internal.pdf.CurveNode;
import com.belvovio.viewer.internal.pdf.CellStyle;
import com.belvovio.viewer.internal.pdf.DelegatingField;
import com.belvovio.viewer.internal.pdf.Font2;
import com.belvovio.viewer.internal.pdf.NullField;
import com.belvovio.viewer.internal.pdf.FontCollection2;
import com.belvovio.viewer.internal.pdf.FlagHolder;
import com.belvovio.viewer.internal.pdf.FontFactory;
import com.belvovio.viewer.internal.pdf.FontDataSource;
import com.belvovio.viewer.internal.pdf.TextField;
import com.belvovio.viewer.internal.pdf.SeriesNameField;
import com.belvovio.viewer.internal.pdf.TableCell2;
import com.belvovio.viewer.internal.pdf.PathGroup;
import com.belvovio.viewer.internal.pdf.TextLine;
import com.belvovio.viewer.internal.pdf.ChainIterable;
import com.belvovio.viewer.internal.pdf.AnnotationBase;
import com.belvovio.viewer.internal.pdf.ObjectDictionary;
import com.belvovio.viewer.internal.pdf.AnnotationCollection;
import com.belvovio.viewer.internal.pdf.AnnotationFlags2;
import com.belvovio.viewer.internal.pdf.AnnotationPage;
import com.belvovio.viewer.internal.pdf.AnnotationRect;
import com.belvovio.viewer.internal.pdf.ReviewState;
import com.belvovio.viewer.internal.pdf.AnnotationType;
import com.belvovio.viewer.internal.pdf.ImageSource;
import com.belvovio.viewer.internal.pdf.NestedStringDictionary;
import com.belvovio.viewer.internal.pdf.PageContentVisitor;
import com.belvovio.viewer.internal.pdf.DocumentSaveHelper;
import com.belvovio.viewer.internal.pdf.PageArtifact;
import com.belvovio.viewer.internal.pdf.ArtifactCollection;
import com.belvovio.viewer.internal.pdf.BackgroundArtifact;
import com.belvovio.viewer.internal.pdf.NormalAppearanceAction;
import com.belvovio.viewer.internal.pdf.AdditionalActions;
import com.belvovio.viewer.internal.pdf.ContentItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.probe.ClassProbe;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Finds, in a fixed list of classes, the one whose constructor and static-method signatures match,
 * and keeps an instance of it.
 */
public class PluginLoader {
	private static final Logger log = Diagnostics.createLogger(PluginLoader.class.getName());
	/**
	 * A candidate needs a public static method with exactly these eight parameter types in this
	 * order. Primitive positions must match exactly, while String positions also accept a declared
	 * supertype such as Object.
	 */
	private static final Class<?>[] factorySignature = { float.class, int.class, float.class, String.class, String.class, String.class, float.class, boolean.class };
	/**
	 * Assigned only by the static initializer; after class initialization succeeds it is never
	 * null.
	 */
	private static Object plugin = null;
	private static Object fallback = null;     
	
	// candidate classes checked for the plugin signatures
	static Class<?>[] pluginClasses = {
	    PluginLoader.class, TableCell2.class, PathGroup.class, TextLine.class, ChainIterable.class,
	    AnnotationBase.class, ObjectDictionary.class, AnnotationCollection.class, AnnotationFlags2.class,
	    AnnotationPage.class, AnnotationRect.class, ReviewState.class, AnnotationType.class,
	    NestedStringDictionary.class, PageContentVisitor.class, DocumentSaveHelper.class, PageArtifact.class,
	    ArtifactCollection.class, BackgroundArtifact.class, NormalAppearanceAction.class, AdditionalActions.class,
	    ContentItemList.class, LayoutElement.class, BlendMode.class, AnnotationBorder.class, ContextPolicies.class,
	    LayoutContext.class, BorderSides.class, AsyncResult.class, PaintFill.class, BorderStyles.class,
	    MaskSpec.class, ByteRecord.class, ConnectionState.class, ButtonAppearance.class, BitWriter.class,
	    ConnectionFilter.class, CaretAnnotation.class, ChartRootContext.class, RenderOptions.class,
	    TableCell.class, CellCollection.class, PageSettings.class, CgmImageOptions.class,
	    AppearanceCharacteristics.class, CharacterInfo.class, TextCharacters.class, CheckBoxField.class,
	    RadioField.class, CircleAnnotation.class, BarcodeSymbology.class, PdfColor.class, CompositeMode.class,
	    AlphaSpec.class, Binding.class, ColumnSpec.class, TextFieldWidget.class, Resampler.class,
	    Annotation2.class, PredictorParams.class, ColorConvertingConverter.class, PageContentWriter.class,
	    CoordinateIndexer.class, ArrayBase.class, ObjectCopier.class, EncryptionAlgorithm.class,
	    NumberItem.class, IndirectReference.class, TextAppearance.class, TempPathHolder.class,
	    NameTreeEntries.class, DestinationParser.class, ArgbPacker.class, ColorHolder.class, ByteTables.class,
	    DocumentSaveOptions.class, PdfDocument.class, DocumentActions.class, DocumentLoader.class,
	    DocumentInfo.class, PdfLogHolder.class, StructureElement.class, EmbeddedFileCollection.class,
	    EpubSaveOptions.class, ReflowOptions.class, ExcelSaveOptions.class, Destination2.class,
	    PointSpec.class, ConnectorShape.class, MailAddress.class, ScaleInfo.class, ForeignData.class,
	    FormField.class, FreeTextAnnotation.class, FileAttachmentAnnotation.class, SpanSpec.class,
	    FontFileSource.class, TextMetrics.class, ControlProperties.class, AnnotationIcons.class,
	    DocumentInfo2.class, Decoder.class, FileSpecification.class, FitBoundingBoxDestination.class,
	    FitBoundingBoxHorizontalDestination.class, FitBoundingBoxVerticalDestination.class,
	    FitDestination.class, FitHorizontalDestination.class, FitRectangleDestination.class,
	    FitVerticalDestination.class, CurveNode.class, CellStyle.class, DelegatingField.class, Font2.class,
	    NullField.class, FontCollection2.class, FlagHolder.class, FontFactory.class, FontDataSource.class,
	    TextField.class, SeriesNameField.class, PaginationHeader.class, AcroFormFields.class,
	    FlowElement.class, RenderMode.class, FreeTextAnnotation2.class, IndexField.class, GoToAction.class,
	    GoToRemoteAction.class, URIAction.class, GraphicsState.class, TransparencyGroup.class,
	    ImageSource.class, PaginationHeader2.class, Section.class, TocEntry.class, StyleSet.class,
	    HighlightAnnotation.class, TextAlignment.class, RangeList.class, HtmlTextBlock.class,
	    HtmlSaveSettings.class, EffectFormat.class,
	    ClassProbe.class, Blend.class, PluginLoader.class, DefaultBlock.class, PluginScanner.class,
	    SubjectBlock.class, RenderGate.class, AccessGuard.class, SystemArray.class, ClassProbe2.class,
	    ResultReader.class, ClassProbe3.class, KeyToken.class, ClassProbe4.class, TimingStats.class,
	    ClassProbe5.class
	};

	static {
		// Records from this logger are not passed on to parent handlers such as the root console
		// handler. They reach only handlers attached to this logger itself.
		log.setUseParentHandlers(false);
		long[] factors = { 28892064699741297L, 250L, 2739810463524684970L, 5494523165219191046L, 108264880984851748L, 25L, 42L };
		long scaled = factors[0] * factors[1] + 2L;
		long summed = factors[2] + factors[3];
		long scaledSum = factors[4] * factors[5] + factors[6];
		// A primitive parameter is assignable only from its own type, so a constructor taking int
		// or Long instead of long does not match.
		Class<?>[] constructorSignature = { long.class, long.class, long.class, long.class };
		// try each candidate class; the last one that matches becomes the plugin
		for (Class<?> xCls : pluginClasses) {
			// A fresh holder per candidate means tryInstantiate never sees a filled slot here, so
			// its "already set" exception cannot fire. Each later match simply replaces plugin.
			Object[] xIns = { null };
			try {
				// A match is judged on the four-long constructor and the eight-parameter static
				// method, but the instance is built through the no-argument constructor. A
				// candidate lacking one raises InstantiationException, which is logged and
				// skipped. Any exception the constructor itself throws is not caught here and
				// aborts class initialization.
				if (PluginScanner.tryInstantiate(constructorSignature, xIns, factorySignature, xCls)) {
					plugin = xIns[0];
				}
			} catch (InstantiationException e) {
				log.log(Level.INFO, "Exception occur", e);
			} catch (IllegalAccessException e) {
				log.log(Level.INFO, "Exception occur", e);
			}
		}

		// With no match the initializer throws, so the class fails to initialize. The first use
		// raises ExceptionInInitializerError and every later use raises NoClassDefFoundError.
		if (plugin == null) {
			throw new InvalidOperationException2();
		}

	}

	/**
	 * Masks the encoded bytes of str and hands them, with instance and classMode, to the plugin.
	 */
	public static void invoke(Object instance, boolean classMode, String str) {
		int seed = 417;
		byte[] bts = Encoding2.getEncoding().getBytes(str);
		for (int i = 0; i < bts.length; i++) {
			// Compound assignment narrows back to byte, so only the low eight bits of 0x1a1 (0xA1)
			// take effect: 0x41 becomes 0xE0. Applying the same mask again restores the original
			// bytes.
			bts[i] ^= 0x1a1;
		}
	    // The call is made for its side effect and the boolean result is discarded. The argument
	    // order is fixed here: instance, the boxed classMode, then the masked bytes. plugin is
	    // non-null whenever this runs, because class initialization throws otherwise.
	    plugin.equals(new Object[]{instance, classMode, bts});
	}
}
