/*
 * Checks that DR.init registers the appbase resource table in DRSet and that its list holds 17
 * distinct resources in non-decreasing priority order.
 */
package com.yy.appbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.yy.hiyo.dyres.inner.DRSet;
import com.yy.hiyo.dyres.inner.DResource;
import com.yy.hiyo.dyres.inner.IDR;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;

public class DRTest {

    @Test
    public void initRegistersModuleAndListsEachResourceOnceByPriority() {
        DR.init();
        IDR dr = DRSet.INSTANCE.get("appbase");
        assertTrue(dr instanceof DR);

        List<DResource> all = dr.getAllRes();
        assertEquals(17, all.size());
        // Comparing the list size with the size of a HashSet built from it catches a resource
        // listed twice.
        assertEquals(17, new HashSet<>(all).size());
        int lastPriority = 0;
        for (DResource res : all) {
            assertTrue(res.getPriority() >= lastPriority);
            lastPriority = res.getPriority();
        }
        // Pins two neighbours in the priority order, at indexes 7 and 8.
        assertSame(DR.more_game_switch, all.get(7));
        assertSame(DR.tab_chat, all.get(8));
    }
}
