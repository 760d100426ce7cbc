package net.drarimex.aspect;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import uy.com.md.prueba.PruebaApplication;

/**
 * The aspect on the beans of a type under uy.com.md, with the atos.* properties of
 * src/test/resources/application.properties (trace with parameters, audit without).
 */
@SpringBootTest(classes = PruebaApplication.class)
@ExtendWith(OutputCaptureExtension.class)
class AtosTraceAspectTest {

	@Autowired
	private PruebaApplication.Servicio servicio;

	@Autowired
	private PruebaApplication.Controlador controlador;

	@Test
	void logsTheCallWithMaskedArguments(CapturedOutput output) {

		servicio.procesar("password=secret");

		// atos.trace.method is empty: the with-parameters match alone writes the call line.
		String in = line(output, "INFO atos.trace", "==> IN:");
		assertTrue(in.contains("\"parametro_1\": password=****"), in);
		assertFalse(output.getOut().contains("secret"));
	}

	@Test
	void logsTheReturnWithItsTimeAndValue(CapturedOutput output) {

		servicio.procesar("hola");

		String out = line(output, "INFO atos.trace", "<== OUT:");
		assertTrue(out.matches(".*\"process_time\": \"\\d+ ms\".*\"return_value\": \\{\"largo\":4\\}.*"), out);
	}

	@Test
	void logsTheExceptionAtErrorAndRethrowsIt(CapturedOutput output) {

		assertThrows(IllegalStateException.class, () -> servicio.fallar("boom"));

		String exception = "<== EXCEPTION:  Type: IllegalStateException Message: boom StackTrace: ";
		assertNotNull(line(output, "ERROR atos.trace", exception));
		assertNotNull(line(output, "ERROR atos.audit", exception));
	}

	@Test
	void eachLevelFollowsItsExpression(CapturedOutput output) {

		// No expression matches the controller's type, and the empty ones match nothing.
		controlador.prueba();
		assertFalse(output.getOut().contains("Controlador.prueba"));

		// Audit without parameters writes the call line with no arguments.
		servicio.procesar("x");
		assertFalse(line(output, "INFO atos.audit", "==> IN:").contains("argumentos"));
	}

	/**
	 * The first line that starts with the level and logger given and holds the text, or null.
	 */
	private static String line(CapturedOutput output, String levelAndLogger, String text) {

		return Arrays.stream(output.getOut().split("\n"))
			.filter(l -> l.startsWith(levelAndLogger + " ") && l.contains(text)).findFirst().orElse(null);
	}
}
