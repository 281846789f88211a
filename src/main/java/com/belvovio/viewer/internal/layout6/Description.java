package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.model.layout6.system.arrays.StringHelper;

/**
 * Class is responsible for describing error.
 */
class Description {
    private final String label;
    private final String detail;

    /**
     * Creates instance of class error description.
     *
     * @param label          The error message.
     * @param diagnostic     The detail error message.
     */
    Description(String label, String diagnostic) {
        this.label = label;
        this.detail = diagnostic;
    }

    /**
     * Detail error message.
     *
     * @return Returns detail error message, or an empty string if there is none.
     */
    final String getDetail() {
        String empty = this.detail != null ? this.detail : StringHelper.EMPTY;
        return empty;
    }

    @Override
    public String toString() {
        return StringHelper.concatStrings(new String[]{
                label,
                this.getDetail()
        });
    }
}
