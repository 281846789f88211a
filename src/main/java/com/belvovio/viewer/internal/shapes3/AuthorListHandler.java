/*
 * Loads comment authors from authorLst elements into a document's author collection and writes
 * them back out. readAuthors merges each listed person into the collection by name and initials.
 * applyAuthor stores the person's id, user id and provider id on the author's color state and
 * registers the author in the context under the person id. writeAuthors walks the collection the
 * other way, and fillAuthor reads the same three state fields back into each person, so values set
 * on read come back on write.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.CommentAuthorListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.Person;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

class AuthorListHandler extends ChartXmlElementBase {
    /**
     * Every authorLst element met before the reader ends is handled, so several lists all feed the
     * same collection.
     */
    final void readAuthors(PenContext document) {
        beginRead();
        while (getReader().read()) {
            if (getReader().getNodeType() == 1) {
                if ("authorLst".equals(getReader().getLocalName())) {
                    CommentAuthorListElement list = new CommentAuthorListElement(getReader());
                    Person[] authors = list.getAuthors();
                    for (int i = 0; i < authors.length; i++) {
                        String userName = authors[i].getDisplayName();
                        String userInitials = authors[i].getInitials();
                        Author2 author = null;
                        // Two persons with the same name and initials resolve to one author. The
                        // later person's ids then overwrite the earlier ones on the state, while
                        // both person ids are registered in the context.
                        CommentAuthor[] authorsByNameAndInitials = document.getCommentAuthors().findByNameAndInitials(userName, userInitials);
                        if (authorsByNameAndInitials.length == 0) {
                            // No author with this name and initials yet: add one
                            Author2 temp = (Author2) document.getCommentAuthors().addAuthor(userName, userInitials);
                            author = temp;
                        } else {
                            // Reuse the first matching author
                            author = (Author2) authorsByNameAndInitials[0];
                        }
                        applyAuthor(author, authors[i]);
                    }
                }
            }
        }
        endRead();
    }

    private void applyAuthor(Author2 author, Person person) {
        LabelInfo2 state = author.getColorState();
        state.copyStyleTo(person.getPersonId().copy());
        state.setTitle(person.getUserId());
        state.setDescription(person.getProviderId());
        getContext().getItemsByKey().addItem(person.getPersonId().copy(), author);
    }

    final void writeAuthors(PenContext document) {
        beginWrite();
        CommentAuthorListElement list = new CommentAuthorListElement();

        Iterator iterator = document.getCommentAuthors().iterator();
        try {
            while (iterator.hasNext()) {
                Author2 author = (Author2) iterator.next();
                // Authors with no comments are left out, so they are lost on a read-write round
                // trip.
                if (author.getCommentCount() > 0) {
                    Person person = list.addAuthor();
                    person.setDisplayName(author.getName());
                    person.setInitials(author.getInitials());
                    fillAuthor(author, person);
                }
            }
        } finally {
            // Disposal sits in finally so the iterator is released even if filling a person
            // throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        list.write(null, getWriter(), "authorLst");
        endWrite();
    }

    private void fillAuthor(Author2 author, Person person) {
        LabelInfo2 state = author.getColorState();
        person.copyPersonIdTo(state.getStyle().copy());

        String userId = state.getTitle();
        // A null title or description becomes an empty string, so the person is never given a null
        // user or provider id.
        if (userId == null)
            userId = "";
        person.setUserId(userId);

        String providerId = state.getDescription();
        if (providerId == null)
            providerId = "";
        person.setProviderId(providerId);
    }

    public AuthorListHandler(RelationshipOwnerPart relationshipProvider, SlideDocument slideDocument) {
        super(relationshipProvider, slideDocument);
    }

    public AuthorListHandler(RelationshipOwnerPart relationshipProvider, AutoShapeExporter autoShapeExporter) {
        super(relationshipProvider, autoShapeExporter);
    }
}
