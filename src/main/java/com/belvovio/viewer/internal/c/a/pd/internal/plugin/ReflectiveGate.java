/*
 * Picks, once at class load, a single object from a fixed list of candidate classes and then
 * forwards calls to it through equals(). The static initializer walks candidateTypes in order and
 * asks PluginScanner.tryInstantiate to build an instance of each, passing two parameter-type lists
 * and a one-slot holder for the result. If no candidate yields an instance, class initialization
 * fails, so dispatch can only run once target is set. Each dispatch turns its string into bytes,
 * XORs every byte in place, and hands the context, flag and bytes to the target as one Object
 * array. All state is static and shared by every thread, and target is written only during
 * initialization.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.plugin;

import com.belvovio.viewer.internal.pdf.AcroFormFields;
import com.belvovio.viewer.internal.pdf.ActionSpec;
import com.belvovio.viewer.internal.pdf.AdditionalActions;
import com.belvovio.viewer.internal.pdf.AlphaSpec;
import com.belvovio.viewer.internal.pdf.AnnotationBase;
import com.belvovio.viewer.internal.pdf.AnnotationBorder;
import com.belvovio.viewer.internal.pdf.AnnotationCollection;
import com.belvovio.viewer.internal.pdf.AnnotationFlags2;
import com.belvovio.viewer.internal.pdf.AnnotationIcons;
import com.belvovio.viewer.internal.pdf.AnnotationType;
import com.belvovio.viewer.internal.pdf.AppearanceCharacteristics;
import com.belvovio.viewer.internal.pdf.ArgbPacker;
import com.belvovio.viewer.internal.pdf.ArrayBase;
import com.belvovio.viewer.internal.pdf.ArtifactCollection;
import com.belvovio.viewer.internal.pdf.AsyncResult;
import com.belvovio.viewer.internal.pdf.BackgroundArtifact;
import com.belvovio.viewer.internal.pdf.BarcodeSymbology;
import com.belvovio.viewer.internal.pdf.Binding;
import com.belvovio.viewer.internal.pdf.BitWriter;
import com.belvovio.viewer.internal.pdf.BlendMode;
import com.belvovio.viewer.internal.pdf.BorderSides;
import com.belvovio.viewer.internal.pdf.BorderStyles;
import com.belvovio.viewer.internal.pdf.BoxSpec;
import com.belvovio.viewer.internal.pdf.BufferWriter;
import com.belvovio.viewer.internal.pdf.ButtonAppearance;
import com.belvovio.viewer.internal.pdf.ByteRecord;
import com.belvovio.viewer.internal.pdf.ByteTables;
import com.belvovio.viewer.internal.pdf.CaretAnnotation;
import com.belvovio.viewer.internal.pdf.CellCollection;
import com.belvovio.viewer.internal.pdf.CgmImageOptions;
import com.belvovio.viewer.internal.pdf.ChainIterable;
import com.belvovio.viewer.internal.pdf.CharacterInfo;
import com.belvovio.viewer.internal.pdf.ChartRootContext;
import com.belvovio.viewer.internal.pdf.CheckBoxField;
import com.belvovio.viewer.internal.pdf.CircleAnnotation;
import com.belvovio.viewer.internal.pdf.ColorConvertingConverter;
import com.belvovio.viewer.internal.pdf.ColorHolder;
import com.belvovio.viewer.internal.pdf.ColumnSpec;
import com.belvovio.viewer.internal.pdf.CompositeMode;
import com.belvovio.viewer.internal.pdf.ConnectionFilter;
import com.belvovio.viewer.internal.pdf.ConnectionState;
import com.belvovio.viewer.internal.pdf.ConnectorShape;
import com.belvovio.viewer.internal.pdf.ContentItemList;
import com.belvovio.viewer.internal.pdf.ContextPolicies;
import com.belvovio.viewer.internal.pdf.ControlProperties;
import com.belvovio.viewer.internal.pdf.CoordinateIndexer;
import com.belvovio.viewer.internal.pdf.CoordinateLookup;
import com.belvovio.viewer.internal.pdf.CurveNode;
import com.belvovio.viewer.internal.pdf.Decoder;
import com.belvovio.viewer.internal.pdf.DelegatingField;
import com.belvovio.viewer.internal.pdf.Destination2;
import com.belvovio.viewer.internal.pdf.DestinationRef;
import com.belvovio.viewer.internal.pdf.DocumentActions;
import com.belvovio.viewer.internal.pdf.DocumentInfo;
import com.belvovio.viewer.internal.pdf.DocumentInfo2;
import com.belvovio.viewer.internal.pdf.DocumentLoader;
import com.belvovio.viewer.internal.pdf.DocumentSaveHelper;
import com.belvovio.viewer.internal.pdf.DocumentSaveOptions;
import com.belvovio.viewer.internal.pdf.EffectFormat;
import com.belvovio.viewer.internal.pdf.EmbeddedFileCollection;
import com.belvovio.viewer.internal.pdf.EncryptionAlgorithm;
import com.belvovio.viewer.internal.pdf.EpubSaveOptions;
import com.belvovio.viewer.internal.pdf.ExcelSaveOptions;
import com.belvovio.viewer.internal.pdf.FileAttachmentAnnotation;
import com.belvovio.viewer.internal.pdf.FileSpecification;
import com.belvovio.viewer.internal.pdf.FitBoundingBoxDestination;
import com.belvovio.viewer.internal.pdf.FitBoundingBoxHorizontalDestination;
import com.belvovio.viewer.internal.pdf.FitBoundingBoxVerticalDestination;
import com.belvovio.viewer.internal.pdf.FitDestination;
import com.belvovio.viewer.internal.pdf.FitHorizontalDestination;
import com.belvovio.viewer.internal.pdf.FitRectangleDestination;
import com.belvovio.viewer.internal.pdf.FitVerticalDestination;
import com.belvovio.viewer.internal.pdf.FlagHolder;
import com.belvovio.viewer.internal.pdf.FlowElement;
import com.belvovio.viewer.internal.pdf.Font2;
import com.belvovio.viewer.internal.pdf.FontCollection2;
import com.belvovio.viewer.internal.pdf.FontDataSource;
import com.belvovio.viewer.internal.pdf.FontFactory;
import com.belvovio.viewer.internal.pdf.FontFileSource;
import com.belvovio.viewer.internal.pdf.ForeignData;
import com.belvovio.viewer.internal.pdf.FormField;
import com.belvovio.viewer.internal.pdf.FreeTextAnnotation;
import com.belvovio.viewer.internal.pdf.FreeTextAnnotation2;
import com.belvovio.viewer.internal.pdf.GoToAction;
import com.belvovio.viewer.internal.pdf.GoToRemoteAction;
import com.belvovio.viewer.internal.pdf.GraphicsState;
import com.belvovio.viewer.internal.pdf.HighlightAnnotation;
import com.belvovio.viewer.internal.pdf.HtmlSaveSettings;
import com.belvovio.viewer.internal.pdf.HtmlTextBlock;
import com.belvovio.viewer.internal.pdf.ImageSource;
import com.belvovio.viewer.internal.pdf.IndexField;
import com.belvovio.viewer.internal.pdf.IndirectReference;
import com.belvovio.viewer.internal.pdf.LayoutContext;
import com.belvovio.viewer.internal.pdf.LayoutElement;
import com.belvovio.viewer.internal.pdf.LineItem;
import com.belvovio.viewer.internal.pdf.LinkSpec;
import com.belvovio.viewer.internal.pdf.MailAddress;
import com.belvovio.viewer.internal.pdf.MaskSpec;
import com.belvovio.viewer.internal.pdf.NameTreeEntries;
import com.belvovio.viewer.internal.pdf.NestedStringDictionary;
import com.belvovio.viewer.internal.pdf.NormalAppearanceAction;
import com.belvovio.viewer.internal.pdf.NullField;
import com.belvovio.viewer.internal.pdf.NumberItem;
import com.belvovio.viewer.internal.pdf.ObjectCopier;
import com.belvovio.viewer.internal.pdf.ObjectDictionary;
import com.belvovio.viewer.internal.pdf.OutlineItem;
import com.belvovio.viewer.internal.pdf.PageArtifact;
import com.belvovio.viewer.internal.pdf.PageContentVisitor;
import com.belvovio.viewer.internal.pdf.PageContentWriter;
import com.belvovio.viewer.internal.pdf.PageLabel;
import com.belvovio.viewer.internal.pdf.PageSettings;
import com.belvovio.viewer.internal.pdf.PaginationHeader;
import com.belvovio.viewer.internal.pdf.PaginationHeader2;
import com.belvovio.viewer.internal.pdf.PaintFill;
import com.belvovio.viewer.internal.pdf.PathGroup;
import com.belvovio.viewer.internal.pdf.PdfColor;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfDate;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.PdfLogHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.PluginLoader;
import com.belvovio.viewer.internal.pdf.Point2;
import com.belvovio.viewer.internal.pdf.RadioField;
import com.belvovio.viewer.internal.pdf.RangeList;
import com.belvovio.viewer.internal.pdf.ReflowOptions;
import com.belvovio.viewer.internal.pdf.RenderMode;
import com.belvovio.viewer.internal.pdf.Resampler;
import com.belvovio.viewer.internal.pdf.ReviewState;
import com.belvovio.viewer.internal.pdf.ScaleInfo;
import com.belvovio.viewer.internal.pdf.Section;
import com.belvovio.viewer.internal.pdf.SeriesNameField;
import com.belvovio.viewer.internal.pdf.StructureElement;
import com.belvovio.viewer.internal.pdf.TableCell;
import com.belvovio.viewer.internal.pdf.TableCell2;
import com.belvovio.viewer.internal.pdf.TempPathHolder;
import com.belvovio.viewer.internal.pdf.TextAlignment;
import com.belvovio.viewer.internal.pdf.TextAppearance;
import com.belvovio.viewer.internal.pdf.TextCharacters;
import com.belvovio.viewer.internal.pdf.TextField;
import com.belvovio.viewer.internal.pdf.TextLine;
import com.belvovio.viewer.internal.pdf.TocEntry;
import com.belvovio.viewer.internal.pdf.TransparencyGroup;
import com.belvovio.viewer.internal.pdf.URIAction;
import com.belvovio.viewer.internal.c.a.pd.internal.base.BaseEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ReflectiveGate
{
    /**
     * Created first in the static initializer; it records only the instantiation failures that the
     * scanner loop catches.
     */
    private static final Logger logger;
    /**
     * Holds the last instance PluginScanner accepted during class initialization; because an empty
     * search throws before initialization completes, it is non-null whenever dispatch can be
     * reached.
     */
    private static Object target;
    private static Object guard;
    /**
     * Passed unchanged as the third argument of PluginScanner.tryInstantiate for every candidate
     * class, next to the four long types in initParams.
     */
    private static final Class<?>[] paramTypes;
    /**
     * Package-private and not final, so code in this package could replace the array, but only its
     * contents at class-load time affect which target is chosen, since the scan runs once.
     */
    static Class<?>[] candidateTypes;

    /**
     * The boolean is boxed into the Object array, and the array's order is fixed as context, flag,
     * bytes; the result of equals is discarded, so anything the target does with the call must
     * happen as a side effect.
     */
    public static void dispatch(final Object feedContext, final boolean flag, final String blob)
    {
        int key = 417;
        // Encoding2.getInstance() performs the conversion, so the byte values depend on that
        // encoding; the resulting array is then changed in place rather than copied.
        byte[] b = Encoding2.getInstance().getBytes(blob);
        // Covers the whole array; if getBytes returns an empty array the loop does nothing and the
        // target still receives the call.
        for (int i = 0; i < b.length; ++i)
        {
            final int n = i;
            // Compound assignment on a byte casts the result back to byte, so only the low eight
            // bits of the constant take effect: a byte 0x00 becomes (byte)0x1A1, which is 0xA1.
            // Every byte is flipped the same way, so running the loop twice restores the input.
            b[n] ^= 0x1A1;
        }
        // the selected target receives the call through equals()
        ReflectiveGate.target.equals(new Object[] { feedContext, flag, b });
    }

    static {
        logger = Diagnostics.createLogger(ReflectiveGate.class.getName());
        // Records from this logger are not forwarded to parent handlers, so the INFO messages for
        // failed candidates reach only handlers attached to this logger itself.
        ReflectiveGate.logger.setUseParentHandlers(false);
        final long[] consts = { 28892064699741297L, 250L, 2739810463524684970L, 5494523165219191046L, 108264880984851748L, 25L, 42L };
        final long gk = consts[0] * consts[1] + 2L;
        final long ck = consts[2] + consts[3];
        final long chk = consts[4] * consts[5] + consts[6];
        paramTypes = new Class<?>[] { Float.TYPE, Integer.TYPE, Float.TYPE, String.class, String.class, String.class, Integer.TYPE, Boolean.TYPE };
        // Every entry is tried even after one has been accepted, so the scan always makes one
        // tryInstantiate call per listed class; the list includes this package's own classes,
        // ReflectiveGate and AccessGuard among them.
        ReflectiveGate.candidateTypes = new Class<?>[] { TableCell2.class, PathGroup.class, TextLine.class, ChainIterable.class, AnnotationBase.class, ObjectDictionary.class, AnnotationCollection.class, AnnotationFlags2.class, BoxSpec.class, ActionSpec.class, ReviewState.class, AnnotationType.class, NestedStringDictionary.class, PageContentVisitor.class, DocumentSaveHelper.class, PageArtifact.class, ArtifactCollection.class, BackgroundArtifact.class, NormalAppearanceAction.class, AdditionalActions.class, ContentItemList.class, LayoutElement.class, BlendMode.class, AnnotationBorder.class, ContextPolicies.class, LayoutContext.class, BorderSides.class, AsyncResult.class, PaintFill.class, BorderStyles.class, MaskSpec.class, ByteRecord.class, ConnectionState.class, ButtonAppearance.class, BitWriter.class, ConnectionFilter.class, CaretAnnotation.class, ChartRootContext.class, LineItem.class, TableCell.class, CellCollection.class, PageSettings.class, CgmImageOptions.class, AppearanceCharacteristics.class, CharacterInfo.class, TextCharacters.class, CheckBoxField.class, RadioField.class, CircleAnnotation.class, BarcodeSymbology.class, PdfColor.class, CompositeMode.class, AlphaSpec.class, Binding.class, ColumnSpec.class, Resampler.class, CoordinateIndexer.class, ColorConvertingConverter.class, PageContentWriter.class, CoordinateLookup.class, ArrayBase.class, ObjectCopier.class, EncryptionAlgorithm.class, NumberItem.class, IndirectReference.class, TextAppearance.class, TempPathHolder.class, NameTreeEntries.class, BufferWriter.class, ArgbPacker.class, ColorHolder.class, ByteTables.class, DocumentSaveOptions.class, PdfDocument.class, DocumentActions.class, DocumentLoader.class, DocumentInfo.class, PdfLogHolder.class, StructureElement.class, EmbeddedFileCollection.class, EpubSaveOptions.class, ReflowOptions.class, ExcelSaveOptions.class, Destination2.class, Point2.class, ConnectorShape.class, MailAddress.class, ScaleInfo.class, ForeignData.class, FormField.class, FreeTextAnnotation.class, FileAttachmentAnnotation.class, PageLabel.class, PaginationHeader.class, AcroFormFields.class, RenderMode.class, FlowElement.class, FreeTextAnnotation2.class, IndexField.class, GoToAction.class, GoToRemoteAction.class, URIAction.class, GraphicsState.class, TransparencyGroup.class, PaginationHeader2.class, Section.class, TocEntry.class, OutlineItem.class, HighlightAnnotation.class, TextAlignment.class, RangeList.class, HtmlTextBlock.class, HtmlSaveSettings.class, EffectFormat.class, FontFileSource.class, ImageSource.class, ControlProperties.class, AnnotationIcons.class, DocumentInfo2.class, Decoder.class, FileSpecification.class, FitBoundingBoxDestination.class, FitBoundingBoxHorizontalDestination.class, FitBoundingBoxVerticalDestination.class, FitDestination.class, FitHorizontalDestination.class, FitRectangleDestination.class, FitVerticalDestination.class, CurveNode.class, DestinationRef.class, DelegatingField.class, Font2.class, NullField.class, FontCollection2.class, FlagHolder.class, FontFactory.class, FontDataSource.class, TextField.class, SeriesNameField.class, LinkSpec.class, PdfDate.class, PluginLoader.class, BaseEntry.class, GateEntry.class, Blend.class, PluginScanner.class, DefaultBlock.class, SubjectBlock.class, ReflectiveGate.class, SystemArray.class, AccessGuard.class, ResultReader.class, ValueSpec.class, KeyToken.class, GateStore.class, GateEncoding.class, TimingStats.class, GateProperties.class, GateNode.class };
        // Four long parameter types, passed as the first argument to tryInstantiate, so the
        // scanner receives both this list and paramTypes for each candidate.
        final Class<?>[] initParams = { Long.TYPE, Long.TYPE, Long.TYPE, Long.TYPE };
        // the instance from the last candidate the scanner accepts becomes the target
        for (final Class<?> c : ReflectiveGate.candidateTypes)
        {
            // A fresh one-element holder per candidate, read only after the scanner reports
            // success, so an instance built for one class can't carry over into the check for the
            // next.
            final Object[] instance = new Object[1];
            try
            {
                // A false return leaves target as it was, so a rejected candidate never clears an
                // earlier match; only InstantiationException and IllegalAccessException are
                // caught, and any other exception escapes the static initializer as an
                // ExceptionInInitializerError.
                if (PluginScanner.tryInstantiate(initParams, instance, ReflectiveGate.paramTypes, c))
                {
                    ReflectiveGate.target = instance[0];
                }
            }
            catch (InstantiationException e)
            {
                // A failure for one class is only logged, and the loop continues with the next
                // candidate.
                ReflectiveGate.logger.log(Level.INFO, "Exception occur", e);
            }
            catch (IllegalAccessException e2)
            {
                ReflectiveGate.logger.log(Level.INFO, "Exception occur", e2);
            }
        }
        // Reached only after every candidate has been tried; target is still null here exactly
        // when none was accepted.
        if (ReflectiveGate.target == null)
        {
            // InstantiationException2 must be unchecked to be thrown here, so it aborts class
            // initialization; this first use of ReflectiveGate fails with
            // ExceptionInInitializerError and later uses in the same class loader fail with
            // NoClassDefFoundError.
            throw new InvalidOperationException2();
        }
    }
}
