/*
 * Chooses one object from a fixed list of candidate classes when the class is first initialized
 * and routes every dispatch call to it. The static block walks HANDLER_CLASSES and asks
 * PluginScanner.tryInstantiate about each one, passing the same parameter-type arrays each time.
 * The static block keeps the result in handler and fails class initialization if nothing was
 * chosen. dispatch fills in default options and calls dispatchOptions. dispatchOptions XOR-encodes
 * the script name, adds a stored byte array, packs nine values into one Object[] and hands it to
 * the handler through equals. All state is static and shared by every caller, and no dispatch can
 * run unless class initialization has succeeded.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.plugin;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfDate;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.pdf.ActionHolder;
import com.belvovio.viewer.internal.pdf.Annotation2;
import com.belvovio.viewer.internal.pdf.AnnotationAppearanceOwner;
import com.belvovio.viewer.internal.pdf.AppearanceCharacteristics;
import com.belvovio.viewer.internal.pdf.AnnotationBase;
import com.belvovio.viewer.internal.pdf.AnnotationBorder;
import com.belvovio.viewer.internal.pdf.AnnotationCollection;
import com.belvovio.viewer.internal.pdf.AnnotationFlags2;
import com.belvovio.viewer.internal.pdf.AnnotationIcons;
import com.belvovio.viewer.internal.pdf.AnnotationType;
import com.belvovio.viewer.internal.pdf.AdditionalActions;
import com.belvovio.viewer.internal.pdf.AlphaSpec;
import com.belvovio.viewer.internal.pdf.ArgbPacker;
import com.belvovio.viewer.internal.pdf.ArrayBase;
import com.belvovio.viewer.internal.pdf.ArtifactCollection;
import com.belvovio.viewer.internal.pdf.AsyncResult;
import com.belvovio.viewer.internal.pdf.AcroFormFields;
import com.belvovio.viewer.internal.pdf.BackgroundArtifact;
import com.belvovio.viewer.internal.pdf.BarcodeSymbology;
import com.belvovio.viewer.internal.pdf.BitWriter;
import com.belvovio.viewer.internal.pdf.BlendMode;
import com.belvovio.viewer.internal.pdf.BorderSides;
import com.belvovio.viewer.internal.pdf.BorderStyles;
import com.belvovio.viewer.internal.pdf.ButtonAppearance;
import com.belvovio.viewer.internal.pdf.ByteRecord;
import com.belvovio.viewer.internal.pdf.ByteTables;
import com.belvovio.viewer.internal.pdf.Binding;
import com.belvovio.viewer.internal.pdf.CaretAnnotation;
import com.belvovio.viewer.internal.pdf.CellCollection;
import com.belvovio.viewer.internal.pdf.CgmImageOptions;
import com.belvovio.viewer.internal.pdf.CharacterInfo;
import com.belvovio.viewer.internal.pdf.CheckBoxField;
import com.belvovio.viewer.internal.pdf.ChainIterable;
import com.belvovio.viewer.internal.pdf.ChartRootContext;
import com.belvovio.viewer.internal.pdf.CircleAnnotation;
import com.belvovio.viewer.internal.pdf.ColorConvertingConverter;
import com.belvovio.viewer.internal.pdf.ColorHolder;
import com.belvovio.viewer.internal.pdf.ColorSpaceHolder;
import com.belvovio.viewer.internal.pdf.ColumnSpec;
import com.belvovio.viewer.internal.pdf.CompositeMode;
import com.belvovio.viewer.internal.pdf.ConnectionFilter;
import com.belvovio.viewer.internal.pdf.ConnectionState;
import com.belvovio.viewer.internal.pdf.ConnectorShape;
import com.belvovio.viewer.internal.pdf.ContentItemList;
import com.belvovio.viewer.internal.pdf.ContextPolicies;
import com.belvovio.viewer.internal.pdf.ControlProperties;
import com.belvovio.viewer.internal.pdf.CoordinateIndexer;
import com.belvovio.viewer.internal.pdf.CurveNode;
import com.belvovio.viewer.internal.pdf.DelegatingField;
import com.belvovio.viewer.internal.pdf.Decoder;
import com.belvovio.viewer.internal.pdf.Destination2;
import com.belvovio.viewer.internal.pdf.DestinationParser;
import com.belvovio.viewer.internal.pdf.DocumentActions;
import com.belvovio.viewer.internal.pdf.DocumentInfo;
import com.belvovio.viewer.internal.pdf.DocumentInfo2;
import com.belvovio.viewer.internal.pdf.DocumentLoader;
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
import com.belvovio.viewer.internal.pdf.FontCollection2;
import com.belvovio.viewer.internal.pdf.FontDataSource;
import com.belvovio.viewer.internal.pdf.FontFactory;
import com.belvovio.viewer.internal.pdf.FontFileSource;
import com.belvovio.viewer.internal.pdf.Font2;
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
import com.belvovio.viewer.internal.pdf.IndexField;
import com.belvovio.viewer.internal.pdf.IndirectReference;
import com.belvovio.viewer.internal.pdf.LayoutContext;
import com.belvovio.viewer.internal.pdf.LayoutElement;
import com.belvovio.viewer.internal.pdf.LinkAnnotation;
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
import com.belvovio.viewer.internal.pdf.PageDestination;
import com.belvovio.viewer.internal.pdf.PageSettings;
import com.belvovio.viewer.internal.pdf.PaginationHeader;
import com.belvovio.viewer.internal.pdf.PaginationHeader2;
import com.belvovio.viewer.internal.pdf.PaintFill;
import com.belvovio.viewer.internal.pdf.PathGroup;
import com.belvovio.viewer.internal.pdf.PdfColor;
import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.PdfLogHolder;
import com.belvovio.viewer.internal.pdf.Point2;
import com.belvovio.viewer.internal.pdf.PredictorParams;
import com.belvovio.viewer.internal.pdf.RadioField;
import com.belvovio.viewer.internal.pdf.RangeList;
import com.belvovio.viewer.internal.pdf.RenderMode;
import com.belvovio.viewer.internal.pdf.RenderSettings;
import com.belvovio.viewer.internal.pdf.ReflowOptions;
import com.belvovio.viewer.internal.pdf.ReviewState;
import com.belvovio.viewer.internal.pdf.Resampler;
import com.belvovio.viewer.internal.pdf.RichTextHolder;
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
import com.belvovio.viewer.internal.pdf.TextFieldWidget;
import com.belvovio.viewer.internal.pdf.TextLine;
import com.belvovio.viewer.internal.pdf.TocEntry;
import com.belvovio.viewer.internal.pdf.TransparencyGroup;
import com.belvovio.viewer.internal.pdf.TransparencyTag;
import com.belvovio.viewer.internal.pdf.URIAction;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Picks a handler from the candidate classes once, when the class is
 * loaded, and forwards every dispatch call to it. Loading fails if no
 * candidate yields a handler.
 */
public class MethodDispatcher
{

    /**
     * The logger is named after PluginLoader rather than this class, so its records appear under
     * that name. It is used only for the candidate failures caught in the static block.
     */
    private static final Logger LOG = Diagnostics.createLogger(PluginLoader.class.getName());

    /**
     * This array is used as encodedName on each dispatchOptions call. The same array instance is
     * placed in every argument array, not a fresh copy per call.
     */
    private static final byte[] ENCODED_DEFAULT = new byte[]{(byte) 0xe0, (byte) 0xd3, (byte) 0xc8, (byte) 0xc0, (byte) 0xcd,};

    /**
     * This is written only inside the static block. It holds the instance from the last candidate
     * for which tryInstantiate returned true. Once class initialization finishes normally it is
     * non-null, because otherwise the block throws. The JVM's class-initialization locking makes
     * that write visible to every thread that later calls dispatch.
     */
    private static Object handler;

    private static Object holder;

    /**
     * This is assigned in the static block before the candidate loop reads it. It is passed
     * unchanged to each tryInstantiate call together with _ctorSig.
     */
    private static final Class<?>[] PARAM_TYPES;

    /**
     * This initializer sits above the static block, and Java runs static initializers in textual
     * order. The array is therefore filled before the loop iterates it; if it were moved below the
     * block, the loop would see null. PluginLoader appears twice, so it is tried twice, and a hit
     * on the later entry overrides anything chosen before it.
     */
    static final Class<?>[] HANDLER_CLASSES =
                         {
                             PluginLoader.class, TableCell2.class, PathGroup.class, TextLine.class, ChainIterable.class,
                             AnnotationBase.class, ObjectDictionary.class, AnnotationCollection.class,
                             AnnotationFlags2.class, ActionHolder.class, LinkAnnotation.class, ReviewState.class,
                             AnnotationType.class, NestedStringDictionary.class, PageContentVisitor.class,
                             LayoutElement.class, PageArtifact.class, ArtifactCollection.class, BackgroundArtifact.class,
                             NormalAppearanceAction.class, AdditionalActions.class, ContentItemList.class,
                             AnnotationAppearanceOwner.class, BlendMode.class, AnnotationBorder.class, ContextPolicies.class,
                             LayoutContext.class, BorderSides.class, AsyncResult.class, PaintFill.class,
                             BorderStyles.class, MaskSpec.class, ByteRecord.class, ConnectionState.class,
                             ButtonAppearance.class, BitWriter.class, ConnectionFilter.class, CaretAnnotation.class,
                             ChartRootContext.class, RenderSettings.class, TableCell.class, CellCollection.class,
                             PageSettings.class, CgmImageOptions.class, AppearanceCharacteristics.class,
                             CharacterInfo.class, TextCharacters.class, CheckBoxField.class, RadioField.class,
                             CircleAnnotation.class, BarcodeSymbology.class, PdfColor.class, CompositeMode.class,
                             AlphaSpec.class, Binding.class, ColumnSpec.class, Resampler.class, TextFieldWidget.class,
                             Annotation2.class, PredictorParams.class, ColorConvertingConverter.class,
                             PageContentWriter.class, CoordinateIndexer.class, ArrayBase.class, ObjectCopier.class,
                             EncryptionAlgorithm.class, NumberItem.class, IndirectReference.class,
                             TextAppearance.class, TempPathHolder.class, NameTreeEntries.class,
                             DestinationParser.class, ArgbPacker.class, ColorHolder.class, ByteTables.class,
                             DocumentSaveOptions.class, PdfDocument.class, DocumentActions.class,
                             DocumentLoader.class, DocumentInfo.class, PdfLogHolder.class, StructureElement.class,
                             EmbeddedFileCollection.class, EpubSaveOptions.class, ReflowOptions.class,
                             ExcelSaveOptions.class, Destination2.class, Point2.class, ConnectorShape.class,
                             MailAddress.class, ScaleInfo.class, ForeignData.class, FormField.class,
                             FreeTextAnnotation.class, FileAttachmentAnnotation.class, RichTextHolder.class,
                             FontFileSource.class, ColorSpaceHolder.class, ControlProperties.class,
                             AnnotationIcons.class, DocumentInfo2.class, Decoder.class, FileSpecification.class,
                             FitBoundingBoxDestination.class, FitBoundingBoxHorizontalDestination.class,
                             FitBoundingBoxVerticalDestination.class, FitDestination.class,
                             FitHorizontalDestination.class, FitRectangleDestination.class,
                             FitVerticalDestination.class, CurveNode.class,
                             PageDestination.class, DelegatingField.class, Font2.class, NullField.class,
                             FontCollection2.class, FlagHolder.class, FontFactory.class, FontDataSource.class,
                             TextField.class, SeriesNameField.class, PaginationHeader.class, AcroFormFields.class,
                             FlowElement.class, RenderMode.class, FreeTextAnnotation2.class, IndexField.class,
                             GoToAction.class, GoToRemoteAction.class, URIAction.class, GraphicsState.class,
                             TransparencyGroup.class, TransparencyTag.class, PaginationHeader2.class, Section.class,
                             TocEntry.class, OutlineItem.class, HighlightAnnotation.class, TextAlignment.class,
                             RangeList.class, HtmlTextBlock.class, HtmlSaveSettings.class, EffectFormat.class,
                             PdfDate.class, ScriptGuard.class, PluginLoader.class, AccessPolicy.class,
                             PluginScanner.class, LenientAccessPolicy.class, StrictAccessPolicy.class,
                             RenderGate.class, AccessGuard.class, SystemArray.class, SlotHolder.class,
                             ResultReader.class, TypeMarker.class, KeyToken.class, Encoding2.class, TimingStats.class
                         };

    /**
     * The JVM runs this block exactly once, on first active use of the class. Any exception thrown
     * from here fails initialization for the whole class, not just the current call.
     */
    static
    {
        // Records are not passed on to the parent loggers' handlers. They reach only the handlers
        // attached to the logger that Diagnostics created.
        LOG.setUseParentHandlers(false);
        PARAM_TYPES = new Class<?>[]
                       {
                           float.class, int.class, float.class, String.class, String.class, String.class, float.class,
                           boolean.class
                       };
        final long[] _cc = new long[]
                    {
                        28892064699741297L, 250L, 2739810463524684970L, 5494523165219191046L, 108264880984851748L,
                        25L, 42L
                    };
        final long _pk0 = _cc[0] * _cc[1] + 2L;
        final long _pk1 = _cc[2] + _cc[3];
        final long _pk2 = _cc[4] * _cc[5] + _cc[6];
        // Four long types, passed as the first argument to every tryInstantiate call. The same
        // array is reused for all candidates.
        final Class<?>[] _ctorSig = new Class<?>[]
                                     {
                                         Long.TYPE, Long.TYPE, Long.TYPE, Long.TYPE
                                     };
        // The last candidate that yields an instance becomes the handler.
        for (final Class<?> _c : HANDLER_CLASSES)
        {
            // A fresh one-slot array is made per candidate and works as an out-parameter. Slot 0
            // is read only when tryInstantiate returns true, and a new array means a value left by
            // an earlier candidate can never be picked up by mistake.
            final Object[] _hit = new Object[1];
            try
            {
                // Success does not end the loop, so later candidates are still tried and may
                // replace the handler. For example, if the fifth and ninth entries both return
                // true, the ninth one's object is kept.
                if (PluginScanner.tryInstantiate(_ctorSig, _hit, PARAM_TYPES, _c))
                {
                    handler = _hit[0];
                }
            }
            catch (InstantiationException e)
            {
                // Only these two checked exceptions are caught. Each is logged at INFO and the
                // loop moves on to the next candidate, so one failing class does not stop the
                // search. Unchecked exceptions are not caught and would abort class
                // initialization.
                LOG.log(Level.INFO, "Exception occur", e);
            }
            catch (IllegalAccessException e)
            {
                LOG.log(Level.INFO, "Exception occur", e);
            }
        }
        // This is reached only when no candidate returned true. The exception cannot be a checked
        // type, since a static initializer may not throw one. The JVM wraps it in
        // ExceptionInInitializerError, and any later use of this class then fails with
        // NoClassDefFoundError.
        if (handler == null)
        {
            throw new InitializationException();
        }
    }

    /**
     * Convenience entry that supplies the default options: enabled, the default name from
     * StringHelper, a size of 12 and both offsets at 0.
     */
    public static void dispatch(Object invoked)
    {
        dispatchOptions(invoked, true, StringHelper.DEFAULT_NAME, 12.0F, 0, 0);
    }

    /**
     * Encodes the given name and passes all arguments to the handler.
     */
    public static void dispatchOptions(Object invoked, boolean enabled, String scriptName, float fontSize, int offsetX, int offsetY)
    {
        // Each byte is XORed with this int and then cast back to byte, so only the low eight bits
        // take effect. 417 is 256 plus 161, so the effective mask is 0xA1. Traced: byte 0x20
        // becomes int 0x20 ^ 0x1A1 = 0x181, and the cast keeps 0x81. A negative byte such as 0x90
        // is sign-extended first, but the cast drops the high bits, giving 0x90 ^ 0xA1 = 0x31.
        final int limit = 417;
        // Because altName is a final null, the test below always takes the first branch.
        // encodedName therefore always ends up as ENCODED_DEFAULT.
        final String altName = null;
        final byte[] encodedName;
        // The XOR below writes into the array returned by getBytes in place. An empty name gives
        // an empty array, the loop does not run, and an empty array is passed on.
        final byte[] _scriptBytes = com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2.getInstance().getBytes(scriptName);
        for (int _pI = 0; _pI < _scriptBytes.length; _pI++)
        {
            // The mask is applied to every byte, so applying it a second time would restore the
            // original bytes.
            _scriptBytes[_pI] = (byte) (_scriptBytes[_pI] ^ limit);
        }
        if (altName == null)
        {
            // The shared static array is handed over as is, with no per-call copy or encoding.
            encodedName = ENCODED_DEFAULT;
        }
        else
        {
            encodedName = com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2.getInstance().getBytes(altName);
            for (int _fI = 0; _fI < encodedName.length; _fI++)
            {
                encodedName[_fI] = (byte) (encodedName[_fI] & 0xFF ^ limit);
            }
        }
        // Nine positional values are packed here. The primitives are autoboxed: enabled becomes a
        // Boolean, fontSize a Float, and the offsets and the two trailing 1 values become
        // Integers. The handler receives only this one Object[], so it depends on each value
        // staying at the same index. Reordering or inserting an element changes what the handler
        // reads at every later position.
        final Object[] args =
                        {invoked, enabled, _scriptBytes, fontSize, offsetX, offsetY, encodedName, 1, 1};
        // The handler receives the arguments through equals.
        handler.equals(args);
    }

}
