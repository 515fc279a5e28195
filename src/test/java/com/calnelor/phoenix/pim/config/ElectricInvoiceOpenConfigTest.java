/*
 * Plain unit checks that need no Spring context: the tenant list and all-open flag of
 * ElectricInvoiceOpenConfig, and IfPredicate running only the check added under the asked key.
 */
package com.calnelor.phoenix.pim.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnelor.phoenix.pim.function.IfPredicate;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

/**
 * The public switches no caller of the code uses yet: the all-electric invoice switch and the
 * keyed pre-checks.
 */
public class ElectricInvoiceOpenConfigTest {

    @Test
    public void electricInvoiceIsOpenForAllOrForTheListedTenants() {
        ElectricInvoiceOpenConfig config = new ElectricInvoiceOpenConfig();
        config.setTenantIds(Arrays.asList(7L));
        assertTrue(config.isOpenElectricInvoice(7L));
        assertFalse(config.isOpenElectricInvoice(8L));
        // A null tenant is closed while only the list applies.
        assertFalse(config.isOpenElectricInvoice(null));
        config.setAllOpen("1");
        // Setting the all-open flag to "1" opens even a null tenant.
        assertTrue(config.isOpenElectricInvoice(null));
    }

    @Test
    public void ifPredicateRunsTheCheckOfItsKeyAndPassesOthers() {
        // A one-slot array serves as a counter the lambdas can change, since captured locals must
        // be effectively final.
        int[] runs = new int[1];
        IfPredicate<String> predicate = new IfPredicate<String>(new HashMap<>())
                .addMap("stop", () -> ++runs[0] < 0)
                .addMap("go", () -> ++runs[0] > 0);
        assertFalse(predicate.doMapIf("stop"));
        assertTrue(predicate.doMapIf("go"));
        assertTrue(predicate.doMapIf("other"));
        // Two runs: "stop" and "go" each ran their check once, and the unknown "other" passed
        // without running any.
        assertEquals(2, runs[0]);
    }
}
