/*
 * Tests JsonUtil round trips and null handling, and NumberParser's int and long parsing with
 * defaults.
 */
package ad.scheme.handler

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JsonUtilTest {
    class Node {
        var name: String? = null
        var size: Int = 0
    }

    /**
     * The test sets both fields to one Node to check how a repeated reference is written.
     */
    class Pair {
        var left: Node? = null
        var right: Node? = null
    }

    @Test
    fun writesSharedObjectsInFullAndParsesBack() {
        val shared = Node().apply { name = "n"; size = 3 }
        val json = JsonUtil.toJsonString(Pair().apply { left = shared; right = shared })!!
        // No $ref marker appears, so the shared Node is written in full at both fields and parses
        // back with its values.
        assertFalse(json.contains("\$ref"))
        val back = JsonUtil.parseJson(json, Pair::class.java)!!
        assertEquals("n", back.right?.name)
        assertEquals(3, back.right?.size)

        // Null input and an empty string give null instead of an exception.
        assertNull(JsonUtil.toJsonString(null))
        assertNull(JsonUtil.parseJson(null, Node::class.java))
        assertNull(JsonUtil.parseJson("", Node::class.java))
    }

    @Test
    fun numberParserIntIsStrictLongIsTrimmed() {
        val p = NumberParser.INSTANCE
        assertEquals(5, p.parseIntOrDefault("5", -1))
        // Int parsing rejects a leading space, 2147483648 (one past Int.MAX_VALUE) and the text
        // null; long parsing trims spaces but still rejects 4x and empty text.
        assertEquals(-1, p.parseIntOrDefault(" 5", -1))
        assertEquals(-1, p.parseIntOrDefault("2147483648", -1))
        assertEquals(-1, p.parseIntOrDefault(null, -1))
        assertEquals(-1, p.parseIntOrDefault("null", -1))

        assertEquals(42L, p.parseLongOrDefault(" 42 ", -1L))
        assertEquals(-1L, p.parseLongOrDefault("4x", -1L))
        assertEquals(-1L, p.parseLongOrDefault("", -1L))
        assertEquals(-1L, p.parseLongOrDefault(null, -1L))
    }
}
