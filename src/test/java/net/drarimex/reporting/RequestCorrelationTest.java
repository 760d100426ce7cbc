/*
 * Sets a Contexto on the test thread and reads it from a second thread.
 */
package net.drarimex.reporting;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.drarimex.utils.Contexto;

import org.junit.jupiter.api.Test;

/**
 * One Contexto per thread.
 */
class RequestCorrelationTest {

	@Test
	void eachThreadSeesOnlyItsOwnContexto() throws InterruptedException {

		Contexto contexto = new Contexto();
		RequestCorrelation.setContexto(contexto);
		Contexto[] otroHilo = new Contexto[1];
		// The one-slot array carries the other thread's result out of the lambda.
		Thread hilo = new Thread(() -> otroHilo[0] = RequestCorrelation.getContexto());
		hilo.start();
		// Joining ensures that the read has finished before the assertions run.
		hilo.join();

		assertSame(contexto, RequestCorrelation.getContexto());
		assertNull(otroHilo[0]);
	}
}
