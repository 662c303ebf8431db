/*
 * Reads the current battery state by fetching the sticky battery-changed broadcast and copies its
 * extras into a Bundle under the public keys declared here. Health, status and plug type become
 * readable strings, level becomes a percentage, and temperature and voltage stay integers. Nothing
 * is registered persistently, so each call takes a fresh snapshot and cleanUp has nothing to
 * release.
 */
package me.caldetor.android.utilities.sensorUtilities.implementations.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import me.caldetor.android.utilities.sensorUtilities.abstracts.aSensor;

public class Battery extends aSensor{

    /**
     * Keys callers use to read the Bundle returned by getData; the string values are the literal
     * key names.
     */
    public static final String BatteryHealthKey = "BatteryHealthKey";
    public static final String BatteryChargingTypeKey = "BatteryChargingTypeKey";
    public static final String BatteryStatusKey = "BatteryStatusKey";
    public static final String BatteryLevelKey = "BatteryLevelKey";
    public static final String BatteryTechnologyKey = "BatteryTechnologyKey";
    public static final String BatteryTemperatureKey = "BatteryTemperatureKey";
    public static final String BatteryVoltageKey = "BatteryVoltageKey";

    public Battery(Context context) {
        super(context);
    }

    @Override
    public Bundle getData() {

        // Passing a null receiver registers nothing and returns the last sticky
        // ACTION_BATTERY_CHANGED intent, or null if none has been sent.
        Intent batteryIsActive = baseContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        Bundle bundle = new Bundle();

        // With no intent or no extras, the Bundle comes back empty rather than filled with
        // placeholder values.
        if (batteryIsActive != null){

            Bundle data = batteryIsActive.getExtras();

            if (data != null){

                //BatteryLevel
                if (data.containsKey(BatteryManager.EXTRA_LEVEL) && data.containsKey(BatteryManager.EXTRA_SCALE))
                {
                    // The values are read into floats so the division is not integer division:
                    // level 45 and scale 100 give 45, and level 3 and scale 4 give 75.
                    float level = batteryIsActive.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                    float scale = batteryIsActive.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                    bundle.putInt(BatteryLevelKey, Math.round((level / scale) * 100));
                }else
                    bundle.putInt(BatteryLevelKey, -1);

                //BatteryHealth
                int health = batteryIsActive.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
                // A missing health extra reads as -1 and lands in default, so it is reported the
                // same as BATTERY_HEALTH_UNKNOWN.
                switch(health)
                {
                    case BatteryManager.BATTERY_HEALTH_COLD: bundle.putString(BatteryHealthKey, "Cold"); break;
                    case BatteryManager.BATTERY_HEALTH_DEAD: bundle.putString(BatteryHealthKey, "Dead"); break;
                    case BatteryManager.BATTERY_HEALTH_GOOD: bundle.putString(BatteryHealthKey, "Good"); break;
                    case BatteryManager.BATTERY_HEALTH_OVERHEAT: bundle.putString(BatteryHealthKey, "Overheated"); break;
                    case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE: bundle.putString(BatteryHealthKey, "Overvoltaged"); break;
                    case BatteryManager.BATTERY_HEALTH_UNKNOWN: bundle.putString(BatteryHealthKey, "Unknown"); break;
                    case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE: bundle.putString(BatteryHealthKey, "Unspecified Failure"); break;
                    default: bundle.putString(BatteryHealthKey, "Unknown"); break;
                }

                //BatteryStatus
                int status = batteryIsActive.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // As with health, a missing status (-1) is reported as "Unknown".
                switch (status)
                {
                    case BatteryManager.BATTERY_STATUS_CHARGING: bundle.putString(BatteryStatusKey, "Charging"); break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING: bundle.putString(BatteryStatusKey, "Discharging"); break;
                    case BatteryManager.BATTERY_STATUS_FULL: bundle.putString(BatteryStatusKey, "Full"); break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING: bundle.putString(BatteryStatusKey, "Not Charging"); break;
                    case BatteryManager.BATTERY_STATUS_UNKNOWN: bundle.putString(BatteryStatusKey, "Unknown"); break;
                    default: bundle.putString(BatteryStatusKey, "Unknown"); break;
                }

                //BatteryTechnology
                if(data.containsKey(BatteryManager.EXTRA_TECHNOLOGY))
                {
                    // Presence is checked first so an absent extra becomes "Unknown" rather than a
                    // null string in the Bundle.
                    String technology = batteryIsActive.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                    bundle.putString(BatteryTechnologyKey, technology);
                }
                else
                    bundle.putString(BatteryTechnologyKey, "Unknown");

                //BatteryTemperature
                int temperature = batteryIsActive.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                // The extra is in tenths of a degree Celsius, and the division is on ints: 315
                // stores 31, and a missing extra (-1) stores 0.
                bundle.putInt(BatteryTemperatureKey, Math.round(temperature / 10));

                //BatteryVoltage
                int voltage = batteryIsActive.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
                // Stored as reported, in millivolts, or -1 when the extra is absent.
                bundle.putInt(BatteryVoltageKey, voltage);

                //ChargingSource
                int chargingCategory = batteryIsActive.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                // An unplugged battery reports 0, which matches no case and falls to "Not
                // Connected", as does a missing extra (-1).
                switch (chargingCategory)
                {
                    case BatteryManager.BATTERY_PLUGGED_AC: bundle.putString(BatteryChargingTypeKey, "AC"); break;
                    case BatteryManager.BATTERY_PLUGGED_USB: bundle.putString(BatteryChargingTypeKey, "USB"); break;
                    case BatteryManager.BATTERY_PLUGGED_WIRELESS: bundle.putString(BatteryChargingTypeKey, "Wireless"); break;
                    default: bundle.putString(BatteryChargingTypeKey, "Not Connected"); break;
                }
            }
        }

        return bundle;
    }

    @Override
    public void cleanUp() {}
}
