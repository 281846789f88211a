/*
 * Holds at most one bitmap per document, so that consecutive Do operators with the same key can
 * reuse it. loadKeys records the keys of Do operators in command order, and each fetch consumes
 * the front key, keeping the image only when the next pending key repeats the current one.
 * forDocument finds or creates the shared instance in the manager's cache registry under the name
 * imageCache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cache3;

import com.belvovio.viewer.internal.c.a.pd.internal.commands.CommandBase;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjectContext;
import com.belvovio.viewer.internal.pdf.internal.rendering.operators.DoOperator;

public class ImageCache {

    private BitmapImage2 image;
    private String lastKey;
    private GenericList<String> keys = new GenericList<String>();

    /**
     * On a miss the new instance is put into the registry, so later calls with a context of the
     * same manager get the same object.
     */
    public static ImageCache forDocument(PdfObjectContext context) {

        CacheManager cacheManager = context.getCacheManager();
        Object[] cache = new Object[]{null};
        cacheManager.getCacheRegistry().tryGet("imageCache", cache);
        if (cache[0] == null) {
            cache[0] = new ImageCache();
            cacheManager.getCacheRegistry().put("imageCache", cache[0]);
        }
        return (ImageCache)(cache[0]);
    }

    /**
     * Keeps the image only when the next pending key equals key; otherwise both the image and
     * lastKey are cleared, so with no pending keys nothing is held.
     */
    public void store(String key, BitmapImage2 image) {
        boolean keysFulfilled = hasKeys() && StringHelper.equals(getLastKey(), key);
        if (keysFulfilled) {
            setImage(image);
            lastKey = key;
        } else {
            setImage(null);
            lastKey = null;
        }
    }

    /**
     * Example with keys [A, A, B] and an image stored under A: fetch(A) returns the image and
     * drops the front A, and since the next key is A the image stays. A second fetch(A) returns it
     * again and drops A, and with B next the image is released.
     */
    public BitmapImage2 fetch(String currentKey) {
        BitmapImage2 result = null;
        if (StringHelper.equals(currentKey, lastKey)) {
            result = getImage();
        }

        if (hasKeys()) {
            keys.removeAt(0);
            store(currentKey, result);
        }

        return result;
    }

    private boolean hasKeys() {
        return keys.size() > 0;
    }

    private String getLastKey() {
        return keys.get_Item(0);
    }

    /**
     * Discards earlier keys, then collects the key of each DoOperator whose initHandlers result is
     * non-null; all other commands are skipped.
     */
    public void loadKeys(GenericList<CommandBase> parsedCommands) {
        keys.clear();
        for (CommandBase command : parsedCommands) {
            DoOperator operator = TypeHelper.as(command, DoOperator.class);
            if (operator != null && operator.initHandlers() != null) {
                keys.addItem(operator.initHandlers().getKey());
            }
        }
    }

    public BitmapImage2 getImage() {
        return image;
    }

    public void setImage(BitmapImage2 image) {
        this.image = image;
    }
}
