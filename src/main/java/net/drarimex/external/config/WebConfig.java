/*
 * Registers CorrelationHeaderInterceptor with Spring MVC without path patterns, so it runs for
 * every request handled by the dispatcher.
 */
package net.drarimex.external.config;

import net.drarimex.interceptor.CorrelationHeaderInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * WebConfig Register the interceptors of application 
 * CorrelationHeaderInterceptor
 */

@Configuration("WebConfigLogFramework")
public class WebConfig implements WebMvcConfigurer {
	
	@Bean
	CorrelationHeaderInterceptor requestResponseInterceptor() {

		return new CorrelationHeaderInterceptor();
	}

	@Override
	public void addInterceptors(final InterceptorRegistry registry) {

		// In a @Configuration class, this call returns the container-managed bean rather than
		// creating a new instance.
		registry.addInterceptor(requestResponseInterceptor());
	}

}
