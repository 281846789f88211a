/*
 * Keeps an ordered list of build entries and writes them back out as XML. The reading constructor
 * turns each child whose local name is one of four known names into the matching element object.
 * It wraps that object in an ElementHolder tagged with the same name. Code can also add entries
 * later through createBuild or addBuild. writeTo opens the element, writes every entry in list
 * order with prefix "p" and the holder's name as local name, and closes the element. The name
 * stored in each holder is what later picks the cast and the writer for that entry.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class BuildList extends XmlElementBase {
    private ItemList<ElementHolder> builds;
    /**
     * The index of each name here is the case number in all three switches below, so reordering
     * these names would pair names with the wrong classes.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("bldP", "bldDgm", "bldOleChart", "bldGraphic");

    public BuildList(XmlReader reader) {
        initBuilds();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A child whose name is not one of the four falls to default and returns false, so
                // this handler does not consume it and no entry is added for it.
                switch (BuildList.attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        BuildParagraph buildParagraph = new BuildParagraph(reader);
                        BuildList.this.builds.addItem(new ElementHolder("bldP", buildParagraph));
                        return true;
                    case 1:
                        ShapeBuild shapeBuild = new ShapeBuild(reader);
                        BuildList.this.builds.addItem(new ElementHolder("bldDgm", shapeBuild));
                        return true;
                    case 2:
                        ShapeAnimation animation = new ShapeAnimation(reader);
                        BuildList.this.builds.addItem(new ElementHolder("bldOleChart", animation));
                        return true;
                    case 3:
                        ShapeBuildElement shapeBuildElement = new ShapeBuildElement(reader);
                        BuildList.this.builds.addItem(new ElementHolder("bldGraphic", shapeBuildElement));
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Starts with an empty list; entries come only from createBuild or addBuild.
     */
    public BuildList() {
        initBuilds();
    }

    private void initBuilds() {
        this.builds = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Paired with the writeEndElement call at the end, so every entry written in the loop goes
        // inside this element.
        writer.addRelationship(prefix, localName, null);
        Iterator<ElementHolder> it = this.builds.getEnumerator();
        try {
            while (it.hasNext()) {
                ElementHolder element = it.next();
                // The switch has no default, so a holder added through addBuild with a name
                // outside the four is skipped here without error.
                switch (attributeNames.indexOf(element.getName())) {
                    case 0:
                        ((BuildParagraph) element.getTarget()).writeTo("p", writer, element.getName());
                        break;
                    case 1:
                        ((ShapeBuild) element.getTarget()).writeTo("p", writer, element.getName());
                        break;
                    case 2:
                        ((ShapeAnimation) element.getTarget()).writeTo("p", writer, element.getName());
                        break;
                    case 3:
                        ((ShapeBuildElement) element.getTarget()).writeTo("p", writer, element.getName());
                        break;
                }
            }
        } finally {
            // Runs in finally so the iterator is disposed even if writing an entry throws;
            // iterators that are not Disposable are left alone.
            if (TypeUtil.is(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Builds an empty entry of the named kind, appends it and returns it for the caller to fill;
     * for example createBuild("bldDgm") adds a holder named "bldDgm" around a new ShapeBuild.
     */
    public final ElementHolder createBuild(String name) {
        ElementHolder item;
        switch (attributeNames.indexOf(name)) {
            case 0:
                item = new ElementHolder("bldP", new BuildParagraph());
                break;
            case 1:
                item = new ElementHolder("bldDgm", new ShapeBuild());
                break;
            case 2:
                item = new ElementHolder("bldOleChart", new ShapeAnimation());
                break;
            case 3:
                item = new ElementHolder("bldGraphic", new ShapeBuildElement());
                break;
            default:
                // An unknown name throws before anything is appended, so the list is unchanged on
                // failure.
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        this.builds.addItem(item);
        return item;
    }

    /**
     * No name check is done here, unlike createBuild.
     */
    public final void addBuild(ElementHolder item) {
        this.builds.addItem(item);
    }

    /**
     * Returns the list itself, so changes made through it change what writeTo writes.
     */
    public final ItemList<ElementHolder> getBuilds() {
        return this.builds;
    }
}
