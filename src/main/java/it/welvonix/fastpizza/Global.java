/*
 * Static state shared across the app: the pizzeria's identity, the current order's fields and the
 * opening hours. XmlManager writes these fields from service replies, and screens such as
 * ServiceOffActivity read them. Nothing here is synchronized or saved, so the values last only as
 * long as the process does.
 */
package it.welvonix.fastpizza;

import android.os.Environment;

public class Global {

	/**
	 * Computed once, when the class first loads, from the external storage root.
	 */
	public static final String OrderFilePath = Environment.getExternalStorageDirectory().toString() + "/RecOrders";
	
	public static String SimNumber;
	public static String IMEINumber;
	public static String idPizzeria;
	public static String TelPizzeria;
	public static String Pizzeria;
	public static String IDOrder;
	public static String OrderDeliveryTime;

	public static String WOrderType;
	public static String OrderPrice;
	public static String OrderNumber;
	public static String DenyReason;
	public static String OrderStatus;
	public static int Config;
	/**
	 * These start empty rather than null because ServiceOffActivity calls replace on them.
	 * IsServiceOn overwrites them only when the service reports Active false.
	 */
	public static String OrarioSettimanale = "";
	public static String OrarioWe = "";
	public static String Chiusura = "";
	
	public static boolean KoSoundPlayed;
	public static boolean OkSoundPlayed;
	public static boolean FinishSoundPlayed;

	public enum ServiceStatus {
		ENABLED,DISABLED
	}

	public enum OrderState {
		PENDING,ONPROCESS,ONDELIVERY,REFUSED
	}
	
	
	
	public enum OrderType {
		GPSORDER,STANDARD,PICKUPORDER,NONE
	}
	
	public static String SharingLink;
	public static String ServiceUrl = "http://203.0.113.10/extreme_fastpizza/services/FastPizza_OrderResponse.asmx";
}
