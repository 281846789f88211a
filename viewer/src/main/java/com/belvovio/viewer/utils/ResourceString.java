package com.belvovio.viewer.utils;

import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.logging.ViewerLogger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A text kept as a class-path resource named {@code <key>.txt} beside the class given by
 * {@link #getResourceOwner()}. It is read on first use and kept.
 */
public class ResourceString {
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d+)}");

    private final String key;
    private volatile String value;

    /**
     * Creates a resource text.
     */
    public ResourceString(String key) {
        this.key = key;
    }

    /**
     * The class beside which the resource file lies; subclasses name their own class.
     */
    protected Class<?> getResourceOwner() {
        return this.getClass();
    }

    /**
     * Adapts the text read from the resource before it is kept; subclasses may fill in parts that
     * differ between uses of the same resource. The text is returned as it is by default.
     */
    protected String transform(String template) {
        return template;
    }

    /**
     * Gets the text. Throws BelvoVioViewerException when the resource cannot be read.
     */
    public String getValue() {
        String result = this.value;
        if (result == null) {
            result = this.transform(this.load());
            this.value = result;
        }
        return result;
    }

    /**
     * Gets the text; the same as {@link #getValue()}.
     */
    public String getContent() {
        return this.getValue();
    }

    /**
     * Fills the placeholders. A placeholder without an argument is left as it is; other braces (as
     * in style sheets) are left alone. Null arguments give empty text.
     */
    public String format(Object... args) {
        Matcher matcher = PLACEHOLDER.matcher(this.getValue());
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            int index = Integer.parseInt(matcher.group(1));
            String replacement = args != null && index < args.length
                    ? (args[index] == null ? "" : String.valueOf(args[index]))
                    : matcher.group();
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private String load() {
        Class<?> owner = this.getResourceOwner();
        String name = this.key + ".txt";
        try (InputStream stream = owner.getResourceAsStream(name)) {
            if (stream == null) {
                throw new BelvoVioViewerException("Resource '" + name + "' of " + owner.getName() + " was not found.");
            }
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ViewerLogger.error(ex, "b6e0f3a19c72 - {}", ex.getMessage());
            throw new BelvoVioViewerException(ex);
        }
    }

    /**
     * Gets the text; the same as {@link #getValue()}.
     */
    @Override
    public String toString() {
        return this.getValue();
    }
}
