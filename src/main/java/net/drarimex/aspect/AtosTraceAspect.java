/*
 * Logs the entry, normal return and thrown exception of each method matched by the Constantes.TEST
 * pointcut to two Log4j loggers, trace and audit. At the start of each advice, setLogLevel matches
 * configured regular expressions against the declaring type name to decide which of the two logs
 * get a line and whether arguments and return values go in it. addLog then appends each fragment
 * to one or both buffers, masking configured keys in argument text. The buffers are reset by every
 * advice, and initTime links the before advice to the after-returning advice, which reports the
 * elapsed time.
 */
package net.drarimex.aspect;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.drarimex.utils.Constantes;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * AtosTraceAspect class funcionalidad para logs.
 */
@Aspect
@Component
@Scope(value = "prototype")
public class AtosTraceAspect {
	
	/**
	 * Instance buffers that resetLog clears, addLog fills and each advice writes to its logger
	 * when the matching flag is on.
	 */
	public StringBuilder traceLog = new StringBuilder();	
	public StringBuilder auditLog = new StringBuilder();	
	private static final Logger TRACE_LOGGER = LogManager.getLogger("atos.trace");
	private static final Logger AUDIT_LOGGER = LogManager.getLogger("atos.audit");

	/**
	 * Recomputed by setLogLevel for every join point; a true with-parameters flag also forces its
	 * plain flag to true.
	 */
	private boolean traceMethod;
	private boolean traceMethodWithParameters;
	private boolean auditMethod;
	private boolean auditMethodWithParameters;

	/**
	 * Epoch milliseconds stored by apiRequestLog and subtracted by apiResponseLog to get
	 * process_time.
	 */
	private long initTime;

	/**
	 * Each expression is searched for anywhere in the declaring type name; an empty value turns
	 * that level off.
	 */
	@Value("${atos.trace.method}")
	private String atosTraceMethod;

	@Value("${atos.trace.method-with-parameters}")
	private String atosTraceMethodWithParameters;

	@Value("${atos.audit.method}")
	private String atosAuditMethod;

	@Value("${atos.audit.method-with-parameters}")
	private String atosAuditMethodWithParameters;
	
	/**
	 * Only the keys of this map are read, each becoming one masking pattern.
	 */
	@Value("#{${atos.trace.mask}}")
	private Map<String, String> atosTraceMask;

	@Value("#{${atos.audit.mask}}")
	private Map<String, String> atosAuditMask;
	
	/**
	 * create a list of patterns that must mask
	 */
	private  List<Pattern> regexPatterns(Map<String, String> atosMask)
	{
		// Returns an empty list for a null or empty map, so mask then returns its input unchanged.
		List<Pattern> result=new ArrayList<>();
		if(atosMask == null || atosMask.isEmpty()) { return result; }
		
		for (Map.Entry<String,String> entry : atosMask.entrySet())
		{
			// The key is inserted unescaped, so it acts as a regex. For key password,
			// "password=abc, x=1" matches up to the first comma, brace, bracket, ampersand or end,
			// and mask turns it into "password=****, x=1".
			result.add(Pattern.compile("("+entry.getKey()+")=.*?(,|\\}|\\]|&|$)"));
		}
		
		return result;
	}

	/**
	 * Logs the call of the join point and, if configured, its arguments.
	 * @param jp
	 */
	@Before(Constantes.TEST)
	public void apiRequestLog(JoinPoint jp) {

		// Must run first, because both the guard below and every addLog call read the flags it
		// sets.
		setLogLevel(jp);

		if (traceMethod || auditMethod) {

			initTime = new Date().getTime();

			resetLog();

			addLog(jp.getSignature().toLongString(), traceMethod, auditMethod );
			addLog(" ==> IN:  {", traceMethod, auditMethod);
			if (traceMethodWithParameters || auditMethodWithParameters) {

				// Arguments are numbered from 1; two arguments give "parametro_1" and
				// "parametro_2" with a comma between them.
				int i = 1;
				addLog("\"argumentos\": {", traceMethodWithParameters, auditMethodWithParameters);
				for (Object arg : jp.getArgs()) {
					if (i > 1) { addLog(",", traceMethodWithParameters, auditMethodWithParameters); }

					// The argument is rendered with %s, so a null argument prints "null"; this is
					// the only fragment passed with applyMask set to true.
					addLog(String.format(" \"parametro_%s\": %s ", i, arg), traceMethodWithParameters, auditMethodWithParameters, true);
					i++;
				}
				addLog(" }", traceMethodWithParameters, auditMethodWithParameters);
			}
			addLog(" }", traceMethod, auditMethod);
						
			if(traceMethod) { TRACE_LOGGER.info(traceLog); }			
			if(auditMethod) { AUDIT_LOGGER.info(auditLog); }		
		}
	}	

	/**
	 * Logs the return of the join point with its process time and, if configured, its return value.
	 * @param jp
	 * @param returnValue
	 */
	@AfterReturning(pointcut = Constantes.TEST, returning = "returnValue")
	public void apiResponseLog(JoinPoint jp, Object returnValue) {

		setLogLevel(jp);

		if (traceMethod || auditMethod) {
			
			resetLog();	
			
			addLog(jp.getSignature().toLongString(), traceMethod, auditMethod );
			addLog(" <== OUT: ", traceMethod, auditMethod);
			addLog(String.format(" { \"process_time\": \"%d ms\"  ", new Date().getTime() - initTime), traceMethod, auditMethod);
			
			if ( traceMethodWithParameters || auditMethodWithParameters) {
				
				addLog(", \"return_value\": ", traceMethodWithParameters, auditMethodWithParameters);
				
				if (returnValue != null) {
				
					String className = returnValue.getClass().getSimpleName();
					// Flux and Mono values are identified by simple-name prefix and logged by name
					// only, without serializing them.
					if (className.startsWith("Flux") || className.startsWith("Mono")) {
						
						addLog(className, traceMethodWithParameters, auditMethodWithParameters);
					
					} else {
					
						try {
							
							// Serialized to JSON with Jackson; if that fails, the catch below logs
							// toString() instead.
							addLog(new ObjectMapper().writeValueAsString( returnValue ), traceMethodWithParameters, auditMethodWithParameters);		
						
						} catch (JsonProcessingException e) {
						
							addLog(returnValue.toString(), traceMethodWithParameters, auditMethodWithParameters );
						}
					}
				} else {
				
					addLog("null", traceMethodWithParameters, auditMethodWithParameters);					
				}
			}
			addLog(" } ", traceMethod, auditMethod);
			
			if(traceMethod) { TRACE_LOGGER.info(traceLog); }			
			if(auditMethod) { AUDIT_LOGGER.info(auditLog); }					
		}
	}

	/**
	 * Logs an exception thrown by the join point.
	 * @param jp
	 * @param exception
	 */
	@AfterThrowing(pointcut = Constantes.TEST, throwing = "exception")
	public void apiResponseExceptionLog(JoinPoint jp, Exception exception) {

		// Does not call setLogLevel: every exception is written at error level to both loggers,
		// whatever the configuration.
		resetLog();		
		addLog(jp.getSignature().toLongString(), true, true );
		addLog(String.format("<== EXCEPTION:  Type: %s Message: %s StackTrace: %s", exception.getClass().getSimpleName(), exception.getMessage(), extractStackTrace(exception)), true, true);		
		
		TRACE_LOGGER.error(traceLog);
		AUDIT_LOGGER.error(traceLog);
	}
	
	private void addLog(String newLog, boolean trace, boolean audit) {
		
		addLog(newLog, trace, audit, false);
	}	
	
	/**
	 * With applyMask set, trace and audit text are masked separately, each with its own key map.
	 */
	private void addLog(String newLog, boolean trace, boolean audit, boolean applyMask) {
		
		String line = "";
		
		if(trace) {
			
			if(applyMask) {
				line = mask(newLog, atosTraceMask);
				
			} else {
				line = newLog;
			}
			
			traceLog.append( line );
		}	
		
		if(audit) {
			
			if(applyMask) {
				line = mask(newLog, atosAuditMask);
				
			} else {
				line = newLog;
			}
					
			auditLog.append( line );
		}
	}

	private void resetLog() {

		traceLog.setLength(0);
		auditLog.setLength(0);
	}

	private boolean expressionMatcher(String value, String regularExpression) {
		
		// An empty expression disables the level. Otherwise find() matches anywhere in the type
		// name, so "service" matches "net.drarimex.service.Foo".
		if (regularExpression.equals("")) { return false; }
				
		// The pattern is compiled on every call; an invalid expression throws
		// PatternSyntaxException.
		Pattern p = Pattern.compile(regularExpression);
		Matcher m = p.matcher(value);
		
		return m.find();
	}

	private String extractStackTrace(final Exception exception) {

		final StackTraceElement[] elements = exception.getStackTrace();
		// Elements are joined with ",\n"; an empty stack trace leaves the result null.
		String trace = null;
		
		for(final StackTraceElement element: elements){
			trace = (trace == null? element.toString(): (trace + ",\n" + element.toString()));
		}
		return trace;
	}

	/**
	 * Sets the log levels from the configured expressions
	 * @param joinPoint
	 */
	private void setLogLevel(JoinPoint joinPoint)
	{
		// All four levels are decided from the declaring type name alone, not from the method
		// name.
		traceMethod = expressionMatcher(joinPoint.getSignature().getDeclaringTypeName(), atosTraceMethod);
		traceMethodWithParameters = expressionMatcher(joinPoint.getSignature().getDeclaringTypeName(), atosTraceMethodWithParameters);
		auditMethod =  expressionMatcher(joinPoint.getSignature().getDeclaringTypeName(), atosAuditMethod);
		auditMethodWithParameters = expressionMatcher(joinPoint.getSignature().getDeclaringTypeName(), atosAuditMethodWithParameters);
		
		if(traceMethodWithParameters) { traceMethod = true;	}
		
		if(auditMethodWithParameters) { auditMethod = true;	}
	}

	/**
	 * Masks the values of the configured keys in the given text.
	 */
	private String mask(String value, Map<String, String> atosMask)
	{

		String result=value;
		for (Pattern pattern : regexPatterns(atosMask))
		{
			// Patterns run in the map's iteration order, each one on the output of the previous
			// one.
			result=pattern.matcher(result).replaceAll("$1=****$2");
		}
		
		return result;
	}
}
