/*
 * Stand-in for JBoss's EJB container (not the real one): a local home bound in JNDI whose create()
 * makes a new instance of the bean class and hands out a local object that calls the bean's
 * methods of the same signature; remove() ends the bean.
 */
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.ejb.NoSuchObjectLocalException;

public class LocalHomeStub implements InvocationHandler {

	private final ClassLoader loader;
	private final Class<?> beanClass;
	private final boolean home;
	private Object bean;

	private LocalHomeStub(ClassLoader loader, Class<?> beanClass, Object bean) {
		this.loader = loader;
		this.beanClass = beanClass;
		this.bean = bean;
		this.home = bean == null;
	}

	/** The local home of the bean class, to bind in JNDI. */
	public static Object home(String homeInterface, String beanClass) throws ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return Proxy.newProxyInstance(loader, new Class<?>[] { loader.loadClass(homeInterface) },
				new LocalHomeStub(loader, loader.loadClass(beanClass), null));
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (home) {
			if (!method.getName().equals("create"))
				throw new UnsupportedOperationException(method.getName());
			Object created = beanClass.getDeclaredConstructor().newInstance();
			callback(created, "ejbCreate");
			return Proxy.newProxyInstance(loader, new Class<?>[] { method.getReturnType() },
					new LocalHomeStub(loader, beanClass, created));
		}
		if (bean == null)
			throw new NoSuchObjectLocalException("removed");
		if (method.getName().equals("remove")) {
			callback(bean, "ejbRemove");
			bean = null;
			return null;
		}
		try {
			return beanClass.getMethod(method.getName(), method.getParameterTypes()).invoke(bean, args);
		} catch (InvocationTargetException e) {
			// Bean exceptions pass through unwrapped here, whereas a real EJB container wraps
			// unchecked ones in EJBException.
			throw e.getCause();
		}
	}

	private static void callback(Object bean, String name) throws Exception {
		try {
			bean.getClass().getMethod(name).invoke(bean);
		} catch (NoSuchMethodException e) {
			// the bean has no such callback
		}
	}
}
