// Stand-in for an absent class of the bundled engine: a vCard contact (plain parsing of VCF text: FN, N, EMAIL, ADR, ORG, PHOTO, TEL).
package com.belvovio.viewer.internal.mime;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * A vCard contact.
 */
public class VCardContact {
    private final Person person = new Person();
    private final List<VCardPostalAddress> addresses = new ArrayList<>();
    private final List<VCardDisplayName> displayNames = new ArrayList<>();
    private final List<VCardEmail> emails = new ArrayList<>();
    private final List<String> phones = new ArrayList<>();
    private Organization organization;

    /** Whether the stream holds more than one card. */
    public static boolean hasMultipleContacts(final InputStream stream) {
        return count(read(stream, StandardCharsets.UTF_8)) > 1;
    }

    /** Reads every card of the stream. */
    public static List<VCardContact> loadAll(final InputStream stream, final Charset charset) {
        List<VCardContact> result = new ArrayList<>();
        List<String> card = null;
        for (String line : unfold(read(stream, charset))) {
            String upper = line.trim().toUpperCase(Locale.ROOT);
            if (upper.equals("BEGIN:VCARD")) {
                card = new ArrayList<>();
            } else if (upper.equals("END:VCARD")) {
                if (card != null) {
                    result.add(parse(card));
                }
                card = null;
            } else if (card != null) {
                card.add(line);
            }
        }
        return result;
    }

    /** Reads the first card of the stream, or null. */
    public static VCardContact load(final InputStream stream, final Charset charset) {
        List<VCardContact> cards = loadAll(stream, charset);
        return cards.isEmpty() ? null : cards.get(0);
    }

    private static String read(final InputStream stream, final Charset charset) {
        try {
            return new String(stream.readAllBytes(), charset == null ? StandardCharsets.UTF_8 : charset);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static int count(final String text) {
        int n = 0;
        for (String line : text.split("\\r?\\n")) {
            if (line.trim().equalsIgnoreCase("BEGIN:VCARD")) {
                n++;
            }
        }
        return n;
    }

    private static List<String> unfold(final String text) {
        List<String> lines = new ArrayList<>();
        for (String line : text.split("\\r?\\n")) {
            if ((line.startsWith(" ") || line.startsWith("\t")) && !lines.isEmpty()) {
                lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.substring(1));
            } else if (!line.isEmpty() && line.endsWith("=") && line.toUpperCase(Locale.ROOT).contains("QUOTED-PRINTABLE")) {
                lines.add(line);
            } else if (!lines.isEmpty() && lines.get(lines.size() - 1).endsWith("=")
                    && lines.get(lines.size() - 1).toUpperCase(Locale.ROOT).contains("QUOTED-PRINTABLE")) {
                String last = lines.get(lines.size() - 1);
                lines.set(lines.size() - 1, last.substring(0, last.length() - 1) + line);
            } else {
                lines.add(line);
            }
        }
        return lines;
    }

    private static VCardContact parse(final List<String> lines) {
        VCardContact card = new VCardContact();
        for (String line : lines) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String[] head = line.substring(0, colon).split(";");
            String name = head[0].toUpperCase(Locale.ROOT);
            int dot = name.indexOf('.');
            if (dot >= 0) {
                name = name.substring(dot + 1);
            }
            String params = line.substring(0, colon).toUpperCase(Locale.ROOT);
            String value = line.substring(colon + 1);
            if (params.contains("QUOTED-PRINTABLE")) {
                value = quotedPrintable(value);
            }
            boolean preferred = params.contains("PREF");
            switch (name) {
                case "FN":
                    card.displayNames.add(new VCardDisplayName(preferred ? 2 : 0, unescape(value)));
                    break;
                case "N": {
                    String[] parts = value.split(";", -1);
                    card.person.name = new Name(part(parts, 1), part(parts, 2), part(parts, 0));
                    break;
                }
                case "EMAIL":
                    card.emails.add(new VCardEmail(preferred ? 2 : params.contains("INTERNET") ? 1 : 0, unescape(value)));
                    break;
                case "ADR": {
                    String[] parts = value.split(";", -1);
                    int category = preferred ? 2 : params.contains("WORK") ? 32 : params.contains("HOME") ? 16 : 0;
                    card.addresses.add(new VCardPostalAddress(category, part(parts, 2), part(parts, 3), part(parts, 4), part(parts, 5),
                            part(parts, 6)));
                    break;
                }
                case "ORG": {
                    String[] parts = value.split(";", -1);
                    card.organization = new Organization(part(parts, 0), part(parts, 1));
                    break;
                }
                case "TEL":
                    card.phones.add(unescape(value));
                    break;
                case "PHOTO":
                    card.person.photo = photo(params, value);
                    break;
                default:
                    break;
            }
        }
        return card;
    }

    private static String part(final String[] parts, final int index) {
        return index < parts.length ? unescape(parts[index]) : "";
    }

    private static String unescape(final String value) {
        return value.replace("\\n", "\n").replace("\\N", "\n").replace("\\,", ",").replace("\\;", ";")
                .replace("\\\\", "\\").trim();
    }

    private static String quotedPrintable(final String value) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '=' && i + 2 < value.length()) {
                try {
                    out.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException e) {
                    out.write(c);
                    continue;
                }
            }
            out.write(c);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Photo photo(final String params, final String value) {
        if (value.startsWith("http:") || value.startsWith("https:")) {
            return new Photo(1, -1, null);
        }
        String data = value;
        String type = params;
        if (value.startsWith("data:")) {
            int comma = value.indexOf(',');
            type = value.substring(0, Math.max(comma, 0)).toUpperCase(Locale.ROOT);
            data = comma >= 0 ? value.substring(comma + 1) : "";
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
        int format = type.contains("GIF") ? 0 : type.contains("BMP") ? 3 : type.contains("JPEG") || type.contains("JPG") ? 11
                : type.contains("PNG") ? 12 : -1;
        return new Photo(0, format, bytes);
    }

    /** The person details: name and photo. */
    public Person getPerson() {
        return this.person;
    }

    /** The postal addresses. */
    public List<VCardPostalAddress> getPostalAddresses() {
        return this.addresses;
    }

    /** The display names. */
    public List<VCardDisplayName> getDisplayNames() {
        return this.displayNames;
    }

    /** The e-mail addresses. */
    public List<VCardEmail> getEmails() {
        return this.emails;
    }

    /** The organization, or null. */
    public Organization getOrganization() {
        return this.organization;
    }

    /**
     * Person details of a contact.
     */
    public static final class Person {
        private Name name;
        private Photo photo;

        /** The photo, or null. */
        public Photo getPhoto() {
            return this.photo;
        }

        /** The structured name, or null. */
        public Name getName() {
            return this.name;
        }
    }

    /**
     * A structured name.
     */
    public static final class Name {
        private final String given;
        private final String middle;
        private final String family;

        Name(final String given, final String middle, final String family) {
            this.given = given;
            this.middle = middle;
            this.family = family;
        }

        /** The given name. */
        public String getGivenName() {
            return this.given;
        }

        /** The middle name. */
        public String getMiddleName() {
            return this.middle;
        }

        /** The family name. */
        public String getFamilyName() {
            return this.family;
        }
    }

    /**
     * A contact photo.
     */
    public static final class Photo {
        private final int storage;
        private final int format;
        private final byte[] data;

        Photo(final int storage, final int format, final byte[] data) {
            this.storage = storage;
            this.format = format;
            this.data = data;
        }

        /** 0 when the photo is held in the card, 1 when it is a link. */
        public int eNl() {
            return this.storage;
        }

        /** The image format: 0 GIF, 3 BMP, 11 JPEG, 12 PNG, -1 unknown. */
        public int getFormat() {
            return this.format;
        }

        /** The image bytes, or null. */
        public byte[] getData() {
            return this.data;
        }
    }

    /**
     * A contact's organization.
     */
    public static final class Organization {
        private final String name;
        private final String department;

        Organization(final String name, final String department) {
            this.name = name;
            this.department = department;
        }

        /** The organization name. */
        public String getName() {
            return this.name;
        }

        /** The department. */
        public String getDepartment() {
            return this.department;
        }
    }
}
