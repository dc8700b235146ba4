package es.bralera.ibkey.web;

import es.bralera.zkib.zkiblaf.ApplicationComponent;

public class IbkeyApplication extends ApplicationComponent {

	// This attribute store the next page to show after onCreate event
	String	nextPage;

	public synchronized String getNextPage() {
		return nextPage;
	}

	public synchronized void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The page must be stored before onCreate runs, otherwise the initial page is null.
		setInitialPage(nextPage);
	}

}
