/*
 * JSON reading and writing through one shared Jackson ObjectMapper.
 */
package lorvevik.util;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JsonUtils {

	/**
	 * Configured once in the static block before any use; a configured ObjectMapper can be shared
	 * across threads.
	 */
	protected static final ObjectMapper mapper = new ObjectMapper();
	static {
		// Makes write emit indented, multi-line JSON.
		mapper.enable(SerializationFeature.INDENT_OUTPUT);
	}
	
	public static <T> T read(InputStream in, Class<T> clazz) throws JsonGenerationException, JsonMappingException, IOException {
		return mapper.readValue(in, clazz);
	}
	public static void write(OutputStream out, Object obj) throws JsonGenerationException, JsonMappingException, IOException {
		mapper.writeValue(out, obj);
	}

}
