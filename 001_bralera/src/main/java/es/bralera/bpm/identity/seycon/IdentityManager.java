package es.bralera.bpm.identity.seycon;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * The user directory.
 */
public class IdentityManager {

	public static final String	DATASOURCE	= "java:comp/env/jdbc/IbkeyDS";

	/**
	 * Users whose name, surnames and NIF contain the given texts, case aside; a blank text matches
	 * all. Each row is {codi, nom, llinatges, nif, dg}.
	 */
	public Object[] findUsersIdNomLlinatgesNifDgFromNomLlinatgesNif(String nom,
			String llinatges, String nif) throws NamingException, SQLException {
		return findUsers("SELECT codi, nom, llinatges, nif, dg FROM usuaris"
				+ " WHERE UPPER(nom) LIKE ? AND UPPER(llinatges) LIKE ? AND UPPER(nif) LIKE ?"
				+ " ORDER BY llinatges, nom", new Object[] { contains(nom), contains(llinatges),
				contains(nif) });
	}

	private static String contains(String text) {
		return "%" + (text == null ? "" : text.trim().toUpperCase()) + "%";
	}

	/**
	 * Runs a query whose columns are codi, nom, llinatges, nif and dg, and returns its rows as
	 * String arrays.
	 */
	public static Object[] findUsers(String sql, Object[] args) throws NamingException,
			SQLException {
		Connection con = getDataSource().getConnection();
		try {
			PreparedStatement st = con.prepareStatement(sql);
			for (int i = 0; i < args.length; i++)
				st.setObject(i + 1, args[i]);
			ResultSet rs = st.executeQuery();
			List rows = new ArrayList();
			while (rs.next())
				rows.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3),
						rs.getString(4), rs.getString(5) });
			return rows.toArray();
		} finally {
			con.close();
		}
	}

	public static DataSource getDataSource() throws NamingException {
		return (DataSource) new InitialContext().lookup(DATASOURCE);
	}
}
