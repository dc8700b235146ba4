/*
 * Stand-in for the JBoss web container's login cache: as JBoss does, the user who logged in is kept
 * in the session and stands for the session's later requests that carry no login themselves, such
 * as ZK's /zkau/* requests (the browser does not send the login of an address it was given with the
 * address to them).
 */
package standin;

import java.io.IOException;
import java.security.Principal;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

public class SessionPrincipalFilter implements Filter {

	private static final String PRINCIPAL = SessionPrincipalFilter.class.getName();

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		Principal principal = request.getUserPrincipal();
		HttpSession session = request.getSession(principal != null);
		if (principal != null)
			session.setAttribute(PRINCIPAL, principal);
		else if (session != null && session.getAttribute(PRINCIPAL) != null) {
			Principal cached = (Principal) session.getAttribute(PRINCIPAL);
			// isUserInRole is not wrapped, so cached users hold no roles here, unlike in JBoss.
			req = new HttpServletRequestWrapper(request) {
				@Override
				public Principal getUserPrincipal() {
					return cached;
				}

				@Override
				public String getRemoteUser() {
					return cached.getName();
				}
			};
		}
		chain.doFilter(req, resp);
	}

	public void init(FilterConfig config) {
	}

	public void destroy() {
	}
}
