package es.bralera.bpm.jmx;

import es.bralera.bpm.beans.local.BPMEngineLocal;
import es.bralera.bpm.beans.local.BPMEngineLocalHome;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.naming.InitialContext;

import org.jboss.system.ServiceMBeanSupport;

/**
 * JMX service of the BPM scheduler: start() runs SchedulerThreads threads that each ask the BPM
 * engine to run its due timers, then wait ScheduledInterval ms; the wait doubles after a round
 * that ran none, up to MaxScheduledInterval.
 */
public class JBPMService extends ServiceMBeanSupport implements JBPMServiceMBean {

	/**
	 * Intervals are in milliseconds, because they are passed straight to Thread.sleep.
	 */
	private int					scheduledInterval		= 5000;
	private int					maxScheduledInterval	= 60000;
	private int					schedulerThreads		= 1;

	/**
	 * The deployment's class loader: the engine's JNDI name resolves through it, also when start
	 * is invoked from a JMX client's thread.
	 */
	private final ClassLoader	loader					= Thread.currentThread()
																.getContextClassLoader();

	private final List			threads					= new ArrayList();

	public synchronized void start() throws Exception {
		// Read only here, so a new SchedulerThreads value takes effect at the next start; 0 or
		// less starts none.
		for (int i = 0; i < schedulerThreads; i++) {
			Thread thread = new Thread(new SchedulerThread(), "JBPMScheduler-" + i);
			thread.setContextClassLoader(loader);
			thread.setDaemon(true);
			thread.start();
			threads.add(thread);
		}
	}

	public synchronized void stop() {
		// All threads are interrupted before any is joined, so they stop together rather than one
		// after another.
		for (Iterator it = threads.iterator(); it.hasNext();)
			((Thread) it.next()).interrupt();
		try {
			for (Iterator it = threads.iterator(); it.hasNext();)
				((Thread) it.next()).join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		threads.clear();
	}

	/**
	 * One round: the number of timers the engine ran, 0 when it could not be reached.
	 */
	protected int executeTimers() {
		try {
			BPMEngineLocal engine = ((BPMEngineLocalHome) new InitialContext()
					.lookup(BPMEngineLocalHome.JNDI_NAME)).create();
			try {
				return engine.executeTimers();
			} finally {
				engine.remove();
			}
		} catch (Exception e) {
			// Failures count as idle rounds, so the wait backs off and the thread keeps running.
			log.error("BPM engine timers", e);
			return 0;
		}
	}

	class SchedulerThread implements Runnable {
		public void run() {
			int wait = 0;
			try {
				for (;;) {
					// With 5000 and 60000, idle rounds wait 10000, 20000, 40000 and then 60000;
					// the first round and any round that ran a timer wait 5000.
					wait = executeTimers() > 0 || wait == 0 ? scheduledInterval : Math.min(
							wait * 2, maxScheduledInterval);
					// An interrupt during executeTimers keeps the flag set, so this sleep throws
					// at once.
					Thread.sleep(wait);
				}
			} catch (InterruptedException e) {
				// stopped
			}
		}
	}

	public int getScheduledInterval() {
		return scheduledInterval;
	}

	public void setScheduledInterval(int scheduledInterval) {
		this.scheduledInterval = scheduledInterval;
	}

	public int getMaxScheduledInterval() {
		return maxScheduledInterval;
	}

	public void setMaxScheduledInterval(int maxScheduledInterval) {
		this.maxScheduledInterval = maxScheduledInterval;
	}

	public int getSchedulerThreads() {
		return schedulerThreads;
	}

	public void setSchedulerThreads(int schedulerThreads) {
		this.schedulerThreads = schedulerThreads;
	}
}
