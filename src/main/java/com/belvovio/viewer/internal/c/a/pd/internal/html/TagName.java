package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.guard.Guard;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.common.tags.TagLists;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Equatable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

/**
 * Provides abstract representation of HTML tag. Is immutable.
 */
public class TagName implements Equatable<TagName> {

    /**
     * knownTags is filled once by the static block. customTags grows at runtime, and adds to it
     * happen under lockObject.
     */
    private static final Dictionary3<String, TagName> knownTags = new Dictionary3<String, TagName>();
    private static final Dictionary3<String, TagName> customTags = new Dictionary3<String, TagName>();
    private static final Object lockObject = new Object();

    static {
        // Register known HTML tags.
        for (String block : ((TagLists) null).special) {
            register(block, true);
        }

        for (String block : ((TagLists) null).formatting) {
            registerKnown(block);
        }

        for (String block : ((TagLists) null).metadata) {
            registerKnown(block);
        }

        for (String block : ((TagLists) null).sectioning) {
            registerKnown(block);
        }

        for (String block : ((TagLists) null).heading) {
            registerKnown(block);
        }

        for (String block : ((TagLists) null).phrasing) {
            registerKnown(block);
        }

        for (String block : ((TagLists) null).embedded) {
            registerKnown(block);
        }

        for (String block : ((TagLists) null).interactive) {
            registerKnown(block);
        }

        for (String block : ((TagLists) null).form) {
            registerKnown(block);
        }

        for (String block : ((TagLists) null).table) {
            registerKnown(block);
        }

        for (String block : ((TagLists) null).other) {
            registerKnown(block);
        }
    }

    private final String name;
    private final boolean isSpecial;
    private final boolean isVoid;

    private int hashValue;

    private TagName(String name) {
        this(name, false, false);
    }

    private TagName(String name, boolean isSpecial, boolean isVoid) {
        this.name = name;
        this.isSpecial = isSpecial;
        this.isVoid = isVoid;
        // Mixes the name with both flags. For a name hash h with isSpecial false and isVoid true,
        // the value is 961*h + 1.
        hashValue = name.hashCode();
        hashValue = 31 * hashValue + (isSpecial ? 1 : 0);
        hashValue = 31 * hashValue + (isVoid ? 1 : 0);
    }

    /**
     * Returns tag name.
     */
    public static String nameOf(TagName name) {
        return name.getName();
    }

    /**
     * Converts string to {@link TagName}.
     */
    public static TagName get(String name) {
        return getOrCreate(name);
    }

    /**
     * Retrieves {@link TagName} from existing {@link Element}. Should be used to extracting name, because element's
     * full name usually contains prefix part (for example, "html:p", where "html" is prefix).
     */
    public static TagName forElement(Element el) {
        MimeType mimeType = el.nodeDocument.getMimeType();

        // XML and XHTML documents pass isSpecial true, so the local name is looked up as given,
        // without trimming or lowercasing.
        return getOrCreate(
                el.getLocalName(),
                MimeType.op_Equality(mimeType, MimeTypes.XML) || MimeType.op_Equality(mimeType, MimeTypes.XHTML)
        );
    }

    /**
     * Compares tag hash values.
     */
    public static boolean isSameTag(TagName x, TagName y) {
        // Equality rests on hashValue alone, so two tags whose values coincide count as the same
        // tag.
        if (ObjectHelper.referenceEquals(x, y)) {
            return true;
        }
        if (ObjectHelper.referenceEquals(null, x) || ObjectHelper.referenceEquals(null, y)) {
            return false;
        }
        return x.hashMatches(y);
    }

    /**
     * Compares tag hash values; returns true when the tags differ.
     */
    public static boolean isNotSameTag(TagName x, TagName y) {
        return !isSameTag(x, y);
    }

    public static TagName getOrCreate(String name) {
        return getOrCreate(name, false);
    }

    public static TagName getOrCreate(String name, boolean isSpecial) {
        Guard.checkNotNull((Object) name, "name");
        // Try retrieve from known tags firstly.
        if (knownTags.containsKey(name)) {
            return knownTags.get_Item(name);
        }
        // Try retrieve from custom tags secondly.
        if (customTags.containsKey(name)) {
            return customTags.get_Item(name);
        }
        // Otherwise try the normalized name among known tags.
        if (!isSpecial) {
            name = StringHelper.toLowerInvariant(StringHelper.trim(name));
            Guard.checkNotNull(name, "name");
            if (knownTags.containsKey(name)) {
                return knownTags.get_Item(name);
            }
        }

        if (!customTags.containsKey(name)) {
            synchronized (lockObject) {
                // The second check under the lock stops two threads that both missed from adding
                // the same name twice.
                if (customTags.containsKey(name)) {
                    return customTags.get_Item(name);
                }

                TagName tag = new TagName(name);
                customTags.addItem(name, tag);
                return tag;
            }
        }

        return customTags.get_Item(name);
    }

    private static void registerKnown(String name) {
        register(name, false);
    }

    private static void register(String name, boolean isSpecial) {
        if (!knownTags.containsKey(name)) {
            knownTags.addItem(name, new TagName(name, isSpecial, false));
        }
    }

    /**
     * Gets the value indicating whether this tag is special.
     */
    public boolean isSpecial() {
        return isSpecial;
    }

    /**
     * Gets the name of this tag.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the value indicating whether this tag is void.
     */
    public boolean isVoid() {
        return isVoid;
    }

    /**
     * Compares this tag with the tag of the given element.
     */
    public boolean matches(Element element) {
        return hashMatches(element._Tag);
    }

    /**
     * Compares this tag hash value with specified.
     */
    public boolean hashMatches(TagName other) {
        return hashValue == other.hashValue;
    }

    @Override
    public boolean equals(Object obj) {
        TagName other = TypeHelper.castAs(obj, TagName.class);
        return other != null && hashMatches(other);
    }

    @Override
    public int hashCode() {
        return hashValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
