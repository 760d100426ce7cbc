/*
 * Keeps the current request's Contexto in a per-thread slot and defines the header names used for
 * its fields.
 */
package net.drarimex.reporting;

import net.drarimex.utils.Contexto;

/**
 * RequestCorrelation clase para obtener y enviar el 
 * objeto Contexto creado en cada transaccion.
 */
public class RequestCorrelation {
	
	
	public static final String CORRELATION_ID_HEADER = "activityid";
	
	public static final String ACTOR_ID_HEADER = "User";
	public static final String ROLE_USER ="Role";
	public static final String MODULO_ID_HEADER = "modulo";
	public static final String TOKEN = "Authorization";
	public static final String GISCOOKIE = "GisCookie";
	public static final String APPLICATION = "application";
	public static final String COOKIE = "Cookie";
	public static final String SYS_DATE = "sysDate";
	
	/**
	 * Throws even when called through reflection, so the class is used only through its static
	 * members.
	 */
	private RequestCorrelation() {
	    throw new IllegalStateException("RequestCorrelation class");
	 }

	/**
	 * Each thread sees only the Contexto it set; getContexto returns null on a thread that has not
	 * called setContexto.
	 */
	private static final ThreadLocal<Contexto> contexto = new ThreadLocal<Contexto>();

	public static Contexto getContexto() {
		
		return contexto.get();
	}

	public static void setContexto(Contexto paramContexto) {
		
		contexto.set(paramContexto);
	}
}
