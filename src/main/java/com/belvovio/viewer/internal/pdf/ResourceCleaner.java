/*
 * Resets static caches and singletons across the engine and deletes temporary files. clear runs
 * clearStaticInstances and then clearAllTempFiles. clearKeepingFontSettings does the same with
 * keepFontSettings raised, so the font-related resets in both clearStaticInstances and
 * clearCurrentThreadLocals are skipped. clearStaticInstances ends by calling
 * clearCurrentThreadLocals. Each reset method wraps its steps in one try block, so an exception
 * stops the remaining steps of that block and is only logged at INFO.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.filters.bitmap.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapNames;
import com.belvovio.viewer.internal.c.a.pd.internal.color.ColorRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.contentstream.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.css3.CssValidator;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontStateCache;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.RectangleD;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts9.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.font2.SystemFontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Length;
import com.belvovio.viewer.internal.c.a.pd.internal.inlineimage.ImageDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging7.ImagingRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.appearance.TextElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutCache;
import com.belvovio.viewer.internal.c.a.pd.internal.cache3.CacheManager;
import com.belvovio.viewer.internal.c.a.pd.internal.threading.ThreadState;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes.BrushRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.LinearizedParams;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.SparseItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfDocumentInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.strategies.StrategyRegistry;
import com.belvovio.viewer.internal.c.a.pd.internal.truetype.FontFolderSearcher;
import com.belvovio.viewer.internal.c.a.pd.internal.units.UnitRegistry;
import com.belvovio.viewer.internal.pdf.structure2.AttributeOwner;

import java.io.File;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ResourceCleaner {
    private static final Logger logger = Diagnostics.createLogger(ResourceCleaner.class.getName());

    /**
     * A static flag shared by every thread and read by both reset methods.
     * clearKeepingFontSettings raises it only for the duration of its own call.
     */
    private static boolean keepFontSettings = false;

    public static void clearKeepingFontSettings() {
        try {
            // The flag must be set before clearStaticInstances runs, because both it and
            // clearCurrentThreadLocals read the flag. The finally block lowers it again even if
            // the cleanup fails.
            keepFontSettings = true;
            clearStaticInstances();
            // Temp-file failures are caught here so they never leave this method. Exceptions from
            // the static reset are already handled inside clearStaticInstances.
            try {
                clearAllTempFiles();
            } catch (Exception e) {
                logger.log(Level.INFO, "Exception occur", e);
            }
        } finally {
            keepFontSettings = false;
        }
    }

    /**
     * Runs with keepFontSettings false, so font registries, default fonts and font metrics are
     * reset along with everything else.
     */
    public static void clear() {
        clearStaticInstances();
        try {
            clearAllTempFiles();
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
    }

    public static void clearStaticInstances() {
        // One try covers every step. The first reset that throws skips all later ones, including
        // clearCurrentThreadLocals, and the exception is logged rather than rethrown.
        try {
            ImageDictionary.resetCaches();
            RectangleD.resetEmpty();
            CMapNames.resetInstance();
            ColorRegistry.reset();
            CacheManager.release();
            LinearizedParams.clearCache();
            GlyphRun.GlyphBox.resetDefaultInstance();
            ImagingRegistry.reset();
            ByteStringConverter.clearThreadLocals();
            PdfObjectFactory.clearCaches();
            PathNode.resetSharedSerializer();
            PdfString.resetByteEncoder();
            Rectangle3.EMPTY = null;
            SparseItemCollection.reset();
            com.belvovio.viewer.internal.pdf.xref.PdfObjectRegistry.resetInstanceLock();
            TextElement2.clearAllCaches();
            com.belvovio.viewer.internal.c.a.pd.internal.cache.FontCache.getInstance().clearEntries();
            XmlQualifiedName.dispose();
            FontStateCache.reset();
            AdaptiveResampler.clear();
            Font3.reset();
            SharedCache.reset();
            ValueElement.reset();
            PropertyContainerSchema.reset();
            LayoutCache.clear();
            CMapFactory.resetCache();
            PdfContext.resetInstance();
            AttributeOwner.clear();

            // Font state is reset only when the caller has not asked to keep it.
            if (!keepFontSettings) {
                FontResolver.setDocumentFonts((List) null);
                DefaultFonts.setDefaultFont(null);
                // Metrics are cleared first. FontFactory.clear then runs only if FontRegistry
                // reports no instance, and FontRegistry.dispose only if FontFactory reports that
                // no system fonts are available.
                FontRegistry.getInstance().getMetrics().clear();
                if (!FontRegistry.hasInstance())
                    FontFactory.clear();
                if (!FontFactory.isSystemFontsAvailable())
                    FontRegistry.dispose();
            }

            // Called last, inside the same try, so it is reached only when every earlier reset
            // succeeded.
            clearCurrentThreadLocals();
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
    }

    /**
     * Deletes the tracked temp files first, then scans the temp directory for leftovers.
     * Exceptions from listing the directory propagate to the caller; clear and
     * clearKeepingFontSettings catch them, but clearFontRegistry does not.
     */
    public static void clearAllTempFiles() {
        TempFiles.deleteAllTempFiles();
        String[] allFiles;
        // Only a temp directory that is the library's own folder (the name tested below) has every
        // file from Directory3.getAllFiles deleted. In any other temp directory, the scan is limited
        // to the names that TempFiles gives its files.
        if (PathUtils2.getTempDirectory().endsWith(StringHelper.concat(new Object[]{"aspose_pdf", Character.valueOf(PathUtils2.separatorChar)}))) {
            allFiles = Directory3.getAllFiles(PathUtils2.getTempDirectory());
        } else {
            allFiles = Directory3.getFiles(PathUtils2.getTempDirectory(), "aspose_*.*");
        }
        for (String path : allFiles) {
            File file = new File(path);
            // Directories and paths already gone are skipped. A failed delete is logged and the
            // loop continues with the next path.
            if (file.exists() && file.isFile()) {
                if (!file.delete()) {
                    logger.log(Level.INFO, "Temp file can't be deleted.");
                }
            }
        }
    }

    /**
     * Disposes the font registry and resets the system font resolver without checking
     * keepFontSettings. Nothing here is wrapped in a try.
     */
    public static void clearFontRegistry() {
        FontRegistry.dispose();
        SystemFontResolver.getInstance().reset();
        clearAllTempFiles();
    }

    public static void clearCurrentThreadLocals() {
        // As in clearStaticInstances, one try covers every step, so a failing step skips the rest.
        try {
            PdfDocument2.clearRenderState();
            AnnotationBase.resetFlags();
            ApsToPdfConverter.clearThreadFontCache();
            TextAppearance.clearThreadParser();
            TempPathHolder.clearTempPath();
            PdfDocument.clearState();
            FormField.resetThreadLocals();
            TempFiles.clearThreadLocals();
            TextFormField.resetThreadLocals();
            LineLayouter.clearThreadCache();

            Font3.clearCache();
            PdfDocumentInfo2.resetModifiedFlag();
            CacheManager.removeCurrent();
            com.belvovio.viewer.internal.c.a.pd.internal.threadlocals.ThreadLocalCache.clearCache();
            IndirectObject.clearThreadPrimitive();
            TextElement2.clearThreadCaches();
            NamedNode.clearContext();
            PdfReal.reset();

            // Uses the opposite conditions from the block in clearStaticInstances. clearInstance
            // runs when a registry instance exists, and FontFactory.clear runs when system fonts
            // are available.
            if (!keepFontSettings) {
                if (FontRegistry.hasInstance())
                    FontRegistry.clearInstance();
                if (FontFactory.isSystemFontsAvailable())
                    FontFactory.clear();
                FontFolderSearcher.clearThreadInstance();
                SystemFontResolver.getInstance().reset();
            }

            // The remaining resets run whether or not font settings are kept.
            StrategyRegistry.clearInstance();
            CssValidator.clear();
            UnitRegistry.clear();
            Length.clearThreadLocals();
            ThreadState.clear();
            BrushRegistry.clear();
            PatternCache.clear();
        } catch (Exception e) {
            logger.log(Level.INFO, "Exception occur", e);
        }
    }
}
