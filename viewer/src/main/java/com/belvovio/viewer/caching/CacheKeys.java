package com.belvovio.viewer.caching;

import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.results.Resource;

/**
 * Builds the keys under which results are cached.
 */
public final class CacheKeys {
    private static final String VIEW_INFO_KEY = "view_info.dat";
    private static final String TEXT_PREFIX = "text_";
    private static final String FIRST_PAGE_PREFIX = "first_page_";
    private static final String SINGLE_PAGE_PREFIX = "single_page_";
    private static final String FILE_INFO_KEY = "file_info.dat";
    private static final String ATTACHMENTS_KEY = "attachments.dat";
    private static final String ATTACHMENT_PREFIX = "attachment_";
    private static final String FILE_PREFIX = "file";
    private static final String PAGE_PREFIX = "p";
    private static final String RESOURCE_SEPARATOR = "_";

    private CacheKeys() {
    }

    /**
     * Key of the view info.
     */
    public static String getViewInfoKey() {
        return VIEW_INFO_KEY;
    }

    /**
     * Key of the view info got with the given options; the options that change the view info
     * (text extraction, first page only, single page) are part of the key. It is
     * {@link #getViewInfoKey()} when none of those options is set.
     */
    public static String getViewInfoKey(ViewInfoOptions options) {
        return (options.isExtractText() ? TEXT_PREFIX : "") + (options.isFirstPageOnly() ? FIRST_PAGE_PREFIX : "")
                + (options.isRenderSinglePage() ? SINGLE_PAGE_PREFIX : "") + VIEW_INFO_KEY;
    }

    /**
     * Key of the file info.
     */
    public static String getFileInfoKey() {
        return FILE_INFO_KEY;
    }

    /**
     * Key of the list of attachments.
     */
    public static String getAttachmentsKey() {
        return ATTACHMENTS_KEY;
    }

    /**
     * Key of one saved attachment.
     */
    public static String getAttachmentKey(String attachmentId) {
        return ATTACHMENT_PREFIX + sanitize(attachmentId);
    }

    /**
     * Key of a whole-file result, such as a PDF, made of the given pages. The extension is given
     * with its dot.
     */
    public static String getFileKey(int[] pageNumbers, String extension) {
        StringBuilder key = new StringBuilder(FILE_PREFIX);
        for (int pageNumber : pageNumbers) {
            key.append(RESOURCE_SEPARATOR).append(pageNumber);
        }
        return key.append(extension).toString();
    }

    /**
     * Key of a rendered page. The extension is given with its dot.
     */
    public static String getPageKey(int pageNumber, String extension) {
        return PAGE_PREFIX + pageNumber + extension;
    }

    /**
     * The prefix shared by the keys of a page's resources.
     */
    public static String getResourceFilter(int pageNumber) {
        return PAGE_PREFIX + pageNumber + RESOURCE_SEPARATOR;
    }

    /**
     * Key of a page resource.
     */
    public static String getResourceKey(int pageNumber, Resource resource) {
        return getResourceFilter(pageNumber) + resource.getFileName();
    }

    /**
     * Turns a resource key back into the (external) resource it was made from. The filter is the
     * prefix the key was found by ({@link #getResourceFilter(int)}).
     */
    public static Resource toResource(String key, String filter) {
        String fileName = key.startsWith(filter) ? key.substring(filter.length()) : key;
        return new Resource(fileName, false);
    }

    private static String sanitize(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            builder.append(c == '/' || c == '\\' || c == ':' || c == '*' || c == '?' || c == '"'
                    || c == '<' || c == '>' || c == '|' ? '_' : c);
        }
        return builder.toString();
    }
}
