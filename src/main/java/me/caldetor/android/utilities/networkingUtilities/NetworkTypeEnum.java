package me.caldetor.android.utilities.networkingUtilities;

/**
 * An enumeration of device connection types.
 */
@SuppressWarnings("unused")
public enum NetworkTypeEnum {
    /**
     * WiFi comes only from the connection type; every other constant except Unknown mirrors a
     * TelephonyManager subtype.
     */
    WiFi, xRTT, CDMA, EDGE, EVDO_0, EVDO_A, GPRS, HSDPA, HSPA, HSUPA, UMTS, EHRPD, EVDO_B,
    HSPAP, IDEN, LTE, Unknown
}
