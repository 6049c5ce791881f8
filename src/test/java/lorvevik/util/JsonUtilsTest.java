/*
 * Writes a map as JSON and reads it back, checking that the output is indented by two spaces and
 * that the round trip gives an equal map.
 */
package lorvevik.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class JsonUtilsTest {

	@Test
	public void writesIndentedJsonAndReadsItBack() throws Exception {
		Map<String, Object> object = new LinkedHashMap<String, Object>();
		object.put("name", "lorvevik");
		object.put("count", 2);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JsonUtils.write(out, object);
		assertTrue(out.toString(), out.toString().contains("\n  \"name\" : \"lorvevik\""));
		// Jackson reads 2 back as an Integer, so equals holds against the map that was given an
		// int.
		assertEquals(object, JsonUtils.read(new ByteArrayInputStream(out.toByteArray()), Map.class));
	}
}
