/*
 * Ensures every request has a correlation id: it takes the id from the request header or creates
 * one, then puts it in the Log4j thread context and in the response header.
 */
package net.drarimex.interceptor;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.drarimex.utils.Headers;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.web.servlet.handler.HandlerInterceptorAdapter;

/**
 * CorrelationHeaderInterceptor interceptor funcionalidad para obtener y enviar
 * el campo correlation id por cada peticion / respuesta.
 */
public class CorrelationHeaderInterceptor extends HandlerInterceptorAdapter {
	
	
	@Override
	public boolean preHandle(final HttpServletRequest request, final HttpServletResponse response, final Object handler) {

		String currentCorrId = request.getHeader(Headers.CORRELATION_ID_HEADER.label);

		// When the "activityid" header is missing, a random UUID string is used so later log lines
		// still carry an id.
		if (currentCorrId == null) {

			currentCorrId = UUID.randomUUID().toString();
		}
		
		ThreadContext.put(Headers.CORRELATION_ID_HEADER.label, currentCorrId);
		response.setHeader(Headers.CORRELATION_ID_HEADER.label, currentCorrId);
		
		// Always returns true, so the request always continues to its handler.
		return true;
	}

}
