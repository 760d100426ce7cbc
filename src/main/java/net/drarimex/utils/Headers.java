package net.drarimex.utils;

/**
 * Headers enumerador de cabecera utilizadas por la aplicacion.
 */
public enum Headers {

	/**
	 * Labels are used both as HTTP header names and as Log4j thread context keys. HeadersUtil
	 * copies every constant, so a new constant adds an outgoing header.
	 */
	CORRELATION_ID_HEADER("activityid"), TOKEN("Authorization"), UACT("uact");

    public final String label;

    private Headers(String label) {

        this.label = label;
    }
}
