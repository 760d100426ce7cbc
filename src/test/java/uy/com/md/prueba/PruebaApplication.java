package uy.com.md.prueba;

import java.util.Collections;
import java.util.Map;

import org.apache.logging.log4j.ThreadContext;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * PruebaApplication aplicacion de prueba que escanea net.drarimex junto a sus propios beans,
 * como lo hace una aplicacion que usa la libreria.
 */
@SpringBootApplication(scanBasePackages = {"uy.com.md.prueba", "net.drarimex"})
public class PruebaApplication {

	/**
	 * Answers with the activityid that the handler finds in the Log4j thread context.
	 */
	@RestController
	public static class Controlador {

		@GetMapping("/prueba")
		public String prueba() {
			return ThreadContext.get("activityid");
		}
	}

	/**
	 * The type that the atos.* expressions of the tests match.
	 */
	@Service
	public static class Servicio {

		public Map<String, Integer> procesar(String texto) {
			return Collections.singletonMap("largo", texto.length());
		}

		public void fallar(String mensaje) {
			throw new IllegalStateException(mensaje);
		}
	}
}
