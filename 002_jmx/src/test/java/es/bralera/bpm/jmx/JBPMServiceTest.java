/*
 * Registers a JBPMService in a fresh MBean server, sets its attributes through JMX, and checks
 * that start runs as many scheduler threads as SchedulerThreads gives and that stop leaves none
 * alive.
 */
package es.bralera.bpm.jmx;

import static org.junit.Assert.assertEquals;

import javax.management.Attribute;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.Test;

public class JBPMServiceTest {

	/**
	 * Counts live threads whose names begin with the prefix start() gives each scheduler thread.
	 */
	private static long schedulerThreads() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(thread -> thread.getName().startsWith("JBPMScheduler")).count();
	}

	@Test
	public void startRunsTheSchedulerThreadsAndStopEndsThem() throws Exception {
		MBeanServer server = MBeanServerFactory.newMBeanServer();
		ObjectName name = new ObjectName("bralera.bpm:service=JBPMService");
		server.registerMBean(new JBPMService(), name);
		server.setAttribute(name, new Attribute("ScheduledInterval", 100));
		server.setAttribute(name, new Attribute("MaxScheduledInterval", 400));
		server.setAttribute(name, new Attribute("SchedulerThreads", 3));
		assertEquals(100, server.getAttribute(name, "ScheduledInterval"));
		assertEquals(400, server.getAttribute(name, "MaxScheduledInterval"));

		// start reads SchedulerThreads when invoked, so setting it to 3 beforehand is what makes
		// three threads.
		server.invoke(name, "start", null, null);
		assertEquals(3, schedulerThreads());
		server.invoke(name, "stop", null, null);
		// stop joins each interrupted thread before returning, so no wait is needed here.
		assertEquals(0, schedulerThreads());
	}
}
