/*
 * Turns an ElementRecord into an Element2. It picks a reader class from the record's getLength
 * value cast to int, builds that reader with the record, the container and usually the parent id,
 * and returns the reader's getElement result. Most keys map to a single reader. Two keys instead
 * look up a property on the record's kind and choose among several readers from its value. A key
 * with no case yields null instead of an element, so callers must handle a null result.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

/// <summary>
    /// Element factory that reads original element object by element record.     
    /// </summary>
    class OperationFactory {

        /// <summary>
        /// Creates the specified element.
        /// </summary>
        /// <param name="container">The container.</param>
        /// <param name="record">The record.</param>
        /// <param name="parent">The parent.</param>
        /// <returns>Document element</returns>
        public Element2 create(final ElementSource container, final ElementRecord record, final ObjectId parent) {
            ElementHolder reader = null;
            // Every case except default assigns reader, so reader is non-null when the switch ends
            // normally; the default case returns early.
            switch ((int) record.getLength()) {
                // Case values are matched exactly; a key that differs from every label, even by
                // one, falls to the default and produces no element.
                case 131121:
                    reader = new BitmapReader(record, container, parent);
                    break;
                case 393223:
                    reader = new BlockReader(record, container, parent);
                    break;
                case 393224:
                    reader = new ParentedRecordReader(record, container, parent);
                    break;
                case 131140:
                    reader = new RecordReader(record, container, parent);
                    break;
                // Three different keys share StyleReader; the first two labels fall through to the
                // same construction.
                case 131120:
                case 131128:
                case 131134:
                    reader = new StyleReader(record, container, parent);
                    break;
                case 393252:
                    reader = new StyleRecordReader(record, container, parent);
                    break;
                case 131131:
                    reader = new TextRecordReader(record, container, parent);
                    break;
                case 4325377:
                    reader = new ShapeTransformReader(record, container, parent);
                    break;
                case 393269:
                    reader = new ShapePropertiesReader(record, container, parent);
                    break;
                case 393260:
                    reader = new FrameFormatReader(record, container, parent);
                    break;
                case 393250:
                    reader
                            = new TableReader(record, container, parent);
                    break;
                case 393251:
                    reader
                            = new RowReader(record, container, parent);
                    break;
                case 393241:
                    reader
                            = new LineReader(record, container, parent);
                    break;
                case 393227:
                    reader
                            = new ShapeReader2(record, container, parent);
                    break;
                case 131143:
                    reader
                            = new ShapeRecordReader(record, container, parent);
                    break;
                case 393229:
                    reader
                            = new ShapeReader(record, container, parent);
                    break;
                case 393271:
                    reader
                            = new GroupReader2(record, container, parent);
                    break;
                case 393277:
                    reader
                            = new PropertyContainerReader(record, container, parent);
                    break;
                // With 393230 below, this is one of two keys whose reader depends on a property of
                // the record's kind rather than on the key alone.
                case 393236:
                    /// The state type property picks the reader.
                    final Property typeObj = ProjectionHelper.firstOrDefaultMatching(record.getKind().getProperties(), new DelegatePredicate<Property>() {
                        @Override
                        public boolean test(Property property) {
                            return (property.getId().getValue() == 0x1D4F);
                        }
                    });

                    // Starts at -1 so that a missing property matches none of the numbered cases
                    // and lands in the default branch.
                    byte type = -1;
                    if (typeObj != null) {
                        // Only the first byte of the property value selects the reader; for
                        // example, a first byte of 3 builds a GroupReader.
                        type = typeObj.getBytesValue()[0];
                    }

                    switch ((type)) {
                        case 2:
                            reader
                                    = new ShapeStateReader(record, container, parent);
                            break;
                        case 3:
                            reader
                                    = new GroupReader(record, container, parent);
                            break;
                        case 4:
                            reader
                                    = new XObjectStateReader(record, container, parent);
                            break;
                        default:
                            /// Missing or other type: text state.
                            reader
                                    = new TextStateReader(record, container, parent);
                            break;
                    }
                    break;
                // This reader, like AttributesReader, LineStyleReader and StandaloneRecordReader
                // below, is constructed without the parent id.
                case 1179649:
                    reader
                            = new StringPropertyReader(record, container);
                    break;
                case 1179725:
                    reader
                            = new AttributesReader(record, container);
                    break;
                case 131142:
                    reader
                            = new DataRecordReader(record, container, parent);
                    break;
                case 393276:
                    reader
                            = new ListRecordReader(record, container, parent);
                    break;
                case 1179715:
                    reader
                            = new LineStyleReader(record, container);
                    break;
                case 1179720:
                    reader
                            = new FillStateReader(record, container, parent);
                    break;
                case 393233:
                    reader
                            = new GraphicsStateReader(record, container, parent);
                    break;
                case 393234:
                    reader
                            = new StandaloneRecordReader(record, container);
                    break;
                case 393230:
                    /// Possible to have Operator and paragraph format
                    final Property obj = ProjectionHelper.firstOrDefaultMatching(record.getKind().getProperties(), new DelegatePredicate<Property>() {
                        @Override
                        public boolean test(Property property) {
                            return (property.getId().getValue() == 0x1C22);
                        }
                    });
                    // Stays null when the property is absent, which selects ParagraphFormatReader
                    // below.
                    String operatorText = null;
                    if (obj != null) {
                        operatorText = PropertyReader.readUnicodeString(obj);
                    }
                    // Only text containing U+FFFC, the Unicode object replacement character,
                    // yields an OperatorReader. Null text, or text such as a plain sentence
                    // without that character, yields a ParagraphFormatReader.
                    if (operatorText != null && operatorText.contains("\ufffc")) {
                        reader
                                = new OperatorReader(record, container, parent);
                    } else {
                        reader
                                = new ParagraphFormatReader(record, container, parent);
                    }
                    break;
                case 393228:
                    reader
                            = new ElementReader(record, container, parent);
                    break;
                default:
                    return null;
            }

            // Returns the element built by the chosen reader; this method reads nothing from the
            // record beyond its key and the two selector properties.
            return reader.getElement();
        }
    }
