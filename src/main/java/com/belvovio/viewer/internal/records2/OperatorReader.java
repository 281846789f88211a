/*
 * Turns an ElementRecord's property list into a ContentState holding its text containers.
 * buildContent picks the group path when no property has id 13400; that path only reads x and y
 * offsets from the 13465 array. Otherwise the sequential path walks every property in order. Each
 * case there dequeues or skips object references from the ReferenceQueueBase queues, so the
 * position in the shared object queue depends on the order and counts of the properties already
 * handled.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DelegatePredicate;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

import java.util.Iterator;

class OperatorReader extends ReferenceQueueBase<ContentState> {
    /**
     * Looks up ids 7207 and 7208 in the child property set and sets x and y from them, read with
     * BitConverter2.readSingle at offset 0. A missing id leaves that coordinate unchanged.
     */
    private void applyOffsets(TextContainer container, Property arrayPropertyContainer) {
        Property xProperty = Enumerables.firstOrDefaultMatching(arrayPropertyContainer.getPropertySetValue().getProperties(), new DelegatePredicate<Property>() {
            @Override
            public boolean test(Property prop2) {
                return prop2.getId().getValue() == 7207;

            }
        });
        if (xProperty != null) {
            container.setX(BitConverter2.readSingle(xProperty.getBytesValue(), 0));
        }
        Property yProperty = Enumerables.firstOrDefaultMatching(arrayPropertyContainer.getPropertySetValue().getProperties(), new DelegatePredicate<Property>() {
            @Override
            public boolean test(Property prop) {
                return prop.getId().getValue() == 7208;

            }
        });
        if (yProperty != null) {
            container.setY(BitConverter2.readSingle(yProperty.getBytesValue(), 0));
        }
    }

    public OperatorReader(ElementRecord document, ElementSource reader, ObjectId revisionId) {
        super(document, reader, revisionId);
    }

    public ContentState buildContent() {
        // allMatch with a not-equal test holds when no property has id 13400, and that selects the
        // group path.
        if (Enumerables.allMatch(getDocument().getKind().getProperties(), new DelegatePredicate<Property>() {
            @Override
            public boolean test(Property property) {
                return property.getId().getValue() != 13400;

            }
        })) {
            return buildFromGroup();
        }
        return buildSequential();
    }

    private ContentState buildFromGroup() {
        ContentState state = new ContentState(getDocument().getSource());
        Property property = Enumerables.firstOrDefaultMatching(getDocument().getKind().getProperties(), new DelegatePredicate<Property>() {
            @Override
            public boolean test(Property prop2) {
                return prop2.getId().getValue() == 13465;

            }
        });
        // Without a 13465 property, the state is returned with the empty item list set by its
        // constructor.
        if (property == null) {
            return state;
        }

        IGenericList<Property> arrayPropertyContainers = property.getArrayOfPropertyValue().getChildren();
        List<TextContainer> container = new List<TextContainer>();
        for (Property prop : arrayPropertyContainers) {
            // Containers built on this path get ObjectId.EMPTY, because no object reference is
            // dequeued here.
            TextContainer c = new TextContainer(ObjectId.EMPTY);
            applyOffsets(c, prop);
            container.addItem(c);
        }

        state.setItems(container);
        return state;
    }

    private ContentState buildSequential() {
        ContentState state = new ContentState(getDocument().getSource());
        // Properties are handled in stored order because each case moves through the same
        // reference queues; any other order would pair later properties with the wrong object ids.
        Iterator<Property> propertyIterator = getDocument().getKind().getProperties().iterator();
        while (propertyIterator.hasNext()) {
            Property property = propertyIterator.next();
            switch (property.getId().getValue()) {
                case 7202:
                case 7230:
                case 7300:
                case 7348:
                case 7422:
                case 13465: {
                    // These ids only hold references to skip, so the queue is advanced by the
                    // property's category without reading a value.
                    consumeReferences(property);
                    break;
                }
                case 7546: {
                    // setResources copies again, so the state keeps its own DateTime.
                    state.setResources(PropertyReader.readFileTime(property).copy());
                    break;
                }
                case 7698: {
                    // Skips as many object references as the property's integer value.
                    consumeObjectRefs(property.getIntegerValue());
                    break;
                }
                case 7699: {
                    consumeObjectRefs(property.getIntegerValue());
                    break;
                }
                case 13356: {
                    ParagraphStyle2[] paraStyle = {null};
                    // One object reference is dequeued whether or not collectRecords succeeds. The
                    // style is set only on success; otherwise the state keeps its earlier style.
                    boolean result = getReader().collectRecords(getObjectRefs().dequeue(), getRevisionId(), paraStyle);
                    ParagraphStyle2 style = paraStyle[0];

                    if (result) {
                        state.setState(style);
                    }

                    break;

                }
                case 13400: {
                    IGenericList<Property> arrayPropertyContainers = Enumerables.firstMatching(getDocument().getKind().getProperties(), new DelegatePredicate<Property>() {
                        @Override
                        public boolean test(Property prop) {
                            return prop.getId().getValue() == 13465;

                        }
                    }).getArrayOfPropertyValue().getChildren();

                    // The integer value is taken as unsigned, so -1 becomes 4294967295 and fails
                    // the check below instead of giving a negative count. For example, a count of
                    // 2 with 3 array entries and 5 queued references passes, uses entries 0 and 1,
                    // and leaves 3 references.
                    long count = property.getIntegerValue() & 0xffffffffL;
                    if (count > arrayPropertyContainers.size() || count > getObjectRefs().size()) {
                        throw ExceptionFactory.createStreamError("Object has no enough text containers");
                    }

                    List<TextContainer> textpacks = new List<TextContainer>((int) count);

                    for (int index = 0; index < count; index++) {
                        boolean invalid = false;
                        ObjectId id = (ObjectId) getObjectRefs().dequeue();
                        Element2[] container = {null};
                        // An element found under the id and revision id is updated from ids 13470
                        // to 13473. When the lookup fails, a new TextContainer with that id gets x
                        // and y from 7207 and 7208 instead.
                        invalid = !getReader().tryGetElement(id, container, getRevisionId(), 131131L);
                        Element2 text = container[0];

                        if (invalid) {
                            text = (Element2) new TextContainer(id);
                            applyOffsets((TextContainer) text, arrayPropertyContainers.get_Item(index));
                        } else {
                            IGenericList<Property> props = arrayPropertyContainers.get_Item(index).getPropertySetValue().getProperties();
                            TextContainer formattedText = ((TextContainer) text);

                            Iterator<Property> propItr = props.iterator();
                            while (propItr.hasNext()) {
                                Property p1 = propItr.next();

                                switch (p1.getId().getValue()) {
                                    case 13470: {
                                        // Width and height are stored negated, so a stored 12.5
                                        // becomes -12.5, while x and y are kept as read.
                                        formattedText.setWidth(-BitConverter2.readSingle(p1.getBytesValue(), 0));
                                    }
                                    break;
                                    case 13471: {
                                        formattedText.setHeight(-BitConverter2.readSingle(p1.getBytesValue(), 0));
                                    }
                                    break;
                                    case 13472: {
                                        formattedText.setX(BitConverter2.readSingle(p1.getBytesValue(), 0));
                                    }
                                    break;
                                    case 13473: {
                                        formattedText.setY(BitConverter2.readSingle(p1.getBytesValue(), 0));
                                    }
                                    break;

                                    default:
                                        // Other ids in the entry are ignored.
                                        continue;
                                }
                            }

                        }

                        textpacks.addItem((TextContainer) text);
                    }


                    state.setItems(textpacks);

                    break;
                }
                default: {
                    // Any other id only advances the reference queues by its category, which keeps
                    // later properties aligned with their references.
                    applyOperation(state, property);
                    break;
                }
            }
        }


        return state;
    }

    @Override
    public Element2 getElement() {
        // Builds anew on each call, but this instance's reference queues are not refilled, so a
        // second call starts from where the first left them.
        return buildContent();
    }
}
