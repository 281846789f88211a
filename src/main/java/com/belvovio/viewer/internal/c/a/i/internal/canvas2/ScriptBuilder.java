/*
 * Assembles the page script as one string from an image cache and a render function. When the
 * cache holds data URIs, the script has four parts in order: an array of the URIs, a loader
 * function, the render function, and a page-load hook. The loader turns each entry into an image
 * and calls Render once every image has loaded. With an empty cache the script holds only the
 * render function and its page-load hook. The loader calls Render by name, so the function passed
 * in must carry that name, as the one built by RenderContext2 does.
 */
package com.belvovio.viewer.internal.c.a.i.internal.canvas2;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.javascript.FunctionDeclaration;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.Collection2;

import java.util.Iterator;

public final class ScriptBuilder {

    public static String buildScript(ImageCache imageCache, FunctionDeclaration renderFunction) {

        if (imageCache == null)
            throw new ArgumentNullException("imageCache");

        if (renderFunction == null)
            throw new ArgumentNullException("renderFunction");

        TextBuilder script = new TextBuilder();

        // With zero images the loader's loop would attach no onload handler and Render would never
        // run, so an empty cache takes the direct path instead.
        if (imageCache.getImages().size() > 0) {

            // Build image array
            script.append(buildImageArray(imageCache.getImages()));

            // Create array filling function
            script.append(buildLoadImagesFunction());

            // Render image after all images have been loaded
            script.append(renderFunction);

            // Call load images function at page load
            script.append("window.addEventListener('onload',LoadImagesAndRender());");
        } else {
            // Render drawing immediately
            script.append(renderFunction);

            script.append("window.addEventListener('onload',Render());");
        }

        return script.toString();
    }

    /**
     * Wraps each data URI in single quotes and puts a comma after every entry except the last; for
     * two URIs a and b the result is var images=['a','b'];, and an empty collection gives var
     * images=[];.
     */
    private static String buildImageArray(Collection2<String> images) {

        TextBuilder imageArrayBuilder = new TextBuilder();

        imageArrayBuilder.append("var images=[");
        int i = 0;
        Iterator iterator = images.iterator();
        try {
            while (iterator.hasNext()) {
                String image = (String) iterator.next();
                // i counts the entries already written, so the entry at index size minus one is
                // the last; with two images i is 0 then 1, and only the second entry omits the
                // comma.
                boolean isLast = i >= images.size() - 1;
                imageArrayBuilder.append(StringHelper.format(
                        "'{0}'{1}",
                        new Object[]{image, isLast ? StringHelper.Empty : ","}));

                i++;
            }
        } finally {
            // Release the iterator if it holds resources
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        imageArrayBuilder.append("];");

        return imageArrayBuilder.toString();
    }

    /**
     * Returns fixed text that relies on the global images array from buildImageArray and on a
     * function named Render. Each URI string is replaced in place by an Image whose src is that
     * URI, and the shared counter calls Render only when it reaches the array length, whatever
     * order the loads finish in.
     */
    private static String buildLoadImagesFunction() {

        TextBuilder loadImagesBuilder = new TextBuilder();

        String code = StringHelper.concat(new String[]{
                "function LoadImagesAndRender(){",
                "var loadedImages=0;",
                "for(var i=0;i<images.length;i++)",
                "{",
                "var source=images[i];",
                "images[i]=new Image();",
                "images[i].src=source;",
                "images[i].onload=function(){",
                "loadedImages++;",
                "if (loadedImages==images.length)",
                "{",
                "Render();",
                "}",
                "};",
                "}",
                "}"});

        loadImagesBuilder.append(code);
        return loadImagesBuilder.toString();
    }

    /**
     * Private so the class is used only through its static method.
     */
    private ScriptBuilder() {
    }
}
