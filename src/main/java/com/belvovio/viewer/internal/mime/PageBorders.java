/*
 * Holds three VCardAddress values reached through getOuterBorder (f), getInnerBorder (g) and
 * getFooterBorder (h), each tied to a CalendarComponent slot (1 inner, 2 outer, 3 footer) when a
 * context is bound. Addresses can be created empty, bound to a holder, read from an ObjectTable by
 * property id, or parsed from cookies whose type parameters pick the slot and the preference.
 * writeBorders emits them back as cookies. Setters attach an address only when a context exists,
 * so addresses set earlier are attached later by bindContext.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.ext.email.mime.sys.collections.ChoiceMap;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public final class PageBorders extends PropertyHolder {
    private VCardAddress f;
    private VCardAddress g;
    private VCardAddress h;
    /**
     * Type parameter keys are matched by position: index 0 marks an address preferred, 1 sets the
     * outer flag and 2 sets the footer flag in the cookie constructor.
     */
    private static final ChoiceMap TYPE_KEYS = new ChoiceMap(StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}), StringDecoder2.decode(new byte[]{}));

    /**
     * The context is still null here, so the setters store the empty addresses without attaching
     * them.
     */
    public PageBorders() {
        setInnerBorder(new VCardAddress());
        setOuterBorder(new VCardAddress());
        setFooterBorder(new VCardAddress());
    }

    /**
     * Each address is created directly on the holder with its slot number, bypassing the setters.
     */
    PageBorders(CalendarComponent holder) {
        Preconditions.requireNonNull(holder, StringDecoder2.decode(new byte[]{}));

        this.context = holder;
        this.g = new VCardAddress(holder, 1);
        this.f = new VCardAddress(holder, 2);
        this.h = new VCardAddress(holder, 3);
    }

    /**
     * Each address starts empty and takes only those of its ids present in the table, as strings;
     * f, g and h each read their own set of ids.
     */
    public PageBorders(ObjectTable pro) {
        this.f = new VCardAddress();
        if (pro.containsId(2152071198L)) {
            this.f.setLocality(pro.getEntry(2152071198L).toString());
        }
        if (pro.containsId(2149253150L)) {
            this.f.setFormattedAddress(pro.getEntry(2149253150L).toString());
        }
        if (pro.containsId(2152267806L)) {
            this.f.setCountry(pro.getEntry(2152267806L).toString());
        }
        if (pro.containsId(2161836062L)) {
            this.f.setCountryCode(pro.getEntry(2161836062L).toString());
        }
        if (pro.containsId(2152202270L)) {
            this.f.setPostalCode(pro.getEntry(2152202270L).toString());
        }
        if (pro.containsId(2152136734L)) {
            this.f.setRegion(pro.getEntry(2152136734L).toString());
        }
        if (pro.containsId(2152005662L)) {
            this.f.setStreet(pro.getEntry(2152005662L).toString());
        }
        this.g = new VCardAddress();
        if (pro.containsId(978911262L)) {
            this.g.setLocality(pro.getEntry(978911262L).toString());
        }
        if (pro.containsId(2149187614L)) {
            this.g.setFormattedAddress(pro.getEntry(2149187614L).toString());
        }
        if (pro.containsId(978976798L)) {
            this.g.setCountry(pro.getEntry(978976798L).toString());
        }
        if (pro.containsId(2161770526L)) {
            this.g.setCountryCode(pro.getEntry(2161770526L).toString());
        }
        if (pro.containsId(979042334L)) {
            this.g.setPostalCode(pro.getEntry(979042334L).toString());
        }
        if (pro.containsId(979107870L)) {
            this.g.setRegion(pro.getEntry(979107870L).toString());
        }
        if (pro.containsId(979173406L)) {
            this.g.setStreet(pro.getEntry(979173406L).toString());
        }
        this.h = new VCardAddress();
        if (pro.containsId(979304478L)) {
            this.h.setLocality(pro.getEntry(979304478L).toString());
        }
        if (pro.containsId(2149318686L)) {
            this.h.setFormattedAddress(pro.getEntry(2149318686L).toString());
        }
        if (pro.containsId(979370014L)) {
            this.h.setCountry(pro.getEntry(979370014L).toString());
        }
        if (pro.containsId(2161901598L)) {
            this.h.setCountryCode(pro.getEntry(2161901598L).toString());
        }
        if (pro.containsId(979435550L)) {
            this.h.setPostalCode(pro.getEntry(979435550L).toString());
        }
        if (pro.containsId(979501086L)) {
            this.h.setRegion(pro.getEntry(979501086L).toString());
        }
        if (pro.containsId(979566622L)) {
            this.h.setStreet(pro.getEntry(979566622L).toString());
        }
        // At most one address is marked preferred here; an index outside 1 to 3 leaves preference
        // as it was.
        if (pro.containsId(2149711875L)) {
            // 1 = inner, 2 = outer, 3 = footer
            long at = pro.getEntry(2149711875L).getInt32();
            switch ((int) at) {
                case 1:
                    this.g.setPreferred(true);
                    break;
                case 2:
                    this.f.setPreferred(true);
                    break;
                case 3:
                    this.h.setPreferred(true);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * For each cookie under the address name, the type parameters set three flags and then the
     * parsed address is stored, so a later cookie replaces an earlier one in the same slot. With
     * no such cookies the method returns before it reads the preferred-type cookie.
     */
    PageBorders(CookieCollection cookies) {

        Cookie[] items = cookies.getAllByName(StringDecoder2.decode(new byte[]{}));
        if (items == null || items.length == 0) {
            return;
        }

        for (Cookie cookie : items) {
            boolean preferred = false;
            boolean outer = false;
            boolean footer = false;

            for (String sub : CookieParser.splitCookieValues(cookie)) {

                // Matching uses the upper-cased parameter, and a parameter not found in TYPE_KEYS
                // changes no flag.
                switch (TYPE_KEYS.indexOf(StringHelper.toUpper(sub))) {
                    case 0:
                        preferred = true;
                        break;
                    case 1:
                        outer = true;
                        break;
                    case 2:
                        footer = true;
                        break;
                }
            }

            VCardAddress address = VCardAddress.parse(cookie.getNormalizedValue());
            address.setPreferred(preferred);

            // The outer flag stores the address into the outer slot, the footer flag into the
            // inner slot, and an address with neither flag goes into the footer slot. An address
            // with both flags is stored as the same object in outer and inner.
            if (outer) {
                this.setOuterBorder(address);
            }
            if (footer) {
                this.setInnerBorder(address);
            }
            if (!outer && !footer) {
                this.setFooterBorder(address);
            }
        }

        // A separate cookie may name the preferred slot as a number. For text "2", tryParse
        // succeeds with 2 and the outer address is marked preferred; unparsable text or any other
        // number changes nothing. This adds to any preference set from type parameters rather than
        // clearing it.
        if (cookies.containsName(StringDecoder2.decode(new byte[]{}))) {
            int prefType = 0;
            int[] v = new int[]{prefType};
            boolean success = Int32.tryParse(cookies.getByName(StringDecoder2.decode(new byte[]{})).getValueText(), v);
            prefType = v[0];
            if (success) {
                switch (prefType) {
                    case 1:
                        this.getInnerBorder().setPreferred(true);
                        break;
                    case 2:
                        this.getOuterBorder().setPreferred(true);
                        break;
                    case 3:
                        this.getFooterBorder().setPreferred(true);
                        break;
                }
            }
        }
    }

    public final VCardAddress getOuterBorder() {
        return this.f;
    }

    /**
     * Attaches to slot 2 only when a context is already bound; otherwise bindContext attaches it
     * later.
     */
    public final void setOuterBorder(VCardAddress value) {
        this.f = value;
        if (this.context != null) {
            this.f.attach(this.context, 2);
        }
    }

    public final VCardAddress getInnerBorder() {
        return this.g;
    }

    public final void setInnerBorder(VCardAddress value) {
        this.g = value;
        if (this.context != null) {
            this.g.attach(this.context, 1);
        }
    }

    public final VCardAddress getFooterBorder() {
        return this.h;
    }

    public final void setFooterBorder(VCardAddress value) {
        this.h = value;
        if (this.context != null) {
            this.h.attach(this.context, 3);
        }
    }

    /**
     * Builds one address cookie. The formatted flag selects between two cookie names, and the type
     * goes in the domain. With forceType a further marker is appended to that type, or used alone
     * when the type is empty. Only formatted values pass through trimStartChars.
     */
    private Cookie createBorderItem(String type, String address, boolean formatted, boolean forceType) {
        Cookie cookie = new Cookie();
        cookie.setName(formatted ? StringDecoder2.decode(new byte[]{}) : StringDecoder2.decode(new byte[]{}));
        cookie.setFormat(0);
        cookie.setDomain(type);

        if (forceType) {
            cookie.setDomain(StringHelper.isNullOrEmpty(cookie.getDomain()) ? StringDecoder2.decode(new byte[]{}) : StringHelper.concatStrings(new String[]{cookie.getDomain(), StringDecoder2.decode(new byte[]{})}));
        }

        cookie.setValueText(formatted ? StringHelper.trimStartChars(address, new char[]{}) : address);
        return cookie;
    }

    /**
     * For each non-null address, formats it (the outer one with nameTemplate, the others with an
     * empty template) and, if the text is non-empty, adds a plain item and a formatted item. The
     * formatted item carries the stored formatted address when present, otherwise the same
     * formatted text. An address whose formatted text is empty emits nothing, even if its
     * formatted address is set. The preferred flag is passed as forceType.
     */
    final void writeBorders(CookieCollection cookieCollection, String nameTemplate) {
        if (this.f != null) {
            String address = this.f.format(nameTemplate);
            if (!StringHelper.isNullOrEmpty(address)) {
                cookieCollection.addItem(createBorderItem(StringDecoder2.decode(new byte[]{}), address, false, this.f.isPreferred()));

                if (!StringHelper.isNullOrEmpty(this.f.getFormattedAddress())) {
                    cookieCollection.addItem(createBorderItem(StringDecoder2.decode(new byte[]{}), this.f.getFormattedAddress(), true, this.f.isPreferred()));
                } else {
                    cookieCollection.addItem(createBorderItem(StringDecoder2.decode(new byte[]{}), address, true, this.f.isPreferred()));
                }
            }
        }

        if (this.g != null) {
            String address = this.g.format(StringHelper.empty);
            if (!StringHelper.isNullOrEmpty(address)) {
                cookieCollection.addItem(createBorderItem(StringDecoder2.decode(new byte[]{}), address, false, this.g.isPreferred()));
                if (!StringHelper.isNullOrEmpty(this.g.getFormattedAddress())) {
                    cookieCollection.addItem(createBorderItem(StringDecoder2.decode(new byte[]{}), this.g.getFormattedAddress(), true, this.g.isPreferred()));
                } else {
                    cookieCollection.addItem(createBorderItem(StringDecoder2.decode(new byte[]{}), address, true, this.g.isPreferred()));
                }
            }
        }

        if (this.h != null) {
            String address = this.h.format(StringHelper.empty);
            if (!StringHelper.isNullOrEmpty(address)) {
                cookieCollection.addItem(createBorderItem(StringDecoder2.decode(new byte[]{}), address, false, this.h.isPreferred()));
                if (!StringHelper.isNullOrEmpty(this.h.getFormattedAddress())) {
                    cookieCollection.addItem(createBorderItem(StringDecoder2.decode(new byte[]{}), this.h.getFormattedAddress(), true, this.h.isPreferred()));
                } else {
                    cookieCollection.addItem(createBorderItem(StringDecoder2.decode(new byte[]{}), address, true, this.h.isPreferred()));
                }
            }
        }
    }

    /**
     * Binds the three addresses to the holder.
     */
    @Override
    void bindContext(CalendarComponent holder) {
        // The context is set first so that later setter calls also attach. Null addresses are
        // skipped, and the slot numbers match the setters and the holder constructor.
        this.context = holder;

        if (this.g != null) {
            this.g.attach(this.context, 1);
        }
        if (this.f != null) {
            this.f.attach(this.context, 2);
        }
        if (this.h != null) {
            this.h.attach(this.context, 3);
        }
    }
}
