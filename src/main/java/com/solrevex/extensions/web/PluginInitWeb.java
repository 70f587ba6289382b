package com.solrevex.extensions.web;

import com.solrevex.SolreVex;
import com.solrevex.connection.ConnectionHandlerRegistry;
import com.solrevex.connection.gui.ConnectionGUIRegistry;
import com.solrevex.connection.gui.DefaultConnectionGUIProvider;
import com.solrevex.extension.professional.PluginInitProfessional;
import com.solrevex.gui.MainFrame;
import com.solrevex.license.LicenseManagerRegistry;
import com.solrevex.license.verification.JarVerifier;
import com.solrevex.operator.web.io.MultiThreadedCookieManager;
import com.solrevex.operator.web.io.crud.connection.CrudConnectionHandler;

import java.security.GeneralSecurityException;

/**
 * Extension entry point. Loading this class runs the jar verification first, so a verification
 * failure surfaces as a RuntimeException before initPlugin or initGui can run.
 */
public class PluginInitWeb {

	/**
	 * Verifies the jars of the license manager, {@link SolreVex}, {@link PluginInitProfessional} and
	 * {@link PluginInitWeb} when the class is loaded.
	 *
	 * @throws RuntimeException
	 *             if {@link JarVerifier#verify(Class...)} throws {@link GeneralSecurityException} this is wrapped in a
	 *             {@code RuntimeException} and rethrown.
	 */
	static {
		try {
			JarVerifier.verify(LicenseManagerRegistry.INSTANCE.get().getClass(), SolreVex.class,
							   PluginInitProfessional.class, PluginInitWeb.class);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}
	}

	// Registers the default cookie manager
	public static void initPlugin() {
		// Called only for its side effect on the default cookie manager. The returned manager is
		// not kept.
		MultiThreadedCookieManager.getOrSetDefault();
		// register CrudConnectionHandler
		ConnectionHandlerRegistry.getInstance().registerHandler(new CrudConnectionHandler());
	}

	/**
	 * The settings GUI is registered under the type string "web:crud". The mainframe argument is
	 * not read.
	 */
	public static void initGui(final MainFrame mainframe){
		// register connection settings
		ConnectionGUIRegistry.INSTANCE.registerGUIProvider(new DefaultConnectionGUIProvider(), "web:crud");
	}

}
