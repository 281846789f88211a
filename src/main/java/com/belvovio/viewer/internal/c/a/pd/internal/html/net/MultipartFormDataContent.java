/*
 * Multipart content with subtype form-data that makes sure every added part carries a
 * Content-Disposition header. Each add variant checks its arguments; when the part has no such
 * header, the one-argument add sets a bare form-data disposition and addInternal sets one with the
 * quoted name and, if given, the quoted file name. A part that already has a Content-Disposition
 * header keeps it unchanged, whatever name is passed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.net;

import com.belvovio.viewer.internal.c.a.pd.internal.html.net.headers.ContentDispositionHeaderValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/// <summary>
/// Represents http content of multipart/formdata
/// </summary>
public class MultipartFormDataContent extends MultipartContent {
    /// <summary>
    /// Holds type of form data
    /// </summary>
    private static final String FormData = "form-data";

    /**
     * Creates instance of <see cref="MultipartFormDataContent"/>
     */
    public MultipartFormDataContent() {
        super(FormData);
    }

    /**
     * Creates instance of <see cref="MultipartFormDataContent"/>
     */
    public MultipartFormDataContent(String boundary) {
        // The boundary goes through the same validation as in MultipartContent.
        super(FormData, boundary);
    }

    /**
     * See <see cref="MultipartContent.Add(Content)"/>
     */
    @Override
    public void add(Content content) {
        if (content == null) {
            throw new ArgumentNullException2("content");
        }

        // Only a missing header is filled in; an existing one is left as it is.
        if (content.getHeaders().get_Item("Content-Disposition") == null) {
            content.getHeaders().set_Item("Content-Disposition",
                    new ContentDispositionHeaderValue(FormData).toString());
        }

        super.add(content);
    }

    /**
     * Adds Content into the collection with the given name
     */
    public void add(Content content, String name) {
        if (content == null) {
            throw new ArgumentNullException2("content");
        }

        if (StringHelper.isNullOrEmpty(name)) {
            throw new ArgumentException3("Name is empty argument");
        }

        // fileName stays null here, so addInternal skips its quoting and passes null to
        // setFileName.
        addInternal(content, name, null);
    }

    /**
     * Adds Content into the collection with the given name and file name
     */
    public void add(Content content, String name, String fileName) {
        if (content == null) {
            throw new ArgumentNullException2("content");
        }

        if (StringHelper.isNullOrEmpty(name)) {
            throw new ArgumentException3("Name is empty");
        }

        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentException3("File name is empty");
        }

        addInternal(content, name, fileName);
    }

    /**
     * Adds the Content into the collection
     */
    private void addInternal(Content content, String name, String fileName) {
        if (content.getHeaders().get_Item("Content-Disposition") == null) {
            ContentDispositionHeaderValue contentDisposition = new ContentDispositionHeaderValue(FormData);

            // Quotes are added unless the value already starts with one, so field becomes "field"
            // and "field" stays as it is.
            if (!StringHelper.isNullOrEmpty(name) && !StringHelper.startsWith(name, "\"", (short) 4)) {
                name = StringHelper.concat(new String[]{"\"", name, "\""});
            }

            contentDisposition.setName(name);

            if (!StringHelper.isNullOrEmpty(fileName) && !StringHelper.startsWith(fileName, "\"", (short) 4)) {
                fileName = StringHelper.concat(new String[]{"\"", fileName, "\""});
            }

            contentDisposition.setFileName(fileName);
            content.getHeaders().set_Item("Content-Disposition", contentDisposition.toString());
        }

        // This calls MultipartContent.add directly, bypassing this class's one-argument add, so
        // the disposition check is not repeated.
        super.add(content);
    }
}
