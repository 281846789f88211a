/*
 * Maps a code key's type, and for types 6 and 9 also its subtype, to a new renderer instance on
 * every call, and throws for types 0 and 1 and for any unlisted type.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.layout6.base.system.StringHelper;
import com.belvovio.viewer.internal.layout6.exceptions.FeatureNotSupportedException;

class ElementFactory
{
    public static PageRenderer4 create(CodeKey key)
    {
        switch (key.getType())
        {
            case 0:
                throw new LinkStateDetailException(StringDecoder.decode(new byte[]{}));

            case 1:
                throw new FeatureNotSupportedException(StringDecoder.decode(new byte[]{}));

            case 2:
                return new DocumentProcessor();

            case 4:
            case 7:
                return new PageLayoutStage();

            case 5:
            case 8:
                return new PageBuilder();

            case 6:
            case 9:
                // Subtypes 4 and 6 pick their own handlers; 5 and any other subtype share the
                // extended text handler.
                switch (key.getSubtype())
                {
                    case 4:
                        return new HandlerBase();

                    case 6:
                        return new TextHandlerBase();

                    case 5:
                    default:
                        return new ExtendedTextHandler();
                }

            case 10:
                return new StreamRecordParser();

            case 11:
                return new DocumentPageLoader();

            case 12:
                return new SpreadsheetLoader();
        }

        // Reached for type 3 and for any type outside 0 to 12; the message is formatted with the
        // BaseIdTable enum name of the type.
        throw new LinkStateDetailException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{EnumFormatter.formatEnum(BaseIdTable.class, key.getType())}));
    }
}
