/*
 * Keeps a static list of SIM rows read from the telephony siminfo content provider and answers
 * lookups by slot and by subscription from it. updateSIMInfo rebuilds the list. It must run before
 * getSimInfo, the presence checks or getDefaultSimForSMS, which all read the list without filling
 * it.
 */
package com.obvotix.maic.talkandmessage;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SimTools {


    private static List<SimInfo> simInfoList;

    /**
     * Returns the slot of the row whose _id equals the default SMS subscription id. It returns -1
     * when that id is not positive or no row matches. For example, a default id of 3 with a row of
     * _id 3 and slot 1 gives 1.
     */
    public static int getDefaultSimForSMS (){
        SmsManager smsManager=SmsManager.getDefault();
        int defaultSubId=smsManager.getDefaultSmsSubscriptionId();
        if(defaultSubId>0){
            for (int i=0; i<simInfoList.size(); i++){
                if(simInfoList.get(i).getId_()==defaultSubId){
                    return simInfoList.get(i).getSlot();
                }
            }
        }
        return -1;
    }

    /**
     * A linear search that returns the first row with the given slot, or null, which the presence
     * checks below turn into a boolean.
     */
    public static SimInfo getSimInfo(int slotIndex){
        for (int i=0; i<simInfoList.size(); i++){
            if(simInfoList.get(i).getSlot()==slotIndex){
                return simInfoList.get(i);
            }
        }
        return null;
    }

    public static boolean isSim1Present(){
        if (getSimInfo(0)!=null){
            return true;
        }else{
            return false;
        }
    }

    public static boolean isSim2Present(){
        if (getSimInfo(1)!=null){
            return true;
        }else{
            return false;
        }
    }

    public static List<SimInfo> updateSIMInfo(Context c){

        // Each call replaces the cache with a new list, and the returned reference is the cache
        // itself.
        simInfoList=new ArrayList<>();
        Uri uri = Uri.parse("content://telephony/siminfo/");
        Cursor c2 = c.getContentResolver().query(uri, null, null, null, null);
        if (c2 != null) {
            if (c2.moveToFirst()) {
                do {
                    SimInfo s=new SimInfo(
                    c2.getInt(c2.getColumnIndex("_id")),
                    c2.getString(c2.getColumnIndex("display_name")),
                    c2.getString(c2.getColumnIndex("icc_id")),
                    c2.getInt(c2.getColumnIndex("sim_id")),
                    c2.getString(c2.getColumnIndex("carrier_name")),
                    c2.getString(c2.getColumnIndex("name_source")),
                    c2.getInt(c2.getColumnIndex("color")),
                    c2.getString(c2.getColumnIndex("number")));
                    Log.e("SimInfo",s.getDisplayName() + " at slot "  + s.getSlot());
                    simInfoList.add(s);

                } while (c2.moveToNext());
            }
            c2.close();
        }
        return simInfoList;
    }

    public static ArrayList<Integer> getAllSubscriptionsIds (Context context){
        ArrayList<Integer> subscriptions=new ArrayList<>();
        updateSIMInfo(context);
        for (int i=0; i<simInfoList.size(); i++){
            subscriptions.add(simInfoList.get(i).getId_());
        }

        return subscriptions;

    }

}
