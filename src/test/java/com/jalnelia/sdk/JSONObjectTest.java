/*
 * Checks the shorthand getters of the SDK's JSONObject. o, a and s return the nested value, or for
 * a missing key an empty object, an empty array, or an empty string (or the given default).
 * getString throws IllegalStateException.
 */
package com.jalnelia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class JSONObjectTest {

    @Test
    public void optOfMissingValuesGivesEmptyObjectsAndGetIsRestricted() throws Exception {
        JSONObject jo = new JSONObject("{\"data\":{\"id\":7},\"list\":[1,2]}");
        assertEquals(7, jo.o("data").i("id"));
        assertEquals(2, jo.a("list").length());
        assertNotNull(jo.o("missing"));
        assertEquals(0, jo.o("missing").length());
        assertEquals(0, jo.a("missing").length());
        assertEquals("", jo.s("missing"));
        assertEquals("x", jo.s("missing", "x"));
        assertTrue(jo.o("data") instanceof JSONObject);
        try {
            jo.getString("data");
            fail("get must be restricted");
        } catch (IllegalStateException expected) {
        }
    }
}
