/*
 * Mutable holder of per-document settings: identity text (name, path, title, description), status
 * flags, a window state, size limits, header and footer text, a layout and a kind value. Most
 * members are plain accessors that store whatever is passed, including null; setTitle differs in
 * turning null into an empty string. The other constructors first apply the no-argument defaults
 * and then replace the path, and also the name where one is given. The resources dictionary is
 * filled from the process environment the first time getResources is called, and getPathParts
 * splits the current path with PathUtils2 each time it is asked.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.diagnostics;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections6.StringDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Environment2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.Iterator;

public class DocumentOptions
{

    private String name;
    private ByteArrayRef kind;
    private String path;
    private String description;
    private String title;

    /**
     * Stays null until getResources builds it; hasResources reports whether that has happened.
     */
    private SystemArray resources;
    private boolean enabled;
    private boolean dirty;
    private boolean modified;
    private boolean locked;
    private boolean hidden;
    private boolean autoLoad;
    private WindowState windowState;
    /**
     * The size limits, header, footer and layout have no default and stay null until set.
     */
    private Encoding2 minimumSize;
    private Encoding2 maximumSize;
    private String header;
    private String footer;
    private DocumentLayout layout;
    private boolean trusted;

    /**
     * Shared by every instance; a zero-length array has no elements to change, so handing out the
     * same instance is harmless.
     */
    private static final String[] EMPTY_STRINGS = new String[0];

    /**
     * The text fields start as "", so their getters return non-null until a setter stores null.
     * autoLoad starts true and windowState starts as Normal, while the other flags start false.
     */
    public DocumentOptions()
    {
        name = "";

        kind = ByteArrayRef.ZERO;
        path = "";
        description = "";
        title = "";

        enabled = false;
        dirty = false;
        modified = false;
        locked = false;
        hidden = false;
        autoLoad = true;
        windowState = WindowState.Normal;

        trusted = false;
    }

    public DocumentOptions( String path )
    {
        // this() must run first so every other field gets its default; the path given may be null,
        // which getPathParts treats as empty.
        this();
        this.path = path;
    }

    public DocumentOptions( String path, String name )
    {
        this();
        this.path = path;
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    public boolean isEnabled()
    {
        return this.enabled;
    }

    public void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }

    public StringDictionary getResources()
    {
        // The environment is copied once, on the first call; later changes to the environment are
        // not picked up, and the same dictionary instance is returned from then on.
        if ( this.resources == null ) {
            this.resources = new SystemArray();
            Iterator iterator = Environment2.getEnvironmentVariablesMap().iterator();
            while ( iterator.hasNext() ) {
                DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                // Keys and values are cast to String, so a non-String entry would throw
                // ClassCastException.
                this.resources.add( (String) entry.getKey(), (String) entry.getValue() );
            }
        }

        return this.resources;
    }

    public boolean hasResources()
    {
        // Checks whether the dictionary exists without building it, so the environment is not
        // copied.
        return this.resources != null;
    }

    public boolean isDirty()
    {
        return this.dirty;
    }

    public void setDirty( boolean dirty )
    {
        this.dirty = dirty;
    }

    public ByteArrayRef getKind()
    {
        return this.kind;
    }

    public void setKind( ByteArrayRef kind )
    {
        this.kind = kind;
    }

    public String getPath()
    {
        return this.path;
    }

    public void setPath( String path )
    {
        this.path = path;
    }

    public boolean isModified()
    {
        return this.modified;
    }

    public void setModified( boolean modified )
    {
        this.modified = modified;
    }

    public boolean isLocked()
    {
        return this.locked;
    }

    public void setLocked( boolean locked )
    {
        this.locked = locked;
    }

    public boolean isHidden()
    {
        return this.hidden;
    }

    public void setHidden( boolean hidden )
    {
        this.hidden = hidden;
    }

    public Encoding2 getMinimumSize()
    {
        return this.minimumSize;
    }

    public void setMinimumSize( Encoding2 minimumSize )
    {
        this.minimumSize = minimumSize;
    }

    public Encoding2 getMaximumSize()
    {
        return this.maximumSize;
    }

    public void setMaximumSize( Encoding2 maximumSize )
    {
        this.maximumSize = maximumSize;
    }

    public boolean isAutoLoad()
    {
        return this.autoLoad;
    }

    public void setAutoLoad( boolean autoLoad )
    {
        this.autoLoad = autoLoad;
    }

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription( String description )
    {
        this.description = description;
    }

    public String[] getPathParts()
    {
        // The segments are returned; an empty array is returned when there are none.
        String[] segments = ( ( this.path == null ) || ( this.path.length() == 0 ) ) ? null : PathUtils2.getSegments( path );
        // Also covers PathUtils2 returning null. A null or empty path, e.g. "", returns
        // EMPTY_STRINGS without calling PathUtils2.
        if ( segments == null ) {
            return EMPTY_STRINGS;
        }

        return segments;
    }

    public WindowState getWindowState()
    {
        return this.windowState;
    }

    public void setWindowState( WindowState windowState )
    {
        this.windowState = windowState;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle( String title )
    {
        // Because null is replaced here and the constructor sets "", getTitle never returns null.
        this.title = ( title == null ) ? "" : title;
    }

    public boolean isTrusted()
    {
        return this.trusted;
    }

    public void setTrusted( boolean trusted )
    {
        this.trusted = trusted;
    }

    public String getHeader()
    {
        return this.header;
    }

    public void setHeader( String header )
    {
        this.header = header;
    }

    public String getFooter()
    {
        return this.footer;
    }

    public void setFooter( String footer )
    {
        this.footer = footer;
    }

    public DocumentLayout getLayout()
    {
        return this.layout;
    }

    public void setLayout( DocumentLayout layout )
    {
        this.layout = layout;
    }
}
