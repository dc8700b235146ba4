package es.bralera.signatura.api;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Iterator;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

/**
 * A signature: the signer's certificate and the signing date, null when it has none.
 */
public class Signature {

	private X509Certificate	certificate;
	private Date			date;

	public Signature(X509Certificate certificate, Date date) {
		this.certificate = certificate;
		this.date = date;
	}

	/** The common name of the certificate's issuer. */
	public String getCertCaName() throws IOException {
		return commonName(certificate.getIssuerX500Principal());
	}

	/** The common name of the signer. */
	public String getCertSubjectCommonName() throws IOException {
		return commonName(certificate.getSubjectX500Principal());
	}

	public Date getDate() {
		return date;
	}

	private static String commonName(X500Principal principal) throws IOException {
		try {
			for (Iterator it = new LdapName(principal.getName()).getRdns().iterator(); it.hasNext();) {
				Rdn rdn = (Rdn) it.next();
				if ("CN".equalsIgnoreCase(rdn.getType()))
					return rdn.getValue().toString();
			}
			return null;
		} catch (InvalidNameException e) {
			throw new IOException(e);
		}
	}
}
