package uy.com.md.example;

import java.util.LinkedHashMap;
import java.util.Map;

import net.drarimex.reporting.RequestCorrelation;
import net.drarimex.utils.Contexto;
import net.drarimex.utils.HeadersUtil;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.http.HttpHeaders;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * ExampleApplication aplicacion de ejemplo que arranca la libreria: escanea net.drarimex junto a
 * su propio paquete, bajo uy.com.md, cuyos metodos se registran en atos.trace y atos.audit.
 */
@SpringBootApplication(scanBasePackages = {"uy.com.md", "net.drarimex"})
@RestController
public class ExampleApplication {

	public static void main(String[] args) {

		SpringApplication.run(ExampleApplication.class, args);
	}

	/**
	 * Greets name, with the usuario kept in the request's Contexto and the headers for a call onward.
	 */
	@GetMapping("/saludo")
	public Map<String, Object> saludo(@RequestParam Map<String, String> parametros,
			@RequestHeader(value = RequestCorrelation.ACTOR_ID_HEADER, required = false) String usuario) {

		String name = parametros.get("name");
		if (name == null || name.isEmpty()) {
			throw new IllegalArgumentException("name is required");
		}

		Contexto contexto = new Contexto();
		contexto.setUsuario(usuario);
		RequestCorrelation.setContexto(contexto);

		HttpHeaders headers = new HttpHeaders();
		HeadersUtil.buildHeaders(headers);

		Map<String, Object> respuesta = new LinkedHashMap<>();
		respuesta.put("saludo", "Hola " + name);
		respuesta.put("usuario", RequestCorrelation.getContexto().getUsuario());
		respuesta.put("headers", headers);
		return respuesta;
	}
}
