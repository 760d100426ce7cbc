package net.drarimex.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.http.HttpHeaders;

/**
 * HeadersUtil clase con utilidades para el manejo de
 * objetos HttpHeaders.
 */
public class HeadersUtil {

	public static void buildHeaders(HttpHeaders headers) {
		new HashMap<String, String>();
		// Each header is replaced by a single value from the current thread's Log4j context; a
		// missing key gives a singleton null.
		Arrays.asList(Headers.values())
		.forEach(x -> headers.put(x.label, Collections.singletonList(ThreadContext.get(x.label))));	

	}
	
}
