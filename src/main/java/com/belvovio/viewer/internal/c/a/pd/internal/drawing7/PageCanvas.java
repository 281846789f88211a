/*
 * Collects the content of one page and serializes it. Paths and text fragments go, in insertion
 * order, into one mixed element list, and each is stamped with a running index; rectangles and
 * images go to separate lists. parseElements splits the mixed list into the typed paths and
 * fragments lists the first time getPaths or getFragments asks for them. Because that split runs
 * only while both typed lists are empty, anything added after it appears in elements and toXML but
 * not in the typed lists. The BaseProcessor overrides expose the fields and methods by string
 * name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing7;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.comparers.GraphicOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.comparers.PageGraphic;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyBag;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;

public class PageCanvas extends BaseProcessor implements PageItem {
    /**
     * Set by addPath (and so by pushDrawPath and addTextFragmentInterface), but not by
     * addTextFragment.
     */
    public Path2 lastPath;
    /**
     * Holds only Path2 and GlyphText objects, in the order they were added; toXML and
     * parseElements both walk it.
     */
    public ObjectList elements;
    /**
     * The index the next added path or kept fragment will receive; it goes up by one per element.
     */
    public int currentElementIndex;
    /**
     * The index given to the next rectangle built by addRectangle; addRectangleInternal does not
     * advance it.
     */
    public int rectIndex;
    public ObjectList<GlyphText> fragments;
    public ObjectList<PageGraphic> images;
    public ObjectList<Path2> paths;
    public PageSelection range;
    public Object pageRect;
    public double width;
    public double height;
    public ObjectList<Object> rectangles;

    /**
     * Leaves every field at its default, with all lists null, so they must be supplied, for
     * example through setObjectProperty, before any other method runs.
     */
    public PageCanvas(EmptyOptions empty) {
    }

    public PageCanvas(Object width, Object height) {
        initialize(this, width, height);
    }

    protected static void initialize(final PageCanvas instance, Object width, Object height) {
        instance.rectIndex = 0;
        instance.fragments = new ObjectList<GlyphText>();
        instance.rectangles = new ObjectList<Object>();
        instance.paths = new ObjectList<Path2>();
        instance.images = new ObjectList<PageGraphic>();
        instance.elements = new ObjectList();
        instance.width = ValueConverter.toDouble(width);
        instance.height = ValueConverter.toDouble(height);
        instance.currentElementIndex = 0;
        instance.lastPath = null;
    }

    public Path2 getLastPath() {
        return this.lastPath;
    }

    // Splits the mixed element list into paths and text fragments, once.
    public void parseElements() {
        // If elements is still empty, the loop does nothing and the next call scans again; once
        // either typed list has content, later calls return at once.
        if (this.paths.count > 0 || this.fragments.count > 0)
            return;
        int i;
        for (i = 0; i < this.elements.count; i++) {
            Object currentElement = this.elements.get(i);
            if (currentElement instanceof Path2) {
                ((Path2)currentElement).elementIndex = i;
                this.paths.add((Path2)currentElement);
            } else if (currentElement instanceof GlyphText) {
                ((GlyphText)currentElement).elementIndex = i;
                this.fragments.add((GlyphText)currentElement);
            }
        }
    }

    /**
     * Goes through addPath, so it takes the next element index and becomes lastPath.
     */
    public void pushDrawPath(DrawPath path) {
        this.addPath(path.getPath());
    }

    /**
     * Triggers the one-time split first, so an empty result means the element list held no Path2
     * when the split ran.
     */
    public ObjectList<Path2> getPaths() {
        this.parseElements();
        return this.paths;
    }

    public PageSelection getRange() {
        return this.range;
    }

    /**
     * Returns this same canvas.
     */
    public PageCanvas getToInputPage() {
        return this;
    }

    /**
     * Despite the name, the input is stored as a path via addPath, not as a text fragment.
     */
    public void addTextFragmentInterface(PathSource path) {
        this.addPath(path.getPath());
    }

    public void addPath(Path2 path) {
        // The index is read before it is incremented, so the third element added gets 2.
        path.elementIndex = this.currentElementIndex;
        this.lastPath = path;
        this.elements.add((Object)path);
        ++this.currentElementIndex;
    }

    // Fragments with a size of 1 or less are ignored.
    public void addTextFragment(GlyphText fragment) {
        // A size of exactly 1.0 is also dropped; a dropped fragment uses up no index.
        if (fragment.getSize() > 1.0) {
            fragment.elementIndex = this.currentElementIndex;
            this.elements.add((Object)fragment);
            ++this.currentElementIndex;
        }
    }

    /**
     * Appends any object without checks and without advancing rectIndex.
     */
    public void addRectangleInternal(Object val) {
        this.rectangles.add(val);
    }

    public void addRectangle(double x1, double y1, double x2, double y2, String color, int elementIndex) {
        // Normalizes the corners: the points (10,50) and (2,20) give Left 2, Right 10, Bottom 20,
        // Top 50.
        double minX = Math.min(x1, x2);
        double minY = Math.min(y1, y2);
        double maxX = Math.max(x1, x2);
        double maxY = Math.max(y1, y2);
        // The double names and the double values are matched by position, so the two arrays must
        // keep the same order; isRendered starts false, and index is rectIndex before the
        // increment.
        Object temp = new PropertyBag(new String[] { "color", "isRendered" }, new Object[] { color, Boolean.valueOf(false) }, new String[] { "Bottom", "ElementIndex", "Left", "Right", "Top", "index" }, new double[] { minY, elementIndex, minX, maxX, maxY, (double)this.rectIndex });
        this.addRectangleInternal(temp);
        ++this.rectIndex;
    }

    public void addImage(ByteSource imageData, double x, double y, String extention, double imgWidth, double imgHeight) {
        PageGraphic image = new PageGraphic(imageData, ValueConverter.asString(extention), ValueConverter.toDouble(Boolean.valueOf(false)), (GraphicOptions)null);
        // A negative size extends down from y: y=100 with height -20 gives bottom 80 and top 100;
        // width is handled the same way.
        if (imgHeight >= 0.0) {
            image.top = y + imgHeight;
            image.bottom = y;
        } else {
            image.bottom = y + imgHeight;
            image.top = y;
        }
        if (imgWidth >= 0.0) {
            image.right = x + imgWidth;
            image.left = x;
        } else {
            image.left = x + imgWidth;
            image.right = x;
        }
        // The signed sizes are kept, and toXML uses their sign to recover the original x and y.
        image.scaleX = imgWidth;
        image.scaleY = imgHeight;
        this.images.add(image);
    }

    public void sortFragments() {
        // Creates the shared comparer on first use; going through getFragments makes sure the
        // split has run before sorting.
        this.getFragments().sort(PathComparer.INSTANCE != null ? PathComparer.INSTANCE : (PathComparer.INSTANCE = new PathComparer()));
    }

    public ObjectList<GlyphText> getFragments() {
        this.parseElements();
        return this.fragments;
    }

    /**
     * Returns the list itself, so a caller's changes show up here.
     */
    public ObjectList<Object> getRectangles() {
        return this.rectangles;
    }

    /**
     * Output is a "==PG==" marker, then a "==Canvas==" page block with each element's own XML in
     * element order, then an "==Images==" section with one line per image.
     */
    public String toXML() {
        String xml = "";
        String xml2 = "";
        xml += "==PG==\r\n";
        xml2 += "==Canvas==\r\n\t<Page Width=\"" + ValueConverter.asString(this.width) + "\" Height=\"" + ValueConverter.asString(this.height) + "\" PaperTray=\"0\">\n";
        xml2 += "\t\t<Canvas RenderTransform=\"1 0 0 1 0 0\">\n";
        int k = 0;
        // Iterates elements rather than the typed lists, so it does not need parseElements and
        // includes anything added after a split.
        while (k < this.elements.count) {
            Object currentElement = this.elements.get(k);
            if (currentElement instanceof Path2) {
                String src = xml2;
                Path2 path = (Path2)currentElement;
                xml2 = src + path.toXML();
            } else if (currentElement instanceof GlyphText) {
                String src = xml2;
                GlyphText fr = (GlyphText)currentElement;
                xml2 = src + fr.toXML();
            }
            ++k;
        }
        String text = xml + xml2;
        text += "\t\t</Canvas>\n";
        text += "</Page>\n";
        text += "==Images==\r\n";
        int j = 0;
        while (j < this.images.count) {
            String src = text;
            PageGraphic image = this.images.get(j);
            double x1 = 0.0;
            double y1 = 0.0;
            // Picks the edge that addImage set from y: height -20 at y=100 stored top 100, so y1
            // is 100 again; x1 is chosen the same way from scaleX.
            if (image.scaleY >= 0.0) {
                y1 = image.bottom;
            } else {
                y1 = image.top;
            }
            if (image.scaleX >= 0.0) {
                x1 = image.left;
            } else {
                x1 = image.right;
            }
            // Each image line is x|y|extension|scaleX|scaleY| followed by "##" and CRLF.
            text = src + ValueConverter.asString(x1) + "|" + ValueConverter.asString(y1) + "|" + image.extention + "|" + ValueConverter.asString(image.scaleX) + "|" + ValueConverter.asString(image.scaleY) + "|" + "##\r\n";
            ++j;
        }
        return text;
    }

    @Override
    public double setDoubleProperty(String propertyName, double value, boolean returnValue) {
        // The two index names are truncated by the int cast, so 2.9 becomes 2; returnValue matters
        // only for names passed to the superclass.
        if ("Height".equals(propertyName)) {
            this.height = value;
            return value;
        } else if ("Width".equals(propertyName)) {
            this.width = value;
            return value;
        } else if ("PageRect".equals(propertyName)) {
            this.pageRect = value;
            return value;
        } else if ("currentElementIndex".equals(propertyName)) {
            this.currentElementIndex = (int)value;
            return value;
        } else if ("rectIndex".equals(propertyName)) {
            this.rectIndex = (int)value;
            return value;
        } else {
            return super.setDoubleProperty(propertyName, value, returnValue);
        }
    }

    @Override
    public Object setObjectProperty(String propertyName, Object value, boolean returnValue) {
        // List names store the given reference, and a wrong type throws ClassCastException;
        // supplying non-empty paths or fragments stops parseElements from ever filling them.
        if ("Height".equals(propertyName)) {
            this.height = ValueConverter.toDouble(value);
            return value;
        } else if ("Images".equals(propertyName)) {
            this.images = (ObjectList<PageGraphic>) value;
            return value;
        } else if ("lastPath".equals(propertyName)) {
            this.lastPath = (Path2) value;
            return value;
        } else if ("elements".equals(propertyName)) {
            this.elements = (ObjectList) value;
            return value;
        } else if ("Width".equals(propertyName)) {
            this.width = ValueConverter.toDouble(value);
            return value;
        } else if ("paths".equals(propertyName)) {
            this.paths = (ObjectList<Path2>) value;
            return value;
        } else if ("range".equals(propertyName)) {
            this.range = (PageSelection) value;
            return value;
        } else if ("fragments".equals(propertyName)) {
            this.fragments = (ObjectList<GlyphText>) value;
            return value;
        } else if ("rectangles".equals(propertyName)) {
            this.rectangles = (ObjectList<Object>) value;
            return value;
        } else if ("PageRect".equals(propertyName)) {
            this.pageRect = value;
            return value;
        } else if ("currentElementIndex".equals(propertyName)) {
            this.currentElementIndex = ValueConverter.toInt(value);
            return value;
        } else if ("rectIndex".equals(propertyName)) {
            this.rectIndex = ValueConverter.toInt(value);
            return value;
        } else {
            return super.setObjectProperty(propertyName, value, returnValue);
        }
    }

    @Override
    public Object getObjectProperty(String propertyName, boolean returnFunction, boolean returnValue, boolean ignoreCase) {
        // "Fragments" and "Paths" run the split first, whereas "fragments" and "paths" return the
        // raw fields, which can be empty before a split; method names return a MethodReference
        // instead of calling the method.
        if ("Height".equals(propertyName)) {
            return this.height;
        } else if ("Images".equals(propertyName)) {
            return this.images;
        } else if ("Fragments".equals(propertyName)) {
            return this.getFragments();
        } else if ("lastPath".equals(propertyName)) {
            return this.lastPath;
        } else if ("get_Fragments".equals(propertyName)) {
            return new MethodReference(this, "get_Fragments");
        } else if ("addImage".equals(propertyName)) {
            return new MethodReference(this, "addImage");
        } else if ("addPath".equals(propertyName)) {
            return new MethodReference(this, "addPath");
        } else if ("parseElements".equals(propertyName)) {
            return new MethodReference(this, "parseElements");
        } else if ("elements".equals(propertyName)) {
            return this.elements;
        } else if ("Paths".equals(propertyName)) {
            return this.getPaths();
        } else if ("Range".equals(propertyName)) {
            return this.getRange();
        } else if ("Width".equals(propertyName)) {
            return this.width;
        } else if ("paths".equals(propertyName)) {
            return this.paths;
        } else if ("range".equals(propertyName)) {
            return this.range;
        } else if ("toXML".equals(propertyName)) {
            return new MethodReference(this, "toXML");
        } else if ("sortFragments".equals(propertyName)) {
            return new MethodReference(this, "sortFragments");
        } else if ("addTextFragment".equals(propertyName)) {
            return new MethodReference(this, "addTextFragment");
        } else if ("fragments".equals(propertyName)) {
            return this.fragments;
        } else if ("rectangles".equals(propertyName)) {
            return this.rectangles;
        } else if ("getToInputPage".equals(propertyName)) {
            return new MethodReference(this, "getToInputPage");
        } else if ("addRectangleInternal".equals(propertyName)) {
            return new MethodReference(this, "addRectangleInternal");
        } else if ("getLastPath".equals(propertyName)) {
            return new MethodReference(this, "getLastPath");
        } else if ("pushDrawPath".equals(propertyName)) {
            return new MethodReference(this, "pushDrawPath");
        } else if ("PageRect".equals(propertyName)) {
            return this.pageRect;
        } else if ("currentElementIndex".equals(propertyName)) {
            return this.currentElementIndex;
        } else if ("addRectangle".equals(propertyName)) {
            return new MethodReference(this, "addRectangle");
        } else if ("rectIndex".equals(propertyName)) {
            return this.rectIndex;
        } else if ("get_Paths".equals(propertyName)) {
            return new MethodReference(this, "get_Paths");
        } else if ("get_Range".equals(propertyName)) {
            return new MethodReference(this, "get_Range");
        } else if ("get_Rectangles".equals(propertyName)) {
            return new MethodReference(this, "get_Rectangles");
        } else if ("addTextFragmentInterface".equals(propertyName)) {
            return new MethodReference(this, "addTextFragmentInterface");
        } else {
            return super.getObjectProperty(propertyName, returnFunction, returnValue, ignoreCase);
        }
    }

    @Override
    public double getDoubleProperty(String propertyName, boolean returnFunction, boolean ignoreCase) {
        if ("Height".equals(propertyName)) {
            return this.height;
        } else if ("Width".equals(propertyName)) {
            return this.width;
        } else if ("PageRect".equals(propertyName)) {
            return ValueConverter.toDouble(this.pageRect);
        } else if ("currentElementIndex".equals(propertyName)) {
            return this.currentElementIndex;
        } else if ("rectIndex".equals(propertyName)) {
            return this.rectIndex;
        } else {
            return super.getDoubleProperty(propertyName, returnFunction, ignoreCase);
        }
    }

    @Override
    public Object invokeMethod(String methodName, Object[] args) {
        // Arguments are read by position and converted with ValueConverter, so too few of them
        // throws ArrayIndexOutOfBoundsException.
        if ("get_Fragments".equals(methodName)) {
            return this.getFragments();
        } else if ("addImage".equals(methodName)) {
            this.addImage((ByteSource) args[0], ValueConverter.toDouble(args[1]), ValueConverter.toDouble(args[2]), ValueConverter.asString(args[3]), ValueConverter.toDouble(args[4]), ValueConverter.toDouble(args[5]));
        } else if ("addPath".equals(methodName)) {
            this.addPath((Path2) args[0]);
        } else if ("parseElements".equals(methodName)) {
            this.parseElements();
        } else if ("toXML".equals(methodName)) {
            return this.toXML();
        } else if ("sortFragments".equals(methodName)) {
            this.sortFragments();
        } else if ("addTextFragment".equals(methodName)) {
            this.addTextFragment((GlyphText) args[0]);
        } else if ("getToInputPage".equals(methodName)) {
            return this.getToInputPage();
        } else if ("addRectangleInternal".equals(methodName)) {
            this.addRectangleInternal(args[0]);
        } else if ("getLastPath".equals(methodName)) {
            return this.getLastPath();
        } else if ("pushDrawPath".equals(methodName)) {
            this.pushDrawPath((DrawPath) args[0]);
        } else if ("addRectangle".equals(methodName)) {
            this.addRectangle(ValueConverter.toDouble(args[0]), ValueConverter.toDouble(args[1]), ValueConverter.toDouble(args[2]), ValueConverter.toDouble(args[3]), ValueConverter.asString(args[4]), ValueConverter.toInt(args[5]));
        } else if ("get_Paths".equals(methodName)) {
            return this.getPaths();
        } else if ("get_Range".equals(methodName)) {
            return this.getRange();
        } else if ("get_Rectangles".equals(methodName)) {
            return this.getRectangles();
        } else if ("addTextFragmentInterface".equals(methodName)) {
            this.addTextFragmentInterface((PathSource) args[0]);
        } else {
            return super.invokeMethod(methodName, args);
        }
        // Reached only by the void methods, which therefore return null; an unknown name returns
        // earlier with the superclass result.
        return null;
    }

    @Override
    public void getPropertyNames(ObjectList<String> context) {
        // Lists data names only; method names that getObjectProperty also answers, such as
        // "toXML", are left out. The superclass names follow these.
        context.add("rectIndex");
        context.add("lastPath");
        context.add("elements");
        context.add("fragments");
        context.add("paths");
        context.add("currentElementIndex");
        context.add("range");
        context.add("rectangles");
        context.add("Images");
        context.add("Fragments");
        context.add("Paths");
        context.add("PageRect");
        context.add("Range");
        context.add("Height");
        context.add("Width");
        super.getPropertyNames(context);
    }
}
