/*
 * Fills the Log4j thread context, calls buildHeaders and checks the values of each header.
 */
package net.drarimex.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.apache.logging.log4j.ThreadContext;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;

/**
 * Outgoing headers from the Log4j thread context.
 */
class HeadersUtilTest {

	@Test
	void putsOneValueForEachHeaderFromTheThreadContext() {

		ThreadContext.put("activityid", "abc-1");
		ThreadContext.remove("uact");
		HttpHeaders headers = new HttpHeaders();
		// The old value checks that buildHeaders replaces the value rather than appending to it.
		headers.add("activityid", "old");

		HeadersUtil.buildHeaders(headers);

		assertEquals(Collections.singletonList("abc-1"), headers.get("activityid"));
		// With uact gone from the context, the header holds a single null value.
		assertEquals(Collections.singletonList(null), headers.get("uact"));
	}
}
