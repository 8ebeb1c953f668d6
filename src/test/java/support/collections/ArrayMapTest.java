/*
 * Unit tests for ArrayMap, which keeps its entries in arrays ordered by key hash. They check
 * lookup and removal among colliding hashes and a null key, and growth and shrinking with entries
 * kept in hash order. They also check that arrays freed by clear are not shared by a later map,
 * and that equals, hashCode and toString agree with HashMap.
 */
package support.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ArrayMapTest {

    @Test
    public void collidingHashesAndNullKeyAreFoundAndRemoved() {
        // "AaAa", "AaBB", "BBAa" and the absent "BBBB" share one hash; null, "" and 0 hash to 0.
        // The two orders put each key both before and after where the binary search lands.
        Object[][] orders = {{null, 0, "", "AaAa", "AaBB", "BBAa"}, {"BBAa", "AaBB", "AaAa", "", 0, null}};
        for (Object[] keys : orders) {
            ArrayMap map = new ArrayMap();
            map.put(1, "one");
            for (Object key : keys) {
                map.put(key, "v" + key);
            }
            // Putting null again replaces its value and returns the old one; the count is 7, key 1
            // plus the six keys.
            assertEquals("vnull", map.put(null, "nil"));
            assertEquals(7, map.size());
            for (Object key : keys) {
                assertEquals(key == null ? "nil" : "v" + key, map.get(key));
            }
            assertFalse(map.containsKey("BBBB"));

            assertEquals("nil", map.remove(null));
            // Removing a key that is already gone returns null.
            assertNull(map.remove(null));
            assertEquals("vAaBB", map.remove("AaBB"));
            // Two of the seven entries are gone, leaving 5.
            assertEquals(5, map.size());
            for (Object key : keys) {
                assertEquals(key == null || key.equals("AaBB") ? null : "v" + key, map.get(key));
            }
            assertFalse(map.containsKey(null));
        }
    }

    @Test
    public void growsPastEightAndShrinksKeepingOrder() {
        ArrayMap map = new ArrayMap();
        // Descending keys insert each at the front, so every growth also shifts entries.
        for (int i = 29; i >= 0; i--) {
            // Integer keys hash to their own value, so once all 30 are in, each key's index equals
            // the key.
            map.put(i, "v" + i);
        }
        assertEquals(30, map.size());
        for (int i = 0; i < 30; i++) {
            assertEquals(i, map.keyAt(i));
            assertEquals("v" + i, map.valueAt(i));
            assertEquals(i, map.indexOf(i));
        }
        // hashes is read directly to see the array's length.
        int grown = map.hashes.length;

        for (int i = 0; i < 27; i++) {
            assertEquals("v" + i, map.removeAt(map.indexOf(i)));
        }
        // Removing 27 of 30 entries lets the arrays shrink; the three left stay in order 27, 28,
        // 29.
        assertTrue(map.hashes.length < grown);
        assertEquals(3, map.size());
        assertEquals(27, map.keyAt(0));
        assertEquals("v29", map.valueAt(2));
        assertNull(map.get(5));

        map.ensureCapacity(40);
        // Growing the capacity keeps what is stored.
        assertTrue(map.hashes.length >= 40);
        assertEquals("v28", map.get(28));

        // Arrays freed by clear go to a shared pool; the next map must not share them.
        ArrayMap small = new ArrayMap();
        for (int i = 0; i < 4; i++) {
            small.put(i, i);
        }
        small.clear();
        assertEquals("{}", small.toString());
        ArrayMap other = new ArrayMap();
        other.put("a", 1);
        small.put("b", 2);
        // other holds only its own entry, so it shares no array with small.
        assertEquals(1, other.size());
        assertNull(other.get("b"));
        assertEquals(2, small.get("b"));
    }

    @Test
    public void equalsAndHashCodeMatchHashMap() {
        Map<Object, Object> expected = new HashMap<>();
        ArrayMap map = new ArrayMap();
        ArrayMap same = new ArrayMap();
        Object[][] entries = {{null, "n"}, {"AaAa", 1}, {"BBBB", 2}, {"k", null}, {7, "seven"}};
        for (Object[] e : entries) {
            expected.put(e[0], e[1]);
            same.put(e[0], e[1]);
        }
        // Inserting in reverse order must change neither equality nor the hash.
        for (int i = entries.length - 1; i >= 0; i--) {
            map.put(entries[i][0], entries[i][1]);
        }
        assertTrue(map.equals(expected));
        // Matches HashMap, whose hashCode is the sum over entries of key hash XOR value hash, with
        // null counted as 0.
        assertEquals(expected.hashCode(), map.hashCode());
        assertTrue(map.equals(same));

        expected.put("BBBB", 3);
        // A differing value makes the maps unequal; the old value is then put back.
        assertFalse(map.equals(expected));
        expected.put("BBBB", 2);
        // Same size, but the null value belongs to a key the other map lacks.
        expected.remove("k");
        expected.put("other", null);
        assertFalse(map.equals(expected));
        assertNotEquals(map, "not a map");

        ArrayMap one = new ArrayMap();
        one.put("a", 1);
        one.put(null, one);
        // The null key, hash 0, sorts before "a", and a value that is the map itself prints as
        // (this Map) instead of recursing.
        assertEquals("{null=(this Map), a=1}", one.toString());
    }
}
