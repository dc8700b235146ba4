package es.bralera.ibkey.bpm.document.stage;

import es.bralera.ibkey.bpm.document.stage.retriever.StageContentRetriever;

import java.io.Serializable;

/**
 * One stage of a document: its tag (also its file name), content type, random value, whether it
 * is completed, and where its content is read from.
 */
public class StageInfo implements Serializable {

	private static final long		serialVersionUID	= 1L;

	private String					tag;
	private String					contentType;
	private String					random;
	private boolean					completed;
	private StageContentRetriever	contentRetriever;

	public StageInfo(String tag, String contentType, String random, boolean completed,
			StageContentRetriever contentRetriever) {
		this.tag = tag;
		this.contentType = contentType;
		this.random = random;
		this.completed = completed;
		this.contentRetriever = contentRetriever;
	}

	public String getTag() {
		return tag;
	}

	public String getContentType() {
		return contentType;
	}

	public String getRandom() {
		return random;
	}

	public boolean isCompleted() {
		return completed;
	}

	public StageContentRetriever getContentRetriever() {
		return contentRetriever;
	}
}
