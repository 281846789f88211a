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
import com.belvovio.viewer.internal.pdf.RowSpec;
import com.belvovio.viewer.internal.pdf.TableCell;
import com.belvovio.viewer.internal.pdf.CellCollection;
import com.belvovio.viewer.internal.pdf.PageSettings;
import com.belvovio.viewer.internal.pdf.CgmImageOptions;
import com.belvovio.viewer.internal.pdf.CharacterInfo;
import com.belvovio.viewer.internal.pdf.TextCharacters;
import com.belvovio.viewer.internal.pdf.AppearanceCharacteristics;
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
import com.belvovio.viewer.internal.pdf.Point2;
import com.belvovio.viewer.internal.pdf.ConnectorShape;
import com.belvovio.viewer.internal.pdf.MailAddress;
import com.belvovio.viewer.internal.pdf.ScaleInfo;
import com.belvovio.viewer.internal.pdf.ForeignData;
import com.belvovio.viewer.internal.pdf.FormField;
import com.belvovio.viewer.internal.pdf.FreeTextAnnotation;
import com.belvovio.viewer.internal.pdf.FileAttachmentAnnotation;
import com.belvovio.viewer.internal.pdf.FileAttachmentIcon;
import com.belvovio.viewer.internal.pdf.FontFileSource;
import com.belvovio.viewer.internal.pdf.FontSourceInfo;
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
import com.belvovio.viewer.internal.pdf.CurvePoint;
import com.belvovio.viewer.internal.pdf.DelegatingField;
import com.belvovio.viewer.internal.pdf.Font2;
import com.belvovio.viewer.internal.pdf.NullField;
import com.belvovio.viewer.internal.pdf.FontCollection2;
import com.belvovio.viewer.internal.pdf.FlagHolder;
import com.belvovio.viewer.internal.pdf.FontFactory;
import com.belvovio.viewer.internal.pdf.FontDataSource;
import com.belvovio.viewer.internal.pdf.TextField;
import com.belvovio.viewer.internal.pdf.SeriesNameField;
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
import com.belvovio.viewer.internal.pdf.HeadingEntry;
import com.belvovio.viewer.internal.pdf.HighlightAnnotation;
import com.belvovio.viewer.internal.pdf.TextAlignment;
import com.belvovio.viewer.internal.pdf.RangeList;
import com.belvovio.viewer.internal.pdf.HtmlTextBlock;
import com.belvovio.viewer.internal.pdf.HtmlSaveSettings;
import com.belvovio.viewer.internal.pdf.EffectFormat;
import com.belvovio.viewer.internal.pdf.TableCell2;
import com.belvovio.viewer.internal.pdf.PathGroup;
import com.belvovio.viewer.internal.pdf.TextLine;
import com.belvovio.viewer.internal.pdf.ChainIterable;
import com.belvovio.viewer.internal.pdf.AnnotationBase;
import com.belvovio.viewer.internal.pdf.ObjectDictionary;
import com.belvovio.viewer.internal.pdf.AnnotationCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.pdf.AnnotationFlags2;
import com.belvovio.viewer.internal.pdf.AnnotationOptions;
import com.belvovio.viewer.internal.pdf.AnnotationState;
import com.belvovio.viewer.internal.pdf.ReviewState;
import com.belvovio.viewer.internal.pdf.AnnotationType;
import com.belvovio.viewer.internal.pdf.NodeNames;
import com.belvovio.viewer.internal.pdf.NestedStringDictionary;
import com.belvovio.viewer.internal.pdf.PageContentVisitor;
import com.belvovio.viewer.internal.pdf.DocumentSaveHelper;
import com.belvovio.viewer.internal.pdf.PageArtifact;
import com.belvovio.viewer.internal.pdf.ArtifactCollection;
import com.belvovio.viewer.internal.pdf.BackgroundArtifact;
import com.belvovio.viewer.internal.pdf.NormalAppearanceAction;
import com.belvovio.viewer.internal.pdf.AdditionalActions;
import com.belvovio.viewer.internal.pdf.ContentItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfDate;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Creates, once at class load, a dispatcher object from the first matching candidate classes and
 * forwards dispatch calls to it. If no candidate yields one, initialization throws, so dispatch
 * can assume a non-null dispatcher.
 */
public class Bootstrap {
    private static final Logger logger = Diagnostics.createLogger(Bootstrap.class.getName());
    /**
     * Set only in the static block. The scan never breaks, so the last candidate that instantiates
     * wins.
     */
    private static Object dispatcher;
    private static Object lock;
    private static final Class<?>[] argTypes = new Class<?>[]{float.class, int.class, float.class, String.class, String.class, String.class, int.class, double.class};

    // Candidate classes searched for the dispatcher when the class loads.
    static Class<?>[] classes = new Class<?>[]{TableCell2.class, PathGroup.class, TextLine.class, ChainIterable.class, AnnotationBase.class, ObjectDictionary.class, AnnotationCollection.class, AnnotationFlags2.class, AnnotationOptions.class, AnnotationState.class, ReviewState.class, AnnotationType.class, NestedStringDictionary.class, PageContentVisitor.class, DocumentSaveHelper.class, PageArtifact.class, ArtifactCollection.class, BackgroundArtifact.class, NormalAppearanceAction.class, AdditionalActions.class, ContentItemList.class, LayoutElement.class, BlendMode.class, AnnotationBorder.class, ContextPolicies.class, LayoutContext.class, BorderSides.class, AsyncResult.class, PaintFill.class, BorderStyles.class, MaskSpec.class, ByteRecord.class, ConnectionState.class, ButtonAppearance.class, BitWriter.class, ConnectionFilter.class, CaretAnnotation.class, ChartRootContext.class, RowSpec.class, TableCell.class, CellCollection.class, PageSettings.class, CgmImageOptions.class, AppearanceCharacteristics.class, CharacterInfo.class, TextCharacters.class, CheckBoxField.class, RadioField.class, CircleAnnotation.class, BarcodeSymbology.class, PdfColor.class, CompositeMode.class, AlphaSpec.class, Binding.class, ColumnSpec.class, TextFieldWidget.class, Resampler.class, Annotation2.class, PredictorParams.class, ColorConvertingConverter.class, PageContentWriter.class, CoordinateIndexer.class, ArrayBase.class, ObjectCopier.class, EncryptionAlgorithm.class, NumberItem.class, IndirectReference.class, TextAppearance.class, TempPathHolder.class, NameTreeEntries.class, DestinationParser.class, ArgbPacker.class, ColorHolder.class, ByteTables.class, DocumentSaveOptions.class, PdfDocument.class, DocumentActions.class, DocumentLoader.class, DocumentInfo.class, PdfLogHolder.class, StructureElement.class, EmbeddedFileCollection.class, EpubSaveOptions.class, ReflowOptions.class, ExcelSaveOptions.class, Destination2.class, Point2.class, ConnectorShape.class, MailAddress.class, ScaleInfo.class, ForeignData.class, FormField.class, FreeTextAnnotation.class, FileAttachmentAnnotation.class, FileAttachmentIcon.class, FontFileSource.class, FontSourceInfo.class, ControlProperties.class, AnnotationIcons.class, DocumentInfo2.class, Decoder.class, FileSpecification.class, FitBoundingBoxDestination.class, FitBoundingBoxHorizontalDestination.class, FitBoundingBoxVerticalDestination.class, FitDestination.class, FitHorizontalDestination.class, FitRectangleDestination.class, FitVerticalDestination.class, CurveNode.class, CurvePoint.class, DelegatingField.class, Font2.class, NullField.class, FontCollection2.class, FlagHolder.class, FontFactory.class, FontDataSource.class, TextField.class, SeriesNameField.class, PaginationHeader.class, AcroFormFields.class, FlowElement.class, RenderMode.class, FreeTextAnnotation2.class, IndexField.class, GoToAction.class, GoToRemoteAction.class, URIAction.class, GraphicsState.class, TransparencyGroup.class, NodeNames.class, PaginationHeader2.class, Section.class, TocEntry.class, HeadingEntry.class, HighlightAnnotation.class, TextAlignment.class, RangeList.class, HtmlTextBlock.class, HtmlSaveSettings.class, EffectFormat.class, PdfDate.class, PluginLoader.class, Blend.class, PluginScanner.class, DefaultBlock.class, SubjectBlock.class, Bootstrap.class, RenderGate.class, AccessGuard.class, SystemArray.class, CheckedValue.class, ResultReader.class, TokenData.class, KeyToken.class, StateHolder.class, ProbeTarget.class, CallGate.class, TimingStats.class,};

    static {
        // Records from this logger are not passed to parent handlers. They appear only if the
        // logger has its own handler, so failed candidates stay silent by default.
        logger.setUseParentHandlers(false);

        long[] values = {28892064699741297L, 250L, 2739810463524684970L, 5494523165219191046L, 108264880984851748L, 25L, 42L};
        long first = values[0] * values[1] + 2L;
        long second = values[2] + values[3];
        long third = values[4] * values[5] + values[6];
        // Four long parameters, handed to PluginScanner.tryInstantiate together with argTypes for
        // every candidate.
        Class[] longTypes = new Class[]{long.class, long.class, long.class, long.class};
        // Every candidate is tried, even after a match. A later success overwrites an earlier
        // dispatcher.
        for (Class candidate : classes) {
            // One-element out-parameter that receives the created instance when tryInstantiate
            // returns true.
            Object[] result = new Object[1];
            try {
                if (PluginScanner.tryInstantiate(longTypes, result, argTypes, candidate)) {
                    dispatcher = result[0];
                }
            } catch (InstantiationException e) {
                // A candidate that cannot be instantiated is logged and skipped. Any other
                // exception escapes the static block and aborts class initialization.
                logger.log(Level.INFO, "Exception occur", e);
            } catch (IllegalAccessException e) {
                logger.log(Level.INFO, "Exception occur", e);
            }
        }

        // Without a dispatcher the class fails to initialize. The first use raises
        // ExceptionInInitializerError and later uses raise NoClassDefFoundError.
        if (dispatcher == null)
            throw new InvalidOperationException2();
    }

    /**
     * Passes the target, the flag and the XOR-masked bytes of the string to the dispatcher found at class load.
     */
    public static void dispatch(Object pageList, boolean isFirstPage, String imageType) {
        // A compound ^= on a byte narrows the result back to 8 bits, so only the low byte of the
        // key takes effect: 417 is 0x1A1, and each byte is XORed with 0xA1. The receiver must
        // apply the same mask to recover the text.
        int key = 417;
        // The receiver must decode with the same Encoding2 encoding after unmasking, or the text
        // will not round-trip.
        byte[] bytes = Encoding2.getEncoding().getBytes(imageType);
        for (int i = 0; i < bytes.length; i++)
            bytes[i] ^= key;

        // Positional contract: target, flag, masked bytes. KeyToken.equals, for example, reads
        // args[0], args[1] and args[2] in exactly this order.
        Object[] args = {pageList, isFirstPage, bytes};
        // The call goes through equals and its boolean result is discarded. Any effect therefore
        // comes only from side effects inside the receiver's equals.
        dispatcher.equals(args);
    }

}
