/*
 * Stand-in for the BPM engine session bean (a whole engine, not rebuilt): getProcess(id) reads the
 * serialized ProcessInstance stored as <id>.ser in the folder named by the system property
 * ibkey.bpm.dir, null when there is none. It holds no timers, so executeTimers() runs none.
 */
package standin;

import es.bralera.bpm.vo.ProcessInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import javax.ejb.EJBException;

public class BPMEngineBean {

	public ProcessInstance getProcess(long processInstanceId) {
		File file = new File(System.getProperty("ibkey.bpm.dir"), processInstanceId + ".ser");
		if (!file.isFile())
			return null;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (ProcessInstance) in.readObject();
		} catch (Exception e) {
			throw new EJBException(e);
		}
	}

	public int executeTimers() {
		return 0;
	}
}
