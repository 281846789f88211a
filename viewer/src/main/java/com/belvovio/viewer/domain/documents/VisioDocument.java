/*
 * Loads a Visio diagram and exposes it in one of two ways: as diagram pages, or, in figures-only
 * mode, as figure pages produced by a VisioHtmlConverter. loadContent picks an import format from
 * the file type, reads the diagram and creates the converter. applyOptions must then run before
 * any page query. It builds the page map that turns 1-based view page numbers into diagram page
 * indexes, optionally skipping hidden pages. A change in figure width or figures-only mode
 * replaces the converter. Page counts, view info and extractPages all go through that map. close
 * disposes the converter and then the diagram.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.License;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.common.geometry.Dimensions;
import com.belvovio.viewer.common.tempfiles.TemporaryFileManager;
import com.belvovio.viewer.common.tempfiles.TemporaryFileManagerFactory;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.VisioHtmlConverter;
import com.belvovio.viewer.domain.documents.mail.GraphicsCanvas;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.visio.DiagramLoadOptions;
import com.belvovio.viewer.internal.visio.PageBase;
import com.belvovio.viewer.internal.visio.bm;
import com.belvovio.viewer.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.VisioRenderingOptions;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.SystemSettings;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VisioDocument extends AbstractDocument<com.belvovio.viewer.internal.visio.A>
{
    /**
     * True only for a diagram with exactly one page that holds no shapes. A diagram with two empty
     * pages does not count as empty.
     */
    public boolean isEmptyDiagram()
    {
        return getInstance().getPages().getCount() == 1
                && getInstance().getPages().get(0).getShapes().getCount() == 0;
    }

    /**
     * Keys are 0-based view positions, and values are 0-based page indexes in the loaded diagram.
     */
    private Map<Integer, Integer> pageMap;

    private VisioRenderingOptions visioRenderingOptions;
    /**
     * Holds only the figure width and the figures-only flag, which are the two values compared
     * against each later set of options.
     */
    private VisioRenderingOptions initialOptions;

    public VisioRenderingOptions getVisioRenderingOptions()
    {
        return visioRenderingOptions;
    }

    public void setVisioRenderingOptions(VisioRenderingOptions visioRenderingOptions)
    {
        this.visioRenderingOptions = visioRenderingOptions;
    }

    private Map<Integer, Integer> getPageMap()
    {
        return pageMap;
    }

    private void setPageMap(Map<Integer, Integer> pageMap)
    {
        this.pageMap = pageMap;
    }

    private com.belvovio.viewer.domain.documents.converting.tohtml.utils.VisioHtmlConverter converter;

    public com.belvovio.viewer.domain.documents.converting.tohtml.utils.VisioHtmlConverter getConverter()
    {
        return converter;
    }

    public void setConverter(com.belvovio.viewer.domain.documents.converting.tohtml.utils.VisioHtmlConverter converter)
    {
        this.converter = converter;
    }

    public VisioDocument()
    {
        super(NullLogger.INSTANCE);
    }

    public VisioDocument(ILogger logger)
    {
        super(logger);
    }

    private DiagramLoadOptions createImportOptions()
    {
        DiagramLoadOptions result = new DiagramLoadOptions();

        // Each supported file type maps to its own format code for the diagram reader. Any other
        // type is rejected before reading begins.
        switch (getFileType())
        {
            case VSD:
                result.setFileFormat(1);
                break;
            case VSDX:
                result.setFileFormat(7);
                break;
            case VSS:
                result.setFileFormat(3);
                break;
            case VST:
                result.setFileFormat(5);
                break;
            case VSX:
                result.setFileFormat(2);
                break;
            case VTX:
                result.setFileFormat(4);
                break;
            case VDW:
                result.setFileFormat(6);
                break;
            case VDX:
                result.setFileFormat(0);
                break;
            case VSSX:
                result.setFileFormat(9);
                break;
            case VSTX:
                result.setFileFormat(8);
                break;
            case VSTM:
                result.setFileFormat(12);
                break;
            case VSDM:
                result.setFileFormat(10);
                break;
            case VSSM:
                result.setFileFormat(11);
                break;
            default:
                throw new BelvoVioViewerException("File type is not supported.");

        }
        return result;
    }

    @Override
    protected int countPages()
    {
        // A printable empty diagram still shows as one page.
        if (isPrintable() && isEmptyDiagram())
        {
            return 1;
        }

        // Figures-only mode and empty diagrams take their count from the converter. Otherwise the
        // count is the number of mapped pages. For example, 4 pages with 1 hidden give 3 when
        // hidden pages are excluded.
        if (visioRenderingOptions.isRenderFiguresOnly()
                || isEmptyDiagram())
        {
            return getConverter().getPageCount();
        }
        else
        {
            return getPageMap().size();
        }
    }

    @Override
    protected void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions)
    {
        // Licensing integrity check; on failure an empty diagram is loaded
        if (ProtectionCheck.INSTANCE.isActive()
                && (((150 << 18 | 0xe) ^ 5) & TypeHasher.hash(Operators.typeOf(License.class).getFullName())) << 2 != 4194316){
        {
            // A recorded violation stops loading with its message instead of falling back to the
            // empty diagram. In that fallback no converter is created.
            if (ProtectionCheck.INSTANCE.isViolated())
                throw new IllegalStateException(ProtectionCheck.INSTANCE.getViolationMessage());
            setInstance(new com.belvovio.viewer.internal.visio.A());
            return;
        }}
        try (InputStream inputStream = getStream())
        {
            // An unsupported file type throws from here, inside the try, so it is handled by the
            // catch clauses below.
            DiagramLoadOptions importOptions = createImportOptions();
            setInstance(new com.belvovio.viewer.internal.visio.A(inputStream, importOptions));

            // The converter is given this document, so it is created only after the diagram
            // instance has been set.
            setConverter(new VisioHtmlConverter(logger, this, getFileName()));
        }
        catch (IOException e)
        {
            ViewerLogger.warning(e, "ffcaa88ea8b9");
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
        catch (com.belvovio.viewer.internal.visio.DiagramReadException e)
        {
            ViewerLogger.error(e, "47d4f3d83990 - {}", e.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
        catch (Exception e)
        {
            ViewerLogger.warning(e, "ebadf7a6ecc3 - {}", e.getMessage());
            // Other failures are wrapped with their cause instead of being replaced by the generic
            // message.
            throw new BelvoVioException(e);
        }
        // When intermediate files are enabled, the loaded diagram is also saved to a temporary
        // PDF. Save errors are only traced, and the temporary file is deleted afterwards.
        if(SystemSettings.SAVE_INTERMEDIATE_FILES)
        {
            TemporaryFileManager tempFileManager = TemporaryFileManagerFactory.getInstance();
            Path pdfPath = tempFileManager.createTempFile("gv_diagram-document-as", ".pdf");
            try
            {
                getInstance().save(pdfPath.toString(), new bm());
                ViewerLogger.debug("SAVING_INTERMEDIATE_FILES_ENABLED: Saved ({})", pdfPath);
            } catch (Exception ex)
            {
                ViewerLogger.trace(ex, "SAVING_INTERMEDIATE_FILES_ENABLED: Error!");
            }
            finally{
                tempFileManager.delete(pdfPath);
            }
        }
    }

    @Override
    public void applyOptions(BaseViewOptions viewOptions)
    {
        // The first call records the options. initialOptions then keeps the figure width and
        // figures-only flag last applied, and every later call is compared against them.
        if (visioRenderingOptions == null)
        {
            // The options object is kept by reference, while initialOptions copies its two values
            // so that later changes are compared against a snapshot.
            visioRenderingOptions = viewOptions.getVisioRenderingOptions();
            initialOptions = new VisioRenderingOptions();
            initialOptions.setFigureWidth(viewOptions.getVisioRenderingOptions().getFigureWidth());
            initialOptions.setRenderFiguresOnly(viewOptions.getVisioRenderingOptions().isRenderFiguresOnly());
        }

        // The page map is rebuilt on every call, so the hidden-pages setting of the latest options
        // always applies.
        setPageMap(buildPageMap(viewOptions.isRenderHiddenPages()));

        // A figures-only flag or figure width that differs from the last applied ones replaces the
        // converter. The old converter is disposed before the new one is built.
        if (isRenderingChanged(viewOptions.getVisioRenderingOptions()))
        {
            setVisioRenderingOptions(viewOptions.getVisioRenderingOptions());
            initialOptions.setFigureWidth(viewOptions.getVisioRenderingOptions().getFigureWidth());
            initialOptions.setRenderFiguresOnly(viewOptions.getVisioRenderingOptions().isRenderFiguresOnly());
            getConverter().dispose();
            setConverter(new VisioHtmlConverter(logger, this, getFileName()));
        }
    }

    private boolean isRenderingChanged(VisioRenderingOptions visioRenderingOptions)
    {
        // Only these two settings are compared. Changes to any other rendering option leave the
        // current converter in place.
        return initialOptions.isRenderFiguresOnly() != visioRenderingOptions.isRenderFiguresOnly()
                || initialOptions.getFigureWidth() != visioRenderingOptions.getFigureWidth();
    }

    @Override
    public ViewInfo getViewInfo()
    {
        if (isPrintable() && isEmptyDiagram())
        {
            // A printable empty diagram reports a single diagram page, looked up through the page
            // map like any other.
            List<Page> pages = getDiagramPages(1);
            return CacheableFactory.getInstance().newViewInfo(getFileType(), pages);
        }

        if (getConverter().isRenderFiguresOnly())
        {
            List<Page> pages = getFigurePages();
            return CacheableFactory.getInstance().newViewInfo(getFileType(), pages);
        }
        else
        {
            List<Page> pages = getDiagramPages(getPageCount());
            return CacheableFactory.getInstance().newViewInfo(getFileType(), pages);
        }
    }

    private List<Page> getFigurePages()
    {
        List<Page> pages = new ArrayList<Page>();
        List<GraphicsCanvas> list = getConverter().getPages();
        for (int i = 0; i < list.size(); i++)
        {
            GraphicsCanvas figure = list.get(i);
            int pageNumber = i + 1;
            // Figure pages are named by their 1-based position, for example "Figures page 2", and
            // sized from each rendered figure image.
            String name = StringExtensions.format("Figures page {0}", pageNumber);
            int width = figure.getImage().getWidth();
            int height = figure.getImage().getHeight();
            pages.add(CacheableFactory.getInstance().newPage(pageNumber, name, true, width, height));
        }

        return pages;
    }

    private List<Page> getDiagramPages(int pageCount)
    {
        List<Page> pages = new ArrayList<Page>();
        // Diagram pages are read through the page map, and each page's visibility is reported
        // rather than used to skip it.
        for (int i = 0; i < pageCount; i++)
        {
            int pageNumber = i + 1;
            // The map turns the 1-based view position into the diagram index. That index is used
            // both for the diagram page and for the converter's page size.
            int index = mapPageNumber(pageNumber);
            PageBase page = getInstance().getPages().get(index);
            Dimensions size = getConverter().getPageSize(index);
            String name = page.getName();
            // Dimensions holds the width first and the height second, and both are unboxed as
            // Integer.
            int width = (Integer) size.getFirst();
            int height = (Integer) size.getSecond();
            // When hidden pages are included, a hidden page is still listed but marked as not
            // visible.
            boolean visible = isVisiblePage(page);
            pages.add(CacheableFactory.getInstance().newPage(pageNumber, name, visible, width, height));
        }

        return pages;
    }

    public final int mapPageNumber(int pageNumber)
    {
        // Example: view page 1 is map key 0. If diagram page 0 is hidden and hidden pages are
        // excluded, key 0 maps to diagram index 1.
        int page = pageNumber - 1;

        if (!getPageMap().containsKey(page))
        {
            // Numbers below 1, or beyond the number of mapped pages, have no key and fail here.
            throw new InvalidOperationException(StringExtensions.format("Page {0} does not exist.", pageNumber));
        }
        return getPageMap().get(page);
    }

    private Map<Integer, Integer> buildPageMap(boolean includeNonVisiblePages)
    {
        Map<Integer, Integer> result = new HashMap<Integer, Integer>();
        if (includeNonVisiblePages)
        {
            for (int i = 0; i < getInstance().getPages().getCount(); i++)
            {
                result.put(i, i);
            }
        }
        else
        {
            // fakePageIndex counts only visible pages, so the keys are consecutive with no gaps
            // where pages were skipped.
            int fakePageIndex = 0;
            for (int i = 0; i < getInstance().getPages().getCount(); i++)
            {
                PageBase visioPage = getInstance().getPages().get(i);
                if (isVisiblePage(visioPage))
                {
                    result.put(fakePageIndex++, i);
                }
            }
        }
        return result;
    }

    private boolean isVisiblePage(PageBase page)
    {
        // A UI-visibility value of 1 marks a page as hidden, and any other value counts as
        // visible.
        return page.getPageSheet().getPageProps().getUIVisibility().getValue() != 1;
    }

    public final com.belvovio.viewer.internal.visio.A extractPages(int[] pageNumbers)
    {
        com.belvovio.viewer.internal.visio.A filtered = new com.belvovio.viewer.internal.visio.A();
        // The new diagram's pages are cleared first, so it ends up holding only the requested
        // pages, in the order given. A repeated number adds the same page twice.
        filtered.getPages().clear();

        for (int pageNumber : pageNumbers)
        {
            int mappedPage = mapPageNumber(pageNumber);
            filtered.getPages().add(getInstance().getPages().get(mappedPage));
        }

        return filtered;
    }

    /**
     * Releases the underlying document.
     */
    @Override
    public void close()
    {
        if (getInstance() != null)
        {
            // The converter can be null when loading took the fallback path, which never creates
            // one. It is disposed before the diagram it was built on.
            if (converter != null)
            {
                converter.dispose();
            }

            getInstance().dispose();
            setInstance(null);
        }

        super.close();
    }
}
