/*
 * Holds the timing part of an animation as up to three optional children: a time node list, a
 * build list and an extension list. They are filled either by parsing the reader's child elements
 * or later through the create and set methods. Parsing picks the field by the child name's
 * position in NAMES. writeTo opens the element, then writes each present child in the fixed order
 * tnLst, bldLst, extLst under the "p" prefix, then closes it. The create methods refuse to replace
 * an existing list, while the setters overwrite it or clear it with null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.IllegalOperationException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AnimationTiming2 extends XmlElementBase
    {
        private TimingContainer2 timeNodeList;

        private BuildList buildList;

        private ExtensionList extensionList;

        /**
         * Order matters: the switch in the reader constructor maps indexes 0, 1 and 2 to these
         * names in turn, so reordering them would store children in the wrong fields.
         */
        private static final StringIndexMap NAMES = new StringIndexMap("tnLst", "bldLst", "extLst");

        public AnimationTiming2(final XmlReader reader)
        {
            parseChildren(reader, new ChildHandler()
            {
                @Override
                public boolean handleChild(XmlReader childReader)
                {
                    // Unknown names return false and set no field; a repeated tnLst, bldLst or
                    // extLst overwrites the field it set before.
                    switch (NAMES.indexOf(reader.getLocalName()))
                    {
                        case 0:
                            timeNodeList = new TimingContainer2(reader);
                            return true;
                        case 1:
                            buildList = new BuildList(reader);
                            return true;
                        case 2:
                            extensionList = new ExtensionList(reader);
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }

        /**
         * Leaves all three lists null, so writeTo writes no children until the create or set
         * methods add them.
         */
        public AnimationTiming2()
        {
        }

        @Override
        public void writeTo(String currentNs, TransitionalUriWriter writer, String qName)
        {
            // Children are written only between this call and writeEndElement, and always in the
            // order tnLst, bldLst, extLst whatever order they were read or set in.
            writer.addRelationship(currentNs, qName, null);
            if (timeNodeList != null)
                timeNodeList.writeTo("p", writer, "tnLst");
            if (buildList != null)
				buildList.writeTo("p", writer, "bldLst");
            if (extensionList != null)
				extensionList.writeTo("p", writer, "extLst");
            writer.writeEndElement();
        }

        /**
         * Throws IllegalOperationException when a list already exists, whether parsed or set, so
         * call setTimeNodeList(null) first to start over. The returned instance is the stored one,
         * so changes to it show up in writeTo.
         */
        public final TimingContainer2 createTimeNodeList()
        {
            if (timeNodeList != null)
                throw new IllegalOperationException("Only one <tnLst> element can be added.");

            timeNodeList = new TimingContainer2();
            return timeNodeList;
        }

        public final void setTimeNodeList(TimingContainer2 timeNodeList)
        {
            this.timeNodeList = timeNodeList;
        }

        public final BuildList createBuildList()
        {
            if (buildList != null)
                throw new IllegalOperationException("Only one <bldLst> element can be added.");

            buildList = new BuildList();
            return buildList;
        }

        public final void setBuildList(BuildList buildList)
        {
            this.buildList = buildList;
        }

        /**
         * The argument must be an ExtensionList or null; any other DrawingContainer fails the cast
         * with ClassCastException.
         */
        public final void setExtensionList(DrawingContainer drawingContainer)
        {
            this.extensionList = (ExtensionList)drawingContainer;
        }

        public final TimingContainer2 getTimeNodeList()
        {
            return timeNodeList;
        }

        public final BuildList getBuildList()
        {
            return buildList;
        }

        public final DrawingContainer getExtensionList()
        {
            return extensionList;
        }
    }
