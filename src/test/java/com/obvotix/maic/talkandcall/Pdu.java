package com.obvotix.maic.talkandcall;

import java.io.ByteArrayOutputStream;

/** A GSM SMS-DELIVER PDU, as the radio hands an incoming message to the app. */
final class Pdu {
    private Pdu() {}

    static byte[] deliver(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre
        pdu.write(0x04); // SMS-DELIVER
        pdu.write(sender.length());
        pdu.write(0x81); // national number
        for (int i = 0; i < sender.length(); i += 2) {
            int low = sender.charAt(i) - '0';
            int high = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF;
            pdu.write((high << 4) | low);
        }
        pdu.write(0x00); // protocol
        pdu.write(0x00); // GSM 7-bit alphabet
        for (int i = 0; i < 7; i++) pdu.write(0x11); // time stamp
        pdu.write(text.length());
        int bits = 0, value = 0;
        for (char c : text.toCharArray()) {
            value |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(value & 0xFF);
                value >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) pdu.write(value & 0xFF);
        return pdu.toByteArray();
    }
}
