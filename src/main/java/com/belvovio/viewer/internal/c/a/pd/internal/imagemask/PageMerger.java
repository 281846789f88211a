/*
 * Builds a destination page from a source page of the engine's page tree. merge copies the
 * source's content range into the destination, then the source dictionary entries, then pulls in
 * Resources from the nearest ancestor when the source page has none, and finally writes the
 * MediaBox. When the copier does not preserve links, Contents streams and arrays of streams get
 * fresh stream objects in the destination's store. Inherited resources are merged key by key into
 * any Resources the destination already holds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagemask;

import com.belvovio.viewer.internal.pdf.ObjectCopier;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.EnginePage;

import java.util.Iterator;

public class PageMerger
{
    public static void merge(EnginePage sourcePage, PdfReference destinationPage,
                             ObjectCopier objectCopier, Rectangle3 buildedPageSize, EngineObjectStore store)
    {
        // A null copier is replaced by one built on store, so store is used only on this path.
        if (objectCopier == null)
        {
            objectCopier = new ObjectCopier(store);
        }
        // Hands the copier the page root and its start and end indexes, with the destination page
        // as target.
        PdfFactory.applyCopierWithRange(objectCopier, sourcePage.getRoot(), sourcePage.getStartIndex(),
                sourcePage.getEndIndex(), destinationPage);
        copyEntries(destinationPage, objectCopier, sourcePage.getDictionary());
        inheritResources(sourcePage, destinationPage.getDictionary(), objectCopier);
        // Runs last so that the given size overrides any MediaBox that copyEntries brought over
        // from the source.
        setMediaBox(destinationPage, buildedPageSize);
    }


    private static void setMediaBox(PdfReference destPage, Rectangle3 buildedPageSize)
    {
        // MediaBox is written as four reals in the order lower-left x, lower-left y, upper-right
        // x, upper-right y, replacing any existing entry.
        destPage.getDictionary().set("MediaBox", new PdfArrayWrapper(TypeHelper.cast(destPage, EngineObjectStore.class),
                new PdfObject[]
                        {
                                new PdfReal(buildedPageSize.getLowerLeftX()), new PdfReal(buildedPageSize.getLowerLeftY()),
                                new PdfReal(buildedPageSize.getUpperRightX()), new PdfReal(buildedPageSize.getUpperRightY())
                        }
        ));
    }

    private static void copyEntries(PdfReference destPage, ObjectCopier objectCopier, PdfDictionary2 srcPageDict)
    {
        Iterator it = srcPageDict.getEntries().iterator();
        try
        {
            for (; it.hasNext(); )
            {
                String key = (String) it.next();

                // Parent and B are skipped, so the destination's own values for those keys, if
                // any, are left as they are.
                if ("Parent".equals(key) || "B".equals(key))
                {
                    continue;
                }
                // When links are not preserved, Contents goes through copyContentsEntry, which
                // creates new stream objects; otherwise it is copied like any other entry.
                if (!objectCopier.isPreserveLinks() && "Contents".equals(key))
                {
                    copyContentsEntry(destPage, objectCopier, srcPageDict, key);
                    continue;
                }

                copyEntry(destPage, objectCopier, srcPageDict, key);
            }
        }
        finally
        {
            // The iterator is disposed even when copying throws, provided it implements
            // Disposable.
            if (TypeHelper.isInstance(it, Disposable.class))
            {
                ((Disposable) it).dispose();
            }
        }
    }

    private static void copyEntry(PdfReference destPage, ObjectCopier objectCopier, PdfDictionary2 srcPageDict, String key)
    {
        // The second argument is true only for Resources and Contents; the copied value replaces
        // any existing destination entry.
        PdfObject dictionaryObj = objectCopier.copyValue(srcPageDict.get(key), "Resources".equals(key) || "Contents".equals(key));

        destPage.getDictionary().set(key, dictionaryObj);
    }

    private static void copyContentsEntry(PdfReference destPage, ObjectCopier objectCopier, PdfDictionary2 srcPageDict, String key)
    {

        // Dispatches on the shape of the Contents value: a stream, an array, or anything else,
        // which is copied as an object.
        if (srcPageDict.get(key).getStream() != null)
        {
            copyReferenceEntry(destPage, objectCopier, srcPageDict, key);
        }
        else if (srcPageDict.get(key).getArray() != null)
        {
            copyKidsEntry(destPage, objectCopier, srcPageDict, key);
        }
        else
        {
            PdfObject contentsObject = objectCopier.copyObject(srcPageDict.get(key));

            destPage.getDictionary().set(key, contentsObject);
        }
    }


    private static void copyKidsEntry(PdfReference destPage, ObjectCopier objectCopier, PdfDictionary2 srcPageDict, String key)
    {
        // A new array replaces the destination entry. Each stream element gets its own new stream
        // object, filled by the copier, and other elements are copied as objects; element order is
        // kept.
        PdfArray kidsArray = new PdfArrayWrapper(TypeHelper.cast(destPage, EngineObjectStore.class));
        Iterator it = srcPageDict.get(key).getArray().iterator();
        try
        {
            for (; it.hasNext(); )
            {
                PdfObject kid = (PdfObject) it.next();

                if (kid.getStream() != null)
                {
                    LazyStream kidStream = new LazyStream(TypeHelper.cast(destPage, EngineObjectStore.class));
                    // Created in the destination's store with the document version and 0, the same
                    // way copyReferenceEntry makes its stream.
                    PdfReference destRef = PdfObjectFactory.createStreamObject(TypeHelper.cast(destPage, EngineObjectStore.class),
                            TypeHelper.cast(destPage, EngineObjectStore.class).getDocument().getVersion(), 0, kidStream);
                    kidsArray.add(destRef);
                    PdfFactory.applyCopier(objectCopier, kid.getStream(), destRef.getStream());
                }
                else
                {
                    kidsArray.add(objectCopier.copyObject(kid));
                }

            }
        }
        finally
        {
            if (TypeHelper.isInstance(it, Disposable.class))
            {
                ((Disposable) it).dispose();
            }
        }
        destPage.getDictionary().set(key, kidsArray);
    }

    private static void copyReferenceEntry(PdfReference destPage, ObjectCopier objectCopier, PdfDictionary2 srcPageDict,
                                           String key)
    {
        Array2 destStream = null;

        // An existing destination stream under the key is reused, and the source content is copied
        // into it; only when there is none is a new stream object created and linked in.
        if (destPage.getDictionary().containsKey(key) && destPage.getDictionary().get(key).getStream() != null)
        {
            destStream = destPage.getDictionary().get(key).getStream();
        }
        else
        {
            destStream = new LazyStream(TypeHelper.cast(destPage, EngineObjectStore.class));
            PdfReference destRef = PdfObjectFactory.createStreamObject(TypeHelper.cast(destPage, EngineObjectStore.class),
                    TypeHelper.cast(destPage, EngineObjectStore.class).getDocument().getVersion(), 0, destStream);

            destPage.getDictionary().set(key, destRef);
        }

        PdfFactory.applyCopier(objectCopier, srcPageDict.get(key).getStream(), destStream);
    }

    private static void mergeDictionaries(PdfDictionary2 srcDict, PdfDictionary2 destDict)
    {
        // Recursively merges srcDict into destDict. Nested dictionaries present on both sides are
        // merged, any other clash is won by the source value, and new keys are added; srcObj
        // itself is passed to set or put, with no copier call.
        Iterator it = srcDict.getEntries().iterator();
        try
        {
            for (; it.hasNext(); )
            {
                String key = (String) it.next();
                PdfObject srcObj = srcDict.get(key);


                if (destDict.containsKey(key))
                {
                    PdfObject destObj = destDict.get(key);


                    if (srcObj.isDictionary() && destObj.isDictionary())
                    {
                        mergeDictionaries(TypeHelper.cast(srcObj, PdfDictionary2.class), TypeHelper.cast(destObj, PdfDictionary2.class));
                    }
                    else
                    {
                        destDict.set(key, srcObj);
                    }
                }
                else
                {
                    destDict.put(key, srcObj);
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstance(it, Disposable.class))
            {
                ((Disposable) it).dispose();
            }
        }
    }

    private static boolean tryGetParentDictionary(PdfDictionary2 pageDict, String key, PdfDictionary2[] resourcesdict)
    {
        // Clears the out slot first; returns false when the key is missing or its value yields no
        // dictionary, which ends the parent walk in inheritResources.
        resourcesdict[0] = null;
        if (!pageDict.containsKey(key))
            return false;
        resourcesdict[0] = pageDict.get(key).getDictionary();
        return (resourcesdict[0] != null);
    }


    private static void inheritResources(PdfReference srcPage, PdfDictionary2 destDict, ObjectCopier objectCopier)
    {
        PdfDictionary2 srcPageDict = srcPage.getDictionary();
        // A page with its own Resources inherits nothing.
        if (srcPageDict.containsKey("Resources"))
        {
            return;
        }
        PdfObject resources = null;
        PdfDictionary2[] currentPair = {srcPageDict};

        // Walks up the Parent chain and stops at the first ancestor with Resources, or when no
        // parent dictionary is found; only that one ancestor's Resources are used.
        while (tryGetParentDictionary(srcPageDict, "Parent", currentPair))
        {
            srcPageDict = currentPair[0];
            if (srcPageDict.containsKey("Resources"))
            {
                resources = objectCopier.copyValue(srcPageDict.get("Resources"), true);
                break;
            }
        }
        if (resources != null)
        {
            // When the destination already has Resources, the inherited entries are merged into it
            // and win on conflicting non-dictionary keys; otherwise the copied dictionary is
            // stored whole.
            if (destDict.containsKey("Resources"))
            {
                mergeDictionaries(resources.getDictionary(), destDict.get("Resources").getDictionary());
            }
            else
            {
                destDict.put("Resources", resources);
            }
        }
    }

}
