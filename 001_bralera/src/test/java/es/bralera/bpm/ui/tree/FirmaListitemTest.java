package es.bralera.bpm.ui.tree;

import static org.junit.Assert.assertEquals;

import es.bralera.signatura.api.Signature;

import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.Test;
import org.zkoss.zul.Listcell;

public class FirmaListitemTest {

	private static String cell(FirmaListitem item, int index) {
		return ((Listcell) item.getChildren().get(index)).getLabel();
	}

	@Test
	public void showsCaSignerAndDateOrNoPosee() throws Exception {
		X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(getClass().getResourceAsStream("firma.pem"));
		Date date = new Date(1700000000000L);

		FirmaListitem signed = new FirmaListitem(new Signature(certificate, date));
		assertEquals("Bralera Test CA", cell(signed, 0));
		assertEquals("Joan Garcia Mas", cell(signed, 1));
		assertEquals(date.toString(), cell(signed, 2));

		assertEquals("No Posee", cell(new FirmaListitem(new Signature(certificate, null)), 2));
	}
}
