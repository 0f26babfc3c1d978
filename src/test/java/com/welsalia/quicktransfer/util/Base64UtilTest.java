/*
 * Checks Base64Util against java.util.Base64 on a round trip, and checks that decode returns null
 * for malformed input.
 */
package com.welsalia.quicktransfer.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Base64UtilTest {

    @Test
    public void encodesAndDecodesTheWayTheProtocolNeeds() {
        byte[] data = "merchant:10001/3DES+".getBytes(StandardCharsets.UTF_8);
        String encoded = Base64Util.encode(data);
        assertEquals(java.util.Base64.getEncoder().encodeToString(data), encoded);
        assertArrayEquals(data, Base64Util.decode(encoded));
    }

    @Test
    public void aNonAsciiCharacterBeforeOnePadIsRefused() {
        // A non-ASCII character among the encoded characters makes decode return null instead of
        // throwing.
        assertNull(Base64Util.decode("TQ\u00e9="));
    }
}
