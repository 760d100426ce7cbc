/*
 * Sends three GET requests to /prueba through MockMvc, with an activityid value, with an empty one
 * and with none. Each time it checks the activityid response header, and where the body is
 * checked, that the controller read the same value from the Log4j thread context.
 */
package net.drarimex.interceptor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;

import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.MockMvc;

import uy.com.md.prueba.PruebaApplication;

/**
 * The correlation id of each request, as WebConfig registers the interceptor.
 */
@SpringBootTest(classes = PruebaApplication.class)
@AutoConfigureMockMvc
class CorrelationHeaderInterceptorTest {

	@Autowired
	private MockMvc mockMvc;

	@Test
	void echoesTheActivityIdAndPutsItInTheThreadContext() throws Exception {

		mockMvc.perform(get("/prueba").header("activityid", "abc-1"))
			.andExpect(header().string("activityid", "abc-1"))
			.andExpect(content().string("abc-1"));

		// An empty value is kept; only a missing header gets a new UUID.
		mockMvc.perform(get("/prueba").header("activityid", ""))
			.andExpect(header().string("activityid", ""));

		// With no header sent, the interceptor must supply the id itself.
		MockHttpServletResponse response = mockMvc.perform(get("/prueba")).andReturn().getResponse();
		String generated = response.getHeader("activityid");
		// UUID.fromString throws on a non-UUID value, and the round trip matching proves the
		// generated id is in canonical UUID form.
		assertEquals(UUID.fromString(generated).toString(), generated);
		// The body equals the header, so the generated id also reached the thread context.
		assertEquals(generated, response.getContentAsString());
	}
}
