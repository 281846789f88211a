/*
 * Handles input without a scheme of its own by choosing a state from the base URI. With a base
 * whose path is not opaque, it moves to the file state for file-scheme bases and to the relative
 * state otherwise, retreating so the new state reads the code point. With an opaque-path base,
 * only '#' is accepted. In that case the scheme, a copy of the path and the query are taken from
 * the base, and parsing continues in fragment. Without a base, a '/' on platform type 1 or 2
 * resets the cursor and moves to file. Every other case reports an error and halts with an empty
 * result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.urlstates;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FontResources;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.url.UrlScheme;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Converter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParser;
import com.belvovio.viewer.internal.c.a.pd.internal.urlparser.UrlParserState;
import com.belvovio.viewer.internal.c.a.pd.internal.url.StringCursor;

public class RelativeState extends UrlParserState {
    @Override
    public void process(final UrlParser parser, final StringCursor cursor) {
        if (parser.getBaseUri() != null && (!parser.getBaseUri().opaquePath || cursor.getCurrent() == '#')) {
            if (parser.getBaseUri().opaquePath && cursor.getCurrent() == '#') {
                parser.getUri().scheme = parser.getBaseUri().scheme;
                // Each base path item is copied into a new TextBuilder, so appending to the new
                // URI's segments cannot alter the base's builders.
                parser.getUri().path = parser.getBaseUri().path.convertAll(new Converter<TextBuilder, TextBuilder>() {
                    @Override
                    public TextBuilder convert(final TextBuilder builder) {
                        return new TextBuilder(builder.toString());
                    }
                });
                parser.getUri().query = parser.getBaseUri().query;
                parser.getUri().fragment = StringHelper.EMPTY;
                // The new URI inherits the opaque-path flag because its path was copied from an
                // opaque base.
                parser.getUri().opaquePath = true;
                parser.setState(fragment);
            }
            else if (parser.getBaseUri().scheme.isSpecialScheme(UrlScheme.FILE)) {
                parser.setState(file);
                cursor.retreat();
            }
            else {
                parser.setState(relative);
                cursor.retreat();
            }
        }
        else if ((FontResources.getPlatformType() == 1 || FontResources.getPlatformType() == 2) && parser.getBaseUri() == null && cursor.getCurrent() == '/') {
            // This branch calls reset rather than retreat before entering file.
            cursor.reset();
            parser.setState(file);
        }
        else {
            parser.reportError("Unexpected symbol during url parsing.");
            parser.haltWithEmptyResult();
        }
    }
}
