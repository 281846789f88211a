/*
 * Picks a converter for a content string from one shared registry. The private constructor fills a
 * map from keys to converter prototypes. getHandler first checks two pairs of start and end
 * markers. Next, findHandler tries an exact key, then a prefix match, then one more prefix rule.
 * If all of these fail, a lazily built default is used. Prototypes are handed out through
 * newInstance, so callers get a fresh converter and not the stored one.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.engine.components.mime.system.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

final class EncodingRegistry {
    private AbstractConverter defaultHandler;
    private static final EncodingRegistry instance = new EncodingRegistry();
    private final BoundedMap<String, AbstractConverter> handlers = new BoundedMap<String, AbstractConverter>();

    private EncodingRegistry() {
        // Registered entries act as prototypes and are only returned through newInstance.
        // findHandler's prefix lookup tries keys in the map's key order, so the first matching key
        // wins.
        handlers.addItem( XorStrings.decode(new byte[] {}), new RtfMailItemProcessor() );
        handlers.addItem( XorStrings.decode(new byte[] {}), new RtfMailItemProcessor() );
        handlers.addItem( XorStrings.decode(new byte[] {}), new PropertyWriter() );
        handlers.addItem( XorStrings.decode(new byte[] {}), new MetadataLoader() );
        handlers.addItem( XorStrings.decode(new byte[] {}), new ResultDecorator() );
        handlers.addItem( XorStrings.decode(new byte[] {}), new MessageWriter2() );
        handlers.addItem( XorStrings.decode(new byte[] {}), new CustomPropertiesWriter() );
    }

    /**
     * Gets the default handler.
     *
     * @return The default handler.
     */
    public final AbstractConverter getDefaultHandler() {
        // The default is created on first use and kept; each call returns a new instance made from
        // it.
        if ( defaultHandler == null )
            defaultHandler = new EmptyRecord();
        return defaultHandler.newInstance();
    }

    public static EncodingRegistry getInstance() {
        return instance;
    }

    final AbstractConverter getHandler( String content ) {
        if ( content == null )
            return getDefaultHandler();

        // Content wrapped by this marker pair gets a new EnclosedTypeConverter directly, without
        // the map. This check runs before the second pair, so if both pairs match, this one wins.
        if ( StringHelper.startsWith( content, XorStrings.decode(new byte[] {}) )
                && StringHelper.endsWith( content, XorStrings.decode(new byte[] {}) ) ) {
            return new EnclosedTypeConverter();
        }
        if ( StringHelper.startsWith( content, XorStrings.decode(new byte[] {}) )
                && StringHelper.endsWith( content, XorStrings.decode(new byte[] {}) ) ) {
            return new ItemConverter();
        }

        // Whatever findHandler returns, including its freshly made fallback converters, is passed
        // through newInstance again before it is returned.
        AbstractConverter handler = findHandler( content );
        if ( handler == null )
            handler = getDefaultHandler();
        return handler.newInstance();
    }

    private AbstractConverter findHandler( String content ) {
        // An exact key match takes precedence over any prefix match.
        if ( handlers.containsKey( content ) )
            return handlers.get_Item( content );

        for ( String itemType : handlers.getKeys() )
            if ( StringHelper.startsWithComparison( content, itemType, (short) 5 ) )
                return handlers.get_Item( itemType );

        // This is the last rule before giving up. Content with this prefix goes to MessageWriter2
        // if it also contains the second marker in any case, and otherwise to
        // CustomPropertiesWriter.
        if ( StringHelper.startsWithComparison( content, XorStrings.decode(new byte[] {}), (short) 5 ) ) {
            if ( StringUtils.containsIgnoreCase( content, XorStrings.decode(new byte[] {}) ) )
                return new MessageWriter2();
            else
                return new CustomPropertiesWriter();
        }
        // A null result makes getHandler use the default handler.
        return null;
    }
}
