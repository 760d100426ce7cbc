/*
 * Serializable holder for per-request data: transaction id, user, role, cookie value, application,
 * origin IP, module and token. Values are read and written through plain getters and setters, with
 * no validation or defaults.
 */
package net.drarimex.utils;

import java.io.Serializable;

/**
 * Contexto bean de manejo de contexto de las peticiones a la aplicacion.
 */
public class Contexto implements Serializable {

	
	/**
	 * Every field stays null until its setter is called.
	 */
	private String idTransaction;
	private String usuario;
	private String role;
	private String gisCookie;
	private String application;
	private String ipOrigen;
	private String modulo;
	private String token;

	/**
	 * The setters store whatever value they are given, including null, with no checks.
	 */
	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getGisCookie() {
		return gisCookie;
	}

	public void setGisCookie(String gisCookie) {
		this.gisCookie = gisCookie;
	}

	public String getApplication() {
		return application;
	}

	public void setApplication(String application) {
		this.application = application;
	}

	public String getIpOrigen() {
		return ipOrigen;
	}

	public void setIpOrigen(String ipOrigen) {
		this.ipOrigen = ipOrigen;
	}

	public String getModulo() {
		return modulo;
	}

	public void setModulo(String modulo) {
		this.modulo = modulo;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getIdTransaction() {
		return idTransaction;
	}

	public void setIdTransaction(String idTransaction) {
		this.idTransaction = idTransaction;
	}

	public String getUsuario() {
		return usuario;
	}

	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}
	
	
}
