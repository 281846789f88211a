package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.formats.email.mime.system.ManagedArray;
import com.belvovio.viewer.internal.formats.email.mime.system.io.MemoryStream2;

/**
 * Builds a Contact from a Document2, one section at a time; any section that is null is skipped
 * and leaves its part of the contact unset.
 */
class ContactMapper
{
	protected int position;
	/**
	 * Order matters: each list is filled in the order the blocks run, so phones from getComments
	 * always come before the three other phones from getSignatures.
	 */
	private Contact toContact (Document2 document)
        {
            Contact contact = new Contact ();

            // Each of the three email slots goes through applyField, which always marks the added
            // item as primary.
            if (document.getSignatures () != null)
            {
                applyField(contact.getEmailAddresses(), EmailAddressType.getEmail1(),
                    document.getSignatures().getEmail1());
                applyField(contact.getEmailAddresses(), EmailAddressType.getEmail2(),
                    document.getSignatures().getEmail2());
                applyField(contact.getEmailAddresses(), EmailAddressType.getEmail3(),
                    document.getSignatures().getEmail3());
            }

            if (document.getWatermarks () != null)
            {
                if (document.getWatermarks ().getHomeAddress () != null)
                {
                    contact.getPhysicalAddresses ().add (
                        createPhysicalAddress (document.getWatermarks ().getHomeAddress (), EntryCategory.getDefault()));
                }
                if (document.getWatermarks ().getWorkAddress () != null)
                {
                    contact.getPhysicalAddresses ().add (
                        createPhysicalAddress (document.getWatermarks ().getWorkAddress (), EntryCategory.getPrimary()));
                }
                if (document.getWatermarks ().getOtherAddress () != null)
                {
                    contact.getPhysicalAddresses ().add (
                        createPhysicalAddress (document.getWatermarks ().getOtherAddress (), EntryCategory.getSecondary()));
                }
            }

            if (document.getComments () != null)
            {
                if (!StringHelper.isNullOrEmpty (document.getComments ().getCarPhone ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getCarPhone (), PropertyName.getName16()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getBusinessPhone ()))
                {
                    // The first business phone is added as not primary and the second as primary;
                    // the same pattern is used for the business faxes below.
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getBusinessPhone (), PropertyName.getName2(), false));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getBusinessPhone2 ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getBusinessPhone2 (), PropertyName.getName2(), true));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getHomePhone ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getHomePhone (), PropertyName.getName12()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getHomePhone2 ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getHomePhone2 (), PropertyName.getName9()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getMobilePhone ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getMobilePhone (), PropertyName.getName14()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getBusinessFax ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getBusinessFax (), PropertyName.getName1(), false));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getBusinessFax2 ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getBusinessFax2 (), PropertyName.getName1(), true));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getOtherFax ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getOtherFax (), PropertyName.getName10()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getHomeFax ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getHomeFax (), PropertyName.getName4()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getPager ()))
                {
                    // The pager number is stored under the default name, not a dedicated one.
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getPager (), PropertyName.getDefaultName()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getIsdn ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getIsdn (), PropertyName.getName17()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getTelex ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getTelex (), PropertyName.getName8()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getRadio ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getRadio (), PropertyName.getName13()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getCallback ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getCallback (), PropertyName.getName11()));
                }
                if (!StringHelper.isNullOrEmpty (document.getComments ().getAssistantPhone ()))
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getComments ().getAssistantPhone (), PropertyName.getName15()));
                }
            }

            // This second getSignatures block runs after every getComments phone, so the three
            // other phones always come last in the phone list.
            if (document.getSignatures () != null)
            {
                // Only the entry's name is used as the phone value; a null entry is skipped, but a
                // null name inside an entry is not checked.
                if (document.getSignatures ().getOtherPhone1 () != null)
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getSignatures ().getOtherPhone1 ().getName (), PropertyName.getName7()));
                }
                if (document.getSignatures ().getOtherPhone2 () != null)
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getSignatures ().getOtherPhone2 ().getName (), PropertyName.getName6()));
                }
                if (document.getSignatures ().getOtherPhone3 () != null)
                {
                    contact.getPhoneNumbers ().add (
                        createPhoneNumber (document.getSignatures ().getOtherPhone3 ().getName (), PropertyName.getName5()));
                }
            }

            if (document.getPrinting () != null)
            {
                // One URL at most is added for the web page and home page together, and it is
                // marked primary.
                if (!StringHelper.isNullOrEmpty (document.getPrinting ().getWebPage ()) ||
                    !StringHelper.isNullOrEmpty (document.getPrinting ().getHomePage ()))
                {
                    String url = document.getPrinting ().getWebPage ();
                    if (url == null)
                    {
                        url = document.getPrinting ().getHomePage ();
                    }
                    contact.getUrls ().add (createUrl (url, HyperlinkType.getFourthType(), true));
                }
                if (!StringHelper.isNullOrEmpty (document.getPrinting ().getBlog ()))
                {
                    contact.getUrls ().add (createUrl (document.getPrinting ().getBlog (), HyperlinkType.getThirdType(), true));
                }
                if (!StringHelper.isNullOrEmpty (document.getPrinting ().getFtpSite ()))
                {
                    contact.getUrls ().add (createUrl (document.getPrinting ().getFtpSite (), HyperlinkType.getSixthType(), true));
                }
            }

            if (document.getHeaders () != null)
            {
                // DateTime.MIN_VALUE means the date is not set, so only real dates become events.
                if (DateTime.notEquals (document.getHeaders ().getBirthday (), DateTime.MIN_VALUE))
                {
                    contact.getEvents ().add (
                        createCustomerEvent (document.getHeaders ().getBirthday ().getDate (), EventCategory.getBirthdayCategory()));
                }
                if (DateTime.notEquals (document.getHeaders ().getAnniversary (), DateTime.MIN_VALUE))
                {
                    contact.getEvents ().add (
                        createCustomerEvent (document.getHeaders ().getAnniversary ().getDate (), EventCategory.getAnniversaryCategory()));
                }
            }

            if (document.getPrinting () != null)
            {
                if (!StringHelper.isNullOrEmpty (document.getPrinting ().getImAddress ()))
                {
                    contact.getInstantMessengers ().add (
                        createInstantMessenger (document.getPrinting ().getImAddress (), QualifiedName.getInstanceNine()));
                }
            }

            if (document.getAttachments () != null)
            {
                for (Attachment2 attachment : document.getAttachments ())
                {
                    // Null attachments and attachments with null or zero-length raw data are
                    // skipped, so createAttachment never sees empty data.
                    if (attachment != null && attachment.getRawData () != null &&
                        attachment.getRawData ().length > 0)
                    {
                        MessageAttachment messageAttachment = createAttachment (attachment);
                        contact.getAttachments ().addItem (messageAttachment);
                    }
                }
            }

            if (document.getCustomProps () != null)
            {
                // A photo is always set when custom props exist; with no data it holds a
                // zero-length array rather than null.
                byte[] photoData = new byte[0];
                if (document.getCustomProps ().getData () != null &&
                    document.getCustomProps ().getData ().length > 0)
                {
                    // The bytes are copied into a new array so the contact does not share the
                    // document's buffer.
                    photoData = new byte[document.getCustomProps ().getData ().length];
                    ManagedArray.wrap (document.getCustomProps ().getData ()).copyTo (ManagedArray.wrap (photoData), 0);
                }
                contact.setPhoto (new ContactPhoto (photoData, document.getCustomProps ().getPhotoImageFormat ()));
            }

            if (document.getHyperlinks () != null)
            {
                if (!StringHelper.isNullOrEmpty (document.getHyperlinks ().getPartnerName ()))
                {
                    contact.getAssociatedPersons ().add (
                        createAssociatedPerson (document.getHyperlinks ().getPartnerName (), PropertyName2.getKind11()));
                }
                if (!StringHelper.isNullOrEmpty (document.getHyperlinks ().getSpouseName ()))
                {
                    contact.getAssociatedPersons ().add (
                        createAssociatedPerson (document.getHyperlinks ().getSpouseName (), PropertyName2.getKind10()));
                }
            }

            if (document.getPrinting () != null)
            {
                if (!StringHelper.isNullOrEmpty (document.getPrinting ().getAssistantName ()))
                {
                    contact.getAssociatedPersons ().add (
                        createAssociatedPerson (document.getPrinting ().getAssistantName (), PropertyName2.getKind1()));
                }
                if (!StringHelper.isNullOrEmpty (document.getPrinting ().getManagerName ()))
                {
                    contact.getAssociatedPersons ().add (
                        createAssociatedPerson (document.getPrinting ().getManagerName (), PropertyName2.getKind12()));
                }


                if (document.getPrinting ().getChildrenNames () != null)
                {
                    for (String name : document.getPrinting ().getChildrenNames ())
                    {
                        contact.getAssociatedPersons ().add (
                            createAssociatedPerson (name, PropertyName2.getKind2()));
                    }
                }
            }

            // The layout fields are copied as they are. The mask on the file-as mapping widens the
            // int without sign extension, so -1 becomes 4294967295.
            if (document.getLayout () != null)
            {
                contact.setDisplayName (document.getLayout ().getDisplayName ());
                contact.setPrefix (document.getLayout ().getPrefix ());
                contact.setGivenName (document.getLayout ().getGivenName ());
                contact.setMiddleName (document.getLayout ().getMiddleName ());
                contact.setSurname (document.getLayout ().getSurname ());
                contact.setInitials (document.getLayout ().getInitials ());
                contact.setSuffix (document.getLayout ().getSuffix ());
                contact.setNickname (document.getLayout ().getNickname ());
                contact.setFileAs (document.getLayout ().getFileAs ());
                // the mapping is stored as an unsigned 32-bit value
                contact.setFileAsMapping (document.getLayout ().getFileAsMapping () & 0xffffffffL);
            }

            if (document.getPrinting () != null)
            {
                contact.setComputerNetworkName (document.getPrinting ().getComputerNetworkName ());
                contact.setFreeBusyLocation (document.getPrinting ().getFreeBusyLocation ());
                contact.setGender (document.getPrinting ().getGender ());
                // Notes must be set before the format switch, because format 2 replaces them with
                // converted text.
                contact.setNotes (document.getPrinting ().getNotes ());

                int notesFormat;
                notesFormat = document.getPrinting ().getNotesFormat ();
                // Only formats 0, 1 and 2 are handled; any other value leaves the contact's notes
                // format as it was.
                if (notesFormat == 0)
                {
                    contact.setNotesFormat (0);
                }
                else if (notesFormat == 1)
                {
                    contact.setNotesFormat (1);
                }
                else if (notesFormat == 2)
                {
                    // format 2 is converted and kept as format 1
                    contact.setNotesFormat (1);
                    contact.setNotes (NoteConverter.convert (document.getPrinting ().getNotes ()));
                }


                contact.setAccount (document.getPrinting ().getAccount ());
                contact.setCustomerId (document.getPrinting ().getCustomerId ());
                contact.setGovernmentIdNumber (document.getPrinting ().getGovernmentIdNumber ());
                contact.setHobbies (document.getPrinting ().getHobbies ());
                contact.setLanguage (document.getPrinting ().getLanguage ());
                contact.setLocation (document.getPrinting ().getLocation ());
                contact.setOrganizationalIdNumber (document.getPrinting ().getOrganizationalIdNumber ());

                // A null IM address is treated as empty, so only a non-empty address adds this
                // primary entry of type InstanceTen.
                String address = document.getPrinting ().getImAddress ();
                if (address == null)
                {
                    address = "";
                }
                if (!StringHelper.isNullOrEmpty (address))
                {
                    InstantMessenger im = new InstantMessenger ();
                    im.setValue (document.getPrinting ().getImAddress ());
                    im.setPrimary (true);
                    im.setType (QualifiedName.getInstanceTen());
                    contact.getInstantMessengers ().add (im);
                }
            }

            if (document.getHyperlinks () != null)
            {
                contact.setCompanyName (document.getHyperlinks ().getCompanyName ());
                contact.setProfession (document.getHyperlinks ().getProfession ());
                contact.setJobTitle (document.getHyperlinks ().getJobTitle ());
                contact.setDepartmentName (document.getHyperlinks ().getDepartmentName ());
                contact.setOfficeLocation (document.getHyperlinks ().getOfficeLocation ());
            }
            // These id fields are set on every call, so document itself must not be null.
            contact.getId ().setSubject (document.getSubject ());
            contact.getId ().setCategory (document.getCategory ());
            contact.getId ().setAuthor (document.getAuthor ());
            return contact;
        }
	/**
	 * Every associated person built here is marked primary.
	 */
	private AssociatedPerson createAssociatedPerson (String name, PropertyName2 kind)
        {
            final AssociatedPerson associatedPerson = new AssociatedPerson ();
            associatedPerson.setKind (kind);
            associatedPerson.setName (name);
            associatedPerson.setPrimary (true);
            return associatedPerson;
        }

	/**
	 * Raw data must be non-null; toContact filters out null and empty data before calling this.
	 */
	private MessageAttachment createAttachment (Attachment2 attach)
        {
            final MemoryStream2 stream = new MemoryStream2 (attach.getRawData ());
            final MessageAttachment attachment = new MessageAttachment (stream, attach.getLongName ());
            return attachment;
        }

	private InstantMessenger createInstantMessenger (String address, QualifiedName type)
        {
            InstantMessenger im = new InstantMessenger ();
            im.setType (type);
            im.setValue (address);
            im.setPrimary (true);
            return im;
        }

	/**
	 * Only the date part of the given value is kept, so any time of day is dropped.
	 */
	private CustomerEvent createCustomerEvent (DateTime date, EventCategory type)
        {
            final CustomerEvent event = new CustomerEvent ();
            event.setDate (date.getDate ());
            event.setCategory (type);
            return event;
        }

	/**
	 * The primary argument is stored through setSelected.
	 */
	private Hyperlink createUrl (String value, HyperlinkType type, boolean primary)
        {
            final Hyperlink url = new Hyperlink ();
            url.setHref (value);
            url.setType (type);
            url.setSelected (primary);
            return url;
        }

	/**
	 * Phone numbers added through this overload are always primary.
	 */
	private MetadataProperty createPhoneNumber (String value, PropertyName type)
        {
            return createPhoneNumber (value, type, true);
        }

	private MetadataProperty createPhoneNumber (String value, PropertyName type, boolean primary)
        {
            MetadataProperty phoneNumber = new MetadataProperty ();
            phoneNumber.setKey (type);
            phoneNumber.setValue (value);
            phoneNumber.setPrimary (primary);
            return phoneNumber;
        }

	/**
	 * Maps the vCard address parts onto the generic entry fields. The preferred flag goes into
	 * hidden, and every address is marked latest.
	 */
	private CategorizedEntry createPhysicalAddress (VCardAddress address, EntryCategory type)
        {
            final CategorizedEntry result = new CategorizedEntry ();
            result.setKey (address.getFormattedAddress ());
            result.setTitle (address.getLocality ());
            result.setDescription (address.getCountry ());
            result.setAlias (address.getCountryCode ());
            result.setPath (address.getExtendedAddress ());
            result.setSource (address.getPostalCode ());
            result.setNotes (address.getRegion ());
            result.setName (address.getStreet ());
            result.setHidden (address.isPreferred ());
            result.setCategory (type);
            result.setLatest (true);
            return result;
        }
	/**
	 * Email fields are always added as primary items.
	 */
	private void applyField(LongHash items, EmailAddressType type, TagRecord field)
        {
            addLabeledItem(items, type, field, true);
        }
}
