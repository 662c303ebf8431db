/*
 * Holds one SIM row, which SimTools fills from the telephony siminfo table; the values are read
 * back only through getters.
 */
package com.obvotix.maic.talkandmessage;

// One row of the telephony siminfo table
public class SimInfo {
    private int id_;
    private String icc_id;
    private String display_name;
    private int slot;
    private String carrier_name;
    private String name_source;
    private int color;
    private String number;

    /**
     * Arguments are positional, and display_name comes before icc_id, the reverse of the field
     * order, so callers must pass them in this order. SimTools fills slot from the sim_id column.
     */
    public SimInfo(int id_, String display_name, String icc_id, int slot, String carrier_name, String name_source, int color, String number) {
        this.id_ = id_;
        this.display_name = display_name;
        this.icc_id = icc_id;
        this.slot=slot;
        this.carrier_name = carrier_name;
        this.name_source=name_source;
        this.color=color;
        this.number=number;
    }

    public int getId_() {
        return id_;
    }

    public String getIccId_() {
        return icc_id;
    }

    public String getDisplayName() {
        return display_name;
    }

    public String getCarrierName() {
        return carrier_name;
    }

    public String getNameSource() {
        return name_source;
    }

    public String getNumber() {
        return number;
    }

    public int getColor() {
        return color;
    }

    public int getSlot() {
        return slot;
    }

}
