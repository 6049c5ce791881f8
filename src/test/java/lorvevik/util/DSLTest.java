/*
 * Checks that split(...).by(...) treats the delimiter literally and keeps empty pieces, and that
 * $(...).isEmpty() holds for null and "" but not for a blank.
 */
package lorvevik.util;

import static lorvevik.util.DSL.$;
import static lorvevik.util.DSL.split;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class DSLTest {

	@Test
	public void splitsOnALiteralDelimiter() {
		assertEquals(Arrays.asList("a", "b", "", "c"), split("a.b..c").by("."));
		// As a regular expression "[]" would not compile, so this passes only with literal
		// matching.
		assertEquals(Arrays.asList("a", "b"), split("a[]b").by("[]"));
	}

	@Test
	public void emptyAndFirstNonNull() {
		assertTrue($(null).isEmpty());
		assertTrue($("").isEmpty());
		assertFalse($(" ").isEmpty());
		assertEquals("other", StringUtils.nvl(null, "other"));
		assertEquals("value", StringUtils.nvl("value", "other"));
	}
}
