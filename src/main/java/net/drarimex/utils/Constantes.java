package net.drarimex.utils;

/**
 * Constantes clase con constantes que comparten todas las implementaciones
 */
public final class Constantes {
	
	/**
	 * AspectJ pointcut matching any method of any type in uy.com.md and its subpackages.
	 */
	public static final String TEST = "execution(* uy.com.md..*.* (..))"; 
}
