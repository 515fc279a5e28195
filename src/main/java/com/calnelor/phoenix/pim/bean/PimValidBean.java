/*
 * Collects field checks and reports every failure in one string rather than stopping at the first.
 */
package com.calnelor.phoenix.pim.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class PimValidBean {

    private final List<PimValidField> fields = new ArrayList<>();

    public void addField(PimValidField field) {
        fields.add(field);
    }

    /**
     * @return "OK" when every field passes, otherwise the reasons joined by "；"
     */
    public String valid() {
        String errors = fields.stream().map(PimValidField::check).filter(Objects::nonNull).collect(Collectors.joining("；"));
        // With no fields added or none failing, the joined string is empty, so the result is "OK".
        return errors.isEmpty() ? "OK" : errors;
    }
}
