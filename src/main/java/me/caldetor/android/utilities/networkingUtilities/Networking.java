/*
 * Maps the active network reported by ConnectivityManager to a NetworkTypeEnum. Both methods get
 * the service from the context, read the active network info, and run its telephony subtype
 * through a switch. getNetworkType first returns WiFi when the connection type is Wi-Fi, while
 * getMobileNetworkType skips that check. A null context, a missing service, no active network, or
 * a subtype with no case all give Unknown, so neither method returns null.
 */
package me.caldetor.android.utilities.networkingUtilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * A collection of helper functions for network related activities.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class Networking {
    /**
     * A convenience method for getting the device network connection type.
     * @param context An Android Application, Activity or Service context.
     * @return A {@link me.caldetor.android.utilities.networkingUtilities.NetworkTypeEnum} with the current network type.
     */
    public static NetworkTypeEnum getNetworkType(Context context) {
        // Both locals start null so that each lookup below runs only when the one before it
        // succeeded; a failure at any step leaves network null.
        ConnectivityManager conManager = null;
        NetworkInfo network = null;

        // A null context leaves conManager null, which in turn skips the active-network lookup.
        if (context != null) {
            conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        // getSystemService may return null, so the manager is checked before it is used.
        if (conManager != null) {
            network = conManager.getActiveNetworkInfo();
        }

        // With no active network, for example when the device is offline or context was null, the
        // method skips straight to the final Unknown.
        if (network != null) {
            // Wi-Fi is decided by connection type before the subtype is read, so a Wi-Fi network
            // never reaches the cellular switch below.
            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkTypeEnum.WiFi;
            }
            // Each listed TelephonyManager subtype maps to the enum constant of matching name, so
            // NETWORK_TYPE_LTE gives LTE and NETWORK_TYPE_1xRTT gives xRTT; subtypes with no case
            // fall out of the switch.
            switch (network.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT: {
                    return NetworkTypeEnum.xRTT;
                }
                case TelephonyManager.NETWORK_TYPE_CDMA: {
                    return NetworkTypeEnum.CDMA;
                }
                case TelephonyManager.NETWORK_TYPE_EDGE: {
                    return NetworkTypeEnum.EDGE;
                }
                case TelephonyManager.NETWORK_TYPE_EHRPD: {
                    return NetworkTypeEnum.EHRPD;
                }
                case TelephonyManager.NETWORK_TYPE_EVDO_0: {
                    return NetworkTypeEnum.EVDO_0;
                }
                case TelephonyManager.NETWORK_TYPE_EVDO_A: {
                    return NetworkTypeEnum.EVDO_A;
                }
                case TelephonyManager.NETWORK_TYPE_EVDO_B: {
                    return NetworkTypeEnum.EVDO_B;
                }
                case TelephonyManager.NETWORK_TYPE_GPRS: {
                    return NetworkTypeEnum.GPRS;
                }
                case TelephonyManager.NETWORK_TYPE_HSDPA: {
                    return NetworkTypeEnum.HSDPA;
                }
                case TelephonyManager.NETWORK_TYPE_HSPA: {
                    return NetworkTypeEnum.HSPA;
                }
                case TelephonyManager.NETWORK_TYPE_HSPAP: {
                    return NetworkTypeEnum.HSPAP;
                }
                case TelephonyManager.NETWORK_TYPE_HSUPA: {
                    return NetworkTypeEnum.HSUPA;
                }
                case TelephonyManager.NETWORK_TYPE_IDEN: {
                    return NetworkTypeEnum.IDEN;
                }
                case TelephonyManager.NETWORK_TYPE_LTE: {
                    return NetworkTypeEnum.LTE;
                }
                case TelephonyManager.NETWORK_TYPE_UMTS: {
                    return NetworkTypeEnum.UMTS;
                }
                // This case is listed explicitly, although its result is the same as the fallback
                // below.
                case TelephonyManager.NETWORK_TYPE_UNKNOWN: {
                    return NetworkTypeEnum.Unknown;
                }
            }
        }


        // Reached for a null network and for any subtype that has no case.
        return NetworkTypeEnum.Unknown;
    }

    /**
     * A convenience method for getting the mobile device network connection type
     * @param context An Android Application, Activity or Service context.
     * @return A {@link me.caldetor.android.utilities.networkingUtilities.NetworkTypeEnum} with the current mobile network type.
     * This function doesn't work if the device network is WiFi.
     */
    public static NetworkTypeEnum getMobileNetworkType(Context context) {
        ConnectivityManager conManager = null;
        NetworkInfo network = null;
        if (context != null) {
            conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if (conManager != null) {
            network = conManager.getActiveNetworkInfo();
        }
        // Returning early here keeps getSubtype from being called on a missing network.
        if (network == null) {
            return NetworkTypeEnum.Unknown;
        }
        // The connection type is not checked here, so the subtype of any active network, a Wi-Fi
        // one included, goes through the same table as in getNetworkType.
        switch (network.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT: {
                return NetworkTypeEnum.xRTT;
            }
            case TelephonyManager.NETWORK_TYPE_CDMA: {
                return NetworkTypeEnum.CDMA;
            }
            case TelephonyManager.NETWORK_TYPE_EDGE: {
                return NetworkTypeEnum.EDGE;
            }
            case TelephonyManager.NETWORK_TYPE_EHRPD: {
                return NetworkTypeEnum.EHRPD;
            }
            case TelephonyManager.NETWORK_TYPE_EVDO_0: {
                return NetworkTypeEnum.EVDO_0;
            }
            case TelephonyManager.NETWORK_TYPE_EVDO_A: {
                return NetworkTypeEnum.EVDO_A;
            }
            case TelephonyManager.NETWORK_TYPE_EVDO_B: {
                return NetworkTypeEnum.EVDO_B;
            }
            case TelephonyManager.NETWORK_TYPE_GPRS: {
                return NetworkTypeEnum.GPRS;
            }
            case TelephonyManager.NETWORK_TYPE_HSDPA: {
                return NetworkTypeEnum.HSDPA;
            }
            case TelephonyManager.NETWORK_TYPE_HSPA: {
                return NetworkTypeEnum.HSPA;
            }
            case TelephonyManager.NETWORK_TYPE_HSPAP: {
                return NetworkTypeEnum.HSPAP;
            }
            case TelephonyManager.NETWORK_TYPE_HSUPA: {
                return NetworkTypeEnum.HSUPA;
            }
            case TelephonyManager.NETWORK_TYPE_IDEN: {
                return NetworkTypeEnum.IDEN;
            }
            case TelephonyManager.NETWORK_TYPE_LTE: {
                return NetworkTypeEnum.LTE;
            }
            case TelephonyManager.NETWORK_TYPE_UMTS: {
                return NetworkTypeEnum.UMTS;
            }
            case TelephonyManager.NETWORK_TYPE_UNKNOWN: {
                return NetworkTypeEnum.Unknown;
            }
        }
        // Subtypes with no case end here as Unknown.
        return NetworkTypeEnum.Unknown;
    }
}
