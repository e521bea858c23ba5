/*
 * Fills y and z instances, copies one onto another with a(...), and compares the resulting fields
 * and printed maps.
 */
package com.google.android.gms.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HitFieldsTest {

    private static y event(String category, String action, String label, long value) throws Exception {
        y hit = new y();
        Object[] values = {category, action, label, value};
        for (int i = 0; i < values.length; i++) {
            // ('a' + i) gives the field names a to d for i from 0 to 3, matching category, action,
            // label and value in that order.
            Field field = y.class.getDeclaredField(String.valueOf((char) ('a' + i)));
            field.setAccessible(true);
            field.set(hit, values[i]);
        }
        return hit;
    }

    @Test
    public void eventCopiesOnlyItsSetFieldsAndPrintsThem() throws Exception {
        y target = event("old", "keep", null, 7);
        // The source has category "news", an empty action, no label and value 0, so only the
        // category is expected to overwrite the target.
        event("news", "", null, 0).a(target);
        assertEquals("news", target.a());
        assertEquals("keep", target.b());
        assertNull(target.c());
        assertEquals(7, target.d());
        event("", "", "label", 3).a(target);
        assertEquals("{action=keep, category=news, label=label, value=3}", target.toString());
    }

    @Test
    public void exceptionCopiesItsDescriptionAndOnlyATrueFatalFlag() {
        z target = new z();
        target.a = "old";
        target.b = true;
        z source = new z();
        source.a = "";
        // An empty description and a false fatal flag are expected to leave the target's "old" and
        // true unchanged.
        source.a(target);
        assertEquals("old", target.a);
        assertTrue(target.b);
        source.a = "crash";
        source.a(target);
        assertEquals("{description=crash, fatal=true}", target.toString());
    }
}
