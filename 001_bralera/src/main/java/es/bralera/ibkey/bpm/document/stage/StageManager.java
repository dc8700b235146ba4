package es.bralera.ibkey.bpm.document.stage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The stages a process instance's document goes through, in order, and the random value that
 * gives access to the document. Kept in the process variable "_StageManager_".
 */
public class StageManager implements Serializable {

	private static final long	serialVersionUID	= 1L;

	private String				random;
	private List				stageInfos			= new ArrayList();

	public StageManager(String random) {
		this.random = random;
	}

	public String getRandom() {
		return random;
	}

	public List getStageInfos() {
		return stageInfos;
	}

	/**
	 * The last stage in the list that is completed, or null when none is.
	 */
	public StageInfo findLastCompletedStage() {
		for (int i = stageInfos.size() - 1; i >= 0; i--) {
			StageInfo stage = (StageInfo) stageInfos.get(i);
			if (stage.isCompleted())
				return stage;
		}
		return null;
	}
}
