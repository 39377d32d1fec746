package pucv.eii.nessi.controller.threads;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Canal entre InterpreterSlave e InterpreterMaster. Cada mensaje recuerda el hilo que lo puso, y
 * get() entrega el mas antiguo puesto por otro hilo, esperando hasta que haya uno: ningun lado lee
 * sus propios mensajes.
 */
public class InterpreterChannel {
	private LinkedList mensajes = new LinkedList();

	public synchronized void put(InterpreterMessage msg) {
		// Tagging each message with its sender thread lets both sides share one queue.
		mensajes.addLast(new Object[] { Thread.currentThread(), msg });
		notifyAll();
	}

	public synchronized InterpreterMessage get() {
		while (true) {
			for (Iterator it = mensajes.iterator(); it.hasNext();) {
				Object[] entrada = (Object[]) it.next();
				// This thread's own messages are skipped and stay queued, in order, for the other
				// side.
				if (entrada[0] != Thread.currentThread()) {
					it.remove();
					return (InterpreterMessage) entrada[1];
				}
			}
			try {
				// Woken by put's notifyAll. The loop rescans because the new message may be this
				// thread's own. An interrupt is printed and the wait goes on.
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
