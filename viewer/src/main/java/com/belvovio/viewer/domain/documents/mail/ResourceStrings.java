package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.logging.InternalLogger;

import java.io.InputStream;

public class ResourceStrings {

    public static final ResourceString EMPTY_FOLDER_TEMPLATE = new ResourceString("ODS_EMPTY_FOLDER_TEMPLATE");
    public static final ResourceString EMPTY_FOLDER_TEMPLATE_2 = new ResourceString("ODS_FIRST_FOLDER_TEMPLATE");

    public static final ResourceString ODS_STYLES = new ResourceString("ODS_STYLES");

    private ResourceStrings() {
    }

    static class ResourceString {

        private final String resourceKey;

        public ResourceString(String resourceKey) {
            this.resourceKey = resourceKey;
        }

        @Override
        public String toString() {
            try (InputStream stream = ResourceStrings.class.getResourceAsStream(this.resourceKey + ".txt")) {
                if (stream == null) {
                    throw new RuntimeException("Can't get resource stream");
                }

                return com.belvovio.viewer.internal.b.a.a.c.StreamHelpers.readUtf8Text(stream);
            } catch (Exception e) {
                InternalLogger.error(e, "Something went wrong during loading string literal with key '{}' from resources", resourceKey);
                throw new BelvoVioViewerException(e);
            }
        }

    }

}
