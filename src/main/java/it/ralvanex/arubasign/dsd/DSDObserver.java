/*
 * Copies remote-signature server addresses out of a DSD domain into client settings when an
 * observed source notifies with a Domain whose id matches the configured remote-signature domain
 * and DSD use is enabled. The "app1" and "app2" values go to servers 1 and 2 at USER priority,
 * then the settings are saved.
 */
package it.ralvanex.arubasign.dsd;

import esecurity.crypto.gui.properties.ClientProperties;
import esecurity.crypto.gui.properties.ServerProperties;
import esecurity.dsd.core.Domain;

import it.ralvanex.arubasign.gui.ArubaSignController;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DSDObserver implements Observer {

	/*---------Properties------------------------------------------------------*/
	private static final Logger logger = LoggerFactory.getLogger(ArubaSignController.class);

	/*---------Methods---------------------------------------------------------*/
	@Override
	public void update(final Observable o, final Object arg) {
		if (arg instanceof Domain) {
			final ClientProperties prop = ClientProperties.getInstance();
			// An unset USE_DSD counts as "false", and an unset domain setting matches only a
			// Domain with id "firma".
			if (prop.get(ServerProperties.USE_DSD, "false").equals("true")
					&& prop.get(ServerProperties.REMOTE_SIGNATURE_DOMAIN, "firma").equals(((Domain) arg).getId())) {
				// If the domain has no "app1" value, orElse writes back the current setting (or ""
				// if none), so the server entry is kept, not cleared.
				prop.set(ServerProperties.REMOTE_SIGNATURE_SERVER_1,
						((Domain) arg).getValue("app1", String.class)
						.orElse(prop.get(ServerProperties.REMOTE_SIGNATURE_SERVER_1, "")), ClientProperties.Priority.USER);
				prop.set(ServerProperties.REMOTE_SIGNATURE_SERVER_2,
						((Domain) arg).getValue("app2", String.class)
						.orElse(prop.get(ServerProperties.REMOTE_SIGNATURE_SERVER_2, "")), ClientProperties.Priority.USER);
				try {
					prop.save();
				} catch (IOException ex) {
					// A failed save is only logged; the values set above stay in memory.
					logger.error(ex.getMessage(), ex);
				}
			}
		}
	}
}
