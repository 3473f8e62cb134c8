/*
 * Checks that names match ignoring case while values keep insertion order, that a clone is
 * independent of its source, and that set and setAll replace rather than append.
 */
package org.n52.security.support.net.client.adapter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class KvPCollectionTest {
    @Test
    public void namesIgnoreCaseAndValuesKeepOrder() {
        KvPCollection kvps = new KvPCollection().addAll(Arrays.asList("Accept", "a", "ACCEPT", "b"));
        assertEquals(Arrays.asList("a", "b"), kvps.getValues("accept"));

        // Adding to the clone and then setting the original shows that neither affects the other.
        KvPCollection clone = kvps.clone();
        clone.add("accept", "c");
        kvps.set("Accept", "d");
        assertEquals(Arrays.asList("a", "b", "c"), clone.getValues("Accept"));
        assertEquals(Arrays.asList("d"), kvps.getValues("Accept"));

        kvps.setAll(Collections.singletonMap("accept", Arrays.asList("x", "y")));
        assertEquals(Arrays.asList("x", "y"), kvps.getValues("ACCEPT"));
    }
}
