/*
 * Defines a JMX management interface where each getter/setter pair exposes an integer scheduler
 * attribute, alongside start and stop lifecycle operations.
 */
package es.bralera.bpm.jmx;

import org.jboss.system.ServiceMBean;

public interface JBPMServiceMBean extends ServiceMBean
{
    int getScheduledInterval();

    void setScheduledInterval(int scheduledInterval);
	
    int getMaxScheduledInterval();
    
    void setMaxScheduledInterval(int maxScheduledInterval);
	
    int getSchedulerThreads();
    
    void setSchedulerThreads(int schedulerThreads);
    
	void start() throws Exception;
	void stop();
}
