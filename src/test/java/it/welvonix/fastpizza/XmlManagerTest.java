/*
 * Checks XmlManager's calls against the stub service. Each call either writes its answer into
 * Global or returns it, keyed by Global.idPizzeria, Global.IMEINumber and Global.IDOrder. setUp
 * serves a fresh data file for each test, so deletions in one test don't reach another.
 */
package it.welvonix.fastpizza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlManagerTest {

	private HttpServer service;

	@Before
	public void setUp() throws Exception {
		// Pizzeria 1 is inactive, with config 2 and a sharing link, and pizzeria 2 is active with
		// an empty link. Orders 10 and 11 belong to device 111, and order 12 to another device.
		service = StartApp.serve(MainActivityTest.data(
				"pizzeria|1|false|Lun-Ven<br>18-23|Sab-Dom 18-24|Martedi|2|http://127.0.0.1/pizzeria/1",
				"pizzeria|2|true|Lun-Dom 11-23|Sab-Dom 11-24|Nessuna|3|",
				"order|10|111|1|7|2|12.50|20:30|GPSORDER|",
				"order|11|111|2|3|3|8.00|21:00|STANDARD|Fuori zona",
				"order|12|222|1|5|1|9.00|19:45|PICKUPORDER|"));
		Global.IMEINumber = "111";
		Global.idPizzeria = "1";
	}

	@After
	public void tearDown() {
		service.stop(0);
	}

	@Test
	public void serviceStateAndHours() {
		assertFalse(new XmlManager().IsServiceOn());
		// The stub escapes '<br>' in its XML, and the stored value keeps those escapes.
		assertEquals("Lun-Ven&lt;br&gt;18-23", Global.OrarioSettimanale);
		assertEquals("Sab-Dom 18-24", Global.OrarioWe);
		assertEquals("Martedi", Global.Chiusura);
		Global.idPizzeria = "2";
		assertTrue(new XmlManager().IsServiceOn());
	}

	@Test
	public void config() {
		assertEquals(2, new XmlManager().GetConfig());
		Global.idPizzeria = "2";
		assertEquals(1, new XmlManager().GetConfig());
	}

	@Test
	public void orderStatusOfThisDeviceAtThisPizzeria() {
		// Only order 11 matches device 111 and pizzeria 2, so its fields are the ones expected
		// below, in that order.
		Global.idPizzeria = "2";
		new XmlManager().OrderStatus();
		assertEquals(Arrays.asList("21:00", "8.00", "3", "Fuori zona", "11", "3", "STANDARD"),
				Arrays.asList(Global.OrderDeliveryTime, Global.OrderPrice, Global.OrderStatus, Global.DenyReason,
						Global.IDOrder, Global.OrderNumber, Global.WOrderType));
	}

	@Test
	public void deleteOrder() {
		Global.IDOrder = "10";
		assertTrue(new XmlManager().IsOrderDeleted());
		// The stub removed the row on the first call, so the second call finds no order.
		assertFalse(new XmlManager().IsOrderDeleted());
	}

	@Test
	public void resetAllOrdersOfTheDevice() {
		Global.IDOrder = "10";
		// Resetting through order 10 removes every order of device 111, so order 11 is gone
		// afterwards, while order 12, from the other device, can still be deleted.
		assertTrue(new XmlManager().IsAllDeleted());
		Global.IDOrder = "11";
		assertFalse(new XmlManager().IsAllDeleted());
		Global.IDOrder = "12";
		assertTrue(new XmlManager().IsOrderDeleted());
	}

	@Test
	public void sharingLink() {
		new XmlManager().SharingLink();
		assertEquals("http://127.0.0.1/pizzeria/1", Global.SharingLink);
	}

	@Test
	public void faultAnswerForAnUnknownPizzeria() {
		Global.idPizzeria = "9";
		assertFalse(new XmlManager().IsServiceOn());
		// The SOAP fault gives defaults: config 99, order id "0" and an empty link.
		assertEquals(99, new XmlManager().GetConfig());
		new XmlManager().OrderStatus();
		assertEquals("0", Global.IDOrder);
		new XmlManager().SharingLink();
		assertEquals("", Global.SharingLink);
	}

	@Test
	public void unreachableService() {
		service.stop(0);
		// This is set beforehand to show that a failed call leaves the hours as they were, while
		// the order fields fall back to defaults.
		Global.OrarioSettimanale = "Lun-Ven";
		assertFalse(new XmlManager().IsServiceOn());
		assertEquals("Lun-Ven", Global.OrarioSettimanale);
		assertEquals(99, new XmlManager().GetConfig());
		new XmlManager().OrderStatus();
		assertEquals(Arrays.asList("", "0", "0", "", "0", "0", "-"),
				Arrays.asList(Global.OrderDeliveryTime, Global.OrderPrice, Global.OrderStatus, Global.DenyReason,
						Global.IDOrder, Global.OrderNumber, Global.WOrderType));
		assertFalse(new XmlManager().IsOrderDeleted());
		assertFalse(new XmlManager().IsAllDeleted());
		new XmlManager().SharingLink();
		assertEquals("", Global.SharingLink);
	}
}
