/*
 * Stand-in for the JBoss service deployment: registers a service MBean in the platform MBean server
 * under its object name, starts it once the web application, with its JNDI names, is up, and stops
 * it with the application.
 */
package standin;

import java.lang.management.ManagementFactory;

import javax.management.ObjectName;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.jboss.system.Service;

public class ServiceDeployer implements ServletContextListener {

	private final Service service;

	public ServiceDeployer(Service service, String objectName) throws Exception {
		ManagementFactory.getPlatformMBeanServer().registerMBean(service, new ObjectName(objectName));
		this.service = service;
	}

	public void contextInitialized(ServletContextEvent event) {
		try {
			service.start();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
		// Unlike a JBoss undeploy, this leaves the MBean registered.
		service.stop();
	}
}
