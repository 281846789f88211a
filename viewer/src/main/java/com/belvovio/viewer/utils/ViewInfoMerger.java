package com.belvovio.viewer.utils;

import com.belvovio.viewer.results.ArchiveViewInfo;
import com.belvovio.viewer.results.ArchiveViewInfoImpl;
import com.belvovio.viewer.results.CadViewInfo;
import com.belvovio.viewer.results.CadViewInfoImpl;
import com.belvovio.viewer.results.Line;
import com.belvovio.viewer.results.LotusNotesViewInfo;
import com.belvovio.viewer.results.LotusNotesViewInfoImpl;
import com.belvovio.viewer.results.MboxViewInfo;
import com.belvovio.viewer.results.MboxViewInfoImpl;
import com.belvovio.viewer.results.OutlookViewInfo;
import com.belvovio.viewer.results.OutlookViewInfoImpl;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.PageImpl;
import com.belvovio.viewer.results.PdfViewInfo;
import com.belvovio.viewer.results.PdfViewInfoImpl;
import com.belvovio.viewer.results.ProjectManagementViewInfo;
import com.belvovio.viewer.results.ProjectManagementViewInfoImpl;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.results.ViewInfoImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds extracted text to view info.
 */
public final class ViewInfoMerger {
    private ViewInfoMerger() {
    }

    /**
     * Gives view info of the same kind, whose pages carry the text lines of the matching text
     * pages. Page n of the view info takes the lines of the n-th text page, and keeps its own
     * number, name and visibility; its size is taken from the text page where it has none. Pages
     * without a text page keep no lines. The text pages are in page order.
     */
    public static ViewInfo merge(ViewInfo viewInfo, List<Page> textPages) {
        if (viewInfo == null || textPages == null || textPages.isEmpty()) {
            return viewInfo;
        }
        List<Page> pages = new ArrayList<>();
        List<Page> source = viewInfo.getPages();
        for (int i = 0; i < source.size(); i++) {
            Page page = source.get(i);
            Page textPage = i < textPages.size() ? textPages.get(i) : null;
            List<Line> lines = textPage == null ? null : textPage.getLines();
            int width = page.getWidth() == 0 && textPage != null ? textPage.getWidth() : page.getWidth();
            int height = page.getHeight() == 0 && textPage != null ? textPage.getHeight() : page.getHeight();
            pages.add(new PageImpl(page.getNumber(), page.getName(), page.isVisible(), width, height, lines));
        }
        return withPages(viewInfo, pages);
    }

    private static ViewInfo withPages(ViewInfo viewInfo, List<Page> pages) {
        if (viewInfo instanceof PdfViewInfo) {
            return new PdfViewInfoImpl(viewInfo.getFileType(), pages, ((PdfViewInfo) viewInfo).isPrintingAllowed());
        }
        if (viewInfo instanceof ArchiveViewInfo) {
            return new ArchiveViewInfoImpl(viewInfo.getFileType(), pages, ((ArchiveViewInfo) viewInfo).getFolders());
        }
        if (viewInfo instanceof OutlookViewInfo) {
            return new OutlookViewInfoImpl(viewInfo.getFileType(), pages, ((OutlookViewInfo) viewInfo).getFolders());
        }
        if (viewInfo instanceof MboxViewInfo) {
            return new MboxViewInfoImpl(viewInfo.getFileType(), pages, ((MboxViewInfo) viewInfo).getNotesCount());
        }
        if (viewInfo instanceof LotusNotesViewInfo) {
            return new LotusNotesViewInfoImpl(viewInfo.getFileType(), pages, ((LotusNotesViewInfo) viewInfo).getNotesCount());
        }
        if (viewInfo instanceof CadViewInfo) {
            CadViewInfo cad = (CadViewInfo) viewInfo;
            return new CadViewInfoImpl(viewInfo.getFileType(), pages, cad.getLayers(), cad.getLayouts());
        }
        if (viewInfo instanceof ProjectManagementViewInfo) {
            ProjectManagementViewInfo project = (ProjectManagementViewInfo) viewInfo;
            return new ProjectManagementViewInfoImpl(viewInfo.getFileType(), pages, project.getStartDate(), project.getEndDate());
        }
        return new ViewInfoImpl(viewInfo.getFileType(), pages);
    }
}
